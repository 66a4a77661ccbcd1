/*
 * Drives the sticker store, a set's page and the my-sets list through Robolectric on a fixed
 * 400×720 dp screen. Sets, users and messages are seeded through StickerHandlers and ChatHandlers
 * on the shared state, then read back to see what the app sent. A set's controls are reached from
 * its visible title by climbing to the enclosing StickerSetCell, which inCell and optionsOf both
 * do. The last two tests use reflection: one writes the LogStatistic writer field and one reads
 * ItemTouchHelper's callback to drive a drag without touch events.
 */
package org.normebex.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.logstatistic.LogStatistic;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.server.ChatHandlers;
import org.normebex.server.StickerHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.Cells.StickerCell;
import org.normebex.ui.Cells.StickerSetCell;
import org.normebex.ui.components.Switch;
import org.normebex.ui.moment.ClientIdProvider;
import org.normebex.ui.myviews.DualStateToggleView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** The sticker store, a sticker set's page and my sticker sets, as a user goes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class StickerJobsTest extends StickerTestBase {

    /**
     * Walks up the parents from the title to the StickerSetCell row and returns the first view of
     * the type in it; the title must sit inside such a cell.
     */
    static <T extends View> T inCell(TextView title, Class<T> type) {
        View cell = title;
        while (!(cell instanceof StickerSetCell)) {
            cell = (View) cell.getParent();
        }
        return find(cell, type).get(0);
    }

    @Test
    public void storeAddsASet() {
        openStore();
        assertTrue(shown().containsAll(List.of("Office Days", "Hello Friends")));
        DualStateToggleView add = inCell(text("Happy Cats"), DualStateToggleView.class);
        // An active toggle offers the add, and it turns inactive once the set is installed.
        assertTrue(add.isActive());
        tap(add);
        // After the add, the installed list for account 0 must hold 7001, the id the test expects
        // for Happy Cats.
        waitFor(() -> StickerHandlers.installed(state, 0).contains(7001L));
        waitFor(() -> !inCell(text("Happy Cats"), DualStateToggleView.class).isActive());
    }

    @Test
    public void aRefusedAddShowsTheErrorAndOffersTheAddAgain() {
        // The set is seeded with id 7099, short name gonesoon and 2 stickers, so the store lists
        // it.
        StickerHandlers.StoredSet gone = new StickerHandlers.StoredSet(7099, "Gone Soon", "gonesoon", 2);
        StickerHandlers.sets(state).add(gone);
        openStore();
        StickerHandlers.sets(state).remove(gone); // the store drops the set before the user adds it
        tap(inCell(text("Gone Soon"), DualStateToggleView.class));
        // The refusal shows the server's error text as a toast, and the toggle turns active again
        // so the add can be retried.
        waitFor(() -> "STICKERSET_INVALID".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> inCell(text("Gone Soon"), DualStateToggleView.class).isActive());
    }

    @Test
    public void setPageAddsSharesAndPreviews() {
        openStore();
        tap(text("Office Days"));
        waitFor(() -> last() instanceof StickerSetFragment);
        // The count label must be the plural form for four stickers, and four sticker cells must
        // be bound.
        text(LocaleController.formatPluralString("Stickers", 4));
        waitFor(() -> find(StickerCell.class).size() == 4);

        // share: the menu's Share item hands the set's link to the system chooser
        StickerSetFragment page = (StickerSetFragment) last();
        // Menu item 0 opens a popup whose ShareFile entry starts the system chooser.
        tap(page.actionBar.createMenu().getItem(0));
        PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        tap(text(popup.getContentView(), LocaleController.getString("ShareFile", 0)));
        Intent chooser = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and its text is the set link ending
        // with the short name officedays.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/addstickers/officedays"));

        // preview: a sticker opens the preview, whose add button installs the set
        tap(find(StickerCell.class).get(0));
        tap(text(LocaleController.getString("AddToSticker", 0)));
        // Adding from the preview installs set 7002, and the add button then leaves the screen.
        waitFor(() -> StickerHandlers.installed(state, 0).contains(7002L));
        waitFor(() -> !shown().contains(LocaleController.getString("AddToSticker", 0)));
    }

    @Test
    public void setPageSendsAStickerToAPickedChat() {
        TLRPC.User self = new TLRPC.User();
        self.id = 1000;
        self.first_name = "Sam";
        // Current user 1000 and peer 2501 with one message give the chat picker a chat listed as
        // Nia Cole, the peer's first and last names.
        UserConfig.getInstance(0).setCurrentUser(self);
        TLRPC.User peer = new TLRPC.User();
        peer.id = 2501;
        peer.first_name = "Nia";
        peer.last_name = "Cole";
        ChatHandlers.addUser(state, peer);
        ChatHandlers.addMessage(state, peer.id, self.id, "send me one");
        openStore();
        tap(text("Office Days"));
        waitFor(() -> find(StickerCell.class).size() == 4);

        // send: the preview's Send asks for a chat (no chat was passed) and sends the sticker there
        tap(find(StickerCell.class).get(0));
        // No chat was passed to the page, so Send opens the dialogs list to pick one.
        tap(text(LocaleController.getString("Send", 0)));
        waitFor(() -> last() instanceof DialogsActivity);
        tap(text("Nia Cole"));
        // The send counts once a message between the two users carries media with document id
        // 700200; the set page then returns to the top.
        waitFor(() -> ChatHandlers.messages(state, self.id, peer.id).stream().anyMatch(m -> m.media != null && m.media.document.id == 700200L));
        waitFor(() -> last() instanceof StickerSetFragment);
    }

    @Test
    public void mySetsLoopReorderAndDeleteWithUndo() throws Exception {
        StickerHandlers.installed(state, 0).add(7001L);
        StickerHandlers.installed(state, 0).add(7002L);
        StickerStoreFragment store = openStore();
        // Menu item 1 of the store opens my sets, which lists both seeded sets.
        tap(store.actionBar.createMenu().getItem(1));
        waitFor(() -> last() instanceof StickerSetFragment2);
        text("Happy Cats");
        text("Office Days");

        // loop
        boolean loop = GlobalConfig.INSTANCE.getLoopForStickers();
        tap(find(Switch.class).get(0));
        // Tapping the first switch flips the global loop setting, whatever value it had before.
        assertEquals(!loop, GlobalConfig.INSTANCE.getLoopForStickers());

        // reorder: drag the second set above the first
        RecyclerView list = find(RecyclerView.class).get(0);
        // The list's first item decoration is the ItemTouchHelper, and its callback is read
        // through reflection on mCallback to drive the drag.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        ItemTouchHelper.Callback callback = (ItemTouchHelper.Callback) field.get(helper);
        // The test treats adapter positions 2 and 3 as the two sets. Position 0 yields no movement
        // flags, so it cannot be dragged, while the second set can.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(3);
        assertTrue(callback.getMovementFlags(list, second) != 0);
        assertEquals(0, callback.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));
        assertTrue(callback.onMove(list, second, first));
        // clearView ends the drag as a drop would, after which the installed order must start with
        // 7002, the set that was second.
        callback.clearView(list, second);
        waitFor(() -> StickerHandlers.installed(state, 0).get(0) == 7002L);

        // delete, undo, then delete for good
        tap(optionsOf(text("Happy Cats")));
        PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Deleting from the row's options hides the set at once and offers Undo. Undoing brings
        // the row back while the set stays installed.
        tap(text(popup.getContentView(), LocaleController.getString("Delete", 0)));
        waitFor(() -> !shown().contains("Happy Cats"));
        tap(text(LocaleController.getString("Undo", 0)));
        text("Happy Cats");
        assertTrue(StickerHandlers.installed(state, 0).contains(7001L));

        tap(optionsOf(text("Happy Cats")));
        tap(text(org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), LocaleController.getString("Delete", 0)));
        // Advancing the main looper by six seconds runs delayed work posted in that span. After
        // that, the set must be gone from the installed list and from the screen.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        waitFor(() -> !StickerHandlers.installed(state, 0).contains(7001L));
        assertFalse(shown().contains("Happy Cats"));
    }

    /** The options button at the end of a set's row. */
    static View optionsOf(TextView title) {
        View cell = title;
        while (!(cell instanceof StickerSetCell)) {
            cell = (View) cell.getParent();
        }
        // The options button is taken to be the last ImageView inside the set's row.
        List<android.widget.ImageView> images = find(cell, android.widget.ImageView.class);
        return images.get(images.size() - 1);
    }

    @Test
    public void theStoreVisitIsLoggedAndTheNextStartUploadsTheLog() throws Exception {
        // the log writes to the files folder of the first test that logged; this test's is new
        Field writer = LogStatistic.class.getDeclaredField("writer");
        writer.setAccessible(true);
        writer.set(null, null);
        openStore();
        activity.onBackPressed();
        // Leaving the store writes its visit into logs_for_statistic, and the wait ends once any
        // file there has content.
        File dir = new File(ApplicationLoader.applicationContext.getExternalFilesDir(null), "logs_for_statistic");
        waitFor(() -> dir.listFiles() != null && Arrays.stream(dir.listFiles()).anyMatch(f -> f.length() > 0));

        // Batches for this client are keyed by this prefix plus an index. With sent batches
        // already stored, the new one sits at index sent, for example prefix + 2 when two exist.
        String prefix = "log_batch:" + ClientIdProvider.getInstance().getClientId() + ":";
        int sent = state.keys(prefix).size();
        // Starting the launcher again sends the log, and the upload shows up as a new key under
        // the prefix.
        Robolectric.setupActivity(LaunchActivity.class);
        waitFor(() -> state.keys(prefix).size() > sent);
        // Each batch's logs array holds entries with a key and a json string, and the json string
        // is parsed a second time to read its traffic field.
        JsonObject entry = JsonParser.parseString(state.get(prefix + sent, "")).getAsJsonObject().getAsJsonArray("logs").get(0).getAsJsonObject();
        assertEquals("7", entry.get("key").getAsString());
        assertEquals(2, JsonParser.parseString(entry.get("json").getAsString()).getAsJsonObject().get("traffic").getAsInt());
        // After the upload, every file left in the log folder must be empty.
        waitFor(() -> Arrays.stream(dir.listFiles()).allMatch(f -> f.length() == 0));
    }
}
