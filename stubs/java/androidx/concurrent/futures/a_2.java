package androidx.concurrent.futures;

/** Stand-in for a shortened string helper: a builder holding the text, the number and the second text. */
public final class a_2 {
    private a_2() {
    }

    public static StringBuilder a(String text, long value, String text2) {
        return new StringBuilder(text).append(value).append(text2);
    }
}
