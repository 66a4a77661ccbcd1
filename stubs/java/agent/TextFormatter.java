package agent;

/** Stand-in for a shortened helper of the app: an amount followed by its coin symbol. */
public final class TextFormatter {
    private TextFormatter() {
    }

    /** The two strings one after the other. */
    public static String concat(String first, String second) {
        return StringConcat.concat(first, second);
    }

    public static String formatWithSymbol(String amount, String symbol) {
        return (amount == null || amount.isEmpty() ? "0" : amount) + " " + symbol;
    }
}
