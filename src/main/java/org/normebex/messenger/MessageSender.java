/*
 * Sends text and media to a dialog for one account. sendMessage and sendMedia each build a
 * request, setPeer fills its peer from the sign of the dialog id, and send hands it to that
 * account's ConnectionsManager. sendDocument first uploads the file with a FileUploadOperation and
 * only in onFinished builds a document to pass to sendMedia. When a TLRPC.Message comes back, it
 * is wrapped on the UI thread and given to MessagesController.updateInterfaceWithMessages. An
 * error or any other answer changes nothing on screen.
 */
package org.normebex.messenger;

import org.normebex.tgnet.ChatTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a text message or a file to a dialog (a user's id, or minus a group's id) and puts the
 * kept message into that chat once the server answers.
 */
public class MessageSender {
    /**
     * One sender per account index; the index must be below 16, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final MessageSender[] instances = new MessageSender[16];

    private final int currentAccount;

    /**
     * Synchronized, so two threads asking for the same account get one shared instance.
     */
    public static synchronized MessageSender getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new MessageSender(account);
        }
        return instances[account];
    }

    private MessageSender(int account) {
        currentAccount = account;
    }

    public void sendMessage(String message, long dialogId, MessageObject replyTo, TLRPC.WebPage webPage, boolean searchLinks,
                            ArrayList<TlObject> entities, TlObject replyMarkup, HashMap<String, String> params) {
        // Null or empty text, or dialog 0, sends nothing. replyTo, webPage, searchLinks, entities,
        // replyMarkup and params never reach the request.
        if (message == null || message.isEmpty() || dialogId == 0) {
            return;
        }
        ChatTypes.SendMessageRequest req = new ChatTypes.SendMessageRequest();
        setPeer(req.peer, dialogId);
        req.message = message;
        req.random_id = System.nanoTime();
        send(req, dialogId);
    }

    private static void setPeer(TLRPC.TlPeer peer, long dialogId) {
        // A positive id goes to user_id, and any other id is negated into chat_id; for example,
        // -42 gives chat_id 42. The int cast keeps only the low 32 bits.
        if (dialogId > 0) {
            peer.user_id = (int) dialogId;
        } else {
            peer.chat_id = (int) -dialogId;
        }
    }

    private void send(TlObject req, long dialogId) {
        ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
            // Only a TLRPC.Message answer continues; an error or any other type ends here without
            // notice.
            if (error != null || !(response instanceof TLRPC.Message)) {
                return;
            }
            // Both notifications are posted on the UI thread; dialogsNeedReload follows the new
            // message so the chats list redraws.
            AndroidUtilities.runOnUIThread(() -> {
                ArrayList<MessageObject> sent = new ArrayList<>();
                sent.add(new MessageObject(currentAccount, (TLRPC.Message) response));
                MessagesController.getInstance(currentAccount).updateInterfaceWithMessages(dialogId, sent);
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.dialogsNeedReload);
            });
        });
    }

    /**
     * Sends a file (a voice message, a photo or a video) to the dialog: it is uploaded, then sent
     * as the document of a message, under the upload's file id.
     */
    public void sendDocument(File file, String mimeType, TLRPC.DocumentAttribute attribute, long dialogId) {
        // A null file or dialog 0 returns before any upload starts.
        if (file == null || dialogId == 0) {
            return;
        }
        FileUploadOperation operation = new FileUploadOperation(currentAccount, file.getAbsolutePath(), false, 0, 0);
        operation.setDelegate(new FileUploadOperation.UploadDelegate() {
            @Override
            public void onFinished(FileUploadOperation operation, TLRPC.InputFile inputFile, TLRPC.InputEncryptedFile encryptedFile, byte[] key, byte[] iv) {
                // The document takes the upload's file id and name, the given MIME type, and the
                // operation's size cast to int.
                TLRPC.Document document = new TLRPC.Document();
                document.id = inputFile.id;
                document.file_name = inputFile.name;
                document.mime_type = mimeType;
                document.size = (int) operation.getSize();
                if (attribute != null) {
                    document.attributes.add(attribute);
                }
                sendMedia(document, dialogId);
            }

            // A failed upload sends no message and tells no caller.
            @Override
            public void onFailed(FileUploadOperation operation) {
            }

            @Override
            public void onProgress(FileUploadOperation operation, float progress) {
            }

            @Override
            public void onProgressInfo(FileUploadOperation operation, long uploadedSize, long totalSize) {
            }
        });
        // setDelegate comes first, so onFinished is in place before the upload runs.
        operation.start();
    }

    /** Sends a plain text message to the dialog. */
    public void sendText(String text, long dialogId) {
        sendMessage(text, dialogId, null, null, false, null, null, null);
    }

    /** Sends the user's card (name, phone and username) to the dialog. */
    public void sendContact(TLRPC.User user, long dialogId, MessageObject replyTo, TlObject replyMarkup, HashMap<String, String> params) {
        if (user == null) {
            return;
        }
        // The card is the formatted name, then "\n+" and the phone, then "\n@" and the username,
        // each only when non-empty; with only a username set, it is the name plus "\n@" and that
        // username.
        StringBuilder card = new StringBuilder(ContactsController.formatName(user.first_name, user.last_name));
        if (user.phone != null && !user.phone.isEmpty()) {
            card.append("\n+").append(user.phone);
        }
        if (user.username != null && !user.username.isEmpty()) {
            card.append("\n@").append(user.username);
        }
        // replyTo, replyMarkup and params are passed on, but sendMessage does not use them.
        sendMessage(card.toString(), dialogId, replyTo, null, false, null, replyMarkup, params);
    }

    /** Sends a sticker to the dialog: its document, which the server keeps, goes as the message's media. */
    public void sendSticker(TLRPC.DescriptionType document, long dialogId, MessageObject replyTo) {
        // A null document sends nothing; replyTo is not used.
        if (document == null) {
            return;
        }
        sendMedia(document, dialogId);
    }

    private void sendMedia(TLRPC.DescriptionType document, long dialogId) {
        ChatTypes.SendMediaRequest req = new ChatTypes.SendMediaRequest();
        setPeer(req.peer, dialogId);
        // The document is wrapped as MessageMediaDocument, the same path an uploaded file takes
        // from sendDocument.
        req.media = new TLRPC.MessageMediaDocument();
        req.media.document = document;
        req.random_id = System.nanoTime();
        send(req, dialogId);
    }
}
