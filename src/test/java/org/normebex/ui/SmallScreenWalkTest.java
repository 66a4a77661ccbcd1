package org.normebex.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.SignedIn;
import org.normebex.ui.chat.CreateTypeFragment;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * A new user's way from the start on a phone of 360 by 740 dp, each step a finger's touch: every
 * control touched has a size, lies on the screen and takes the touch itself (nothing covers it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class SmallScreenWalkTest extends ScreenTestBase {
    /**
     * The web settings that the other tests' stand-in server gave: native graphics run this test in
     * a sandbox of its own, whose stand-in server names its own port.
     */
    private static final String[] WEB_SETTINGS = {"messenger.web.port", "messenger.log.url"};
    private static final String[] OTHERS_WEB = {System.getProperty(WEB_SETTINGS[0]), System.getProperty(WEB_SETTINGS[1])};

    @After
    public void giveTheWebSettingsBack() {
        for (int i = 0; i < WEB_SETTINGS.length; i++) {
            if (OTHERS_WEB[i] == null) {
                System.clearProperty(WEB_SETTINGS[i]);
            } else {
                System.setProperty(WEB_SETTINGS[i], OTHERS_WEB[i]);
            }
        }
    }

    @Test
    public void aNewUserWalksFromTheStartByTouch() {
        SignedIn.signOut();
        activity = Robolectric.setupActivity(LaunchActivity.class);
        touch(activity.findViewById(R.id.btnOtherMethods));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.findViewById(R.id.btnOtherMethods).isShown());
        assertFits(activity.findViewById(R.id.btnWalletLogin));

        activity = Robolectric.setupActivity(LaunchActivity.class);
        touch(activity.findViewById(R.id.btnSignUp));
        String phone = "+1777000001";
        find(EditText.class).get(0).setText(phone);
        touch(text("Phone Next Step"));
        waitFor(() -> isShown(R.id.et_code));
        find(EditText.class).get(0).setText(state.get("login_code:" + phone, ""));
        waitFor(() -> isShown(R.id.et_first_name));
        ((EditText) activity.findViewById(R.id.et_first_name)).setText("Ivy");
        touch(activity.findViewById(R.id.btn_next));
        waitFor(() -> isShown(R.id.btnStart));
        touch(activity.findViewById(R.id.btnStart));
        waitFor(() -> last() instanceof MainActivity_V2);

        touch(text("Wallet"));
        assertFits(activity.findViewById(R.id.stakeButton));
        touch(text("Discovery"));
        touch(text("Settings"));
        touch(text("Group Create Type"));
        waitFor(() -> last() instanceof CreateTypeFragment);
        touch(text("Go Create"));
        waitFor(() -> last() instanceof GroupCreateActivity);
    }

    private boolean isShown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static String name(View view) {
        return view instanceof TextView ? "'" + ((TextView) view).getText() + "'" : view.getResources().getResourceEntryName(view.getId());
    }

    /** The view is shown whole on the screen, with a size, and a text of it isn't cut. */
    private static void assertFits(View view) {
        Rect shown = new Rect();
        View root = view.getRootView();
        boolean visible = view.isShown() && view.getGlobalVisibleRect(shown);
        assertTrue(name(view) + " at " + shown.toShortString(), visible && shown.width() == view.getWidth()
                && shown.height() == view.getHeight() && shown.right <= root.getWidth() && shown.bottom <= root.getHeight());
        if (view instanceof TextView && ((TextView) view).getLayout() != null) {
            TextView text = (TextView) view;
            assertTrue(name(view) + " is cut", text.getLayout().getHeight()
                    <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
        }
    }

    /**
     * A finger's tap at the middle of the view, sent to its window: the view, or the row of a list
     * that holds it, must take it.
     */
    private void touch(View view) {
        assertFits(view);
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View && !(target.getParent() instanceof RecyclerView)) {
            target = (View) target.getParent();
        }
        boolean[] taken = {!target.hasOnClickListeners()}; // a list's row: the caller sees where it leads
        target.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                taken[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
                super.sendAccessibilityEvent(host, eventType);
            }
        });
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        ShadowLooper.idleMainLooper();
        target.setAccessibilityDelegate(null);
        assertTrue(name(view) + " did not take the touch", taken[0]);
    }
}
