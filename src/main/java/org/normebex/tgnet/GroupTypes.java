/*
 * Each request writes its constructor id, the target channel as a boxed InputChannel, and then its
 * one new value. readParams reads the same fields back after the caller has consumed the id, and
 * readResponse parses the reply as TLRPC.Updates through TLRPC's registry. The classes share no
 * state, but within each class the field order of writeParams and readParams must stay the same.
 */
package org.normebex.tgnet;

/**
 * The TL requests of a group's settings that MessagesController sends: its title, description,
 * photo and the admin @all switch. Each reply is the updates that carry the changed chat.
 */
public class GroupTypes {

    /** Renames the channel or group. */
    public static class EditTitleRequest extends TlObject {
        public static final int constructorId = 0x6a1b0001;
        /**
         * Starts as an empty InputChannel, so writeParams always has a channel to write; until it
         * is filled in, channel_id and access_hash go out as 0.
         */
        public TLRPC.InputChannel channel = new TLRPC.InputChannel();
        public String title = "";

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The channel writes its own constructor id, then channel_id and access_hash.
            channel.writeParams(stream);
            stream.writeString(title);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The channel's id picks its class in the registry, so a TL_inputChannel that was
            // written comes back as that subclass.
            channel = TLRPC.InputChannel.parse(stream, stream.readInt32(exception), exception);
            title = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Reply parsing goes through Updates.parse, so a reply under any registered Updates
            // id, such as TL_updates, is accepted.
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /** Sets the channel's or group's description. */
    public static class EditAboutRequest extends TlObject {
        public static final int constructorId = 0x6a1b0002;
        public TLRPC.InputChannel channel = new TLRPC.InputChannel();
        public String about = "";

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            // The description is one TL string written after the channel, the same position the
            // title takes in EditTitleRequest.
            stream.writeString(about);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            channel = TLRPC.InputChannel.parse(stream, stream.readInt32(exception), exception);
            about = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Like the other requests here, the reply is the updates object that carries the
            // changed chat.
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /** Sets the photo from an uploaded file, or removes it (file 0). */
    public static class EditPhotoRequest extends TlObject {
        public static final int constructorId = 0x6a1b0003;
        public TLRPC.InputChannel channel = new TLRPC.InputChannel();
        public TLRPC.InputFile file;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            // A null file is sent as a bare int 0 in the place where a boxed InputFile would
            // start.
            if (file == null) {
                stream.writeInt32(0);
            } else {
                file.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            channel = TLRPC.InputChannel.parse(stream, stream.readInt32(exception), exception);
            int fileId = stream.readInt32(exception);
            // Any non-zero id must belong to a registered InputFile class. With exception false an
            // unknown id also leaves file null.
            file = fileId == 0 ? null : TLRPC.parseAs(TLRPC.InputFile.class, stream, fileId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /** Whether admins may mention everyone (@all) in the group. */
    public static class ToggleAdminAtAllRequest extends TlObject {
        public static final int constructorId = 0x6a1b0004;
        public TLRPC.InputChannel channel = new TLRPC.InputChannel();
        public boolean enabled;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            // The switch goes through TlStream's bool encoding and is read back with readBool.
            stream.writeBool(enabled);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            channel = TLRPC.InputChannel.parse(stream, stream.readInt32(exception), exception);
            enabled = stream.readBool(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }
}
