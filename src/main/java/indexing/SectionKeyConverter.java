/*
 * One shared instance, built when the class loads, sets the pinyin4j output format once in its
 * private constructor and reuses it for every convert call: lower case, no tone marks, and ü
 * written as v.
 */
package indexing;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns a name into the text its index section is taken from: each Chinese character becomes its
 * pinyin, other characters stay as they are.
 */
public final class SectionKeyConverter {
    private static final SectionKeyConverter INSTANCE = new SectionKeyConverter();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private SectionKeyConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static SectionKeyConverter getInstance() {
        return INSTANCE;
    }

    public String convert(String text) {
        StringBuilder out = new StringBuilder();
        // Empty text returns an empty string, and null text throws NullPointerException at the
        // length call.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is a valid combination.
            }
            // Only the first reading is kept, so a character with readings {a, b} adds a. A null
            // or empty result copies the character itself, so "A1" comes back as "A1".
            if (readings != null && readings.length > 0) {
                out.append(readings[0]);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
