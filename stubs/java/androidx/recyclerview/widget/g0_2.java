package androidx.recyclerview.widget;

import android.content.Context;

/** Stand-in for RecyclerView's LinearLayoutManager under a shortened name. */
public class g0_2 extends LinearLayoutManager {
    public g0_2(Context context) {
        super(context);
    }
}
