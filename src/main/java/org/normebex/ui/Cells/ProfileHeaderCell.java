package org.normebex.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

/** The header row of a profile list (the space the profile's header draws over). */
public class ProfileHeaderCell extends FrameLayout {

    public ProfileHeaderCell(Context context) {
        super(context);
    }
}
