/*
 * These tests drive the app under Robolectric from launch through a chat, its header and the
 * user's profile to their moments, with users, messages and moments seeded straight into the
 * server state by ChatHandlers and MomentHandlers. momentOf must run before openMoments, because
 * openMoments sets up a new LaunchActivity that reads what was seeded. The key that momentOf
 * answers names the file under the files directory's "moments" folder. The audio and video tests
 * register ShadowMediaPlayer media info for that path, so playback runs on the shadow's clock. The
 * tests cover, in turn, the picture shown full screen, the audio's play, pause and seek, and the
 * video closed by a drag down.
 */
package org.normebex.ui.moment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.server.ChatHandlers;
import org.normebex.server.MomentHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.chat.ChatTestBase;
import org.normebex.ui.chat.UserProfileActivity;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.moment.componets.MultiImageView;
import org.normebex.ui.moment.messenger.video.VideoShowView;
import org.normebex.ui.moment.ui.MomentAudioView;
import org.normebex.ui.moment.ui.SmoothImageView;
import org.normebex.ui.moment.ui.UserMomentsActivity;
import org.normebex.ui.moment.view.AudioPlayView_V2;
import org.normebex.ui.moment.view.likeView.MomentMediaView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A user's moments, kept by the server, seen from the user's profile: the strip, then the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1400dp")
public class MomentJobsTest extends ChatTestBase {

    /** A user the account has chatted with, whose moment (with one file) the server keeps; answers the file's key. */
    String momentOf(int id, String first, String last, String text, JsonObject file) {
        TLRPC.User peer = new TLRPC.User();
        peer.id = id;
        peer.first_name = first;
        peer.last_name = last;
        // The message from the user to SELF gives the account a chat with this user, which
        // openMoments later finds by the user's name.
        ChatHandlers.addUser(state, peer);
        ChatHandlers.addMessage(state, peer.id, SELF, "Hello");
        JsonArray files = new JsonArray();
        files.add(file);
        // post answers a JSON object whose "files" array follows the array sent; with one file
        // added, entry 0 is that file and its fileKey is returned.
        return MomentHandlers.post(state, peer.id, text, files).getAsJsonArray("files").get(0).getAsJsonObject().get("fileKey").getAsString();
    }

    /** From the start: the chat with the user, its header, then the profile's moments row. */
    void openMoments(String name) {
        // The activity is built here, after seeding, so the chat list it loads already holds the
        // seeded user.
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text(name));
        waitFor(() -> last() instanceof ChatFragment2);
        // Tapping the chat header's title leads to the user's profile.
        tap(last().actionBar.getTitleView());
        waitFor(() -> last() instanceof UserProfileActivity);
        tapRow(text("Moments New"));
        waitFor(() -> last() instanceof UserMomentsActivity);
    }

    @Test
    public void aUsersMomentsShowFromTheProfileAsAStripThenAGrid() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject file = new JsonObject();
        file.addProperty("name", "sea.png");
        file.addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        momentOf(2301, "Mia", "Moss", "At the sea", file);

        openMoments("Mia Moss");
        BaseFragment list = last();
        text("At the sea");
        waitFor(() -> !find(MomentMediaView.class).isEmpty());
        BackupImageView thumb = (BackupImageView) find(MomentMediaView.class).get(0).getChildAt(0);
        thumb.performClick();
        // The grid is a second UserMomentsActivity pushed over the strip, so comparing with list
        // waits for the new one rather than the one already on top.
        waitFor(() -> last() instanceof UserMomentsActivity && last() != list);
        text("At the sea");
        // The MultiImageView can exist before its image views are filled in, so the wait also
        // requires at least one image view before index 0 is read.
        waitFor(() -> !find(MultiImageView.class).isEmpty() && !find(MultiImageView.class).get(0).getImageViews().isEmpty());
        // a tap on the grid's image shows the picture full screen
        find(MultiImageView.class).get(0).getImageViews().get(0).performClick();
        // The full-screen picture shows in a dialog, found through Robolectric's record of the
        // latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        List<View> shown = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
        SmoothImageView still = (SmoothImageView) shown.stream().filter(v -> v instanceof SmoothImageView).findFirst().get();
        // A non-null drawable means the picture has been loaded into the full-screen view.
        waitFor(() -> still.getDrawable() != null);
    }

    /** A finger at x px from the view's left, half way down, given to its window. */
    void finger(View view, int action, float x) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // The point is in window coordinates: the view's top-left plus x across and half its
        // height down. For a view at (0, 300) that is 100 px tall, x = 20 gives (20, 350). The
        // event goes to the root view, so it travels the normal path through the parents.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + x, at[1] + view.getHeight() / 2f, 0));
        // Runs the main-thread work the touch posted before the caller reads the result.
        ShadowLooper.idleMainLooper();
    }

    /** Plays on for a while (the clock of the main thread) and answers the played part. */
    float playOn(MomentAudioView audio, int ms) {
        // Advancing the main looper by ms lets the shadow player and the view's progress updates
        // move on before getProgress is read.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        return audio.getProgress();
    }

    @Test
    public void aMomentsAudioPlaysPausesAndSeeksByDraggingThePlayhead() {
        JsonObject file = new JsonObject();
        file.addProperty("name", "song.m4a");
        file.addProperty("data", Base64.getEncoder().encodeToString(new byte[]{1, 2, 3}));
        // The duration of "10" matches the 10000 ms given to the shadow player below.
        file.addProperty("duration", "10");
        String key = momentOf(2302, "Ada", "Reed", "Listen", file);
        // MediaInfo(10000, 0) means a duration of 10000 ms and no preparation delay, for the path
        // the app plays the moment's file from.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(new File(ApplicationLoader.getFilesDirFixed(), "moments"), key + ".m4a").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));

        openMoments("Ada Reed");
        BaseFragment list = last();
        waitFor(() -> !find(AudioPlayView_V2.class).isEmpty());
        tap(find(AudioPlayView_V2.class).get(0));
        // The width must be laid out, because every finger position below is worked out from it.
        waitFor(() -> last() != list && !find(MomentAudioView.class).isEmpty() && find(MomentAudioView.class).get(0).getWidth() > 0);
        MomentAudioView audio = find(MomentAudioView.class).get(0);

        finger(audio, MotionEvent.ACTION_DOWN, AndroidUtilities.dp(25));
        finger(audio, MotionEvent.ACTION_UP, AndroidUtilities.dp(25));
        // Each poll plays on 100 ms, so passing 0.05 of a 10 s track means at least 500 ms have
        // played.
        waitFor(() -> playOn(audio, 100) > 0.05f);
        finger(audio, MotionEvent.ACTION_DOWN, AndroidUtilities.dp(25));
        finger(audio, MotionEvent.ACTION_UP, AndroidUtilities.dp(25));
        float paused = audio.getProgress();
        // After the second tap, a further 1000 ms must leave the progress within 0.001 of where it
        // paused.
        org.junit.Assert.assertEquals(paused, playOn(audio, 1000), 0.001f);

        // the finger on the playhead drags it (once past the slop) to the middle of the progress line (from 46dp to 10dp short of the view's end): half is played
        float line = audio.getWidth() - AndroidUtilities.dp(56);
        float from = AndroidUtilities.dp(46) + line * paused;
        float to = AndroidUtilities.dp(46) + line / 2;
        finger(audio, MotionEvent.ACTION_DOWN, from);
        // The first move lands scaledSize(0.2f, true) plus dp(10) past the down point, so it
        // passes the drag threshold before the move to `to`.
        finger(audio, MotionEvent.ACTION_MOVE, from + AndroidUtilities.scaledSize(0.2f, true) + AndroidUtilities.dp(10));
        finger(audio, MotionEvent.ACTION_MOVE, to);
        finger(audio, MotionEvent.ACTION_UP, to);
        // Half of the 10 s track, with 0.02 (200 ms) of leeway.
        waitFor(() -> Math.abs(audio.getProgress() - 0.5f) < 0.02f);
    }

    @Test
    public void aMomentsVideoShowsFullScreenAndADragDownClosesIt() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject file = new JsonObject();
        file.addProperty("name", "clip.mp4");
        file.addProperty("data", Base64.getEncoder().encodeToString(new byte[]{4, 5, 6}));
        file.addProperty("thumb", Base64.getEncoder().encodeToString(png.toByteArray()));
        file.addProperty("duration", "5");
        String key = momentOf(2398, "Leo", "Hart", "Watch", file);
        // This is the same path rule as for the audio, with a .mp4 extension and a duration of
        // 5000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(new File(ApplicationLoader.getFilesDirFixed(), "moments"), key + ".mp4").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The one-element array lets the lambda store the player that is created; if several are
        // created, the last one is kept.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        openMoments("Leo Hart");
        text("Watch");
        waitFor(() -> !find(MomentMediaView.class).isEmpty());
        ((ViewGroup) find(MomentMediaView.class).get(0).getChildAt(0)).getChildAt(0).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> shown = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), shown);
        VideoShowView video = (VideoShowView) shown.stream().filter(v -> v instanceof VideoShowView).findFirst().get();
        // The drag below is sized from the video's height, and it is only meaningful once the
        // player is playing.
        waitFor(() -> video.getHeight() > 0 && player[0] != null && player[0].isPlaying());

        View root = video.getRootView();
        float x = video.getWidth() / 2f;
        // With a height of 800 the finger starts at y = 200 and moves to 400 and then 600: a drag
        // of half the height, spread over 150 ms of event time.
        float y = video.getHeight() / 4f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + video.getHeight() / 4f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, y + video.getHeight() / 2f, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, y + video.getHeight() / 2f, 0));
        waitFor(() -> !dialog.isShowing());
    }
}
