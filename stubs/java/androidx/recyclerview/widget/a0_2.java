package androidx.recyclerview.widget;

import android.content.Context;

/** Stand-in for the chat list's layout manager under a shortened name: a LinearLayoutManager. */
public class a0_2 extends LinearLayoutManager {
    public a0_2(Context context) {
        super(context);
    }
}
