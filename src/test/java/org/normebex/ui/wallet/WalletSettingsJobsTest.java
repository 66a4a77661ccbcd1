/*
 * Tests the wallet's settings screens by tapping through them on a launched app, then checks the
 * test server's wallet record and NotificationCenter events. launch and open are shared helpers:
 * launch signs a user up and starts LaunchActivity, and open pushes a screen onto the main
 * screen's stack; the premium test reuses launch. Each test opens WalletActivity and then its
 * settings through the action bar's second menu item. Replies arrive asynchronously, so the tests
 * wait on server state or on the top screen rather than asserting at once.
 */
package org.normebex.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.myviews.pwlib.PasswordInput;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.normebex.ui.walletactivities.BankListFragment;
import org.normebex.ui.walletactivities.PayPasswordVerifyFragment;
import org.normebex.ui.walletactivities.PayWithoutPasswordFragment;
import org.normebex.ui.walletactivities.SetPayPasswordActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The wallet's settings jobs, from the launcher: the pay password page, pay without password on
 * and off, and the bank list; and the wallet's reloads, which pause while its settings cover it.
 * The screens are opened on the root screen's stack, where the wallet settings put them.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletSettingsJobsTest extends ScreenTestBase {

    static LaunchActivity launch() {
        // The server exists and an account is signed up before the activity starts.
        TestServer.get();
        org.normebex.server.SignedIn.signUp();
        return Robolectric.setupActivity(LaunchActivity.class);
    }

    static void open(LaunchActivity activity, BaseFragment screen) {
        activity.getActionBarLayout().findFragment(MainActivity_V2.class).presentFragment(screen);
        // Idling runs the new screen's queued work, so its setup has run before the caller reads
        // last() or its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBankListShowsTheServersBanksAndPostsTheOneTapped() throws Exception {
        activity = launch();
        open(activity, new org.normebex.ui.walletactivities.WalletActivity());
        last().actionBar.createMenu().getItem(1).performClick(); // the settings icon
        shadowOf(Looper.getMainLooper()).idle();
        tap(text(last().fragmentView, "选择银行"));
        // The bank names come from the test server, so this wait covers the request's round trip.
        waitFor(() -> shown().contains("Bank of China"));
        List<String> texts = shown();
        assertTrue(texts.toString(), texts.contains("Industrial and Commercial Bank"));

        List<Object> picked = new ArrayList<>();
        // args[0] of each bankSelected event is collected, so the size check below shows exactly
        // one post for one tap.
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> picked.add(args[0]);
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(observer, NotificationCenter.bankSelected);
        RecyclerView list = find(last().fragmentView, RecyclerView.class).get(0);
        tapRow(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, picked.size());
        // A pick also closes the list, leaving some other screen on top.
        assertTrue(!(last() instanceof BankListFragment));
    }

    @Test
    public void aNewUserSetsThePayPasswordAndTurnsPayWithoutPasswordOnAndOff() throws Exception {
        activity = launch();
        StandInServer server = TestServer.get();
        int account = UserConfig.selectedAccount;
        open(activity, new org.normebex.ui.walletactivities.WalletActivity());
        last().actionBar.createMenu().getItem(1).performClick(); // the settings icon
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last() instanceof WalletSettingsFragment);

        tap(text(last().fragmentView, "Set Pay Password"));
        // Both fields get the same six digits: the entry and its repeat.
        List<EditText> fields = find(last().fragmentView, EditText.class);
        fields.get(0).setText("135790");
        fields.get(1).setText("135790");
        tap(text(last().fragmentView, "Done"));
        waitFor(() -> last() instanceof WalletSettingsFragment);
        // The server keeps the password only as payHash; a non-null value shows that it was
        // stored.
        assertNotNull(WalletHandlers.wallet(server, account).payHash);

        tap(text(last().fragmentView, "Pay Without Password"));
        waitFor(() -> !find(last().fragmentView, RecyclerView.class).isEmpty()
                && find(last().fragmentView, RecyclerView.class).get(0).getChildCount() > 0
                && !ShadowDialog.getLatestDialog().isShowing()); // taps count once the settings have loaded
        // While pay without password is off, tapping the first row opens the pay password check.
        tapRow(find(last().fragmentView, RecyclerView.class).get(0).getChildAt(0));
        waitFor(() -> last() instanceof PayPasswordVerifyFragment);
        find(last().fragmentView, PasswordInput.class).get(0).setText("135790");
        waitFor(() -> WalletHandlers.wallet(server, account).nosecretPay == 1 && last() instanceof PayWithoutPasswordFragment);

        tapRow(find(last().fragmentView, RecyclerView.class).get(0).getChildAt(0));
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        tap(text(confirm.getWindow().getDecorView(), "OK"));
        waitFor(() -> WalletHandlers.wallet(server, account).nosecretPay == 0);
    }

    /** The wallet reloads its assets only while it shows: not under its settings, and again once back on top. */
    @Test
    public void theWalletReloadsOnlyWhileItShows() throws Exception {
        activity = launch();
        open(activity, new org.normebex.ui.walletactivities.WalletActivity());
        BaseFragment wallet = last();
        // A one-element array lets the lambda below count, because a captured local must be
        // effectively final.
        int[] reloads = {0};
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> reloads[0]++;
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(observer, NotificationCenter.walletMainInfoUpdated);
        wallet.actionBar.createMenu().getItem(1).performClick(); // the settings icon
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) { // three of the wallet's 5 s rounds, with time for answers to land
            // This advances the main looper's clock by 5 s, which fires any timer that is due. The
            // real sleep lets replies from other threads arrive, and the second idle delivers
            // them.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Thread.sleep(300);
            ShadowLooper.idleMainLooper();
        }
        // Fifteen seconds of looper time passed with settings on top, and no walletMainInfoUpdated
        // event came.
        assertEquals(0, reloads[0]);
        last().finishFragment();
        // Closing settings brings the wallet back; time is pushed on until it has reloaded at
        // least once.
        waitWhileTimePasses(() -> last() == wallet && reloads[0] > 0);
        // Removing the observer stops it from counting during any later use of this account's
        // NotificationCenter.
        NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(observer, NotificationCenter.walletMainInfoUpdated);
    }
}
