package org.normebex.ui;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.normebex.messenger.UserConfig;
import org.normebex.server.ServerState;
import org.normebex.server.TestServer;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the screen tests share: the stand-in server, a signed-in account, the launcher, and finding and tapping what is on the screen. */
public abstract class ScreenTestBase {

    protected static final int SELF = 1000;

    protected ServerState state;
    protected LaunchActivity activity;

    /** Signs in as Sam (SELF), the user of account 0 on the stand-in server. */
    @Before
    public void signedIn() {
        state = TestServer.get().state;
        TLRPC.User self = new TLRPC.User();
        self.id = SELF;
        self.first_name = "Sam";
        self.last_name = "";
        self.username = "sam";
        self.phone = "15550000";
        state.put("first_name:0", "Sam");
        state.put("phone:0", "15550000");
        UserConfig.getInstance(0).setCurrentUser(self);
    }

    /**
     * Lets the answers still on their way land and run in this test: what they post to the main
     * thread before the next test starts would be dropped with the looper's queue (a screen's
     * "loading" flag kept in a static repository then stays set).
     */
    @After
    public void settle() throws InterruptedException {
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The app's file provider keeps the folders of its paths from its first use, and each test has
     * folders of its own: the next test's provider reads them again.
     */
    @After
    public void forgetFileProviderFolders() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs what is due on the main thread until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 0);
    }

    /** As waitFor, while the app's clock moves on too (for what the app posts with a delay). */
    public static void waitWhileTimePasses(BooleanSupplier condition) {
        waitFor(condition, 10);
    }

    private static void waitFor(BooleanSupplier condition, long stepMillis) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                String[] windows = WindowManagerGlobal.getInstance().getViewRootNames();
                throw new AssertionError("timed out; on screen: " + (windows.length == 0 ? "nothing"
                        : texts(WindowManagerGlobal.getInstance().getRootView(windows[windows.length - 1]))));
            }
            ShadowLooper.idleMainLooper(stepMillis, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public static void collect(View view, List<View> out) {
        if (view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The shown views of the type under the root. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        List<T> out = new ArrayList<>();
        for (View v : all) {
            if (type.isInstance(v)) {
                out.add(type.cast(v));
            }
        }
        return out;
    }

    /** The texts shown under the root (those of the text fields aside). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView v : find(root, TextView.class)) {
            if (!(v instanceof EditText)) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    /** The shown text under the root, once it shows. */
    public static TextView text(View root, String text) {
        waitFor(() -> texts(root).contains(text));
        for (TextView v : find(root, TextView.class)) {
            if (!(v instanceof EditText) && v.getText().toString().equals(text)) {
                return v;
            }
        }
        throw new AssertionError(text);
    }

    /** The app's string of the resource id. */
    protected static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** The screen on top of the launcher's stack. */
    protected BaseFragment last() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** The views shown: the screen's, and those of the dialog over it. */
    protected List<View> views() {
        List<View> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The shown views of the type, on the screen or in the dialog over it. */
    protected <T extends View> List<T> find(Class<T> type) {
        List<T> out = new ArrayList<>();
        for (View v : views()) {
            if (type.isInstance(v)) {
                out.add(type.cast(v));
            }
        }
        return out;
    }

    protected List<String> shown() {
        List<String> out = new ArrayList<>();
        for (View v : views()) {
            if (v instanceof TextView && !(v instanceof EditText)) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    protected TextView text(String text) {
        waitFor(() -> shown().contains(text));
        for (View v : views()) {
            if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().equals(text)) {
                return (TextView) v;
            }
        }
        throw new AssertionError(text);
    }

    /** Taps the view or the nearest of its parents that takes taps. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the list row that shows the view. */
    public static void tapRow(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        View list = (View) view.getParent();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
