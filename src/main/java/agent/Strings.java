package agent;

/** String helpers under a short package: concat joins a text and a number. */
public final class Strings {
    private Strings() {
    }

    public static String concat(String text, int value) {
        return text + value;
    }
}
