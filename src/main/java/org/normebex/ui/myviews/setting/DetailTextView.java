package org.normebex.ui.myviews.setting;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The detail line of a settings cell (for example the about text under a field).
 */
public class DetailTextView extends AppCompatTextView {
    public DetailTextView(Context context) {
        super(context);
    }
}
