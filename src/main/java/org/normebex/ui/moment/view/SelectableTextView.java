package org.normebex.ui.moment.view;

import android.content.Context;
import android.widget.TextView;

/**
 * A text view whose text can be selected and copied.
 */
public class SelectableTextView extends TextView {

    public SelectableTextView(Context context) {
        super(context);
        setTextIsSelectable(true);
    }
}
