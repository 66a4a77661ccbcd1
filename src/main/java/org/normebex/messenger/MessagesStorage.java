/*
 * Stores one account's data in a lazily opened SQLite database: users, chats, secret chats and
 * full chat info as serialized TL blobs keyed by id, channel members keyed by channel and user,
 * and per-message flags for voice text, played audio and cleared media. Writes that go through
 * storageQueue run in the order they were posted. The plain getters, loadChatInfo,
 * readConvertedText, markUserDirty and updateBotState run on the calling thread. Every table
 * access goes through db(), which creates the schema on first use, so no call order is needed
 * before reading or writing.
 */
package org.normebex.messenger;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TlStream;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The account's local store (SQLite, cache<account>.db in the files folder): the users, chats and
 * secret chats the server gave, and the local state of messages (voice text, played audio). Work
 * runs on storageQueue.
 */
public class MessagesStorage extends BaseController {

    public final DispatchQueue storageQueue;
    private SQLiteDatabase database;

    private static final MessagesStorage[] Instance = new MessagesStorage[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Double-checked lazy creation, one storage per account index. The second null check inside
     * the lock keeps two racing threads from building two instances for the same account.
     */
    public static MessagesStorage getInstance(int num) {
        MessagesStorage localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (MessagesStorage.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new MessagesStorage(num);
                }
            }
        }
        return localInstance;
    }

    public MessagesStorage(int instance) {
        super(instance);
        // The queue name carries the account, e.g. account 1 gets "storageQueue_1". All queued
        // work for that account runs on this one queue.
        storageQueue = new DispatchQueue("storageQueue_" + instance);
    }

    public DispatchQueue getStorageQueue() {
        return storageQueue;
    }

    /**
     * Synchronized so that concurrent first calls open the file only once. The file is "cache4.db"
     * for account 0 and "cache4_N.db" otherwise, e.g. "cache4_2.db" for account 2. The IF NOT
     * EXISTS statements run on each first open of this instance and leave existing tables and rows
     * as they are.
     */
    private synchronized SQLiteDatabase db() {
        if (database == null) {
            File file = new File(ApplicationLoader.getFilesDirFixed(), currentAccount == 0 ? "cache4.db" : "cache4_" + currentAccount + ".db");
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS users(uid INTEGER PRIMARY KEY, data BLOB)");
            database.execSQL("CREATE TABLE IF NOT EXISTS chats(uid INTEGER PRIMARY KEY, data BLOB)");
            database.execSQL("CREATE TABLE IF NOT EXISTS enc_chats(uid INTEGER PRIMARY KEY, data BLOB)");
            database.execSQL("CREATE TABLE IF NOT EXISTS chat_full(uid INTEGER PRIMARY KEY, data BLOB)");
            database.execSQL("CREATE TABLE IF NOT EXISTS channel_users(did INTEGER, uid INTEGER, data BLOB, PRIMARY KEY(did, uid))");
            database.execSQL("CREATE TABLE IF NOT EXISTS messages(mid INTEGER, uid INTEGER, convert_state INTEGER DEFAULT 0, converted_string TEXT, audio_played INTEGER DEFAULT 0, media_cleared INTEGER DEFAULT 0, PRIMARY KEY(mid, uid))");
        }
        return database;
    }

    /**
     * Serializes the object through its own writeParams into a fresh stream. read() parses the
     * resulting bytes back.
     */
    private static byte[] bytesOf(TlObject object) {
        TlStream data = new TlStream();
        object.writeParams(data);
        return data.toByteArray();
    }

    /**
     * Only the table name is concatenated into the SQL, while the id is bound as a parameter. The
     * blob is parsed starting from its leading int32, which parseAs takes as the constructor
     * number. It returns null both when no row matches and when the query or parsing throws,
     * because the exception is only logged.
     */
    private <T extends TlObject> T read(String table, int id, Class<T> type) {
        try (Cursor cursor = db().rawQuery("SELECT data FROM " + table + " WHERE uid = ?", new String[]{String.valueOf(id)})) {
            if (cursor.moveToFirst()) {
                TlStream data = new TlStream(cursor.getBlob(0));
                return TLRPC.parseAs(type, data, data.readInt32(false), false);
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        return null;
    }

    /**
     * CONFLICT_REPLACE makes a second write with the same uid overwrite the earlier row, so each
     * table keeps one row per id. Exceptions from the insert reach the caller.
     */
    private void write(String table, int id, TlObject object) {
        ContentValues values = new ContentValues();
        values.put("uid", id);
        values.put("data", bytesOf(object));
        db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The user (as MessagesController holds it) is stored again. */
    public void markUserDirty(int userId) {
        // The copy held by MessagesController is written synchronously on the caller's thread,
        // with no transaction. An id the controller does not know writes nothing.
        TLRPC.User user = MessagesController.getInstance(currentAccount).getUser(userId);
        if (user != null) {
            ArrayList<TLRPC.User> users = new ArrayList<>();
            users.add(user);
            putUsersAndChats(users, null, false, false);
        }
    }

    /** Stores what was changed; the users and chats are kept as they are put. */
    public void commitChanges() {
    }

    public TLRPC.User getUser(int userId) {
        return read("users", userId, TLRPC.User.class);
    }

    public TLRPC.Chat getChat(int chatId) {
        return read("chats", chatId, TLRPC.Chat.class);
    }

    /** The chat, read on storageQueue while the caller waits (read at once when called on storageQueue). */
    public TLRPC.Chat getChatSync(int chatId) {
        // Waiting on the latch from storageQueue's own thread would block the only thread that
        // could run the posted task. That would deadlock, so on that thread the chat is read
        // directly.
        if (android.os.Looper.myLooper() == storageQueue.getLooper()) {
            return getChat(chatId);
        }
        TLRPC.Chat[] result = new TLRPC.Chat[1];
        java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
        storageQueue.postRunnable(() -> {
            result[0] = getChat(chatId);
            latch.countDown();
        });
        try {
            // If the wait is interrupted, the method returns whatever result[0] holds at that
            // moment, which is null unless the task has already run.
            latch.await();
        } catch (InterruptedException e) {
            FileLog.e(e);
        }
        return result[0];
    }

    /** The chat's kept full info, or null; the semaphore (when given) is released once it is read. */
    public TLRPC.ChatFull loadChatInfo(int chatId, java.util.concurrent.Semaphore semaphore, boolean force, boolean byChannelUsers) {
        // The read runs on the caller's thread. The finally block releases the semaphore whether a
        // row was found or not, so a thread waiting on it is always woken.
        try {
            return read("chat_full", chatId, TLRPC.ChatFull.class);
        } finally {
            if (semaphore != null) {
                semaphore.release();
            }
        }
    }

    /** Keeps the chat's full info. */
    public void saveChatFull(TLRPC.ChatFull full, boolean ignoreLeft) {
        storageQueue.postRunnable(() -> {
            try {
                // The row is keyed by full.id, so a later save of the same chat replaces it.
                write("chat_full", full.id, full);
            } catch (Exception e) {
                FileLog.e(e);
            }
        });
    }

    /** Keeps the channel's members as the server listed them. */
    public void updateChannelUsers(int chatId, ArrayList<TLRPC.ChannelParticipant> participants) {
        storageQueue.postRunnable(() -> {
            try {
                // Members are only added or replaced, never removed. Each row gets its own insert
                // with no transaction, so a failure part way keeps the rows already written and
                // skips the rest.
                for (TLRPC.ChannelParticipant participant : participants) {
                    ContentValues values = new ContentValues();
                    // The channel is stored negated, e.g. chatId 42 gives did -42. Together with
                    // the (did, uid) key, listing the same member again replaces its row.
                    values.put("did", -chatId);
                    values.put("uid", participant.user_id);
                    values.put("data", bytesOf(participant));
                    db().insertWithOnConflict("channel_users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception e) {
                FileLog.e(e);
            }
        });
    }

    public TLRPC.EncryptedChat getEncryptedChat(int chatId) {
        return read("enc_chats", chatId, TLRPC.EncryptedChat.class);
    }

    /** Keeps the users and chats of a server answer. */
    public void putUsersAndChats(List<TLRPC.User> users, List<?> chats, boolean withTransaction, boolean useQueue) {
        if (useQueue) {
            // The same call is reposted with useQueue false, so the queued run takes the direct
            // path below.
            storageQueue.postRunnable(() -> putUsersAndChats(users, chats, withTransaction, false));
            return;
        }
        SQLiteDatabase db = db();
        if (withTransaction) {
            db.beginTransaction();
        }
        try {
            if (users != null) {
                for (TLRPC.User user : users) {
                    write("users", user.id, user);
                }
            }
            if (chats != null) {
                for (Object chat : chats) {
                    // Elements that are not TLRPC.Chat are skipped, since the list is untyped.
                    if (chat instanceof TLRPC.Chat) {
                        write("chats", ((TLRPC.Chat) chat).id, (TLRPC.Chat) chat);
                    }
                }
            }
            // Success is marked only when every write finished. After an exception, endTransaction
            // in the finally block rolls all of them back. Without a transaction, rows written
            // before the failure stay.
            if (withTransaction) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            FileLog.e(e);
        } finally {
            if (withTransaction) {
                db.endTransaction();
            }
        }
    }

    private void ensureMessage(MessageObject messageObject) {
        // INSERT OR IGNORE creates the (mid, dialog) row with its column defaults (state 0, no
        // text, not played, not cleared) only when it is absent. This gives the UPDATE that
        // follows a row to change and leaves an existing row untouched.
        db().execSQL("INSERT OR IGNORE INTO messages(mid, uid) VALUES(?, ?)", new Object[]{messageObject.getId(), messageObject.getDialogId()});
    }

    /** The voice message's text and its state (0 none, 1 converting, 2 shown). */
    public void updateConvertedText(MessageObject messageObject, int state, String text) {
        storageQueue.postRunnable(() -> {
            // This must run before the UPDATE; otherwise, for a message with no row yet, the
            // UPDATE would match nothing and the state would be lost.
            ensureMessage(messageObject);
            db().execSQL("UPDATE messages SET convert_state = ?, converted_string = ? WHERE mid = ? AND uid = ?",
                    new Object[]{state, text, messageObject.getId(), messageObject.getDialogId()});
        });
    }

    /** The voice text kept for the message (by updateConvertedText) is set on it again; a conversion that was under way is not. */
    public void readConvertedText(MessageObject messageObject) {
        // This runs synchronously on the caller's thread. Rows in state 1 are filtered out, so a
        // conversion left in progress is not restored. When nothing matches, the message's fields
        // are left unchanged.
        try (Cursor cursor = db().rawQuery("SELECT convert_state, converted_string FROM messages WHERE mid = ? AND uid = ? AND convert_state != 1",
                new String[]{String.valueOf(messageObject.getId()), String.valueOf(messageObject.getDialogId())})) {
            if (cursor.moveToFirst()) {
                messageObject.messageOwner.convert_state = cursor.getInt(0);
                messageObject.messageOwner.converted_string = cursor.getString(1);
            }
        }
    }

    public void updateAudioPlayed(MessageObject messageObject) {
        storageQueue.postRunnable(() -> {
            ensureMessage(messageObject);
            db().execSQL("UPDATE messages SET audio_played = 1 WHERE mid = ? AND uid = ?",
                    new Object[]{messageObject.getId(), messageObject.getDialogId()});
        });
    }

    /** Marks the messages' media as gone (read self-destructing media). */
    public void emptyMessagesMedia(ArrayList<Integer> mids) {
        storageQueue.postRunnable(() -> {
            for (Integer mid : mids) {
                // This matches on mid alone, so the same mid in two dialogs gets both rows marked.
                // Messages with no row are not created here.
                db().execSQL("UPDATE messages SET media_cleared = 1 WHERE mid = ?", new Object[]{mid});
            }
        });
    }

    /** Drops deleted messages of the channel from the store and has the dialogs list reloaded. */
    public void updateDialogsWithDeletedMessages(ArrayList<Integer> messages, ArrayList<Long> dialogs, boolean useQueue, int channelId) {
        Runnable update = () -> {
            for (Integer mid : messages) {
                // Rows are keyed by the negated channel id, the same convention updateChannelUsers
                // uses. The reload notification is posted on the UI thread after the loop, even
                // when the list is empty.
                db().execSQL("DELETE FROM messages WHERE mid = ? AND uid = ?", new Object[]{mid, -channelId});
            }
            AndroidUtilities.runOnUIThread(() -> getNotificationCenter().postNotificationName(NotificationCenter.dialogsNeedReload));
        };
        if (useQueue) {
            storageQueue.postRunnable(update);
        } else {
            update.run();
        }
    }

    /** Keeps whether the bot was started from this account. */
    public void updateBotState(int botId, boolean started, int classGuid) {
        // This runs on the caller's thread rather than storageQueue. Preferences are per account
        // ("bots" plus the account) with one key per bot, and apply() writes them in the
        // background.
        ApplicationLoader.applicationContext.getSharedPreferences("bots" + currentAccount, android.content.Context.MODE_PRIVATE)
                .edit().putBoolean("started_" + botId, started).apply();
    }
}
