/*
 * A rounded input box with a count of remaining characters in its bottom-right corner. Callers set
 * the limit and the initial text with setMaxLength and setSign, then call setupEditText, which
 * parses links in that text, renders emoji, installs a length filter and a watcher that refreshes
 * the counter and reports each change to the listener. setupEditText reads the limit and initial
 * text at call time, so the setters must come first; each call also adds another watcher.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.LogHelper;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.moment.messenger.LinkFilter;
import org.normebex.ui.moment.messenger.LinkParser;
import org.normebex.ui.moment.messenger.LinkResult;

public class EditTextLimitCell extends FrameLayout  {
    private EditText editText;                  //输入框
    private TextView counterView;               //计数控件
    private int maxLength = 70;                 //编辑文本最大长度,默认70

    private TextChangeListener listener;        //数据改变监听器
    private String sign;                        //签名文本
    /**
     * Created only in setupEditText, so it stays null until that runs.
     */
    private LinkParser linkParser;

    public EditTextLimitCell(Context context) {
        super(context);
        initView(context);
    }

    public EditTextLimitCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Returns true on the first character isValidChar accepts and false for an empty string. For
     * example "a😀" is true because the high surrogate 0xD83D lies above 0xD7FF and below 0xE000,
     * while "abc" is false.
     */
    private boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isValidChar(codePoint)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 初始化视图
     *
     * @param context context
     */
    private void initView(Context context) {
        setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(16), Theme.getColor("windowBackgroundWhite")));
        editText = new EditText(context);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        editText.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        editText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        editText.setBackground(null);
        // The 23 bottom margin keeps the text clear of the counter anchored at the bottom right.
        addView(editText, LayoutHelper.createFrame(-1, -2, Gravity.LEFT, 12, 5, 20, 23));

        counterView = new TextView(context);
        counterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        counterView.setTextColor(Theme.getColor("key_section_text_color2"));
        counterView.setGravity(Gravity.CENTER_VERTICAL);
        addView(counterView, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT | Gravity.BOTTOM, 0, 0, 21, 5));
    }

    /**
     * 设置编辑文本
     */
    public void setupEditText() {
        linkParser = new LinkParser(getContext());
        // Every link result is accepted, so the parser keeps all links it finds.
        linkParser.setLinkFilter(new LinkFilter() {
            @Override
            public boolean accept(@NonNull LinkResult linkResult) {
                return true;
            }
        });


        // The counter starts at the full limit; the block below overwrites it when initial text
        // exists.
        counterView.setText(maxLength + "");
        CharSequence chars = sign;
        if (sign != null) {
            // Links are parsed first and emoji are replaced on the parsed result, so both kinds of
            // span end up in the text.
            chars = linkParser.parse(sign);
            if (containsEmoji(sign)) {
                chars = Emoji.replaceEmoji(chars, Theme.fontPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
            }
            // The text is set before the filters are installed, so initial text is not cut to the
            // limit; with a limit of 70 and 75 characters of text the counter shows -5 in red.
            editText.setText(chars);
            int length = maxLength - editText.length();
            counterView.setText(length + "");
            updateCounterColor(length);
        }

        // The filter captures the limit now; a later setMaxLength changes the counter's arithmetic
        // but not this limit.
        InputFilter lengthFilter = new InputFilter.LengthFilter(maxLength) {

            private void vibrateAndShake() {
                // Vibrates for 200 ms only when the vibrator service exists; the shake runs either
                // way.
                Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(200);
                }

                AndroidUtilities.shakeView(editText, 2, 0);
            }

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Logs the emoji check on every filter call, before any decision is made.
                LogHelper.log(new StringBuilder("noContainsEmoji "), containsEmoji(source.toString()));
                // An insertion containing emoji that is longer than the remaining room, counting a
                // replaced selection as free, is rejected as a whole, with vibration and a shake.
                // For example, with 65 of 70 used, a 6-unit paste is dropped.
                if (containsEmoji(source.toString()) && (end - start) > (maxLength - (editText.length() - (dend - dstart)))) {
                    vibrateAndShake();
                    return "";
                }
                // An emoji insertion that fits skips the length filter entirely and is returned
                // with emoji replaced by their drawn form.
                if (containsEmoji(source.toString())) {
                    return Emoji.replaceEmoji(source, Theme.fontPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
                }
                // LengthFilter returns null to accept the input unchanged, a shortened prefix when
                // only part fits, or an empty string when nothing fits.
                CharSequence input = super.filter(source, start, end, dest, dstart, dend);
                // Any cut triggers feedback: with 68 of 70 used, typing "abcd" returns "ab", the
                // lengths differ, and the box vibrates and shakes.
                if (input != null && input.length() != source.length()) {
                    vibrateAndShake();
                }
                return input;
            }
        };
        InputFilter[] filters = new InputFilter[1];
        filters[0] = lengthFilter;
        // Replaces every filter the EditText already had with this single one.
        editText.setFilters(filters);
        // Added after the initial setText, so loading the initial text neither notifies the
        // listener nor runs this watcher.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the current length after every edit; it can only be negative
                // when the initial text already exceeded the limit.
                int remainCount = maxLength - editText.length();
                counterView.setText(remainCount + "");
                updateCounterColor(remainCount);
                if (listener != null) {
                    listener.onTextUpdated(s.toString());
                }
            }
        });
    }

    /**
     * 更新最大剩余数
     * <p>
     * 如果剩余数小于0，文本将呈现为红色，这意味着超出了最大数量。
     *
     * @param remainCount 最大剩余数
     */
    private void updateCounterColor(int remainCount) {
        int color;
        if (remainCount < 0) {
            color = Theme.getColor("windowBackgroundWhiteRedText");
        } else {
            color = Theme.getColor("key_section_text_color2");
        }
        counterView.setTextColor(color);
    }

    /**
     * 获取编辑text控件实例
     *
     * @return 编辑text控件
     */
    public EditText getEditText() {
        return editText;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    /**
     * 设置最大长度,默认70
     *
     * @param max 最大值
     */
    public void setMaxLength(int max) {
        // Takes full effect only if called before setupEditText, since the input filter keeps the
        // limit it was built with.
        maxLength = max;
    }

    /**
     * 设置数据变化监听器
     *
     * @param listener 数据变化监听器
     */
    public void setListener(TextChangeListener listener) {
        this.listener = listener;
    }

    public void setSign(String sign) {
        // Read only by setupEditText; setting it afterwards does not change the field.
        this.sign = sign;
    }

    // True for characters outside the ranges allowed in XML text, such as emoji surrogates
    private boolean isValidChar(char c) {
        // A Java char never exceeds 0xFFFF, so the final range test holds for every input; true
        // comes from control characters other than tab, newline and carriage return, surrogate
        // halves 0xD800–0xDFFF, and 0xFFFE–0xFFFF.
        return c != 0x0000 && c != 0x0009 && c != 0x000A && c != 0x000D
                && (c < 0x0020 || c > 0xD7FF)
                && (c < 0xE000 || c > 0xFFFD)
                && (c < 0x010000 || c > 0x10FFFF);
    }

    public EditTextLimitCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public interface TextChangeListener {
        //数据改变回调
        void onTextUpdated(CharSequence text);
    }
}
