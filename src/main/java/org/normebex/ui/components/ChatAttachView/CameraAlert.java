/*
 * Full-screen bottom sheet that shows a live camera preview with a shutter, a front/back switch
 * and a flash toggle, and hands a captured photo or clip to a delegate. The preview starts as an
 * inset rectangle offset from screen centre and grows to fill the sheet as the animated
 * cameraOpenProgress property runs from 0 to 1; a vertical drag or collapseCamera shrinks it and
 * fades it back out. Camera start-up and permission checks go through initOrRequestCamera, which
 * is also reached from the camera-state observer and from resumeCamera. Shutter taps, long presses
 * and volume keys go to ShutterListener, which reads and writes this sheet's capture fields and
 * opens the photo viewer with the result.
 */
package org.normebex.ui.components.ChatAttachView;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Camera;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.graphics.drawable.d_2;
import androidx.appcompat.widget.c2_2;

import java.io.File;
import java.util.ArrayList;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.DeviceUtils;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.VideoEditedInfo;
import org.normebex.messenger.app.R;
import org.normebex.messenger.camera.CameraController;
import org.normebex.messenger.camera.CameraView;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ShutterButton;

/**
 * Registered as an observer of cameraStateChanged from construction until releaseCamera.
 */
public class CameraAlert extends BottomSheet implements NotificationCenter.NotificationCenterDelegate {
    /**
     * Length of the open animation in animateOpen; the collapse uses 200 ms and the drag snap-back
     * 250 ms, both set inline.
     */
    public static final int OPEN_ANIMATION_MS = 250;
    private static final String TAG = "CameraAlert";

    /**
     * Receives the sheet's outcomes: onCameraOpened when the open animation ends, onMediaCaptured
     * once the viewer sends a photo or clip, and onPermissionDenied when controller start-up
     * reports a denial. Each call is skipped while no delegate is set.
     */
    public interface CameraAlertDelegate {
        void onCameraOpened();
        void onMediaCaptured(MediaController.MediaEntry mediaEntry, VideoEditedInfo videoEditedInfo);
        void onPermissionDenied();
    }

    CameraAlertDelegate delegate;
    CameraView cameraView;
    /**
     * True once the open animation finishes or markCameraOpened runs, false after a collapse; it
     * gates dragging, flash taps, the volume-key shutter, full-size measuring and
     * swipe-to-dismiss.
     */
    boolean cameraOpened;
    /**
     * Set from the controller state at the last initOrRequestCamera; stopCameraRecording does
     * nothing while it is false.
     */
    private boolean cameraReady;
    /**
     * When false, a long press never starts a video recording.
     */
    boolean canRecord = true;
    BaseFragment parentFragment;
    private float openProgress;
    /**
     * Index 0 is the top margin the preview reaches at progress 1 (0 on open, the drag offset on
     * an animated collapse); indices 1 and 2 are the left and top start values read by
     * setCameraOpenProgress.
     */
    private int[] startBounds = new int[5];
    /**
     * Preview translation at progress 0: dp(50) left of the horizontal centre and at the vertical
     * centre of the real screen size.
     */
    private int[] cameraStartPos = new int[2];
    /**
     * Insets applied to the preview while collapsed; setCameraOpenProgress shrinks them linearly
     * to 0 as progress reaches 1.
     */
    private int insetX, insetY;
    /**
     * True during both the open animation and the animated collapse; dismiss is ignored and the
     * preview is not forced to full size while it is set.
     */
    private boolean animatingOpen;

    private DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);
    /**
     * Drag state for handleTouch; touchStartY is the Y of the first finger down, and dragging
     * stays false until the 10 dp threshold is crossed.
     */
    private boolean touchTracking;
    private boolean dragging;
    private float touchStartY;
    private int[] screenLocation = new int[2];

    public static final int BUTTON_SIZE_DP = 80;
    /**
     * The single-entry list handed to the photo viewer; both viewer listeners read its entry 0
     * when the media is sent.
     */
    ArrayList<Object> pendingMedia;
    /**
     * The file of the current photo or recording; set when a capture starts and cleared to null
     * once it is sent or discarded, which makes later viewer callbacks return early.
     */
    File outputFile;
    /**
     * capturing is true while takePicture is in flight; stopping is true from a shutter tap or the
     * time limit until the viewer closes or the capture fails, and blocks further taps and long
     * presses.
     */
    boolean capturing, stopping;
    /**
     * Set when a long press had to ask for the audio permission, so the next pauseCamera keeps the
     * camera and only resets the shutter.
     */
    boolean audioPermissionPending;
    /**
     * Recording limit in seconds; -1 means no limit, which is checked on every timer tick.
     */
    int maxVideoSeconds = -1;
    TextView timerText;
    int recordedSeconds;
    /**
     * Non-null only while the recording timer runs; cancelTimer clears it and updateTimer stops
     * rescheduling once it is null.
     */
    Runnable timerRunnable;

    /**
     * Holds the shutter, switch and flash buttons; its tag is 1 while the preview is being dragged
     * and null otherwise.
     */
    FrameLayout controlsLayout;

    /**
     * Set while the two flash icons swap places and cleared when that animation ends; further
     * flash taps are refused meanwhile.
     */
    private boolean switchingCamera;

    ShutterButton shutterButton;
    ImageView revertButton;
    boolean momentMode = false;

    /**
     * Two icons sharing one spot: one shows the current flash mode while the other stays hidden
     * until a tap slides it in with the next mode.
     */
    ImageView[] flashButtons = new ImageView[2];

    private boolean paused;

    /**
     * Whether a down event started the current gesture; moves and ups are ignored without it.
     */
    private boolean touchDown;

    /**
     * Reads the fragment's parent activity both for the preview and for the timer margin, so the
     * fragment must be attached here.
     */
    public CameraAlert(Context context, BaseFragment chatFragment2) {
        super(context, false);
        parentFragment = chatFragment2;
        // Starts controller initialisation if needed; initOrRequestCamera later registers a
        // listener for when start-up completes.
        if (!CameraController.getInstance().isCameraInitialized()) {
            CameraController.getInstance().initCamera();
        }
        NotificationCenter.getGlobalInstance().addObserver(this, NotificationCenter.cameraStateChanged);

        // Clears the sheet's default content so the preview created next is the first child and
        // stays below the timer and controls added after it.
        containerView.removeAllViews();

        createCameraView();

        timerText = new TextView(context);
        timerText.setBackgroundResource(R.drawable.system);
        // Darkens the background drawable by multiplying it with a translucent black.
        timerText.getBackground().setColorFilter(new PorterDuffColorFilter(0x66000000, PorterDuff.Mode.MULTIPLY));
        timerText.setTextSize(1, 15);
        timerText.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        // Invisible until a recording starts; isLongPressAllowed shows it and cancelTimer hides it
        // again.
        timerText.setAlpha(0.0f);
        timerText.setTextColor(0xffffffff);
        timerText.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(5), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
        int topMargin = getTimerTopMargin();
        containerView.addView(timerText, LayoutHelper.createFrame(-2, -2.0f, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, topMargin, 0, 0));

        // Places its children by hand around its own centre: the shutter in the middle, and the
        // switch and flash buttons on either side of it along the bar's long axis.
        controlsLayout = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                int x = getMeasuredWidth() / 2;
                int y = getMeasuredHeight() / 2;
                shutterButton.layout(x - shutterButton.getMeasuredWidth() / 2,
                        y - shutterButton.getMeasuredHeight() / 2,
                        x + shutterButton.getMeasuredWidth() / 2,
                        y + shutterButton.getMeasuredHeight() / 2);
                int cx;
                int cy;
                int dx;
                int dy;
                // A width of exactly dp(100) is the right-hand column that onLayoutChild makes
                // when the sheet is wider than tall, so the switch goes below the shutter and
                // flash above it; otherwise this is the bottom bar and they go right and left.
                // Example for a 1080 px bar: x = 540, so the switch centres at 810 + dp(17) and
                // flash at 270 - dp(17).
                if (getMeasuredWidth() == AndroidUtilities.dp(100)) {
                    cx = getMeasuredWidth() / 2;
                    cy = y + y / 2 + AndroidUtilities.dp(17);
                    dx = cx;
                    dy = y / 2 - AndroidUtilities.dp(17);
                } else {
                    cx = x + x / 2 + AndroidUtilities.dp(17);
                    cy = y;
                    dx = x / 2 - AndroidUtilities.dp(17);
                    dy = y;
                }
                revertButton.layout(cx - revertButton.getMeasuredWidth() / 2,
                        cy - revertButton.getMeasuredHeight() / 2,
                        cx + revertButton.getMeasuredWidth() / 2,
                        cy + revertButton.getMeasuredHeight() / 2);
                // Both flash icons get the same frame so the swap animation can slide one over the
                // other.
                for (int a = 0; a < 2; a++) {
                    flashButtons[a].layout(dx - flashButtons[a].getMeasuredWidth() / 2,
                            dy - flashButtons[a].getMeasuredHeight() / 2,
                            dx + flashButtons[a].getMeasuredWidth() / 2,
                            dy + flashButtons[a].getMeasuredHeight() / 2);
                }
            }
        };
        // Stays gone and transparent until the open animation ends.
        controlsLayout.setVisibility(View.GONE);
        controlsLayout.setAlpha(0.0f);
        containerView.addView(controlsLayout, LayoutHelper.createFrame(-1, 100, Gravity.LEFT | Gravity.BOTTOM));


        controlsLayout.addView(shutterButton = new ShutterButton(context), LayoutHelper.createFrame(84, 84, Gravity.CENTER));
        // ShutterListener handles taps, long presses and cancellation, working directly on this
        // sheet's capture fields.
        shutterButton.setDelegate(new ShutterListener(this, chatFragment2));

        revertButton = new ImageView(context);
        revertButton.setScaleType(ImageView.ScaleType.CENTER);
        controlsLayout.addView(revertButton, LayoutHelper.createFrame(48, 48, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        revertButton.setOnClickListener(v -> {
            // Switching is refused while a photo is being taken or before the preview has an
            // initialised session.
            if (capturing || cameraView == null || !cameraView.isInitialized()) {
                return;
            }
            cameraView.switchCamera();
            // Squeezes the icon to zero width in 100 ms, swaps the drawable for the new facing at
            // that point, then expands it back in another 100 ms.
            ObjectAnimator outAnimator = ObjectAnimator.ofFloat(revertButton, "scaleX", 0.0f).setDuration(100);
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    revertButton.setImageResource(cameraView.isFrontface() ? R.drawable.camera_revert1 : R.drawable.camera_revert2);
                    ObjectAnimator.ofFloat(revertButton, "scaleX", 1.0f).setDuration(100).start();
                }
            });
            outAnimator.start();
        });

        for (int a = 0; a < 2; a++) {
            flashButtons[a] = new ImageView(context);
            flashButtons[a].setScaleType(ImageView.ScaleType.CENTER);
            // Both start hidden; onCameraInit shows the first one once the session reports its
            // flash modes.
            flashButtons[a].setVisibility(View.INVISIBLE);
            controlsLayout.addView(flashButtons[a], LayoutHelper.createFrame(48, 48, Gravity.LEFT | Gravity.TOP));
            flashButtons[a].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Ignored while a swap is still animating, before the session is initialised,
                    // or while the preview is collapsed.
                    if (switchingCamera || cameraView == null || !cameraView.isInitialized() || !cameraOpened) {
                        return;
                    }

                    String newMode = cameraView.getCameraSession().getCurrentFlashMode();
                    String availableNext = cameraView.getCameraSession().getNextFlashMode();
                    // When the session offers only one mode, the next mode equals the current one
                    // and the tap does nothing.
                    if (newMode.equals(availableNext)) {
                        return;
                    }

                    cameraView.getCameraSession().setCurrentFlashMode(availableNext);
                    switchingCamera = true;
                    // The other icon becomes the incoming one, so the two icons alternate roles on
                    // every tap.
                    ImageView iconNext = flashButtons[0] == v ? flashButtons[1] : flashButtons[0];
                    iconNext.setVisibility(View.VISIBLE);
                    setFlashIcon(iconNext, availableNext);
                    AnimatorSet animatorSet = new AnimatorSet();
                    // Over 200 ms the tapped icon slides 48 dp down and fades out while the
                    // incoming one drops in from 48 dp above and fades in.
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(v, "translationY", 0, AndroidUtilities.dp(48)),
                            ObjectAnimator.ofFloat(iconNext, "translationY", -AndroidUtilities.dp(48), 0),
                            ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f),
                            ObjectAnimator.ofFloat(iconNext, "alpha", 0.0f, 1.0f));
                    animatorSet.setDuration(200);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            // The outgoing icon is hidden only after the animation, which also
                            // re-enables flash taps.
                            switchingCamera = false;
                            v.setVisibility(View.INVISIBLE);
                        }
                    });
                    animatorSet.start();
                }
            });
        }
    }

    /**
     * Sizes the collapsed preview to the real screen size with the current insets; an opened
     * preview is left to onMeasureChild.
     */
    private void updateLayout() {
        if (cameraView != null) {
            if (!cameraOpened) {
                // Clears any drag or start offset while collapsed.
                cameraView.setTranslationX(0);
                cameraView.setTranslationY(0);
            }
            int height;
            int width;
            width = AndroidUtilities.getRealScreenSize().x;
            height = AndroidUtilities.getRealScreenSize().y;
            if (!cameraOpened) {
                cameraView.setHorizontalInset(insetX);
                cameraView.setVerticalInset(insetY);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
                // The layout params are replaced only when the size actually changed, so repeated
                // calls do not request a relayout.
                if (layoutParams.height != height || layoutParams.width != width) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    cameraView.setLayoutParams(layoutParams);
                    // Applies the same params again on a later UI-thread pass, skipped if the
                    // preview was dropped in the meantime.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraView != null) {
                                cameraView.setLayoutParams(layoutParams);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * A larger top margin is used when the activity reports a display cutout, so the timer sits
     * lower on such screens.
     */
    private int getTimerTopMargin() {
        return DeviceUtils.hasDisplayCutout(parentFragment.getParentActivity()) ? 35 : 16;
    }

    /**
     * Runs the open transition: cameraOpenProgress goes from 0 to 1 while the preview, the
     * controls and the visible flash icon fade in over OPEN_ANIMATION_MS.
     */
    private void animateOpen() {
        if (cameraView == null) {
            return;
        }
        cameraStartPos[0] = AndroidUtilities.getRealScreenSize().x / 2 - AndroidUtilities.dp(50);
        cameraStartPos[1] = AndroidUtilities.getRealScreenSize().y / 2;
        insetX = AndroidUtilities.dp(30);
        insetY = AndroidUtilities.dp(30);

        // With both insets equal to dp(30), indices 1 and 2 come to 0, and index 0 sets the final
        // top margin to 0.
        startBounds[0] = 0;
        startBounds[1] = AndroidUtilities.dp(30) - insetX;
        startBounds[2] = AndroidUtilities.dp(30) - insetY;
        animatingOpen = true;
        ArrayList<Animator> animators = new ArrayList<>();
        // Drives setCameraOpenProgress through the property name, which is why that setter carries
        // @Keep.
        animators.add(ObjectAnimator.ofFloat(this, "cameraOpenProgress", 0.0f, 1.0f));
        animators.add(ObjectAnimator.ofFloat(controlsLayout, "alpha", 1.0f));
        cameraView.setAlpha(0.0f);
        animators.add(ObjectAnimator.ofFloat(cameraView, "alpha", 1.0f));
        // Only the first visible flash icon is faded in; the hidden one stays transparent.
        for (int i = 0; i < 2; i++) {
            if (flashButtons[i].getVisibility() == View.VISIBLE) {
                animators.add(ObjectAnimator.ofFloat(flashButtons[i], "alpha", 1.0f));
                break;
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        animatorSet.setDuration(OPEN_ANIMATION_MS);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On completion the sheet counts as opened: the controls become visible, the drag
                // marker tag is cleared and the delegate is told.
                animatingOpen = false;
                controlsLayout.setVisibility(View.VISIBLE);
                controlsLayout.setTag(null);
                cameraOpened = true;
                if (delegate != null) {
                    delegate.onCameraOpened();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Does nothing if a preview exists or the alert was released. On recreation the view goes in
     * at index 0, below the timer and controls.
     */
    private void createCameraView() {
        if (cameraView != null || parentFragment == null) {
            return;
        }
        // Built on the fragment's activity; the null check above keeps it to one preview at a
        // time.
        cameraView = new CameraView(parentFragment.getParentActivity(), false);

        if (containerView.getChildCount() == 0) {
            containerView.addView(cameraView);
        }
        else {
            containerView.addView(cameraView, 0);
        }

        cameraView.setDelegate(new CameraView.CameraViewListener() {
            @Override
            public void onCameraInit() {
                // A single flash mode leaves nothing to toggle, so both icons are hidden and
                // reset.
                if (cameraView.getCameraSession().getCurrentFlashMode().equals(cameraView.getCameraSession().getNextFlashMode())) {
                    for (int i = 0; i < 2; i++) {
                        flashButtons[i].setVisibility(View.INVISIBLE);
                        flashButtons[i].setAlpha(0.0f);
                        flashButtons[i].setTranslationY(0.0f);
                    }
                } else {
                    // Otherwise icon 0 shows the current mode; it is opaque only if the sheet is
                    // already open, because animateOpen fades it in otherwise.
                    setFlashIcon(flashButtons[0], cameraView.getCameraSession().getCurrentFlashMode());
                    for (int i = 0; i < 2; i++) {
                        flashButtons[i].setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
                        flashButtons[i].setAlpha(i == 0 && cameraOpened ? 1.0f : 0.0f);
                        // Clears the 48 dp offsets left by an earlier swap animation.
                        flashButtons[i].setTranslationY(0.0f);
                    }
                }
                revertButton.setImageResource(cameraView.isFrontface() ? R.drawable.camera_revert1 : R.drawable.camera_revert2);
                // The switch button is shown only when the device has a front camera.
                revertButton.setVisibility(cameraView.hasFrontFaceCamera() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onFocusChanged(boolean focusing) {

            }

            @Override
            public void onCameraCreated(Camera camera) {

            }
        });

    }

    /**
     * Treats every touch on the sheet as either a vertical drag of the opened preview or a tap to
     * focus, and always returns true so touches are consumed here.
     */
    private boolean handleTouch(final MotionEvent event) {
        if (!touchDown && (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)) {
            // No gesture starts while a photo is being taken, so the following moves and ups are
            // ignored as well.
            if (!capturing) {
                touchDown = true;
                touchTracking = true;
                touchStartY = event.getY();
            }
        } else if (touchTracking && touchDown && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - touchStartY;
            // A drag starts after 10 dp of vertical movement and only on an opened preview; the
            // tag of 1 marks it on the controls.
            if (!dragging && cameraOpened && Math.abs(dy) > AndroidUtilities.dp(10)) {
                dragging = true;
                controlsLayout.setTag(1);
            }
            if (dragging && cameraView != null) {
                // The preview follows the finger, and the controls fade as it moves away.
                cameraView.setTranslationY(dy);
                // Example: preview height 2000 px and finger 500 px from its start gives alpha 1 -
                // 500 / 1000 = 0.5; at 1000 px or more the alpha stays 0.
                float alpha = Math.max(0.0f, 1.0f - Math.abs(dy) / (cameraView.getMeasuredHeight() / 2.0f));
                controlsLayout.setAlpha(alpha);
                for (int i = 0; i < 2; i++) {
                    flashButtons[i].setAlpha(flashButtons[i].getVisibility() == View.VISIBLE ? alpha : 0.0f);
                }
            }
        } else if (touchDown && (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getActionMasked() == MotionEvent.ACTION_UP)) {
            touchDown = false;
            if (dragging) {
                dragging = false;
                if (cameraView != null) {
                    // Releasing beyond a sixth of the height (more than about 333 px for 2000 px)
                    // collapses the preview; otherwise it springs back and the controls return to
                    // full opacity in 250 ms.
                    if (Math.abs(cameraView.getTranslationY()) > cameraView.getMeasuredHeight() / 6.0f) {
                        collapseCamera(true);
                    } else {
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.playTogether(
                                ObjectAnimator.ofFloat(cameraView, "translationY", 0),
                                ObjectAnimator.ofFloat(controlsLayout, "alpha", 1.0f),
                                ObjectAnimator.ofFloat(flashButtons[0], "alpha", 1.0f),
                                ObjectAnimator.ofFloat(flashButtons[1], "alpha", 1.0f));
                        animatorSet.setDuration(250);
                        animatorSet.setInterpolator(interpolator);
                        animatorSet.start();
                        controlsLayout.setTag(null);
                    }
                }
            } else {
                // A touch that ends without a drag focuses the camera at the finger, converted
                // from screen coordinates to the preview's own.
                if (cameraView != null) {
                    cameraView.getLocationOnScreen(screenLocation);
                    final float x = event.getRawX() - screenLocation[0];
                    final float y = event.getRawY() - screenLocation[1];
                    cameraView.focusToPoint((int) x, (int) y);
                }
            }
        }
        return true;
    }

    /**
     * Replaces the preview with a fresh one and marks the sheet opened; after releaseCamera no new
     * preview is made and the flag stays as it was.
     */
    final void recreateCamera() {
        containerView.removeView(cameraView);
        cameraView = null;
        createCameraView();
        markCameraOpened();
    }

    /**
     * Ends the recording timer and restores the controls that were hidden for recording; does
     * nothing after releaseCamera.
     */
    final void cancelTimer() {
        if (parentFragment == null) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            flashButtons[i].setAlpha(1.0f);
        }
        revertButton.setAlpha(1.0f);
        timerText.setAlpha(0.0f);
        // Removing the pending tick and clearing the runnable together stop updateTimer from
        // scheduling another one.
        AndroidUtilities.cancelRunOnUIThread(timerRunnable);
        timerRunnable = null;
        // Pairs with the orientation lock taken when a recording starts.
        AndroidUtilities.unlockOrientation(parentFragment.getParentActivity());
    }

    /**
     * Mode names other than on, off and auto leave the icon unchanged.
     */
    private void setFlashIcon(ImageView iconView, String flashMode) {
        switch (flashMode) {
            case "on":
                iconView.setImageResource(R.drawable.flash_on);
                break;
            case "off":
                iconView.setImageResource(R.drawable.flash_off);
                break;
            case "auto":
                iconView.setImageResource(R.drawable.flash_auto);
                break;
        }
    }

    /**
     * Checks camera availability and permissions, then starts the controller; with request true
     * missing permissions are asked for, otherwise the call only records that the camera is not
     * ready.
     */
    public void initOrRequestCamera(boolean request) {
        if (parentFragment == null) {
            return;
        }
        if (!MediaController.getInstance().isCameraAvailable()) {
            cameraReady = false;
        }
        else {
            if (parentFragment.getParentActivity() == null) {
                return;
            }
            String[] permissions = AndroidUtilities.getMissingPermissions(parentFragment.getParentActivity());
            // The camera permission is checked on its own, apart from the list from
            // getMissingPermissions.
            boolean cameraDenied = parentFragment.getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
            boolean permissionsOk = permissions.length <= 0 && !cameraDenied;

            if (!permissionsOk) {
                if (request) {
                    // Builds one request array with the camera permission appended last; for
                    // example two missing permissions plus a denied camera give three entries,
                    // with the camera at index 2.
                    int count = permissions.length + (cameraDenied ? 1 : 0);
                    String[] result = new String[count];
                    for (int i = 0; i < permissions.length; i++) {
                        result[i] = permissions[i];
                    }
                    if (cameraDenied) {
                        result[result.length - 1] = Manifest.permission.CAMERA;
                    }
                    parentFragment.getParentActivity().requestPermissions(result, 17);
                }
                cameraReady = false;
            }
            else {
                // Registers for the end of controller start-up: success recreates the preview, and
                // a denial tells the delegate and closes the sheet on the UI thread.
                CameraController.getInstance().addInitListener(new CameraController.CameraControllerCallback() {
                    @Override
                    public void onInitialized() {
                        Log.d(TAG, "Camera inited");
                        recreateCamera();
                    }

                    @Override
                    public void onPermissionDenied() {
                        Log.d(TAG, "No Camera permission");
                        if (delegate != null) {
                            delegate.onPermissionDenied();
                        }
                        try {
                            parentFragment.getParentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                });
                CameraController.getInstance().initCamera();
                // Read right after the init call, so it is true only if the controller already
                // reports the camera initialised at that moment.
                cameraReady = CameraController.getInstance().isCameraInitialized();
            }
        }
        // A showing sheet whose preview is not open gets a fresh preview at once, which also marks
        // it opened.
        if (isShowing() && parentFragment != null && !cameraOpened) {
            recreateCamera();
        }
        updateLayout();
    }

    /**
     * Closes the preview back to its small state, either fading it out over 200 ms or jumping
     * straight to progress 0; refused while a photo is being taken.
     */
    public void collapseCamera(boolean animated) {
        if (capturing || cameraView == null) {
            return;
        }
        startBounds[1] = AndroidUtilities.dp(30) - insetX;
        startBounds[2] = AndroidUtilities.dp(30) - insetY;
        if (animated) {
            startBounds[1] = AndroidUtilities.dp(30) - insetX;
            startBounds[2] = AndroidUtilities.dp(30) - insetY;
            // Moves the drag offset from the translation into the top margin, so the preview does
            // not jump when the translation is reset, and records it as the margin for progress 1.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
            startBounds[0] = layoutParams.topMargin = (int) cameraView.getTranslationY();
            cameraView.setLayoutParams(layoutParams);
            cameraView.setTranslationY(0);
            // Marks the animation so dismiss is ignored and measuring does not force full size
            // until it ends.
            animatingOpen = true;
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(cameraView, "alpha", 1.0f, 0.0f));
            animators.add(ObjectAnimator.ofFloat(controlsLayout, "alpha", 0.0f));
            for (int i = 0; i < 2; i++) {
                if (flashButtons[i].getVisibility() == View.VISIBLE) {
                    animators.add(ObjectAnimator.ofFloat(flashButtons[i], "alpha", 0.0f));
                    break;
                }
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.setDuration(200);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only at the end does the sheet count as closed; the controls are hidden
                    // then.
                    animatingOpen = false;
                    cameraOpened = false;
                    if (controlsLayout != null) {
                        controlsLayout.setVisibility(View.GONE);
                    }
                    if (cameraView != null) {
                        cameraView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                }
            });
            animatorSet.start();
        } else {
            // Progress 0 puts the preview straight back at its start translation and insets with
            // zero margins.
            startBounds[0] = 0;
            setCameraOpenProgress(0.0f);
            for (int i = 0; i < 2; i++) {
                if (flashButtons[i].getVisibility() == View.VISIBLE) {
                    flashButtons[i].setAlpha(0.0f);
                    break;
                }
            }
            cameraOpened = false;
            cameraView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void openCamera() {
        if (cameraView == null) {
            return;
        }
        animateOpen();
    }

    /**
     * Destroys the preview's camera, hiding the view when hideCamera is true; nothing happens
     * unless the last init found the camera ready.
     */
    public void stopCameraRecording(boolean hideCamera) {
        if (!cameraReady || cameraView == null) {
            return;
        }
        cameraView.destroy(hideCamera, null);
    }

    /**
     * Unregisters from camera-state notifications and drops the fragment and preview; afterwards
     * cancelTimer, createCameraView, initOrRequestCamera and the viewers' send callbacks return
     * early.
     */
    public void releaseCamera() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.cameraStateChanged);
        parentFragment = null;
        cameraView = null;
    }

    /**
     * Stops a running recording, collapses the preview without animation and destroys the camera.
     */
    public void pauseCamera() {
        if (shutterButton == null) {
            return;
        }
        // A pause that follows the audio permission request keeps the camera; only the shutter is
        // reset and the flag cleared.
        if (!audioPermissionPending) {
            if (cameraView != null && shutterButton.getState() == ShutterButton.ShutterState.RECORDING) {
                cancelTimer();
                CameraController.getInstance().stopVideoRecording(cameraView.getCameraSession(), false);
                shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
            }
            if (cameraOpened) {
                collapseCamera(false);
            }
            stopCameraRecording(true);
        }
        else {
            if (cameraView != null && shutterButton.getState() == ShutterButton.ShutterState.RECORDING) {
                shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
            }
            audioPermissionPending = false;
        }
        paused = true;
    }

    /**
     * Restores the backdrop's opacity and, if the sheet is still showing, re-checks the camera
     * without asking for permissions again.
     */
    public void resumeCamera() {
        backDrawable.setAlpha(255);
        paused = false;
        if (!this.isShowing() || this.isDismissed()) {
            return;
        }
        initOrRequestCamera(false);
    }

    public void markCameraOpened() {
        if(cameraView == null)
            return;
        cameraOpened = true;
    }

    public void setCanRecord(boolean value) {
        canRecord = value;
    }

    public void setDelegate(CameraAlertDelegate value) {
        delegate = value;
    }

    public void setMaxVideoDuration(int value) {
        maxVideoSeconds = value;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Any camera-state change re-runs the check without asking for permissions.
        if (id == NotificationCenter.cameraStateChanged) {
            initOrRequestCamera(false);
        }
    }

    @Override
    public void dismiss() {
        // Ignored during the open or collapse animation; otherwise starts the animated collapse,
        // destroys the camera and closes the sheet.
        if (animatingOpen) {
            return;
        }
        collapseCamera(true);
        stopCameraRecording(true);
        super.dismiss();
    }

    public void setMomentMode (boolean moment) {
        momentMode = moment;
    }

    @Override
    protected boolean onInterceptTouchEvent(final MotionEvent event) {
        // Every touch goes through handleTouch, which always intercepts it.
        return handleTouch(event);
    }

    @Override
    protected boolean onLayoutChild(final View child, final int l, final int t, final int r, final int b) {
        // Narrower than tall means portrait: the controls become a 100 dp bottom band; otherwise a
        // 100 dp column on the right, which the controls' own layout detects by its width.
        final int width = r - l;
        final int height = b - t;
        final boolean verticalVideo = width < height;
        if (child == controlsLayout) {
            if (verticalVideo) {
                controlsLayout.layout(0, b - AndroidUtilities.dp(100), width, b);
            } else {
                controlsLayout.layout(r - AndroidUtilities.dp(100), 0, r, height);
            }
            return true;
        } else if (child == flashButtons[0] || child == flashButtons[1]) {
            if (verticalVideo) {
                c2_2.a(child, AndroidUtilities.dp(10), r - child.getMeasuredWidth() - AndroidUtilities.dp(8), AndroidUtilities.dp(10), r - AndroidUtilities.dp(8));
            } else {
                c2_2.a(child, AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10), AndroidUtilities.dp(8) + child.getMeasuredWidth());
            }
            return true;
        }
        // Any other child gets the sheet's default layout.
        return false;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // While the preview is open, both volume keys act as a shutter tap and are consumed.
        if (cameraOpened && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            shutterButton.getDelegate().onShutterClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean onMeasureChild(final View child, final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        final boolean verticalVideo = width < height;
        // Only an opened, settled preview is forced to the full size; during animations and while
        // collapsed, returning false leaves it to default measuring with the size set by
        // setCameraOpenProgress or updateLayout.
        if (child == cameraView) {
            if (cameraOpened && !animatingOpen) {
                child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                return true;
            }
        } else if (child == controlsLayout) {
            // Measures the same 100 dp band or column that onLayoutChild places.
            if (verticalVideo) {
                controlsLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(100), View.MeasureSpec.EXACTLY));
            } else {
                controlsLayout.measure(View.MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(100), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean fillsScreen() {
        return true;
    }

    /**
     * Target of the cameraOpenProgress animation: 0 puts the preview at its start translation with
     * full insets, 1 at full size with zero insets, and values in between move margins and insets
     * linearly.
     */
    @Keep
    public void setCameraOpenProgress(float value) {
        if (cameraView == null) {
            return;
        }
        openProgress = value;
        FileLog.d("CameraOpenProgress cameraOpenProgress:" + openProgress);
        float left = startBounds[1];
        float top = startBounds[2];
        float right;
        float bottom;
        boolean verticalVideo = AndroidUtilities.displaySize.x < AndroidUtilities.displaySize.y;
        if (verticalVideo) {
            right = containerView.getWidth();
            bottom = containerView.getHeight();
        } else {
            right = containerView.getWidth();
            bottom = containerView.getHeight();
        }

        // At 0 the start position is carried by translation; any other value clears the
        // translation so the margins carry the motion.
        if (value == 0) {
            cameraView.setHorizontalInset(insetX);
            cameraView.setVerticalInset(insetY);
            cameraView.setTranslationX(cameraStartPos[0]);
            cameraView.setTranslationY(cameraStartPos[1]);
        } else if (cameraView.getTranslationX() != 0 || cameraView.getTranslationY() != 0) {
            cameraView.setTranslationX(0);
            cameraView.setTranslationY(0);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cameraView.getLayoutParams();
        layoutParams.width = (int) d_2.a(right, left, value, left);
        layoutParams.height = (int) d_2.a(bottom, top, value, top);
        // Example with cameraStartPos (440, 1200), startBounds[0] = 0 and value 0.5: left margin
        // 220, top margin 600 and each inset half of dp(30); at 1 they reach 0, startBounds[0] and
        // 0.
        if (value != 0) {
            cameraView.setHorizontalInset((int) (insetX * (1.0f - value)));
            cameraView.setVerticalInset((int) (insetY * (1.0f - value)));
            layoutParams.leftMargin = (int) (cameraStartPos[0] * (1.0f - value));
            layoutParams.topMargin = (int) (startBounds[0] + (cameraStartPos[1] - startBounds[0]) * (1.0f - value));
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
        }
        cameraView.setLayoutParams(layoutParams);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected boolean isDimmingEnabled() {
        return false;
    }

    @Override
    protected boolean canSwipeToDismiss() {
        // Swipe-to-dismiss works only while collapsed; an open preview uses its own drag gesture
        // instead.
        return !cameraOpened;
    }

    @Override
    public void onTabChanged(int id) {
        super.onTabChanged(id);
        // Destroys the camera on every tab change, hiding the view unless the new tab id is 0 or
        // 2.
        stopCameraRecording(id != 0 && id != 2);
    }
}
