/*
 * Displays text with an optional title, tappable links and an optional action button, and can fold
 * long text to three lines behind an arrow toggle. setText parses the text into link spans with
 * LinkParser. When folding is enabled and the view is not already expanded, setText measures the
 * text and keeps a shortened collapsed copy alongside the full expanded copy. The arrow switches
 * between the two copies through collapse and expand, and both of those notify the toggle
 * listener. setCanExpand has to be called before setText for any folding to happen, and a long
 * press copies the raw text.
 */
package org.normebex.ui.chat.profile;

import static org.normebex.messenger.AndroidUtilities.dp;
import static org.normebex.messenger.AndroidUtilities.dpf;
import static org.normebex.ui.components.LayoutHelper.createFrame;
import static org.normebex.ui.components.LayoutHelper.createLinear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.messenger.browser.BrowserUtils;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.CellFactory;
import org.normebex.ui.moment.messenger.LinkClickListener;
import org.normebex.ui.moment.messenger.LinkResult;
import org.normebex.ui.moment.messenger.LinkType;
import org.normebex.ui.moment.messenger.MomentController;
import org.normebex.ui.moment.messenger.LinkParser;

import app.tato.messenger.resources.R;

/**
 * 可展开的文本
 */
public class ExpandableTextView extends FrameLayout {
    private TextView titleView;
    private TextView textView;
    private TextView actionButton;
    private StaticLayout measuredLayout;
    private ImageView arrowView;
    private FrameLayout expandButtonContainer;
    private LinearLayout container;
    private LinkParser textParser;
    /**
     * canExpand turns on measuring in setText. expanded records which copy is shown, and once it
     * is true, later setText calls skip folding.
     */
    private boolean canExpand = false;
    private boolean expanded;
    private boolean showDivider = false;
    private Runnable toggleListener;

    /**
     * collapsedText is set only when folding happened; expandedText and plainText are replaced on
     * every setText call.
     */
    private SpannableStringBuilder collapsedText;
    private SpannableStringBuilder expandedText;
    private String plainText;

    public ExpandableTextView(@NonNull Context context) {
        super(context);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        int padding = dp(16);
        setPadding(padding, dp(5), padding, dp(5));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Theme.getColor("key_010101_ffffff"));
        // Stays hidden until setTitle receives a non-empty title.
        titleView.setVisibility(View.GONE);

        textView = CellFactory.addViewAndCreateTextView(
                container, titleView, createLinear(-2, -2, Gravity.CENTER_VERTICAL, 0, 0, 0, 0),
                context
        );
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(Theme.getColor("key_010101_ffffff"));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // LinkMovementMethod lets the clickable spans produced by LinkParser receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        container.addView(textView, createLinear(-2, -2, Gravity.CENTER_VERTICAL, 0, 0, 0, 0));
        addView(container, createFrame(-1, -1));
        container.setOnLongClickListener(this::onTextLongClick);

        expandButtonContainer = new FrameLayout(context);

        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.icon_list_arrow_unfold);

        expandButtonContainer.addView(arrowView, createFrame(20, -2.0f, Gravity.LEFT, 0.0f, 0.0f, 0.0f, 0.0f));

        // The arrow sits at the bottom-right corner of the frame, over the end of the last visible
        // text line.
        addView(expandButtonContainer, createFrame(-2, -2, Gravity.RIGHT | Gravity.BOTTOM));
        expandButtonContainer.setOnClickListener(this::onExpandClick);

        // Stays hidden until setText finds more than three lines.
        expandButtonContainer.setVisibility(View.GONE);

        //初始化文本解析器
        textParser = new LinkParser(context);
        textParser.setOnLinkClickListener(new LinkClickListener() {
            @Override
            public boolean onLinkClick(@NonNull LinkResult linkResult) {
                // Only INTERNAL and WEB links are opened here and reported as handled; every other
                // type returns false.
                if (linkResult.getType() == LinkType.INTERNAL || linkResult.getType() == LinkType.WEB) {
                    BrowserUtils.openUrl(context, linkResult.getUrl());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 收起展开内容
     */
    private void collapse() {
        expanded = false;
        textView.setText(collapsedText);
        arrowView.setRotation(0);
        if (toggleListener != null) {
            toggleListener.run();
        }
    }

    /**
     * 全文显示内容
     */
    private void expand() {
        expanded = true;
        arrowView.setRotation(180);
        textView.setText(expandedText);
        if (toggleListener != null) {
            toggleListener.run();
        }
    }

    private boolean onTextLongClick(View view) {
        // Copies plainText, the raw string from the last setText, rather than the folded or parsed
        // copy.
        MomentController.getInstance().copyText(plainText);
        return true;
    }

    private void onExpandClick(View view) {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    private void setTextRightMargin(int margin) {
        if (textView != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // The margin is given in dp and converted to pixels before it is applied.
            layoutParams.rightMargin = dp(margin);
            textView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * An empty or null title hides an existing button and returns. Otherwise the button is created
     * once, added to the container below the text, and reused with the new title and listener on
     * later calls.
     */
    public void setActionButton(String title, View.OnClickListener clickListener) {
        if (TextUtils.isEmpty(title)) {
            if (actionButton != null) {
                actionButton.setVisibility(View.GONE);
            }
            return;
        }
        if (actionButton == null) {
            actionButton = new TextView(getContext());
            actionButton.setTextColor(Color.WHITE);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            actionButton.setGravity(Gravity.CENTER);
            Typeface typefaceMedium = AndroidUtilities.getTypeface("fonts/rmedium.ttf");
            actionButton.setTypeface(typefaceMedium);
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setCornerRadius(BrowserDrawableUtils.createCornerRadius(Theme.cornerColor, backgroundDrawable, 10));
            actionButton.setBackground(backgroundDrawable);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(48));
            layoutParams.topMargin = dp(12);
            layoutParams.bottomMargin = dp(8);
            container.addView(actionButton, layoutParams);
        }
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(title);
        actionButton.setOnClickListener(clickListener);
    }

    /**
     * 设置可否展开
     *
     * @param expand 是否可展开
     */
    public void setCanExpand(boolean expand) {
        this.canExpand = expand;
    }

    public void setShowDivider(Boolean showDivider) {
        this.showDivider = showDivider;
    }

    /**
     * 收起还是展开
     *
     * @param runnable callback
     */
    public void setOnToggleListener(Runnable runnable) {
        toggleListener = runnable;
    }

    /**
     * 设置标题
     *
     * @param title title
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 设置内容
     *
     * @param text text
     */
    public void setText(CharSequence text) {
        // plainText keeps the caller's raw string for copying, and expandedText is parsed from it
        // before any folding happens.
        plainText = text.toString();
        expandedText = textParser.parse(plainText);
        if (canExpand && !expanded) {
            // Measures against the screen width minus 64dp instead of the view's own width, so the
            // line count can be taken before layout; the result therefore depends on that fixed
            // width.
            measuredLayout = new StaticLayout(text, textView.getPaint(),
                    AndroidUtilities.displayMetrics.widthPixels - dp(64), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            //超过三行，则折叠，并添加展开按钮
            if (measuredLayout.getLineCount() > 3) {
                expandButtonContainer.setVisibility(View.VISIBLE);

                expanded = false;
                // getLineEnd(2) is the character offset just past the third line. Cutting three
                // characters before it leaves room for the appended "...". Example: if the third
                // line ends at offset 120, the collapsed copy is characters 0 to 116 plus "...",
                // 120 characters in all.
                int end = measuredLayout.getLineEnd(2);
                String t = text.toString().subSequence(0, end - 3).toString();
                collapsedText = textParser.parse(t).append("...");
                // Replacing text makes the final setText call show a fresh parse of the collapsed
                // string instead of the full text.
                text = collapsedText.toString();

                // Adds three characters drawn in a transparent colour to the end of the expanded
                // copy; they take up width on its last line but can't be seen.
                SpannableString span = new SpannableString("123");
                span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                expandedText.append(span);
            } else {
                expandButtonContainer.setVisibility(View.GONE);
                // Text of three lines or fewer counts as expanded, so later setText calls don't
                // measure again and the arrow stays hidden.
                expanded = true;
            }
        }
        textView.setText(textParser.parse(text.toString()));
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // A one-pixel divider along the bottom edge, running from 16dp in from the left to the
            // right edge.
            canvas.drawLine(dpf(16), getHeight() - 1, getWidth(), getHeight() - 1, Theme.dividerPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean res = super.onInterceptTouchEvent(ev);
        if (res) {
            // Once this view takes over a gesture, it asks its parent not to intercept the rest of
            // that gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return res;
    }
}
