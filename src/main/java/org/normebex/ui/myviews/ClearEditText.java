/*
 * An EditText with only the two standard constructors, so it can be created in code or inflated
 * from XML with attributes.
 */
package org.normebex.ui.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A text field for filter input.
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
