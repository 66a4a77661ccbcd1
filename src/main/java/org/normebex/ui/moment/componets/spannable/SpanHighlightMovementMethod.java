/*
 * On a press, LinkMovementMethod selects the range of the clickable span under the finger, and
 * that range is covered with one shared background span; on release or cancel the span is taken
 * off before the superclass handles the event and runs the click.
 */
package org.normebex.ui.moment.componets.spannable;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the clickable spans of a text be tapped, marking the touched span with a background
 * colour while the finger is down.
 */
public class SpanHighlightMovementMethod extends LinkMovementMethod {

    /**
     * One span object is reused, so setting it again moves it rather than adding a second
     * highlight.
     */
    private final BackgroundColorSpan highlight;

    public SpanHighlightMovementMethod(int highlightColor) {
        highlight = new BackgroundColorSpan(highlightColor);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            boolean handled = super.onTouchEvent(widget, buffer, event);
            int start = Selection.getSelectionStart(buffer);
            int end = Selection.getSelectionEnd(buffer);
            // No selection, or an empty one, means the press hit no clickable span, so nothing is
            // highlighted.
            if (start >= 0 && end > start) {
                buffer.setSpan(highlight, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return handled;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Removed before the superclass sees the release, so the highlight is already gone
            // when the span's onClick runs.
            buffer.removeSpan(highlight);
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
