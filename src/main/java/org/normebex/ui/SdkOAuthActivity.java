package org.normebex.ui;

import android.app.Activity;

/** The sign-in screen of the mini-program SDK; screens that open system settings reuse its request code. */
public class SdkOAuthActivity extends Activity {
    public static final int REQUEST_CODE = 10086;
}
