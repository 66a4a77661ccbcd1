package androidx.recyclerview.widget;

/** Stand-in for a shortened string helper: a builder holding the number and then the text. */
public final class e_2 {
    private e_2() {
    }

    public static StringBuilder a(int value, String text) {
        return new StringBuilder().append(value).append(text);
    }
}
