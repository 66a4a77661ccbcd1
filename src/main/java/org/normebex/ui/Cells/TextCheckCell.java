/*
 * A list row that stacks a title, a value text, a switch, a leading icon and a trailing icon, all
 * created once in the constructor and never removed. The setTextWith... methods choose which
 * pieces appear by setting them VISIBLE or INVISIBLE. onMeasure fixes each child's size and the
 * row height. onLayout then places every child by hand, mirroring horizontal offsets when
 * LocaleController.isRTL is set. The switch is made non-interactive, so its state changes only
 * through setChecked, setTextWithSwitch or setTextAndCheck.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.SimpleTextView;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.Switch;

public class TextCheckCell extends FrameLayout {

    private SimpleTextView titleView;
    private SimpleTextView valueView;
    private Switch switchView;
    private ImageView leadingIcon;
    private ImageView trailingIcon;
    /**
     * Only affects measured height, adding 1dp to the default. The visible divider view exists
     * only if the constructor was given divider true.
     */
    private boolean needDivider;
    /**
     * Custom row height in pixels; zero or below means onMeasure falls back to the 48dp or 49dp
     * default.
     */
    private int height;

    public TextCheckCell(Context context) {
        this(context, false);
    }

    public ImageView getLeadingIcon() {
        return leadingIcon;
    }

    public SimpleTextView getTitleView() {
        return titleView;
    }

    public ImageView getTrailingIcon() {
        return trailingIcon;
    }

    public SimpleTextView getValueView() {
        return valueView;
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    /**
     * Ignored while the switch is hidden, so a row must be switched to switch mode first
     * (setTextWithSwitch) or the value is lost.
     */
    public void setChecked(boolean checked) {
        if (switchView.getVisibility() == VISIBLE) {
            switchView.setChecked(checked);
        }
    }

    public void setNeedDivider(boolean value) {
        needDivider = value;
        invalidate();
    }

    /**
     * Returns the cell for chaining and leaves the other children's visibility untouched, unlike
     * the setText... variants.
     */
    public TextCheckCell setLeadingIcon(Drawable drawable) {
        leadingIcon.setImageDrawable(drawable);
        leadingIcon.setVisibility(VISIBLE);
        return this;
    }
    /**
     * Plain title mode: clears the value text and hides every other child, so a recycled row shows
     * no leftovers.
     */
    public void setTitle(String text) {

        titleView.setText(text);
        valueView.setText(null);
        leadingIcon.setVisibility(INVISIBLE);
        valueView.setVisibility(INVISIBLE);
        trailingIcon.setVisibility(INVISIBLE);
        switchView.setVisibility(INVISIBLE);

    }
    public void setTextWithIcon(String text, int icon) {

        titleView.setText(text);
        valueView.setText(null);
        leadingIcon.setImageResource(icon);
        leadingIcon.setVisibility(VISIBLE);
        valueView.setVisibility(INVISIBLE);
        trailingIcon.setVisibility(INVISIBLE);
        switchView.setVisibility(INVISIBLE);

    }
    /**
     * Only turns the switch on; the value, icons and value text keep whatever visibility and text
     * an earlier call gave them.
     */
    public void setTextWithSwitch(String text, boolean checked) {

        titleView.setText(text);
        switchView.setChecked(checked);
        switchView.setVisibility(VISIBLE);

    }
    public void setTextWithValue(String text, String value) {

        titleView.setText(text);
        valueView.setText(value);
        valueView.setVisibility(VISIBLE);
        leadingIcon.setVisibility(INVISIBLE);
        switchView.setVisibility(INVISIBLE);
        trailingIcon.setVisibility(INVISIBLE);

    }
    /**
     * Same as setTextWithValue but with the leading icon shown, so the row carries icon, title and
     * value together.
     */
    public void setValueWithIcon(String text, String value, int icon) {

        titleView.setText(text);
        valueView.setText(value);
        valueView.setVisibility(VISIBLE);
        trailingIcon.setVisibility(INVISIBLE);
        switchView.setVisibility(INVISIBLE);
        leadingIcon.setVisibility(VISIBLE);
        leadingIcon.setImageResource(icon);

    }
    /**
     * The parameter shadows the field, hence this.trailingIcon for the view.
     */
    public void setTextWithTrailingIcon(String text, Drawable trailingIcon) {

        titleView.setText(text);
        valueView.setText(null);
        this.trailingIcon.setVisibility(VISIBLE);
        this.trailingIcon.setImageDrawable(trailingIcon);
        valueView.setVisibility(INVISIBLE);
        leadingIcon.setVisibility(INVISIBLE);
        switchView.setVisibility(INVISIBLE);

    }
    public void setTextAndCheck(String text, boolean checked, boolean divider) {
        setTextWithSwitch(text, checked);
        setNeedDivider(divider);
    }

    /**
     * requestLayout makes onMeasure pick up the new height; passing 0 restores the default.
     */
    public void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    public void setTextSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleColor(int color) {

        titleView.setTextColor(color);

    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        int height = bottom - top;
        int width = right - left;

        // Centres by the text's own height rather than the view's measured 20dp, so the glyphs sit
        // in the row's vertical middle.
        int viewTop = (height - valueView.getTextHeight()) / 2;
        int viewLeft = LocaleController.isRTL ? AndroidUtilities.dp(24) : 0;
        valueView.layout(viewLeft, viewTop, viewLeft + valueView.getMeasuredWidth(), viewTop + valueView.getMeasuredHeight());

        viewTop = (height - titleView.getTextHeight()) / 2;
        // In LTR the title starts at 71dp, clearing the leading icon placed at 16dp.
        viewLeft = LocaleController.isRTL ? AndroidUtilities.dp(24) : AndroidUtilities.dp(71);
        titleView.layout(viewLeft, viewTop, viewLeft + titleView.getMeasuredWidth(), viewTop + titleView.getMeasuredHeight());

        viewTop = (height - switchView.getMeasuredHeight()) / 2;
        // In LTR the switch's left edge is 62dp from the right. At density 3 and width 1080px it
        // starts at 1080-186=894px and, being 44dp (132px) wide, ends at 1026px, leaving 18dp.
        viewLeft = LocaleController.isRTL ? AndroidUtilities.dp(71) : width - AndroidUtilities.dp(62);
        switchView.layout(viewLeft, viewTop, viewLeft + switchView.getMeasuredWidth(), viewTop + switchView.getMeasuredHeight());

        // The leading icon is pinned 5dp from the top rather than centred, and the constructor
        // adds 7dp top padding on top of that.
        viewTop = AndroidUtilities.dp(5);
        viewLeft = LocaleController.isRTL ? width - leadingIcon.getMeasuredWidth() - AndroidUtilities.dp(16) : AndroidUtilities.dp(16);
        leadingIcon.layout(viewLeft, viewTop, viewLeft + leadingIcon.getMeasuredWidth(), viewTop + leadingIcon.getMeasuredHeight());

        viewTop = (height - trailingIcon.getMeasuredHeight()) / 2;
        viewLeft = LocaleController.isRTL ? AndroidUtilities.dp(24) : width - trailingIcon.getMeasuredWidth() - AndroidUtilities.dp(24);
        trailingIcon.layout(viewLeft, viewTop, viewLeft + trailingIcon.getMeasuredWidth(), viewTop + trailingIcon.getMeasuredHeight());

    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Local default used only as the upper bound for the icon heights; the row's own height
        // comes from setMeasuredDimension below.
        int height = AndroidUtilities.dp(48);
        valueView.measure(MeasureSpec.makeMeasureSpec(width - AndroidUtilities.dp(24), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(20), MeasureSpec.EXACTLY));
        // The 95dp taken off the title width covers the 71dp start offset plus a right margin. At
        // 360dp wide the title may use up to 265dp.
        titleView.measure(MeasureSpec.makeMeasureSpec(width - AndroidUtilities.dp(95), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(20), MeasureSpec.EXACTLY));
        leadingIcon.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        trailingIcon.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        switchView.measure(MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(44), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(25), MeasureSpec.EXACTLY));
        // A positive custom height wins; otherwise 49dp when needDivider is set, 48dp when not.
        setMeasuredDimension(width, this.height > 0 ? this.height : AndroidUtilities.dp(needDivider ? 49 : 48));

    }
    public TextCheckCell(Context context, boolean divider) {

        super(context);

        titleView = new SimpleTextView(context, null);
        titleView.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTextSize(14);
        titleView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        addView(titleView);

        valueView = new SimpleTextView(context, null);
        valueView.setTextColor(Theme.getColor("windowBackgroundWhiteValueText"));
        valueView.setTextSize(13);
        valueView.setGravity(LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT);
        addView(valueView);

        switchView = new Switch(context);
        // The switch does not mirror the row's pressed state and cannot take focus or clicks, so
        // touches go to the row itself.
        switchView.setDuplicateParentStateEnabled(false);
        switchView.setFocusable(false);
        switchView.setFocusableInTouchMode(false);
        switchView.setClickable(false);
        switchView.setVisibility(INVISIBLE);
        addView(switchView);

        leadingIcon = new ImageView(context);
        leadingIcon.setScaleType(ImageView.ScaleType.CENTER);
        // MULTIPLY tints the icon drawable with the theme grey icon colour.
        leadingIcon.setColorFilter(new PorterDuffColorFilter(Theme.getColor("windowBackgroundWhiteGrayIcon"), PorterDuff.Mode.MULTIPLY));
        leadingIcon.setPadding(0, AndroidUtilities.dp(7), 0, 0);
        addView(leadingIcon);

        trailingIcon = new ImageView(context);
        trailingIcon.setScaleType(ImageView.ScaleType.CENTER);
        addView(trailingIcon);

        needDivider = divider;
        // The divider view is added only here, so setNeedDivider later cannot create one.
        if (divider) {
            View dividerView = new View(context);
            dividerView.setBackgroundColor(Theme.getColor("divider"));
            // The -1 and 80 arguments equal Android's MATCH_PARENT and Gravity.BOTTOM values.
            addView(dividerView, LayoutHelper.createFrame(-1, 1, 80));
        }

    }

}
