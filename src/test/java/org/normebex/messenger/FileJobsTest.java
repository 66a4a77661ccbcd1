/*
 * Drives a chat screen through file jobs against the test server's state. The helpers plant a
 * message whose document bytes the server will serve, plus an optional transcription keyed to that
 * message, then open LaunchActivity and tap into the peer's chat. Each test then taps or touches
 * the message cell. It checks the share chooser intent and the copied file, the recognized text on
 * the cell's layout, the server's played flag, or the failure toast.
 */
package org.normebex.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.Cells.ChatMessageCell;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** A file message in a chat: sharing it, and turning a voice message into text. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest extends ScreenTestBase {

    /** A message from the peer carrying a document that the server keeps. */
    TLRPC.Document sendDocument(TLRPC.User peer, long id, String name, String mime, byte[] data, TLRPC.DocumentAttribute attribute) {
        // The message goes from the peer to this client (SELF) with empty text; the document
        // becomes its media below.
        ChatTypes.TextMessage message = ChatHandlers.addMessage(state, peer.id, SELF, "");
        TLRPC.Document document = new TLRPC.Document();
        document.id = id;
        document.file_name = name;
        document.mime_type = mime;
        document.size = data.length;
        if (attribute != null) {
            document.attributes.add(attribute);
        }
        TLRPC.MessageMediaDocument media = new TLRPC.MessageMediaDocument();
        media.document = document;
        message.media = media;
        // The server serves the document's bytes under "document:<id>". The message id is saved so
        // sendVoice can key its transcription to this exact message.
        state.put("document:" + id, data);
        state.put("last_message_id", message.id);
        return document;
    }

    /** A voice message of the seconds from the peer (a user the server knows), whose text the server gives (none when null). */
    TLRPC.Document sendVoice(TLRPC.User peer, long id, int seconds, String text) {
        ChatHandlers.addUser(state, peer);
        TLRPC.DocumentAttributeAudio audio = new TLRPC.DocumentAttributeAudio();
        audio.voice = true;
        audio.duration = seconds;
        // A voice note has no file name and 64 zero bytes of audio/ogg, plus the audio attribute
        // with voice set and the duration in seconds.
        TLRPC.Document document = sendDocument(peer, id, null, "audio/ogg", new byte[64], audio);
        // The key joins the peer id and the message id. Storing null leaves the message without
        // text, which the toast test relies on.
        state.put("voice_text:" + peer.id + "/0/0:" + state.get("last_message_id", 0), text);
        return document;
    }

    void openChat(TLRPC.User peer) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        // The chat list row shows "first last", so tapping that text opens the chat; the wait ends
        // once ChatFragment2 is the top fragment.
        tap(text(peer.first_name + " " + peer.last_name));
        waitFor(() -> last() instanceof ChatFragment2);
    }

    public static TLRPC.User peer(int id, String first, String last) {
        TLRPC.User user = new TLRPC.User();
        user.id = id;
        user.first_name = first;
        user.last_name = last;
        return user;
    }

    @Test
    public void aFileInAChatIsSharedThroughTheChooser() throws Exception {
        TLRPC.User peer = peer(7301, "Fay", "Files");
        ChatHandlers.addUser(state, peer);
        byte[] data = "the minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        TLRPC.Document document = sendDocument(peer, 7301001L, "minutes.txt", "text/plain", data, null);
        openChat(peer);

        File cached = MediaFileCache.getFileForAttach(document);
        // Waits for the download to the attach path, so sharing has the bytes to copy.
        waitFor(cached::exists);
        tap(text("minutes.txt"));
        tap(text("Share File"));

        // The chooser is started asynchronously, so the test polls until a started activity is
        // recorded.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content Uri under the app's provider authority, not a raw file path.
        assertEquals("w260fk.n922gf.e19tb.df20c.provider", uri.getAuthority());
        // Sharing copies the document into shareTemp under the external cache dir, keeping its
        // file name, and the copy must match the sent bytes.
        File copy = new File(new File(ApplicationLoader.applicationContext.getExternalCacheDir(), "shareTemp"), "minutes.txt");
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aVoiceMessageTurnsIntoTextAndIsMarkedPlayed() {
        TLRPC.User peer = peer(7302, "Vic", "Voice");
        sendVoice(peer, 7302001L, 5, "see you at noon");
        int messageId = state.get("last_message_id", 0);
        openChat(peer);
        waitFor(() -> AccountConfig.getInstance(0).voiceToTextEnabled);

        // The voice row reads as a play sign and the duration as m:ss, so 5 seconds shows as 0:05.
        tap(text("\u25B6 0:05"));
        tap(text("To Text"));

        // the cell draws the text under the voice message's line
        waitFor(() -> {
            MessageObject voice = ((org.normebex.ui.Cells.ChatMessageCell) text("\u25B6 0:05").getParent()).getMessageObject();
            return voice.textLayout != null && voice.textLayout.getText().toString().equals("see you at noon");
        });
        // Converting also tells the server the audio was played, under a key built like the
        // transcription key.
        assertEquals(Boolean.TRUE, state.get("audio_played:" + peer.id + "/0/0:" + messageId));
    }

    @Test
    public void theConvertButtonTurnsAVoiceMessageIntoTextThatStaysWhenTheChatIsReopened() {
        TLRPC.User peer = peer(7303, "Wyn", "Words");
        TLRPC.Document document = sendVoice(peer, 7303001L, 4, "bring the map");
        openChat(peer);
        // Here the test also waits for the voice file to be on disk before touching the cell.
        waitFor(() -> AccountConfig.getInstance(0).voiceToTextEnabled && MediaFileCache.getFileForAttach(document).exists());

        // a finger's press on the convert button, drawn right of the bubble
        ChatMessageCell cell = (ChatMessageCell) text("\u25B6 0:04").getParent();
        // Drawing once into a 400×400 bitmap lays the cell out, which sets the bubbleWidth and
        // startY that the touch point is computed from.
        cell.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        // The point is 30 dp past the bubble's width and 15 dp below the cell's startY.
        float x = cell.bubbleWidth + AndroidUtilities.dp(30);
        float y = cell.startY + AndroidUtilities.dp(15);
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // the cell's renderer draws the text under the voice message's line, and again once the chat is reopened
        BooleanSupplier drawn = () -> views().stream()
                .filter(v -> v instanceof TextView && ((TextView) v).getText().toString().equals("\u25B6 0:04"))
                .map(v -> ((ChatMessageCell) v.getParent()).getMessageObject())
                .anyMatch(voice -> voice.textLayout != null && voice.textLayout.getText().toString().equals("bring the map"));
        waitFor(drawn);

        // Going back to the list and reopening the chat rebuilds the cells, so drawn scans all
        // views again and must find the text restored.
        activity.onBackPressed();
        tap(text("Wyn Words"));
        waitFor(drawn);
    }

    @Test
    public void aVoiceMessageWithNoTextSaysSoInAToast() {
        TLRPC.User peer = peer(7304, "Mo", "Mute");
        sendVoice(peer, 7304001L, 3, null);
        openChat(peer);
        waitFor(() -> AccountConfig.getInstance(0).voiceToTextEnabled);
        tap(text("\u25B6 0:03"));
        tap(text("To Text"));
        waitFor(() -> {
            // Each poll runs up to one second of main-looper work so the toast can be posted.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null;
        });
        // The toast carries a custom view whose first child is the TextView holding the message.
        TextView said = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("Chat Voice To Text Failed", said.getText().toString());
    }
}
