/*
 * Shows a block of text, with optional links and emoji, beside an optional icon, and turns taps on
 * link spans into actions. setContent builds the styled text and requests a layout; onMeasure
 * wraps that text into a StaticLayout fitted to the width, and onDraw paints it at an offset that
 * it also stores in textX and textY. onTouchEvent uses those stored offsets to map touches into
 * layout coordinates. On touch down it records the span under the finger and its highlight path;
 * the matching touch up fires that span, either through the delegate, the browser helper or the
 * span's own onClick.
 */
package org.normebex.ui.Cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.browser.BrowserUtils;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.CustomUrlSpan;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.LinkPath;

public class BotHelpCell extends FrameLayout {

    /**
     * Rebuilt from text on every onMeasure; it stays null until a measure pass runs with text set,
     * and drawing and touch handling skip it while null.
     */
    private StaticLayout layout;
    private SpannableStringBuilder text;
    private ImageView icon;
    /**
     * An equal string makes setContent return early, so the icon is not updated either:
     * setContent("a", R1, …) then setContent("a", R2, …) keeps the R1 icon.
     */
    private String lastText;
    /**
     * textX and textY are written only in onDraw and read by onTouchEvent, so touch mapping uses
     * the offsets from the latest draw (0 before the first one).
     */
    private int textX;
    private int textY;
    /**
     * Outline of the pressed span; it is rebuilt on each touch down that hits a link and drawn
     * under the text while pressedSpan is set.
     */
    private LinkPath linkPath = new LinkPath();
    private ClickableSpan pressedSpan;

    private BotHelpCellDelegate delegate;

    public interface BotHelpCellDelegate {
        void onUrlClicked(String url);
    }

    public BotHelpCell(Context context) {
        super(context);

        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setColorFilter(new PorterDuffColorFilter(Theme.getColor("windowBackgroundWhiteGrayIcon"), PorterDuff.Mode.MULTIPLY));
        // The icon sits 16dp from the leading edge and is centred vertically; under RTL both the
        // gravity and the margin move to the right.
        addView(icon, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, LocaleController.isRTL ? 0 : 16, 0, LocaleController.isRTL ? 16 : 0, 0));

        // FrameLayout skips onDraw by default, and the text is painted only in onDraw.
        setWillNotDraw(false);
    }

    private void clearPressedSpan() {
        if (pressedSpan != null) {
            pressedSpan = null;
        }
        // Invalidates on every call so the highlight disappears on the next draw.
        invalidate();
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setDelegate(BotHelpCellDelegate delegate) {
        this.delegate = delegate;
    }

    public void setContent(String string, int resId, boolean markdown) {
        // Null or empty input returns at once, leaving the text, icon and lastText unchanged.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        if (string != null && lastText != null && string.equals(lastText)) {
            return;
        }
        lastText = string;
        text = new SpannableStringBuilder(lastText);
        if (markdown) {
            // Link spans are added only when markdown is true; otherwise the text has no
            // ClickableSpan to tap.
            MessageObject.addLinks(false, text, false);
        }
        Emoji.replaceEmoji(text, Theme.textPaint.getFontMetricsInt(), AndroidUtilities.dp(20), false);
        // The StaticLayout is built in onMeasure, so new text shows only after this layout pass.
        requestLayout();
        if (resId == 0) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(resId);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // 71dp on the left under LTR and 16dp under RTL; with 16dp or 71dp left on the other side,
        // these add up to the 87dp that onMeasure subtracts from the width.
        canvas.translate(textX = AndroidUtilities.dp(LocaleController.isRTL ? 16 : 71), textY = AndroidUtilities.dp(8));
        // The path is drawn before the text, so the highlight lies beneath the glyphs.
        if (pressedSpan != null) {
            canvas.drawPath(linkPath, Theme.linkSelectionPaint);
        }
        try {
            if (layout != null) {
                layout.draw(canvas);
            }
        } catch (Exception e) {
            FileLog.error(e);
        }
        canvas.restore();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (text != null) {
            // Example: a width of 400px at density 1 gives maxWidth 313px.
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - AndroidUtilities.dp(87);
            layout = StaticLayout.Builder.obtain(text, 0, text.length(), Theme.textPaint, maxWidth)
                    .setBreakStrategy(StaticLayout.BREAK_STRATEGY_HIGH_QUALITY)
                    .setHyphenationFrequency(StaticLayout.HYPHENATION_FREQUENCY_NONE)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .build();
        }
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        int height = layout == null ? AndroidUtilities.dp(20) : layout.getHeight();
        // 16dp covers the 8dp top offset used in onDraw plus 8dp below; with no layout, the cell
        // is 20dp + 16dp = 36dp tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + AndroidUtilities.dp(16), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        float x = event.getX();
        float y = event.getY();
        if (layout != null) {
            // Touch down is always handled, but touch up only after a down that hit a link; moves
            // fall through to super.
            if (event.getAction() == MotionEvent.ACTION_DOWN || pressedSpan != null && event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearPressedSpan();
                    try {
                        int x_inner = (int) (x - textX);
                        int y_inner = (int) (y - textY);
                        final int line = layout.getLineForVertical(y_inner);
                        final int off = layout.getOffsetForHorizontal(line, x_inner);

                        final float left = layout.getLineLeft(line);
                        // getOffsetForHorizontal clamps to the nearest character, so without this
                        // bounds check a tap past the end of a short line would hit a link ending
                        // there.
                        if (left <= x_inner && left + layout.getLineWidth(line) >= x_inner) {
                            Spannable buffer = (Spannable) layout.getText();
                            // A zero-length range returns the spans covering off; if several
                            // overlap, the first is used.
                            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                            if (link.length == 0) {
                                clearPressedSpan();
                            } else {
                                result = true;
                                clearPressedSpan();
                                pressedSpan = link[0];
                                try {
                                    int start = buffer.getSpanStart(pressedSpan);
                                    linkPath.setCurrentLayout(layout, start, 0);
                                    // The highlight spans the whole link, from its start to its
                                    // end, not only the tapped character.
                                    layout.getSelectionPath(start, buffer.getSpanEnd(pressedSpan), linkPath);
                                } catch (Exception e) {
                                    FileLog.error(e);
                                }
                            }
                        } else {
                            clearPressedSpan();
                        }
                    } catch (Exception e) {
                        clearPressedSpan();
                        FileLog.error(e);
                    }
                } else {
                    if (pressedSpan != null) {
                        try {
                            if (pressedSpan instanceof CustomUrlSpan) {
                                String url = ((CustomUrlSpan) pressedSpan).getURL();
                                // A CustomUrlSpan reaches the delegate only when its URL starts
                                // with @, # or /; any other URL does nothing.
                                if (url.startsWith("@") || url.startsWith("#") || url.startsWith("/")) {
                                    if (delegate != null) {
                                        delegate.onUrlClicked(url);
                                    }
                                }
                            } else if (pressedSpan instanceof URLSpan) {
                                BrowserUtils.openUrl(getContext(), ((URLSpan) pressedSpan).getURL());
                            } else {
                                pressedSpan.onClick(this);
                            }
                        } catch (Exception e) {
                            FileLog.error(e);
                        }
                        clearPressedSpan();
                    }
                    // Touch up is consumed even if handling the span threw.
                    result = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Cancel removes the highlight without firing the span.
                clearPressedSpan();
            }
        }
        return result || super.onTouchEvent(event);
    }
}
