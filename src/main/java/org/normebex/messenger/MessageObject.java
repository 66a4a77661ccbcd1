package org.normebex.messenger;

import android.text.StaticLayout;

import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * A message as the chat shows it: the server's message with its text, its media and its state.
 */
public class MessageObject {

    public TLRPC.Message messageOwner;
    public int currentAccount;
    public CharSequence messageText;
    public int type;
    public boolean needsRelayout;
    public ArrayList<TextBlock> textBlocks;
    private boolean converting;
    /** The server's message under the name the chat cells use (the same object as messageOwner). */
    public TLRPC.Message message;
    /** The converted text of a voice message, laid out (buildTextLayout), and its size. */
    public StaticLayout textLayout;
    public int textWidth;
    public int textHeight;
    /** The cell lays the message out again on its next draw. */
    public boolean needsRefresh;
    /** The user asked for the voice message's text. */
    public boolean isConvertRequested;

    /** A part of a long text, laid out on its own. */
    public static class TextBlock {
        public StaticLayout layout;
        public float offsetY;
    }

    public MessageObject(int account, TLRPC.Message message) {
        currentAccount = account;
        messageOwner = message;
        this.message = message;
        if (message instanceof org.normebex.tgnet.ChatTypes.TextMessage) {
            messageText = ((org.normebex.tgnet.ChatTypes.TextMessage) message).message;
        }
        if (isVoice()) {
            type = 2;
        }
    }

    /** Lays out a voice message's converted text in one block, at most 250dp wide. */
    public void buildTextLayout(String text) {
        CharSequence value = text != null ? text : "";
        textLayout = new StaticLayout(value, org.normebex.ui.ActionBar.Theme.textPaint, AndroidUtilities.dp(250),
                android.text.Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        float width = 0;
        for (int i = 0; i < textLayout.getLineCount(); i++) {
            width = Math.max(width, textLayout.getLineWidth(i));
        }
        textWidth = (int) Math.ceil(width);
        textHeight = textLayout.getHeight();
        TextBlock block = new TextBlock();
        block.layout = textLayout;
        textBlocks = new ArrayList<>();
        textBlocks.add(block);
    }

    /** Not one of several messages grouped into one bubble (this chat shows none grouped). */
    public boolean isSingleMessage() {
        return true;
    }

    /** The voice message's text has come from the server (its convert button then takes no press). */
    public boolean isDownloaded() {
        return messageOwner.convert_state == 2 && !android.text.TextUtils.isEmpty(messageOwner.converted_string);
    }

    /** A reply line is drawn above the message. */
    public boolean hasTopLine() {
        return messageOwner.reply_to_msg_id != 0;
    }

    /** A voice message can be turned into text. */
    public boolean isConvertible() {
        return isVoice();
    }

    /** The conversion has ended (state 2): its text is drawn where the convert button was. */
    public boolean hasConvertError() {
        return messageOwner.convert_state == 2;
    }


    public int getId() {
        return messageOwner.id;
    }

    /** A user's dialog is the user's id; a chat's is minus the chat's id. */
    public long getDialogId() {
        TLRPC.TlPeer peer = messageOwner.to_id;
        if (peer == null) {
            return messageOwner.from_id;
        }
        if (peer.channel_id != 0) {
            return -peer.channel_id;
        }
        if (peer.chat_id != 0) {
            return -peer.chat_id;
        }
        return messageOwner.out || peer.user_id != UserConfig.getInstance(currentAccount).getClientUserId() ? peer.user_id : messageOwner.from_id;
    }

    public TLRPC.DescriptionType getDocument() {
        return messageOwner.media != null ? messageOwner.media.document : null;
    }

    public String getMimeType() {
        TLRPC.DescriptionType document = getDocument();
        return document != null ? document.mime_type : null;
    }

    public String getFileName() {
        TLRPC.DescriptionType document = getDocument();
        if (document == null) {
            return "";
        }
        if (document.file_name != null) {
            return document.file_name;
        }
        for (TLRPC.DocumentAttribute attribute : document.attributes) {
            if (attribute instanceof TLRPC.DocumentAttributeFilename && attribute.file_name != null) {
                return attribute.file_name;
            }
        }
        return "";
    }

    public boolean isOutgoing() {
        return messageOwner.out;
    }

    /** Sent by this user (drawn on the right). */
    public boolean isOutOwner() {
        return messageOwner.out;
    }

    /** Not yet stored by the server: a message keeps a local negative id until it is. */
    public boolean isSending() {
        return messageOwner.id < 0;
    }

    public boolean isPending() {
        return isSending();
    }

    public boolean isMedia() {
        return messageOwner.media != null;
    }

    /** In a chat whose content the server restricts. */
    public boolean isRestricted() {
        long dialogId = getDialogId();
        if (dialogId >= 0) {
            return false;
        }
        TLRPC.Chat chat = MessagesController.getInstance(currentAccount).getChat((int) -dialogId);
        return chat != null && chat.restricted;
    }

    public boolean isVoice() {
        TLRPC.DescriptionType document = getDocument();
        if (document == null) {
            return false;
        }
        for (TLRPC.DocumentAttribute attribute : document.attributes) {
            if (attribute instanceof TLRPC.DocumentAttributeAudio && attribute.voice) {
                return true;
            }
        }
        return false;
    }

    /** Waiting for the text of the voice message (state 1). */
    public boolean isConverting() {
        return converting && messageOwner.convert_state == 1;
    }

    public void setConverting(boolean value) {
        converting = value;
    }

    private static boolean hasMimePrefix(String mime, String prefix) {
        return mime != null && mime.toLowerCase().startsWith(prefix);
    }

    public static boolean isAudioDocument(TLRPC.DescriptionType document) {
        if (document == null) {
            return false;
        }
        for (TLRPC.DocumentAttribute attribute : document.attributes) {
            if (attribute instanceof TLRPC.DocumentAttributeAudio) {
                return true;
            }
        }
        return hasMimePrefix(document.mime_type, "audio/");
    }

    public static boolean isVideoDocument(TLRPC.DescriptionType document) {
        return document != null && hasMimePrefix(document.mime_type, "video/");
    }

    public static boolean isWebAudio(TLRPC.WebDocument document) {
        return document != null && hasMimePrefix(document.mime_type, "audio/");
    }

    public static boolean isWebImage(TLRPC.WebDocument document) {
        return document != null && hasMimePrefix(document.mime_type, "image/");
    }

    public static boolean isWebVideo(TLRPC.WebDocument document) {
        return document != null && hasMimePrefix(document.mime_type, "video/");
    }

    /** A document that is downloaded on its own request only: voice notes and round videos stay. */
    public static boolean shouldSkipDocument(TLRPC.DescriptionType document) {
        return document != null && !isAudioDocument(document) && document.size > 10 * 1024 * 1024;
    }

    /** An animated sticker is a document of the tgsticker type. */
    public static boolean isAnimatedSticker(TLRPC.DescriptionType document) {
        return document != null && "application/x-tgsticker".equals(document.mime_type);
    }

    /** Where a sticker's thumbnail is, or null. */
    public static TLRPC.FileLocation getStickerThumb(TLRPC.DescriptionType document) {
        return document != null && document.thumb != null ? document.thumb.location : null;
    }

    /** Turns the web links, @usernames, #hashtags and /commands of the text into link spans. */
    public static void addLinks(boolean isOut, android.text.SpannableStringBuilder text, boolean botCommands) {
        android.text.util.Linkify.addLinks(text, android.text.util.Linkify.WEB_URLS);
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(^|\\s)([@#/][\\w_]+)").matcher(text);
        while (matcher.find()) {
            String link = matcher.group(2);
            text.setSpan(new org.normebex.ui.components.CustomUrlSpan(link), matcher.start(2), matcher.end(2), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
