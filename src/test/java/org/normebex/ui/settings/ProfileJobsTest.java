package org.normebex.ui.settings;

import org.normebex.messenger.MessagesController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.CountrySelectFragment;
import org.normebex.ui.EditOnlineStatusFragment;
import org.normebex.ui.NameEditFragment;
import org.normebex.ui.ProfileEditFragment;
import org.normebex.ui.StatusEditFragment;
import org.normebex.ui.components.BackupImageView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.tatotalk.app.R;

/**
 * The own profile from the settings tab: names, gender and avatar saved to the server, the online
 * statuses (create, edit, delete) reached from its status row, and the chat wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends SettingsTestBase {

    private void openProfile() {
        openProfileEdit();
        // The one-time guide comes up over the screen; a tap beside its areas closes it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            guide.getWindow().getDecorView().findViewById(android.R.id.content).performClick();
            ((android.view.ViewGroup) guide.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** Renames the account and sets the gender and birthday, then saves: the server keeps them. */
    @Test
    public void editTheOwnProfileAndSaveIt() {
        MessagesController.getInstance(0).setUserFull(null); // what an earlier test loaded is not this one's
        openProfile();
        waitFor(() -> MessagesController.getInstance(0).getUserFull() != null);
        tapRow(reveal(string(R.string.Name)));
        waitFor(() -> last() instanceof NameEditFragment);
        EditText first = input(EditText.class);
        first.setText("");
        type(first, "Samuel");
        tap(menuItem());
        waitFor(() -> last() instanceof ProfileEditFragment);
        assertEquals("Samuel", state.get("first_name:0"));
        android.widget.TextView sex = reveal(string(R.string.ProfileSex));
        waitFor(() -> { // tapped again, as a user would, while the list still takes the first tap as a scroll's end
            Dialog picker = ShadowDialog.getLatestDialog();
            if (picker != null && picker.isShowing()) {
                return true;
            }
            tapRow(sex);
            return false;
        });
        tap(text(string(R.string.ProfileWomen)));
        waitFor(() -> shown().contains(string(R.string.ProfileWomen)));
        android.widget.TextView birth = reveal(string(R.string.ProfileBrith));
        waitFor(() -> { // as above
            Dialog picker = ShadowDialog.getLatestDialog();
            if (picker instanceof android.app.DatePickerDialog && picker.isShowing()) {
                return true;
            }
            tapRow(birth);
            return false;
        });
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1985, 2, 7);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown().contains("1985-03-07"));
        tap(menuItem());
        waitFor(() -> String.valueOf(state.get("profile_data:0")).contains("\"gender\":1"));
        assertTrue(String.valueOf(state.get("profile_data:0")).contains("\"birth_date\":" + org.normebex.ui.components.DatePicker.DatePickerUtils.parseDate("1985-03-07")));
        waitFor(() -> !(last() instanceof ProfileEditFragment));
    }

    /** Picks the profile's country from the country list and writes the intro, then saves: the server keeps both. */
    @Test
    public void pickTheCountryAndWriteTheIntro() {
        MessagesController.getInstance(0).setUserFull(null); // what an earlier test loaded is not this one's
        openProfile();
        waitFor(() -> MessagesController.getInstance(0).getUserFull() != null);
        android.widget.TextView area = reveal(string(R.string.ProfileArea));
        waitFor(() -> { // tapped again while the list still takes the first tap as a scroll's end
            if (last() instanceof CountrySelectFragment) {
                return true;
            }
            tapRow(area);
            return false;
        });
        tap(text("Argentina"));
        waitFor(() -> last() instanceof ProfileEditFragment);
        waitFor(() -> shown().stream().anyMatch(t -> t.endsWith("+54")));
        RecyclerView list = (RecyclerView) views().stream().filter(v -> v instanceof RecyclerView).findFirst().get();
        java.util.function.Supplier<java.util.Optional<View>> introField = () -> views().stream().filter(v -> v instanceof EditText
                && string(R.string.UserIntro).contentEquals(((EditText) v).getHint())).findFirst();
        for (int i = 0; i < 30 && !introField.get().isPresent(); i++) {
            list.scrollBy(0, -150);
            ShadowLooper.idleMainLooper();
        }
        EditText intro = (EditText) introField.get().get();
        type(intro, " Sails on weekends");
        tap(menuItem());
        waitFor(() -> String.valueOf(state.get("profile_data:0")).contains("\"country_short2\":\"AR\""));
        assertTrue(String.valueOf(state.get("introduction:0")).endsWith("Sails on weekends"));
    }

    /**
     * Logs out from the profile's Log Out row: the login screen takes the place of every screen, and
     * an account signed up next finds none of this one's people (Sam among them) in Create Group's picker.
     */
    @Test
    public void logOutFromTheProfile() {
        openProfile();
        tapRow(reveal(string(R.string.LogOut)));
        tap(text(string(R.string.OK)));
        waitFor(() -> last() instanceof org.normebex.ui.tatologin.LoginActivity);
        assertEquals(1, activity.getActionBarLayout().getFragmentStack().size());
        org.normebex.server.SignedIn.signUp();
        openFromSettings(string(R.string.CreateGroupTitle));
        tap(text(string(R.string.GroupIntroTitle)));
        waitFor(() -> last() instanceof org.normebex.ui.GroupCreateActivity);
        assertFalse(shown().contains("Sam"));
    }

    /**
     * Sets a free username from the profile's Username row: the row then reads it; a name that
     * another account holds is refused and the page stays.
     */
    @Test
    public void setTheOwnUsername() {
        state.put("nick:harbour", "user:1");
        openProfile();
        tapRow(reveal(string(R.string.Username)));
        waitFor(() -> last() instanceof org.normebex.ui.UsernameEditFragment);
        EditText field = input(EditText.class);
        type(field, "harbour");
        tap(menuItem());
        waitFor(() -> shown().contains(string(R.string.UsernameInUse)));
        assertTrue(last() instanceof org.normebex.ui.UsernameEditFragment);
        field.setText("");
        type(field, "sailor_sam");
        tap(menuItem());
        waitFor(() -> last() instanceof ProfileEditFragment);
        waitFor(() -> shown().contains("@sailor_sam"));
        assertEquals("sailor_sam", state.get("username:0"));
    }

    /** Picks a new avatar from the gallery: it is uploaded and becomes the account's photo. */
    @Test
    public void uploadANewAvatar() throws Exception {
        state.put("photo_id:0", null);
        openProfile();
        View avatar = views().stream().filter(v -> v instanceof BackupImageView).findFirst().get();
        avatar.performClick();
        tap(text(string(R.string.SelectPic)));
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(activity.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> state.get("photo_id:0") != null);
        waitFor(() -> UserConfig.getInstance(0).getCurrentUser().photo != null);
        assertEquals(((Long) state.get("photo_id:0")).longValue(), UserConfig.getInstance(0).getCurrentUser().photo.photo_id);
    }

    /** Adds a status from the profile's status row, renames it, then deletes it. */
    @Test
    public void createEditAndDeleteAnOnlineStatus() {
        state.put("statuses:0", null);
        openProfile();
        tapRow(text(string(R.string.Status)));
        waitFor(() -> last() instanceof StatusEditFragment);
        tap(text(string(R.string.Add)));
        waitFor(() -> last() instanceof EditOnlineStatusFragment);
        type(input(EditText.class), "At work");
        tap(menuItem());
        waitFor(() -> last() instanceof StatusEditFragment);
        @SuppressWarnings("unchecked")
        Map<Integer, AuthTypes.StickerSetInfo> saved = (Map<Integer, AuthTypes.StickerSetInfo>) state.get("statuses:0");
        assertEquals("At work", saved.get(1).title);

        tap(text("\uD83D\uDE03 At work"));
        waitFor(() -> last() instanceof EditOnlineStatusFragment);
        EditText title = input(EditText.class);
        title.setText("");
        type(title, "At home");
        tap(menuItem());
        waitFor(() -> "At home".equals(saved.get(1).title));

        waitFor(() -> shown().contains("\uD83D\uDE03 At home"));
        tap(text("\uD83D\uDE03 At home"));
        waitFor(() -> last() instanceof EditOnlineStatusFragment);
        tap(text(string(R.string.Delete)));
        waitFor(saved::isEmpty);
    }

    /** Renames a saved status whose duration is no preset's (90 minutes): it is saved and keeps its duration. */
    @Test
    public void renameAnOnlineStatusWithAnUnlistedDuration() {
        AuthTypes.StickerSetInfo gym = new AuthTypes.StickerSetInfo();
        gym.id = 1;
        gym.emoji = "\uD83D\uDE03";
        gym.title = "Gym";
        gym.duration = 5400;
        Map<Integer, AuthTypes.StickerSetInfo> saved = new java.util.LinkedHashMap<>();
        saved.put(1, gym);
        state.put("statuses:0", saved);
        openProfile();
        tapRow(text(string(R.string.Status)));
        waitFor(() -> last() instanceof StatusEditFragment);
        tap(text("\uD83D\uDE03 Gym"));
        waitFor(() -> last() instanceof EditOnlineStatusFragment);
        EditText title = input(EditText.class);
        title.setText("");
        type(title, "Pool");
        tap(menuItem());
        waitFor(() -> "Pool".equals(saved.get(1).title));
        assertEquals(5400L, saved.get(1).duration);
    }

    /** A status's end time: the presets show, Customize shows the date wheels, and the status is applied until the picked end. */
    @Test
    public void anOnlineStatusEndsAtACustomTime() {
        state.put("status:0", null);
        openProfile();
        tapRow(text(string(R.string.Status)));
        waitFor(() -> last() instanceof StatusEditFragment);
        tap(text(string(R.string.Add)));
        waitFor(() -> last() instanceof EditOnlineStatusFragment);
        type(input(EditText.class), "Away");
        tap(text(string(R.string.EndTime)));
        RecyclerView presets = (RecyclerView) view(R.id.rvDurations);
        assertTrue(presets.getHeight() > 0 && views().stream().noneMatch(v -> v.getId() == R.id.lvMonth));
        presets.getChildAt(presets.getChildCount() - 1).performClick();
        view(R.id.lvMonth);
        tap(text(string(R.string.OK)));
        tap(menuItem());
        waitFor(() -> state.get("status:0") != null); // a custom end applies the status at once
    }

    /**
     * The profile's QR row shows the own QR code at a size a phone scans, at error correction level H
     * (so it still reads under the logo drawn in its middle); Save keeps its picture.
     */
    @Test
    public void theOwnQrCodeIsShownAndSaved() throws Exception {
        openProfile();
        android.widget.TextView qr = reveal(string(R.string.QrCode));
        waitFor(() -> { // tapped again while the list still takes the first tap as a scroll's end
            Dialog sheet = ShadowDialog.getLatestDialog();
            if (sheet instanceof org.normebex.ui.components.dialog.qrcodeDialog.QRCodeBottomDialog && sheet.isShowing()) {
                return true;
            }
            tapRow(qr);
            return false;
        });
        android.widget.ImageView code = (android.widget.ImageView) view(R.id.ivQrCode);
        assertTrue(code.getWidth() >= org.normebex.messenger.AndroidUtilities.dp(200));
        String link = ((android.widget.TextView) view(R.id.tvHint)).getText().toString();
        com.google.zxing.Result scanned = scan(((android.graphics.drawable.BitmapDrawable) code.getDrawable()).getBitmap());
        assertEquals(link, scanned.getText());
        assertEquals("H", scanned.getResultMetadata().get(com.google.zxing.ResultMetadataType.ERROR_CORRECTION_LEVEL));
        File pictures = activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        tap(text(string(R.string.Save)));
        waitFor(() -> pictures.listFiles() != null && pictures.listFiles().length == 1);
        assertEquals(link, scan(android.graphics.BitmapFactory.decodeFile(pictures.listFiles()[0].getPath())).getText());
    }

    private static com.google.zxing.Result scan(android.graphics.Bitmap picture) throws Exception {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels))));
    }

    /** Chooses a bundled wallpaper: it becomes the chat background. */
    @Test
    public void chooseABuiltInChatWallpaper() {
        openFromSettings(string(R.string.ChatBackground));
        RecyclerView grid = (RecyclerView) views().stream().filter(v -> v instanceof RecyclerView).findFirst().get();
        waitFor(() -> grid.getLayoutManager().findViewByPosition(3) != null);
        tapRow(grid.getLayoutManager().findViewByPosition(3));
        waitFor(() -> GlobalConfig.INSTANCE.getSelectedBackground() == 1000004);
        assertTrue(new File(ApplicationLoader.getFilesDirFixed(), "wallpaper.jpg").exists());
        assertTrue(new File(ApplicationLoader.getFilesDirFixed(), "wallpaper_for_other.jpg").exists());
    }
}
