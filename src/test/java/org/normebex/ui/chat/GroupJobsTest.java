/*
 * Drives group flows from the launcher and checks their result in the server state: creating a
 * group from the location and anonymous cards, reading a group's statistics, and the group
 * settings list, whose rows change title, about, nickname, tags, place, photo, permissions, public
 * name and switches. openSettingsFromProfile adds a group the account owns and goes chat header,
 * profile, then the Group Setting row; openGroupSettings does the same for a group already seeded.
 * tapRow, editRow and statsRow find rows by their visible text, and each test uses its own group
 * id in keys such as channel: plus the id.
 */
package org.normebex.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.server.GroupHandlers;
import org.normebex.server.ChannelHandlers;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatUsersFragment;
import org.normebex.ui.GroupCreateActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import org.normebex.ui.nearby.ui.TextEditActivity;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.tatotalk.app.R;

/** The group jobs, each started from the launcher the way a user goes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GroupJobsTest extends GroupTestBase {

    @Test
    public void createAGroupByLocation() {
        // The new-label flag is switched on so the test can check that opening the location item
        // clears it.
        GlobalConfig.INSTANCE.setShowCreateLocationGroupNewLabel(true);
        startWithAFriend();
        tap(text("Settings"));
        tap(text("Group Create Type"));
        waitFor(() -> last() instanceof CreateTypeFragment);
        text("Fast Create");
        text("Label Create");
        RecyclerListView list = list();
        // Scrolls to the third position so the location item is laid out before it is tapped.
        list.smoothScrollToPosition(2);
        tapRow(text("Location Create"));
        waitFor(() -> last() instanceof MomentLocationActivity);
        assertFalse(GlobalConfig.INSTANCE.getShowCreateLocationGroupNewLabel());
        // The first field takes the place name and the second its address; the name is what the
        // server's geo entry must carry.
        List<EditText> fields = find(last().fragmentView, EditText.class);
        fields.get(0).setText("Harbour cafe");
        fields.get(1).setText("1 Quay Road");
        tap(text("Completed"));
        waitFor(() -> last() instanceof GroupCreateActivity);
        TLRPC.Chat chat = createGroup("Harbour Walkers");
        // The place name typed earlier must be stored under channel_geo: with the new group's id.
        assertEquals("Harbour cafe", ((TLRPC.GeoPointBase) state.get("channel_geo:" + chat.id)).name);
    }

    @Test
    public void theAnonymousCardCreatesAnAnonymousGroup() {
        startWithAFriend();
        tap(text("Settings"));
        tap(text("Create Group Title"));
        tap(text("Anonymous Group Intro Title"));
        waitFor(() -> last() instanceof GroupCreateActivity);
        TLRPC.Chat chat = createGroup("Night Owls");
        assertTrue(chat.anonymous);
    }

    /** Starts the app with Ada among the users it knows. */
    void startWithAFriend() {
        // The first name alone is set, so the create screen lists the user as Ada.
        TLRPC.User ada = user(2001, "Ada", "", "ada", "");
        ChatHandlers.addUser(state, ada);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        // The user is put both in the server state and in the client's MessagesController cache.
        MessagesController.getInstance(0).putUser(ada, false);
    }

    /** On the create screen: picks Ada, taps Completed and names the group; its chat opens over the root screen. */
    TLRPC.Chat createGroup(String title) {
        tap(text("Ada"));
        tap(text("Completed"));
        // The title goes into the first EditText of the latest dialog, and its positive button
        // confirms it.
        List<EditText> fields = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class);
        fields.get(0).setText(title);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> last() instanceof ChatFragment2);
        // A stack of two fragments means the new chat sits over the root screen with the create
        // screens gone.
        assertEquals(2, activity.getActionBarLayout().getFragmentStack().size());
        // The group id comes from the chat fragment's chat_id argument; both the account and user
        // 2001 must be members.
        int id = last().getArguments().getInt("chat_id");
        assertTrue(ChannelHandlers.isMember(state, id, SELF) && ChannelHandlers.isMember(state, id, 2001));
        assertEquals(title, ((TLRPC.Chat) state.get("channel:" + id)).title);
        return (TLRPC.Chat) state.get("channel:" + id);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void groupStatsShowServerCounts() {
        // The test expects 3 members and 2 admins from this setup: creator 2001, the account, and
        // 2002 with admin rights.
        TLRPC.Chat chat = GroupHandlers.addGroup(state, 7301, "Hikers", "hikers", "Weekend walks", 2001);
        ChannelHandlers.addMember(state, 7301, SELF, "");
        ChannelHandlers.addMember(state, 7301, 2002, "");
        state.put("chat_admin:7301:2002", new TLRPC.ChatAdminRights());
        // Midnight today in the system zone minus 43200 seconds, 12 hours, is noon yesterday, so
        // the four messages fall inside yesterday at any time the test runs.
        long yesterday = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() - 43200;
        for (int i = 0; i < 4; i++) {
            ChatHandlers.addGroupMessage(state, 7301, 2002, "Hello").date = (int) yesterday;
        }
        // The account's message is dated now and so stays out of yesterday's counts; yesterday's
        // four come from one sender, 2002, giving 1 sender.
        ChatHandlers.addGroupMessage(state, 7301, SELF, "Today");
        activity = Robolectric.setupActivity(LaunchActivity.class);
        MessagesController.getInstance(0).putChat(chat, false);
        Bundle args = new Bundle();
        args.putInt("chat_id", 7301);
        // the settings list's data row (GroupInfoFragment) opens it with the chat's id
        activity.getActionBarLayout().findFragment(MainActivity_V2.class).presentFragment(new GroupInfoFragment2(args));
        text("Group Data");
        // Waits until the member row holds 3, then reads the other rows once.
        waitFor(() -> statsRow(R.string.groupMemberCount).contains("3"));
        assertTrue(statsRow(R.string.groupAdminsCount).contains("2"));
        assertTrue(statsRow(R.string.yesterdayMessageCount).contains("4"));
        assertTrue(statsRow(R.string.yesterdaySendMessageUserCount).contains("1"));
    }

    /** The texts of the statistics row with this title. */
    private List<String> statsRow(int title) {
        // Climbs from the title to its ChatParticipantCell and returns every text in it; contains
        // then needs an element equal to the count, not a substring.
        View row = text(string(title));
        while (!(row instanceof org.normebex.ui.Cells.ChatParticipantCell)) {
            row = (View) row.getParent();
        }
        return texts(row);
    }

    /** The settings list as its creator reaches it: the public group's chat, its header, then the profile's Group Setting row. */
    void openSettingsFromProfile(int id) {
        GroupHandlers.addGroup(state, id, "Anglers", "anglers" + id, "Sea fishing", SELF);
        openGroupSettings(id);
    }

    /** The same for a group the test already put on the server. */
    void openGroupSettings(int id) {
        tap(openGroupChat(id).actionBar.getTitleView());
        waitFor(() -> last() instanceof GroupProfile_V2);
        // Waiting for the about text shows the full info has loaded; its enclosing
        // RecyclerListView is the profile's list.
        View row = text("Sea fishing"); // the full info is in
        while (!(row instanceof RecyclerListView)) {
            row = (View) row.getParent();
        }
        RecyclerListView list = (RecyclerListView) row; // the profile's own list, not a tab's
        tapRow(rowOf(list, "Group Setting"));
        waitFor(() -> last() instanceof GroupInfoFragment);
        text("Group Manage");
    }

    void tapRow(String text) {
        // Looks the row up in the list returned by list() for the current screen.
        tapRow(rowOf(list(), text));
    }

    /** Types into the text editor the row opens and taps Done. */
    void editRow(String row, String value) {
        tapRow(row);
        // Waits for the editor before typing, because the row opens it as a new fragment.
        waitFor(() -> last() instanceof TextEditActivity);
        List<EditText> fields = find(last().fragmentView, EditText.class);
        fields.get(0).setText(value);
        tap(text("Done"));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsMuteEveryMember() {
        openSettingsFromProfile(7311);
        tapRow("All Banned");
        // The switch is checked through channel_quiet:0: plus the group id becoming TRUE.
        waitFor(() -> Boolean.TRUE.equals(state.get("channel_quiet:0:7311")));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsEditGroupTitle() {
        openSettingsFromProfile(7312);
        tapRow("Edit Group Info");
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        // The title row is found by the group's current title, Anglers.
        editRow("Anglers", "Sea Anglers");
        waitFor(() -> "Sea Anglers".equals(((TLRPC.Chat) state.get("channel:7312")).title));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsEditGroupAbout() {
        openSettingsFromProfile(7313);
        tapRow("Edit Group Info");
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        editRow("Group About1", "Pier and boat fishing");
        waitFor(() -> "Pier and boat fishing".equals(state.get("channel_about:7313")));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsSetMyNickInTheGroup() {
        openSettingsFromProfile(7314);
        tapRow("Edit Group Info");
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        editRow("My Nick In Group", "Skipper");
        // The nickname is kept per member under member: plus group id and the account's id.
        waitFor(() -> "Skipper".equals(state.get("member:7314:" + SELF)));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsChangeTheGroupsTags() {
        // System.nanoTime() % 500 is in -499..499, so the tag id lands between 6901 and 7899.
        int angling = 7400 + (int) (System.nanoTime() % 500);
        ChannelHandlers.addTag(state, angling, "Fly Fishing"); // a name no other test's tag has
        openSettingsFromProfile(7321);
        tapRow("Edit Group Info");
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        tapRow("Group Tags");
        waitFor(() -> last() instanceof TagsEditor);
        text("Fly Fishing").performClick();
        // Calls the action bar's menu handler with item id 1 directly, as tapping that menu item
        // would.
        last().actionBar.getActionBarMenuOnItemClick().onItemClick(1);
        // The server must hold exactly this one tag id for the group.
        waitFor(() -> java.util.List.of(angling).equals(state.get("channel_tags:7321")));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsMoveTheGroupsPlace() {
        org.normebex.tgnet.AuthTypes.GeoAddress place = new org.normebex.tgnet.AuthTypes.GeoAddress();
        place.name = "Old Pier";
        // Seeding a place first gives the edit screen a row titled with its name, which the test
        // taps.
        state.put("channel_geo:7322", place);
        openSettingsFromProfile(7322);
        tapRow("Edit Group Info");
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        tapRow("Old Pier");
        waitFor(() -> last() instanceof MomentLocationActivity);
        List<EditText> fields = find(last().fragmentView, EditText.class);
        fields.get(0).setText("New Dock");
        tap(text("Completed"));
        waitFor(() -> "New Dock".equals(((TLRPC.GeoPointBase) state.get("channel_geo:7322")).name));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsSetTheGroupsPhoto() throws Exception {
        openSettingsFromProfile(7323);
        tapRow("Edit Group Info");
        waitFor(() -> last() instanceof GroupInfoEditActivity);
        tapRow("Set avatar");
        // The avatar menu is a dialog; its views are collected from the decor view and the one
        // reading Select Pic is tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ArrayList<View> menu = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), menu);
        tap(menu.stream().filter(v -> v instanceof TextView && "Select Pic".equals(((TextView) v).getText().toString())).findFirst().get());
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        // The picker goes out as ACTION_GET_CONTENT; the test answers with RESULT_OK and a file
        // URI to a 40 by 40 PNG written to the cache directory.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(activity.getCacheDir(), "anglers.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> ((TLRPC.Chat) state.get("channel:7323")).photo != null);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsTakeTheGroupsPhotoWithTheCamera() throws Exception {
        GroupHandlers.addGroup(state, 7325, "Anglers", "anglers7325", "Sea fishing", SELF);
        openSettings(7325);
        // The first BackupImageView that has a click listener is the avatar that opens the photo
        // menu.
        tap(find(org.normebex.ui.components.BackupImageView.class).stream().filter(View::hasOnClickListeners).findFirst().get());
        tap(text("From Camera"));
        Intent capture = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where it is told, through the URI the app grants it
        Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(android.content.ContentResolver.SCHEME_CONTENT, output.getScheme());
        // Writes a JPEG through the content resolver as the camera would, then returns RESULT_OK
        // with an empty intent, since the photo already sits at the output URI.
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // Save is tapped only after the fragment's uploadedPhotoFile is set from the captured
        // image.
        waitFor(() -> ((GroupInfoFragment) last()).uploadedPhotoFile != null);
        tap(text("Save"));
        waitFor(() -> ((TLRPC.Chat) state.get("channel:7325")).photo != null);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsResetTheMembersNicknames() {
        // The group is anonymous and member 2003 has the nickname Captain; confirming the reset
        // must leave an empty string.
        GroupHandlers.addGroup(state, 7324, "Anglers", "anglers7324", "Sea fishing", SELF).anonymous = true;
        ChannelHandlers.addMember(state, 7324, 2003, "Captain");
        openGroupSettings(7324);
        tapRow("Reset All Members Name");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "".equals(state.get("member:7324:2003")));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsListTheAdmins() {
        ChatHandlers.addUser(state, user(2002, "Ben", "", "", ""));
        GroupHandlers.addGroup(state, 7315, "Anglers", "anglers7315", "Sea fishing", SELF);
        ChannelHandlers.addMember(state, 7315, 2002, "");
        state.put("chat_admin:7315:2002", new TLRPC.ChatAdminRights());
        openGroupSettings(7315);
        text("1 people"); // the admins besides the creator
        tapRow("Set Group Admin");
        waitFor(() -> last() instanceof ChatUsersFragment);
        waitFor(() -> shown().stream().anyMatch(t -> t.startsWith("Sam"))); // the creator (earlier tests may give Sam a last name)
        text("Ben");
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsListTheBlocked() {
        ChatHandlers.addUser(state, user(2002, "Ben", "", "", ""));
        openSettingsFromProfile(7316);
        // The member and the ban are added after the settings screen opened, before the blocked
        // list is opened.
        ChannelHandlers.addMember(state, 7316, 2002, "");
        state.put("chat_banned:7316:2002", true);
        tapRow("Group Blocked");
        waitFor(() -> last() instanceof ChatUsersFragment);
        text("Ben");
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsPermissionsReachTheServer() {
        openSettingsFromProfile(7317);
        tapRow("Group Permission");
        waitFor(() -> last() instanceof PermissionsFragment);
        // Clicking the Media check box bans sending media, while plain messages stay allowed, as
        // the two asserts check.
        text("Media").performClick(); // the check box
        tap(text("Save"));
        waitFor(() -> state.get("channel_banned_rights:7317") != null);
        assertTrue(((TLRPC.BannedRights) state.get("channel_banned_rights:7317")).send_media);
        assertFalse(((TLRPC.BannedRights) state.get("channel_banned_rights:7317")).send_messages);
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsGroupTypeTakesANewPublicName() {
        openSettingsFromProfile(7318);
        tapRow("Group Type1");
        waitFor(() -> last() instanceof ChatTypeFragment);
        List<EditText> fields = find(last().fragmentView, EditText.class);
        // The first field on the type screen holds the public name.
        fields.get(0).setText("seaanglers");
        tap(text("Save"));
        waitFor(() -> "seaanglers".equals(state.get("channel_nick:7318")));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsNoPrivateChat() {
        openSettingsFromProfile(7319);
        tapRow("No Private Chat");
        waitFor(() -> Boolean.TRUE.equals(state.get("channel_quiet:0:7319")));
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void settingsLetAdminsMentionAll() {
        openSettingsFromProfile(7320);
        tapRow("Chat Admin");
        // The switch is checked through channel_admin_atall: plus the group id becoming TRUE.
        waitFor(() -> Boolean.TRUE.equals(state.get("channel_admin_atall:7320")));
    }
}
