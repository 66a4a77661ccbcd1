/*
 * Declares the request and reply objects of chats, contacts and channels as they cross a TlStream.
 * Each writeParams writes its constructorId and then its fields in a fixed order. readParams reads
 * the same fields back in that order without the id, which the caller has already read and passed
 * to parse. Requests name their reply type through readResponse, and lists travel through
 * writeVector and readVector, framed by the ChatVectorHeader id and a count. A field reordered or
 * retyped on one side shifts every field after it on the other.
 */
package org.normebex.tgnet;

import java.util.ArrayList;

/**
 * The TL types of the chat screens: the chats list, a chat's messages and sending a text or a file. A
 * dialog's peer is a TLRPC.TlPeer (user_id for a user's chat, chat_id for a group's).
 */
public class ChatTypes {

    /** A message with its text; media (a red packet ...) when flags has bit 1. */
    public static class TextMessage extends TLRPC.Message {
        /**
         * The id a reader matches to choose this type; writeParams puts it before the fields.
         */
        public static final int constructorId = 0x5c1a0001;
        public String message = "";
        public long random_id;

        /**
         * The constructor was already read by the caller; parseAs builds the object from it and
         * the stream.
         */
        public static TextMessage parse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.parseAs(TextMessage.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // flags comes first so the media test at the end can use it.
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            from_id = stream.readInt32(exception);
            // The peer is parsed by the constructor read just before it, so any TlPeer kind the
            // stream names is accepted.
            to_id = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
            date = stream.readInt32(exception);
            out = stream.readBool(exception);
            message = stream.readString(exception);
            random_id = stream.readInt64(exception);
            // Without the bit no media is read, and media keeps whatever it held.
            if ((flags & 1) != 0) {
                media = TLRPC.FanContentBase.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            // flags is recomputed from media before writing, so the bit always matches whether
            // media follows. For example, flags 4 with media writes 5, and flags 5 without media
            // writes 4.
            flags = media != null ? (flags | 1) : (flags & ~1);
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeInt32(from_id);
            (to_id != null ? to_id : new TLRPC.TlPeer()).writeParams(stream);
            stream.writeInt32(date);
            stream.writeBool(out);
            stream.writeString(message);
            stream.writeInt64(random_id);
            if (media != null) {
                media.writeParams(stream);
            }
        }
    }

    /**
     * Vector framing: header id, element count, then each element's writeParams, which writes the
     * element's own id.
     */
    static void writeVector(TlStream stream, ArrayList<? extends TlObject> list) {
        stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
        stream.writeInt32(list.size());
        for (TlObject object : list) {
            object.writeParams(stream);
        }
    }

    /**
     * Elements are appended to out, not replacing it. A wrong header returns with out untouched
     * after consuming those four bytes.
     */
    static <T extends TlObject> void readVector(TlStream stream, boolean exception, Class<T> type, ArrayList<T> out) {
        if (stream.readInt32(exception) != TLRPC.ChatVectorHeader.constructorId) {
            return;
        }
        int count = stream.readInt32(exception);
        for (int i = 0; i < count; i++) {
            // Each element names its own constructor, so parseAs reads it before the element's
            // fields.
            T object = TLRPC.parseAs(type, stream, stream.readInt32(exception), exception);
            if (object == null) {
                // An element that parses to null stops the read; the elements before it stay in
                // out.
                return;
            }
            out.add(object);
        }
    }

    /** Messages with the users they name. */
    public static class MessagesResult extends TlObject {
        public static final int constructorId = 0x5c1a0002;
        public ArrayList<TextMessage> messages = new ArrayList<>();
        public ArrayList<TLRPC.User> users = new ArrayList<>();

        public static MessagesResult parse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.parseAs(MessagesResult.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Same order as writeParams: messages, then users.
            readVector(stream, exception, TextMessage.class, messages);
            readVector(stream, exception, TLRPC.User.class, users);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            writeVector(stream, messages);
            writeVector(stream, users);
        }
    }

    /** The chats list: one dialog per chat (newest first), its last message, and the users. */
    public static class DialogsResult extends TlObject {
        public static final int constructorId = 0x5c1a0003;
        public ArrayList<TLRPC.Dialog> dialogs = new ArrayList<>();
        public ArrayList<TextMessage> messages = new ArrayList<>();
        public ArrayList<TLRPC.User> users = new ArrayList<>();
        public ArrayList<TLRPC.ChatObject> chats = new ArrayList<>();

        public static DialogsResult parse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.parseAs(DialogsResult.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Four vectors, in the order writeParams writes them.
            readVector(stream, exception, TLRPC.Dialog.class, dialogs);
            readVector(stream, exception, TextMessage.class, messages);
            readVector(stream, exception, TLRPC.User.class, users);
            readVector(stream, exception, TLRPC.ChatObject.class, chats);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            writeVector(stream, dialogs);
            writeVector(stream, messages);
            writeVector(stream, users);
            writeVector(stream, chats);
        }
    }

    /** Asks for the chats list. */
    public static class GetDialogsRequest extends TlObject {
        public static final int constructorId = 0x5c1a0004;
        /**
         * Paging fields written in this order; the reply is a DialogsResult.
         */
        public int offset;
        public int limit;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            offset = stream.readInt32(exception);
            limit = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(offset);
            stream.writeInt32(limit);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return DialogsResult.parse(stream, constructor, exception);
        }
    }

    /** Asks for a chat's messages older than offset_id (0: the newest), newest first. */
    public static class GetHistoryRequest extends TlObject {
        public static final int constructorId = 0x5c1a0005;
        /**
         * Starts as an empty TlPeer so writing works before a peer is set; readParams replaces it
         * with the parsed one.
         */
        public TLRPC.TlPeer peer = new TLRPC.TlPeer();
        public int offset_id;
        public int limit;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            peer = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
            offset_id = stream.readInt32(exception);
            limit = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The peer writes its own constructor id before its fields.
            peer.writeParams(stream);
            stream.writeInt32(offset_id);
            stream.writeInt32(limit);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as a MessagesResult.
            return MessagesResult.parse(stream, constructor, exception);
        }
    }

    /** Sends a text to a chat; the reply is the message as the server keeps it. */
    public static class SendMessageRequest extends TlObject {
        public static final int constructorId = 0x5c1a0006;
        public TLRPC.TlPeer peer = new TLRPC.TlPeer();
        public String message = "";
        public long random_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            peer = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
            message = stream.readString(exception);
            random_id = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            stream.writeString(message);
            stream.writeInt64(random_id);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as one TextMessage.
            return TextMessage.parse(stream, constructor, exception);
        }
    }

    /** Sends an uploaded file as a message's media: a document whose id is the upload's file id. */
    public static class SendMediaRequest extends TlObject {
        public static final int constructorId = 0x5c1a000b;
        public TLRPC.TlPeer peer = new TLRPC.TlPeer();
        /**
         * Unlike peer it starts null, and writeParams calls it directly, so it must be set before
         * sending.
         */
        public TLRPC.FanContentBase media;
        public long random_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            peer = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
            // The media object is parsed by the constructor read just before it.
            media = TLRPC.FanContentBase.parse(stream, stream.readInt32(exception), exception);
            random_id = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            media.writeParams(stream);
            stream.writeInt64(random_id);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as the sent message, a TextMessage.
            return TextMessage.parse(stream, constructor, exception);
        }
    }

    /** Bans a user in a channel or group with the given rights (flags 0 lifts the ban). */
    public static class EditBannedRequest extends TlObject {
        public static final int constructorId = 0x5c1a0007;
        /**
         * Channel, user and rights each start as empty objects and are written in this order.
         */
        public TLRPC.InputChannel channel = new TLRPC.InputChannel();
        public TLRPC.InputUser user_id = new TLRPC.InputUser();
        public TLRPC.BannedRights banned_rights = new TLRPC.BannedRights();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Each part is parsed by the constructor read just before it, in the order writeParams
            // writes them.
            channel = TLRPC.InputChannel.parse(stream, stream.readInt32(exception), exception);
            user_id = TLRPC.InputUser.parse(stream, stream.readInt32(exception), exception);
            banned_rights = TLRPC.BannedRights.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            user_id.writeParams(stream);
            banned_rights.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as Updates.
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /** Gives a member of a channel or group the admin rights (none set: no longer an admin). */
    public static class EditAdminRequest extends TlObject {
        public static final int constructorId = 0x5c1a0031;
        public TLRPC.InputChannel channel = new TLRPC.InputChannel();
        public TLRPC.InputUser user_id = new TLRPC.InputUser();
        public TLRPC.ChatAdminRights admin_rights = new TLRPC.ChatAdminRights();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            channel = TLRPC.InputChannel.parse(stream, stream.readInt32(exception), exception);
            user_id = TLRPC.InputUser.parse(stream, stream.readInt32(exception), exception);
            // The rights are built through parseAs from the constructor just read, as the other
            // parts are through their parse.
            admin_rights = TLRPC.parseAs(TLRPC.ChatAdminRights.class, stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            user_id.writeParams(stream);
            admin_rights.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as Updates, as for the ban.
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /** Deletes a channel or group (its creator's disband); the reply is the updates. */
    public static class DeleteChannelRequest extends LeaveChannelRequest {
        /**
         * Inherits channel, readParams and the Updates reply from LeaveChannelRequest, and
         * overrides only writeParams to put this id in front.
         */
        public static final int constructorId = 0x5c1a0032;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The same body as leaving: only the channel follows the id.
            channel.writeParams(stream);
        }
    }

    /** Keeps a user as a contact under the given names; the reply is the user as saved. */
    public static class SaveContactRequest extends TlObject {
        public static final int constructorId = 0x5c1a0008;
        public TLRPC.InputUser id = new TLRPC.InputUser();
        public String first_name = "";
        public String last_name = "";

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Order on the stream: the user, then first name, then last name.
            id = TLRPC.InputUser.parse(stream, stream.readInt32(exception), exception);
            first_name = stream.readString(exception);
            last_name = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            id.writeParams(stream);
            stream.writeString(first_name);
            stream.writeString(last_name);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as the saved User.
            return TLRPC.User.parse(stream, constructor, exception);
        }
    }

    /** Removes users from the contacts. */
    public static class DeleteContactsRequest extends TlObject {
        public static final int constructorId = 0x5c1a0009;
        /**
         * Written as a vector, so any number of users go in one request; an empty list writes the
         * header with count 0.
         */
        public ArrayList<TLRPC.InputUser> id = new ArrayList<>();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            readVector(stream, exception, TLRPC.InputUser.class, id);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            writeVector(stream, id);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as an AdEventResult.
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    /** Leaves a channel; the reply is the updates that carry the channel. */
    public static class LeaveChannelRequest extends TlObject {
        public static final int constructorId = 0x5c1a000a;
        public TLRPC.InputChannel channel = new TLRPC.InputChannel();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Only the channel follows the id; DeleteChannelRequest reads the same way.
            channel = TLRPC.InputChannel.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is read as Updates.
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }
}
