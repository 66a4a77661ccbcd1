package org.normebex.messenger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.normebex.server.ChatHandlers;
import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.ScreenTestBase;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file message in a chat: sharing it, and turning a voice message into text. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest extends ScreenTestBase {

    /** A message from the peer carrying a document that the server keeps. */
    TLRPC.Document sendDocument(TLRPC.User peer, long id, String name, String mime, byte[] data, TLRPC.DocumentAttribute attribute) {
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
        state.put("document:" + id, data);
        state.put("last_message_id", message.id);
        return document;
    }

    void openChat(TLRPC.User peer) {
        activity = Robolectric.setupActivity(LaunchActivity.class);
        tap(text(peer.first_name + " " + peer.last_name));
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof ChatFragment2);
    }

    static TLRPC.User peer(int id, String first, String last) {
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
        waitFor(cached::exists);
        tap(text("minutes.txt"));
        tap(text("Share File"));

        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("w260fk.n922gf.e19tb.df20c.provider", uri.getAuthority());
        File copy = new File(new File(ApplicationLoader.applicationContext.getExternalCacheDir(), "shareTemp"), "minutes.txt");
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aVoiceMessageTurnsIntoTextAndIsMarkedPlayed() {
        TLRPC.User peer = peer(7302, "Vic", "Voice");
        ChatHandlers.addUser(state, peer);
        TLRPC.DocumentAttributeAudio audio = new TLRPC.DocumentAttributeAudio();
        audio.voice = true;
        audio.duration = 5;
        sendDocument(peer, 7302001L, null, "audio/ogg", new byte[64], audio);
        int messageId = state.get("last_message_id", 0);
        state.put("voice_text:" + peer.id + "/0/0:" + messageId, "see you at noon");
        openChat(peer);
        waitFor(() -> AccountConfig.getInstance(0).voiceToTextEnabled);

        tap(text("\u25B6 0:05"));
        tap(text("To Text"));

        // the cell draws the text under the voice message's line
        waitFor(() -> {
            MessageObject voice = ((org.normebex.ui.Cells.ChatMessageCell) text("\u25B6 0:05").getParent()).getMessageObject();
            return voice.textLayout != null && voice.textLayout.getText().toString().equals("see you at noon");
        });
        assertEquals(Boolean.TRUE, state.get("audio_played:" + peer.id + "/0/0:" + messageId));
    }
}
