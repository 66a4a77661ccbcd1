package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.server.StandInServer;
import org.normebex.server.TestServer;
import org.normebex.server.WalletHandlers;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.ConfirmDialog;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.normebex.ui.walletactivities.BankListFragment;
import org.normebex.ui.walletactivities.PayPasswordVerifyFragment;
import org.normebex.ui.walletactivities.PayWithoutPasswordFragment;
import org.normebex.ui.walletactivities.SetPayPasswordActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The wallet's settings jobs, from the launcher: the pay password page, pay without password on
 * and off, and the bank list. The screens are opened on the root screen's stack, where the wallet
 * settings put them.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletSettingsJobsTest {

    static void await(LaunchActivity activity, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("not shown: " + shown(activity), done.getAsBoolean());
    }

    static List<String> shown(LaunchActivity activity) {
        List<String> texts = new ArrayList<>();
        for (android.widget.TextView view : find(activity.getWindow().getDecorView(), android.widget.TextView.class, new ArrayList<>())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view) && view.isShown()) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** A finger's tap on the row of a list. */
    static void tapRow(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LaunchActivity launch() {
        TestServer.get();
        org.normebex.server.SignedIn.signUp();
        return Robolectric.setupActivity(LaunchActivity.class);
    }

    static void open(LaunchActivity activity, BaseFragment screen) {
        activity.getActionBarLayout().findFragment(MainActivity_V2.class).presentFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static BaseFragment top(LaunchActivity activity) {
        return activity.getActionBarLayout().getLastFragment();
    }


    @Test
    public void theBankListShowsTheServersBanksAndPostsTheOneTapped() throws Exception {
        LaunchActivity activity = launch();
        open(activity, new org.normebex.ui.walletactivities.WalletActivity());
        top(activity).actionBar.createMenu().getItem(1).performClick(); // the settings icon
        shadowOf(Looper.getMainLooper()).idle();
        WalletHomeJobsTest.tap(top(activity).fragmentView, "选择银行");
        await(activity, () -> shown(activity).contains("Bank of China"));
        List<String> texts = shown(activity);
        assertTrue(texts.toString(), texts.contains("Industrial and Commercial Bank"));

        List<Object> picked = new ArrayList<>();
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> picked.add(args[0]);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(observer, NotificationCenter.bankSelected);
        RecyclerView list = find(top(activity).fragmentView, RecyclerView.class, new ArrayList<>()).get(0);
        tapRow(list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        assertTrue(!(top(activity) instanceof BankListFragment));
    }

    @Test
    public void aNewUserSetsThePayPasswordAndTurnsPayWithoutPasswordOnAndOff() throws Exception {
        LaunchActivity activity = launch();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        open(activity, new org.normebex.ui.walletactivities.WalletActivity());
        top(activity).actionBar.createMenu().getItem(1).performClick(); // the settings icon
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof WalletSettingsFragment);

        WalletHomeJobsTest.tap(top(activity).fragmentView, "Set Pay Password");
        List<EditText> fields = find(top(activity).fragmentView, EditText.class, new ArrayList<>());
        fields.get(0).setText("135790");
        fields.get(1).setText("135790");
        WalletHomeJobsTest.tap(top(activity).fragmentView, "Done");
        await(activity, () -> top(activity) instanceof WalletSettingsFragment);
        assertNotNull(WalletHandlers.wallet(server, account).payHash);

        WalletHomeJobsTest.tap(top(activity).fragmentView, "Pay Without Password");
        await(activity, () -> !find(top(activity).fragmentView, RecyclerView.class, new ArrayList<>()).isEmpty()
                && find(top(activity).fragmentView, RecyclerView.class, new ArrayList<>()).get(0).getChildCount() > 0
                && !ShadowDialog.getLatestDialog().isShowing()); // taps count once the settings have loaded
        tapRow(find(top(activity).fragmentView, RecyclerView.class, new ArrayList<>()).get(0), 0);
        await(activity, () -> top(activity) instanceof PayPasswordVerifyFragment);
        find(top(activity).fragmentView, PasswordInput.class, new ArrayList<>()).get(0).setText("135790");
        await(activity, () -> WalletHandlers.wallet(server, account).nosecretPay == 1 && top(activity) instanceof PayWithoutPasswordFragment);

        Thread.sleep(600);
        tapRow(find(top(activity).fragmentView, RecyclerView.class, new ArrayList<>()).get(0), 0);
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        WalletHomeJobsTest.tap(confirm.getWindow().getDecorView(), "OK");
        await(activity, () -> WalletHandlers.wallet(server, account).nosecretPay == 0);
    }
}
