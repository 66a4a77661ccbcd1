package org.normebex.ui;

import android.app.Activity;

/** The base of the app's plain (non-fragment) screens, such as the call screen. */
public class BaseActivity extends Activity {
}
