package org.normebex.tgnet;

import android.text.TextUtils;
import java.util.ArrayList;

/**
 * Holds TL request and result types. Every serialize writes its constructor id first and then the
 * fields in a fixed order. The matching deserialize must read them back in exactly that order.
 */
public class AuthTypes {


    /**
     * On a request class, parseByConstructor chooses the type its reply is parsed as. The
     * constructor passed in is the id already read from the reply.
     */
    public static class TimestampRequest extends TlObject {

        public static int constructorId = 0xa21675a3;
        public long timestamp;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(timestamp);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, constructor, exception);
        }
    }

    public static class StatusAbout extends TlObject {

        public static int constructorId = 0x1239f639;
        /**
         * Only flag is written. status and about are never folded into it, so callers set its bits
         * directly.
         */
        public int flag = 0;
        public boolean status;
        public boolean about;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flag);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class SourceRequest extends TlObject  {
        public static int constructorId = 0x522d5a7d;
        public String source;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(source);
        }


        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return TLRPC.PageTypeFactory.parse(stream, constructor, exception);
        }
    }

    public static class ChannelReadState extends TlObject {
        public static int constructorId = 0x9baa9647;
        public int flags;
        public boolean forEveryOne;
        public TLRPC.InputChannel channel;
        public int maxId;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0 always follows forEveryOne, whatever it held before. The other bits of flags
            // pass through unchanged.
            flags = forEveryOne ? flags | 1 : flags &~ 1;
            stream.writeInt32(flags);
            channel.serialize(stream);
            stream.writeInt32(maxId);

        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class DefaultHistoryTtlRequest extends TlObject {
        /**
         * This id and the one in DefaultHistoryTtl are final, so they can serve as switch labels.
         */
        public static final int constructorId = 0x658b7188;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            TlObject result = null;
            switch (constructor) {
                case DefaultHistoryTtl.constructorId:
                    result = new DefaultHistoryTtl();
                    break;
            }
            // An unknown constructor throws when exception is true and otherwise yields null, with
            // nothing further read from the stream.
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in PT_messages_getDefaultHistoryTTL", constructor));
            }
            if (result != null) {
                result.deserialize(stream, exception);
            }
            return result;
        }
    }

    public static class DefaultHistoryTtl extends TlObject {
        public static final int constructorId = 0x43b46b20;

        public int period;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            period = stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(period);
        }
    }

    public static class PeriodRequest extends TlObject {
        public static final int constructorId = 0x9eb51445;

        public int period;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(period);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class PeerPeriod extends TlObject {
        public static final int constructorId = 0xb80e5fe4;

        public int period;
        public TLRPC.TlPeer peer;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // peer is written before period, which is not the order the fields are declared in.
            peer.serialize(stream);
            stream.writeInt32(period);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /**
     * ttl_period is read only when bit 0 of flags is set. Otherwise this method leaves it
     * untouched.
     */
    public static class PeerTtlSetting extends TLRPC.UpdateBase {
        public static final int constructorId = 0xbb9bb9a5;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            peer = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
            if ((flags & 1) != 0) {
                ttl_period = stream.readInt32(exception);
            }
        }
    }

    public static class RowsLayout extends TLRPC.ReplyMarkup {
        public static int constructorId = 0x3d7b320b;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            resize = (flags & 1) != 0;
            single_use = (flags & 2) != 0;
            selective = (flags & 4) != 0;
            // vector constructor
            int magic = stream.readInt32(exception);
            // The row list must start with the TL vector header. A mismatch throws when exception
            // is true; otherwise the method returns with rows as they were.
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                TLRPC.KeyboardRow object = TLRPC.KeyboardRow.parse(stream, stream.readInt32(exception), exception);
                // A row that fails to parse ends the loop early. rows then keeps only the rows
                // before it, and the stream stays inside the vector.
                if (object == null) {
                    return;
                }
                rows.add(object);
            }
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // The three booleans overwrite bits 0, 1 and 2, so they win over whatever flags held.
            // For example, flags 6 with resize true and the others false gives 1.
            flags = resize ? (flags | 1) : (flags &~ 1);
            flags = single_use ? (flags | 2) : (flags &~ 2);
            flags = selective ? (flags | 4) : (flags &~ 4);
            stream.writeInt32(flags);
            stream.writeInt32(0x1cb5c415);
            // An empty list still writes the header and a count of 0.
            int count = rows.size();
            stream.writeInt32(count);
            for (int a = 0; a < count; a++) {
                rows.get(a).serialize(stream);
            }
        }

    }

    public static class BotCommand extends TlObject {
        public static int constructorId = 0x4ca5434d;
        public int flags;
        public String cmd;
        public TLRPC.CaptchaAnswer args;
        public String title;
        public int icon; 
        public String url;
        public TLRPC.AdEventResult markdown;
        public TLRPC.ReplyMarkup reply_markup;

        public static BotCommand parse(TlStream stream, int constructor, boolean exception) {
            // A wrong constructor throws when exception is true and returns null otherwise.
            // Nothing is read in either case.
            if (constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_botCommand", constructor));
                } else {
                    return null;
                }
            }
            BotCommand result = new BotCommand();
            result.deserialize(stream, exception);
            return result;
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            cmd = stream.readString(exception);
            // Each optional field is present only when its bit is set: 1 args, 2 url, 4 markdown,
            // 8 reply_markup. title and icon are always present, between args and url.
            if ((flags & 1) != 0) {
                args = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
            }
            title = stream.readString(exception);
            icon = stream.readInt32(exception);
            if ((flags & 2) != 0) {
                url = stream.readString(exception);
            }
            if ((flags & 4) != 0) {
                markdown = TLRPC.AdEventResult.parse(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 8) != 0) {
                reply_markup = TLRPC.ReplyMarkup.parse(stream, stream.readInt32(exception), exception);
            }
        }

        /**
         * flags is written as stored and is not derived from the fields. A set bit with a null
         * args, markdown or reply_markup throws NullPointerException. A cleared bit drops the
         * field even when it holds a value.
         */
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeString(cmd);
            if ((flags & 1) != 0) {
                args.serialize(stream);
            }
            stream.writeString(title);
            stream.writeInt32(icon);
            if ((flags & 2) != 0) {
                stream.writeString(url);
            }
            if ((flags & 4) != 0) {
                markdown.serialize(stream);
            }
            if ((flags & 8) != 0) {
                reply_markup.serialize(stream);
            }
        }
    }

    public static class FileLocationList extends TlObject {
        public static int constructorId = 0xcea0885d;
        public TLRPC.FileLocation fileLocation;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            fileLocation.serialize(stream);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            // The constructor argument is not checked here, and the next int is taken as the
            // element count. A chat that fails to parse stops the loop, and the entries read so
            // far are returned.
            TLRPC.ChatVectorHeader vector = new TLRPC.ChatVectorHeader();
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                TLRPC.ChatObject object = TLRPC.ChatObject.parse(stream, stream.readInt32(exception), exception);
                if (object == null) {
                    return vector;
                }
                vector.objects.add(object);
            }
            return vector;
        }

    }

    public static class SystemNotificationRequest extends TlObject {
        public static int constructorId = 0x6b60dd61;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return SystemNotification.parse(stream, constructor, exception);
        }
    }

    public static class EmailVerification extends TlObject {
        public static int constructorId = 0x5ec378ff;
        public int flags;
        public boolean forOther;
        public String email;
        public String emailCodeHash;
        public String emailCode;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // The bit with value 16 always mirrors forOther. The three strings are always written,
            // whatever the other bits say.
            flags = forOther ? (flags | 16) : (flags &~ 16);
            stream.writeInt32(flags);
            stream.writeString(email);
            stream.writeString(emailCodeHash);
            stream.writeString(emailCode);
        }

        @Override
        public TlObject parseByConstructor(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }


    public static class SystemNotification extends TlObject {
        public static int constructorId = 0x1bf8161a;

        public long interval;

        public static SystemNotification parse(TlStream stream, int constructor, boolean exception) {
            SystemNotification result = null;
            // Only one constructor is accepted. Anything else throws when exception is true and
            // returns null otherwise.
            if (constructor == SystemNotification.constructorId) {
                result = new SystemNotification();
            }
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in PT_systemNotification", constructor));
            }
            if (result != null) {
                result.deserialize(stream, exception);
            }
            return result;
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            interval = stream.readInt64(exception);
        }

    }


    /**
     * Base for the tip variants. It carries every variant's fields, and each subclass reads and
     * writes only its own.
     */
    public static class MessageTipAction extends TlObject {

        public int flags;
        public ArrayList<MediaSvg> svgs = new ArrayList<>();
        public MediaSvg svg;
        public String copywriting;

        public long end_date;
        public TLRPC.CaptchaAnswer meta;


        public static MessageTipAction parse(TlStream stream, int constructor, boolean exception) {
            MessageTipAction result = null;
            // The cases repeat the subclasses' constructorId values as literals, because those
            // fields are not final and cannot be switch labels. Changing an id means changing it
            // in both places.
            switch (constructor) {
                case 0x65300880:
                    result = new MessageTipSvgsAction();
                    break;
                case 0xb98f54d0:
                    result = new MessageTipSvgAction();
                    break;
                case 0x7806aa4d:
                    result = new MessageTipCopyAction();
                    break;
                case 0x813bf97a:
                    result = new MessageTipEmptyAction();
                    break;
            }
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in MessageTipAction", constructor));
            }
            if (result != null) {
                result.deserialize(stream, exception);
            }
            return result;
        }
    }

    public static class MessageTipSvgAction extends MessageTipAction {

        public static int constructorId = 0xb98f54d0;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            svg = MediaSvg.parse(stream, stream.readInt32(exception), exception);
            // end_date is present only with bit 0. When it is absent, it stays 0 on an object
            // built by parse.
            if ((flags & 1) > 0)
            end_date = stream.readInt64(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            svg.serialize(stream);
            if ((flags & 1) > 0)
                stream.writeInt64(end_date);
        }
    }

    /**
     * A message whose body, after date, is a MessageTipAction.
     */
    public static class MessageWithTip extends TLRPC.Message {

        public static int constructorId = 0x1bf84d13;

        public MessageTipAction tipAction;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // These booleans are derived from flags on read only. serialize writes flags as
            // stored, so changing the booleans alone does not change the output.
            out = (flags & 2) != 0;
            mentioned = (flags & 16) != 0;
            media_unread = (flags & 5) != 0;
            silent = (flags & 8192) != 0;
            post = (flags & 16384) != 0;
            id = stream.readInt32(exception);
            // Bit 256 gates from_id and bit 8 gates reply_to_msg_id. serialize tests the same
            // bits, which keeps read and write symmetric.
            if ((flags & 256) != 0) {
                from_id = stream.readInt32(exception);
            }
            to_id = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
            if ((flags & 8) != 0) {
                reply_to_msg_id = stream.readInt32(exception);
            }
            date = stream.readInt32(exception);
            // tipAction is null when its constructor is unknown and exception is false. serialize
            // needs it to be non-null.
            tipAction = MessageTipAction.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            if ((flags & 256) != 0) {
                stream.writeInt32(from_id);
            }
            to_id.serialize(stream);
            if ((flags & 8) != 0) {
                stream.writeInt32(reply_to_msg_id);
            }
            stream.writeInt32(date);
            tipAction.serialize(stream);
        }
    }

    public static class MessageTipCopyAction extends MessageTipAction {

        public static int constructorId = 0x7806aa4d;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // Both fields are always present, since this variant has no flags word.
            copywriting = stream.readString(exception);
            end_date = stream.readInt64(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(copywriting);
            stream.writeInt64(end_date);
        }
    }

    public static class MessageTipEmptyAction extends MessageTipAction {

        /**
         * Only the constructor id is written. No fields follow it.
         */
        public static int constructorId = 0x813bf97a;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class MessageTipSvgsAction extends MessageTipAction {

        public static int constructorId = 0x65300880;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // Bit 0 gates meta before the vector and bit 1 gates end_date after it. The wire order
            // is therefore flags, meta, vector, end_date.
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                meta = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
            }
            // vector constructor
            int magic = stream.readInt32(exception);
            // This is the same vector header check as in RowsLayout. A mismatch either throws or
            // returns with svgs unchanged, and end_date is then not read.
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                MediaSvg object = MediaSvg.parse(stream, stream.readInt32(exception), exception);
                // A failed element returns before end_date is read, leaving svgs partly filled.
                if (object == null) {
                    return;
                }
                svgs.add(object);
            }

            if ((flags & 2) != 0) {
                end_date = stream.readInt64(exception);
            }
        }

        @Override
        public void serialize(TlStream stream) {

            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                meta.serialize(stream);
            }
            stream.writeInt32(0x1cb5c415);
            int count = svgs.size();
            stream.writeInt32(count);
            for (int a = 0; a < count; a++) {
                svgs.get(a).serialize(stream);
            }
            if ((flags & 2) != 0) {
                stream.writeInt64(end_date);
            }
        }

    }

    public static class MediaSvg extends TlObject {

        public int flag = 0;
        public int date = 0;
        public byte[] bytes;
        public String mime_type;
        public int size;
        public int width;
        public int height;

        public static MediaSvg parse(TlStream stream, int constructor, boolean exception) {
            MediaSvg result = null;
            // Ids are compared with if/else rather than a switch because the constructorId fields
            // are not final.
            if (constructor == MediaSvgFile.constructorId) {
                result = new MediaSvgFile();
            } else if (constructor == EmptyMediaSvg.constructorId) {
                result = new EmptyMediaSvg();
            }
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in PT_MediaSvg", constructor));
            }
            if (result != null) {
                result.deserialize(stream, exception);
            }
            return result;
        }

    }

    public static class EmptyMediaSvg extends MediaSvg{

        public static int constructorId = 0x194756f0;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class MediaSvgFile extends MediaSvg {

        public static int constructorId = 0x0d8e3b4b;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // This order must match serialize: flag, date, mime_type, size, width, height, and the
            // byte array last.
            flag = stream.readInt32(exception);
            date = stream.readInt32(exception);
            mime_type = stream.readString(exception);
            size = stream.readInt32(exception);
            width = stream.readInt32(exception);
            height = stream.readInt32(exception);
            bytes = stream.readByteArray(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flag);
            stream.writeInt32(date);
            stream.writeString(mime_type);
            stream.writeInt32(size);
            stream.writeInt32(width);
            stream.writeInt32(height);
            stream.writeByteArray(bytes);
        }
    }

    /**
     * Every field is optional: bit 1 svg, bit 2 caption, bit 4 ttl_second. flag is written as
     * stored, so a caller must set each bit together with its field.
     */
    public static class MediaSvgCaption extends TLRPC.FanContentBase {

        public static int constructorId = 0xb24511f4;

        public int flag = 0;
        public MediaSvg svg;
        public String caption;
        public int ttl_second;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            this.flag = stream.readInt32(exception);
            if ((flag & 1) > 0) {
                svg = MediaSvg.parse(stream, stream.readInt32(exception), exception);
            }

            if ((flag & 2) > 0) {
                caption = stream.readString(exception);
            }

            if ((flag & 4) > 0) {
                ttl_second = stream.readInt32(exception);
            }
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flag);
            if ((flag & 1) > 0) {
                svg.serialize(stream);
            }
            if ((flag & 2) > 0) {
                stream.writeString(caption);
            }
            if ((flag & 4) > 0) {
                stream.writeInt32(ttl_second);
            }
        }

    }

    public static class UrlPhotoPayload extends TLRPC.FanSharedBase{
        public static int constructorId = 0x8bc32746;

        public int flags;
        public String url;
        public TLRPC.ChatPhoto photo;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                url = stream.readString(exception);
            }
            if ((flags & 2) != 0) {
                photo = TLRPC.ChatPhoto.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void serialize(TlStream stream) {
            // Bits are only ever added here, never cleared. A non-empty url sets bit 1 and a
            // non-null photo sets bit 2, but a bit kept from an earlier read stays set even after
            // its field is emptied.
            if (!TextUtils.isEmpty(url)) {
                flags |= 1;
            }
            if (photo != null) {
                flags |= 2;
            }

            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeString(url);
            }
            if ((flags & 2) != 0) {
                photo.serialize(stream);
            }
        }

    }

    /**
     * Same wire layout and flag handling as UrlPhotoPayload, under a different constructor id and
     * base type.
     */
    public static class UrlPhotoMedia extends TLRPC.FanContentBase{
        public static int constructorId = 0xe8086e35;

        public int flags;
        public String url;
        public TLRPC.ChatPhoto photo;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                url = stream.readString(exception);
            }
            if ((flags & 2) != 0) {
                photo = TLRPC.ChatPhoto.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void serialize(TlStream stream) {
            // As in UrlPhotoPayload, flags is only ORed before writing, so earlier bits persist.
            // For example, flags 0 with url "a" and no photo writes flags 1 followed by the
            // string.
            if (!TextUtils.isEmpty(url)) {
                flags |= 1;
            }
            if (photo != null) {
                flags |= 2;
            }

            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeString(url);
            }
            if ((flags & 2) != 0) {
                photo.serialize(stream);
            }
        }
    }
}
