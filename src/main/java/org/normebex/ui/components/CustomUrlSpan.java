package org.normebex.ui.components;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A link span drawn without an underline; callers override onClick to handle their own links.
 */
public class CustomUrlSpan extends URLSpan {

    public CustomUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        super.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
