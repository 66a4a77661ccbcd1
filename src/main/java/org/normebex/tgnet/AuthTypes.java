package org.normebex.tgnet;

import android.text.TextUtils;
import java.util.ArrayList;

/**
 * Nested TL types for pinned dialogs, dialog pin options, nickname and real-name
 * changes, OAuth consent and tokens, fan profiles and posts, premium expiry and
 * message replies.
 */
public class AuthTypes {

    /**
     * Layout: flags, peer, a boxed vector of messages, then pts and pts_count. This class never
     * writes, so only the read order matters.
     */
    public static class PinnedDialogsUpdate extends TLRPC.UpdateBase {
        public static final int constructorId = 0xed85eab5;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // Bit 1 of flags is the pinned state. The other bits are kept in flags and are not
            // read here.
            pinned = (flags & 1) != 0;
            peer = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
            int magic = stream.readInt32(exception);
            // A wrong vector header stops the read before pts and pts_count. When exception is
            // false the method returns quietly and those two fields keep their earlier values.
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            // the helper reads one entry into messages and returns the next index
            for (int i = 0; i < count; i = org.normebex.tgnet.VectorReader.readNext(stream, exception, messages, i, 1)) {
            }
            // pts and pts_count come after the whole vector, so every message entry must be
            // consumed first.
            pts = stream.readInt32(exception);
            pts_count = stream.readInt32(exception);
        }
    }
    public static class PeerTopMessage extends org.normebex.tgnet.TlObject {
        public static final int CONSTRUCTOR_ID = -299714136;
        public org.normebex.tgnet.TLRPC.TlPeer peer;
        public int top_msg_id;
        public int flags;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // top_msg_id is sent only when it is positive. Zero or a negative value clears bit 1
            // and leaves it out. Other bits already in flags are kept as they are.
            flags = top_msg_id > 0 ? (flags | 1) : (flags &~ 1);
            stream.writeInt32(flags);
            peer.writeParams(stream);
            // This must test the same bit that was just derived, so the optional int follows peer
            // only when the reader expects it.
            if ((flags & 1) > 0){
                stream.writeInt32(top_msg_id);
            }
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.DeleteHistoryFactory.parse(stream, constructor, exception);
        }
    }

    public static class DialogPinOptions extends org.normebex.tgnet.TlObject {
        public static final int CONSTRUCTOR_ID = -760547348;
        private int flags;
        public boolean silent;
        public boolean unpin;
        public boolean pm_oneside;
        public org.normebex.tgnet.TLRPC.TlPeer peer;
        public int id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Bits 1, 2 and 4 always mirror silent, unpin and pm_oneside. Any other bits set in
            // flags are sent unchanged. For example, silent and pm_oneside give 1 | 4 = 5.
            flags = silent ? (flags | 1) : (flags &~ 1);
            flags = unpin ? (flags | 2) : (flags &~ 2);
            flags = pm_oneside ? (flags | 4) : (flags &~ 4);
            stream.writeInt32(flags);
            // peer comes before id and must be non-null, because writeParams is called on it
            // directly.
            peer.writeParams(stream);
            stream.writeInt32(id);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class CheckNickNameRequest extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -356674125;
        public String hash;
        public String nickName;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // hash goes before nickName, and the reply is read as an AdEventResult.
            stream.writeString(hash);
            stream.writeString(nickName);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ChannelNickName extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 1939902520;
        public org.normebex.tgnet.TLRPC.InputChannel channel;
        public String nickName;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            channel.writeParams(stream);
            stream.writeString(nickName);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ChannelRealName extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1095164746;
        public org.normebex.tgnet.TLRPC.InputChannel channel;
        public boolean realName;

        public int flags;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Bit 1 alone carries realName, and no field follows the flags for it. The flags int
            // must still come before channel.
            flags = realName ? (flags | 1) : (flags &~ 1);
            stream.writeInt32(flags);
            channel.writeParams(stream);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class ChannelNickNameFlags extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -127852956;
        public org.normebex.tgnet.TLRPC.InputChannel channel;
        public String nickName;

        public static int flagsStatic = 0;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // The flags word here is static, so every instance shares it. Bit 2 is set only when
            // nickName is non-null and non-empty.
            flagsStatic = !TextUtils.isEmpty(nickName)  ? (flagsStatic | 2) : (flagsStatic &~ 2);
            stream.writeInt32(flagsStatic);
            channel.writeParams(stream);
            // nickName is written only under bit 2, so a null or empty name sends channel and
            // nothing after it.
            if (( flagsStatic & 2) != 0){
                stream.writeString(nickName);
            }
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class ChatTitleSettings extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -636732464;

        public int flags;
        public boolean realName;
        public ArrayList<Integer> tagCode = new ArrayList<>();
        public String title;
        public int ttlPeriod;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Bit 1 is realName and bit 2 is ttlPeriod > 0. For example, realName with ttlPeriod
            // 60 gives 1 | 2 = 3.
            flags = realName ? (flags | 1) : (flags &~ 1);
            flags = ttlPeriod > 0 ? (flags | 1 << 1) : (flags & ~(1 << 1));
            stream.writeInt32(flags);
            // The list opens with ChatVectorHeader's id rather than the vector magic used
            // elsewhere in this file, followed by the count.
            stream.writeInt32(org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID);
            if (tagCode == null) {
                // A null tagCode is sent as an empty list, with count 0 and no entries.
                stream.writeInt32(0);
            } else {
                stream.writeInt32(tagCode.size());
                // the helper writes one entry and returns the next index
                for (int b = 0; b < tagCode.size(); b = org.normebex.tgnet.VectorWriter.writeNext(tagCode.get(b), stream, b, 1)) {
                }
            }
            // title always follows the list. The optional ttlPeriod comes last, so the optional
            // field is read after the fixed ones.
            stream.writeString(title);
            if (( flags & ( 1 << 1 )) != 0 ){
                stream.writeInt32(ttlPeriod);
            }
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class RandomNickNameRequest extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 1515113612;
        public String hash;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeString(hash);
        }

        @Override
        public RandomNickNameResult readResponse(TlStream stream, int constructor, boolean exception) {
            // This value is RandomNickNameResult.CONSTRUCTOR_ID. Any other constructor throws, or
            // yields null when exception is false.
            if (constructor != 495575356) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_messages_randomNickName", constructor));
                }
                return null;
            }
            RandomNickNameResult result = new RandomNickNameResult();
            result.readParams(stream, exception);
            return result;
        }
    }

    public static class RandomNickNameResult extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 495575356;
        public int flags;
        public String nickname;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The flags are read but no field depends on them. nickname is always present.
            flags = stream.readInt32(exception);
            nickname = stream.readString(exception);
        }
    }

    public static class OAuthConsent extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -2099527556;

        public int flags;
        public boolean agree;
        public String client_id;
        public String session_id;
        public String status;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Only agree is carried in flags. client_id, session_id and status are always written,
            // in that order.
            flags = agree ? (flags | 1) : (flags &~ 1);
            stream.writeInt32(flags);
            stream.writeString(client_id);
            stream.writeString(session_id);
            stream.writeString(status);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class FanProfile extends org.normebex.tgnet.TLRPC.FanContentBase {
        public static int CONSTRUCTOR_ID = -175767449;

        public int flags;
        public long fans_id;
        public String first_name;
        public String last_name;
        public String username;
        public String file_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // << binds tighter than &, so this tests the value 2. Bit 0 is unused. Bits 1 to 3
            // gate first_name, last_name and username.
            if ((flags & 1 << 1) != 0) {
                first_name = stream.readString(exception);
            }
            if ((flags & 1 << 2) != 0) {
                last_name = stream.readString(exception);
            }
            if ((flags & 1 << 3) != 0) {
                username = stream.readString(exception);
            }
            // fans_id and file_id are always present and follow the optional names.
            fans_id = stream.readInt64(exception);
            file_id = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // TextUtils.isEmpty is true for both null and "", so an empty name is left out and
            // reads back as null. These checks only set bits and never clear them.
            if (!TextUtils.isEmpty(first_name)) {
                flags |= 1 << 1;
            }
            if (!TextUtils.isEmpty(last_name)) {
                flags |= 1 << 2;
            }
            if (!TextUtils.isEmpty(username)) {
                flags |= 1 << 3;
            }
            // The flags are finished before the constructor is written, because the flags int must
            // already match the strings that follow it.
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(flags);
            if ((flags & 1 << 1) != 0) {
                stream.writeString(first_name);
            }
            if ((flags & 1 << 2) != 0) {
                stream.writeString(last_name);
            }
            if ((flags & 1 << 3) != 0) {
                stream.writeString(username);
            }
            stream.writeInt64(fans_id);
            stream.writeString(file_id);
        }
    }

    public static class FanPost extends org.normebex.tgnet.TLRPC.FanContentBase {
        public static int CONSTRUCTOR_ID = 364736014;

        public int flags;
        public long fans_id;
        public String first_name;
        public String last_name;
        public String title;
        public String username;
        public String file_id;

        public boolean is_paid;
        public boolean is_video;
        public long post_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // Bits 0 and 5 are plain booleans with no payload. Bits 1 to 4 gate title, first_name,
            // last_name and username, in that order.
            is_video = (flags & 1 << 0) != 0;
            is_paid = (flags & 1 << 5) != 0;

            // post_id is unconditional and sits between flags and the optional strings. Moving it
            // would shift every field after it.
            post_id = stream.readInt64(exception);
            if ((flags & 1 << 1) != 0) {
                title = stream.readString(exception);
            }
            if ((flags & 1 << 2) != 0) {
                first_name = stream.readString(exception);
            }
            if ((flags & 1 << 3) != 0) {
                last_name = stream.readString(exception);
            }
            if ((flags & 1 << 4) != 0) {
                username = stream.readString(exception);
            }
            fans_id = stream.readInt64(exception);
            file_id = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Unary ~ binds tighter than <<, so this clears bit 0 as intended. For example,
            // is_video with title "a" and username "b" gives 1 | 2 | 16 = 19.
            flags = is_video ? flags | 1 << 0 : flags &~ 1 << 0;
            flags = is_paid ? flags | 1 << 5 : flags & ~(1 << 5);
            // null and "" both leave their bit unset, so the string is not sent.
            if (!TextUtils.isEmpty(title)) {
                flags |= 1 << 1;
            }
            if (!TextUtils.isEmpty(first_name)) {
                flags |= 1 << 2;
            }
            if (!TextUtils.isEmpty(last_name)) {
                flags |= 1 << 3;
            }
            if (!TextUtils.isEmpty(username)) {
                flags |= 1 << 4;
            }

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(flags);
            stream.writeInt64(post_id);
            if ((flags & 1 << 1) != 0) {
                stream.writeString(title);
            }
            if ((flags & 1 << 2) != 0) {
                stream.writeString(first_name);
            }
            if ((flags & 1 << 3) != 0) {
                stream.writeString(last_name);
            }
            if ((flags & 1 << 4) != 0) {
                stream.writeString(username);
            }
            stream.writeInt64(fans_id);
            stream.writeString(file_id);
        }
    }

    public static class FanProfileUpdate extends org.normebex.tgnet.TLRPC.FanSharedBase {
        public static int CONSTRUCTOR_ID = -1545950680;
        public int flags;
        public long fans_id;
        public String first_name;
        public String last_name;
        public String username;
        public String file_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // This uses the same layout as FanProfile: bits 1 to 3 for the names, then fans_id and
            // file_id.
            flags = stream.readInt32(exception);
            if ((flags & 1 << 1) != 0) {
                first_name = stream.readString(exception);
            }
            if ((flags & 1 << 2) != 0) {
                last_name = stream.readString(exception);
            }
            if ((flags & 1 << 3) != 0) {
                username = stream.readString(exception);
            }
            fans_id = stream.readInt64(exception);
            file_id = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Bits here are only ORed in. A bit left from an earlier read or write stays set.
            if (!TextUtils.isEmpty(first_name)) {
                flags |= 1 << 1;
            }
            if (!TextUtils.isEmpty(last_name)) {
                flags |= 1 << 2;
            }
            if (!TextUtils.isEmpty(username)) {
                flags |= 1 << 3;
            }
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(flags);
            if ((flags & 1 << 1) != 0) {
                stream.writeString(first_name);
            }
            if ((flags & 1 << 2) != 0) {
                stream.writeString(last_name);
            }
            if ((flags & 1 << 3) != 0) {
                stream.writeString(username);
            }
            stream.writeInt64(fans_id);
            stream.writeString(file_id);
        }
    }

    public static class FanPostUpdate extends org.normebex.tgnet.TLRPC.FanSharedBase {
        public static int CONSTRUCTOR_ID = -681021170;
        public int flags;
        public long fans_id;
        public String first_name;
        public String last_name;
        public String title;
        public String username;
        public String file_id;

        public boolean is_paid;
        public boolean is_video;

        public long post_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // This uses the same layout as FanPost: bit 0 is_video, bit 5 is_paid, post_id, the
            // optional strings, then fans_id and file_id.
            flags = stream.readInt32(exception);

            is_video = (flags & 1 << 0) != 0;
            is_paid = (flags & 1 << 5) != 0;
            post_id = stream.readInt64(exception);
            if ((flags & 1 << 1) != 0) {
                title = stream.readString(exception);
            }
            if ((flags & 1 << 2) != 0) {
                first_name = stream.readString(exception);
            }
            if ((flags & 1 << 3) != 0) {
                last_name = stream.readString(exception);
            }
            if ((flags & 1 << 4) != 0) {
                username = stream.readString(exception);
            }
            fans_id = stream.readInt64(exception);
            file_id = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // is_video and is_paid are always derived from the booleans. The string bits below are
            // only ever set, never cleared.
            flags = is_video ? flags | 1 << 0 : flags &~ 1 << 0;
            flags = is_paid ? flags | 1 << 5 : flags & ~(1 << 5);
            if (!TextUtils.isEmpty(title)) {
                flags |= 1 << 1;
            }
            if (!TextUtils.isEmpty(first_name)) {
                flags |= 1 << 2;
            }
            if (!TextUtils.isEmpty(last_name)) {
                flags |= 1 << 3;
            }
            if (!TextUtils.isEmpty(username)) {
                flags |= 1 << 4;
            }

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(flags);
            stream.writeInt64(post_id);
            if ((flags & 1 << 1) != 0) {
                stream.writeString(title);
            }
            if ((flags & 1 << 2) != 0) {
                stream.writeString(first_name);
            }
            if ((flags & 1 << 3) != 0) {
                stream.writeString(last_name);
            }
            if ((flags & 1 << 4) != 0) {
                stream.writeString(username);
            }
            stream.writeInt64(fans_id);
            stream.writeString(file_id);
        }
    }

    public static class ScopeList extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -641909150;
        public ArrayList<String> scope = new ArrayList<>();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The read starts at the vector magic. The CONSTRUCTOR_ID written by writeParams must
            // already have been consumed by the caller.
            int magic = stream.readInt32(exception);
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            // Entries are appended to scope without clearing it first, so reading twice into one
            // object keeps both lists.
            for (int a = 0; a < count; a++) {
                String scope = stream.readString(exception);
                this.scope.add(scope);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // The scope strings are sent as a boxed vector: magic, count, then each string.
            stream.writeInt32(0x1cb5c415);
            int count = scope.size();
            stream.writeInt32(count);
            for (String temp : scope) {
                stream.writeString(temp);
            }
        }
    }

    public static class OAuth2Token extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1138697609;
        public int expires_in;
        public String scope;
        public String state;
        public String token;
        public String token_type;
        public boolean nonce;

        /**
         * A constructor mismatch throws when exception is true. Otherwise it returns null without
         * reading from the stream.
         */
        public static OAuth2Token parse(TlStream stream, int constructor, boolean exception) {
            if (CONSTRUCTOR_ID != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_oauth2Token", constructor));
                }
                return null;
            }
            OAuth2Token ret = new OAuth2Token();
            ret.readParams(stream, exception);
            return ret;
        }
        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Field order is token, token_type, expires_in, scope, nonce, state. Every field is
            // unconditional.
            token = stream.readString(exception);
            token_type = stream.readString(exception);
            expires_in = stream.readInt32(exception);
            scope = stream.readString(exception);
            nonce = stream.readBool(exception);
            state = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeString(token);
            stream.writeString(token_type);
            stream.writeInt64((long) expires_in);
            stream.writeString(scope);
            stream.writeBool(nonce);
            stream.writeString(state);
        }
    }

    public static class OAuthScopeRequest extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 1583268629;
        public ArrayList<String> scope = new ArrayList<>();

        public String client_id;

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Any constructor other than OAuth2Token's yields null or throws, depending on
            // exception.
            return OAuth2Token.parse(stream, constructor, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // The scope vector is written before client_id, so the reader expects the list first.
            stream.writeInt32(0x1cb5c415);
            int count = scope.size();
            stream.writeInt32(count);
            for (String temp : scope) {
                stream.writeString(temp);
            }
            stream.writeString(client_id);
        }
    }

    public static class PremiumExpire extends org.normebex.tgnet.TlObject {
        public static final int CONSTRUCTOR_ID = -839309459;
        public long expire;
        @Override
        public void readParams(TlStream stream, boolean exception) {
            // expire is a 64-bit value and is the only field after the constructor.
            expire = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt64(expire);
        }
    }


    public static class GetPremiumExpireRequest extends org.normebex.tgnet.TlObject {
        public static final int CONSTRUCTOR_ID = -825726012;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            org.normebex.tgnet.TlObject result = null;
            // PremiumExpire is the only accepted reply. Anything else throws, or returns null
            // without reading when exception is false.
            if (constructor == PremiumExpire.CONSTRUCTOR_ID) {
                result = new PremiumExpire();
            } else {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_getPremiumExpire", constructor));
                }
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class MessageRepliesInfo extends MessageReplies {
        public static final int CONSTRUCTOR_ID = 0x83d60fc2;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // Bit 1 sets comments and also gates channel_id further down, so comments and
            // channel_id always travel together.
            comments = (flags & 1) != 0;
            replies = stream.readInt32(exception);
            replies_pts = stream.readInt32(exception);
            // Bit 2 gates recent_repliers. writeParams never derives this bit from the list, so
            // callers must set it in flags.
            if ((flags & 2) != 0) {
                int magic = stream.readInt32(exception);
                if (magic != 0x1cb5c415) {
                    if (exception) {
                        throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                    }
                    return;
                }
                int count = stream.readInt32(exception);
                for (int a = 0; a < count; a++) {
                    org.normebex.tgnet.TLRPC.Customer object = org.normebex.tgnet.TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
                    // A Customer that fails to parse stops the whole read. channel_id, max_id and
                    // read_max_id are then left unread.
                    if (object == null) {
                        return;
                    }
                    recent_repliers.add(object);
                }
            }
            if ((flags & 1) != 0) {
                channel_id = stream.readInt64(exception);
            }
            if ((flags & 4) != 0) {
                max_id = stream.readInt32(exception);
            }
            if ((flags & 8) != 0) {
                read_max_id = stream.readInt32(exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Only bit 1 is derived here. Bits 2, 4 and 8 must already be set in flags for
            // recent_repliers, max_id and read_max_id to be written.
            flags = comments ? flags | 1 : flags & ~1;
            stream.writeInt32(flags);
            stream.writeInt32(replies);
            stream.writeInt32(replies_pts);
            // When bit 2 is set, every entry in recent_repliers must be non-null, since each one
            // is written directly.
            if ((flags & 2) != 0) {
                stream.writeInt32(0x1cb5c415);
                int count = recent_repliers.size();
                stream.writeInt32(count);
                for (int a = 0; a < count; a++) {
                    recent_repliers.get(a).writeParams(stream);
                }
            }
            if ((flags & 1) != 0) {
                stream.writeInt64(channel_id);
            }
            if ((flags & 4) != 0) {
                stream.writeInt32(max_id);
            }
            if ((flags & 8) != 0) {
                stream.writeInt32(read_max_id);
            }
        }
    }

    public static abstract class MessageReplies extends org.normebex.tgnet.TlObject {
        public int flags;
        public boolean comments;
        public int replies;
        public int replies_pts;
        public ArrayList<org.normebex.tgnet.TLRPC.Customer> recent_repliers = new ArrayList<>();
        public long channel_id;
        public int max_id;
        public int read_max_id;

        public static MessageReplies parse(TlStream stream, int constructor, boolean exception) {
            MessageReplies result = null;
            // MessageRepliesInfo is the only subtype known here. An unknown constructor throws, or
            // returns null without reading when exception is false.
            if (constructor == MessageRepliesInfo.CONSTRUCTOR_ID) {
                result = new MessageRepliesInfo();
            }
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in MessageReplies", constructor));
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

}
