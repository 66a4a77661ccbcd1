package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.GroupHandlers;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.common.RecyclerListView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A group's QR code sheet: its link row opens it, and its button copies the group's link. */
@RunWith(RobolectricTestRunner.class)
public class GroupQrSheetTest extends GroupTestBase {

    @Test
    public void theLinkRowOpensTheQrSheetWhoseButtonCopiesTheLink() {
        int id = 9301;
        GroupHandlers.addGroup(state, id, "Rowers", "rowers", "Early starts", SELF);
        ChannelHandlers.addMember(state, id, SELF, "");
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MessagesController.getInstance(0).putChat(ChannelHandlers.seenChat(state, id, SELF), false);
        Bundle args = new Bundle();
        args.putInt("chat_id", id);
        activity.getActionBarLayout().presentFragment(new ChatFragment2(args));
        waitFor(() -> last() instanceof ChatFragment2);
        tap(last().actionBar.getTitleView());
        waitFor(() -> last() instanceof GroupProfile_V2);
        text("Early starts");

        String link = "https://" + MessagesController.getInstance(0).linkPrefix + "/rowers";
        View row = text(link);
        while (!(row.getParent() instanceof RecyclerListView)) {
            row = (View) row.getParent();
        }
        RecyclerListView list = (RecyclerListView) row.getParent();
        tapRow(list, list.indexOfChild(row));

        Dialog sheet = ShadowDialog.getLatestDialog();
        List<View> inSheet = new ArrayList<>();
        collect(sheet.getWindow().getDecorView(), inSheet);
        View copy = null;
        for (View v : inSheet) {
            if (v instanceof android.widget.TextView && "Copy Link".contentEquals(((android.widget.TextView) v).getText())) {
                copy = v;
            }
        }
        copy.performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
