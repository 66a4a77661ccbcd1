/*
 * Drives the panels under a chat's text field in a LaunchActivity under Robolectric. Each test
 * opens a chat through openChat, then taps the attach button, found by its position beside the
 * text field. The camera tests run against two shadow cameras registered before each test. They
 * write known bytes into the recorder's output file themselves, so FileHandlers.uploaded can be
 * compared byte for byte. Sends are checked against the messages stored on TestServer; screen
 * state is read from the decor view kept in the screen field. Timing-sensitive steps, such as long
 * presses and the recording timer, move the main looper's clock forward explicitly.
 */
package org.normebex.ui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.camera.CameraView;
import org.normebex.messenger.query.MediaDataController;
import org.normebex.messenger.query.MediaDataController2;
import org.normebex.server.ChatHandlers;
import org.normebex.server.FileHandlers;
import org.normebex.server.StickerHandlers;
import org.normebex.server.TestServer;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.Cells.ChatMessageCell;
import org.normebex.ui.Cells.StickerCell;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.normebex.ui.components.ChatAttachView.CameraAlert;
import org.normebex.ui.myviews.EmojiView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The panels under a chat's text field as a user opens them: attach, camera, bot hints, emoji, voice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h720dp")
public class ChatPanelsTest extends ScreenTestBase {
    /**
     * This is the decor view of the activity built by openChat; every lookup in a test reads it,
     * so openChat must run first.
     */
    View screen;

    /**
     * Camera 0 is registered as back-facing and camera 1 as front-facing, before each test.
     */
    @Before
    public void twoCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Sends one event at (1,1), then runs the main looper, so whatever the event posted has run
     * when this returns.
     */
    static void touch(View view, int action) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        ShadowLooper.idleMainLooper();
    }

    /** A touch at the middle of the view, in screen coordinates as the view reads them. */
    static void press(View view, int action, android.graphics.Rect rect) {
        // The rect comes from the caller's getGlobalVisibleRect, so its center lands on the view
        // in screen coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, rect.centerX(), rect.centerY(), 0);
        view.dispatchTouchEvent(event);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only the id, the names and the bot flag are set; every other field keeps its default.
     */
    static TLRPC.User user(int id, String first, String last, boolean bot) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.first_name = first;
        user.last_name = last;
        user.bot = bot;
        return user;
    }

    ChatFragment2 openChat(TLRPC.User peer, String firstMessage) {
        // The peer and its first message are put on the server before the activity starts, so the
        // chats list shows the peer by full name.
        ChatHandlers.addUser(TestServer.get().state, peer);
        ChatHandlers.addMessage(TestServer.get().state, peer.id, SELF, firstMessage);
        activity = Robolectric.setupActivity(LaunchActivity.class);
        // Camera and microphone are granted up front, so the camera and voice panels open without
        // a permission request.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screen = activity.getWindow().getDecorView();
        tap(text(screen, peer.first_name + " " + peer.last_name));
        waitWhileTimePasses(() -> last() instanceof ChatFragment2);
        // The first message must be shown before the chat is handed back.
        text(screen, firstMessage);
        return (ChatFragment2) last();
    }

    /** The attach button, first on the row of the text field. */
    void tapAttach(ChatFragment2 chat) {
        EditText field = chat.getMessageField();
        // Child 0 of the field's parent is taken as the attach button; if the row's order changes,
        // this taps a different view.
        tap(((ViewGroup) field.getParent()).getChildAt(0));
    }

    @Test
    public void attachPanelOpensTheCameraSheetForAPhotoAndATimedVideo() {
        ChatFragment2 chat = openChat(user(2301, "Pia", "Lund", false), "hi there");
        tapAttach(chat);
        // The robot item's label shows once the attach panel is open.
        text(screen, LocaleController.getString("ChatRobot", 0));
        tap(text(screen, LocaleController.getString("Gallery", 0)));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CameraAlert);
        View sheet = dialog.getWindow().getDecorView();
        // The sheet builds its ShutterButton later, so the lookup waits for it.
        waitWhileTimePasses(() -> !find(sheet, ShutterButton.class).isEmpty());
        ShutterButton shutter = find(sheet, ShutterButton.class).get(0);

        // flash: the back camera's flash button turns the flash on
        CameraView camera = find(sheet, CameraView.class).get(0);
        // Once the camera is initialized, two clickable image views are expected; reduce((a, b) ->
        // b) keeps the last one, which is tapped as the flash button.
        waitWhileTimePasses(() -> camera.isInitialized() && find(sheet, ImageView.class).stream().filter(b -> b.hasOnClickListeners()).count() == 2);
        tap(find(sheet, ImageView.class).stream().filter(View::hasOnClickListeners).reduce((a, b) -> b).get());
        assertEquals("on", camera.getCameraSession().getCurrentFlashMode());
        // The clock moves 300 ms forward before the buttons are read again.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

        // switch to the front camera and back
        List<ImageView> buttons = find(sheet, ImageView.class);
        // The first clickable image view that is visible is taken as the camera switch button.
        ImageView revert = buttons.stream().filter(b -> b.hasOnClickListeners() && b.getVisibility() == View.VISIBLE).findFirst().get();
        tap(revert);

        // video: a long press records with a running timer; release opens it, Cancel drops it
        touch(shutter, MotionEvent.ACTION_DOWN);
        // After holding for 900 ms, the shutter must be in RECORDING. 2100 ms more must bring the
        // timer text to "00:02".
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(ShutterButton.ShutterState.RECORDING, shutter.getState());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertTrue(texts(sheet).contains("00:02"));
        touch(shutter, MotionEvent.ACTION_UP);
        // Release opens a viewer with Cancel; tapping Cancel drops the video but leaves the camera
        // sheet showing.
        waitWhileTimePasses(() -> texts(screen).contains(LocaleController.getString("Cancel", 0)));
        tap(text(screen, LocaleController.getString("Cancel", 0)));
        assertTrue(dialog.isShowing());

        // photo: a tap takes it, the viewer shows it, Send closes the sheet and sends it to the chat
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        waitWhileTimePasses(() -> texts(screen).contains(LocaleController.getString("Cancel", 0)));
        // Several views can read Send; only those are kept, and the last in find's order is
        // tapped.
        List<TextView> sends = find(screen, TextView.class);
        sends.removeIf(v -> !v.getText().toString().equals(LocaleController.getString("Send", 0)));
        tap(sends.get(sends.size() - 1));
        waitWhileTimePasses(() -> !dialog.isShowing());
        // A message with a JPEG document on the server shows that the photo was sent.
        waitWhileTimePasses(() -> ChatHandlers.messages(TestServer.get().state, SELF, 2301).stream().anyMatch(m -> m.media != null && "image/jpeg".equals(m.media.document.mime_type)));
    }

    @Test
    public void aRecordedVideoIsSentAndTheAttachButtonThenOpensThePanelAtOnce() throws Exception {
        ChatFragment2 chat = openChat(user(2308, "Rui", "Sol", false), "film it");
        tapAttach(chat);
        tap(text(screen, LocaleController.getString("Gallery", 0)));
        CameraAlert alert = (CameraAlert) ShadowDialog.getLatestDialog();
        View sheet = alert.getWindow().getDecorView();
        waitWhileTimePasses(() -> !find(sheet, CameraView.class).isEmpty() && find(sheet, CameraView.class).get(0).isInitialized());
        ShutterButton shutter = find(sheet, ShutterButton.class).get(0);
        touch(shutter, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertEquals(ShutterButton.ShutterState.RECORDING, shutter.getState());
        // the camera's frames, as the recorder writes them
        java.lang.reflect.Field output = CameraAlert.class.getDeclaredField("outputFile");
        output.setAccessible(true);
        // 4000 bytes of 9 are compared below with the file that the server received.
        byte[] video = new byte[4000];
        java.util.Arrays.fill(video, (byte) 9);
        java.nio.file.Files.write(((java.io.File) output.get(alert)).toPath(), video);
        touch(shutter, MotionEvent.ACTION_UP);
        waitWhileTimePasses(() -> texts(screen).contains(LocaleController.getString("Cancel", 0)));
        List<TextView> sends = find(screen, TextView.class);
        sends.removeIf(v -> !v.getText().toString().equals(LocaleController.getString("Send", 0)));
        tap(sends.get(sends.size() - 1));
        waitWhileTimePasses(() -> !alert.isShowing());
        waitWhileTimePasses(() -> ChatHandlers.messages(TestServer.get().state, SELF, 2308).stream().anyMatch(m -> m.media != null));
        ChatTypes.TextMessage sent = ChatHandlers.messages(TestServer.get().state, SELF, 2308).stream().filter(m -> m.media != null).findFirst().get();
        assertEquals("video/mp4", sent.media.document.mime_type);
        assertArrayEquals(video, FileHandlers.uploaded(TestServer.get().state, sent.media.document.id));

        // After the send, one tap on attach shows the panel again: Gallery is checked without any
        // wait.
        tapAttach(chat);
        text(screen, LocaleController.getString("Gallery", 0));
    }

    @Test
    public void attachPanelSendsAPickedFile() {
        ChatFragment2 chat = openChat(user(2305, "Liv", "Ek", false), "the notes?");
        // The URI serves only as a key for the shadow content resolver, which returns the "agenda"
        // bytes for it.
        Uri picked = Uri.parse("content://org.example.files/docs/notes.txt");
        byte[] data = "agenda".getBytes();
        Shadows.shadowOf(activity.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(data));
        tapAttach(chat);
        tap(text(screen, LocaleController.getString("ChatDocument", 0)));

        // The document item starts a GET_CONTENT pick for a result; the result is fed back with
        // the picked URI as its data.
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Shadows.shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // The chat shows the file by name, and the uploaded document holds exactly the registered
        // bytes.
        text(screen, "notes.txt");
        ChatTypes.TextMessage sent = ChatHandlers.messages(TestServer.get().state, SELF, 2305).stream().filter(m -> m.media != null).findFirst().get();
        assertArrayEquals(data, FileHandlers.uploaded(TestServer.get().state, sent.media.document.id));
    }

    @Test
    public void attachPanelSendsAPickedUsersCard() {
        // Kai gets a chat on the server, so the card picker can offer him.
        ChatHandlers.addUser(TestServer.get().state, user(2307, "Kai", "Dahl", false));
        ChatHandlers.addMessage(TestServer.get().state, 2307, SELF, "hey");
        ChatFragment2 chat = openChat(user(2306, "Mia", "Falk", false), "who to ask?");
        tapAttach(chat);
        tap(text(screen, LocaleController.getString("ChatBusinessCard", 0)));
        // The card item opens a picker on top of the chat; Completed must bring the same chat back
        // on top.
        waitWhileTimePasses(() -> last() != chat);
        tap(text(screen, "Kai"));
        tap(text(screen, LocaleController.getString("Completed", 0)));

        waitWhileTimePasses(() -> last() == chat);
        waitWhileTimePasses(() -> ChatHandlers.messages(TestServer.get().state, SELF, 2306).stream().anyMatch(m -> m.message.startsWith("Kai Dahl")));
    }

    @Test
    public void robotItemShowsTheBotHintsALongPressRemovesOneAndATapOpensTheBot() {
        TLRPC.User bot = user(2401, "Helper", "Bot", true);
        ChatHandlers.addUser(TestServer.get().state, bot);
        ChatHandlers.addMessage(TestServer.get().state, bot.id, SELF, "I am a bot");
        TLRPC.User spare = user(2402, "Spare", "Bot", true);
        ChatHandlers.addUser(TestServer.get().state, spare);
        ChatHandlers.addMessage(TestServer.get().state, spare.id, SELF, "me too");
        ChatFragment2 chat = openChat(user(2302, "Ola", "Berg", false), "hello");
        // The robot panel is opened only after account 0's hints list has something in it.
        waitWhileTimePasses(() -> !MediaDataController.getInstance(0).hints.isEmpty());
        tapAttach(chat);
        tap(text(screen, LocaleController.getString("ChatRobot", 0)));

        // a long press takes a bot out of the hints once the user confirms
        View hint = text(screen, "Spare Bot");
        // Climbs from the label to its first ancestor that takes long clicks.
        while (!hint.isLongClickable()) {
            hint = (View) hint.getParent();
        }
        hint.performLongClick();
        ShadowLooper.idleMainLooper();
        // OK in the confirmation dialog removes the hint, and its label then leaves the screen.
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), LocaleController.getString("OK", 0)));
        waitWhileTimePasses(() -> !texts(screen).contains("Spare Bot"));

        tap(text(screen, "Helper Bot"));
        waitWhileTimePasses(() -> last() != chat);
        // Tapping the remaining hint opens the bot's own chat.
        assertEquals(bot.id, ((ChatFragment2) last()).getCurrentUser().id);
    }

    @Test
    public void emojiKeyboardPutsTheEmojiIntoTheTextFieldAndSendsASticker() {
        // Set 7001 is marked installed for account 0 before the chat opens; the wait below holds
        // the keyboard back until the client reports the set installed.
        StickerHandlers.installed(TestServer.get().state, 0).add(7001L);
        ChatFragment2 chat = openChat(user(2397, "Eva", "Moss", false), "smile");
        waitWhileTimePasses(() -> MediaDataController2.getInstance(0).isStickerSetInstalled(7001L));
        tapAttach(chat);
        tap(find(screen, ChatActivityEnterView.class).get(0).emojiButton);
        waitWhileTimePasses(() -> !find(screen, EmojiView.class).isEmpty());
        EmojiView keyboard = find(screen, EmojiView.class).get(0);
        // The keyboard is measured and laid out by hand at 1080×600, so its children have sizes
        // and positions that find and tap can use.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 1080, 600);
        View first = find(keyboard, ImageView.class).get(0);
        tap(first);
        // The tapped image view's tag must equal the whole text of the field afterwards.
        assertEquals(first.getTag(), chat.getMessageField().getText().toString());

        // the installed set's stickers follow the emoji; a tap sends one to the chat
        keyboard.scrollToPosition(keyboard.getAdapter().getItemCount() - 1);
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        keyboard.layout(0, 0, 1080, 600);
        tap(find(keyboard, StickerCell.class).get(0));
        // The sent message must carry document 700100.
        waitWhileTimePasses(() -> ChatHandlers.messages(TestServer.get().state, SELF, 2397).stream().anyMatch(m -> m.media != null && m.media.document.id == 700100L));
        // the chat shows the sticker's picture
        waitWhileTimePasses(() -> find(screen, BackupImageView.class).stream().anyMatch(v -> v.getParent() instanceof ChatMessageCell && v.getDrawable() != null));
    }

    @Test
    public void holdingTheVoiceButtonRecordsAndReleaseSendsIt() throws Exception {
        ChatFragment2 chat = openChat(user(2304, "Ida", "Holm", false), "talk");
        tapAttach(chat);
        // The voice button switches the panel to a RecordAudioView.
        tap(find(screen, ChatActivityEnterView.class).get(0).voiceButton);
        RecordAudioView voice = find(screen, RecordAudioView.class).get(0);
        View button = text(screen, LocaleController.getString("TouchFoRecord", 0));
        // Climbs from the "TouchFoRecord" label to its first clickable ancestor, which gets the
        // touches.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        android.graphics.Rect rect = new android.graphics.Rect();
        button.getGlobalVisibleRect(rect);
        press(button, MotionEvent.ACTION_DOWN, rect);
        // After 400 ms of holding, the next wait expects a current recording in MediaController.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitWhileTimePasses(() -> MediaController.getInstance().getCurrentRecording() != null);
        // the microphone's sound, as the recorder would write it
        byte[] sound = new byte[3000];
        java.util.Arrays.fill(sound, (byte) 7);
        // Known bytes go into the recording's file, so the upload can be compared with them.
        java.nio.file.Files.write(MediaController.getInstance().getCurrentRecording().file.toPath(), sound);
        // The button is held 1200 ms more before release.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        press(button, MotionEvent.ACTION_UP, rect);
        // Release ends the recording: MediaController has no current recording, and the view is no
        // longer recording.
        waitWhileTimePasses(() -> MediaController.getInstance().getCurrentRecording() == null);
        assertFalse(voice.isRecordingStarted());

        // the recording goes to the chat as a voice message
        waitWhileTimePasses(() -> texts(screen).stream().anyMatch(t -> t.startsWith("\u25B6 0:0")));
        ChatTypes.TextMessage sent = ChatHandlers.messages(TestServer.get().state, SELF, 2304).stream().filter(m -> m.media != null).findFirst().get();
        assertArrayEquals(sound, FileHandlers.uploaded(TestServer.get().state, sent.media.document.id));
    }
}
