/*
 * Drives the moment capture screen, reached from Settings, under Robolectric. A back camera is
 * registered with ShadowCamera, and camera and audio permissions are granted. Before each test the
 * user signs up, opens the screen and waits until VideoAndPictureFragment is on top and shows a
 * CameraView. A quick shutter press takes a photo and a held one records. sendFromTheViewer taps
 * the viewer's Send while listening for photoTaken and videoRecorded on the global
 * NotificationCenter, and posted collects what arrives. Other tests cover granting the camera
 * late, leaving before the camera controller exists, switching camera while recording, and the
 * camera's height and the Cancel hit area.
 */
package org.normebex.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.NotificationCenter;
import org.normebex.server.SignedIn;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.components.ShutterButton;
import org.normebex.ui.moment.ui.VideoAndPictureFragment;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Capturing a moment's photo or video, opened from the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class MomentCaptureTest extends ScreenTestBase {
    /**
     * Decor view of the launch activity, the root for every view lookup.
     */
    View screen;
    /**
     * Each entry is the notification id followed by its argument array.
     */
    final List<Object[]> posted = new ArrayList<>();
    final NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> posted.add(new Object[]{id, args});

    @Before
    public void signedInWithACamera() {
        SignedIn.signUp();
        // Registers one back-facing camera as id 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen = activity.getWindow().getDecorView();
        tap(text("Settings"));
        tap(text("Moments New"));
        // The fragment coming on top does not mean its CameraView exists yet, so that is polled
        // for separately.
        waitWhileTimePasses(() -> last() instanceof VideoAndPictureFragment);
        waitWhileTimePasses(() -> !find(screen, org.normebex.messenger.camera.CameraView.class).isEmpty());
    }

    private ShutterButton shutter() {
        // The first ShutterButton found on screen.
        return find(screen, ShutterButton.class).get(0);
    }

    private void sendFromTheViewer() {
        // Send appears in the viewer once the capture is done.
        waitWhileTimePasses(() -> shown().contains("Send"));
        List<TextView> sends = find(screen, TextView.class);
        // Keeps only the views labelled Send, and the last one found is tapped.
        sends.removeIf(v -> !v.getText().toString().equals("Send"));
        // Observers are added just before the tap, so only this send is recorded.
        NotificationCenter.getGlobalInstance().addObserver(observer, NotificationCenter.photoTaken);
        NotificationCenter.getGlobalInstance().addObserver(observer, NotificationCenter.videoRecorded);
        try {
            tap(sends.get(sends.size() - 1));
            waitWhileTimePasses(() -> !posted.isEmpty());
        } finally {
            // Removed in finally so a failed wait leaves no observer on the global center for
            // later tests.
            NotificationCenter.getGlobalInstance().removeObserver(observer, NotificationCenter.photoTaken);
            NotificationCenter.getGlobalInstance().removeObserver(observer, NotificationCenter.videoRecorded);
        }
        // Sending closes the capture screen.
        assertFalse(last() instanceof VideoAndPictureFragment);
    }

    @Test
    public void aTapTakesAPhotoAndSendHandsItOn() {
        int self = org.normebex.server.TestServer.get().state.userId(org.normebex.messenger.UserConfig.selectedAccount);
        // Moment count before the photo, so exactly one new moment can be checked.
        int before = org.normebex.server.MomentHandlers.moments(org.normebex.server.TestServer.get().state, self).size();
        // Down then up with no wait in between is a tap, which takes a photo.
        touch(shutter(), MotionEvent.ACTION_DOWN);
        touch(shutter(), MotionEvent.ACTION_UP);
        sendFromTheViewer();
        // the photo is posted as the user's moment, which the server keeps
        waitWhileTimePasses(() -> org.normebex.server.MomentHandlers.moments(org.normebex.server.TestServer.get().state, self).size() == before + 1);
        assertEquals(NotificationCenter.photoTaken, posted.get(0)[0]);
        // The first argument is the path of the photo file, which must exist.
        assertTrue(new File((String) ((Object[]) posted.get(0)[1])[0]).exists());
    }

    @Test
    public void grantingTheCameraWhenAskedStillTakesAPhoto() {
        // Leaves the screen first, so it reopens with the camera denied.
        tap(text("Cancel"));
        waitWhileTimePasses(() -> !(last() instanceof VideoAndPictureFragment));
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(text("Moments New"));
        waitWhileTimePasses(() -> last() instanceof VideoAndPictureFragment);
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the permission result the system dialog would, granting the camera to the
        // activity.
        activity.onRequestPermissionsResult(17, new String[]{Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        touch(shutter(), MotionEvent.ACTION_DOWN);
        touch(shutter(), MotionEvent.ACTION_UP);
        waitWhileTimePasses(() -> shown().contains("Send"));
    }

    @Test
    public void aScreenLeftBeforeTheCamerasAreFoundHoldsNoCamera() throws Exception {
        tap(text("Cancel"));
        waitWhileTimePasses(() -> !(last() instanceof VideoAndPictureFragment));
        // the app as it starts: the cameras not looked for yet
        java.lang.reflect.Field instance = org.normebex.messenger.camera.CameraController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(text("Moments New"));
        waitWhileTimePasses(() -> last() instanceof VideoAndPictureFragment);
        // Keeps the CameraView of the screen opened without the permission.
        org.normebex.messenger.camera.CameraView left = find(screen, org.normebex.messenger.camera.CameraView.class).get(0);
        tap(text("Cancel"));
        waitWhileTimePasses(() -> !(last() instanceof VideoAndPictureFragment));
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(text("Moments New"));
        // The second screen's CameraView must finish initializing before the first one is checked.
        waitWhileTimePasses(() -> last() instanceof VideoAndPictureFragment && find(screen, org.normebex.messenger.camera.CameraView.class).get(0).isInitialized());
        // The screen left early must hold no camera session.
        assertNull(left.getCameraSession());
    }

    @Test
    public void aLongPressRecordsATimedVideoAndSendHandsItOn() throws Exception {
        startRecording();
        // 2100 ms of looper time is enough for the timer to show 00:02.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(shown().contains("00:02"));
        touch(shutter(), MotionEvent.ACTION_UP);
        sendFromTheViewer();
        Object[] args = (Object[]) posted.get(0)[1];
        assertEquals(NotificationCenter.videoRecorded, posted.get(0)[0]);
        // The third argument must be at least 2, matching the two seconds recorded.
        assertTrue(((Integer) args[2]) >= 2);
    }

    @Test
    public void switchingTheCameraWhileRecordingEndsTheVideoAndOffersIt() throws Exception {
        startRecording();
        List<android.widget.ImageView> buttons = find(screen, android.widget.ImageView.class);
        // Keeps only clickable ImageViews. The first of them is the button tapped while recording.
        buttons.removeIf(b -> !b.hasOnClickListeners());
        tap(buttons.get(0));
        waitWhileTimePasses(() -> shown().contains("Send"));
    }

    /** Holds the shutter until it records, and writes the camera's frames as the recorder does. */
    private void startRecording() throws Exception {
        touch(shutter(), MotionEvent.ACTION_DOWN);
        // Holding the shutter 900 ms turns the press into recording.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(ShutterButton.ShutterState.RECORDING, shutter().getState());
        // the camera's frames, as the recorder writes them
        java.lang.reflect.Field output = VideoAndPictureFragment.class.getDeclaredField("outputFile");
        output.setAccessible(true);
        java.nio.file.Files.write(((File) output.get(last())).toPath(), new byte[64]);
    }

    @Test
    public void theCameraFillsTheScreenAndCancelTappedWhereItShowsCloses() {
        View camera = find(screen, org.normebex.messenger.camera.CameraView.class).get(0);
        // The camera's height must equal that of the action bar layout.
        assertEquals(activity.getActionBarLayout().getHeight(), camera.getHeight());
        TextView cancel = text("Cancel");
        int[] at = new int[2];
        // Window coordinates of Cancel, taken so the touch can be sent to the root at its centre.
        cancel.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        float x = at[0] + cancel.getWidth() / 2f;
        float y = at[1] + cancel.getHeight() / 2f;
        // Dispatched to the decor view, so the touch reaches whichever view is on top at that
        // spot.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitWhileTimePasses(() -> !(last() instanceof VideoAndPictureFragment));
    }

    void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches 5 pixels in from the view's corner, in the view's own coordinates.
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch, and the looper is idled so that work posted by the
        // touch runs.
        event.recycle();
        ShadowLooper.idleMainLooper();
    }
}
