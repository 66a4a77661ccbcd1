package android.gov.nist.javax.sdp.fields;

/** Stand-in for a shortened string helper: appends a number and a text to the builder. */
public final class a0_2 {
    private a0_2() {
    }

    public static String a(StringBuilder builder, long value, String text) {
        return builder.append(value).append(text).toString();
    }
}
