/*
 * Keeps one overlay for a minimized call for the whole process. getFloatView builds the tap target
 * lazily, and only while VoIPService has a running instance. show attaches it to the WindowManager
 * once and hide detaches it, with the attached flag keeping the two paired. animateToWindow fades
 * the call screen's decor view out and then calls show. restore hides the overlay and makes the
 * screen visible again, while release also drops the view so the next show builds a new one; the
 * camera, feed and voice setters just store what the call screen reports.
 */
package org.normebex.ui.components.voip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.voip.VoIPService;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * The floating window of a minimized one-to-one call: a small overlay that, tapped, brings the
 * call screen back. It keeps the camera and feed states the call screen reports and whether the
 * call went to voice.
 */
public class FloatWindowController {
    /**
     * The call screen is opened by class name, so a tap on the overlay can bring it forward
     * without a reference to its class.
     */
    private static final String CALL_SCREEN = "org.normebex.ui.VoIPActivity";
    /**
     * Created on the first getInstance call; synchronized keeps two threads from each making one.
     */
    private static FloatWindowController instance;

    private TextView floatView;
    private boolean attached;
    /**
     * Both cameras count as open, and the front camera as in use, until the call screen reports
     * otherwise.
     */
    private boolean peerCameraOpen = true;
    private boolean selfCameraOpen = true;
    private boolean swappedFeeds;
    private boolean frontCamera = true;
    private boolean voiceOnly;

    public static synchronized FloatWindowController getInstance() {
        if (instance == null) {
            instance = new FloatWindowController();
        }
        return instance;
    }

    /** The overlay view while a call is running, else null. */
    public View getFloatView() {
        // Built once and then reused. With no call running nothing is built and null is returned,
        // which makes show return early.
        if (floatView == null && VoIPService.getSharedInstance() != null) {
            // The application context is used because the view lives in a system window rather
            // than in an activity.
            Context context = ApplicationLoader.applicationContext;
            floatView = new TextView(context);
            floatView.setText(LocaleController.getString("AppName", R.string.AppName));
            floatView.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            floatView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClassName(context, CALL_SCREEN);
                // NEW_TASK is needed to start an activity from a non-activity context.
                // REORDER_TO_FRONT brings an existing call screen forward instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
            });
        }
        return floatView;
    }

    public void setCameraState(boolean open, boolean isPeer) {
        // isPeer picks the flag: true changes the other party's camera, false changes this
        // device's camera.
        if (isPeer) {
            peerCameraOpen = open;
        } else {
            selfCameraOpen = open;
        }
    }

    public void setFeedState(boolean swapped, boolean front) {
        swappedFeeds = swapped;
        frontCamera = front;
    }

    public void switchToVoice() {
        voiceOnly = true;
    }

    /** Fades the call screen out, then shows the overlay and tells the listener. */
    public void animateToWindow(View decorView, AnimatorListenerAdapter listener) {
        // A 200 ms fade to full transparency. The window itself stays, so restore has to set alpha
        // back to 1.
        decorView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                show();
                // The caller's listener runs after show even when show declined to attach the
                // view.
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }

    public void show() {
        View view = getFloatView();
        Context context = ApplicationLoader.applicationContext;
        // Returns early with no call, when the view is already attached (adding the same view
        // twice throws), or without permission to draw over other apps.
        if (view == null || attached || !Settings.canDrawOverlays(context)) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pinned to the top corner at the end side.
        lp.gravity = Gravity.TOP | Gravity.END;
        wm.addView(view, lp);
        attached = true;
    }

    public void hide() {
        // Only an attached view is removed, because removing a view the WindowManager does not
        // hold throws.
        if (floatView != null && attached) {
            WindowManager wm = (WindowManager) ApplicationLoader.applicationContext.getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(floatView);
            attached = false;
        }
    }

    /** Brings the call screen back from the overlay. */
    public void restore(Activity activity) {
        hide();
        // Undoes the fade of animateToWindow.
        activity.getWindow().getDecorView().setAlpha(1f);
    }

    public void release() {
        hide();
        // Without the view, the next getFloatView builds a new one. voiceOnly is cleared for the
        // next call, but the camera and feed flags keep their last values.
        floatView = null;
        voiceOnly = false;
    }
}
