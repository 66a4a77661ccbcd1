/*
 * Shows a search bar that switches between a centered label and an editable field, with an
 * optional cancel button that slides in beside the field. One int, state, holds both the current
 * mode in its low bit and an animation flag in the typeCode bits. changeMode is the one place that
 * flips the mode; with or without an AnimatorSet it moves the label, resizes the cancel container,
 * swaps visibility and reports onSearchShown or onLabelShown to the SearchCallback. Text edits,
 * IME search presses, cancel clicks and the back key are routed from the child views to that
 * callback, and field focus changes go to focusChangeListener. init must build every child view
 * before setupListeners attaches handlers to them.
 */
package org.normebex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.ui.ActionBar.Theme;

import com.tato.messenger.app.R;

public class SearchView extends FrameLayout {

    /**
     * Mask for the mode bit of state; getMode returns state & typeFlag, so only 0 (MODE_LABEL) or
     * 1 (MODE_SEARCH) can come back.
     */
    private final int typeFlag = 1;
    /**
     * Mask for the animation flag in state; it shares no bit with typeFlag, so setAnimating never
     * disturbs the mode and setMode never disturbs the flag.
     */
    private final int typeCode = 2832;
    public static final int MODE_LABEL = 0;
    public static final int MODE_SEARCH = 1;
    private static final int EDIT_HEIGHT = 24;
    private EditText searchField;
    private LinearLayout searchContainer;
    private TextView cancelButton;
    private TextView labelView;
    private ImageView clearButton;
    /**
     * Pixel width the cancel container grows to in search mode: the measured width of the cancel
     * text plus 7 dp, computed once in init.
     */
    private int cancelWidth;
    private Drawable searchIcon;
    /**
     * False until setShowCancelButton(true); while false, changeMode animates the cancel container
     * from 0 to 0 and the immediate paths leave its width alone, so the button stays collapsed.
     */
    private boolean showCancelButton;
    private SearchCallback callback;
    private FrameLayout cancelContainer;
    /**
     * Receives the search field's focus changes, not the frame's; the overridden
     * setOnFocusChangeListener stores its argument here.
     */
    public View.OnFocusChangeListener focusChangeListener;
    /**
     * Bit set combining the mode (typeFlag bit) and the animating flag (typeCode bits); it starts
     * at 0, meaning label mode and not animating.
     */
    private int state;
    /**
     * A new set for every animated mode change. changeMode() cancels the running one first.
     */
    private AnimatorSet modeAnimator;

    public SearchView(@NonNull Context context) {
        super(context);
        init(context);
    }


    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Update listener for the expand animation: it writes each animated int straight into the
     * cancel container's width, so the container grows frame by frame from 0 to cancelWidth.
     */
    private void expandCancelWidth(ValueAnimator valueAnimator) {
        int v = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = cancelContainer.getLayoutParams();
        params.width = v;
        cancelContainer.setLayoutParams(params);
    }

    /**
     * Same width write as expandCancelWidth, fed by the animator that runs from cancelWidth down
     * to 0.
     */
    private void shrinkCancelWidth(ValueAnimator valueAnimator) {
        int v = (int) valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = cancelContainer.getLayoutParams();
        params.width = v;
        cancelContainer.setLayoutParams(params);
    }

    /**
     * Submits the current text on the IME search action after hiding the keyboard; it returns true
     * for every action, so other editor actions are consumed and do nothing.
     */
    private boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_SEARCH) {
            AndroidUtilities.hideKeyboard(searchField);
            if (callback != null) {
                callback.onSearchSubmitted(searchField.getText().toString());
            }
        }
        return true;
    }

    /**
     * Forwards the field's focus changes with the field itself as the view, because the frame's
     * setOnFocusChangeListener is overridden to store the listener here rather than on the frame.
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * Only reports the click; it does not change mode itself, so any return to the label is left
     * to the callback.
     */
    private void onCancelClick(View v) {
        FileLog.debug("searchView btnCancel.setOnClickListener" + callback);
        if (callback != null) {
            callback.onCancelClicked();
        }
    }

    /**
     * Empties the field and restores focus and keyboard so typing can resume at once. Setting the
     * text fires the watcher, which in search mode reports the empty string through
     * onSearchTextChanged.
     */
    private void onClearClick(View v) {
        searchField.setText("");
        searchField.requestFocus();
        clearButton.setVisibility(GONE);
        AndroidUtilities.showKeyboard(searchField);
    }

    /**
     * Builds the view tree: the frame holds a horizontal row (the rounded search container with
     * field and clear button, then the cancel container) and, above it, the label centered over
     * the whole frame.
     */
    private void init(Context context) {
        setClickable(true);
        setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(7), AndroidUtilities.dp(10), AndroidUtilities.dp(7));
        final GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(BrowserDrawableUtils.applyColorAndGetRadius("key_contacts_search_bg", bg, 8));
        LinearLayout main = new LinearLayout(context);
        main.setOrientation(LinearLayout.HORIZONTAL);
        addView(main, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        searchContainer = new LinearLayout(context);
        searchContainer.setGravity(Gravity.CENTER_VERTICAL);
        searchContainer.setOrientation(LinearLayout.HORIZONTAL);
        searchContainer.setBackground(bg);
        // Weight 1 with width 0 lets the search container take all row width the cancel container
        // does not use, so widening the cancel container narrows the field.
        LinearLayout.LayoutParams containerParams = LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f, Gravity.CENTER_VERTICAL, 0, 0, 3.5f, 0);
        main.addView(searchContainer, containerParams);

        searchField = new EditText(context);
        searchField.setBackground(null);
        searchField.setPadding(AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7), 0);
        searchField.setMaxLines(1);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH | 0x10000000);
        // INVISIBLE rather than GONE keeps the field's measured size while the label shows;
        // changeMode makes it visible.
        searchField.setVisibility(INVISIBLE);
        searchField.setSingleLine();
        searchField.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        // One drawable instance is set on both the field and the label, so setColors tints the
        // icon in both places with a single filter.
        searchIcon = context.getDrawable(R.drawable.icon_chat_search);
        searchField.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        searchField.setHintTextColor(Theme.getColor("key_search_view_hint_text_color"));
        searchField.setTextColor(Theme.getColor("key_global_general_text_color"));
        searchField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        searchField.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchContainer.addView(searchField, LayoutHelper.createLinear(0, EDIT_HEIGHT, 1f, 0, 5, 0, 5));
        Drawable clearIcon = context.getResources().getDrawable(R.drawable.icon_btn_close);
        clearIcon.setColorFilter(Theme.getColor("key_search_view_clear_btn_bg"), PorterDuff.Mode.MULTIPLY);
        clearButton = new ImageView(context);
        clearButton.setBackground(clearIcon);
        Drawable closeIcon = context.getResources().getDrawable(R.drawable.icon_btn_close_x);
        closeIcon.setColorFilter(Theme.getColor("key_search_view_clear_btn_x"), PorterDuff.Mode.MULTIPLY);
        clearButton.setImageDrawable(closeIcon);


        int dp = AndroidUtilities.dp(3);
        clearButton.setPadding(dp, dp, dp, dp);
        // Stays hidden until the text watcher sees non-empty text.
        clearButton.setVisibility(GONE);
        searchContainer.addView(clearButton, LayoutHelper.createLinear(12, 12, 7, 0, 7, 0));
        cancelContainer = new FrameLayout(context);
        // The cancel container is given width 0, so it takes no room in label mode until
        // changeMode widens it.
        main.addView(cancelContainer, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT));

        cancelButton = new TextView(context);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Theme.getColor("key_global_light_color"));
        cancelButton.setMaxLines(1);
        String cancelText = LocaleController.getString("Cancel", R.string.Cancel);
        cancelButton.setText(cancelText);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Example: if the text measures 60 px and dp(7) is 14 px, cancelWidth is 74 px; the button
        // is then sized in dp by converting that value back with pxToDp.
        int neededPlace = (int) cancelButton.getPaint().measureText(cancelText);
        cancelWidth = neededPlace + AndroidUtilities.dp(7);
        cancelContainer.addView(cancelButton, LayoutHelper.createFrame(AndroidUtilities.pxToDp(cancelWidth), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        labelView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        labelView.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        labelView.setGravity(Gravity.CENTER_VERTICAL);
        labelView.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
        labelView.setTextColor(Theme.getColor("key_search_view_hint_text_color"));
        labelView.setPadding(AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7), 0);
        // Added to the frame after the row, so the label draws over it and is centered in the
        // whole view.
        addView(labelView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Created here so changeMode can always call cancel on it, even before the first animated
        // change.
        modeAnimator = new AnimatorSet();
        // Sets the same text as field hint and label, so both show it until setHintText replaces
        // it.
        setHintText(LocaleController.getString("Search", R.string.Search));

        setupListeners();
    }

    private void setupListeners() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clear button visibility follows the text in both modes.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(VISIBLE);
                } else {
                    clearButton.setVisibility(GONE);
                }
                // This mode check is why changeMode calls setMode before clearing the text: the
                // label-mode setText("") then never reaches the callback.
                if (getMode() != MODE_SEARCH) {
                    return;
                }
                if (callback != null) {
                    callback.onSearchTextChanged(s.toString());
                }
            }
        });

        searchField.setOnEditorActionListener((textView, i, keyEvent) -> onEditorAction(textView, i, keyEvent));
        searchField.setOnFocusChangeListener((view, b) -> onFocusChanged(view, b));
        // Clicks are taken by the whole cancel container, not only by the text view inside it.
        cancelContainer.setOnClickListener(view -> onCancelClick(view));
        clearButton.setOnClickListener(view -> onClearClick(view));
    }

    public void switchToLabel() {
        changeMode(MODE_LABEL, true);
    }

    public void switchToLabel(boolean animate) {
        changeMode(MODE_LABEL, animate);
    }

    public void switchToSearch() {
        changeMode(MODE_SEARCH, true);
    }

    public void switchToSearch(boolean animate) {
        changeMode(MODE_SEARCH, animate);
    }

    /** Empties the search field. */
    public void clearSearchText() {
        if (searchField != null) {
            searchField.setText("");
        }
    }

    /**
     * Asks the frame and then the field for focus; any exception thrown on the way is swallowed,
     * so the caller never sees it.
     */
    public void requestSearchFocus() {
        try {
            findFocus();
            requestFocus();
            if (searchField != null) {
                searchField.findFocus();
                searchField.requestFocus();
            }
        } catch (Exception e) {

        }
    }

    // the typeCode bits of state mark a running mode animation
    public void setAnimating(boolean animate) {
        // changeMode sets the flag just before starting the set, and onAnimationEnd clears it;
        // AnimatorSet.cancel also fires onAnimationEnd, so a cancelled change clears it too.
        if (animate) {
            state |= typeCode;
        } else {
            state &= ~typeCode;
        }
    }

    /**
     * Only onSearchTextChanged must be implemented; the other hooks do nothing unless overridden.
     */
    public abstract static class SearchCallback {
        public abstract void onSearchTextChanged(String text);

        public void onSearchShown(){}
        public void onCancelClicked(){}
        public void onLabelShown(){}
        public void onSearchSubmitted(CharSequence text){}
    }

    public void setCallback(SearchCallback callback){
        this.callback = callback;
    }

    public void setCancelTextColor(int color) {
        if (cancelButton != null) {
            cancelButton.setTextColor(color);
        }
    }

    public void setHintText(String text) {
        searchField.setHint(text);
        labelView.setText(text);
    }

    /**
     * Applies one color to the text, hint, label and shared search icon; the SRC_IN filter
     * replaces the icon's own colors with that color while keeping its shape.
     */
    public void setColors(int color) {
        searchField.setTextColor(color);
        searchField.setHintTextColor(color);
        labelView.setTextColor(color);
        searchIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Uses TextView.setTextSize(float), which reads the size in sp, whereas init set the sizes in
     * dip.
     */
    public void setTextSizes(float size) {
        searchField.setTextSize(size);
        labelView.setTextSize(size);
    }

    /**
     * Writes only the mode bit, and any value other than MODE_SEARCH is stored as label mode. It
     * changes no views and fires no callbacks; changeMode calls it and does that work.
     */
    public void setMode(int value) {
        if (value == MODE_SEARCH) {
            this.state |= MODE_SEARCH;
        } else {
            this.state &= ~MODE_SEARCH;
        }
    }

    /**
     * Read at the next changeMode; it does not resize a container that is already shown.
     */
    public void setShowCancelButton(boolean show){
        this.showCancelButton = show;
    }

    public void focusAndShowKeyboard() {
        searchField.requestFocus();
        AndroidUtilities.showKeyboard(searchField);
    }

    @Override
    public void clearFocus() {
        // Only the field's focus is cleared, and only when it has it; the frame's own clearFocus
        // is not called.
        if (searchField.hasFocus()) {
            searchField.clearFocus();
        }
    }

    @Override
    public boolean hasFocus() {
        // Reports the field's focus alone, matching clearFocus.
        return searchField.hasFocus();
    }

    public void setCancelButtonHidden(boolean yes) {
        // Changes visibility only; the width that changeMode sets is kept, so unhiding shows the
        // last width.
        if (cancelContainer != null) {
            cancelContainer.setVisibility(yes ? GONE : VISIBLE);
        }
    }

    public void changeMode(int mode, boolean animate) {
        FileLog.debug("SearchView change mode by animate " + animate);
        // Returns early when the mode already matches. Any value other than MODE_SEARCH takes the
        // label path below.
        if (mode == getMode()) {
            FileLog.debug("SearchView not change mode");
            return;
        }

        // Runs before setMode, and AnimatorSet.cancel fires the old set's onAnimationEnd, so that
        // listener still sees the previous mode.
        modeAnimator.cancel();
        setMode(mode);
        if (animate) {
            modeAnimator = new AnimatorSet();
            if (mode == MODE_SEARCH) {
                FileLog.debug("SearchView not change mode MODE_SEARCH");
                // With showCancelButton false both ends are 0, so the animator runs but the width
                // stays 0.
                ValueAnimator search = ValueAnimator.ofInt(0,showCancelButton ? cancelWidth : 0);
                search.addUpdateListener(valueAnimator -> expandCancelWidth(valueAnimator));
                // The label slides left by its left edge minus both paddings. Example: left 120
                // px, label padding 14 px and view padding 20 px give a shift of -(120 - 14 - 20)
                // = -86 px, so the label's left edge ends at 34 px.
                modeAnimator.playTogether( ObjectAnimator.ofFloat(labelView,
                        "translationX",
                        0,-(labelView.getLeft() - labelView.getPaddingLeft() - getPaddingLeft())),
                        search);

            }
            else {
                FileLog.debug("SearchView not change mode MODE_LABEL");
                // Cleared after setMode has stored label mode, so the watcher hides clearButton
                // without calling onSearchTextChanged.
                searchField.setText("");
                ValueAnimator showLabel = ValueAnimator.ofInt(showCancelButton ? cancelWidth : 0,0);
                showLabel.addUpdateListener(valueAnimator -> shrinkCancelWidth(valueAnimator));
                modeAnimator.playTogether(
                        ObjectAnimator.ofFloat(labelView,
                                "translationX",
                                -(labelView.getLeft() - labelView.getPaddingLeft() - getPaddingLeft()),0),
                        showLabel);
            }
            // Entering search shows and focuses the field at start and hides the label only when
            // the slide ends. Entering label hides the keyboard, shows the label, hides the field
            // and calls onLabelShown at start, so the label slides back while visible.
            modeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setAnimating(false);
                    if (getMode() == MODE_SEARCH) {
                        labelView.setVisibility(GONE);
                        if (callback != null) {
                            callback.onSearchShown();
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if (getMode() == MODE_SEARCH) {
                        searchField.setVisibility(VISIBLE);
                        focusAndShowKeyboard();
                    } else if (getMode() == MODE_LABEL) {
                        hideKeyboard();
                        labelView.setVisibility(VISIBLE);
                        searchField.setVisibility(INVISIBLE);
                        if (callback != null) {
                            callback.onLabelShown();
                        }
                    }
                }

            });

            modeAnimator.setDuration(200);
            // Set before start so isAnimating is already true while onAnimationStart runs.
            setAnimating(true);
            modeAnimator.start();
        } else {
            if (mode == MODE_SEARCH) {
                FileLog.debug("SearchView not change mode MODE_SEARCH");
                // Jumps straight to the end values of the animated path, then calls the callback
                // at once instead of from a listener.
                labelView.setTranslationX(-(labelView.getLeft() - labelView.getPaddingLeft() - getPaddingLeft()));
                labelView.setVisibility(GONE);
                searchField.setVisibility(VISIBLE);
                if (showCancelButton) {
                    ViewGroup.LayoutParams params = cancelContainer.getLayoutParams();
                    params.width = cancelWidth;
                    cancelContainer.setLayoutParams(params);
                }
                if (callback != null) {
                    callback.onSearchShown();
                }
            }
            else {
                FileLog.debug("SearchView not change mode MODE_LABEL");
                searchField.setText("");
                // Resets the slide so the label sits at its centered spot again.
                labelView.setTranslationX(0);
                labelView.setVisibility(VISIBLE);
                searchField.setVisibility(INVISIBLE);
                if (showCancelButton) {
                    ViewGroup.LayoutParams params = cancelContainer.getLayoutParams();
                    params.width = 0;
                    cancelContainer.setLayoutParams(params);
                }
                if (callback != null) {
                    callback.onLabelShown();
                }
            }
        }
    }

    public void resetPadding() {
        setPadding(0,0,0,0);
    }

    public void hideKeyboard() {
        AndroidUtilities.hideKeyboard(searchField);
    }

    /**
     * Leaves the mode unchanged; in search mode the emptied text still reaches
     * onSearchTextChanged.
     */
    public void clearSearch() {
        searchField.setText("");
        clearFocus();
        AndroidUtilities.hideKeyboard(searchField);
    }

    /**
     * Enters MODE_LABEL at once, without animation.
     */
    public void showLabel() {
        changeMode(MODE_LABEL,false);
    }

    public boolean isAnimating() {
        // True while any typeCode bit is set in state.
        return (state & typeCode) > 0;
    }

    public boolean isSearchMode() {
        return getMode() == MODE_SEARCH;
    }

    public SearchCallback getCallback() {
        return callback;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back in search mode is consumed only when a callback exists to treat it as a cancel;
        // otherwise the key goes to the frame's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isSearchMode()) {
                if (callback != null) {
                    callback.onCancelClicked();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    public LinearLayout getSearchContainer(){
        return searchContainer;
    }

    public EditText getSearchField() {
        return searchField;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public int getMode() {
        // Masks out the animation bits, leaving 0 or 1.
        return (state & typeFlag);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Stores the listener for the search field instead of attaching it to the frame;
        // onFocusChanged then relays field focus changes to it.
        focusChangeListener = l;
    }

    public CharSequence getText() {
        // Returns the field's live Editable; null only if the field was never built.
        return searchField != null ? searchField.getText() : null;
    }
}
