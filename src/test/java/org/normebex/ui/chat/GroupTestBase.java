package org.normebex.ui.chat;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.components.common.RecyclerListView;

import java.util.ArrayList;

/** What the group tests share besides ChatTestBase: the top screen, its list and a finger's tap on a row. */
public abstract class GroupTestBase extends ChatTestBase {

    BaseFragment last() {
        return activity.getActionBarLayout().getLastFragment();
    }

    RecyclerListView list() {
        for (View v : views()) {
            if (v instanceof RecyclerListView) {
                return (RecyclerListView) v;
            }
        }
        throw new AssertionError("no list; on screen: " + shown());
    }

    /** A finger's tap on a row of the list. */
    void tapRow(RecyclerListView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    static void edits(View view, ArrayList<EditText> out) {
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                edits(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
