package org.normebex.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.ui.moment.messenger.video.VideoShowView;
import org.normebex.ui.moment.ui.SmoothImageView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Full-screen video: dragging it down past a third of its height dismisses it, and the still image follows. */
@RunWith(RobolectricTestRunner.class)
public class VideoShowViewTest {

    @Test
    public void dragDownDismisses() {
        VideoShowView view = new VideoShowView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        SmoothImageView image = new SmoothImageView(RuntimeEnvironment.getApplication());
        view.setImageView(image);
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 1000);
        final boolean[] stopped = {false};
        view.setDragListener(new VideoShowView.DragListener() {
            @Override public void onDragMove() { }
            @Override public void onRestoreStart() { }
            @Override public void onDragFinish(boolean stop) { stopped[0] = stop; }
        });
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        assertEquals(500f, image.getTranslationY(), 0.01f);
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(stopped[0]);
    }
}
