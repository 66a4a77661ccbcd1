package org.normebex.ui;

/**
 * Changing the bound phone number: the phone binding screen in its change-phone mode.
 */
public class ChangePhoneActivity extends AccountInfoActivity {

    public ChangePhoneActivity() {
        super(TYPE_CHANGE_PHONE);
    }
}
