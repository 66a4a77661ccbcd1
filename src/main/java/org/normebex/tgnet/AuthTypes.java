package org.normebex.tgnet;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import androidx.annotation.NonNull;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageMoment;
import org.normebex.messenger.UserDetailInfo;
import org.normebex.messenger.UserNameInfo;
import org.normebex.messenger.ad.DiscoverySource;
import org.normebex.tgnet.TLRPC.AccountResult;
import org.normebex.tgnet.TLRPC.AccountSettings;
import org.normebex.tgnet.TLRPC.AdEventResult;
import org.normebex.tgnet.TLRPC.CaptchaAnswer;
import org.normebex.tgnet.TLRPC.ChannelParticipant;
import org.normebex.tgnet.TLRPC.ChatVectorHeader;
import org.normebex.tgnet.TLRPC.ContactListType;
import org.normebex.tgnet.TLRPC.Customer;
import org.normebex.tgnet.TLRPC.DeleteHistoryFactory;
import org.normebex.tgnet.TLRPC.DescriptionType;
import org.normebex.tgnet.TLRPC.DocumentType;
import org.normebex.tgnet.TLRPC.PageTypeFactory;
import org.normebex.tgnet.TLRPC.ParticipantsBase;
import org.normebex.tgnet.TLRPC.StatusType;
import org.normebex.tgnet.TLRPC.TlPeer;
import org.normebex.tgnet.TLRPC.UpdateBase;
import org.normebex.tgnet.TLRPC.User;
import org.normebex.ui.GameWebView;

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
            stream.writeInt32(expires_in);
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


    /**
     * On a request class, readResponse chooses the type its reply is parsed as. The
     * constructor passed in is the id already read from the reply.
     */
    public static class TimestampRequest extends TlObject {

        public static int constructorId = 0xa21675a3;
        public long timestamp;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(timestamp);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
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
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flag);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ChannelReadState extends TlObject {
        public static int constructorId = 0x9baa9647;
        public int flags;
        public boolean forEveryOne;
        public TLRPC.InputChannel channel;
        public int maxId;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0 always follows forEveryOne, whatever it held before. The other bits of flags
            // pass through unchanged.
            flags = forEveryOne ? flags | 1 : flags &~ 1;
            stream.writeInt32(flags);
            channel.writeParams(stream);
            stream.writeInt32(maxId);

        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class DefaultHistoryTtlRequest extends TlObject {
        /**
         * This id and the one in DefaultHistoryTtl are final, so they can serve as switch labels.
         */
        public static final int constructorId = 0x658b7188;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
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
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class DefaultHistoryTtl extends TlObject {
        public static final int constructorId = 0x43b46b20;

        public int period;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            period = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(period);
        }
    }

    public static class PeriodRequest extends TlObject {
        public static final int constructorId = 0x9eb51445;

        public int period;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(period);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class PeerPeriod extends TlObject {
        public static final int constructorId = 0xb80e5fe4;

        public int period;
        public TLRPC.TlPeer peer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // peer is written before period, which is not the order the fields are declared in.
            peer.writeParams(stream);
            stream.writeInt32(period);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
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
        public void readParams(TlStream stream, boolean exception) {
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
        public void readParams(TlStream stream, boolean exception) {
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
        public void writeParams(TlStream stream) {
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
                rows.get(a).writeParams(stream);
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
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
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
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeString(cmd);
            if ((flags & 1) != 0) {
                args.writeParams(stream);
            }
            stream.writeString(title);
            stream.writeInt32(icon);
            if ((flags & 2) != 0) {
                stream.writeString(url);
            }
            if ((flags & 4) != 0) {
                markdown.writeParams(stream);
            }
            if ((flags & 8) != 0) {
                reply_markup.writeParams(stream);
            }
        }
    }

    public static class FileLocationList extends TlObject {
        public static int constructorId = 0xcea0885d;
        public TLRPC.FileLocation fileLocation;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            fileLocation.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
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
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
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
        public void writeParams(TlStream stream) {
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
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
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
                result.readParams(stream, exception);
            }
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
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
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class MessageTipSvgAction extends MessageTipAction {

        public static int constructorId = 0xb98f54d0;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            svg = MediaSvg.parse(stream, stream.readInt32(exception), exception);
            // end_date is present only with bit 0. When it is absent, it stays 0 on an object
            // built by parse.
            if ((flags & 1) > 0)
            end_date = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            svg.writeParams(stream);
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
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // These booleans are derived from flags on read only. writeParams writes flags as
            // stored, so changing the booleans alone does not change the output.
            out = (flags & 2) != 0;
            mentioned = (flags & 16) != 0;
            media_unread = (flags & 32) != 0;
            silent = (flags & 8192) != 0;
            post = (flags & 16384) != 0;
            id = stream.readInt32(exception);
            // Bit 256 gates from_id and bit 8 gates reply_to_msg_id. writeParams tests the same
            // bits, which keeps read and write symmetric.
            if ((flags & 256) != 0) {
                from_id = stream.readInt32(exception);
            }
            to_id = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
            if ((flags & 8) != 0) {
                reply_to_msg_id = stream.readInt32(exception);
            }
            date = stream.readInt32(exception);
            // tipAction is null when its constructor is unknown and exception is false. writeParams
            // needs it to be non-null.
            tipAction = MessageTipAction.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            if ((flags & 256) != 0) {
                stream.writeInt32(from_id);
            }
            to_id.writeParams(stream);
            if ((flags & 8) != 0) {
                stream.writeInt32(reply_to_msg_id);
            }
            stream.writeInt32(date);
            tipAction.writeParams(stream);
        }
    }

    public static class MessageTipCopyAction extends MessageTipAction {

        public static int constructorId = 0x7806aa4d;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Both fields are always present, since this variant has no flags word.
            copywriting = stream.readString(exception);
            end_date = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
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
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class MessageTipSvgsAction extends MessageTipAction {

        public static int constructorId = 0x65300880;

        @Override
        public void readParams(TlStream stream, boolean exception) {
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
        public void writeParams(TlStream stream) {

            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                meta.writeParams(stream);
            }
            stream.writeInt32(0x1cb5c415);
            int count = svgs.size();
            stream.writeInt32(count);
            for (int a = 0; a < count; a++) {
                svgs.get(a).writeParams(stream);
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
                result.readParams(stream, exception);
            }
            return result;
        }

    }

    public static class EmptyMediaSvg extends MediaSvg{

        public static int constructorId = 0x194756f0;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class MediaSvgFile extends MediaSvg {

        public static int constructorId = 0x0d8e3b4b;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // This order must match writeParams: flag, date, mime_type, size, width, height, and the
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
        public void writeParams(TlStream stream) {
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
        public void readParams(TlStream stream, boolean exception) {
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
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flag);
            if ((flag & 1) > 0) {
                svg.writeParams(stream);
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
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                url = stream.readString(exception);
            }
            if ((flags & 2) != 0) {
                photo = TLRPC.ChatPhoto.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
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
                photo.writeParams(stream);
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
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                url = stream.readString(exception);
            }
            if ((flags & 2) != 0) {
                photo = TLRPC.ChatPhoto.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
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
                photo.writeParams(stream);
            }
        }
    }

    public static class BasicChatCreate extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1643748720;

        public int flags;
        public boolean megagroup;
        public boolean broadcast;
        public List<Integer> tagCode = new ArrayList<>();
        public org.normebex.tgnet.TLRPC.InputGeoPoint geoPoint;
        public String title;
        public String about;
        public List<org.normebex.tgnet.TLRPC.InputUser> users = new ArrayList<>();

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Other bits already in flags are kept. Only value 1 (broadcast) and value 2
            // (megagroup) are forced to match the booleans. With flags 0, broadcast true and
            // megagroup false, the word is 1.
            int _flag_ = this.flags;
            _flag_ = this.broadcast    ? (_flag_ | 1) : (_flag_ & ~1);
            // flags is written back so the object holds exactly the word that was sent.
            this.flags = _flag_;
            _flag_ = this.megagroup       ? (_flag_ | 2) : (_flag_ & ~2);
            this.flags = _flag_;
            stream.writeInt32( this.flags);
            // A null tagCode list is sent as an empty vector: the header and a count of 0, with no
            // elements.
            int __size___ = this.tagCode == null ? 0 : this.tagCode.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __size___);
            // The loop body is empty because VectorWriter.writeNext writes one tagCode element and
            // returns the next index. The loop ends only if that returned index keeps growing
            // toward __size___.
            for ( int __idx___ = 0; __idx___ < __size___; __idx___ = VectorWriter.writeNext( this.tagCode.get( __idx___ ), stream, __idx___, 1 ) ) {
            }
            // A missing geoPoint is replaced by InputGeoPointEmpty and stored in the field.
            // Writing therefore changes the object, and later writes reuse that empty point.
            if (geoPoint == null){
                geoPoint = new org.normebex.tgnet.TLRPC.InputGeoPointEmpty();
            }
            this.geoPoint.writeParams( stream );
            // Only about falls back to an empty string; title is passed to writeString as it
            // stands.
            stream.writeString( this.title );
            stream.writeString( this.about == null ? "" : this.about );

            int __usersSize___ = this.users == null ? 0 : this.users.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __usersSize___ );
            // Each user writes its own body, so a null entry in users throws a
            // NullPointerException here.
            for ( int __idx___ = 0; __idx___ < __usersSize___; __idx___++ ) {
                this.users.get( __idx___ ).writeParams( stream );
            }

        }

        public BasicChatCreate() {
            super();
        }

        @Override
        public org.normebex.tgnet.TLRPC.Updates readResponse(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(_stream_, constructor, exception);
        }
    }
    public static class ChatCreateRequest extends org.normebex.tgnet.TlObject
    {
        public static int CONSTRUCTOR_ID = -1481312249;
        public int flags;
        public boolean broadcast;
        public boolean megagroup;
        public boolean check_only;
        public List<Integer> tagCode = new ArrayList<>();
        public org.normebex.tgnet.TLRPC.InputGeoPoint geoPoint;
        public String title;
        public String about;
        public List<org.normebex.tgnet.TLRPC.InputUser> users = new ArrayList<>();
        public int ttl_period;
        public List<org.normebex.tgnet.TLRPC.InputChannel> channels = new ArrayList<>();



        public ChatCreateRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            int _flag_ = this.flags;
            _flag_ = this.broadcast    ? (_flag_ | 1) : (_flag_ & ~1);
            this.flags = _flag_;
            _flag_ = this.megagroup    ? (_flag_ | 2) : (_flag_ & ~2);
            this.flags = _flag_;
            _flag_ = this.check_only   ? (_flag_ | 0x10) : (_flag_ & ~0x10);
            // Bits 0x20 and 0x40 are set on every write, whatever flags held before. With flags 0,
            // megagroup true, check_only false and ttl_period 0, the word sent is 2 | 0x20 | 0x40
            // = 0x62. With ttl_period 86400 it becomes 0xE2.
            _flag_ = _flag_ | 0x20;
            _flag_ = _flag_ | 0x40;
            this.flags = _flag_;
            // Bit 0x80 and the trailing ttl_period field use the same test, ttl_period > 0. A zero
            // or negative period sends neither of them.
            _flag_ = this.ttl_period > 0 ? (_flag_ | 0x80) : (_flag_ & ~0x80);
            this.flags = _flag_;
            stream.writeInt32( this.flags);
            int __size___ = this.tagCode == null ? 0 : this.tagCode.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __size___ );
            // As in BasicChatCreate, writeNext writes the element and also supplies the next
            // index, so this empty loop moves forward only through its return value.
            for ( int __idx___ = 0; __idx___ < __size___; __idx___ = VectorWriter.writeNext( this.tagCode.get( __idx___ ), stream, __idx___, 1 ) ) {
            }
            // A missing geoPoint is stored as InputGeoPointEmpty, so writing changes this object
            // as well.
            if (geoPoint == null){
                geoPoint = new org.normebex.tgnet.TLRPC.InputGeoPointEmpty();
            }
            this.geoPoint.writeParams( stream );
            stream.writeString( this.title );
            stream.writeString( this.about == null ? "" : this.about );
            int __usersSize___ = this.users == null ? 0 : this.users.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __usersSize___ );
            for ( int __idx___ = 0; __idx___ < __usersSize___; __idx___++ ) {
                this.users.get( __idx___ ).writeParams( stream );
            }
            // channels follows the same rule as the other vectors: null is sent as an empty
            // vector.
            int _size__ = this.channels == null ? 0 : this.channels.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( _size__ );
            for ( int _idx__ = 0; _idx__ < _size__; _idx__++ ) {
                this.channels.get(_idx__).writeParams( stream );
            }
            // This uses the same test as bit 0x80, so the bit and the field always appear
            // together. ttl_period is the last field written.
            if(this.ttl_period > 0) {
                stream.writeInt32(ttl_period);
            }
        }

        @Override
        public org.normebex.tgnet.TLRPC.Updates readResponse(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(_stream_, constructor, exception);
        }
    }

    /**
     * This request carries no fields, so the constructor ID is the whole body.
     */
    public static class CountRequest extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1568703835;

        public CountRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }

        @Override
        public TotalCount readResponse(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            return TotalCount.parse(_stream_, constructor, exception);
        }
    }

    public static class TypeRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -803568575;

        public int type;

        public TypeRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // type is sent as a single int32 after the constructor ID.
            stream.writeInt32(type);
        }

        @Override
        public UserGuidanceInfo readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return UserGuidanceInfo.parse(stream, constructor, exception);
        }
    }

    public static class EmptyFlagRequest extends org.normebex.tgnet.TLRPC.FlagRequestType {

        public final static int CONSTRUCTOR_ID = -213723041;

        public EmptyFlagRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            _stream_.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class EmptyFlagRequestB extends org.normebex.tgnet.TLRPC.MarkerRequestType {
        public final static int CONSTRUCTOR_ID = 1981793855;

        public EmptyFlagRequestB() { super(); }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class EmptyFlagRequestC extends org.normebex.tgnet.TLRPC.UpdateBase {
        public final static int CONSTRUCTOR_ID = -2102912319;

        public EmptyFlagRequestC() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class EmptyStatusRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 1301638644;

        public EmptyStatusRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.StatusType.parse(stream, constructor, exception);
        }
    }

    public static class StatusIdRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -1475751376;

        public int flags;
        public org.normebex.tgnet.TLRPC.StatusType status;
        public int id;

        public StatusIdRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // Flags are rebuilt from scratch here, not merged. The word is 1 when status is set
            // and 0 otherwise, and any earlier bits in flags are dropped.
            int _flag_ = this.status == null ? 0 : 1;
            this.flags = _flag_;
            stream.writeInt32(_flag_);
            // id goes out before the optional status, even though the flag word that announces
            // status comes first.
            _stream_.writeInt32(this.id);
            if(this.status != null) {
                this.status.writeParams(_stream_);
            }
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class StatusSyncRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 408668392;

        public int flags;
        public org.normebex.tgnet.TLRPC.StatusType status;
        public boolean sync2Moment;

        public StatusSyncRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // Bit value 1 marks status and 2 marks sync2Moment. Both are ORed into flags as it
            // stands, so any bits already present are sent as well.
            if (this.status != null) {
                this.flags |= 1;
            }
            this.flags |= this.sync2Moment ? 2 : 0;
            stream.writeInt32(this.flags);
            if(this.status != null) {
                this.status.writeParams(_stream_);
            }
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class NotifyStatusFlags extends org.normebex.tgnet.TLRPC.UpdateBase {
        public final static int CONSTRUCTOR_ID = 1067698007;

        public boolean notifyWhenPersonlizedStatus;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {
            org.normebex.tgnet.TlStream _stream_ = stream;
            // The caller has already consumed the constructor ID, so the body starts at the flag
            // word.
            this.flags = _stream_.readInt32(exception);
            this.notifyWhenPersonlizedStatus = (this.flags & 1) != 0;
        }

        public NotifyStatusFlags() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Only flags is written. notifyWhenPersonlizedStatus is taken from bit value 1 on read
            // but is not folded back, so changing the boolean alone leaves the output unchanged.
            stream.writeInt32(this.flags);
        }
    }

    public static class NotifyStatusFlagsB extends org.normebex.tgnet.TLRPC.PeerNotifySettings {
        public final static int CONSTRUCTOR_ID = 284275643;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {
            org.normebex.tgnet.TlStream _stream_ = stream;
            this.flags = _stream_.readInt32(exception);
            this.notifyWhenPersonlizedStatus = (this.flags & 1) != 0;
        }

        public NotifyStatusFlagsB() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // As in NotifyStatusFlags, only flags reaches the stream, and the boolean has no
            // effect on what is written.
            stream.writeInt32(this.flags);
        }
    }

    public static class PeerFlagRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -122256897;

        public PeerFlagRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.PeerNotifySettings.parse(stream, constructor, exception);
        }
    }

    public static class InputUserRequest extends AbstractInputTarget {
        public static int CONSTRUCTOR_ID = -1699790936;

        public InputUserRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // Only inputUser is sent, and it must be non-null. The other AbstractInputTarget
            // fields are not written.
            this.inputUser.writeParams(_stream_);
        }
    }

    public static class UserIdRequest extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 1093514938;

        public int user_id;

        public UserIdRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            _stream_.writeInt32(this.user_id);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class HashTypeRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -1873498384;

        public long hash;
        public int type;
        public int page;

        public HashTypeRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // hash is 64-bit here, unlike the 32-bit hash in HashPageRequest. The order is hash,
            // type, page.
            _stream_.writeInt64( this.hash);
            _stream_.writeInt32(this.type);
            _stream_.writeInt32(this.page);
        }

        @Override
        public HashedInfoList readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return HashedInfoList.parse(stream, constructor, exception);
        }
    }

    public static class HashPageRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 1128873745;

        public int hash,offset,limit;

        public HashPageRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // hash, offset and limit are each written as int32, in this order.
            _stream_.writeInt32( this.hash);
            _stream_.writeInt32(this.offset);
            _stream_.writeInt32(this.limit);
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.PagedResult.parse(stream, constructor, exception);
        }
    }

    public static class HashedInfoList extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 1380669429;

        public long hash;
        public int total;
        public ArrayList<RecommendedFriendInfo> infos = new ArrayList<>();

        /**
         * A constructor mismatch returns null whatever exception says. RecommendedFriendInfo.parse
         * differs: it throws when exception is true.
         */
        public static HashedInfoList parse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID == constructor ) {
                HashedInfoList result = new HashedInfoList();
                result.readParams(stream,exception);
                return result;
            }
            return null;
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {org.normebex.tgnet.TlStream _stream_ = stream;

            this.hash = _stream_.readInt64( exception );
            this.total = _stream_.readInt32(exception);
            // a wrong vector header is always fatal here, whatever the exception flag says
            if ( _stream_.readInt32( exception ) != org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID ) {
                throw new RuntimeException( String.format( "can't parse magic %x in infos Vector", CONSTRUCTOR_ID ) );
            }
            int count = stream.readInt32( exception );
            // A fresh list is created, so reading into a reused object replaces infos instead of
            // appending to it.
            this.infos = new ArrayList<>();
            for ( int idx = 0; idx < count; idx++ ) {
                // Each element carries its own constructor ID, read just before the element is
                // parsed. With exception false, a mismatch yields null, and that null is still
                // added to infos.
                RecommendedFriendInfo res = RecommendedFriendInfo.parse(stream,stream.readInt32(exception),exception);
                this.infos.add( res );
            }

        }
    }


    public static class ContactImportRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 1891733086;

        public int flags; public boolean deleteAllRemote, merge;
        public ArrayList<org.normebex.tgnet.TLRPC.InputContact> contacts = new ArrayList<>();

        public ContactImportRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // The compound assignment ORs value 1 for merge into both flags and _flag_ at once.
            // The next line adds 2 for deleteAllRemote. With flags 0 and both true, 3 is sent.
            // Bits are only added here.
            int _flag_ = this.flags |= this.merge ? 1 : 0;
            this.flags = _flag_ | (this.deleteAllRemote ? 2 : 0);
            stream.writeInt32(this.flags);
            _stream_.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            // contacts must not be null. This vector has no null fallback, because size() is
            // called directly.
            _stream_.writeInt32( this.contacts.size() );
            for ( int __idx___ = 0; __idx___ < this.contacts.size(); __idx___++ ) {
                this.contacts.get( __idx___ ).writeParams( _stream_ );
            }
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ContactWithPhone extends org.normebex.tgnet.TLRPC.Contact {
        public final static int CONSTRUCTOR_ID = 8699630;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {
            // The order is user_id, mutual, phone, and writeParams below keeps the same order.
            this.user_id = stream.readInt32(exception);
            this.mutual = stream.readBool(exception);
            this.phone = stream.readString(exception);
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.user_id);
            stream.writeBool(this.mutual);
            stream.writeString(this.phone);
        }
    }

    public static class OrderedIdList extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -210659819;

        public ArrayList<Integer> order;

        public OrderedIdList() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            _stream_.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            // A null order list is sent as an empty vector. Null entries inside the list go out as
            // 0.
            if(order == null) {
                _stream_.writeInt32(0);
            } else {
                _stream_.writeInt32(order.size());
                for (int i = 0; i < order.size(); i++) {
                    Integer id = order.get(i);
                    _stream_.writeInt32(id == null ? 0 : id);
                }
            }
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class TotalCount extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 839591334;

        public int total;

        /**
         * Returns null on a constructor mismatch, whatever exception says.
         */
        public static TotalCount parse(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID != constructor ) {
                return null;
            }
            TotalCount result = new TotalCount();
            result.readParams(_stream_,exception);
            return result;
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {org.normebex.tgnet.TlStream _stream_ = stream;
            this.total = _stream_.readInt32(exception);
        }
    }

    public static class EnableRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -2088670242;

        public org.normebex.tgnet.TLRPC.AdEventResult enable;

        public EnableRequest() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // enable must be non-null; its body follows the constructor ID directly.
            this.enable.writeParams( _stream_ );
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            // The constructor argument is not used. A new int32 is read from the stream and passed
            // on as the constructor.
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class PeerHolder extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 444813346;

        public org.normebex.tgnet.TLRPC.TlPeer peer;

        public PeerHolder() {
            super();
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {
            // The peer's constructor ID is read from the stream first, and it selects which TlPeer
            // gets parsed.
            this.peer = org.normebex.tgnet.TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // peer must be non-null when writing; its body follows the constructor ID directly.
            this.peer.writeParams( _stream_ );
        }

        @Override
        public org.normebex.tgnet.TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class RecommendedFriendInfo extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1724369171;

        public int flags;
        public int user_id;
        public long access_hash;
        public String first_name;
        public String last_name;
        public int count;
        public org.normebex.tgnet.TLRPC.UserProfilePhoto photo;
        public int friend_type;
        public String friend_type_name;

        /**
         * A constructor mismatch throws when exception is true and returns null otherwise.
         */
        public static RecommendedFriendInfo parse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID != constructor ) {
                if ( exception ) {
                    throw new RuntimeException( String.format( "can't parse magic %x in PT_contacts_recommendFriendInfo", constructor ) );
                }
                return null;
            }
            RecommendedFriendInfo result = new RecommendedFriendInfo();
            result.readParams(stream,exception);
            return result;
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {org.normebex.tgnet.TlStream _stream_ = stream;
            // The read order must match writeParams below: flags, user_id, access_hash, the two
            // names, count, the optional photo, friend_type, friend_type_name.
            this.flags = _stream_.readInt32(exception);
            this.user_id = stream.readInt32( exception );
            this.access_hash = stream.readInt64( exception );
            this.first_name = stream.readString( exception );
            this.last_name = stream.readString( exception );
            this.count = stream.readInt32( exception );
            // Bit value 1 of flags says whether photo is present. The fields after it are read in
            // the same order either way.
            if ( (this.flags & 1) != 0 ) {
                this.photo = org.normebex.tgnet.TLRPC.UserProfilePhoto.parse( stream, stream.readInt32( exception ), exception );
            }
            this.friend_type = stream.readInt32( exception );
            this.friend_type_name = stream.readString( exception );
        }

        public RecommendedFriendInfo() {
            super();
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            _stream_.writeInt32(this.flags);
            _stream_.writeInt32(this.user_id);
            _stream_.writeInt64(this.access_hash);
            // Null names and a null friend_type_name are sent as empty strings.
            _stream_.writeString(this.first_name == null ? "" : this.first_name);
            _stream_.writeString(this.last_name == null ? "" : this.last_name);
            _stream_.writeInt32(this.count);
            // When bit value 1 of flags is set, photo must be non-null, because the write calls it
            // without a check.
            if((this.flags & 1) != 0) {
                this.photo.writeParams(_stream_);
            }
            _stream_.writeInt32(this.friend_type);
            _stream_.writeString(this.friend_type_name == null ? "" : this.friend_type_name);
        }
    }

    public static class UserGuidanceInfo extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -112006640;

        public int guidanceType;
        public int guidanceStatus;

        public static UserGuidanceInfo parse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID != constructor ) {
                if ( exception ) {
                    throw new RuntimeException( String.format( "can't parse magic %x in TL_UserGuidanceInfo", constructor ) );
                }
                return null;
            }
            UserGuidanceInfo result = new UserGuidanceInfo();
            result.readParams(stream,exception);
            return result;
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean exception) {
            this.guidanceType = stream.readInt32( exception );
            this.guidanceStatus = stream.readInt32( exception );
        }

        /**
         * A guidanceType and guidanceStatus both equal to 0 count as default. isAccepted looks
         * only at guidanceStatus being 1.
         */
        public boolean isDefault() {
            return this.guidanceType == 0 && this.guidanceStatus == 0;
        }

        public boolean isAccepted() {
            return this.guidanceStatus == 1;
        }


    }

    public static class PhoneOnlyRequest extends TlObject {
        public String phoneNumber;
        public static final int constructorId = 1166001586;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phoneNumber);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class PhoneCaptchaRequest extends TlObject {
        public static final int constructorId = -1514943812;

        public String phoneNumber;
        public String token;
        public String answer;
        public int flag;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0 is set only when both token and answer are non-empty. Bits the caller already
            // put in flag are kept, and flag is sent even when it is 0.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(answer)) {
                flag |= 1;
            }
            stream.writeInt32(flag);
            stream.writeString(phoneNumber);
            // Token and answer are sent together or not at all, with the answer wrapped in a
            // CaptchaAnswer. This must match the bit set above.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(answer)) {
                stream.writeString(token);
                CaptchaAnswer captchaAnswer = new CaptchaAnswer();
                captchaAnswer.data = answer;
                captchaAnswer.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class PhoneRequest extends TlObject {
        public static final int constructorId = -167437;

        public String phoneNumber;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phoneNumber);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class PhoneCodeHashRequest extends TlObject {
        public static final int constructorId = 1032560812;
        public String phoneNumber;
        public String code;
        public String codeHash;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phoneNumber);
            stream.writeString(code);
            stream.writeString(codeHash);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return User.parse(s, constructor, exception);
        }
    }

    public static class ContactEntry extends TlObject {
        public static int constructorId = -1959686205;
        public long clientId;
        public int userId;
        public String firstName;
        public String lastName;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(clientId);
            stream.writeInt32(userId);
            // Null names go out as empty strings, so the string writer never gets null here.
            stream.writeString(firstName != null ? firstName : "");
            stream.writeString(lastName != null ? lastName : "");
        }
    }

    public static class ContactList extends TlObject {
        public static int constructorId = -676560048;
        public ArrayList<ContactEntry> contacts = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // This is the vector marker that OrderList.readParams checks for. The entry count
            // follows it, then each ContactEntry with its own constructor id.
            stream.writeInt32(481674261);
            int n = contacts.size();
            stream.writeInt32(n);
            for (int i = 0; i < n; i++) {
                contacts.get(i).writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return ContactListType.parse(s, constructor, exception);
        }
    }

    public static class CaptchaInfoRequest extends TlObject {
        public static int constructorId = -1645131923;
        public int check_type;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(check_type);
        }

        @Override
        public CaptchaInfo readResponse(TlStream s, int constructor, boolean exception) {
            return CaptchaInfo.parse(s, constructor, exception);
        }
    }

    public static class CaptchaCheckRequest extends TlObject {
        public static int constructorId = -1331795715;

        public int check_type;
        public String captcha_token;
        public CaptchaAnswer captcha_answer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(check_type);
            stream.writeString(captcha_token);
            // No flag bit marks the answer, so the message simply ends after the token when
            // captcha_answer is null.
            if (captcha_answer != null) {
                captcha_answer.writeParams(stream);
            }
        }

        @Override
        public CaptchaInfo readResponse(TlStream s, int constructor, boolean exception) {
            return CaptchaInfo.parse(s, constructor, exception);
        }
    }

    public static class CaptchaInfo extends TlObject {
        public static int constructorId = 1803072010;

        public int flags;
        public boolean flood; // set when flags bit 0 is set
        public String captcha_token;
        public int captcha_type;
        public CaptchaAnswer captcha_para;

        /**
         * The caller has already read the constructor id from the stream. A mismatch gives null,
         * or throws when exception is true.
         */
        public static CaptchaInfo parse(TlStream s, int constructor, boolean exception) {
            if (constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_auth_captchaInfo", constructor));
                }
                return null;
            }
            CaptchaInfo result = new CaptchaInfo();
            result.readParams(s, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            flood = (flags & 1) != 0;
            captcha_token = stream.readString(exception);
            captcha_type = stream.readInt32(exception);
            // The same bit 0 that sets flood also gates captcha_para. On the wire it follows the
            // token and type, with its own constructor id.
            if ((flags & 1) != 0) {
                captcha_para = CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
            }
        }
    }

    public static class VerifyRequest extends TlObject {
        public static int constructorId = 855896757;

        public int flags;
        public long hash;
        public InputVerify verify;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt64(hash);
            // The reader decides from bit 0 whether verify follows, so the caller must set bit 0
            // exactly when verify is given. With bit 0 set and verify null, this throws
            // NullPointerException.
            if ((flags & 1) != 0) {
                verify.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }

    public static class EmptyRequest extends TlObject {
        public static final int constructorId = -635726696;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }

    public static class TokenRequest extends TlObject {
        public static final int constructorId = -396485536;

        public String token;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(token);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }


    public static class EmailOnlyRequest extends TlObject {
        public static final int constructorId = -457006290;

        public String email;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(email);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class EmailRequest extends TlObject {
        public static final int constructorId = 220180633;

        public String email;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(email);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class PhoneCaptchaAnswerRequest extends TlObject {
        public static final int constructorId = 125383521;

        public String phoneNumber;
        public String captcha_token;
        public String captcha_answer;
        public int flag;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0 is set when both captcha_token and captcha_answer are non-empty, and bits the
            // caller set in flag are kept.
            if (!TextUtils.isEmpty(captcha_token) && !TextUtils.isEmpty(captcha_answer)) {
                flag |= 1;
            }
            stream.writeInt32(flag);

            stream.writeString(phoneNumber);
            // Same test as above, so the token and wrapped answer are present exactly when bit 0
            // was added.
            if (!TextUtils.isEmpty(captcha_token) && !TextUtils.isEmpty(captcha_answer)) {
                stream.writeString(captcha_token);
                CaptchaAnswer captchaAnswer = new CaptchaAnswer();
                captchaAnswer.data = captcha_answer;
                captchaAnswer.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class NameRequest extends TlObject {
        public static final int constructorId = -499197132;

        public String firstName;
        public String lastName;
        public String token;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(token);
            stream.writeString(firstName);
            stream.writeString(lastName);
        }

        @Override
        public AccountResult readResponse(TlStream s, int constructor, boolean exception) {
            return AccountResult.parse(s, constructor, exception);
        }
    }

    public static class StatusVector extends ChatVectorHeader {
        public ArrayList<StatusType> statuses;// vector<StatusType>

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The count comes straight after the constructor id that parse already consumed. With
            // exception false, an unknown entry constructor adds null to the list.
            statuses = new ArrayList<>();
            for (int i = 0, siz = stream.readInt32(exception); i < siz; i++) {
                StatusType match = StatusType.parse(stream, stream.readInt32(exception), exception);
                statuses.add(match);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // A null list is written as an empty vector. Unlike ContactList, no vector marker sits
            // between the constructor id and the count.
            int n = statuses == null ? 0 : statuses.size();
            stream.writeInt32(n);
            for (int i = 0; i < n; i++) {
                statuses.get(i).writeParams(stream);
            }
        }

        public static StatusVector parse(TlStream s, int constructor, boolean exception) {
            StatusVector result = null;
            // The id is compared with the constructorId inherited from ChatVectorHeader. Any other
            // id yields null, or throws when exception is true.
            if (constructorId == constructor) {
                result = new StatusVector();
            }

            if (result == null && exception) {
                throw new RuntimeException(String.format("wrong Vector constructor, got %x", constructor));
            }

            if (result != null) {
                result.readParams(s, exception);
            }
            return result;
        }
    }

    public static class StatusRequest extends TlObject {
        public static final int constructorId = 743322698;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return StatusVector.parse(s, constructor, exception);
        }
    }

    public static class LangCodeRequest extends TlObject {
        public static final int constructorId = 303975115;

        /**
         * Set from the current locale when the request is built. A locale change after that is not
         * seen unless lang_code is reassigned.
         */
        public String lang_code = LocaleController.getInstance().getCurrentLocaleInfo().langCode;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(lang_code);
        }

        @Override
        public StatusVector readResponse(TlStream s, int constructor, boolean exception) {
            return StatusVector.parse(s, constructor, exception);
        }
    }

    public static class IdStatus extends UpdateBase {
        public static final int constructorId = -470696419;

        public int id;


        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                status = StatusType.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            // Unlike StickerSetInfo, flags is not derived from status here. The caller must keep
            // bit 0 set exactly when status is non-null, or readParams falls out of step with the
            // stream.
            if (status != null) {
                status.writeParams(stream);
            }
        }
    }

    public static class OrderList extends UpdateBase {
        public static final int constructorId = -2023725828;
        public ArrayList<Integer> order;// vector<int>

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // A bare int vector comes as marker, count, then values. On a wrong marker with
            // exception false, this returns and leaves order unassigned.
            int vid = stream.readInt32(exception);
            if (vid != 481674261) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", vid));
                }
                return;
            }
            int vsiz = stream.readInt32(exception);
            order = new ArrayList<>();
            // each call reads one int into order and returns the next index
            for (int i = 0; i < vsiz; i = VectorReader.readInt32Into(stream, exception, order, i, 1)) {
            }
        }
    }

    public static class EmptyStatus extends StatusType {
        public static final int constructorId = -2114007494;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyPayload extends UpdateBase {
        public static final int constructorId = -1290967916;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class StatusHolder extends UpdateBase {
        public static final int constructorId = 899270129;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                status = StatusType.parse(stream, stream.readInt32(exception), exception);
            }
        }

    }

    public static class StickerSetInfoShort extends StickerSetInfo {
        public static final int altConstructorId = -1993784003;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Same field order as StickerSetInfo.readParams, but without the document and
            // description parts.
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);

            emoji = stream.readString(exception);
            title = stream.readString(exception);
            duration = stream.readInt64(exception);

            if ((flags & 1) != 0) {
                onlineStatus = StatusType.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(altConstructorId);
            // Only bit 0 is derived here, and existing bits are kept. Only onlineStatus is
            // optional in this short form: sticker_doc and sticker_doc_desc are never written,
            // whatever flags holds.
            flags |= onlineStatus == null ? 0 : 1;
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeString(emoji);
            stream.writeString(title);
            stream.writeInt64(duration);
            if (onlineStatus != null) {
                onlineStatus.writeParams(stream);
            }
        }

        @Override
        public boolean isNegativeId() {
            return id < 0;
        }
    }

    public static class StickerSetInfo extends StatusType {
        public static final int constructorId = 678964782;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            emoji = stream.readString(exception);
            title = stream.readString(exception);
            duration = stream.readInt64(exception);
            if ((flags & 1) != 0) {
                onlineStatus = StatusType.parse(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 2) != 0) {
                sticker_doc = DocumentType.parse(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 4) != 0) {
                sticker_doc_desc = DescriptionType.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Each optional field present adds its bit, and bits already in flags are kept. For
            // example, onlineStatus and sticker_doc_desc set with no sticker_doc gives flags |= 1
            // | 4, so 5. The writes below must stay in readParams's order: status, then doc, then
            // description.
            flags |= onlineStatus == null ? 0 : 1;
            flags |= sticker_doc == null ? 0 : 2;
            flags |= sticker_doc_desc == null ? 0 : 4;

            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeString(emoji);
            stream.writeString(title);
            stream.writeInt64(duration);
            if (onlineStatus != null) {
                onlineStatus.writeParams(stream);
            }
            if (sticker_doc != null) {
                sticker_doc.writeParams(stream);
            }
            if (sticker_doc_desc != null) {
                sticker_doc_desc.writeParams(stream);
            }
        }

        public boolean isNegativeId() {
            return id < 0;
        }
    }

    public static class PasswordSettings extends TlObject {
        public static final int constructorId = 2030470891;

        /**
         * Empty arrays rather than null, so a default instance writes three zero-length byte
         * arrays.
         */
        public byte[] newSalt = new byte[0];
        public byte[] newPasswordHash = new byte[0];
        public byte[] oldPasswordHash = new byte[0];

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeByteArray(newSalt);
            stream.writeByteArray(newPasswordHash);
            stream.writeByteArray(oldPasswordHash);
        }
    }

    public static class PhoneCodeChangeRequest extends TlObject {
        public static final int constructorId = 234758204;
        public String phone;
        public String code;
        public String codeHash;
        public boolean code_check_only;
        public int flags;
        public PasswordSettings newSetting;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0 is only ever added, never cleared, so a reused request keeps it from an
            // earlier check-only write.
            if (code_check_only) {
                flags |= 1 << 0;
            }
            stream.writeInt32(flags);
            stream.writeString(phone);
            stream.writeString(code);
            stream.writeString(codeHash);
            // A PasswordSettings block is always sent. Check-only mode sends one with three empty
            // arrays, and otherwise newSetting must be non-null.
            if (!code_check_only) {
                newSetting.writeParams(stream);
            } else {
                new PasswordSettings().writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }

    public static class EmailCodeChangeRequest extends TlObject {
        public static final int constructorId = -1924389223;
        public String email;
        public String code;
        public String codeHash;
        public boolean code_check_only;
        public int flags;
        public PasswordSettings newSetting;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            if (code_check_only) {
                flags |= 1 << 0;
            }
            stream.writeInt32(flags);
            stream.writeString(email);
            stream.writeString(code);
            stream.writeString(codeHash);
            // Same layout as PhoneCodeChangeRequest: a check-only write sends an empty
            // PasswordSettings, and a full one needs a non-null newSetting.
            if (!code_check_only) {
                newSetting.writeParams(stream);
            } else {
                new PasswordSettings().writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }

    public static class EmptySmsType extends InputSmsType {
        public static int constructorId = 1371936097;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class SignUpRequest extends TlObject {
        public static int constructorId = 453408309;

        public String first_name;
        public String last_name;
        public String phone_number;
        public String captcha;
        public String captcha_hash;

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // The wire order is phone_number, captcha, captcha_hash, first_name, last_name, which
            // differs from the field declaration order. Reordering these writes changes the
            // message.
            stream.writeInt32(constructorId);
            stream.writeString(phone_number);
            stream.writeString(captcha);
            stream.writeString(captcha_hash);
            stream.writeString(first_name);
            stream.writeString(last_name);
        }
    }

    public static class SetupEmailRequest extends TlObject {
        public static int constructorId = 309120757;
        public String email;
        public String email_code_hash;
        public String email_code;
        /**
         * The empty-string names and the fresh AccountSettings give writeParams a value for these
         * fields when a caller sets only the email ones.
         */
        public String first_name = "";
        public String last_name = "";
        public AccountSettings new_settings = new AccountSettings();

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // The name and settings fields follow the three email strings on the wire, with
            // new_settings written last.
            stream.writeInt32(constructorId);
            stream.writeString(email);
            stream.writeString(email_code_hash);
            stream.writeString(email_code);
            stream.writeString(first_name);
            stream.writeString(last_name);
            new_settings.writeParams(stream);
        }
    }

    public static class SendCodeRequest extends TlObject {
        public static int constructorId = -1126886014;

        public String phone_number;
        public String captcha;
        public String captcha_hash;

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phone_number);
            stream.writeString(captcha);
            stream.writeString(captcha_hash);
        }
    }

    /**
     * This update carries the scope of a history deletion. It has optional include and exclude
     * peer vectors selected by flag bits, followed by pts and pts_count.
     */
    public static class DeleteHistoryUpdate extends UpdateBase {
        public static final int constructorId = -979683097;

        public boolean just_clear_message;
        public ArrayList<Customer> include_peers = new ArrayList();
        public ArrayList<Customer> exclude_peers = new ArrayList();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.flags = stream.readInt32(exception);
            this.just_clear_message = (this.flags & 1) != 0;
            // available_min_id is read right after flags and before the optional lists, the same
            // position writeParams writes it in.
            this.available_min_id = stream.readInt32(exception);
            int ptsMagic;
            int count;
            TlObject object;

            // Bit 2 marks the include list and bit 4 the exclude list. Each list is a vector
            // header value, a count, then that many peers. Both come before pts, matching the
            // order writeParams writes.
            if ((this.flags & 2) != 0) {
                ptsMagic = stream.readInt32(exception);
                if (ptsMagic != 481674261) {
                    if (exception) {
                        throw new RuntimeException(String.format("wrong Vector magic, got %x", ptsMagic));
                    }
                    // With exception false, a bad header ends the read here. pts and pts_count are
                    // then not read and keep whatever they held, and the stream is left just past
                    // the header.
                    return;
                }

                count = stream.readInt32(exception);

                for (int a = 0; a < count; a++) {
                    object = Customer.parse(stream, stream.readInt32(exception), exception);
                    // A peer that fails to parse ends the whole read. Peers already added stay in
                    // the list, and pts and pts_count are not read.
                    if (object == null) {
                        return;
                    }
                    this.include_peers.add((Customer) object);
                }
            }
            if ((this.flags & 4) != 0) {
                ptsMagic = stream.readInt32(exception);
                if (ptsMagic != 481674261) {
                    if (exception) {
                        throw new RuntimeException(String.format("wrong Vector magic, got %x", ptsMagic));
                    }
                    return;
                }

                count = stream.readInt32(exception);
                for (int a = 0; a < count; a++) {
                    object = Customer.parse(stream, stream.readInt32(exception), exception);
                    if (object == null) {
                        return;
                    }
                    this.exclude_peers.add((Customer) object);
                }
            }

            this.pts = stream.readInt32(exception);
            this.pts_count = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Flags are rebuilt from the fields before writing, so bits 1, 2 and 4 follow the
            // fields and any other bits pass through unchanged. The masks -2, -3 and -5 each clear
            // exactly one bit. Example: flags 7, just_clear_message false, include_peers empty and
            // exclude_peers non-empty gives 7 & -2 = 6, then 6 & -3 = 4, then 4 | 4 = 4.
            this.flags = this.just_clear_message ? (this.flags | 1) : (this.flags & -2);
            this.flags = (this.include_peers != null && !this.include_peers.isEmpty()) ? (this.flags | 2) : (this.flags & -3);
            this.flags = (this.exclude_peers != null && !this.exclude_peers.isEmpty()) ? (this.flags | 4) : (this.flags & -5);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.available_min_id);

            if ((this.flags & 2) != 0) {
                stream.writeInt32(481674261);

                int count = this.include_peers.size();
                stream.writeInt32(count);

                for (int a = 0; a < count; a++) {
                    this.include_peers.get(a).writeParams(stream);
                }
            }

            if ((this.flags & 4) != 0) {
                stream.writeInt32(481674261);

                int count = this.exclude_peers.size();
                stream.writeInt32(count);

                for (int a = 0; a < count; ++a) {
                    this.exclude_peers.get(a).writeParams(stream);
                }
            }

            stream.writeInt32(this.pts);
            stream.writeInt32(this.pts_count);
        }
    }

    /**
     * This is the request form of the deletion. It uses the same flag bits as DeleteHistoryUpdate,
     * with max_id in place of the pts fields.
     */
    public static class DeleteHistoryRequest extends TlObject {
        public static final int constructorId = 1730634525;

        public int flags;
        public boolean just_clear_message;
        public int max_id;
        public ArrayList<TlPeer> include_peers;
        public ArrayList<TlPeer> exclude_peers;

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return DeleteHistoryFactory.parse(stream, constructor, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // This rebuilds the flags the same way as the update type. Bit 1 follows
            // just_clear_message, and bits 2 and 4 are set only for non-empty lists. A null list
            // clears its bit, so the size() calls below never see null.
            this.flags = this.just_clear_message ? (this.flags | 1) : (this.flags & -2);
            this.flags = (this.include_peers != null && !this.include_peers.isEmpty()) ? (this.flags | 2) : (this.flags & -3);
            this.flags = (this.exclude_peers != null && !this.exclude_peers.isEmpty()) ? (this.flags | 4) : (this.flags & -5);
            stream.writeInt32(this.flags);

            if ((this.flags & 2) != 0) {
                stream.writeInt32(481674261);

                int count = this.include_peers.size();
                stream.writeInt32(count);

                for (int a = 0; a < count; a++) {
                    this.include_peers.get(a).writeParams(stream);
                }
            }

            if ((this.flags & 4) != 0) {
                stream.writeInt32(481674261);

                int count = this.exclude_peers.size();
                stream.writeInt32(count);

                for (int a = 0; a < count; a++) {
                    this.exclude_peers.get(a).writeParams(stream);
                }
            }
            // max_id comes last, after the optional lists. In DeleteHistoryUpdate,
            // available_min_id comes before them instead.
            stream.writeInt32(this.max_id);
        }
    }

    /**
     * The peer vector here has no flags or count outside the vector itself. The whole payload is
     * the header, the count and the peers.
     */
    public static class PeerListUpdate extends UpdateBase {
        public static final int constructorId = -937030003;

        public ArrayList<Customer> peers = new ArrayList();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int ptsMagic = stream.readInt32(exception);

            if (ptsMagic != ChatVectorHeader.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", ptsMagic));
                }
                return;
            }
            // The list is replaced only after the header checks out. A failed header check without
            // exception therefore leaves the previous peers in place.
            this.peers = new ArrayList();

            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                this.peers.add(Customer.parse(stream, stream.readInt32(exception), exception));
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            // This is the same value as constructorId.
            stream.writeInt32(-937030003);
            // This type uses ChatVectorHeader.constructorId as its vector header, and readParams
            // checks for that same value.
            stream.writeInt32(ChatVectorHeader.constructorId);

            int count = this.peers.size();
            stream.writeInt32(count);

            for (int a = 0; a < count; a++) {
                this.peers.get(a).writeParams(stream);
            }
        }
    }

    public static class ChatParticipants extends ParticipantsBase {
        public static final int constructorId = -1861264507;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The base fields are read first and the participant vector after, the same order
            // writeParams writes them in. Changing the order on one side only would misalign the
            // stream.
            super.readParams(stream, exception);

            int ptsMagic = stream.readInt32(exception);
            if (ptsMagic != 481674261) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", ptsMagic));
                }
                return;
            }

            int count = stream.readInt32(exception);

            for (int a = 0; a < count; a++) {
                TlObject object = ChannelParticipant.parse(stream, stream.readInt32(exception), exception);
                if (object == null) {
                    return;
                }
                this.participants.add((ChannelParticipant) object);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
            stream.writeInt32(481674261);

            int count = this.participants.size();
            stream.writeInt32(count);

            for (int a = 0; a < count; a++) {
                this.participants.get(a).writeParams(stream);
            }
        }
    }

    public static class ChannelKeyState extends TlObject {
        public static final int constructorId = 1303705072;
        public String key;
        public int lastChannelId;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.key = stream.readString(exception);
            this.lastChannelId = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // This is the same value as constructorId.
            stream.writeInt32(1303705072);
            stream.writeString(this.key);
            stream.writeInt32(this.lastChannelId);
        }

        @Override
        public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class AuthorizationsNumRequest extends TlObject {
        public static int constructorId = 365360673;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return AuthorizationsNum.parse(stream, constructor, exception);
        }
    }

    /**
     * The reply carries a single int, number, after its constructor.
     */
    public static class AuthorizationsNum extends TlObject {
        public static int constructorId = -1739511603;

        public static AuthorizationsNum parse(TlStream stream, int constructor, boolean exception) {
            // A mismatched constructor throws when exception is true. Otherwise it returns null
            // and reads nothing more from the stream.
            if (constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_account_authorizationsNum", constructor));
                }
                return null;
            }
            AuthorizationsNum result = new AuthorizationsNum();
            result.readParams(stream, exception);
            return result;
        }

        public int number;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            number = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(number);
        }
    }


    /**
     * This is the base of the two alert forms. parse picks the subclass by constructor and lets
     * that subclass read its own fields.
     */
    public static class FraudAlert extends TlObject {

        public int flag;
        public Customer peer;
        public int id;
        public int type;
        public String message;
        public boolean closed = false;

        public static FraudAlert parse(TlStream stream, int constructor, boolean exception) {
            FraudAlert result = null;
            switch (constructor) {
                case FraudAlertEmpty.constructorId:
                    result = new FraudAlertEmpty();
                    break;
                case FraudAlertFull.constructorId:
                    result = new FraudAlertFull();
                    break;
            }
            // An unknown constructor throws when exception is true. Otherwise it returns null
            // without reading anything further.
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in FraudAlert", constructor));
            }

            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }


        @Override
        public String toString() {
            return "FraudAlert{" +
                    "flag=" + flag +
                    ", peer=" + peer +
                    ", id=" + id +
                    ", type=" + type +
                    ", message='" + message + '\'' +
                    ", closed=" + closed +
                    '}';
        }
    }

    public static class FraudAlertEmpty extends FraudAlert {
        public static final int constructorId = 1607789063;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

    }

    public static class FraudAlertFull extends FraudAlert {
        public static final int constructorId = -875232855;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.flag = stream.readInt32(exception);
            this.peer = Customer.parse(stream, stream.readInt32(exception), exception);
            this.id = stream.readInt32(exception);
            this.type = stream.readInt32(exception);
            this.message = stream.readString(exception);
            // closed comes from bit 1 of flag. All bits stay in flag as read.
            closed = (this.flag & 1) != 0;
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            this.flag |= 1;
            stream.writeInt32(this.flag);
            this.peer.writeParams(stream);
            stream.writeInt32(this.id);
            stream.writeInt32(this.type);
            stream.writeString(this.message);
        }

    }

    /**
     * This holds the alert shared by the two alert update types, which differ only in constructor.
     */
    public static class AlertUpdateBase extends UpdateBase {

        public FraudAlert alert;

    }

    public static class PeerTypeNotification extends TlObject {
        public static final int constructorId = 2921311;
        public TlPeer peer;
        public int type;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
            this.type = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            this.peer.writeParams(stream);
            stream.writeInt32(this.type);
        }

        /**
         * The reply to this request is parsed as a FraudAlert, in either the empty or the full
         * form.
         */
        @Override
        public FraudAlert readResponse(TlStream stream, int constructor, boolean exception) {
            return FraudAlert.parse(stream, constructor, exception);
        }
    }

    public static class PeerNotification extends TlObject {
        public static final int constructorId = -1542444282;
        public TlPeer peer;
        public int id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
            this.id = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            this.peer.writeParams(stream);
            stream.writeInt32(this.id);
        }

        /**
         * The reply is parsed as a FraudAlert, as for PeerTypeNotification.
         */
        @Override
        public FraudAlert readResponse(TlStream stream, int constructor, boolean exception) {
            return FraudAlert.parse(stream, constructor, exception);
        }
    }

    public static class AlertUpdateFirst extends AlertUpdateBase {
        public static final int constructorId = -1773362749;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.alert = FraudAlert.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            this.alert.writeParams(stream);
        }
    }

    public static class AlertUpdateSecond extends AlertUpdateBase {
        public static final int constructorId = -842269310;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.alert = FraudAlert.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            this.alert.writeParams(stream);
        }
    }

    /**
     * This reply holds two byte arrays read in order: currentSalt, then newSalt. The empty
     * defaults keep both fields non-null before readParams runs.
     */
    public static class PasswordSalts extends TlObject {
        public static final int constructorId = 1466444886;
        public byte[] currentSalt = new byte[0];
        public byte[] newSalt = new byte[0];

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.currentSalt = stream.readByteArray(exception);
            this.newSalt = stream.readByteArray(exception);
        }
    }

    public static class PasswordSaltRequest extends TlObject {
        public static final int constructorId = 1039749615;
        public int flags;
        public String account;
        public int type;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(this.flags);
            stream.writeString(this.account);
            stream.writeInt32(this.type);
        }

        @Override
        public PasswordSalts readResponse(TlStream stream, int constructor, boolean exception) {
            PasswordSalts result = null;
            // Only the PasswordSalts constructor is accepted. Any other yields null and leaves the
            // stream unread.
            if (constructor == PasswordSalts.constructorId) {
                result = new PasswordSalts();
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class PasswordUpdateRequest extends TlObject {
        public static final int constructorId = 449354089;

        /**
         * writeParams writes this object directly after the constructor, so it must be set before
         * sending.
         */
        public PasswordSettings newSetting;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            this.newSetting.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class AccountPasswordInfo extends TlObject {
        public static final int constructorId = 1954986006;

        public int flags;
        public boolean bindAppleId;
        public boolean bindGoogleId;
        public boolean hasLoginPassword;
        public String email;

        /**
         * Only this constructor is recognised. The returned object reads flags first, then email.
         */
        public static AccountPasswordInfo parse(TlStream stream, int constructor, boolean exception) {
            AccountPasswordInfo result = null;
            switch (constructor) {
                case AccountPasswordInfo.constructorId:
                    result = new AccountPasswordInfo();
                    break;
                default:
                    break;
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.flags = stream.readInt32(exception);
            // Each boolean is one bit of flags: 1 for bindAppleId, 2 for bindGoogleId, 4 for
            // hasLoginPassword. Example: flags 5 gives bindAppleId and hasLoginPassword true and
            // bindGoogleId false.
            this.bindAppleId = (flags & 1) != 0;
            this.bindGoogleId = (flags & 2) != 0;
            this.hasLoginPassword = (flags & 4) != 0;
            this.email = stream.readString(exception);


        }
    }

    public static class PasswordInfoRequest extends TlObject {
        public static final int constructorId = -1132053247;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {

            return AccountPasswordInfo.parse(stream, constructor, exception);
        }
    }

    public static class PasswordCheckRequest extends TlObject {
        public static final int constructorId = 1680660682;

        public int flags;
        public String account;
        public byte[] passwordHash;
        public int type;
        public String captcha_token;
        public CaptchaAnswer captcha_answer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 1 is set only when a non-empty token and an answer are both present, and it is
            // not cleared here. The captcha fields are written after type, and only when bit 1 is
            // on.
            if (!TextUtils.isEmpty(this.captcha_token) && this.captcha_answer != null) {
                this.flags |= 1;
            }
            stream.writeInt32(this.flags);
            stream.writeString(this.account);

            stream.writeByteArray(passwordHash);
            stream.writeInt32(this.type);
            if ((this.flags & 1) != 0) {
                stream.writeString(this.captcha_token);
                this.captcha_answer.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            TlObject result = null;
            // An AccountResult constructor is parsed as such. Every other constructor goes to
            // AuthCodeResult.parse, which decides whether it is accepted.
            if (constructor == AccountResult.constructorId) {
                result = AccountResult.parse(stream, constructor, exception);
            } else {
                result = AuthTypes.AuthCodeResult.parse(stream, constructor, exception);
            }
            return result;
        }
    }

    public static class EmailCodeAccountUpdate extends TlObject {
        public static final int constructorId = 191611503;

        public int flags;
        public String email;
        public String code;
        public String codeHash;
        public PasswordSettings newSetting;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 1 is set whenever newSetting is non-null, and it signals that a PasswordSettings
            // follows codeHash. That is why the settings are written last.
            if (newSetting != null) {
                flags |= 1;
            }
            stream.writeInt32(this.flags);
            stream.writeString(this.email);
            stream.writeString(this.code);
            stream.writeString(codeHash);
            if (newSetting != null) {
                newSetting.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return AdEventResult.parse(stream, constructor, exception);
        }
    }


    public static class SourceRequest extends TlObject {

        public static int constructorId = 1378703997;

        public String source;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(source);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return PageTypeFactory.parse(stream, constructor, exception);
        }
    }

    public static class TokenRequest3 extends TlObject {

        public static final int constructorId = -90317575;

        public String token;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(this.token);
        }

        @Override
        public AccountResult readResponse(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }
    }

  /**
   * Written as its own constructor id, then a vector header, a count and the elements. readParams
   * starts at the header, so the caller must already have consumed the constructor id.
   */
  public static class PeerExtraInfoVector extends TLRPC.UpdateBase {
    public static final int constructorId = 1590303774;
    public ArrayList<PeerExtraInfo> peers = new ArrayList<>();

    @Override
    public void readParams(TlStream stream, boolean exception) {
      int magic = stream.readInt32(exception);
      // On a wrong header with exception false, peers keeps whatever it already held and nothing
      // more is read.
      if (magic != TLRPC.ChatVectorHeader.constructorId) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      int count = stream.readInt32(exception);
      // Replaces the list so that a reused object does not keep entries from an earlier read.
      this.peers = new ArrayList<>();
      for (int a = 0; a < count; a++) {
        // Each element starts with its own constructor id, which PeerExtraInfo.parse checks. When
        // exception is false a mismatch returns null, and that null is still added to peers.
        this.peers.add(PeerExtraInfo.parse(stream, stream.readInt32(exception), exception));
      }
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
      int count = this.peers.size();
      stream.writeInt32(count);
      for (int a = 0; a < count; a++) {
        this.peers.get(a).writeParams(stream);
      }
    }
  }

  /**
   * Wire layout after the constructor id: peer, about, a vector of int tags, then the double
   * score.
   */
  public static class PeerExtraInfo extends TlObject {
    public static final int constructorId = 178827031;
    public String about;
    public double recommendScore;

    public ArrayList<Integer> tags = new ArrayList<>();
    public TLRPC.Customer peer;

    public static PeerExtraInfo parse(TlStream stream, int constructor, boolean exception) {
      if (constructor == constructorId) {
        PeerExtraInfo peerExtraInfo = new PeerExtraInfo();
        peerExtraInfo.readParams(stream, exception);
        return peerExtraInfo;
      } else if (!exception) {
        return null;
      } else {
        throw new RuntimeException(String.format("can't parse magic %x in PT_peerExtraInfo", new Object[]{Integer.valueOf(constructor)}));
      }
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      this.peer = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
      this.about = stream.readString(exception);
      int magic = stream.readInt32(exception);
      // On a wrong header with exception false, tags keeps its previous list and recommendScore is
      // not read, so it stays 0.0 on a fresh object.
      if (magic != TLRPC.ChatVectorHeader.constructorId) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      this.tags = new ArrayList<>();
      int count = stream.readInt32(exception);
      // The index is advanced by the helper's return value, not by a++, so the helper decides how
      // far each step moves.
      for (int a = 0; a < count; a = VectorReader.readInt(stream, exception, this.tags, a, 1));
      this.recommendScore = stream.readDouble(exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      // peer must be non-null here, since it is written without a check.
      this.peer.writeParams(stream);
      stream.writeString(this.about);
      int count = this.tags.size();
      stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
      stream.writeInt32(count);
      // Same stepping rule as the read loop: the helper's return value is the next index.
      for (int a = 0; a < count; a = VectorWriter.writeInt(this.tags.get(a), stream, a, 1));
      stream.writeDouble(this.recommendScore);
    }
  }

  public static class LastChannelInfo extends TlObject {
    public static final int constructorId = 1139905021;
    public int lastChannelId;

    public LastChannelInfo() {
      this.lastChannelId = 0;
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      // The only payload is one int. A new instance starts at 0.
      this.lastChannelId = stream.readInt32(exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.lastChannelId);
    }

    @Override
    public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }
    public static class Authorization extends TlObject {
    public static final int constructorId = -1392388579;
    public int api_id;
    public int date_active;
    public int date_created;
    public long hash;
    public int flags;
    public boolean current;
    public boolean official_app;
    public boolean password_pending;

    public String app_name;
    public String app_version;
    public String country;
    public String device_model;
    public String ip;
    public String platform;
    public String region;
    public String system_version;

    public static Authorization parse(TlStream stream, int constructor, boolean exception) {
      // This literal is the same value as constructorId; the two must stay equal.
      if (-1392388579 != constructor) {
        if (exception) {
          throw new RuntimeException(String.format("can't parse magic %x in PT_Authorization", new Object[]{Integer.valueOf(constructor)}));
        }
        return null;
      }
      Authorization authorization = new Authorization();
      authorization.readParams(stream, exception);
      return authorization;
    }

    @Override
    public void writeParams(TlStream stream) {
      // This field order must mirror readParams exactly, because the stream carries no field
      // names.
      stream.writeInt32(constructorId);
      stream.writeInt32(this.flags);
      stream.writeInt64(this.hash);
      stream.writeString(this.device_model);
      stream.writeString(this.platform);
      stream.writeString(this.system_version);
      stream.writeInt32(this.api_id);
      stream.writeString(this.app_name);
      stream.writeString(this.app_version);
      stream.writeInt32(this.date_created);
      stream.writeInt32(this.date_active);
      stream.writeString(this.ip);
      stream.writeString(this.country);
      stream.writeString(this.region);
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      // The three booleans are derived from flags on read, but writeParams sends flags unchanged.
      // Toggling current, official_app or password_pending alone does not change the output; set
      // the matching bit (1, 2 or 4) as well.
      this.flags = stream.readInt32(exception);
      this.current = (this.flags & 1) != 0;
      this.official_app = (this.flags & 2) != 0;
      this.password_pending = (this.flags & 4) != 0;
      this.hash = stream.readInt64(exception);
      this.device_model = stream.readString(exception);
      this.platform = stream.readString(exception);
      this.system_version = stream.readString(exception);
      this.api_id = stream.readInt32(exception);
      this.app_name = stream.readString(exception);
      this.app_version = stream.readString(exception);
      this.date_created = stream.readInt32(exception);
      this.date_active = stream.readInt32(exception);
      this.ip = stream.readString(exception);
      this.country = stream.readString(exception);
      this.region = stream.readString(exception);
    }
  }

    /**
     * A request carrying a raw token; the reply is parsed as an Authorization.
     */
    public static class AuthorizationToken extends TlObject {
    public static final int constructorId = -392909491;
    public byte[] token;

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return Authorization.parse(stream, constructor, exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeByteArray(this.token);
    }
  }
    /**
     * Same request shape as AuthorizationToken, but with its own constructor id, and the reply is
     * parsed as an AdEventResult.
     */
    public static class TokenRequest2 extends TlObject {
    public static final int constructorId = 48314173;
    public byte[] token;

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.AdEventResult.parse(stream, constructor, exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeByteArray(this.token);
    }
  }

  public static class TransferUpdate extends TLRPC.GeoBase {
    public static final int constructorId = 266989197;

    public int from_id;

    public TLRPC.CaptchaAnswer transfer;

    @Override
    public void readParams(TlStream stream, boolean exception) {
      this.from_id = stream.readInt32(exception);
      // The next int is passed to CaptchaAnswer.parse as the constructor id of transfer.
      this.transfer = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.from_id);
      this.transfer.writeParams(stream);
    }
  }
    public static class ChannelParticipantNick extends TLRPC.ChannelParticipant {
    public static final int constructorId = 1469066442;

    public int channel_id;

    @Override
    public void readParams(TlStream stream, boolean exception) {
      // channel_id comes first on the wire, before the inherited user_id and nick_name.
      this.channel_id = stream.readInt32(exception);
      this.user_id = stream.readInt32(exception);
      this.nick_name = stream.readString(exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.channel_id);
      stream.writeInt32(this.user_id);
      stream.writeString(this.nick_name);
    }
  }

  public static class FolderIdRequest extends TlObject {
    /**
     * This constructorId is static but not final, so writeParams sends whatever value it holds at call
     * time.
     */
    public static int constructorId = 472471681;
    public int folder_id;

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.folder_id);
    }

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }

  public static class FolderPeersList extends TlObject {
    public static int constructorId = 1749536939;
    public ArrayList<InputFolderPeer> folder_peers = new ArrayList<>();


    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      // The list is framed as this header value, then the count, then each element written with
      // its own constructor id.
      stream.writeInt32(481674261);
      int size = this.folder_peers.size();
      stream.writeInt32(size);
      for (int a = 0; a < size; a++) {
        this.folder_peers.get(a).writeParams(stream);
      }
    }

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }
  public static class InputFolderPeer extends TlObject {
    public static int constructorId = -70073706;
    public int folder_id;
    public TLRPC.TlPeer peer;

    public static InputFolderPeer parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      if (constructorId != constructor) {
        if (exception) {
          throw new RuntimeException(String.format("can't parse magic %x in TL_inputFolderPeer", new Object[]{Integer.valueOf(constructor)}));
        }
        return null;
      }
      InputFolderPeer inputFolderPeer = new InputFolderPeer();
      inputFolderPeer.readParams(abstractSerializedData, exception);
      return inputFolderPeer;
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      this.peer.writeParams(stream);
      stream.writeInt32(this.folder_id);
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
      this.folder_id = stream.readInt32(exception);
    }
  }

  public static class ChannelParticipants extends TLRPC.UpdateBase {
    public static final int constructorId = -1461288569;
    public ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();

    @Override
    public void readParams(TlStream stream, boolean exception) {
      this.channel_id = stream.readInt32(exception);
      int magic = stream.readInt32(exception);
      if (magic != TLRPC.ChatVectorHeader.constructorId) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      int count = stream.readInt32(exception);
      // Entries are appended to the existing list, which is not cleared first.
      for (int a = 0; a < count; a++) {
        TLRPC.ChannelParticipant object = TLRPC.ChannelParticipant.parse(stream, stream.readInt32(exception), exception);
        if (object != null) {
          this.participants.add(object);
        } else {
          // A null participant ends the loop early. Entries already added are kept and the
          // remaining elements are not read.
          return;
        }
      }
    }
    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.channel_id);
      stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
      int count = this.participants.size();
      stream.writeInt32(count);
      for (int a = 0; a < count; a++) {
        this.participants.get(a).writeParams(stream);
      }
    }
  }

  /**
   * The string ratio sits between female_count and average_age on the wire, so the order below
   * must not be regrouped by type.
   */
  public static class ChannelStats extends TlObject {
    public static int constructorId = 637701331;
    public int admins_count;
    public int average_age;
    public int female_count;
    public int male_count;
    public int message_count;
    public int participants_count;
    public int user_count;
    public String male_female_ratio;

    public static ChannelStats parse(TlStream stream, int constructor, boolean exception) {
      if (constructorId == constructor) {
        ChannelStats channelExpansion = new ChannelStats();
        channelExpansion.readParams(stream, exception);
        return channelExpansion;
      }
      if (exception) {
        throw new RuntimeException(String.format("can't parse magic %x in PT_channel_ChannelExpansion", new Object[]{Integer.valueOf(constructor)}));
      }
      return null;
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      this.participants_count = stream.readInt32(exception);
      this.admins_count = stream.readInt32(exception);
      this.male_count = stream.readInt32(exception);
      this.female_count = stream.readInt32(exception);
      this.male_female_ratio = stream.readString(exception);
      this.average_age = stream.readInt32(exception);
      this.message_count = stream.readInt32(exception);
      this.user_count = stream.readInt32(exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.participants_count);
      stream.writeInt32(this.admins_count);
      stream.writeInt32(this.male_count);
      stream.writeInt32(this.female_count);
      stream.writeString(this.male_female_ratio);
      stream.writeInt32(this.average_age);
      stream.writeInt32(this.message_count);
      stream.writeInt32(this.user_count);
    }
  }

  public static class InputChannelRequest extends TlObject {
    public static int constructorId = -1869990857;
    public TLRPC.InputChannel inputChannel;

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      this.inputChannel.writeParams(stream);
    }

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return ChannelStats.parse(stream, constructor, exception);
    }
  }

  public static class SetUserNickRequest extends TlObject {
    public static int constructorId = 895871631;
    public TLRPC.InputChannel inputChannel;
    public TLRPC.InputUser inputUser;
    public String nick_name;

    /**
     * inputChannel and inputUser must both be non-null, since each is written without a check.
     */
    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      this.inputChannel.writeParams(stream);
      this.inputUser.writeParams(stream);
      stream.writeString(this.nick_name);
    }

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }

  public static class FolderPeersState extends TLRPC.UpdateBase {
    public static int constructorId = 422972864;
    public int pts;
    public int pts_count;
    public ArrayList<FolderPeer> folder_peers = new ArrayList<>();

    @Override
    public void readParams(TlStream stream, boolean exception) {
      int magic = stream.readInt32(exception);
      // The reader expects the same header literal that writeParams emits for this list, so the two
      // must change together.
      if (magic != 481674261) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      int count = stream.readInt32(exception);
      for (int a = 0; a < count; a++) {
        FolderPeer object = FolderPeer.parse(stream, stream.readInt32(exception), exception);
        if (object != null) {
          this.folder_peers.add(object);
        } else {
          // Returning here also skips pts and pts_count, which keep their previous values (0 on a
          // new object).
          return;
        }
      }
      this.pts = stream.readInt32(exception);
      this.pts_count = stream.readInt32(exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(481674261);
      int count = this.folder_peers.size();
      stream.writeInt32(count);
      for (int a = 0; a < count; a++) {
        this.folder_peers.get(a).writeParams(stream);
      }
      stream.writeInt32(this.pts);
      stream.writeInt32(this.pts_count);
    }
  }

  public static class FolderPeer extends TlObject {
    public static int constructorId = -373643672;
    public int folder_id;
    public TLRPC.Customer peer;

    public static FolderPeer parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      if (constructorId == constructor) {
        FolderPeer folderPeer = new FolderPeer();
        folderPeer.readParams(abstractSerializedData, exception);
        return folderPeer;
      } else if (!exception) {
        return null;
      } else {
        throw new RuntimeException(String.format("can't parse magic %x in TL_folderPeer", new Object[]{Integer.valueOf(constructor)}));
      }
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      this.peer = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
      this.folder_id = stream.readInt32(exception);
    }

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      this.peer.writeParams(stream);
      stream.writeInt32(this.folder_id);
    }
  }

  public static class Folder extends TlObject {
    public static int constructorId = -11252123;
    public boolean autofill_new_broadcasts;
    public boolean autofill_new_correspondents;
    public boolean autofill_public_groups;
    public int flags;
    public int id;
    public TLRPC.ChatPhoto2 photo;
    public String title;

    public static Folder parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      if (constructorId == constructor) {
        Folder folder = new Folder();
        folder.readParams(abstractSerializedData, exception);
        return folder;
      } else if (!exception) {
        return null;
      } else {
        throw new RuntimeException(String.format("can't parse magic %x in TL_folder", new Object[]{Integer.valueOf(constructor)}));
      }
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      this.flags = stream.readInt32(exception);
      this.autofill_new_broadcasts = (this.flags & 1) != 0;
      this.autofill_public_groups = (this.flags & 2) != 0;
      this.autofill_new_correspondents = (this.flags & 4) != 0;
      this.id = stream.readInt32(exception);
      this.title = stream.readString(exception);
      // The photo is on the wire only when bit 8 is set. Otherwise photo keeps its previous value,
      // which is null on a fresh object.
      if ((this.flags & 8) != 0) {
        this.photo = TLRPC.ChatPhoto2.parse(stream, stream.readInt32(exception), exception);
      }
    }

    @Override
    public void writeParams(TlStream stream) {
      // This method changes this.flags as a side effect: bits 1, 2 and 4 are rebuilt from the
      // three autofill booleans before writing, so any value set directly on those bits is
      // overwritten.
      stream.writeInt32(constructorId);
      if (this.autofill_new_broadcasts) {
        this.flags |= 1;
      } else {
        // -2, -3 and -5 are ~1, ~2 and ~4, so each branch clears only its own bit. Bit 8 is never
        // touched here.
        this.flags &= -2;
      }
      if (this.autofill_public_groups) {
        this.flags |= 2;
      } else {
        this.flags &= -3;
      }
      if (this.autofill_new_correspondents) {
        this.flags |= 4;
      } else {
        this.flags &= -5;
      }
      stream.writeInt32(this.flags);
      stream.writeInt32(this.id);
      stream.writeString(this.title);
      // Bit 8 is written exactly as the caller left it. If it is set, photo must be non-null or
      // this call throws a NullPointerException.
      if ((this.flags & 8) != 0) {
        this.photo.writeParams(stream);
      }
    }
  }

  public static class ChannelToggle extends TlObject {
    public static int constructorId = 2122007813;
    public TLRPC.AdEventResult enabled;
    public TLRPC.InputChannel inputChannel;

    /**
     * enabled is a full object written with its own constructor id, after the channel.
     */
    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      this.inputChannel.writeParams(stream);
      this.enabled.writeParams(stream);
    }

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }

  public static class PhotoRequest extends TlObject {
    public static int constructorId = 2079912045;
    public AbstractInputTarget photo;

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      this.photo.writeParams(stream);
    }

    @Override
    public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.AdEventResult.parse(stream, constructor, exception);
    }
  }

  public static class RichUrlType extends TlObject {

    /**
     * Each case value must equal the constructorId of the subclass it creates. An unknown id
     * throws when exception is true and returns null otherwise, without reading any fields.
     */
    public static RichUrlType parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      RichUrlType RichUrlType = null;
      switch (constructor) {
        case -264682161:
          RichUrlType = new RichUrlMusic();
          break;
        case 872505913:
          RichUrlType = new RichUrlHeadline();
          break;
        case -1954791173:
          RichUrlType = new RichUrlSubHeadline();
          break;
        case -2093326163:
          RichUrlType = new RichUrlPrice();
          break;
      }
      if (RichUrlType == null && exception) {
        throw new RuntimeException(String.format("can't parse magic %x in RichUrlType", new Object[]{Integer.valueOf(constructor)}));
      }
      if (RichUrlType != null) {
        RichUrlType.readParams(abstractSerializedData, exception);
      }
      return RichUrlType;
    }
  }

  //价格
  public static class RichUrlPrice extends RichUrlType {
    /**
     * Three strings in the order describe, price, sub_price, written and read identically.
     */
    public static int constructorId = -2093326163;

    public String describe;
    public String price;
    public String sub_price;

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(describe);
      stream.writeString(price);
      stream.writeString(sub_price);
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      describe = stream.readString(exception);
      price = stream.readString(exception);
      sub_price = stream.readString(exception);
    }
  }

  //副标题
  public static class RichUrlSubHeadline extends RichUrlType {
    /**
     * The wire order is title then sub_title, which is the reverse of the field declaration order.
     * The layout is identical to RichUrlHeadline; only the constructor id tells the two apart.
     */
    public static int constructorId = -1954791173;
    public String sub_title;
    public String title;

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(title);
      stream.writeString(sub_title);
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      title = stream.readString(exception);
      sub_title = stream.readString(exception);
    }
  }

  //头
  public static class RichUrlHeadline extends RichUrlType {
    /**
     * Same layout as RichUrlSubHeadline, title then sub_title; only the constructor id differs.
     */
    public static int constructorId = 872505913;

    public String title;
    public String sub_title;

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(title);
      stream.writeString(sub_title);
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      title = stream.readString(exception);
      sub_title = stream.readString(exception);
    }
  }

  //音乐
  public static class RichUrlMusic extends RichUrlType {
    /**
     * Three strings in the order music_name, singer, album.
     */
    public static int constructorId = -264682161;
    public String music_name;
    public String singer;
    public String album;

    @Override
    public void writeParams(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(music_name);
      stream.writeString(singer);
      stream.writeString(album);
    }

    @Override
    public void readParams(TlStream stream, boolean exception) {
      music_name = stream.readString(exception);
      singer = stream.readString(exception);
      album = stream.readString(exception);
    }
  }
    public static class PhoneAuthRequest extends TlObject {
        public static int constructorId = 542596013;
        public int flags;
        public boolean for_sign_up;
        public boolean for_sign_in;
        public boolean for_other;
        public String email;
        public TLRPC.CaptchaAnswer captcha_answer;
        public String captcha_token;

        public int api_id;
        public String api_hash;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bits 0x2, 0x4, 0x8 and 0x10 are recomputed from the fields on every writeParams, so
            // setting them by hand has no effect, while any other bit passes through unchanged.
            // For example, flags 0x6 with a captcha present and for_sign_up false becomes 0x2.
            flags = captcha_answer != null && !TextUtils.isEmpty(captcha_token)? flags | 0x2: flags &~ 0x2;
            flags = for_sign_up? flags | 0x4: flags &~ 0x4;
            flags = for_sign_in? flags | 0x8: flags &~ 0x8;
            flags = for_other? flags | 0x10: flags &~ 0x10;

            stream.writeInt32(flags);
            stream.writeString(email);

            stream.writeInt32(api_id);
            stream.writeString(api_hash);

            // The check uses the flags just recomputed above, so the token and the answer are
            // either both written or both left out. They always come after api_id and api_hash.
            if ((flags & 0x2) != 0) {
                stream.writeString(captcha_token);
                // captcha_answer is non-null here, because bit 0x2 was set only when it was
                // non-null.
                captcha_answer.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return AuthCodeResult.parse(stream, magic, exception);
        }
    }

    public static class PhoneCodeCaptchaRequest extends TlObject {
        public static int constructorId = -113108456;
        public int flags;
        public String phone_number;
        public String phone_code_hash;
        public String captcha_token;
        public TLRPC.CaptchaAnswer captcha_answer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Same rule as the sign-up request, but on bit 0x1. A null answer or an empty token
            // drops both captcha fields.
            flags = this.captcha_answer != null && !TextUtils.isEmpty(this.captcha_token)? flags | 1: flags &~ 1;
            stream.writeInt32(flags);
            stream.writeString(phone_number);
            stream.writeString(phone_code_hash);

            if ((flags & 0x1) != 0) {
                stream.writeString(captcha_token);
                captcha_answer.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return AuthCodeResult.parse(stream, magic, exception);
        }
    }

    public static class PhoneCallCodeRequest extends TlObject {
        public static int constructorId = 2004938388;
        public int flags;
        public String phone_number;
        public boolean current_number;
        public int api_id;
        public String api_hash;
        public boolean sign_up;
        public boolean allow_flashcall;
        public String captcha_token;

        public TLRPC.CaptchaAnswer captcha_answer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0x1 follows allow_flashcall and also decides whether current_number is written.
            // With allow_flashcall false, current_number is not sent at all.
            flags = allow_flashcall ? flags | 0x1 : flags &~ 0x1;
            // Here only null is checked, so an empty but non-null captcha_token still sets bit 0x2
            // and is written.
            flags = captcha_answer != null && captcha_token != null ? flags | 0x2 :  flags &~ 0x2;
            flags = sign_up ? flags | 0x4 : flags &~ 0x4;
            stream.writeInt32(flags);
            stream.writeString(phone_number);
            if ((flags & 0x1) != 0) {
                stream.writeBool(current_number);
            }
            stream.writeInt32(api_id);
            stream.writeString(api_hash);

            if ((flags & 0x2) != 0) {
                stream.writeString(captcha_token);
                captcha_answer.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return AuthCodeResult.parse(stream, magic, exception);
        }
    }

    public abstract static class AuthCodeResult extends TlObject {
        public int flags;
        public boolean phone_registered;
        public TLRPC.AuthSentCodeType type;
        public TLRPC.AuthNextType next_type;
        public String phone_code_hash;
        public int timeout;

        public String captcha_token;
        public int captcha_type;
        public TLRPC.CaptchaAnswer captcha_para;

        /**
         * The caller has already read the constructor id and passes it in as magic. For an unknown
         * id nothing more is read from the stream. The method throws when exception is true and
         * returns null otherwise.
         */
        public static AuthCodeResult parse(TlStream stream, int magic, boolean exception) {
            AuthCodeResult sentCode = null;
            switch (magic) {
                case 1577067778:
                    sentCode = new TLRPC.SentCodeSms();
                    break;
                case -1248548556:
                    sentCode = new SentCodeApp();
                    break;
            }
            if (sentCode == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in SentCode", magic));
            }
            if (sentCode != null) {
                sentCode.readParams(stream, exception);
            }
            return sentCode;
        }
    }

    public static class SentCodeApp extends AuthCodeResult {
        public static int constructorId = -1248548556;
        public static final int sentTypeFlash = 0x01;
        public static final int sentTypeSms = 0x02;
        public static final int sentTypeCall = 0x03;

        /**
         * This variant reads only the captcha token, type and answer. The inherited fields such as
         * phone_code_hash and timeout keep their defaults.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
            captcha_token = stream.readString(exception);
            captcha_type = stream.readInt32(exception);
            // The answer's own constructor id is read first and handed to its parse method.
            captcha_para = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class EmailVerification2 extends TlObject {
        public static int constructorId = 1079772229;
        public String email_code;
        public String email_code_hash;
        public String email;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(email);
            stream.writeString(email_code_hash);
            stream.writeString(email_code);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.AccountResult.parse(stream, magic, exception);
        }
    }

    public static class StickerUsageRequest extends TlObject {
        public static int constructorId = -450977539;
        public StickerType inputStickerType;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // inputStickerType must be set, since it is written unconditionally. Both
            // StickerTypeRegular and StickerTypeMask write only their constructor id.
            inputStickerType.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return StickerUsageAmounts.parse(stream, magic, exception);
        }
    }

    public abstract static class StickerType extends TlObject {}

    public static class StickerTypeRegular extends StickerType {
        public static int constructorId = 431808484;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class StickerTypeMask extends StickerType {
        public static int constructorId = -1329315052;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class StickerUsageAmounts extends TlObject {
        public static int constructorId = 1202013209;
        public HashMap<Long, StickerUsageAmount> stickers = new HashMap<>();

        /**
         * A mismatched id returns null without reading further when exception is false.
         */
        public static StickerUsageAmounts parse(TlStream stream, int magic, boolean exception) {
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_stickersUsageAmonuts", magic));
                }
                return null;
            }
            StickerUsageAmounts sua = new StickerUsageAmounts();
            sua.readParams(stream, exception);
            return sua;
        }
        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The layout is a vector header, a count, and then count entries, each prefixed by its
            // own constructor id.
            int magic = stream.readInt32(exception);
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                throw new RuntimeException(String.format("can't parse magic %x in Vector", constructorId));
            }
            int c = stream.readInt32(exception);
            for (int i = 0; i < c; ++i) {
                StickerUsageAmount sua = StickerUsageAmount.parse(stream, stream.readInt32(exception), exception);
                if (sua != null) {
                    // Entries are keyed by id, so a later entry with a repeated id replaces the
                    // earlier one.
                    stickers.put(sua.id, sua);
                }
            }
        }
    }

    public static class StickerUsageAmount extends TlObject {
        public static int constructorId = 563445992;
        public long id;
        public long amount;

        public static StickerUsageAmount parse(TlStream stream, int magic, boolean exception) {
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_StickersUsageAmonutInfo", magic));
                }
                return null;
            }
            StickerUsageAmount sua = new StickerUsageAmount();
            sua.readParams(stream, exception);

            return sua;
        }
        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Both id and amount are 64-bit, with id first.
            id =  stream.readInt64(exception);
            amount =  stream.readInt64(exception);
        }
    }

    public static class GeoAddress2 extends TLRPC.GeoBase {
        public static final int constructorId = -175676803;

        public String name;
        public String country;
        public String city;
        public String address;
        public double lat;
        public double _long;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(name);
            stream.writeString(country);
            stream.writeString(city);
            stream.writeString(address);
            // The write order here, with lat before _long, must match the read order in
            // readParams.
            stream.writeDouble(lat);
            stream.writeDouble(_long);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            name =  stream.readString(exception);
            country = stream.readString(exception);
            city = stream.readString(exception);
            address = stream.readString(exception);
            lat = stream.readDouble(exception);
            _long = stream.readDouble(exception);
        }
    }

    public static class TagCodeList extends TLRPC.GeoBase {
        public static final int constructorId = 1648319831;
        public List<Integer> tagCode = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            // A null list is written as an empty vector: the header and a count of 0, with no
            // items. For example, [5, 7] writes the header, then 2, 5, 7.
            int c = tagCode == null ? 0 :tagCode.size();
            stream.writeInt32(c);
            for (int i = 0; i < c; ++i) {
                stream.writeInt32(tagCode.get(i));
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // On a wrong header with exception false, the method returns before touching tagCode,
            // so the previous list is kept.
            int magic = stream.readInt32(exception);
            if(magic != TLRPC.ChatVectorHeader.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int n = stream.readInt32(exception);
            // A fresh list replaces the old one, so deserializing twice does not append.
            tagCode = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                tagCode.add(stream.readInt32(exception));
            }
        }
    }

    public static class ChatFullInfo extends TLRPC.ChatFullBase {
        public static final int constructorId = 1568780978;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);

            // Only these four bits are derived from booleans. Bits 0x1, 0x2, 0x4, 0x10, 0x20,
            // 0x100 and 0x200 pass through as set and must match which optional fields are filled
            // in.
            flags = can_view_participants? flags | 0x8: flags & ~0x8;
            flags = can_set_username? flags | 0x40: flags & ~0x40;
            flags = can_set_stickers? flags | 0x80: flags & ~0x80;
            flags = hidden_prehistory? flags | 0x400: flags & ~0x400;

            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeString(about);
            if ((flags & 0x1) != 0) {
                stream.writeInt32(participants_count);
            }
            if ((flags & 0x2) != 0) {
                stream.writeInt32(admins_count);
            }
            // kicked_count and banned_count share bit 0x4, so both are present or both are absent.
            // readParams follows the same rule.
            if ((flags & 0x4) != 0) {
                stream.writeInt32(kicked_count);
            }
            if ((flags & 0x4) != 0) {
                stream.writeInt32(banned_count);
            }
            stream.writeInt32(read_inbox_max_id);
            stream.writeInt32(read_outbox_max_id);
            stream.writeInt32(unread_count);
            // chat_photo, notify_settings and exported_invite are written unconditionally and must
            // be non-null.
            chat_photo.writeParams(stream);
            notify_settings.writeParams(stream);
            exported_invite.writeParams(stream);
            // readParams requires this same value at this position before the bot_info count.
            stream.writeInt32(481674261);
            int n = bot_info.size();
            stream.writeInt32(n);
            for (int i = 0; i < n; i++) {
                bot_info.get(i).writeParams(stream);
            }
            // migrated_from_chat_id and migrated_from_max_id share bit 0x10 in both directions.
            if ((flags & 0x10) != 0) {
                stream.writeInt32(migrated_from_chat_id);
            }
            if ((flags & 0x10) != 0) {
                stream.writeInt32(migrated_from_max_id);
            }
            if ((flags & 0x20) != 0) {
                stream.writeInt32(pinned_msg_id);
            }
            if ((flags & 0x100) != 0) {
                stickerset.writeParams(stream);
            }
            if ((flags & 0x200) != 0) {
                stream.writeInt32(available_min_id);
            }
            // defaultBannedRight is written unconditionally, followed by the tag code vector and
            // then geoPoint. A null tagCodes list is written with count 0.
            defaultBannedRight.writeParams(stream);
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            int tagCodesTotal = tagCodes == null ? 0 : tagCodes.size();
            stream.writeInt32(tagCodesTotal);
            for (int i = 0; i < tagCodesTotal; i++) {
                stream.writeInt32(tagCodes.get(i));
            }

            geoPoint.writeParams(stream);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The four booleans are rebuilt from the flags that were read, mirroring writeParams.
            flags = stream.readInt32(exception);
            can_view_participants = (flags & 0x8) != 0;
            can_set_username = (flags & 0x40) != 0;
            can_set_stickers = (flags & 0x80) != 0;
            hidden_prehistory = (flags & 0x400) != 0;
            id = stream.readInt32(exception);

            about = stream.readString(exception);
            if ((flags & 0x1) != 0) {
                participants_count = stream.readInt32(exception);
            }
            if ((flags & 0x2) != 0) {
                admins_count = stream.readInt32(exception);
            }
            if((flags & 0x4) != 0) {
                kicked_count = stream.readInt32(exception);
            }
            if((flags & 0x4) != 0) {
                banned_count = stream.readInt32(exception);
            }

            read_inbox_max_id = stream.readInt32(exception);
            read_outbox_max_id = stream.readInt32(exception);
            unread_count = stream.readInt32(exception);

            chat_photo = TLRPC.ChatPhoto.parse(stream, stream.readInt32(exception), exception);
            notify_settings = TLRPC.PeerNotifySettings.parse(stream, stream.readInt32(exception), exception);
            exported_invite = TLRPC.ChatInvite.parse(stream, stream.readInt32(exception), exception);

            int magic = stream.readInt32(exception);
            // On a wrong header with exception false, reading stops here and every field after
            // this point keeps its previous value.
            if(magic != 481674261) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int n = stream.readInt32(exception);
            for (int i = 0; i < n; i++) {
                TLRPC.ChatParticipant chat_participant = TLRPC.ChatParticipant.parse(stream, stream.readInt32(exception), exception);
                // A participant that cannot be parsed ends the whole read, leaving the later
                // fields untouched.
                if(chat_participant == null) {
                    return;
                }
                // bot_info is appended to, not replaced.
                bot_info.add(chat_participant);
            }

            if ((flags & 0x10) != 0) {
                migrated_from_chat_id = stream.readInt32(exception);
            }
            if ((flags & 0x10) != 0) {
                migrated_from_max_id = stream.readInt32(exception);
            }
            if ((flags & 0x20) != 0) {
                pinned_msg_id = stream.readInt32(exception);
            }
            if ((flags & 0x100) != 0) {
                stickerset = TLRPC.StickerSetRef.parse(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 0x200) != 0) {
                available_min_id = stream.readInt32(exception);
            }
            // Bit 0x800 carries no data in the stream. When it is set, rewardEnable becomes false;
            // when it is clear, rewardEnable is left as it was.
            if ((flags & 0x800) != 0) {
                rewardEnable = false;
            }

            defaultBannedRight = TLRPC.BannedRights.parse(stream, stream.readInt32(exception), exception);
            magic = stream.readInt32(exception);
            if(magic != 481674261) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            n = stream.readInt32(exception);
            // tagCodes is replaced rather than appended to, unlike bot_info.
            tagCodes = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                tagCodes.add(stream.readInt32(exception));
            }

            geoPoint = TLRPC.GeoPointBase.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class PeerLocation extends TlObject {
        public static int constructorId = 490013715;
        public TLRPC.TlPeer peer;
        public TLRPC.GeoPointBase geoPoint;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            geoPoint.writeParams(stream);
        }

        /**
         * The read order is peer and then geoPoint, each prefixed by its own constructor id,
         * matching writeParams.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
            peer = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
            geoPoint = TLRPC.GeoPointBase.parse(stream, stream.readInt32(exception), exception);
        }

        /**
         * The response to this request is parsed as Updates.
         */
        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.Updates.parse(stream, magic, exception);
        }
    }

    public static class RichUrl extends TlObject {
        /**
         * hash is boxed and is written with writeInt64 by both variants, so it must be set before
         * writeParams.
         */
        public Long hash;

        /**
         * Both variants start their body with the 64-bit hash. RichUrlHashOnly carries nothing
         * else.
         */
        public static RichUrl parse(TlStream stream, int magic, boolean exception) {
            RichUrl result = null;
            switch (magic) {
                case 1279408920:
                    result = new RichUrlFull();
                    break;
                case 1645441678:
                    result = new RichUrlHashOnly();
                    break;
            }
            // Unknown ids throw when exception is true. Otherwise they return null without reading
            // the body.
            if(result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in PT_RichUrl", magic));
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class RichUrlFull extends RichUrl {
        public static int constructorId = 1279408920;
         public String title;
         public String source;
         public String url;
         public String caption;
         public TLRPC.PhotoSizeBase thumb;
         public RichUrlType meida_type;
         public TLRPC.FileLocation logo;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);

            stream.writeInt64(hash);
            stream.writeString(title);
            stream.writeString(source);
            stream.writeString(url);
            stream.writeString(caption);
            // thumb, meida_type and logo are written unconditionally and must be non-null. Each
            // writes its own constructor id, which readParams reads back before parsing.
            thumb.writeParams(stream);
            meida_type.writeParams(stream);
            logo.writeParams(stream);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            hash = stream.readInt64(exception);
            title = stream.readString(exception);
            source = stream.readString(exception);
            url = stream.readString(exception);
            caption = stream.readString(exception);
            thumb = TLRPC.PhotoSizeBase.parse(stream, stream.readInt32(exception), exception);
            meida_type = RichUrlType.parse(stream, stream.readInt32(exception), exception);
            logo = TLRPC.FileLocation.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class RichUrlHashOnly extends RichUrl {
        public static int constructorId = 1645441678;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(hash);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            hash = stream.readInt64(exception);
        }
    }

    public static class RichUrlPtsUpdate extends TLRPC.UpdateBase {
        public static int constructorId = -341322126;
        public RichUrl rich_url;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // rich_url writes its own constructor id, and it comes before pts and pts_count,
            // matching the read order below.
            rich_url.writeParams(stream);
            stream.writeInt32(pts);
            stream.writeInt32(pts_count);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // A null rich_url here means the id was unknown and exception was false. In that case
            // the pts values are read from whatever follows the id.
            rich_url = RichUrl.parse(stream, stream.readInt32(exception), exception);
            pts = stream.readInt32(exception);
            pts_count = stream.readInt32(exception);
        }
    }

    public static class RichUrlHolder extends TLRPC.FanContentBase {
        public static int constructorId = -343530576;
        public RichUrl rich_url;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            rich_url.writeParams(stream);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // rich_url can be null when the id is unknown and exception is false.
            rich_url = RichUrl.parse(stream, stream.readInt32(exception), exception);
        }
    }

    /**
     * Carries a peer and a vector of ints; the response to it is parsed as Updates.
     */
    public static class PeerChatTags extends TlObject {

        public static int constructorId = 298792598;
        public TLRPC.TlPeer peer;
        public List<Integer> chatTag = new ArrayList<>();

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            // The peer's constructor int is read first and passed to TlPeer's dispatcher.
            peer = TLRPC.TlPeer.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
            int magic = stream.readInt32(allowExceptions);
            // On a wrong vector magic with allowExceptions false, the method returns quietly. peer
            // is already set, chatTag keeps its prior contents and the vector body stays unread in
            // the stream.
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(allowExceptions);
            // The list is replaced only after the magic check passes, so a successful read never
            // appends to old contents.
            chatTag = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int chatTag = stream.readInt32(allowExceptions);
                this.chatTag.add(chatTag);
            }
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeParams(stream);

            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            // A null list is written as an empty vector with count 0.
            int count = chatTag == null ? 0 : chatTag.size();
            stream.writeInt32(count);
            // The loop body is empty and i moves only by the value writeAndAdvance returns. That
            // value must be greater than i or the loop never ends.
            for (int i = 0; i < count; i = org.normebex.tgnet.VectorWriter.writeAndAdvance(chatTag.get(i), stream, i, 1)) {
            }
        }

        @Override
        public TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * Wire order is name, country, city, address, lat, long.
     */
    public static class GeoAddress extends TLRPC.GeoPointBase {
        public static final int constructorId = 1724627573;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            name = stream.readString(allowExceptions);
            country = stream.readString(allowExceptions);
            city = stream.readString(allowExceptions);
            address = stream.readString(allowExceptions);
            // The two doubles follow the four strings; this order must match writeParams.
            lat = stream.readDouble(allowExceptions);
            _long = stream.readDouble(allowExceptions);
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            // Null text fields are written as empty strings, so after a write and read they come
            // back empty rather than null.
            stream.writeString(name == null ? "" : name);
            stream.writeString(country == null ? "" : country);
            stream.writeString(city == null ? "" : city);
            stream.writeString(address == null ? "" : address);
            stream.writeDouble(lat);
            stream.writeDouble(_long);
        }
    }

    /**
     * The reply is parsed as Updates, whatever constructor arrives.
     */
    public static class ChatTagUsers extends TlObject {

        public static int constructorId = 1787363913;
        public String title;
        public TLRPC.GeoPointBase geoPoint;
        public List<TLRPC.InputUser> users = new ArrayList<>();
        public List<Integer> tagCode = new ArrayList<>();

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            // Wire order is the users vector, the tagCode vector, geoPoint, then title. Each user
            // must be non-null because its own serializer is called.
            stream.writeInt32(constructorId);
            int count = users == null ? 0 : users.size();
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                users.get(i).writeParams(stream);
            }

            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            count = tagCode == null ? 0 : tagCode.size();
            stream.writeInt32(count);
            // As with the tag vector in PeerChatTags, the index advances only through
            // writeAndAdvance's return value.
            for (int i = 0; i < count; i = org.normebex.tgnet.VectorWriter.writeAndAdvance(tagCode.get(i), stream, i, 1)) {
            }

            // A null geoPoint is replaced in the field itself before writing, so serializing
            // changes this object. Afterwards the field holds a GeoPointEmpty.
            if (geoPoint == null) {
                geoPoint = new TLRPC.GeoPointEmpty();
            }
            geoPoint.writeParams(stream);

            stream.writeString(title);
        }

        @Override
        public TLRPC.Updates readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * Wire order is a photo object with its own constructor, then code, then name.
     */
    public static class TagFieldWithPhoto extends LangPackTagField {

        public static final int constructorId = 157650205;

        public TLRPC.ChatPhoto profilePhoto;
        public int code;
        public String name;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            profilePhoto = TLRPC.ChatPhoto.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
            code = stream.readInt32(allowExceptions);
            name = stream.readString(allowExceptions);
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            // profilePhoto must be non-null here, since nothing guards it.
            profilePhoto.writeParams(stream);
            stream.writeInt32(code);
            stream.writeString(name);
        }
    }

    /**
     * Carries only its constructor id and adds no fields of its own.
     */
    public static class TagFieldEmpty extends LangPackTagField {
        public static final int constructorId = -1823040599;
    }

    /**
     * Sends lang_code, hash, offset and limit in that order; the reply is a LangPackGameTagList.
     */
    public static class GetLangPackTagRequest extends TlObject {

        public static int constructorId = -598341113;
        public String lang_code;
        public int hash;
        public int offset;
        public int limit;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(lang_code);
            stream.writeInt32(hash);
            stream.writeInt32(offset);
            stream.writeInt32(limit);
        }

        @Override
        public LangPackGameTagList readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return LangPackGameTagList.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * hash comes first, then a vector of GameTagField objects, each with its own constructor int.
     */
    public static class LangPackGameTagListItems extends LangPackGameTagList {

        public static final int constructorId = -1130466389;

        public int hash;
        public ArrayList<GameTagField> chatGameTagList = new ArrayList<>();

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            hash = stream.readInt32(allowExceptions);

            int magic = stream.readInt32(allowExceptions);
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(allowExceptions);
            // Entries are appended to the existing chatGameTagList, which this method does not
            // clear first. Reading twice into the same instance keeps the earlier entries.
            for (int i = 0; i < count; i++) {
                GameTagField object = GameTagField.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
                chatGameTagList.add(object);
            }
        }
    }


    public static class LangPackGameTagListEmpty extends LangPackGameTagList {

        public static final int constructorId = 707846116;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            // This literal equals constructorId above, so the two must change together.
            stream.writeInt32(707846116);
        }
    }

    public static class LangPackGameTagList extends TlObject {

        /**
         * The case values repeat the subclasses' constructorId fields and must stay equal to them.
         * Any other value throws when allowExceptions is true and returns null otherwise, without
         * reading further.
         */
        public static LangPackGameTagList parse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            LangPackGameTagList response = null;
            switch (constructor) {
                case -1130466389:
                    response = new LangPackGameTagListItems();
                    break;
                case 707846116:
                    response = new LangPackGameTagListEmpty();
                    break;
            }
            if (response == null) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_LangPackGameTagList", constructor));
                }
                return null;
            }
            response.readParams(stream, allowExceptions);
            return response;
        }
    }

    public static class GameTagField extends TlObject {

        public static int constructorId = 1988074451;
        public int flag;
        public boolean hide;
        public TLRPC.UserProfilePhoto profilePhoto;
        public int code;
        public String name;
        public int botId;
        public String botName;

        /**
         * Accepts only this class's own constructorId; anything else throws or returns null
         * depending on allowExceptions.
         */
        public static GameTagField parse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            GameTagField response = null;
            if (constructor == constructorId) {
                response = new GameTagField();
            }
            if (response == null) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_tagGameTagField", constructor));
                }
                return null;
            }
            response.readParams(stream, allowExceptions);
            return response;
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            flag = stream.readInt32(allowExceptions);
            // hide mirrors bit 0 of flag, so flag 3 gives true and flag 2 gives false. Every other
            // bit survives only in flag.
            hide = (flag & 1) > 0;
            // The photo object is read with its own leading constructor int, between flag and
            // code.
            profilePhoto = TLRPC.UserProfilePhoto.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
            code = stream.readInt32(allowExceptions);
            name = stream.readString(allowExceptions);
            botId = stream.readInt32(allowExceptions);
            botName = stream.readString(allowExceptions);
        }
    }

    public static class LangPackTagField extends TlObject {

        /**
         * Selects the subclass by constructor and then lets it read its body. Unknown values throw
         * or yield null.
         */
        public static LangPackTagField parse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            LangPackTagField response = null;
            switch (constructor) {
                case 157650205:
                    response = new TagFieldWithPhoto();
                    break;
                case -1823040599:
                    response = new TagFieldEmpty();
                    break;
            }
            if (response == null) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_LangPackTagField", constructor));
                }
                return null;
            }
            response.readParams(stream, allowExceptions);
            return response;
        }

    }

    /**
     * A subject field followed by a vector of fields.
     */
    public static class TagSubjectWithFields extends LangPackTagSubject {

        public static final int constructorId = -1688961150;

        public LangPackTagField subject;

        public List<LangPackTagField> tagFields = new ArrayList<>();

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            // The subject and every vector element are read through LangPackTagField's dispatcher,
            // so each one starts with its own constructor int.
            subject = LangPackTagField.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
            int magic = stream.readInt32(allowExceptions);
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            // tagFields is replaced only after the magic check. On a mismatch without exceptions,
            // subject is set and tagFields keeps its previous list.
            tagFields = new ArrayList<>();
            int count = stream.readInt32(allowExceptions);
            for (int i = 0; i < count; i++) {
                LangPackTagField tag = LangPackTagField.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
                tagFields.add(tag);
            }
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            // subject must be non-null; tagFields may be null and is then written as an empty
            // vector.
            subject.writeParams(stream);
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            int count = tagFields == null ? 0 : tagFields.size();
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                tagFields.get(i).writeParams(stream);
            }
        }

    }

    /**
     * Carries only its constructor id.
     */
    public static class TagSubjectEmpty extends LangPackTagSubject {

        public static final int constructorId = 1698132573;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class LangPackTagSubject extends TlObject {

        /**
         * Unknown constructors throw when allowExceptions is true, else the result is null and
         * nothing more is read.
         */
        public static LangPackTagSubject parse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            LangPackTagSubject response = null;
            switch (constructor) {
                case -1688961150:
                    response = new TagSubjectWithFields();
                    break;
                case 1698132573:
                    response = new TagSubjectEmpty();
                    break;
            }
            if (response == null) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_LangPackTagSubject", constructor));
                }
                return null;
            }
            response.readParams(stream, allowExceptions);
            return response;
        }

    }

    /**
     * hash precedes the vector of subjects.
     */
    public static class TagSubjectList extends LangPackTagList {

        public static final int constructorId = -66614809;

        public int hash;
        public List<LangPackTagSubject> tagSubjects = new ArrayList<>();

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            hash = stream.readInt32(allowExceptions);

            int magic = stream.readInt32(allowExceptions);
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(allowExceptions);
            // The list is reset after the magic check, so on a mismatch with allowExceptions
            // false, hash is set and tagSubjects is unchanged.
            tagSubjects = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                LangPackTagSubject object = LangPackTagSubject.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
                tagSubjects.add(object);
            }

        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(hash);
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            int count = tagSubjects == null ? 0 : tagSubjects.size();
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                tagSubjects.get(i).writeParams(stream);
            }
        }
    }

    public static class TagSubjectListEmpty extends LangPackTagList {

        public static final int constructorId = 1024778226;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class LangPackTagList extends TlObject {

        /**
         * The case values must match the constructorId fields of TagSubjectList and
         * TagSubjectListEmpty.
         */
        public static LangPackTagList parse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            LangPackTagList response = null;
            switch (constructor) {
                case -66614809:
                    response = new TagSubjectList();
                    break;
                case 1024778226:
                    response = new TagSubjectListEmpty();
                    break;
            }
            if (response == null) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_LangPackTagList", constructor));
                }
                return null;
            }
            response.readParams(stream, allowExceptions);
            return response;
        }
    }

    /**
     * Field order on the wire is langCode, hash, offset, limit; readParams must keep the same
     * order.
     */
    public static class GetLangPackTagsRequest extends TlObject {

        public static int constructorId = -301488981;
        public String langCode;
        public int hash;
        public int offset;
        public int limit;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            langCode = stream.readString(allowExceptions);
            hash = stream.readInt32(allowExceptions);
            offset = stream.readInt32(allowExceptions);
            limit = stream.readInt32(allowExceptions);
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(langCode);
            stream.writeInt32(hash);
            stream.writeInt32(offset);
            stream.writeInt32(limit);
        }

        /**
         * The reply is a LangPackTagList, either the full list or the empty form.
         */
        @Override
        public LangPackTagList readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return LangPackTagList.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * id and verify must both be non-null when written. The reply is parsed as AdEventResult.
     */
    public static class SmsVerifyRequest extends TlObject {

        public static int constructorId = -332238993;
        public InputSmsType id;
        public InputVerify verify;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            id.writeParams(stream);
            verify.writeParams(stream);
        }

        @Override
        public TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.AdEventResult.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * verify must be non-null. The reply goes to SentCodeSms.parse.
     */
    public static class SendCodeRequest2 extends TlObject {

        public static int constructorId = 689077948;

        public boolean allow_flashcall;
        public String phone_number;
        public boolean current_number;
        public int flags;
        public InputVerify verify;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0 of flags is recomputed from allow_flashcall on every write and all other bits
            // are kept as they are. For example, flags 6 becomes 7 when allow_flashcall is true
            // and stays 6 when it is false.
            flags = allow_flashcall ? (flags | 1) : (flags &~ 1);
            stream.writeInt32(flags);
            stream.writeString(phone_number);
            // current_number goes on the wire only when bit 0 is set, so it is dropped whenever
            // allow_flashcall is false. A reader must test the same bit before reading it.
            if ((flags & 1) != 0) {
                stream.writeBool(current_number);
            }
            verify.writeParams(stream);
        }

        @Override
        public TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.SentCodeSms.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * Only password_hash is sent, as a byte array.
     */
    public static class InputVerifyEmailCode extends InputVerify {

        public static int constructorId = 700087277;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            password_hash = stream.readByteArray(allowExceptions);
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeByteArray(password_hash);
        }

    }

    /**
     * Sends email, emailCodeHahs and emailCode, in that order.
     */
    public static class InputVerifyGoogle extends InputVerify {

        public static int constructorId = -30737941;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(email);
            stream.writeString(emailCodeHahs);
            stream.writeString(emailCode);
        }
    }

    /**
     * Sends phone_code and then phone_code_hash; readParams reads them back in the same order.
     */
    public static class InputVerifyPassword extends InputVerify {

        public static int constructorId = -1897908689;

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            phone_code = stream.readString(allowExceptions);
            phone_code_hash = stream.readString(allowExceptions);
        }

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phone_code);
            stream.writeString(phone_code_hash);
        }
    }

    /**
     * Holds the fields of every verify variant; each subclass reads and writes only its own
     * subset.
     */
    public static abstract class InputVerify extends TlObject {

        public String phone_code;
        public String phone_code_hash;
        public String emailCodeHahs;
        public byte[] password_hash;
        public String email;
        public String emailCode;

        public static InputVerify parse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            InputVerify response = null;
            switch (constructor) {
                case -1897908689:
                    response = new InputVerifyPassword();
                    break;
                case -30737941:
                    response = new InputVerifyGoogle();
                    break;
                case 700087277:
                    response = new InputVerifyEmailCode();
                    break;
            }
            // With allowExceptions false, an unknown constructor returns null and readParams is
            // never called.
            if (response == null && allowExceptions) {
                throw new RuntimeException(String.format("can't parse magic %x in PT_inputVerify", constructor));
            }
            if (response != null) {
                response.readParams(stream, allowExceptions);
            }

            return response;
        }

    }


    public static class ChannelDefaultBannedRights extends TLRPC.UpdateBase {

        public static int constructorId = 677548803;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            default_banned_rights.writeParams(stream);
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            // Each nested object is read through its own dispatcher, with its constructor int
            // first: peer, then the rights.
            peer = TLRPC.Customer.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
            default_banned_rights = TLRPC.BannedRights.parse(stream, stream.readInt32(allowExceptions), allowExceptions);
        }

        public TLRPC.BannedRights default_banned_rights;
        public TLRPC.Customer peer;
    }

    /**
     * The reply is parsed as VerifyResult.
     */
    public static class VerifyOnlyRequest extends TlObject {

        public static int constructorId = -1188875340;

        public InputVerify verify;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            verify.writeParams(stream);
        }

        @Override
        public TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.VerifyResult.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * Sends the channel and then seconds; the reply is parsed as Updates.
     */
    public static class ChannelSlowMode extends TlObject {

        public static int constructorId = -304832784;
        public TLRPC.InputChannel channel;
        public int seconds;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            stream.writeInt32(seconds);
        }

        @Override
        public TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.parse(stream, constructor, allowExceptions);
        }
    }

    /**
     * channel and banned_rights must both be non-null when written.
     */
    public static class ChannelBannedRights extends TlObject {

        public static int constructorId = -530095906;
        public TLRPC.InputChannel channel;

        public TLRPC.BannedRights banned_rights;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            banned_rights.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.parse(stream, constructor, allowExceptions);
        }
    }

    public static class AccountSms extends TlObject {

        public static int constructorId = -837142043;

        public String phone_code_hash;
        public int phone_code_length;
        public int timeout;

        /**
         * Accepts only its own constructorId. Otherwise it throws or returns null, as
         * allowExceptions decides.
         */
        public static AccountSms parse(TlStream stream, int constructor, boolean allowExceptions) {
            if (constructorId != constructor) {
                if (allowExceptions) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_accout_Sms", constructor));
                }
                return null;
            }
            AccountSms response = new AccountSms();
            response.readParams(stream, allowExceptions);
            return response;
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phone_code_hash);
            stream.writeInt32(phone_code_length);
            stream.writeInt32(timeout);
        }

        @Override
        public void readParams(TlStream stream, boolean allowExceptions) {
            phone_code_hash = stream.readString(allowExceptions);
            phone_code_length = stream.readInt32(allowExceptions);
            timeout = stream.readInt32(allowExceptions);
        }
    }

    /**
     * Carries only its constructor id.
     */
    public static class InputSmsTypeFirst extends InputSmsType {

        public static int constructorId = 1877228596;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSmsTypeSecond extends InputSmsType {

        public static int constructorId = 146975321;

        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static abstract class InputSmsType extends TlObject {

        /**
         * Unknown constructors throw when allowExceptions is true and otherwise return null
         * without reading the body.
         */
        public static InputSmsType parse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            InputSmsType response = null;
            switch (constructor) {
                case 1877228596:
                    response = new InputSmsTypeFirst();
                    break;
                case 146975321:
                    response = new InputSmsTypeSecond();
                    break;
            }
            if (response == null && allowExceptions) {
                throw new RuntimeException(String.format("can't parse magic %x in InputSmsType", constructor));
            }
            if (response != null) {
                response.readParams(stream, allowExceptions);
            }

            return response;
        }

    }

    /**
     * id must be non-null. The reply is parsed by AccountSms.parse, which accepts only AccountSms.
     */
    public static class SmsCodeRequest extends TlObject {

        public static int constructorId = 319797442;

        public InputSmsType id;


        @Override
        public void writeParams(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            id.writeParams(stream);
        }

        @Override
        public TlObject readResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return AccountSms.parse(stream, constructor, allowExceptions);
        }

    }
    public static class EmptyResponse extends TlObject {
        public final static int constructorId = 950122606;
    }

    public static class SaltCheck extends TlObject {
        public final static int constructorId = -1822398788;

        public String salt;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(salt);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            // Only EmptyResponse is recognized, and it has no body to read. Any other magic gives
            // null, even when exception is true.
            if (magic == EmptyResponse.constructorId) {
                return new EmptyResponse();
            }
            return null;
        }
    }


    public static class MessageAction extends TlObject {

    }

    public static class ActionEnvelope extends TlObject {
        public static int constructorId = -775715280;

        public MessageAction action;

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, magic, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The nested action writes its own constructor id, so the envelope carries a boxed
            // action after its own id.
            action.writeParams(stream);
        }
    }

    public static class ReadMessageIds extends MessageAction {
        public static int constructorId = -1913420369;

        public ArrayList<Integer> id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // With id null, only the constructor id is written, with no vector header and no
            // count.
            if (id != null) {
                // The vector header and count come before the elements, as in the other vectors
                // here.
                stream.writeInt32(0x1cb5c415);
                stream.writeInt32(id.size());
                // The loop moves forward only by the index that writeIntAndStep returns.
                for (int i = 0; i < id.size(); i = StreamWriteHelper.writeIntAndStep(id.get(i), stream, i, 1)) {
                }
            }
        }
    }

    public static class ReadMaxId extends MessageAction {
        public static int constructorId = -2048188504;

        public int maxId;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(maxId);
        }

    }

    public static class TypedData extends TlObject {
        public static int constructorId = -1052179353;

        public int flags;
        public int type;
        public TLRPC.CaptchaAnswer data;

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.Updates.parse(stream, magic, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Unlike OptionalTypedData, flags does not gate type here, and type is always written.
            stream.writeInt32(flags);
            stream.writeInt32(type);
            // data must be set. It writes its own boxed form after type.
            data.writeParams(stream);
        }
    }

    public static class DataWrapper2 extends TlObject {
        public static int constructorId = 2073034004;

        public TLRPC.CaptchaAnswer data;

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.Updates.parse(stream, magic, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeParams(stream);
        }
    }

    /**
     * readParams and writeParams follow one layout: flags, then an optional type, then data.
     */
    public static class OptionalTypedData extends TLRPC.FanContentBase {
        public static int constructorId = 1019064774;

        public int flags, type;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // type is on the wire only when bit 0 is set. When the bit is clear, type keeps its
            // earlier value, and data always follows.
            if ((flags & 1) != 0) {
                type = stream.readInt32(exception);
            }
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeInt32(type);
            }
            data.writeParams(stream);
        }

    }

    public static class DataOnly extends TLRPC.FanContentBase {
        public static int constructorId = -791390251;

        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeParams(stream);
        }
    }

    public static class UpdateRpmEnvelope extends TlObject {
        public static int constructorId = 357696137;

        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return UpdateRedPacket.parse(stream, magic, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeParams(stream);
        }
    }

    public static class UpdateRpmWrapper extends TlObject {
        public static int constructorId = -1922682616;

        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return UpdateRedPacket.parse(stream, magic, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeParams(stream);
        }
    }

    public static class UpdateRedPacket extends TLRPC.UpdateBase {
        public static int CONSTRUCTOR_ID = 1898710832;

        public TLRPC.CaptchaAnswer data;

        public static UpdateRedPacket parse(TlStream stream, int magic, boolean exception) {
            // On a mismatch with exception false, null is returned and nothing past the magic is
            // consumed.
            if (magic != CONSTRUCTOR_ID) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_UpdateRpm", magic));
                }
                return null;
            }
            UpdateRedPacket result = new UpdateRedPacket();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            data.writeParams(stream);
        }
    }

    public static class MomentPost extends TLRPC.FanContentBase {
        public static int constructorId = 319259680;

        public int flags;
        public String text;
        public ArrayList<TLRPC.ChatPhoto> photos;
        public int from_id;
        public int date;
        public TLRPC.CaptchaAnswer data;
        public MessageMoment moment;
        public String dateString;
        public int type;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // flags gates the photo vector through bit 0 and sets type through bits 1..6. text,
            // from_id, date and data are always present.
            flags = stream.readInt32(exception);
            // the type is the lowest set bit among flag bits 1..6
            for (int t = 1; t <= 6; t++) {
                if ((flags & (1 << t)) != 0) {
                    type = t;
                    break;
                }
            }
            text = stream.readString(exception);
            if ((flags & 1) != 0) {
                int magic = stream.readInt32(exception);
                // A wrong vector header throws here whatever the exception flag says.
                if (magic != TLRPC.ChatVectorHeader.constructorId) {
                    throw new RuntimeException(String.format("can't parse magic %x in Vector", constructorId));
                }
                int count = stream.readInt32(exception);
                photos = new ArrayList<>();
                for (int a = 0; a < count; a++) {
                    TLRPC.ChatPhoto photo = TLRPC.ChatPhoto.parse(stream, stream.readInt32(exception), exception);
                    photos.add(photo);
                }
            }
            from_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
            // moment and dateString stay null when data is missing, its JSON string is empty, or
            // the JSON fails to parse. Only JsonSyntaxException is caught here.
            if (data != null && !TextUtils.isEmpty(data.data)) {
                try {
                    moment = new Gson().fromJson(data.data, MessageMoment.class);
                    // The L suffix makes the product a long, so a seconds value such as
                    // 1,700,000,000 becomes 1,700,000,000,000 ms without wrapping at the int
                    // limit. The pattern has no year and formats in the default time zone.
                    dateString = new SimpleDateFormat("MM-dd HH:mm").format(moment.getPostTime() * 1000L);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeString(text);
            if ((flags & 1) != 0 && photos != null) {
                stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
                stream.writeInt32(photos.size());
                for (int a = 0; a < photos.size(); a++) {
                    photos.get(a).writeParams(stream);
                }
            }
            stream.writeInt32(from_id);
            stream.writeInt32(date);
            data.writeParams(stream);
        }
    }

    public static class GameShare extends TLRPC.FanSharedBase {
        public static int constructorId = -285802685;
        public static final int DEFAULT_FLAG_VALUE = 1;
        public int flagValue = DEFAULT_FLAG_VALUE;

        public int bot;
        public ArrayList<TLRPC.TlPeer> peers;
        /**
         * These start as "" so a message without bit 8 or 16 still reads as empty strings.
         */
        public String file_token = "";
        public String title = "";
        public TLRPC.CaptchaAnswer game;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The optional fields follow bit order 1, 2, 4, 8, 16 and then game, which is always
            // present. writeParams uses the same order.
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                bot = stream.readInt32(exception);
            }
            if ((flags & 2) != 0) {
                flagValue = stream.readInt32(exception);
            }
            if ((flags & 4) != 0) {
                int magic = stream.readInt32(exception);
                if (magic != TLRPC.ChatVectorHeader.constructorId) {
                    throw new RuntimeException(String.format("can't parse magic %x in Vector", constructorId));
                }
                int count = stream.readInt32(exception);
                peers = new ArrayList<>();
                for (int a = 0; a < count; a++) {
                    TLRPC.TlPeer peer = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
                    // A null peer stops the read, so file_token, title and game are left at their
                    // defaults. file_token and title stay "", and game stays null.
                    if (peer == null) {
                        return;
                    }
                    peers.add(peer);
                }
            }
            if ((flags & 8) != 0) {
                file_token = stream.readString(exception);
            }
            if ((flags & 16) != 0) {
                title = stream.readString(exception);
            }
            game = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeInt32(bot);
            }
            if ((flags & 2) != 0) {
                stream.writeInt32(flagValue);
            }
            if ((flags & 4) != 0 && peers != null) {
                int vcount = peers.size();
                stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
                stream.writeInt32(vcount);
                for (int a = 0; a < vcount; a++) {
                    peers.get(a).writeParams(stream);
                }
            }
            if ((flags & 8) != 0) {
                stream.writeString(file_token);
            }
            if ((flags & 16) != 0) {
                stream.writeString(title);
            }
            game.writeParams(stream);
        }
    }

    public static class ServerConfigEnvelope extends TlObject {
        public static int constructorId = 9665792;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            // The envelope itself has no fields, so the reply decoding is handed to ServerConfig.
            return ServerConfig.parse(stream, magic, exception);
        }
    }

    public static class ServerConfig extends TlObject {
        public static int constructorId = -934345882;

        public int flags;
        public String official_host;
        public String qa_url;

        /**
         * The magic is not checked, so the body is read for whatever constructor came before it.
         */
        public static ServerConfig parse(TlStream stream, int magic, boolean exception) {
            ServerConfig result = new ServerConfig();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            official_host = stream.readString(exception);
            qa_url = stream.readString(exception);
        }

    }

    public static class PopupMessage extends TLRPC.PageTypeFactory {
        public static int constructorId = 497489295;

        public int flags;
        public boolean popup;
        public int id;
        public String version;
        public String text;
        public ArrayList<TLRPC.MessageEntity> entities = new ArrayList<>();
        public TLRPC.DescriptionType document;
        public String url;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            popup = (flags & 1) != 0;
            id = stream.readInt32(exception);
            version = stream.readString(exception);
            text = stream.readString(exception);
            int magic = stream.readInt32(exception);
            // With exception false, a bad vector header ends the read here. The id, version and
            // text already read are kept, but entities stays empty and document and url are never
            // read.
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                TLRPC.MessageEntity entity = TLRPC.MessageEntity.parse(stream, stream.readInt32(exception), exception);
                // A null entity stops the read at once, so any later entities, document and url
                // are skipped.
                if (entity == null) {
                    return;
                }
                entities.add(entity);
            }
            if ((flags & 2) != 0) {
                document = TLRPC.DescriptionType.parse(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 4) != 0) {
                url = stream.readString(exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // popup decides bit 0 of flags. This method overwrites that bit in the field itself
            // before it is written, so setting the bit directly has no lasting effect.
            if (popup) {
                flags |= 1;
            } else {
                flags &= ~1;
            }
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeString(version);
            stream.writeString(text);
            // The entity vector is always written, even when it is empty: the header followed by a
            // count of 0.
            stream.writeInt32(0x1cb5c415);
            int vcount = entities.size();
            stream.writeInt32(vcount);
            for (int a = 0; a < vcount; a++) {
                entities.get(a).writeParams(stream);
            }
            // Bit 2 requires document to be set, and bit 4 requires url to be set. readParams reads
            // them in this same order.
            if ((flags & 2) != 0) {
                document.writeParams(stream);
            }
            if ((flags & 4) != 0) {
                stream.writeString(url);
            }
        }
    }

    public static class AppChannelConfig extends TlObject {
        public static int constructorId = -879873680;

        public boolean hasDigitalWallet;
        public boolean hasRedpacket;
        public int flags;

        public static AppChannelConfig parse(TlStream stream, int magic, boolean exception) {
            // On a mismatch with exception false, null is returned without reading the flags.
            if (magic != constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_AppChannelConfig", magic));
                }
                return null;
            }
            AppChannelConfig result = new AppChannelConfig();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // A cleared bit means the feature is present. For example, flags 0 gives both
            // features, and flags 3 gives neither.
            hasDigitalWallet = (flags & (1 << 0)) == 0;
            hasRedpacket = (flags & (1 << 1)) == 0;
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
        }
    }

    public static class AppVersionRequest extends TlObject {
        public static int constructorId = 1042808021;

        public String app_version;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(app_version);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, magic, exception);
        }
    }

    public static class AppInfo extends TlObject {
        public static int constructorId = -430308584;
        /**
         * platform is fixed and is written before version and channel.
         */
        private int platform = 1;

        public String version;
        public String channel;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(platform);
            stream.writeString(version);
            stream.writeString(channel);
        }

        /**
         * The reply is always an AppChannelConfig. A different magic gives null, or an exception
         * when exception is true.
         */
        @Override
        public AppChannelConfig readResponse(TlStream stream, int magic, boolean exception) {
            return AppChannelConfig.parse(stream, magic, exception);
        }
    }

    public static class JsonUrlsEnvelope extends TlObject {
        public static int constructorId = 219915799;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            // The request body is only the constructor id, and the reply is read as JsonUrls.
            return JsonUrls.parse(stream, magic, exception);
        }
    }

    public static class JsonUrls extends TlObject {
        public static int constructorId = 1254655791;

        public TLRPC.CaptchaAnswer json_urls;

        /**
         * As with ServerConfig, any magic is accepted and a body is read.
         */
        public static JsonUrls parse(TlStream stream, int magic, boolean exception) {
            JsonUrls result = new JsonUrls();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            json_urls = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class UserPair extends TLRPC.GeoBase {
        public static int constructorId = -772936559;

        public int owner;
        public int to_user;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            owner = stream.readInt32(exception);
            to_user = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(owner);
            stream.writeInt32(to_user);
        }
    }

    public static class UserGuidanceEnvelope extends TlObject {
        public static int constructorId = -801494995;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            // Like the other envelopes, the request has no fields and the reply is read as
            // UserGuidanceResult.
            return UserGuidanceResult.parse(stream, magic, exception);
        }
    }

    public static class GuidanceTypeRequest extends TlObject {
        public static int constructorId = 662979012;

        public int guidanceType;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(guidanceType);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, magic, exception);
        }
    }

    public static class UserGuidanceResult extends TlObject {
        public static int constructorId = 1222549526;

        public ArrayList<UserGuidanceInfo> guidInfos;

        public static UserGuidanceResult parse(TlStream stream, int magic, boolean exception) {
            if (magic != constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_UserGuidanceRes", magic));
                }
                return null;
            }
            UserGuidanceResult result = new UserGuidanceResult();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int magic = stream.readInt32(exception);
            // The result is a plain vector of UserGuidanceInfo items. A wrong header throws
            // whatever the exception flag says.
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                throw new RuntimeException(String.format("can't parse magic %x in Vector", constructorId));
            }
            int count = stream.readInt32(exception);
            guidInfos = new ArrayList<>();
            for (int a = 0; a < count; a++) {
                UserGuidanceInfo info = UserGuidanceInfo.parse(stream, stream.readInt32(exception), exception);
                guidInfos.add(info);
            }
        }
    }

    public static class EmailCodeRequest extends TlObject {
        public static int constructorId = 865862792;

        public TLRPC.InputChannel channel;
        public TLRPC.InputUser user_id;
        public byte[] password_hash;
        public String email_code;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Wire order is channel, user, password hash, then code. channel and user_id must be
            // set, because their writeParams is called directly.
            channel.writeParams(stream);
            user_id.writeParams(stream);
            stream.writeByteArray(password_hash);
            stream.writeString(email_code);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.Updates.parse(stream, magic, exception);
        }
    }

    /**
     * The wire layout is the constructor, flag, type, and then the nested CaptchaAnswer with its
     * own constructor prefix. readParams reads the same fields in the same order but without the
     * leading constructor, which the caller has already read.
     */
    public static class RedPacketNotice extends TlObject {

        public static int CONSTRUCTOR_ID = 1502263312;

        public int flag;
        public int type;
        public TLRPC.CaptchaAnswer redpackt;

        @Override
        public void readParams(TlStream stream, boolean ignore) {
            flag = stream.readInt32(ignore);
            type = stream.readInt32(ignore);
            // CaptchaAnswer.parse dispatches on the int read just before it, so the nested
            // constructor must be read at exactly this position.
            redpackt = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(flag);
            stream.writeInt32(type);
            redpackt.writeParams(stream);
        }

        @Override
        public GetRedPacketUpdateV2 readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply to this object is decoded as GetRedPacketUpdateV2, so a reply with any
            // other constructor yields null or throws, depending on the exception flag.
            return GetRedPacketUpdateV2.parse(stream, constructor, exception);
        }
    }

    public static class GetRedPacketUpdateV2 extends TLRPC.UpdateBase {

        public static int CONSTRUCTOR_ID = 1898710832;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.RedPacketInfo.GetRpmResult getResult;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // getResult is rebuilt from data.data on every read and is never written; only data
            // travels on the wire. It has to follow the parse of data.
            this.getResult = org.normebex.ui.redpacket.jsondata.RedPacketInfo.GetRpmResult.parse(data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeParams(stream);
        }

        public static GetRedPacketUpdateV2 parse(TlStream stream, int constructor, boolean ignore) {

            // This returns null on an unknown constructor when ignore is false and throws
            // RuntimeException when it is true. The same flag is passed on to readParams and to the
            // nested parses. The constructor int has already been consumed by the caller.
            if (constructor != CONSTRUCTOR_ID) {

                if (ignore) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updateGetRpm_v2", constructor));
                }

                return null;

            } else {

                GetRedPacketUpdateV2 result = new GetRedPacketUpdateV2();
                result.readParams(stream, ignore);
                return result;
            }
        }
    }

    public static class GetRedPacketUpdate extends TLRPC.UpdateBase {

        public static int CONSTRUCTOR_ID = -1077193131;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.GetRpmResultJsonData getResult;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // As in GetRedPacketUpdateV2, getResult is derived from data.data and is not
            // serialized.
            this.getResult = org.normebex.ui.redpacket.jsondata.GetRpmResultJsonData.parse(data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeParams(stream);
        }

        public static GetRedPacketUpdate parse(TlStream stream, int constructor, boolean ignore) {

            if (constructor != CONSTRUCTOR_ID) {

                if (ignore) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updateGetRpm", constructor));
                }

                return null;

            } else {

                GetRedPacketUpdate result = new GetRedPacketUpdate();
                result.readParams(stream, ignore);
                return result;
            }
        }
    }

    /**
     * This is request only: it is written and never read, and the reply is decoded as
     * TLRPC.Updates. Fields go out as peer, then data, then the 64-bit random_id.
     */
    public static class SendRedPacketRequestLite extends TlObject {

        public static int CONSTRUCTOR_ID = -2135297692;

        public TLRPC.TlPeer peer;
        public TLRPC.CaptchaAnswer data;
        public long random_id;

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.peer.writeParams(stream);
            this.data.writeParams(stream);
            stream.writeInt64(this.random_id);
        }

        @Override
        public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /**
     * This matches SendRedPacketRequestLite with flags and type written first. Both ints are sent
     * as they are, and no bit in flags makes a later field optional.
     */
    public static class SendRedPacketRequest extends TlObject {

        public static int CONSTRUCTOR_ID = 1661991868;

        public int flags;
        public int type;
        public TLRPC.TlPeer peer;
        public TLRPC.CaptchaAnswer data;
        public long random_id;

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.peer.writeParams(stream);
            this.data.writeParams(stream);
            stream.writeInt64(this.random_id);
        }

        @Override
        public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class SendRedPacketResultV2 extends TLRPC.UpdateBase {

        public static int CONSTRUCTOR_ID = -1845748043;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2 sendResult;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // sendResult is derived from data.data after data is parsed, and writeParams does not send
            // it.
            this.sendResult = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.parse(this.data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeParams(stream);
        }
    }

    public static class SendRedPacketResult extends TLRPC.UpdateBase {

        public static int CONSTRUCTOR_ID = 1898710832;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2 sendResult;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            this.sendResult = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.parse(this.data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            data.writeParams(stream);
        }
    }

    public static class RedPacketActionMessage extends TlObject {

        public static int CONSTRUCTOR_ID = -916192068;

        public int type;
        public int flags;
        public TLRPC.TlPeer peer;
        public int msgId;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            // The wire order is flags and then type, the reverse of the field declarations.
            // writeParams keeps this same order.
            this.flags = stream.readInt32(ignore);
            this.type = stream.readInt32(ignore);
            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            // msgId is a plain 32-bit int sitting between peer and data.
            this.msgId = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.peer.writeParams(stream);
            stream.writeInt32(this.msgId);
            this.data.writeParams(stream);
        }

        @Override
        public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class RedPacketActionRef extends TlObject {

        public static int CONSTRUCTOR_ID = 862653744;

        public TLRPC.TlPeer peer;
        public int msgId;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            this.msgId = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.peer.writeParams(stream);
            stream.writeInt32(this.msgId);
            this.data.writeParams(stream);
        }

        @Override
        public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class RedPacketUpdateMessage extends TlObject {

        public static int CONSTRUCTOR_ID = 1067526397;

        public int type;
        public int flags;
        public TLRPC.TlPeer peer;
        public int id;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            // As in RedPacketActionMessage, flags is read before type even though type is declared
            // first.
            this.flags = stream.readInt32(ignore);
            this.type = stream.readInt32(ignore);
            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            this.id = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.peer.writeParams(stream);
            stream.writeInt32(this.id);
            this.data.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class RedPacketUpdateRef extends TlObject {

        public static int CONSTRUCTOR_ID = 1691579544;

        public TLRPC.TlPeer peer;
        public int id;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            this.id = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.peer.writeParams(stream);
            stream.writeInt32(this.id);
            this.data.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }

    }

    public static class RedPacketQueryResponse extends TlObject {

        public static int CONSTRUCTOR_ID = -1230670990;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.RpmInfoJsonData queryResult;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // queryResult is derived from data.data and is not serialized.
            this.queryResult = org.normebex.ui.redpacket.jsondata.RpmInfoJsonData.parse(this.data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeParams(stream);
        }

        @Override
        public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class RedPacketQueryResponseV2 extends TlObject {

        public static int CONSTRUCTOR_ID = -555698076;

        public int flags;
        public int type;
        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData queryResult;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.flags = stream.readInt32(ignore);
            this.type = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // queryResult is decoded from data.data after flags and type. Neither of those ints
            // makes any field optional here.
            this.queryResult = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData.parse(this.data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.data.writeParams(stream);
        }

        @Override
        public TLRPC.Updates readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /**
     * All three wire parts are unconditional: receiver, sender and data, each with its own
     * constructor prefix. receiveData is derived from data.data and is not serialized.
     */
    public static class ReceiveRedPacket extends TLRPC.GeoBase {

        public static int CONSTRUCTOR_ID = -1875546834;

        public TLRPC.Customer receiver;
        public TLRPC.Customer sender;
        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.RpmInfoJsonData receiveData;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.receiver = TLRPC.Customer.parse(stream, stream.readInt32(ignore), ignore);

            this.sender = TLRPC.Customer.parse(stream, stream.readInt32(ignore), ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);

            this.receiveData = org.normebex.ui.redpacket.jsondata.RpmInfoJsonData.parse(data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.receiver.writeParams(stream);
            this.sender.writeParams(stream);
            this.data.writeParams(stream);
        }
    }

    public static class ReceiveRedPacketV2 extends TLRPC.GeoBase {

        public static int CONSTRUCTOR_ID = 219540203;

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            if (constructor != CONSTRUCTOR_ID) {
                return null;
            }
            ReceiveRedPacketV2 reply = new ReceiveRedPacketV2();
            reply.readParams(stream, exception);
            return reply;
        }

        public int flags;
        public int type;
        public TLRPC.Customer receiver;
        public TLRPC.Customer sender;
        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.RpmInfoJsonData receiveData;
        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData receiveData_v2;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            // Bit 0 of flags controls two things: whether type is on the wire right after flags,
            // and which parser decodes data.data. For example, flags = 1 reads type and fills only
            // receiveData_v2, while flags = 0 leaves type at 0 and fills only receiveData. writeParams
            // tests the same bit, so both must change together.
            this.flags = stream.readInt32(ignore);
            if ((this.flags & (1 << 0)) != 0) {
                this.type = stream.readInt32(ignore);
            }

            this.receiver = TLRPC.Customer.parse(stream, stream.readInt32(ignore), ignore);

            this.sender = TLRPC.Customer.parse(stream, stream.readInt32(ignore), ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);

            // bit 0 selects the v2 payload format
            if (this.data != null) {
                if ((this.flags & (1 << 0)) != 0) {
                    this.receiveData_v2 = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData.parse(data.data);
                } else {
                    this.receiveData = org.normebex.ui.redpacket.jsondata.RpmInfoJsonData.parse(data.data);
                }
            }
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            if ((this.flags & (1 << 0)) != 0) {
                stream.writeInt32(this.type);
            }
            this.receiver.writeParams(stream);
            this.sender.writeParams(stream);
            this.data.writeParams(stream);
        }
    }

    public static class RedPacketUpdate extends TLRPC.UpdateBase {

        /**
         * Unlike the other update classes, this one keeps only data and decodes no JSON result
         * from it.
         */
        public static int CONSTRUCTOR_ID = 1898710832;
        public TLRPC.CaptchaAnswer data;

        public static RedPacketUpdate parse(TlStream stream, int constructor, boolean ignore) {

            if (constructor != CONSTRUCTOR_ID) {

                if (ignore) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_UpdateRpm", constructor));
                }

                return null;

            } else {

                RedPacketUpdate result = new RedPacketUpdate();
                result.readParams(stream, ignore);
                return result;
            }
        }

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeParams(stream);
        }
    }

    public static class RedPacketInfoLite extends TLRPC.FanContentBase {

        public static int CONSTRUCTOR_ID = 178805376;

        public boolean received;         // 是不是已经收取红包
        public boolean been_received;    // 是不是已经有人收取红包
        public boolean all_received;     // 红包是不是已经被抢完

        public int code;
        public TLRPC.CaptchaAnswer data;
        public String caption;
        public int ttl_seconds;
        public boolean expired;

        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2 rpmData;

        // 标记领取状态信息
        public void markReceived() {
            // Each mark method sets the boolean and its flag bit together. writeParams sends only
            // flags, so setting the boolean alone would be lost on the next serialization.
            this.received = true;
            this.flags |= 1 << 1;
        }

        public void markAllReceived() {
            this.all_received = true;
            this.flags |= 1 << 3;
        }

        public void markExpired() {
            this.expired = true;
            this.flags |= 1 << 6;
        }

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            // Flag bits are 0 for code, 1 received, 2 been_received, 3 all_received, 4 caption, 5
            // ttl_seconds and 6 expired. Bits 1 to 3 and 6 carry no payload. code is read before
            // data; caption and ttl_seconds come after it. For example, flags = 0x12 sets received
            // and reads a caption after data.
            this.flags = stream.readInt32(ignore);
            if ((this.flags & (1 << 0)) != 0) {
                this.code = stream.readInt32(ignore);
            }

            this.received = (this.flags & (1 << 1)) != 0;
            this.been_received = (this.flags & (1 << 2)) != 0;
            this.all_received = (this.flags & (1 << 3)) != 0;

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);

            if ((this.flags & (1 << 4)) != 0) {
                this.caption = stream.readString(ignore);
            }

            if ((this.flags & (1 << 5)) != 0) {
                this.ttl_seconds = stream.readInt32(ignore);
            }

            this.expired = (this.flags & (1 << 6)) != 0;

            // rpmData is rebuilt from data.data on every read and is never written, so changing it
            // does not change what writeParams sends.
            this.rpmData = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.parse(this.data.data);
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            if ((this.flags & (1 << 0)) != 0) {
                stream.writeInt32(this.code);
            }
            this.data.writeParams(stream);

            if ((this.flags & (1 << 4)) != 0) {
                stream.writeString(this.caption);
            }

            if ((this.flags & (1 << 5)) != 0) {
                stream.writeInt32(this.ttl_seconds);
            }
        }

    }

    public static class RedPacketInfo extends TLRPC.FanContentBase {

        public static int CONSTRUCTOR_ID = 1298722726;

        /**
         * This field hides the flags inherited from TLRPC.FanContentBase. The mark methods,
         * readParams and writeParams all use this one, so code holding the object as FanContentBase
         * reads the inherited field and not these bits.
         */
        public int flags;
        public boolean received;         // 是不是已经收取红包
        public boolean been_received;    // 是不是已经有人收取红包
        public boolean all_received;     // 红包是不是已经被抢完

        public int code;
        public TLRPC.CaptchaAnswer data;
        public String caption;
        public int ttl_seconds;
        public boolean expired;
        public int type;

        public org.normebex.ui.redpacket.jsondata.RedPacketInfo.SendRpmResult rpmData;

        // 标记领取状态信息
        public void markReceived() {
            // As in RedPacketInfoLite, the boolean and its bit must be set together, because only
            // flags is written.
            this.received = true;
            this.flags |= 1 << 1;
        }

        public void markAllReceived() {
            this.all_received = true;
            this.flags |= 1 << 3;
        }

        public void markExpired() {
            this.expired = true;
            this.flags |= 1 << 6;
        }

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            // This uses the same bit layout as RedPacketInfoLite but without bit 0, so there is no
            // code field. Bit 7 adds a trailing type int read after ttl_seconds. For example,
            // flags = 0xA0 reads ttl_seconds and then type.
            this.flags = stream.readInt32(ignore);

            this.received = (this.flags & (1 << 1)) != 0;
            this.been_received = (this.flags & (1 << 2)) != 0;
            this.all_received = (this.flags & (1 << 3)) != 0;

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);

            if ((this.flags & (1 << 4)) != 0) {
                this.caption = stream.readString(ignore);
            }

            if ((this.flags & (1 << 5)) != 0) {
                this.ttl_seconds = stream.readInt32(ignore);
            }

            this.expired = (this.flags & (1 << 6)) != 0;

            if ((this.flags & (1 << 7)) != 0) {
                this.type = stream.readInt32(ignore);
            }

            this.rpmData = org.normebex.ui.redpacket.jsondata.RedPacketInfo.SendRpmResult.parse(this.data.data);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            this.data.writeParams(stream);

            if ((this.flags & (1 << 4)) != 0) {
                stream.writeString(this.caption);
            }

            if ((this.flags & (1 << 5)) != 0) {
                stream.writeInt32(this.ttl_seconds);
            }

            if ((this.flags & (1 << 7)) != 0) {
                stream.writeInt32(this.type);
            }
        }

    }

    @SuppressLint("NewApi")
    public static class GameShareInfo extends TLRPC.FanContentBase {

        /**
         * Flag bits are 0 for bot, 1 version, 2 the peer vector, 3 background and 4 title. game
         * has no bit and always comes last. For example, flags = 0x11 reads bot, then title, then
         * game.
         */
        public static int CONSTRUCTOR_ID = 788771050;

        public int bot;
        public int version;
        public ArrayList<TLRPC.TlPeer> peers;
        public TLRPC.ChatPhoto background;
        public String title = "";
        public TLRPC.CaptchaAnswer game;

        public GameWebView.GameShareData shareGameData;

        @Override
        public void readParams(TlStream stream, boolean ignore) {

            this.flags = stream.readInt32(ignore);
            if ((this.flags & (1 << 0)) != 0) {
                this.bot = stream.readInt32(ignore);
            }
            if ((this.flags & (1 << 1)) != 0) {
                this.version = stream.readInt32(ignore);
            }

            if ((this.flags & (1 << 2)) != 0) {
                // The peer list is a boxed vector: a header constructor, then an int count, then
                // that many peers, each prefixed by its own constructor. This check throws
                // whatever the ignore flag is.
                if (stream.readInt32(ignore) != TLRPC.ChatVectorHeader.CONSTRUCTOR_ID) {
                    throw new RuntimeException(String.format("can't parse magic %x in Vector", CONSTRUCTOR_ID));
                }
                int t = stream.readInt32(ignore);
                this.peers = new ArrayList<TLRPC.TlPeer>();
                for (int i_peers = 0; i_peers < t; i_peers++) {
                    TLRPC.TlPeer object = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
                    if (object == null) {
                        // A null peer ends readParams at once. peers keeps the items read so far,
                        // and background, title, game and shareGameData stay at their defaults.
                        return;
                    }
                    this.peers.add(object);
                }
            }

            if ((this.flags & (1 << 3)) != 0) {
                this.background = TLRPC.ChatPhoto.parse(stream, stream.readInt32(ignore), ignore);
            }

            if ((this.flags & (1 << 4)) != 0) {
                this.title = stream.readString(ignore);
            }

            this.game = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);

            // 解析 game 数据
            if (this.game != null) {
                // Any exception from decoding the game payload is printed and swallowed, so
                // readParams still returns normally with the wire fields filled. shareGameData stays
                // null after such an exception, and also when game or game.data is null.
                try {
                    if (this.game.data != null) {
                        this.shareGameData = AndroidUtilities.parseGameShare(this.game.data);
                        if (this.shareGameData == null) {
                            // A null result from parseGameShare is replaced with a placeholder of
                            // empty fields and false. This means shareGameData is non-null
                            // whenever game.data was present and decoding did not throw.
                            this.shareGameData = new GameWebView.GameShareData("", "",
                                    "", "", "", "", false);
                        } else {
                            // The share is enabled only while version is at most
                            // GameShare.DEFAULT_FLAG_VALUE. For example, version 3 against 2
                            // disables it. When bit 1 is clear, version stays 0 for this
                            // comparison.
                            this.shareGameData.setEnabled(this.version <= GameShare.DEFAULT_FLAG_VALUE ? true : false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void writeParams(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            if ((this.flags & (1 << 0)) != 0) {
                stream.writeInt32(this.bot);
            }
            if ((this.flags & (1 << 1)) != 0) {
                stream.writeInt32(this.version);
            }

            if ((this.flags & (1 << 2)) != 0) {
                if (this.peers != null) {
                    int count = this.peers.size();
                    stream.writeInt32(TLRPC.ChatVectorHeader.CONSTRUCTOR_ID);
                    stream.writeInt32(count);
                    for (int a = 0; a < count; a++) {
                        this.peers.get(a).writeParams(stream);
                    }
                }
            }

            if ((this.flags & (1 << 3)) != 0) {
                this.background.writeParams(stream);
            }

            if ((this.flags & (1 << 4)) != 0) {
                stream.writeString(this.title);
            }

            this.game.writeParams(stream);
        }
    }
    public static class RedPacketHolder extends TlObject {
        public static int constructorId = -2065068786;
        public TLRPC.CaptchaAnswer redpacket;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The nested object is preceded by its own constructor id, which parse uses to choose
            // the subtype.
            int arg0 = stream.readInt32(exception);
            redpacket = TLRPC.CaptchaAnswer.parse(stream, arg0, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The outer id is written first, then the nested object serializes itself.
            redpacket.writeParams(stream);
        }

        @Override
        public GetRedPacketUpdate readResponse(TlStream stream, int caseId, boolean exception) {
            return GetRedPacketUpdate.parse(stream, caseId, exception);
        }
    }

    public static class UserFull extends TlObject implements Serializable {
        public static int constructorId = -1253402933;
        public TLRPC.CaptchaAnswer data;
        public TLRPC.UserFull user_full;
        public UserDetailInfo userDetailInfo;
        public UserNameInfo userNameInfo;

        /**
         * Fields start as placeholders, so the object is usable even when no JSON payload arrives.
         */
        public UserFull() {
            userDetailInfo = new UserDetailInfo(0L, 0, 2, "");
            userNameInfo = new UserNameInfo("", "", "", "", "");
        }

        /**
         * A magic other than this class's constructor throws when exception is true; otherwise it
         * returns null without reading further.
         */
        public static UserFull parse(TlStream stream, int magic, boolean exception, boolean ignoreUserPhoto) {
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_userFull", magic));
                }
                return null;
            } else {
                UserFull result = new UserFull();
                result.readParams(stream, exception, ignoreUserPhoto);
                return result;
            }
        }

        public void readParams(TlStream stream, boolean exception, boolean ignoreUserPhoto) {
            // Wire order is the user_full object, then the extra data object. Each is preceded by
            // its own constructor id, so both reads must stay in this sequence.
            int userFullConstructor = stream.readInt32(exception);
            user_full = TLRPC.UserFull.parse(stream, userFullConstructor, exception, ignoreUserPhoto);
            int dataConstructor = stream.readInt32(exception);
            data = TLRPC.CaptchaAnswer.parse(stream, dataConstructor, exception);
            // The extra JSON payload carries the detail and name info
            if (data != null && !TextUtils.isEmpty(data.data) && user_full != null) {
                try {
                    this.userDetailInfo = new Gson().fromJson(this.data.data, UserDetailInfo.class);
                    // Substring test on the raw JSON: if "gender" appears anywhere in the text,
                    // even inside another value, the parsed gender is kept. Otherwise it is forced
                    // to 2.
                    if (!data.data.contains("gender")) {
                        userDetailInfo.setGender(2);
                    }
                    this.userNameInfo = new Gson().fromJson(this.data.data, UserNameInfo.class);
                    // Callers can rely on non-null first and last names even when the JSON omits
                    // them.
                    if (userNameInfo.getFirst_name() == null) {
                        userNameInfo.setFirst_name("");
                    }

                    if (userNameInfo.getLast_name() == null) {
                        userNameInfo.setLast_name("");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static class AccountUpdateProfile extends TlObject {
        public static int constructorId = 1964352382;
        public String about;
        public TLRPC.CaptchaAnswer data;
        public String first_name;
        public int flags;
        public String introduction;
        public String last_name;
        public boolean syncAbout2Moment;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Flag bits are only ever set here, never cleared, so flags from earlier assignments
            // or writes stay set. Each payload string follows in ascending bit order: 1, 2, 4,
            // then 16.
            if (first_name != null) {
                flags = flags | 1;
            }

            flags |= last_name != null ? 2 : 0;
            flags |= about != null ? 4 : 0;
            flags |= introduction != null ? 16 : 0;
            // Bit 8 carries no payload; syncAbout2Moment exists only as this bit. Example:
            // first_name and about set with syncAbout2Moment true gives 1|4|8 = 13. The stream
            // then gets first_name, about and the data object.
            stream.writeInt32(flags |= syncAbout2Moment ? 8 : 0);
            if ((flags & 1) != 0) {
                stream.writeString(first_name);
            }

            if ((flags & 2) != 0) {
                stream.writeString(last_name);
            }

            if ((flags & 4) != 0) {
                stream.writeString(about);
            }

            if ((flags & 16) != 0) {
                stream.writeString(introduction);
            }

            // The trailing data object is always on the wire, so a missing one is replaced by an
            // empty instance before writing.
            if (this.data == null) {
                this.data = new TLRPC.CaptchaAnswer();
            }

            this.data.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.User.parse(stream, caseId, exception);
        }
    }

    public static class GetFullUser extends TlObject {
        public static int constructorId = -1433029121;
        public TLRPC.InputUser id;
        public boolean updateUserPhoto;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            id.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            // ignoreUserPhoto is the inverse of updateUserPhoto, so the photo is parsed only when
            // the caller asked for it.
            return UserFull.parse(stream, caseId, exception, !updateUserPhoto);
        }
    }

    /**
     * Constructor-only type: the id is the entire wire form. The same holds for EmptyTypeB through
     * EmptyTypeD.
     */
    public static class EmptyTypeA extends TLRPC.EmptyTypeBase {
        public static int constructorId = 304153467;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyTypeB extends TLRPC.EmptyTypeBaseAlt {
        public static int constructorId = -118097754;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyTypeC extends TLRPC.EmptyTypeBase {
        public static int constructorId = -2104959054;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyTypeD extends TLRPC.EmptyTypeBaseAlt {
        public static int constructorId = -1231625620;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class UpdateContactApply extends TLRPC.UpdateBase {
        public static int constructorId = -1178522968;
        public ContactApply contactApply;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int applyConstructor = stream.readInt32(exception);
            // A null result means an unrecognised apply constructor.
            contactApply = ContactApply.parse(stream, applyConstructor, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            contactApply.writeParams(stream);
        }
    }

    public static class ContactApplyWithSource extends ContactApply {
        public static int constructorId = -49379126;

        /**
         * Field order here must match writeParams exactly: apply_id, from_id, date, source,
         * source_name.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
            apply_id = stream.readInt32(exception);
            from_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
            source = stream.readInt32(exception);
            source_name = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(apply_id);
            stream.writeInt32(from_id);
            stream.writeInt32(date);
            stream.writeInt32(source);
            stream.writeString(source_name);
        }
    }

    public static class ContactApplyNoSource extends ContactApply {
        public static int constructorId = 865810855;

        /**
         * Same layout as ContactApplyWithSource without the trailing source and source_name.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
            apply_id = stream.readInt32(exception);
            from_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(apply_id);
            stream.writeInt32(from_id);
            stream.writeInt32(date);
        }
    }

    /**
     * Carries no fields; only the constructor id goes on the wire.
     */
    public static class ContactApplyEmpty extends ContactApply {
        public static int constructorId = -2109192076;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class ContactApply extends TlObject {
        public int apply_id;
        public int date;
        public int from_id;
        public int source;
        public String source_name;

        /**
         * Dispatch on the constructor already read by the caller. An unknown magic returns null
         * without consuming more of the stream, even when exception is true.
         */
        public static ContactApply parse(TlStream stream, int magic, boolean exception) {
            ContactApply apply;
            if (ContactApplyEmpty.constructorId == magic) {
                apply = new ContactApplyEmpty();
            } else if (ContactApplyNoSource.constructorId == magic) {
                apply = new ContactApplyNoSource();
            } else if (ContactApplyWithSource.constructorId == magic) {
                apply = new ContactApplyWithSource();
            } else {
                apply = null;
            }

            if (apply != null) {
                apply.readParams(stream, exception);
            }

            return apply;
        }
    }

    public static class UpdateContactApplyCount extends TLRPC.UpdateBase {
        public static int constructorId = 260367195;
        public int max_apply_id;
        public int unread_count;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            max_apply_id = stream.readInt32(exception);
            unread_count = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(max_apply_id);
            stream.writeInt32(unread_count);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.UpdateBase.parse(stream, caseId, exception);
        }
    }

    public static class UpdatesStateContactsApply extends TLRPC.UpdateState {
        public static int constructorId = 393631888;
        public int apply_id;

        public static UpdatesStateContactsApply parse(TlStream stream, int magic, boolean exception) {
            // A mismatched magic throws when exception is true; otherwise null is returned and
            // nothing more is read.
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updates_stateContactsApply", magic));
                }
                return null;
            }
            UpdatesStateContactsApply result = new UpdatesStateContactsApply();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // date and unread_count are inherited from UpdateState. The order apply_id, date,
            // unread_count must mirror writeParams.
            this.apply_id = stream.readInt32(exception);
            this.date = stream.readInt32(exception);
            this.unread_count = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(this.apply_id);
            stream.writeInt32(this.date);
            stream.writeInt32(this.unread_count);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updates_stateContactsApply", magic));
                }
                return null;
            }
            TLRPC.UpdateState state = new TLRPC.UpdateState();
            state.readParams(stream, exception);
            return state;
        }
    }

    public static class FlaggedIdRequest extends TlObject {
        public static int constructorId = 1013812892;
        public int flags;
        public TLRPC.InputUser id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // flags is written as given; no bits are derived from other fields here.
            stream.writeInt32(flags);
            id.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class ContactIdUpdate extends TLRPC.GeoBase {
        public static int constructorId = -983973192;
        public int contact_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            contact_id = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(contact_id);
        }
    }

    public static class BlockUserRequest extends AbstractInputTarget {
        public static int constructorId = -1831174591;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeParams(stream);
        }
    }

    public static class UnblockUserRequest extends AbstractInputTarget {
        public static int constructorId = 1846556571;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeParams(stream);
        }
    }

    /**
     * Writes the peer before the user. PeerUserPairRequest uses the same layout under a different
     * constructor id.
     */
    public static class PeerUserRequest extends AbstractInputTarget {
        public static int constructorId = 1879830772;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputPeer.writeParams(stream);
            inputUser.writeParams(stream);
        }
    }

    /**
     * Only the constructor id is sent; no target fields are written.
     */
    public static class EmptyRequest2 extends AbstractInputTarget {
        public static int constructorId = -1550263337;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class PeerUserPairRequest extends AbstractInputTarget {
        public static int constructorId = 1706461167;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputPeer.writeParams(stream);
            inputUser.writeParams(stream);
        }
    }

    public static class UserRequestI extends AbstractInputTarget {
        public static int constructorId = 189166630;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeParams(stream);
        }
    }

    public static class UserRequestF extends AbstractInputTarget {
        public static int constructorId = 275747456;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeParams(stream);
        }
    }

    public static class UserRequestG extends AbstractInputTarget {
        public static int constructorId = -1604011804;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeParams(stream);
        }
    }

    public static class UserRequestC extends AbstractInputTarget {
        public static int constructorId = 655262060;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeParams(stream);
        }
    }

    public static class UserRequestZ extends AbstractInputTarget {
        public static int constructorId = 1554328540;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeParams(stream);
        }
    }

    /**
     * The string fields default to empty, but inputPeer and inputUser have no default. Subclasses
     * that write them require the caller to set them first.
     */
    public static abstract class AbstractInputTarget extends TlObject {
        public String email;
        public String link;
        public String phone;
        public String qr;
        public String username;

        public AbstractInputTarget() {
            phone = "";
            username = "";
            qr = "";
            link = "";
            email = "";
        }

        public TLRPC.TlPeer inputPeer;
        public TLRPC.InputUser inputUser;
    }

    public static class ContactApplyFromRequest extends TlObject {
        public static int constructorId = -184945792;
        public AbstractInputTarget contactApplyFrom;
        public String source;

        /**
         * source defaults to empty so it can always be written. It precedes the target, which
         * writes its own constructor id.
         */
        public ContactApplyFromRequest() {
            this.source = "";
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(source);
            contactApplyFrom.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class ContactApplyAck extends TlObject {
        public static int constructorId = 272752414;
        public int apply_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(apply_id);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.User.parse(stream, caseId, exception);
        }
    }

    public static class PhoneLookupRequest extends TlObject {
        public static int constructorId = -498524754;
        public String phone;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phone);
        }

        /**
         * A result whose constructor is not the vector header yields null. Otherwise count user
         * entries follow, each with its own constructor id.
         */
        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            TLRPC.ChatVectorHeader vector = null;
            if (TLRPC.ChatVectorHeader.constructorId == caseId) {
                vector = new TLRPC.ChatVectorHeader();
                int count = stream.readInt32(exception);

                for (int i = 0; i < count; i++) {
                    int userConstructor = stream.readInt32(exception);
                    TLRPC.User user = TLRPC.User.parse(stream, userConstructor, exception);
                    vector.objects.add(user);
                }
            }

            return vector;
        }
    }

    public static class ContactApplyMaxRequest extends TlObject {
        public static int constructorId = -1319473854;
        public int max_apply_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(max_apply_id);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class UpdateShortDate extends Updates {
        public static int constructorId = 1272038938;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            this.date = stream.readInt32(exception);
        }
    }

    public static class UpdatesCombined extends Updates {
        public static int constructorId = 975517135;
        public TLRPC.ChatVectorHeader other_updates;
        public UpdatesStateContactsApply state;
        public TLRPC.ChatVectorHeader users;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is three back-to-back sections: a users vector, an updates vector, then the
            // state object. If a vector's magic does not match, that field stays null and no count
            // is read for it.
            int magic = stream.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic) {
                this.users = new TLRPC.ChatVectorHeader();
                int count = stream.readInt32(exception);

                for (int i = 0; i < count; i++) {
                    int userConstructor = stream.readInt32(exception);
                    TLRPC.User user = TLRPC.User.parse(stream, userConstructor, exception);
                    this.users.objects.add(user);
                }
            }

            magic = stream.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic) {
                this.other_updates = new TLRPC.ChatVectorHeader();
                int count = stream.readInt32(exception);

                for (int i = 0; i < count; i++) {
                    int updateConstructor = stream.readInt32(exception);
                    TLRPC.UpdateBase update = TLRPC.UpdateBase.parse(stream, updateConstructor, exception);
                    this.other_updates.objects.add(update);
                }
            }

            magic = stream.readInt32(exception);
            // The state is parsed strictly; a wrong magic throws or yields null according to the
            // exception flag.
            state = UpdatesStateContactsApply.parse(stream, magic, exception);
        }
    }

    public static class Updates extends TLRPC.Updates {
        /**
         * Unknown magics return null without throwing, whatever the exception flag says.
         * readResponse below uses the same dispatch.
         */
        public static Updates parse(TlStream stream, int magic, boolean exception) {
            Updates result;
            if (UpdatesCombined.constructorId == magic) {
                result = new UpdatesCombined();
            } else if (UpdateShortDate.constructorId == magic) {
                result = new UpdateShortDate();
            } else {
                result = null;
            }

            if (result != null) {
                result.readParams(stream, exception);
            }

            return result;
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            TlObject result = null;
            if (UpdatesCombined.constructorId == caseId) {
                result = new UpdatesCombined();
            } else if (UpdateShortDate.constructorId == caseId) {
                result = new UpdateShortDate();
            }

            if (result != null) {
                result.readParams(stream, exception);
            }

            return result;
        }
    }

    public static class ContactApplyLimits extends TlObject {
        public static int constructorId = -1406184044;
        public int apply_id;
        public int date;
        public int total_limit;

        @Override
        public void writeParams(TlStream stream) {
            // Wire order is apply_id, total_limit, date, which differs from the declaration order.
            // Readers on the other end depend on this sequence.
            stream.writeInt32(constructorId);
            stream.writeInt32(apply_id);
            stream.writeInt32(total_limit);
            stream.writeInt32(date);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return Updates.parse(stream, caseId, exception);
        }
    }

    public static class UpdateNotifySettings extends TLRPC.UpdateBase {
        public static int constructorId = 104679483;
        public TLRPC.Customer peer;

        /**
         * Read-only: there is no writeParams override, and flags is the inherited field.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            int peerConstructor = stream.readInt32(exception);
            peer = TLRPC.Customer.parse(stream, peerConstructor, exception);
        }
    }

    public static class PeerRequest extends TlObject {
        public static int constructorId = 186902711;
        public TLRPC.TlPeer peer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class FlagsRequest extends TlObject {
        public static int constructorId = 2029057289;
        public int flags;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.FlagsResult.parse(stream, caseId, exception);
        }
    }

    public static class PeerCollectionRequest extends TlObject {
        public static int constructorId = -455488398;
        public TLRPC.AdEventResult collection;
        public TLRPC.TlPeer peer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            collection.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class AccountPasswordCheck extends TlObject {
        public static int constructorId = -573974885;
        public boolean code_check_only;
        public byte[] current_password_hash;
        public int flags;
        public boolean forEmail;
        public TLRPC.AccountSettings new_settings;
        public String phone_code;
        public String phone_code_hash;
        public String user_id;

        /**
         * The password hash and settings default to non-null values because writeParams serializes
         * both without null checks. code_check_only and user_id are never written.
         */
        public AccountPasswordCheck() {
            code_check_only = true;
            current_password_hash = new byte[0];
            new_settings = new TLRPC.AccountSettings();
        }

        /**
         * Sent only; nothing is read back into this object.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Only bit 4 is recomputed on each write, from forEmail; all other bits pass through
            // unchanged. Example: flags 1 becomes 5 when forEmail is true, and 5 becomes 1 when it
            // is false.
            flags = forEmail ? (flags | 4) : (flags & (~4));
            stream.writeInt32(flags);
            stream.writeString(phone_code_hash);
            stream.writeString(phone_code);
            stream.writeByteArray(current_password_hash);
            new_settings.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class EmptyRequestX extends TlObject {
        public static int constructorId = 435185926;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int caseId, boolean exception) {
            return TLRPC.SentCodeSms.parse(stream, caseId, exception);
        }
    }

    public static class StubObject extends TlObject {
        public static int constructorId = -484434185;

        @Override
        public void writeParams(TlStream s) {
            s.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return TLRPC.SentCodeSms.parse(s, id, exception);
        }
    }

    public static class DataWrapper extends TLRPC.FanContentBase {
        public static int constructorId = -347853536;

        public TLRPC.CaptchaAnswer data;


        @Override
        public void readParams(TlStream s, boolean exception) {
            // The inner object's constructor id comes straight after this wrapper's id, and it
            // picks which CaptchaAnswer subtype is read.
            int magic = s.readInt32(exception);

            data = TLRPC.CaptchaAnswer.parse(s, magic, exception);
        }

        @Override
        public void writeParams(TlStream s) {
            // Writes the wrapper id, then hands off to data, so data must be set before
            // serialising.
            s.writeInt32(constructorId);

            data.writeParams(s);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return TLRPC.FanContentBase.parse(s, id, exception);
        }
    }

    public static class PaymentStatus extends TLRPC.FanContentBase {
        public static int constructorId = 1111724583;
        public boolean out;
        public boolean sended;
        public boolean received;
        public boolean secured;
        public boolean refunded;
        public TLRPC.HeadedResult payment;
        public long access_hash;

        /**
         * Wire order is flags, payment (with its own leading id), access_hash, then the optional
         * fields. For example, flags 10 (8 + 2) means sended is true and a caption string follows
         * access_hash.
         */
        @Override
        public void readParams(TlStream s, boolean exception) {
            // Bit 1 sets out, 8 sended, 16 received, 32 refunded and 64 secured. Bit 2 marks a
            // caption and bit 4 a ttl_seconds field.
            flags = s.readInt32(exception);
            out = (flags & 1) != 0;
            int magic = s.readInt32(exception);
            payment = TLRPC.HeadedResult.parse(s, magic, exception);
            access_hash = s.readInt64(exception);
            // Optional fields must be read in bit order: caption before ttl_seconds.
            if ((flags & 2) != 0) {
                caption = s.readString(exception);
            }
            if ((flags & 4) != 0) {
                ttl_seconds = s.readInt32(exception);
            }
            sended = (flags & 8) != 0;
            received = (flags & 16) != 0;
            refunded = (flags & 32) != 0;
            secured = (flags & 64) != 0;
        }

        @Override
        public void writeParams(TlStream s) {
            s.writeInt32(constructorId);
            s.writeInt32(flags);
            payment.writeParams(s);
            s.writeInt64(access_hash);
            if ((flags & 2) != 0) {
                s.writeString(caption);
            }
            if ((flags & 4) != 0) {
                s.writeInt32(ttl_seconds);
            }
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return TLRPC.FanContentBase.parse(s, id, exception);
        }

    }

    public static class PaymentDataWrapper extends TLRPC.HeadedResult {
        public static int constructorId = -1711556594;

        @Override
        public void readParams(TlStream s, boolean exception) {
            // Reads CaptchaAnswer into data after its own leading id, in the same layout as
            // DataWrapper.
            int magic = s.readInt32(exception);

            data = TLRPC.CaptchaAnswer.parse(s, magic, exception);
        }

        @Override
        public void writeParams(TlStream s) {
            s.writeInt32(constructorId);

            data.writeParams(s);
        }

        @Override
        public TLRPC.HeadedResult readResponse(TlStream s, int id, boolean exception) {
            return TLRPC.HeadedResult.parse(s, id, exception);
        }
    }

    public static class ChannelMute extends TlObject {
        public static int constructorId = 1787860329;

        public TLRPC.InputChannel channel;
        public boolean quiet;

        /**
         * The channel goes before the quiet flag; the reply is parsed as Updates.
         */
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeParams(stream);
            stream.writeBool(quiet);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return TLRPC.Updates.parse(s, id, exception);
        }
    }

    public static class NearbyEmpty extends TLRPC.UpdateBase {
        public static int constructorId = 1374196342;

    }

    public static class ContactShareEmpty extends AbstractInputTarget {
        public static int constructorId = -2384765;

        @Override
        public void writeParams(TlStream s) {
            s.writeInt32(constructorId);
        }
    }

    public static class PeersLocated extends TLRPC.UpdateBase {
        public static int constructorId = -1263546448;


        public java.util.ArrayList<PeerLocated> peers = new java.util.ArrayList<>();

        public static PeersLocated parse(TlStream s, int constructor, boolean exception) {
            PeersLocated result = null;
            if (constructor != PeersLocated.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_peerLocated", constructor));
                }
            } else {
                PeersLocated object = new PeersLocated();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * A vector is its header id, an int32 count, then count elements, each led by its own id.
         * If the header id does not match, nothing more is read and peers stays empty.
         */
        @Override
        public void readParams(TlStream s, boolean exception) {
            int magic1 = s.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic1) {
                int size = s.readInt32(exception);
                for (int i = 0; i < size; i++) {
                    int magic2 = s.readInt32(exception);
                    // With exception false, an unrecognised element id yields null, and that null
                    // is still added to the list.
                    PeerLocated obj = PeerLocated.parse(s, magic2, exception);
                    peers.add(obj);
                }
            }
        }
    }

    public static class PeerLocated extends TlObject {
        public static int constructorId = -901375139;

        public TLRPC.Customer peer;
        public int expires;
        public int distance;

        public static PeerLocated parse(TlStream s, int constructor, boolean exception) {
            PeerLocated result = null;
            if (constructor != PeerLocated.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_peerLocated", constructor));
                }
            } else {
                PeerLocated object = new PeerLocated();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        @Override
        public void readParams(TlStream s, boolean exception) {
            // The peer has its own constructor id before it, so peer must be read before expires
            // and distance.
            int magic = s.readInt32(exception);
            peer = TLRPC.Customer.parse(s, magic, exception);
            expires = s.readInt32(exception);
            distance = s.readInt32(exception);
        }
    }

    public static class GeoPointRequest extends TlObject {
        public static int constructorId = -570645327;

        public TLRPC.GeoPointBase inputGeoPoint;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputGeoPoint.writeParams(stream);
        }

        /**
         * The reply is parsed as Updates.
         */
        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return TLRPC.Updates.parse(s, id, exception);
        }
    }

    public static class NearMsgRequest extends TlObject {
        public static int constructorId = 1743194899;


        public String dialog_id;
        public int uid;
        public int from_id;

        /**
         * Wire order is dialog_id, uid, from_id, and the reply is a single NearMsgInfo.
         */
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(dialog_id);
            stream.writeInt32(uid);
            stream.writeInt32(from_id);

        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearMsgInfo.parse(s, id, exception);
        }
    }


    public static class ContactApplyRequest extends TlObject {
        public static int constructorId = -1784043241;


        public ContactShareEmpty contactApplyFrom;
        public TLRPC.InputUserSelf inputUser;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            contactApplyFrom.writeParams(stream);
            inputUser.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return TLRPC.User.parse(s, id, exception);
        }
    }


    public static class SexSettingRequest extends TlObject {
        public static int constructorId = -1853358404;

        public int user_id;
        public int sex;


        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
            stream.writeInt32(sex);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }

    public static class UnreadNumInfo extends TlObject {
        public static int constructorId = 237695634;

        public String first_name;
        public String last_name;
        public TLRPC.UserProfilePhoto photo;
        public int uid;
        public int count;

        /**
         * Each parse method follows one pattern: if the id matches, it reads the fields. Otherwise
         * it throws when exception is true and returns null when it is false.
         */
        public static UnreadNumInfo parse(TlStream s, int constructor, boolean exception) {
            UnreadNumInfo result = null;
            if (constructor != UnreadNumInfo.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_UnReadNum", constructor));
                }
            } else {
                UnreadNumInfo object = new UnreadNumInfo();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * Both names come before the photo, and the photo is led by its own id.
         */
        @Override
        public void readParams(TlStream s, boolean exception)  {
            first_name = s.readString(exception);
            last_name = s.readString(exception);
            int magic = s.readInt32(exception);
            photo = TLRPC.UserProfilePhoto.parse(s, magic, exception);
            uid = s.readInt32(exception);
            count = s.readInt32(exception);
        }
    }


    public static class UserAccessRequest extends TlObject {
        public static int constructorId = -978298939;


        public long access_hash;
        public int uid;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeInt32(uid);
        }

        /**
         * The reply to this request is one UnreadNumInfo.
         */
        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return UnreadNumInfo.parse(s, id, exception);
        }
    }


    public static class DialogRequest extends TlObject {
        public static int constructorId = 1285769508;


        public String dialog_id;
        public int uid;

        /**
         * uid goes on the wire before dialog_id, the reverse of the field declaration order.
         */
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(uid);
            stream.writeString(dialog_id);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }

    public static class CallNotice extends TlObject {
        public static int constructorId = 1674520540;


        public long access_hash;
        public int uid;

        public String dialog_id;
        public int from_id;
        public int typ;
        public int sex;
        public String caller_name;
        public String target_name;
        public String content;

        public Double dis;

        /**
         * The wire order differs from the declaration order. The peer reads access_hash, uid,
         * from_id, both names, typ, sex, dis, dialog_id and content in that sequence.
         */
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeInt32(uid);
            stream.writeInt32(from_id);
            stream.writeString(caller_name);
            stream.writeString(target_name);
            stream.writeInt32(typ);
            stream.writeInt32(sex);
            // dis is a boxed Double, so leaving it null throws NullPointerException on unboxing
            // here.
            stream.writeDouble(dis);
            stream.writeString(dialog_id);
            stream.writeString(content);
        }


        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }

    public static class DialogInfo extends TlObject {
        public static int constructorId = -1579854990;

        public String dialog_id;
        public int typ;
        public int uid;
        public int to_uid;
        public String caller_name;
        public String target_name;
        public String content;

        public static DialogInfo parse(TlStream s, int constructor, boolean exception) {
            DialogInfo result = null;
            if (constructor != DialogInfo.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_DialogInfo", constructor));
                }
            } else {
                DialogInfo object = new DialogInfo();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * Fields are read in wire order, and all three strings come after the int32 ids.
         */
        @Override
        public void readParams(TlStream s, boolean exception)  {
            dialog_id = s.readString(exception);
            typ = s.readInt32(exception);
            uid = s.readInt32(exception);
            to_uid = s.readInt32(exception);
            caller_name = s.readString(exception);
            target_name = s.readString(exception);
            content = s.readString(exception);
        }
    }

    public static class DialogList extends TlObject {
        public static int constructorId = 1774226741;


        public java.util.ArrayList<DialogInfo> dialog_list = new java.util.ArrayList<>();


        public static DialogList parse(TlStream s, int constructor, boolean exception) {
            DialogList result = null;
            if (constructor != DialogList.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_DialogList", constructor));
                }
            } else {
                DialogList object = new DialogList();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * Uses the same vector layout as PeersLocated, so a mismatched header leaves dialog_list
         * empty.
         */
        @Override
        public void readParams(TlStream s, boolean exception)  {
            int magic1 = s.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic1) {
                int size = s.readInt32(exception);
                for (int i = 0; i < size; i++) {
                    int magic2 = s.readInt32(exception);
                    DialogInfo obj = DialogInfo.parse(s, magic2, exception);
                    dialog_list.add(obj);
                }
            }
        }
    }

    public static class DialogMessageRequest extends TlObject {
        public static int constructorId = -760022785;


        public long access_hash;
        public int from_id;
        public int uid;
        public String dialog_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeInt32(uid);
            stream.writeInt32(from_id);
            stream.writeString(dialog_id);
        }

        /**
         * The reply is a DialogList, not a single DialogInfo.
         */
        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return DialogList.parse(s, id, exception);
        }
    }


    public static class UserDialogRequest extends TlObject {
        public static int constructorId = -108689554;


        public int user_id;
        public int from_id;
        public String dialog_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
            stream.writeInt32(from_id);
            stream.writeString(dialog_id);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }

    public static class UserIdRequest2 extends TlObject {
        public static int constructorId = -1545977146;


        public int user_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }

    public static class NearMsgInfo extends TlObject {
        public static int constructorId = -801528321;

        public int user_id;
        public int from_id;
        public String last_msg;
        public double dis;
        public int is_confirm;
        public String dialog_id;
        public int is_read;

        public int create_uid;

        public static NearMsgInfo parse(TlStream s, int constructor, boolean exception) {
            NearMsgInfo result = null;
            if (constructor != NearMsgInfo.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearMsgInfo", constructor));
                }
            } else {
                NearMsgInfo object = new NearMsgInfo();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * The doubles and strings sit between the int32 fields, so the read order must match the
         * peer exactly.
         */
        @Override
        public void readParams(TlStream s, boolean exception)  {
            user_id = s.readInt32(exception);
            from_id = s.readInt32(exception);
            last_msg = s.readString(exception);
            dis = s.readDouble(exception);
            is_confirm = s.readInt32(exception);
            dialog_id = s.readString(exception);
            is_read = s.readInt32(exception);
            create_uid = s.readInt32(exception);
        }
    }

    public static class NearMsgUserInfo extends TlObject {
        public static int constructorId = 1204549407;

        public TLRPC.UserFull userFull;
        public NearMsgInfo msg_info;
        public TLRPC.CaptchaAnswer data;

        public static NearMsgUserInfo parse(TlStream s, int constructor, boolean exception) {
            NearMsgUserInfo result = null;
            if (constructor != NearMsgUserInfo.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearMsgUserInfo", constructor));
                }
            } else {
                NearMsgUserInfo object = new NearMsgUserInfo();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * There are three nested objects, each led by its own constructor id, read in the order
         * userFull, msg_info, data.
         */
        @Override
        public void readParams(TlStream s, boolean exception)  {
            int magic = s.readInt32(exception);
            userFull = TLRPC.UserFull.parse(s, magic, exception);
            magic = s.readInt32(exception);
            msg_info = NearMsgInfo.parse(s, magic, exception);
            magic = s.readInt32(exception);
            data = TLRPC.CaptchaAnswer.parse(s, magic, exception);
        }
    }

    public static class NearMsgUserInfoList extends TlObject {
        public final static int constructorId = -513494119;

        public ArrayList<NearMsgUserInfo> nearMsgUserInfos = new ArrayList<>();

        public int offest;

        /**
         * Two ids are accepted here. -513494119 gives a plain list, and -257718353
         * (NearMsgUserInfoPage.constructorId2) gives a page that also carries offest.
         */
        public static NearMsgUserInfoList parse(TlStream s, int constructor, boolean exception) {
            NearMsgUserInfoList result = null;
            switch (constructor) {
                case -513494119:
                    result = new NearMsgUserInfoList();
                    break;
                case -257718353:
                    result = new NearMsgUserInfoPage();
                    break;
                default:
                    break;
            }
            // With exception false, an unknown id returns null and nothing is read from the
            // stream.
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in PT_NearMsgUserInfos", constructor));
            } else if (result != null) {
                result.readParams(s, exception);
            }
            return result;
        }

        /**
         * There is no offest field in this layout, so offest stays 0 for plain lists.
         */
        @Override
        public void readParams(TlStream s, boolean exception) {
            int magic1 = s.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic1) {
                int size = s.readInt32(exception);
                for (int i = 0; i < size; i++) {
                    int magic2 = s.readInt32(exception);
                    NearMsgUserInfo obj = NearMsgUserInfo.parse(s, magic2, exception);
                    nearMsgUserInfos.add(obj);
                }
            }
        }
    }

    public static class NearMsgUserInfoPage extends NearMsgUserInfoList {
        public final static int constructorId2 = -257718353;

        /**
         * The page layout puts an int32 offest before the vector, then reads entries the same way
         * as the parent list.
         */
        @Override
        public void readParams(TlStream s, boolean exception) {
            offest = s.readInt32(exception);
            int magic1 = s.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic1) {
                int size = s.readInt32(exception);
                for (int i = 0; i < size; i++) {
                    int magic2 = s.readInt32(exception);
                    NearMsgUserInfo obj = NearMsgUserInfo.parse(s, magic2, exception);
                    nearMsgUserInfos.add(obj);
                }
            }
        }
    }

    public static class NearMsgUserInfosRequest extends TlObject {
        public static int constructorId = -253371211;


        public long access_hash;
        public int user_id;
        public int offest;

        /**
         * The offest value is sent after user_id, and the reply may be either a plain list or a
         * page.
         */
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeInt32(user_id);
            stream.writeInt32(offest);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearMsgUserInfoList.parse(s, id, exception);
        }
    }

    public static class NearUserLocation extends TlObject {
        public static int constructorId = -757639540;


        public long access_hash;
        public int user_id;
        public String phone;
        public int sex;
        public long date;
        public double longitude;
        public double latitude;

        /**
         * date is written as int64 and longitude goes before latitude. The phone string sits
         * between user_id and sex.
         */
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeInt32(user_id);
            stream.writeString(phone);
            stream.writeInt32(sex);
            stream.writeInt64(date);
            stream.writeDouble(longitude);
            stream.writeDouble(latitude);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }


    public static class NearResponse extends TlObject {
        public static int constructorId = -773556556;

        public int flag;
        public String err;

        public static NearResponse parse(TlStream s, int constructor, boolean exception) {
            NearResponse result = null;
            if (constructor != NearResponse.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearResponse", constructor));
                }
            } else {
                NearResponse object = new NearResponse();
                object.readParams(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * The layout is flag then err. Both are always read, whatever flag holds.
         */
        @Override
        public void readParams(TlStream s, boolean exception) {
            flag = s.readInt32(exception);
            err = s.readString(exception);
        }
    }

    public static class NearUserRequest extends TlObject {
        public static int constructorId = -873934384;



        public int user_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
        }

        @Override
        public TlObject readResponse(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }
    public static class NearExpansion extends TlObject {
        public static int constructorId = -402175265;

        public double distance;
        public boolean mom_visible;

        /**
         * If the id matches, reads the body; if not, throws when exception is true and returns
         * null when it is false. The parse factories below follow the same rule unless noted.
         */
        public static NearExpansion parse(TlStream tlStream, int constructor, boolean exception) {
            if (NearExpansion.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearExpansion", constructor));
                } else {
                    return null;
                }
            }
            NearExpansion result = new NearExpansion();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The wire order is a double, then a bool; swapping these reads would shift every
            // later field.
            distance = stream.readDouble(exception);
            mom_visible = stream.readBool(exception);
        }
    }


    public static class NearFullUserInfo extends TlObject {
        public static int constructorId = -1862234467;
        public TLRPC.UserFull userFull;
        public NearExpansion near_expansion;
        public TLRPC.CaptchaAnswer data;
        public ArrayList<DiscoverySource> adDetailInfoList;

        public static NearFullUserInfo parse(TlStream tlStream, int constructor, boolean exception) {
            if (NearFullUserInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearFullUserInfo", constructor));
                } else {
                    return null;
                }
            }
            NearFullUserInfo result = new NearFullUserInfo();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Each nested object carries its own leading constructor id, so that id is read here
            // and handed to the nested parser. The order userFull, near_expansion, data must match
            // the sender.
            userFull = TLRPC.UserFull.parse(stream, stream.readInt32(exception), exception);
            near_expansion = NearExpansion.parse(stream, stream.readInt32(exception), exception);
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class NearFullUserInfoList extends TlObject {
        public static int constructorId = -1639304318;
        public ArrayList<NearFullUserInfo> user_near_info = new ArrayList<>();

        public static NearFullUserInfoList parse(TlStream tlStream, int constructor, boolean exception) {
            if (NearFullUserInfoList.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_nearfulluserinfos", constructor));
                } else {
                    return null;
                }
            }
            NearFullUserInfoList result = new NearFullUserInfoList();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Only a ChatVectorHeader id starts a list. Any other value consumes just that one int
            // and leaves user_near_info empty, even when exception is true.
            int magic = stream.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic) {
                int count = stream.readInt32(exception);
                for (int a = 0; a < count; a++) {
                    // A null result from a non-throwing parse is still added, so the list may hold
                    // null entries.
                    NearFullUserInfo obj = NearFullUserInfo.parse(stream, stream.readInt32(exception), exception);
                    user_near_info.add(obj);
                }
            }
        }
    }

    /**
     * Sends the caller's position and filters. The reply is a counted list of NeighborUser wrapped
     * in a ChatVectorHeader.
     */
    public static class NearbyUsersRequest extends TlObject {
        public static int constructorId = 1517896012;

        public double longitude;
        public double latitude;
        public int sex;
        public int dis;
        public int limit;

        public ArrayList<NeighborUser> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            // The wire order is id, longitude, latitude, sex, dis, limit. Longitude comes before
            // latitude.
            stream.writeInt32(constructorId);
            stream.writeDouble(longitude);
            stream.writeDouble(latitude);
            stream.writeInt32(this.sex);
            stream.writeInt32(this.dis);
            stream.writeInt32(this.limit);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Users are collected into the generic objects list of ChatVectorHeader, not into the
            // users field.
            TLRPC.ChatVectorHeader ob = new TLRPC.ChatVectorHeader();
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                AuthTypes.NeighborUser u = AuthTypes.NeighborUser.parse(stream, stream.readInt32(exception), exception);
                // Stops at the first null and leaves the remaining elements unread in the stream.
                if(u == null) {
                    break;
                }
                ob.objects.add(u);
            }
            return ob;
        }
    }


    public static class NeighborUser extends TlObject {
        public static int constructorId = 247263673;

        public int distance;
        public TLRPC.UserFull userFull;


        public static NeighborUser parse(TlStream tlStream, int constructor, boolean exception) {
            // Compares against the literal, which equals constructorId.
            if (constructor != 247263673) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_neighborUser", constructor));
                }
                return null;
            }
            NeighborUser result = new NeighborUser();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            distance = stream.readInt32(exception);
            userFull = TLRPC.UserFull.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            NeighborUser result = new NeighborUser();
            result.readParams(stream, exception);
            return result;
        }
    }

    /**
     * Like NearbyUsersRequest, but it targets one user through user_id and access_hash. The reply
     * is a NearFullUserInfoList.
     */
    public static class SearchNearRequest extends TlObject {
        public static int constructorId = -265034610;

        public long access_hash;
        public double longitude;
        public double latitude;
        public int sex;
        public int user_id;
        public int dis;
        public int limit;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeDouble(longitude);
            stream.writeDouble(latitude);
            // user_id is written before sex, which differs from the field declaration order. The
            // wire order, not the declaration order, is what the server expects.
            stream.writeInt32(this.user_id);
            stream.writeInt32(this.sex);
            stream.writeInt32(this.dis);
            stream.writeInt32(this.limit);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Passes the incoming constructor through. Any id other than NearFullUserInfoList's
            // either throws or yields null, depending on exception.
            return NearFullUserInfoList.parse(stream, constructor, exception);
        }
    }


    public static class LocationRequest extends TlObject {
        public static int constructorId = -1605502152;

        public double longitude;
        public double latitude;
        public int sex;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Longitude before latitude, the same as in the other location requests.
            stream.writeDouble(longitude);
            stream.writeDouble(latitude);
            stream.writeInt32(this.sex);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }


    /**
     * Carries no fields; only the constructor id goes on the wire.
     */
    public static class EmptyRequestV2 extends TlObject {
        public static int constructorId = 1505225873;

        public EmptyRequestV2() {
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }


    public static class SetChannelQuietRequest extends TlObject {
        public static int constructorId = 955338457;
        public TLRPC.InputChannel inputChannel;
        public boolean quiet;


        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // inputChannel must be set before sending; a null one fails with NullPointerException
            // here.
            inputChannel.writeParams(stream);
            stream.writeBool(quiet);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /**
     * A receipt reply that is typed as TLRPC.Updates so it can travel through the same paths as
     * update results.
     */
    public static class ReceiptWithHeader extends TLRPC.Updates {
        public static int constructorId = -863575946;

        public long header;
        public TLRPC.CaptchaAnswer data;

        public static ReceiptWithHeader parse(TlStream tlStream, int constructor, boolean exception) {
            if (ReceiptWithHeader.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            ReceiptWithHeader result = new ReceiptWithHeader();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // An int64 header followed by a CaptchaAnswer with its own leading id, the same layout
            // that ReceiptRequest writes.
            header = stream.readInt64(exception);
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class BotInstalledRequest extends TlObject {
        public static int constructorId = -1208500615;

        public int bot_id;
        public boolean installed;

        public BotInstalledRequest(int botId, boolean isBotInstalled) {
            this.bot_id = botId;
            this.installed = isBotInstalled;
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(bot_id);
            stream.writeBool(installed);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ReceiptRequest extends TlObject {
        public static int constructorId = 1998911427;

        public long header;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(header);
            // data must be non-null. Its writeParams supplies its own constructor id.
            data.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Ignores the constructor argument and reads a fresh int from the stream as the
            // receipt id. The stream must therefore still be positioned before that id.
            return ReceiptWithHeader.parse(stream, stream.readInt32(exception), exception);
        }
    }


    public static class GetBotInfoRequest extends TlObject {
        public static int constructorId = -549300174;

        public String hash;
        public boolean offcial;
        public int offset_id;
        public int limit;

        public GetBotInfoRequest(String hash, boolean offcial, int offset_id, int limit) {
            this.hash = hash;
            this.offcial = offcial;
            this.offset_id = offset_id;
            this.limit = limit;
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The wire order is hash, offcial, offset_id, limit. offcial is a bool between the
            // string and the ints.
            stream.writeString(hash);
            stream.writeBool(offcial);
            stream.writeInt32(offset_id);
            stream.writeInt32(limit);

        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The server may answer with an empty marker instead of a list. It is checked first
            // because BotInfoList.parse would reject that id.
            if (constructor == EmptyBotInfo.constructorId) {
                return EmptyBotInfo.parse(stream, constructor, exception);
            }
            return BotInfoList.parse(stream, constructor, exception);
        }
    }

    public static class GetBotsByHashRequest extends TlObject {
        public static int constructorId = 2001282819;

        public String hash;
        public int offset_id;
        public int limit;

        public GetBotsByHashRequest(String hash, int offset_id, int limit) {
            this.hash = hash;
            this.offset_id = offset_id;
            this.limit = limit;
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Same layout as GetBotInfoRequest without the bool. The reply is always expected to
            // be a BotInfoList.
            stream.writeString(hash);
            stream.writeInt32(offset_id);
            stream.writeInt32(limit);

        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return BotInfoList.parse(stream, constructor, exception);
        }
    }

    public static class BotListResponse extends TlObject {
        public static int constructorId = 660374231;

        public ArrayList<TLRPC.User> bots = new ArrayList<>();

        public static BotListResponse parse(TlStream tlStream, int constructor, boolean exception) {
            if (BotListResponse.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_botList", constructor));
                } else {
                    return null;
                }
            }
            BotListResponse result = new BotListResponse();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int magic = stream.readInt32(exception);
            // 0x1cb5c415 is the TL Vector header. A different value ends the read with an empty
            // list, or throws when exception is true.
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                // Element parsing always passes true, so a bad element id throws whatever
                // exception is. The null check only covers a parser that returns null for a
                // matching id.
                TLRPC.User object = TLRPC.User.parse(stream, stream.readInt32(exception), true);
                if (object != null) {
                    bots.add(object);
                }
            }

        }
    }

    public static class BotInfoList extends TlObject {
        public static int constructorId = 889820961;

        public String hash;
        public int count;
        public ArrayList<BotInfoEntry> bots = new ArrayList<>();

        public static BotInfoList parse(TlStream tlStream, int constructor, boolean exception) {
            if (BotInfoList.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_phoneCallProtocol", constructor));
                } else {
                    return null;
                }
            }
            BotInfoList result = new BotInfoList();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The hash string comes before the vector header in this layout.
            hash = stream.readString(exception);
            int magic = stream.readInt32(exception);
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_phoneCallProtocol", constructorId));
                }
                return;
            }
            // count keeps the declared element count even if parsing stops early. bots.size() can
            // therefore be smaller.
            count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                BotInfoEntry object = BotInfoEntry.parse(stream, stream.readInt32(exception), exception);
                if (object != null) {
                    bots.add(object);
                } else {
                    // Stops at the first unparsable entry; later entries stay unread in the
                    // stream.
                    break;
                }
            }
        }
    }

    public static class EmptyBotInfo extends TlObject {
        public static int constructorId = 875712463;

        public static EmptyBotInfo parse(TlStream tlStream, int constructor, boolean exception) {
            if (EmptyBotInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            // Has no body, so nothing is read after the id.
            return new EmptyBotInfo();
        }
    }

    public static class BotInfoEntry extends TlObject {
        public static int constructorId = -1655827894;

        public int bot_id;
        public int id;
        public int type;
        public String description;
        public int count;
        public TLRPC.User user;

        /**
         * Uses the unqualified constructorId, which resolves to this class's own static field.
         */
        public static BotInfoEntry parse(TlStream tlStream, int constructor, boolean exception) {
            if (constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            BotInfoEntry result = new BotInfoEntry();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The wire order is bot_id, id, type, description, count, then a User with its own id.
            // writeParams below must keep the same order.
            bot_id = stream.readInt32(exception);
            id = stream.readInt32(exception);
            type = stream.readInt32(exception);
            description = stream.readString(exception);
            count = stream.readInt32(exception);
            user = TLRPC.User.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(bot_id);
            stream.writeInt32(id);
            stream.writeInt32(type);
            stream.writeString(description);
            stream.writeInt32(count);
            // user must be non-null when writing, because its writeParams supplies the nested
            // constructor id.
            user.writeParams(stream);
        }
    }

    public static class InputContactRequest extends TlObject {
        public static int constructorId = 238337473;
        public TLRPC.InputContact inputContact;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            inputContact.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.ContactListType.parse(stream, constructor, exception);
        }
    }

    public static class InputContactsRequest extends TlObject {
        public static int constructorId = -106717483;
        public ArrayList<TLRPC.InputContact> contacts = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Writes a Vector header and then the count, the framing that list readers in this
            // file check for. An empty list writes a count of 0 and no elements.
            stream.writeInt32(0x1cb5c415);
            int count = contacts.size();
            stream.writeInt32(count);
            for (int a = 0; a < count; a++) {
                contacts.get(a).writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class BotCollectedInfo extends TlObject {
        public static int constructorId = -1514225091;

        public int bot_id;
        public int type;
        public String description;
        public TLRPC.User user;

        public static BotCollectedInfo parse(TlStream tlStream, int constructor, boolean exception) {
            if (BotCollectedInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            BotCollectedInfo result = new BotCollectedInfo();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Like BotInfoEntry, but without the id and count fields. readParams and writeParams must
            // stay in step.
            bot_id = stream.readInt32(exception);
            type = stream.readInt32(exception);
            description = stream.readString(exception);
            user = TLRPC.User.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(bot_id);
            stream.writeInt32(type);
            stream.writeString(description);
            user.writeParams(stream);
        }
    }

    public static class EmptyBotCollected extends TlObject {
        public static int constructorId = -1008300601;

        public static EmptyBotCollected parse(TlStream tlStream, int constructor, boolean exception) {
            if (EmptyBotCollected.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            return new EmptyBotCollected();
        }
    }

    public static class CollectedBotList extends TlObject {
        public static int constructorId = 147442965;

        /**
         * As in BotInfoList, count is the declared size and may exceed collectedBots.size() after
         * an early stop.
         */
        public int count;
        public String hash;
        public ArrayList<BotCollectedInfo> collectedBots = new ArrayList<>();

        public static CollectedBotList parse(TlStream tlStream, int constructor, boolean exception) {
            if (CollectedBotList.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            CollectedBotList result = new CollectedBotList();
            result.readParams(tlStream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The hash precedes the vector header, the same as in BotInfoList.
            hash = stream.readString(exception);
            int magic = stream.readInt32(exception);
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_phoneCallProtocol", constructorId));
                }
                return;
            }
            count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                BotCollectedInfo object = BotCollectedInfo.parse(stream, stream.readInt32(exception), exception);
                if (object == null) {
                    // A null entry ends parsing. Entries read before it are kept and the rest stay
                    // in the stream.
                    return;
                }
                collectedBots.add(object);
            }
        }
    }

    public static class GetCollectedBotsRequest extends TlObject {
        public static int constructorId = -1811134031;

        public String hash;

        public GetCollectedBotsRequest(String hash) {
            this.hash = hash;
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(hash);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The empty marker is tested first because CollectedBotList.parse would reject its id.
            if (constructor == EmptyBotCollected.constructorId) {
                return EmptyBotCollected.parse(stream, constructor, exception);
            }
            return CollectedBotList.parse(stream, constructor, exception);
        }
    }

    public static class InputSwitchRequest extends TlObject {
        public static int constructorId = 1693039149;

        public InputSwitch inputSwitch;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The switch kind writes only its own constructor id, so this request is two ints on
            // the wire.
            inputSwitch.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class InputSwitchResult extends TLRPC.UpdateBase {
        public static int constructorId = 1330507028;

        public InputSwitch inputSwitch;
        public boolean onoff;
        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The switch kind's constructor id is read here and handed to InputSwitch.parse,
            // then the on/off flag follows.
            inputSwitch = InputSwitch.parse(stream, stream.readInt32(exception), exception);
            onoff = stream.readBool(exception);
        }

    }

    public static class InputSwitchToggleRequest extends TlObject {
        public static int constructorId = 347836657;

        public InputSwitch inputSwitch;
        public boolean onoff;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // The switch kind goes before the flag; InputSwitchResult reads them in the same
            // order.
            inputSwitch.writeParams(stream);
            stream.writeBool(onoff);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }
    /**
     * Every InputSwitch variant has no fields, so its constructor id is its whole serialized form.
     */
    public static class InputSwitch87A2995B extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0x87A2995B;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class InputSwitchB9AF6D03 extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0xB9AF6D03;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class InputSwitch8B7EDCAB extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0x8B7EDCAB;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }
    public static class InputSwitch343DCB1B extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0x343DCB1B;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class  InputSwitchAD1EDEA1 extends InputSwitch {
        public static int constructorId = 0xAD1EDEA1;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class   InputSwitchAF91F212 extends  InputSwitch {
        public static int constructorId = 0xAF91F212;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class    InputSwitch856ABBD3 extends InputSwitch {
        public static int constructorId = 0x856ABBD3;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch9F801480 extends InputSwitch {
        public static int constructorId = 0x9F801480;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch6CF879D4 extends InputSwitch {
        public static int constructorId = 0x6CF879D4;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch0FAEC865 extends InputSwitch {
        public static int constructorId = 0x0FAEC865;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch1242C047 extends InputSwitch {
        public static int constructorId = 0x1242C047;
        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public abstract static class InputSwitch extends TlObject {
        public static InputSwitch parse(TlStream stream, int constructor, boolean exception) {
            InputSwitch result = null;
            // The case labels are literals, not the subclasses' constant fields, so each label has
            // to be kept equal to its class's constant by hand, and a new subclass needs a new
            // case here.
            switch (constructor) {
                case 0x87A2995B:
                    result = new  InputSwitch87A2995B();
                    break;
                case 0xB9AF6D03:
                    result = new  InputSwitchB9AF6D03();
                    break;
                case 0x8B7EDCAB:
                    result = new  InputSwitch8B7EDCAB();
                    break;
                case 0x343DCB1B:
                    result = new InputSwitch343DCB1B();
                    break;
                case 0xAD1EDEA1:
                    result = new InputSwitchAD1EDEA1();
                    break;
                case 0xAF91F212:
                    result = new InputSwitchAF91F212();
                    break;
                case 0x856ABBD3:
                    result = new InputSwitch856ABBD3 ();
                    break;
                case 0x9F801480:
                    result = new InputSwitch9F801480();
                    break;
                case 0x6CF879D4:
                    result = new  InputSwitch6CF879D4();
                    break;
                case 0x0FAEC865:
                    result = new InputSwitch0FAEC865();
                    break;
                case 0x1242C047:
                    result = new InputSwitch1242C047();
                    break;
            }
            // With exception false, an unknown constructor returns null and reads nothing more
            // from the stream.
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in InputSwitch", constructor));
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    /**
     * On the wire an IpPort is two bare int32 values, ipv4 then port, with no constructor id in
     * front. That is why DcOptionsInfo reads them without a per-entry magic.
     */
    public static class IpPort extends TlObject {
        public int ipv4, port;

        public static IpPort parse(TlStream stream, boolean exception) {
            IpPort result = new IpPort();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            ipv4 = stream.readInt32(exception);
            port = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(ipv4);
            stream.writeInt32(port);
        }
    }

    public static class DcOptionsInfo extends TlObject {

        public static transient int constructorId = -644365371;
        public int date;

        public int expires;
        public int dc_id;
        public ArrayList<IpPort> ip_port_list = new ArrayList<>();

        @Override
        public void readParams(TlStream stream, boolean exception) {
            date = stream.readInt32(exception);
            expires = stream.readInt32(exception);
            dc_id = stream.readInt32(exception);
            // On a wrong vector magic with exception false, this returns with date, expires and
            // dc_id already set and ip_port_list left as it was. A zero or negative count adds no
            // entries.
            int magic = stream.readInt32(exception);
            if (magic != 0x1CB5C415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            // ip_port_list is created with the object and never cleared, so deserializing the same
            // instance twice appends to the earlier entries.
            for (int i = 0; i < count; i++) {
                IpPort ip = IpPort.parse(stream, exception);
                ip_port_list.add(ip);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            // The layout is constructor id, date, expires, dc_id, vector magic, count, then count
            // IpPort pairs. With 2 entries that is 6 + 2 * 2 = 10 int32 values.
            stream.writeInt32(constructorId);
            stream.writeInt32(date);
            stream.writeInt32(expires);
            stream.writeInt32(dc_id);
            // 481674261 is 0x1CB5C415, the vector magic that readParams checks for, so output
            // from this method parses back through it.
            stream.writeInt32(481674261);
            int count = ip_port_list.size();
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                IpPort ip = ip_port_list.get(i);
                ip.writeParams(stream);
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.parseAs(DcOptionsInfo.class, stream, constructor, exception);
        }
    }

    public static class ConstantHeader extends TLRPC.UpdateBase {
        /**
         * Only the constructor id is declared here. Everything else comes from TLRPC.UpdateBase.
         */
        public static int constructorId = -293351925;
    }

    public static class MomentToken extends TlObject {
        public static int constructorId = 398066603;
        public byte[] token;
        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The whole body is one byte array, so there is no length check beyond what
            // readByteArray does.
            token = stream.readByteArray(exception);
        }
    }

    public static class MomentTokenRequest extends TlObject {
        public static int constructorId = 538679059;
        public int randomInt;
        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(randomInt);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Any response other than MomentToken is rejected. With exception false the result is
            // null and the stream is left where it was.
            if (MomentToken.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in MomentTokenReq", constructor));
                }
                return null;
            }
            MomentToken result = new MomentToken();
            result.readParams(stream, exception);
            return result;
        }
    }

    public static class FilterRequest extends TlObject {
        public static int constructorId = 1672509525;
        public int type;
        public String filterStr = "";
        @Override
        public void writeParams(TlStream stream) {
            // type precedes filterStr on the wire.
            stream.writeInt32(constructorId);
            stream.writeInt32(type);
            stream.writeString(filterStr);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.ChatsResult.parse(stream, constructor, exception);
        }
    }

    public static class GroupQrCodeInfo extends TlObject {
        public static int constructorId = -1490513562;
        public String link;
        public long date;
        public int styleId;
        public boolean isUserName;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The fields are read in wire order: link, then date as a 64-bit value, then styleId
            // and isUserName. Reordering them desynchronizes the stream.
            link = stream.readString(exception);
            date = stream.readInt64(exception);
            styleId = stream.readInt32(exception);
            isUserName = stream.readBool(exception);
        }

        @Override
        public String toString() {
            return "GroupQrCode{" +
                    "link='" + link + '\'' +
                    ", date=" + date +
                    ", styleId=" + styleId +
                    ", isUserName=" + isUserName +
                    '}';
        }
    }

    public static class GroupQrCodeRequest extends TlObject {
        public static int constructorId = 1517192697;
        public TLRPC.TlPeer peer;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);

        }

        @Override
        public void writeParams(TlStream stream) {
            // peer must be set before serializing, since its writeParams call is made
            // unconditionally and a null peer throws.
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
        }


        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Only a GroupQrCodeInfo is accepted as the reply. With exception false any other id
            // yields null.
            if (GroupQrCodeInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in GroupQrCodeReq", constructor));
                }
                return null;
            }
            GroupQrCodeInfo result = new GroupQrCodeInfo();
            result.readParams(stream, exception);
            return result;
        }
    }


    public static class BotsModified extends TlObject {
        public static int constructorId = -985251339;
        public int hash;
        public ArrayList<BotCategory> categories;

        /**
         * Returns null only when exception is false and the id does not match. Otherwise it
         * throws, or parses the hash and the category vector.
         */
        public static BotsModified parse(TlStream stream, int constructor, boolean exception) {
            if (constructor != constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in BotsModified", constructor));
                } else {
                    return null;
                }
            }
            BotsModified result = new BotsModified();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            hash = stream.readInt32(exception);
            categories = new ArrayList<>();
            int magic = stream.readInt32(exception);
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                throw new RuntimeException(String.format("can't parse magic %x in Vector", constructorId));
            }
            int count = stream.readInt32(exception);
            int constructor;
            // Each category carries its own constructor id, read here and handed to
            // BotCategory.parse. With exception false, an entry whose id does not match adds null
            // to the list.
            for (int i = 0; i < count; i++) {
                constructor = stream.readInt32(exception);
                categories.add(BotCategory.parse(stream, constructor, exception));
            }
        }
    }

    public static class BotsUnchanged extends TlObject {
        /**
         * This reply carries no body, which is why AllBotsRequest creates it without reading from
         * the stream.
         */
        public static int constructorId = 1467555409;
    }

    public static class BotInfo extends TlObject {
        public static int constructorId = 689688693;

        /**
         * The caller has already consumed the constructor id and passes it in. Only the body is
         * read here.
         */
        public static BotInfo parse(TlStream stream, int constructor, boolean exception) {
            if (constructor != constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in BotInfo", constructor));
                } else {
                    return null;
                }
            }
            BotInfo result = new BotInfo();
            result.readParams(stream, exception);
            return result;
        }

        public String slogan;
        public String about;
        public String description;
        public String lang;
        public TLRPC.User user;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            slogan = stream.readString(exception);
            about = stream.readString(exception);
            description = stream.readString(exception);
            lang = stream.readString(exception);
            // The user is prefixed by its own constructor id, which is read here before
            // TLRPC.User.parse gets it.
            int constructor = stream.readInt32(exception);
            user = TLRPC.User.parse(stream, constructor, exception);
        }
    }

    public static class BotCategory extends TlObject {
        public static int constructorId = -1235220731;
        public static BotCategory parse(TlStream stream, int constructor, boolean exception) {
            if (constructor != constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in BotCategory", constructor));
                } else {
                    return null;
                }
            }
            BotCategory result = new BotCategory();
            result.readParams(stream, exception);
            return result;
        }
        public ArrayList<BotInfo> bots;
        public String name;
        public String lang;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            name = stream.readString(exception);
            lang = stream.readString(exception);
            int magic = stream.readInt32(exception);
            if (magic != TLRPC.ChatVectorHeader.constructorId) {
                throw new RuntimeException(String.format("can't parse magic %x in Vector", constructorId));
            }
            int count = stream.readInt32(exception);
            bots = new ArrayList<>();
            int constructor;
            // Each bot entry is read the same way as a category: its constructor id, then the
            // BotInfo body. A mismatched id with exception false adds null.
            for (int i = 0; i < count; i++) {
                constructor = stream.readInt32(exception);
                bots.add(BotInfo.parse(stream, constructor, exception));
            }
        }
    }

    public static class AllBotsRequest extends TlObject {
        public static int constructorId = 1555973694;
        public String lang;
        public int hash;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // hash is written before lang, and the server side reads them in this order.
            stream.writeInt32(hash);
            stream.writeString(lang);
        }

        /**
         * BotsUnchanged has no body, so nothing further is read for it. Only BotsModified goes on
         * to parse the hash and category list.
         */
        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            TlObject result = null;
            if (BotsUnchanged.constructorId == constructor) {
                result = new BotsUnchanged();
                return result;
            }
            if (BotsModified.constructorId == constructor) {
                return BotsModified.parse(stream, constructor, exception);
            }
            if (exception) {
                throw new RuntimeException(String.format("can't parse magic %x in AllBotsReq's response", constructor));
            }
            return null;
        }
    }

    public static class LangCodeRequest2 extends TlObject {
        public static int constructorId = -711058040;
        public String langCode;

        @Override
        public void writeParams(TlStream stream) {
            // Only the constructor id and the language code string are sent.
            stream.writeInt32(constructorId);
            stream.writeString(langCode);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class BotInfoRequest extends TlObject {
        public static int constructorId = -688557434;
        public int botId;
        public String lang;

        @Override
        public void writeParams(TlStream stream) {
            // botId is written before lang, and the reply is a bare BotInfo body.
            stream.writeInt32(constructorId);
            stream.writeInt32(botId);
            stream.writeString(lang);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Same check and body read as BotInfo.parse, applied to the response id the caller
            // already consumed.
            if (constructor != BotInfo.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in BotInfoReq's response", constructor));
                }
                return null;
            }
            BotInfo result = new BotInfo();
            result.readParams(stream, exception);
            return result;
        }
    }

    public static class GroupQrCodeResetRequest extends TlObject {
        public static int constructorId = 1664419316;
        public int style_id;
        public boolean isReset;
        public TLRPC.TlPeer peer;
        @Override
        public void writeParams(TlStream stream) {
            // The order is peer, style_id, then isReset as a bool. peer must be non-null.
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            stream.writeInt32(style_id);
            stream.writeBool(isReset);

        }
        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reset request is answered with the same GroupQrCodeInfo shape as the plain QR
            // code request.
            if (GroupQrCodeInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in GroupQrCodeReq", constructor));
                }
                return null;
            }
            GroupQrCodeInfo result = new GroupQrCodeInfo();
            result.readParams(stream, exception);
            return result;
        }
    }

    public static class PeerConfigRequestOne extends TlObject {
        public static int constructorId = -2090051507;
        public TLRPC.TlPeer peer;
        public int id;
        public TLRPC.CaptchaAnswer config;

        @Override
        public void writeParams(TlStream stream) {
            // peer and config are both serialized unconditionally, so both must be set. id goes
            // between them.
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            stream.writeInt32(id);
            config.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {

            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class PeerConfigRequestTwo extends TlObject {
        public static int constructorId = 520105367;
        public TLRPC.TlPeer peer;
        public int id;


        public TLRPC.CaptchaAnswer config;

        @Override
        public void writeParams(TlStream stream) {
            // Same layout as PeerConfigRequestOne: constructor id, peer, id, config. Only the
            // constructor id and the expected response type differ.
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            stream.writeInt32(id);
            config.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, magic, exception);
        }

    }

    public static class PeerConfigRequestThree extends TlObject {
        public static int constructorId = -1309787426;
        public TLRPC.TlPeer peer;
        public int id;


        public TLRPC.CaptchaAnswer config;

        @Override
        public void writeParams(TlStream stream) {
            // Same layout as PeerConfigRequestOne, and the reply is parsed as a CaptchaAnswer.
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            stream.writeInt32(id);
            config.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, magic, exception);
        }
    }

    public static class PeerConfigRequestFour extends TlObject {
        public static int constructorId = -1567982489;
        public TLRPC.TlPeer peer;
        public int id;


        public TLRPC.CaptchaAnswer config;

        @Override
        public void writeParams(TlStream stream) {
            // Same layout as PeerConfigRequestOne, and the reply is parsed as a CaptchaAnswer.
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            stream.writeInt32(id);
            config.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, magic, exception);
        }
    }

    public static class HeaderDataWrapper extends TlObject {
        public static int constructorId = -1167415544;
        public TLRPC.CaptchaAnswer data;
        public long header;


        @Override
        public void writeParams(TlStream stream) {
            // header is written as a 64-bit value ahead of data. data must be set, because it is
            // serialized without a null check.
            stream.writeInt32(constructorId);
            stream.writeInt64(header);
            data.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, magic, exception);
        }

        @NonNull
        @Override
        public String toString() {
            // When data is null, the output has only the header line.
            return "\n" + "header:" + header + "\n" + (data != null ? "data:" + data.data : "");
        }
    }

    public static class RgbColor extends TlObject {
        public static int constructorId = 1188052668;
        public int r;
        public int g;
        public int b;

        @Override
        public void writeParams(TlStream stream) {
            // r, g and b are each written as a full int32, in that order, after the constructor
            // id.
            stream.writeInt32(constructorId);
            stream.writeInt32(r);
            stream.writeInt32(g);
            stream.writeInt32(b);

        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ChatFullWrapper extends TlObject {
        public static int constructorId = 242836954;

        @Override
        public void writeParams(TlStream stream) {
            // The request carries no fields, so only its constructor id is written.
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply must carry ChatFullResult's constructor id. Otherwise parse throws or
            // returns null, depending on exception.
            return ChatFullResult.parse(stream, constructor, exception);
        }
    }

    public static class ChatFullResult extends TlObject {
        public static int constructorId = 656673126;

        public int firstInt;
        public int secondInt;
        public int thirdInt;

        public static ChatFullResult parse(TlStream stream, int constructor, boolean exception) {
            if (constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_messages_chatFull", constructor));
                }
                return null;
            }
            ChatFullResult result = new ChatFullResult();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The three ints are read and written in the same order, so writeParams reproduces what
            // was read.
            firstInt = stream.readInt32(exception);
            secondInt = stream.readInt32(exception);
            thirdInt = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(firstInt);
            stream.writeInt32(secondInt);
            stream.writeInt32(thirdInt);
        }
    }

    public static class UniqueNumberRequest extends TlObject {
        public static int constructorId = 57706984;
        public String unique_number;
        @Override
        public void writeParams(TlStream stream) {
            // The number is sent as a string, not an integer, after the constructor id.
            stream.writeInt32(constructorId);
            stream.writeString(unique_number);

        }
        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class EmptyFlagRequest2 extends TLRPC.RequestBase {
        public static int constructorId = 384540415;

        @Override
        public void writeParams(TlStream stream) {
            // The request carries no fields, so only its constructor id is written.
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyActionRequest extends TLRPC.ActionBase {
        public static int constructorId = -320533066;

        @Override
        public void writeParams(TlStream stream) {
            // The action carries no fields, so only its constructor id is written.
            stream.writeInt32(constructorId);
        }
    }

    /** A place picked for a group: its point, name and address. */
    public static class InputGeoPlace extends TLRPC.InputGeoPoint {
        public static final int constructorId = 0x4a6b7c1e;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            lat = stream.readDouble(exception);
            _long = stream.readDouble(exception);
            name = stream.readString(exception);
            address = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeDouble(lat);
            stream.writeDouble(_long);
            stream.writeString(name);
            stream.writeString(address);
        }
    }

    /** A user's profile data as the profile screen keeps it. */
    public static class ProfileData extends TlObject {
    }
}
