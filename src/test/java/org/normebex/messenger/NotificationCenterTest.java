package org.normebex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    static class Recorder implements NotificationCenter.NotificationCenterDelegate {
        final List<String> got = new ArrayList<>();

        @Override
        public void didReceivedNotification(int id, int account, Object... args) {
            got.add(id + "@" + account + ":" + (args.length > 0 ? args[0] : ""));
        }
    }

    @Test
    public void postsReachTheObserversOfTheirAccountUntilRemoved() {
        Recorder recorder = new Recorder();
        NotificationCenter account1 = NotificationCenter.getInstance(1);
        account1.addObserver(recorder, NotificationCenter.dialogsNeedReload);

        account1.postNotificationName(NotificationCenter.dialogsNeedReload, "a");
        NotificationCenter.getInstance(0).postNotificationName(NotificationCenter.dialogsNeedReload, "other account");
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.dialogsNeedReload, "global");
        account1.postNotificationName(NotificationCenter.closeChats, "other id");
        account1.removeObserver(recorder, NotificationCenter.dialogsNeedReload);
        account1.postNotificationName(NotificationCenter.dialogsNeedReload, "after removal");

        assertEquals(List.of(NotificationCenter.dialogsNeedReload + "@1:a"), recorder.got);
    }

    @Test
    public void aPostFromAnotherThreadArrivesOnTheUiThread() throws Exception {
        Recorder recorder = new Recorder();
        NotificationCenter center = NotificationCenter.getGlobalInstance();
        center.addObserver(recorder, NotificationCenter.showToast);
        Thread thread = new Thread(() -> center.postNotificationName(NotificationCenter.showToast, "bg"));
        thread.start();
        thread.join();
        assertTrue(recorder.got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(NotificationCenter.showToast + "@-1:bg"), recorder.got);
        center.removeObserver(recorder, NotificationCenter.showToast);
    }

    @Test
    public void duringAnAnimationOnlyAllowedIdsPassAndTheRestWaitForItsEnd() {
        Recorder recorder = new Recorder();
        NotificationCenter center = NotificationCenter.getInstance(2);
        center.addObserver(recorder, NotificationCenter.chatInfoDidLoad);
        center.addObserver(recorder, NotificationCenter.closeChats);
        center.setAllowedNotificationsDuringAnimation(new int[]{NotificationCenter.closeChats});
        center.setAnimationInProgress(true);

        center.postNotificationName(NotificationCenter.chatInfoDidLoad, "held");
        center.postNotificationName(NotificationCenter.closeChats, "passes");
        assertEquals(List.of(NotificationCenter.closeChats + "@2:passes"), recorder.got);

        center.setAnimationInProgress(false);
        assertEquals(NotificationCenter.chatInfoDidLoad + "@2:held", recorder.got.get(1));
    }
}
