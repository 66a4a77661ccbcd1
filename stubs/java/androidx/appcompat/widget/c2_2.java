package androidx.appcompat.widget;

import android.view.View;

/** Stand-in for a shortened layout helper: lays the child out at (left, top) to right, its measured height tall. */
public final class c2_2 {
    private c2_2() {
    }

    public static void a(View child, int top, int left, int bottomBase, int right) {
        child.layout(left, top, right, bottomBase + child.getMeasuredHeight());
    }
}
