package org.normebex.ui.moment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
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
import org.normebex.ui.moment.ui.UserMomentsActivity;
import org.normebex.ui.moment.view.likeView.MomentMediaView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/** A user's moments, kept by the server, seen from the user's profile: the strip, then the grid. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w400dp-h1400dp")
public class MomentJobsTest extends ChatTestBase {

    BaseFragment last() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** A finger's tap on the middle of the view, given to its window. */
    void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    <T extends View> T shownView(Class<T> type) {
        for (View v : views()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    @Test
    public void aUsersMomentsShowFromTheProfileAsAStripThenAGrid() {
        TLRPC.User peer = new TLRPC.User();
        peer.id = 2301;
        peer.first_name = "Mia";
        peer.last_name = "Moss";
        ChatHandlers.addUser(state, peer);
        ChatHandlers.addMessage(state, peer.id, SELF, "Look at this");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        JsonObject file = new JsonObject();
        file.addProperty("name", "sea.png");
        file.addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        JsonArray files = new JsonArray();
        files.add(file);
        MomentHandlers.post(state, peer.id, "At the sea", files);

        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text("Mia Moss"));
        waitFor(() -> last() instanceof ChatFragment2);
        tap(last().actionBar.getTitleView());
        waitFor(() -> last() instanceof UserProfileActivity);
        touch(text("Moments New"));
        waitFor(() -> last() instanceof UserMomentsActivity);
        BaseFragment list = last();
        text("At the sea");
        waitFor(() -> shownView(MomentMediaView.class) != null);
        BackupImageView thumb = (BackupImageView) shownView(MomentMediaView.class).getChildAt(0);
        thumb.performClick();
        waitFor(() -> last() instanceof UserMomentsActivity && last() != list);
        text("At the sea");
        waitFor(() -> shownView(MultiImageView.class) != null && shownView(MultiImageView.class).getChildCount() > 0);
    }

    @Test
    public void theMomentServiceRefusesAnUnknownToken() throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:" + System.getProperty("messenger.web.port") + "/moments/list").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write("token=nothing&uid=2301".getBytes());
        String answer = new String(connection.getInputStream().readAllBytes());
        org.junit.Assert.assertEquals(401, com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("code").getAsInt());
    }
}
