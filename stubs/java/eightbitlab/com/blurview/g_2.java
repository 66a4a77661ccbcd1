package eightbitlab.com.blurview;

import android.content.Context;

/** Stand-in for BlurView's BlurTarget under its shortened name. */
public class g_2 extends BlurTarget {
    public g_2(Context context) {
        super(context);
    }
}
