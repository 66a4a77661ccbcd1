package org.normebex.ui.moment.messenger;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import org.normebex.ui.ActionBar.BaseFragment;

import java.util.regex.Matcher;

/** Text helpers of the moments feature: finds the links in a text. */
public final class MomentsUtils {
    private MomentsUtils() {
    }

    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.trim()).matches();
    }

    /** The text with each web address in it made a link. */
    public static CharSequence formatText(String text, BaseFragment fragment) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        while (matcher.find()) {
            String url = matcher.group();
            if (!url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                url = "http://" + url;
            }
            spannable.setSpan(new URLSpan(url), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
