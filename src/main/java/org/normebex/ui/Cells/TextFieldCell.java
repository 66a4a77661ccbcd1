/*
 * A settings row that builds all its parts in the constructor and keeps them hidden. Its show and
 * set methods then turn pieces on one by one: a title with about text, a centred text, secondary
 * and right texts, an icon, a logout label, two dividers and two text inputs. The input fields are
 * attached to the layout only by showInputField and showAltInputField, not by the constructor.
 * hideAll makes the text, icon and input children INVISIBLE but leaves both dividers as they are.
 * Height is measured from the children rather than fixed.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.myviews.setting.DetailTextView;

import app.messenger.android.resources.R;

public class TextFieldCell extends FrameLayout {

    private final TextView centerText;
    private final TextView secondaryText;
    private final TextView rightText;
    private TextView titleText;
    private DetailTextView aboutView;
    private ImageView iconView;
    private final EditText inputField;
    private final EditText altInputField;
    private final View bottomDivider;
    private final View topDivider;
    private final TextView logoutText;
    final int textSize = 15;

    public TextFieldCell(Context context) {
        super(context);

        // centerText is wrapped in its own frame so it centres inside that wrapper, while the
        // wrapper itself sits at the start edge with a 20dp margin.
        FrameLayout centerView = new FrameLayout(context);
        centerText = new TextView(context);
        centerText.setVisibility(INVISIBLE);
        centerText.setGravity(Gravity.CENTER);
        centerText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        centerView.addView(centerText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 0, 0, 0));
        addView(centerView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL, 20, 0, 0, 0));

        secondaryText = new TextView(context);
        secondaryText.setVisibility(INVISIBLE);
        secondaryText.setGravity(Gravity.CENTER_HORIZONTAL);
        secondaryText.setTextColor(Theme.getColor("text_functional"));
        secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Secondary text stays right-aligned in both directions, but in RTL it keeps 80dp from the
        // right edge instead of 20dp.
        if(LocaleController.isRTL){
            addView(secondaryText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 80, 0));
        }
        else {
            addView(secondaryText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
        }

        rightText = new TextView(context);
        rightText.setVisibility(INVISIBLE);
        rightText.setGravity(Gravity.CENTER_HORIZONTAL);
        rightText.setTextColor(Theme.getColor("key_item_right_text_gray_color"));
        // In RTL the right text moves to the left edge; in LTR it sits on the right.
        if(LocaleController.isRTL){
            addView(rightText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
        }
        else {
            addView(rightText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));
        }

        titleText = new TextView(context);
        titleText.setVisibility(INVISIBLE);
        titleText.setTextSize(15);
        titleText.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        // Title is a fixed 40dp tall band at the left with a 20dp start margin; gravity centres
        // the text within that band.
        addView(titleText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 40, Gravity.LEFT, 20, 0, 0, 0));

        FrameLayout aboutFrameLayout = new FrameLayout(context);
        aboutView = new DetailTextView(context);
        aboutView.setVisibility(INVISIBLE);
        aboutView.setTextSize(15);
        aboutView.setTextColor(Theme.getColor("text_functional"));
        aboutFrameLayout.addView(aboutView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT, 0, 0, 0, 0));
        // The about text lives in a 278dp-wide right-aligned frame, with 9.5dp top and 12dp bottom
        // margins that can make the row taller than 40dp.
        addView(aboutFrameLayout, LayoutHelper.createFrame(278, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 9.5F, 20, 12));

        iconView = new ImageView(context);
        iconView.setVisibility(INVISIBLE);
        addView(iconView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));

        inputField = new EditText(context);
        inputField.setBackground(null);
        inputField.setHintTextColor(Theme.getColor("key_item_right_text_gray_color"));
        inputField.setVisibility(INVISIBLE);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        inputField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        // Allows multi-line entry up to ten lines; setSingleLine(false) keeps newlines permitted.
        inputField.setMaxLines(10);
        inputField.setLines(10);
        inputField.setSingleLine(false);
        inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.f); // Set font size to 15 dip
        inputField.setGravity(LocaleController.isRTL ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Watcher removes leading spaces as the user types.
        inputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // strip leading spaces
                if (s.toString().startsWith(" ")) {
                    // Each pass deletes one leading space and stops at the first non-space. For "
                    // ab" it deletes at x=0 and x=1, leaving "ab" with length 2, and the loop
                    // ends.
                    for (int x = 0; x < s.length(); x++) {
                        if (s.toString().startsWith(" ")) {
                            s.delete(0, 1);
                        } else{
                            break;
                        }
                    }
                    // Writing the trimmed text back fires this watcher again. That pass finds no
                    // leading space, or trims the rest, and returns.
                    inputField.setText(s);
                }

            }
        });

        // Unlike inputField, no input type, line count or watcher is set here, so the platform
        // defaults apply.
        altInputField = new EditText(context);
        altInputField.setBackground(null);
        altInputField.setHintTextColor(Theme.getColor("key_item_right_text_gray_color"));
        altInputField.setVisibility(INVISIBLE);
        altInputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        altInputField.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        altInputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.f); // Set font size to 15 dip
        altInputField.setGravity(LocaleController.isRTL ? Gravity.RIGHT | Gravity.CENTER_VERTICAL : Gravity.LEFT | Gravity.CENTER_VERTICAL);
        altInputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        altInputField.setVisibility(INVISIBLE);

        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"));
        bottomDivider.setVisibility(View.INVISIBLE);
        // Bottom divider is inset 20dp from the left; the top divider below spans the full width.
        addView(bottomDivider, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM, 20, 0, 0, 0));

        topDivider = new View(context);
        topDivider.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"));
        topDivider.setVisibility(View.INVISIBLE);
        addView(topDivider, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 1, Gravity.TOP));

        logoutText = new TextView(context);
        logoutText.setVisibility(INVISIBLE);
        logoutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        logoutText.setTextColor(Theme.getColor("key_personalinfo_logout_color"));
        logoutText.setText(LocaleController.getString("LogOut", R.string.LogOut));
        // Overrides the 15dp size set above, so the logout label renders at 16dp.
        logoutText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        logoutText.setGravity(Gravity.CENTER);
        addView(logoutText, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 40, Gravity.CENTER));

        setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        // The bottom divider is on by default; callers hide it with
        // setBottomDividerVisible(false).
        setBottomDividerVisible(true);
    }

    public DetailTextView getAboutView() {
        return aboutView;
    }

    public TextView getSecondaryText() {
        return secondaryText;
    }

    public EditText getInputField() {
        return inputField;
    }

    public EditText getAltInputField() {
        return altInputField;
    }

    public String getInputText() {
        return inputField.getText().toString();
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * Dividers are left untouched, so callers reusing a row must set them separately.
     */
    public void hideAll() {
        centerText.setVisibility(INVISIBLE);
        secondaryText.setVisibility(INVISIBLE);
        titleText.setVisibility(INVISIBLE);
        aboutView.setVisibility(INVISIBLE);
        rightText.setVisibility(INVISIBLE);
        logoutText.setVisibility(INVISIBLE);
        iconView.setVisibility(INVISIBLE);
        altInputField.setVisibility(INVISIBLE);
        inputField.setVisibility(INVISIBLE);
    }
    /**
     * Only shows; nothing else is hidden, so call hideAll first when reusing the row.
     */
    public void showTitleAndAbout(String title, String about) {
        titleText.setVisibility(VISIBLE);
        aboutView.setVisibility(VISIBLE);
        titleText.setText(title);
        aboutView.setText(about);
    }
    public void showSecondaryText(CharSequence string) {
        secondaryText.setVisibility(VISIBLE);
        secondaryText.setText(string);
    }
    public void showCenterText(String string){
        centerText.setVisibility(VISIBLE);
        centerText.setText(string);
    }
    public void showIcon(Drawable icon){
        iconView.setVisibility(VISIBLE);
        iconView.setImageDrawable(icon);
    }
    public void setInputText(String string){
        inputField.setText(string);
    }
    public void setInputHint(String string){
        inputField.setHint(string);
    }
    public void setAltInputText(String string) {
        altInputField.setText(string);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to the parent's full size. Height is UNSPECIFIED, so the 40dp value is
        // only a hint and the frame grows to its tallest child plus margins.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(40), MeasureSpec.UNSPECIFIED));
    }

    public void setAltInputHint(String string){
        altInputField.setHint(string);
    }
    // "-1" hides the right text
    public void setRightText(String string){
        // Any other value, including an empty string, shows the view with that text.
        if(string.equals("-1"))
            rightText.setVisibility(INVISIBLE);
        else {
            rightText.setVisibility(VISIBLE);
            rightText.setText(string);
        }
    }
    /**
     * Places the second input between 80dp start and 40dp end margins in LTR, mirrored to 40dp
     * left and 80dp right in RTL.
     */
    public void showAltInputField(boolean show){
        if(LocaleController.isRTL)
            addView(altInputField, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 40, 0, 80, 0));
        else
            addView(altInputField, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 80, 0, 40, 0));

        altInputField.setVisibility(show ? VISIBLE : INVISIBLE);
    }
    public void setLogoutVisible(boolean visible){
        logoutText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
    public void showInputField(boolean show){
        // The main input spans the width with a 20dp left and 40dp right margin, vertically
        // centred in the row.
        addView(inputField, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 20, 0, 40, 0));
        inputField.setVisibility(show ? VISIBLE : INVISIBLE);
    }
    public void setTopDividerVisible(boolean visible){

        topDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

    }
    public void setBottomDividerVisible(boolean visible){

        bottomDivider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

    }
}
