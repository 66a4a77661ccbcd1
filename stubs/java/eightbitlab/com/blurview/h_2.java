package eightbitlab.com.blurview;

import android.content.Context;

/** Stand-in for BlurView under its shortened name: i = setupWith, c = setBlurRadius. */
public class h_2 extends BlurView {
    public h_2(Context context) {
        super(context);
    }

    public h_2 i(g_2 target) {
        setupWith(target);
        return this;
    }

    public h_2 c(float radius) {
        setBlurRadius(radius);
        return this;
    }
}
