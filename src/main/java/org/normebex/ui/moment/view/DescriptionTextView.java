package org.normebex.ui.moment.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A text view for a screen's description line under its title.
 */
public class DescriptionTextView extends TextView {

    public DescriptionTextView(Context context) {
        super(context);
    }
}
