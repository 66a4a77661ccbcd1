package android.gov.nist.javax.sdp.fields;

/** Stand-in for a shortened string helper: appends a number and a text to the builder. */
public final class b_2 {
    private b_2() {
    }

    public static String a(StringBuilder builder, long value, String text) {
        return builder.append(value).append(text).toString();
    }
}
