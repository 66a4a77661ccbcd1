/*
 * Fills the screen with a white, clickable panel that asks for the current passcode and starts out
 * gone. hide() clears the field, shows the panel and focuses the field. Each edit is checked at
 * once: the stored salt is placed on both sides of the entry's UTF-8 bytes, the result is hashed
 * and compared as hex with UserConfig.passcodeHash. On a match, the panel goes away, the keyboard
 * closes and the listener gets onConfirmed.
 */
package org.normebex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.Utilities;

import java.nio.charset.StandardCharsets;

import io.tatotalk.app.R;

/**
 * A screen-covering check of the current passcode. hide() covers the content behind it and asks
 * for the passcode; once the entry hashes to the stored passcodeHash, it goes away and the
 * listener is told.
 */
public class ShadowOverlay extends LinearLayout {

    public interface Listener {
        void onConfirmed();
    }

    private Listener listener;
    private final EditText input;

    public ShadowOverlay(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        // Being clickable means touches stop here instead of reaching the views underneath.
        setClickable(true);
        setPadding(AndroidUtilities.dp(24), AndroidUtilities.dp(96), AndroidUtilities.dp(24), 0);
        TextView title = new TextView(context);
        title.setText(LocaleController.getString("EnterCurrentPasscode", R.string.EnterCurrentPasscode));
        title.setTextSize(18);
        title.setTextColor(0xff222222);
        addView(title);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setGravity(Gravity.CENTER);
        addView(input, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 16, 0, 0));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every keystroke, with no submit step. An empty field is
                // skipped, which also covers the clearing done in hide().
                if (s.length() > 0 && matches(s.toString())) {
                    setVisibility(GONE);
                    AndroidUtilities.hideKeyboard(input);
                    if (listener != null) {
                        listener.onConfirmed();
                    }
                }
            }
        });
        setVisibility(GONE);
    }

    private static boolean matches(String passcode) {
        byte[] salt = UserConfig.passcodeSalt;
        // A salt shorter than 16 bytes, or an empty stored hash, means no entry can match.
        if (salt == null || salt.length < 16 || UserConfig.passcodeHash.isEmpty()) {
            return false;
        }
        byte[] passcodeBytes = passcode.getBytes(StandardCharsets.UTF_8);
        // The buffer holds 16 salt bytes, then the passcode, then the same 16 salt bytes again. A
        // 4-byte entry gives 36 bytes, with the passcode at 16 to 19 and the salt at 20 to 35.
        byte[] bytes = new byte[32 + passcodeBytes.length];
        System.arraycopy(salt, 0, bytes, 0, 16);
        System.arraycopy(passcodeBytes, 0, bytes, 16, passcodeBytes.length);
        System.arraycopy(salt, 0, bytes, passcodeBytes.length + 16, 16);
        // The comparison is an exact string match, so the hex text must have the same case as the
        // stored value.
        return Utilities.bytesToHex(Utilities.hashBytes(bytes, 0, bytes.length)).equals(UserConfig.passcodeHash);
    }

    /** Covers the screen and asks for the current passcode. */
    public void hide() {
        // Clearing first means a leftover entry cannot confirm the moment the panel appears. The
        // empty text is also skipped by the watcher.
        input.setText("");
        setVisibility(VISIBLE);
        input.requestFocus();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
