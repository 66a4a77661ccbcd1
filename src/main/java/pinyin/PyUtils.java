package pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Pinyin helpers for sorting and grouping names. */
public final class PyUtils {
    private static final PyUtils INSTANCE = new PyUtils();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PyUtils() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PyUtils getInstance() {
        return INSTANCE;
    }

    /** The first letter of each character's pinyin, e.g. "中国银行" gives "zgyh"; other characters are kept. */
    public String getFirstLetter(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // The format above is a valid combination.
            }
            out.append(readings != null && readings.length > 0 ? readings[0].charAt(0) : c);
        }
        return out.toString();
    }
}
