package org.normebex.PhoneFormat;

/**
 * Formats phone numbers for display: the digits (with a leading "+" kept) split into groups of
 * the country code and then blocks of four.
 */
public class PhoneFormat {

    private static volatile PhoneFormat instance;

    public static PhoneFormat getInstance() {
        if (instance == null) {
            synchronized (PhoneFormat.class) {
                if (instance == null) {
                    instance = new PhoneFormat();
                }
            }
        }
        return instance;
    }

    /** Only the digits, and a leading "+" if the input has one. */
    public String stripInput(String input) {
        if (input == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String s = input.trim();
        if (s.startsWith("+")) {
            sb.append('+');
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** "+8613800001111" becomes "+86 1380-0001-111": the code, then blocks of four joined by "-". */
    public String format(String input) {
        String s = stripInput(input);
        boolean plus = s.startsWith("+");
        String digits = plus ? s.substring(1) : s;
        if (digits.length() <= 4) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        if (plus) {
            int code = Math.min(2, digits.length() - 1);
            sb.append('+').append(digits, 0, code).append(' ');
            start = code;
        }
        for (int i = start; i < digits.length(); i += 4) {
            if (i > start) {
                sb.append('-');
            }
            sb.append(digits, i, Math.min(digits.length(), i + 4));
        }
        return sb.toString();
    }
}
