/*
 * Full-screen camera screen for taking one photo or one video. createView inflates the layout,
 * starts the camera and wires the cancel, switch-camera and shutter controls. ShutterListener and
 * its helper classes drive capture through the package-private fields below. The camera becomes
 * ready either at once or later through the cameraInitied notification, observed from
 * onFragmentCreate to onFragmentDestroy. Results leave through global notifications posted by the
 * viewer callbacks, which then finish the fragment.
 */
package org.normebex.ui.moment.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.normebex.messenger.camera.CameraController;
import org.normebex.messenger.camera.CameraView;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.ShutterButton;

import app.messenger.android.client.R;

public class VideoAndPictureFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private static final String TAG = "VideoAndPictureActivity";
    private View rootView;

    CameraView cameraView;
    TextView cancelButton, timerView;
    ImageView revertButton;

    ShutterButton shutterButton;
    /**
     * File of the capture in progress or awaiting send; ShutterListener creates it, and the viewer
     * callbacks delete or null it on close or send.
     */
    File outputFile;
    /**
     * Set by getThumbBitmap for a recorded video and required by its onMediaSent.
     */
    Bitmap thumbnail;
    /**
     * Seconds counted by TimerTick; reset to 0 for each recording and posted with the video.
     */
    int elapsedSeconds;
    /**
     * The current TimerTick; resetRecordingState cancels and nulls it, which also ends the tick
     * chain.
     */
    Runnable timerRunnable;

    /**
     * Holds the single entry for the last capture, built by PhotoTakenTask or RecordCallback and
     * passed to the viewer.
     */
    ArrayList<Object> mediaList;

    /**
     * `stopping` is set when a capture ends and cleared only by the viewer's onViewerClosed or a failed
     * viewer open. `busy` is true while takePicture is pending. `hasPhoto` blocks video recording.
     */
    boolean cameraReady, cameraShown,
            busy, hasPhoto,
            stopping;

    private void initCamera() {
        // The request uses code 17, which onRequestPermissionsResultFragment answers by calling
        // this method again.
        if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.CAMERA}, 17);
            cameraReady = false;
        } else {
            CameraController.getInstance().initCamera();
            // If this is false, cameraReady is set later by the cameraInitied notification.
            cameraReady = CameraController.getInstance().isCameraInitialized();
        }
    }

    /**
     * Shared by manual, automatic and cancelled stops and by onFragmentDestroy. It stops the
     * clock, shows the top buttons, hides the timer and releases the orientation lock taken when
     * recording started.
     */
    final void resetRecordingState() {
        AndroidUtilities.cancelRunOnUIThread(timerRunnable);
        timerRunnable = null;

        revertButton.setAlpha(1.0f);
        cancelButton.setAlpha(1.0f);
        timerView.setAlpha(0.0f);
        AndroidUtilities.unlockOrientation(getParentActivity());
    }

    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.cameraInitied);
        PhotoViewer.getInstance().setCameraActive(true);
        BaseBundle bundle = getArguments();
        // When hasPhoto is true, ShutterListener refuses long presses, so only photos can be
        // taken.
        if (bundle != null)
            hasPhoto = bundle.getBoolean("hasPhoto");
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        PhotoViewer.getInstance().setCameraActive(false);

        // A recording still running is stopped as a normal stop, which also releases the clock and
        // the orientation lock.
        if (shutterButton.getState() == ShutterButton.ShutterState.RECORDING) {
            resetRecordingState();

            CameraController.getInstance().stopVideoRecording(cameraView.getCameraSession(), false);
            shutterButton.setState(ShutterButton.ShutterState.DEFAULT, true);
        }

        cameraView.setVisibility(View.GONE);
        cameraView.destroy(true, null);

        getNotificationCenter().removeObserver(this, NotificationCenter.cameraInitied);
    }

    @Override
    public View createView(Context context) {
        // Runs before the isCameraInitialized check below. If init has not finished yet, the preview
        // is shown later by the cameraInitied notification.
        initCamera();
        actionBar.setShown(false);

        rootView = LayoutInflater.from(context).inflate(R.layout.activity_video_and_picture, null);
        fragmentView = rootView;

        cameraView = rootView.findViewById(R.id.camera);
        // Otherwise the view stays as inflated until didReceivedNotification shows it.
        if (CameraController.getInstance().isCameraInitialized()) {
            cameraView.setVisibility(View.VISIBLE);
            cameraShown = true;
        }

        cancelButton = rootView.findViewById(R.id.cancle);
        cancelButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cancelButton.getLayoutParams();
        // A top margin of statusBarHeight keeps the button below the status bar; the revert button
        // gets the same.
        layoutParams.setMargins(0, AndroidUtilities.statusBarHeight, 0, 0);
        cancelButton.setLayoutParams(layoutParams);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });

        revertButton = rootView.findViewById(R.id.revert);
        layoutParams = (FrameLayout.LayoutParams) revertButton.getLayoutParams();
        layoutParams.setMargins(0, AndroidUtilities.statusBarHeight, 0, 0);
        revertButton.setLayoutParams(layoutParams);
        revertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching is ignored while a photo is pending or before the camera is ready.
                if (busy || cameraView == null || !cameraView.isInitialized() || !cameraReady) {
                    return;
                }

                cameraView.switchCamera();
                // Flip effect: scale X to 0 over 100 ms, swap the icon for the new facing, then
                // scale back to 1.
                ObjectAnimator animator = ObjectAnimator.ofFloat(revertButton, "scaleX", 0).setDuration(100);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        revertButton.setImageResource(cameraView.isFrontface() ? R.drawable.camera_revert1 : R.drawable.camera_revert2);
                        ObjectAnimator.ofFloat(revertButton, "scaleX", 1).setDuration(100).start();
                    }
                });
                animator.start();
            }
        });

        timerView = rootView.findViewById(org.litepal.R.id.time);
        // Rounded background with radius 4 in semi-transparent black (alpha 0x7f).
        timerView.setBackgroundDrawable(Theme.createRoundRectDrawable(4, 0x7f000000));
        timerView.setPadding(AndroidUtilities.dp(2), AndroidUtilities.dp(1), AndroidUtilities.dp(2), AndroidUtilities.dp(1));

        shutterButton = rootView.findViewById(R.id.shutter);
        // The delegate holds this fragment and reaches all capture state through it.
        shutterButton.setDelegate(new ShutterListener(this));
        return rootView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.cameraInitied) {
            Log.d(TAG, "cameraInitied");
            // Shows the preview and enables capture once initialization finishes, whether it
            // follows createView or a permission grant.
            cameraView.setVisibility(View.VISIBLE);
            cameraShown = true;
            cameraReady = true;
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        // Only the camera request, code 17, is acted on; ShutterListener's microphone request,
        // code 21, has no follow-up here.
        if (requestCode == 17 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initCamera();
        }
    }

    @TargetApi(16)
    public void hideCameraPreview(boolean animated) {
        // Does nothing while a photo is pending; the viewer callbacks call this with false after a
        // send to hide the preview.
        if (busy) return;
        if (cameraView != null && !animated) {
            cameraShown = false;
            cameraView.setVisibility(View.GONE);
            cameraView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }


}
