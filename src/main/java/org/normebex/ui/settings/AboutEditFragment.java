/*
 * Lets the user edit their bio (the about text), capped at 70 characters, and save it to the
 * server. onFragmentCreate takes the starting text from the "sign" argument and registers a
 * listener that shows or hides the sync-to-moment row. createView builds the views and then calls
 * setupInput, which installs one input filter and a text watcher that keep the remaining-count
 * label current. The done checkmark, the keyboard's Done action and a typed newline all lead to
 * saveAbout, which sends an UpdateProfileRequest. A successful save updates the cached full user
 * and closes the screen; a failed one is handled by AboutSaveErrorRunnable.
 */
package org.normebex.ui.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.e1_2;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.Emoji;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.LogHelper;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.ToastHelper;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.Switch;

import w260fk.n922gf.e19tb.df20c.R;

public class AboutEditFragment extends BaseFragment {
    private EditText bioInput;
    private TextView countView;
    private Switch sync2MomentSwitch;
    private FrameLayout syncContainer;

    /**
     * Last value reported through userFullListener. createView copies it to syncContainer's
     * visibility, so a value that arrives before the views exist still takes effect.
     */
    private boolean sync2MomentEnabled = false;

    private View doneButton;
    /**
     * Starting bio, read from the "sign" argument in onFragmentCreate. It stays null when no
     * arguments are given, and setupInput then leaves the field empty.
     */
    private String about;

    private static final int ACTION_DONE = 1;
    /**
     * Returns true as soon as one char is matched by isValidChar, so a single surrogate from an
     * emoji pair is enough; an empty string returns false. Tab, newline and carriage return never
     * count, which lets the filter below handle a newline separately.
     */
    private boolean hasUnsupportedChars(String str) {
        int len = str.length();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            boolean valid = isValidChar(ch);
            if (valid) {
                return true;
            }
        }
        return false;
    }
    private void setupInput() {
        bioInput.setHint(LocaleController.getString("UserBio",
                R.string.UserBio));
        // The full budget of 70 is shown first. It is replaced below when a bio is loaded, and
        // otherwise by the TextWatcher after the first edit.
        countView.setText(String.valueOf(
                70));
        if (about != null) {
            CharSequence message = about;
            boolean hasUnsupportedChars = hasUnsupportedChars(about);
            if (hasUnsupportedChars) {
                // Loaded text that contains surrogates or control chars is run through
                // Emoji.replaceEmoji at 20dp, so its emoji are drawn as images in the field.
                message = Emoji.replaceEmoji(about, Theme.textPaint.getFontMetricsInt(),
                        AndroidUtilities.dp(20), false);
            }
            // The text is set before setFilters and before the TextWatcher is added. So it is not
            // trimmed to 70, and the count has to be computed by hand right after.
            bioInput.setText(message);
            // A 12-char bio leaves 70 - 12 = 58.
            int remaindCount = 70 - bioInput.length();
            countView.setText(String.valueOf(remaindCount));
            updateCountColor(remaindCount);
        }
        AndroidUtilities.openKeyboard(bioInput);
        bioInput.requestFocus();
        // A single LengthFilter subclass replaces any filters the EditText had. It applies the
        // length limit, emoji conversion and the newline-as-done rule together.
        InputFilter[] filterArray = new InputFilter[1];

        filterArray[0] = new InputFilter.LengthFilter(
                70) {
            // Feedback shared by both refusal paths: a 200 ms vibration when the vibrator service
            // exists, then a shake of the input.
            private void notifyLimitReached() {
                Vibrator v = (Vibrator) getParentActivity().getSystemService
                        (Context.VIBRATOR_SERVICE);
                if (v != null) {
                    v.vibrate(200);
                }
                AndroidUtilities.shakeView(bioInput, 2, 0);
            }
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                // Inserting text with such chars is refused whole if it does not fit. With 65
                // chars typed, only 5 remain, so a 6-char paste is dropped and the field shakes.
                // Replacing a selection frees the selected chars first.
                LogHelper.log(new StringBuilder("noContainsEmoji "), hasUnsupportedChars(source.toString()));

                if (hasUnsupportedChars(source.toString()) && (end - start) >
                        70 - (bioInput.length() - (dend - dstart))) {
                    notifyLimitReached();
                    return "";
                }
                // The emoji path returns before the length filter runs, so such text that fits is
                // never trimmed here.
                if (hasUnsupportedChars(source.toString())) {
                    return Emoji.replaceEmoji(source, Theme.textPaint.getFontMetricsInt(),
                            AndroidUtilities.dp(20), false);
                } else if (TextUtils.indexOf(source, '\n') != -1){
                    doneButton.performClick();
                    return "";
                }
                // LengthFilter returns null when the whole insertion fits, a shorter prefix when
                // only part fits, or an empty string when nothing fits. For example, with 68 chars
                // typed, pasting "abcd" yields "ab"; the lengths differ, so the user is warned.
                CharSequence s = super.filter(source, start, end, dest, dstart, dend);
                if (s != null && s.length() != source.length()) {
                    notifyLimitReached();
                }
                return s;
            }
        };

        bioInput.setFilters(filterArray);

        // The keyboard's Done key leads to the same menu click as the checkmark, so both reach
        // saveAbout through onItemClick.
        bioInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && null != doneButton) {
                    doneButton.performClick();
                    return true;
                }
                return false;
            }
        });

        bioInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit; reaching exactly 0 switches the color in
                // updateCountColor.
                int remaindCount = 70 - bioInput.length();
                countView.setText(String.valueOf(remaindCount));
                updateCountColor(remaindCount);
            }
        });
    }

    // True for control characters, surrogates and U+FFFE/U+FFFF.
    private boolean isValidChar(char ch) {
        return ch != 0x00 && ch != 0x09 && ch != 0x0A && ch != 0x0D
                && (ch < 0x20 || ch > 0xD7FF)
                && (ch < 0xE000 || ch > 0xFFFD)
                && (ch < 0x10000 || ch > 0x10FFFF);
    }

    /**
     * Flips the switch with animation. Its checked state is read only when saveAbout builds the
     * request.
     */
    private void onSync2MomentToggle(View view) {
        sync2MomentSwitch.setChecked(!sync2MomentSwitch.isChecked(), true);
    }
    /**
     * Called through userFullListener with the flag from the messages controller; false hides the
     * whole switch row.
     */
    private void updateSyncVisibility(Boolean enabled) {
        sync2MomentEnabled = enabled;
        syncContainer.setVisibility(sync2MomentEnabled ? View.VISIBLE : View.GONE);
    }
    /**
     * Runs on the UI thread. Dismissal is wrapped, so a failure there is logged and does not stop
     * the cache update, config save, userFullUpdated notification and close.
     */
    private void onSaveSuccess(AlertDialog progressDialog_, String newAbout, TLRPC.User user) {
        try {
            progressDialog_.dismiss();
        } catch (Exception e) {
            FileLog.logException(e);
        }
        AuthTypes.UserFull userFull = getMessagesController().getUserFull();
        // The cache is patched only when it exists; the config is saved and listeners are notified
        // either way.
        if (null != userFull && null != userFull.user_full){
            userFull.user_full.about = newAbout;
            userFull.user_full.user = user;
        }
        getUserConfig().saveConfig(true);
        getNotificationCenter().postNotificationName(NotificationCenter.userFullUpdated);
        finishFragment();
    }
    /**
     * Network callback; both outcomes are posted to the UI thread. A null error means the response
     * is the updated TLRPC.User, which is cast without a type check.
     */
    private void onSaveResponse(AlertDialog progressDialog, String newAbout, TlObject response, TLRPC.RpcError error) {
        if (error == null) {
            TLRPC.User user = (TLRPC.User) response;
            AndroidUtilities.runOnUiThread(()->{
                onSaveSuccess(progressDialog, newAbout, user);
            });
        } else {
            AndroidUtilities.runOnUiThread(new AboutSaveErrorRunnable(this, progressDialog, error));
        }
    }

    /**
     * Reads the text when done is pressed and shows a progress dialog that cannot be canceled. It
     * then sends an UpdateProfileRequest that copies the current first and last name, so only the
     * bio and the sync flag change. It returns without doing anything when there is no current
     * user.
     */
    private void saveAbout() {
        TLRPC.User user = getUserConfig().getCurrentUser();
        if (user == null) return;
        String newAbout = bioInput.getText().toString();
        AlertDialog progressDialog = new AlertDialog(getParentActivity(), 1);
        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        TLRPC.UpdateProfileRequest req = new TLRPC.UpdateProfileRequest();
        req.first_name = user.first_name;
        req.last_name = user.last_name;
        // Empty input clears the bio by sending an empty string.
        req.about = TextUtils.isEmpty(newAbout) ? "" : newAbout;
        // The null check makes the flag false when the view was never built.
        req.sync2Moment = sync2MomentSwitch != null && sync2MomentSwitch.isChecked();
        int reqId = getConnectionsManager().sendRequest(req, (response, error)->{
            onSaveResponse(progressDialog, newAbout, response, error);
        }, 2);
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        // saveAbout runs on the UI thread, so the callback's posted runnables run only after this
        // show call.
        progressDialog.show();
    }

    /**
     * Only exactly 0 gets the warning color. Any other value, including a negative one from an
     * over-long loaded bio, uses the theme color.
     */
    private void updateCountColor(int remaindCount) {
        if (remaindCount == 0){
            countView.setTextColor(-50384);
        }else{
            countView.setTextColor(Theme.getColor("key_section_text_color2"));
        }

    }

    @Override
    public boolean onFragmentCreate() {
        BaseBundle args = this.arguments;
        if (args != null) {
            about = args.getString("sign");
        }
        // Registered before the view exists; the flag it delivers is cached in sync2MomentEnabled,
        // and the listener is removed in onFragmentDestroy.
        getMessagesController().addUserFullListener(userFullListener);
        return true;
    }

    /**
     * Kept in a field so the same instance is passed to both addUserFullListener and
     * removeUserFullListener.
     */
    private final java.util.function.Consumer<Boolean> userFullListener = (Boolean enabled)->updateSyncVisibility(enabled);

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getMessagesController().removeUserFullListener(userFullListener);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("SignatureEdit",
                R.string.SignatureEdit));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 leaves without saving. ACTION_DONE checks the current user first, so a
                // missing account shows a toast instead of saveAbout returning silently.
                if (id == -1) {
                    finishFragment();
                } else if (id == ACTION_DONE) {
                    TLRPC.User user = getUserConfig().getCurrentUser();
                    if (user == null) {
                        ToastHelper.show("occurredError",
                                R.string.occurredError,context, Toast.LENGTH_LONG);
                        return;
                    }
                    saveAbout();
                }
            }
        });
        // Kept in a field because the filter and the editor action click it to save.
        doneButton = actionBar.createMenu().addItemWithWidth(ACTION_DONE,
                R.drawable.ic_done, AndroidUtilities.dp(56));

        fragmentView = new FrameLayout(context);
        ViewGroup root = e1_2.a(context, LinearLayout.VERTICAL);
        ((FrameLayout) fragmentView).addView(root,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout editContainer = new FrameLayout(context);
        bioInput = new EditText(context);
        bioInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        bioInput.setHintTextColor(Theme.getColor("windowBackgroundWhiteHintText"));
        bioInput.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        bioInput.setBackgroundDrawable(null);
        // The bottom margin of 28 keeps the text clear of the counter pinned to the bottom-right
        // corner.
        editContainer.addView(bioInput, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT, 12, 10, 20, 28));
        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        countView.setGravity(Gravity.CENTER_VERTICAL);
        countView.setTextColor(Theme.getColor("key_section_text_color2"));
        editContainer.addView(countView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                (Gravity.BOTTOM | Gravity.RIGHT), 0, 0, 21, 10));
        editContainer.setBackground(Theme.createRoundDrawable(AndroidUtilities.dp(10),
                Theme.getColor("windowBackgroundWhite")));
        root.addView(editContainer, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                16, 10, 16, 10));


        syncContainer = new FrameLayout(context);
        syncContainer.setBackground(Theme.createRoundDrawable(AndroidUtilities.dp(10),
                Theme.getColor("windowBackgroundWhite")));
        root.addView(syncContainer, LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                16, 0, 16, 0));

        TextView sync2MomentTip = new TextView(context);
        sync2MomentTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        sync2MomentTip.setSingleLine();
        sync2MomentTip.setTypeface(Typeface.DEFAULT_BOLD);
        sync2MomentTip.setTextColor(Theme.getColor("key_global_general_text_color"));
        sync2MomentTip.setText(LocaleController.getString("Sync2Moment",
                R.string.Sync2Moment));
        syncContainer.addView(sync2MomentTip, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.LEFT, 16, 13, 16, 13));

        sync2MomentSwitch = new Switch(context);
        // Starts unchecked each time the view is built; an earlier sync choice is not restored.
        sync2MomentSwitch.setChecked(false,false);
        sync2MomentSwitch.setOnClickListener(view->onSync2MomentToggle(view));
        syncContainer.addView(sync2MomentSwitch, LayoutHelper.createFrame(48,
                20,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT, 16, 13, 16, 13));
        // Applies a flag that may already have come from the listener before the view existed.
        syncContainer.setVisibility(sync2MomentEnabled ? View.VISIBLE : View.GONE);
        // Must run last, because it uses bioInput, countView and doneButton.
        setupInput();
        return fragmentView;
    }
}
