package eightbitlab.com.blurview;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for BlurView's BlurTarget: the container whose content a BlurView blurs. */
public class BlurTarget extends FrameLayout {
    public BlurTarget(Context context) {
        super(context);
    }
}
