package android.gov.nist.javax.sip.address;

/** Stand-in for a shortened string helper: a builder holding the prefix and then the text. */
public final class l_2 {
    private l_2() {
    }

    public static StringBuilder a(String prefix, String text) {
        return new StringBuilder(prefix).append(text);
    }
}
