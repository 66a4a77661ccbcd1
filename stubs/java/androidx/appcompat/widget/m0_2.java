package androidx.appcompat.widget;

import android.content.Context;

/** Stand-in for AppCompatTextView under a shortened name. */
public class m0_2 extends AppCompatTextView {
    public m0_2(Context context) {
        super(context);
    }
}
