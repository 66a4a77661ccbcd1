package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for a shortened helper: a new LinearLayout with the given orientation. */
public final class e1_2 {
    private e1_2() {
    }

    public static LinearLayout a(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        return layout;
    }
}
