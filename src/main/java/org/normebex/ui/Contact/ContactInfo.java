package org.normebex.ui.Contact;

/**
 * A country as the phone and country pickers show it: its name, its codes and the phone code
 * with the number pattern.
 */
public class ContactInfo {
    /** The country's name. */
    public String name;
    /** The two-letter code (e.g. "US"). */
    public String code;
    public String shortName;
    public String shortCode;
    /** The phone code without "+" (e.g. "1"). */
    public String phoneCode;
    /** The number pattern, X for a digit; may be null. */
    public String pattern;

    public ContactInfo(String name, String code, String phoneCode, String pattern) {
        this.name = name;
        this.code = code;
        this.shortName = code;
        this.shortCode = code;
        this.phoneCode = phoneCode;
        this.pattern = pattern;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCode() {
        return code;
    }

    /** The phone code with its "+" (e.g. "+1"). */
    public String getDialCode() {
        return "+" + phoneCode;
    }
}
