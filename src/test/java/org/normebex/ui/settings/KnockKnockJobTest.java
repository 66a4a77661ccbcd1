/*
 * Robolectric tests drive the knock-knock match screen, opened from the settings tab, against
 * server state seeded through ChatHandlers and KnockHandlers in the shared state map. Before each
 * test the account's match is ended and its waiting flag cleared; after each one the screen is
 * left with back. knockOn seeds a stranger as user and knocker, opens the screen, waits out the
 * door's drawing and double-taps it. It then waits for door state 2 and the stranger's name, and
 * the tests go on to write, read answers, befriend, or fail to send once the stranger has left.
 */
package org.normebex.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.server.ChatHandlers;
import org.normebex.server.KnockHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.knockknock.MatchActivity;
import org.normebex.ui.knockknock.view.MatchDoorView;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * Knock knock from the settings tab: a double tap on the door knocks, the door opens onto the
 * stranger who knocked too; the user writes to them, reads their answers and adds them as a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class KnockKnockJobTest extends SettingsTestBase {

    @Before
    public void noMatchYet() {
        // Ends any match left over for the account, so every test starts with no stranger on the
        // door.
        KnockHandlers.end(state, SELF);
        // Clears the waiting flag, so isWaiting turns true only after this test's own double tap.
        state.put("knock:waiting", null);
    }

    /** Leaves the match screen, as its back button does, so that it knocks and answers no more in a later test. */
    @After
    public void leave() {
        activity.onBackPressed();
        // Waits until the match screen is no longer on top, so the next test opens Knock Knock
        // from settings afresh.
        waitWhileTimePasses(() -> !(last() instanceof MatchActivity));
    }

    /**
     * Seeds the stranger before the screen opens, so the first double tap already finds a knocker
     * with these answers, and returns the screen once the door is open and the name shows.
     */
    private MatchActivity knockOn(int strangerId, String first, String last, List<String> answers) {
        TLRPC.User stranger = new TLRPC.User();
        stranger.id = strangerId;
        stranger.first_name = first;
        stranger.last_name = last;
        ChatHandlers.addUser(state, stranger);
        KnockHandlers.addKnocker(state, strangerId, answers);
        MatchActivity match = (MatchActivity) openFromSettings("Knock Knock");
        // The door draws its outline and fills in before it takes knocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The door is picked out by type among all shown views; get() throws if there is none.
        MatchDoorView door = (MatchDoorView) views().stream().filter(v -> v instanceof MatchDoorView).findFirst().get();
        tapDoor(door);
        tapDoor(door);
        // State 2 is the open door; the waiting test sees 1 before a match.
        waitFor(() -> door.getState() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Called only to find the full name, e.g. "Kim Lee", on screen.
        text(first + " " + last);
        return match;
    }

    /**
     * Taps the centre of the display with a 50 ms down-to-up pair; on a 1080x1920 display that is
     * (540, 960), which the door must cover.
     */
    private void tapDoor(View door) {
        float x = AndroidUtilities.displaySize.x / 2f;
        float y = AndroidUtilities.displaySize.y / 2f;
        long now = SystemClock.uptimeMillis();
        door.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        door.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aDoubleTapMatchesWithAStrangerToWriteToAndBefriend() {
        MatchActivity match = knockOn(2401, "Kim", "Lee", List.of("Cats", "Green tea"));

        match.enterView.getMessageField().setText("Hi Kim");
        tap(match.enterView.getSendButton());
        text("Hi Kim");
        // Element 1 of each stored message array is its text.
        assertEquals("Hi Kim", KnockHandlers.messages(state, SELF).get(0)[1]);

        tap(text("Knock Answers"));
        // The answers are listed from 1, each followed by a blank line.
        text("1.Cats\n\n2.Green tea\n\n");
        tap(text("OK"));
        tap(text("Add Friends"));
        waitFor(() -> match.addFriendContainer.getVisibility() == View.GONE);
        assertTrue(ChatHandlers.applications(state, SELF).contains(2401));
    }

    @Test
    public void knockingGoesOnUntilAStrangerKnocksToo() {
        TLRPC.User stranger = new TLRPC.User();
        stranger.id = 2403;
        stranger.first_name = "Noa";
        stranger.last_name = "Park";
        ChatHandlers.addUser(state, stranger);
        openFromSettings("Knock Knock");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MatchDoorView door = (MatchDoorView) views().stream().filter(v -> v instanceof MatchDoorView).findFirst().get();
        tapDoor(door);
        tapDoor(door);
        // The first knock finds no knocker, so the account is left waiting.
        waitFor(() -> KnockHandlers.isWaiting(state, SELF));
        assertEquals(1, door.getState());

        // The knocker is added only now, so the match must come from a later repeated knock.
        KnockHandlers.addKnocker(state, 2403, List.of("Jazz"));
        // The screen knocks again every 3 s: the clock moves on while it waits for the match.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return door.getState() == 2;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        text("Noa Park");
    }

    @Test
    public void writingAfterTheStrangerLeftShowsTheNetworkError() {
        MatchActivity match = knockOn(2402, "Max", "Orr", List.of("Dogs"));
        // The stranger's side of the match ends before the account writes.
        KnockHandlers.end(state, 2402);

        match.enterView.getMessageField().setText("Still there?");
        tap(match.enterView.getSendButton());
        text("Wallet Net Error");
        // The refused message is not stored.
        assertTrue(KnockHandlers.messages(state, SELF).isEmpty());
    }
}
