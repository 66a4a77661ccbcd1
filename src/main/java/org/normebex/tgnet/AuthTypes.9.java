package org.normebex.tgnet;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import org.normebex.messenger.MessageMoment;

/**
 * Each request writes its constructor id and then its fields in a fixed order. parseBoxed picks
 * the reply type from the magic that is read first.
 */
public class AuthTypes {
    public static class EmptyResponse extends TlObject {
        public final static int constructorId = 950122606;
    }

    public static class SaltCheck extends TlObject {
        public final static int constructorId = -1822398788;

        public String salt;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(salt);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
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
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, magic, exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            // The nested action writes its own constructor id, so the envelope carries a boxed
            // action after its own id.
            action.writeBody(stream);
        }
    }

    public static class ReadMessageIds extends MessageAction {
        public static int constructorId = -1913420369;

        public ArrayList<Integer> id;

        @Override
        public void writeBody(TlStream stream) {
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
        public void writeBody(TlStream stream) {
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
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            return TLRPC.Updates.parse(stream, magic, exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            // Unlike OptionalTypedData, flags does not gate type here, and type is always written.
            stream.writeInt32(flags);
            stream.writeInt32(type);
            // data must be set. It writes its own boxed form after type.
            data.writeBody(stream);
        }
    }

    public static class DataWrapper2 extends TlObject {
        public static int constructorId = 2073034004;

        public TLRPC.CaptchaAnswer data;

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            return TLRPC.Updates.parse(stream, magic, exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeBody(stream);
        }
    }

    /**
     * readBody and writeBody follow one layout: flags, then an optional type, then data.
     */
    public static class OptionalTypedData extends TLRPC.FanContentBase {
        public static int constructorId = 1019064774;

        public int flags, type;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readBody(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // type is on the wire only when bit 0 is set. When the bit is clear, type keeps its
            // earlier value, and data always follows.
            if ((flags & 1) != 0) {
                type = stream.readInt32(exception);
            }
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeInt32(type);
            }
            data.writeBody(stream);
        }

    }

    public static class DataOnly extends TLRPC.FanContentBase {
        public static int constructorId = -791390251;

        public TLRPC.CaptchaAnswer data;

        @Override
        public void readBody(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeBody(stream);
        }
    }

    public static class UpdateRpmEnvelope extends TlObject {
        public static int constructorId = 357696137;

        public TLRPC.CaptchaAnswer data;

        @Override
        public void readBody(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            return UpdateRedPacket.parse(stream, magic, exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeBody(stream);
        }
    }

    public static class UpdateRpmWrapper extends TlObject {
        public static int constructorId = -1922682616;

        public TLRPC.CaptchaAnswer data;

        @Override
        public void readBody(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            return UpdateRedPacket.parse(stream, magic, exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            data.writeBody(stream);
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
            result.readBody(stream, exception);
            return result;
        }

        @Override
        public void readBody(TlStream stream, boolean exception) {
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            data.writeBody(stream);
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
        public void readBody(TlStream stream, boolean exception) {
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
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeString(text);
            if ((flags & 1) != 0 && photos != null) {
                for (int a = 0; a < photos.size(); a++) {
                    photos.get(a).writeBody(stream);
                }
            }
            stream.writeInt32(from_id);
            stream.writeInt32(date);
            data.writeBody(stream);
        }
    }

    public static class GameShare extends TLRPC.FanSharedBase {
        public static int constructorId = -285802685;
        public static int flagValue = 1;

        public int bot;
        public ArrayList<TLRPC.TlPeer> peers;
        /**
         * These start as "" so a message without bit 8 or 16 still reads as empty strings.
         */
        public String file_token = "";
        public String title = "";
        public TLRPC.CaptchaAnswer game;

        @Override
        public void readBody(TlStream stream, boolean exception) {
            // The optional fields follow bit order 1, 2, 4, 8, 16 and then game, which is always
            // present. writeBody uses the same order.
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
        public void writeBody(TlStream stream) {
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
                stream.writeInt32(vcount);
                for (int a = 0; a < vcount; a++) {
                    peers.get(a).writeBody(stream);
                }
            }
            if ((flags & 8) != 0) {
                stream.writeString(file_token);
            }
            if ((flags & 16) != 0) {
                stream.writeString(title);
            }
            game.writeBody(stream);
        }
    }

    public static class ServerConfigEnvelope extends TlObject {
        public static int constructorId = 9665792;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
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
            result.readBody(stream, exception);
            return result;
        }

        @Override
        public void readBody(TlStream stream, boolean exception) {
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
        public void readBody(TlStream stream, boolean exception) {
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
        public void writeBody(TlStream stream) {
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
                entities.get(a).writeBody(stream);
            }
            // Bit 2 requires document to be set, and bit 4 requires url to be set. readBody reads
            // them in this same order.
            if ((flags & 2) != 0) {
                document.writeBody(stream);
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
            result.readBody(stream, exception);
            return result;
        }

        @Override
        public void readBody(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            // A cleared bit means the feature is present. For example, flags 0 gives both
            // features, and flags 3 gives neither.
            hasDigitalWallet = (flags & (1 << 0)) == 0;
            hasRedpacket = (flags & (1 << 1)) == 0;
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
        }
    }

    public static class AppVersionRequest extends TlObject {
        public static int constructorId = 1042808021;

        public String app_version;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(app_version);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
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
        public void writeBody(TlStream stream) {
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
        public AppChannelConfig parseBoxed(TlStream stream, int magic, boolean exception) {
            return AppChannelConfig.parse(stream, magic, exception);
        }
    }

    public static class SourceRequest extends TlObject {
        public static int constructorId = 1378703997;

        public String source;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(source);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            return TLRPC.PageTypeFactory.parse(stream, magic, exception);
        }
    }

    public static class JsonUrlsEnvelope extends TlObject {
        public static int constructorId = 219915799;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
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
            result.readBody(stream, exception);
            return result;
        }

        @Override
        public void readBody(TlStream stream, boolean exception) {
            json_urls = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class UserPair extends TLRPC.GeoBase {
        public static int constructorId = -772936559;

        public int owner;
        public int to_user;

        @Override
        public void readBody(TlStream stream, boolean exception) {
            owner = stream.readInt32(exception);
            to_user = stream.readInt32(exception);
        }

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(owner);
            stream.writeInt32(to_user);
        }
    }

    public static class UserGuidanceEnvelope extends TlObject {
        public static int constructorId = -801494995;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            // Like the other envelopes, the request has no fields and the reply is read as
            // UserGuidanceResult.
            return UserGuidanceResult.parse(stream, magic, exception);
        }
    }

    public static class GuidanceTypeRequest extends TlObject {
        public static int constructorId = 662979012;

        public int guidanceType;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(guidanceType);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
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
                throw null;
            }
            UserGuidanceResult result = new UserGuidanceResult();
            result.readBody(stream, exception);
            return result;
        }

        @Override
        public void readBody(TlStream stream, boolean exception) {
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

    public static class UserGuidanceInfo extends TlObject {
        public static int CONSTRUCTOR_ID = -112006640;

        public int guidanceType;
        public int guidanceStatus;

        public static UserGuidanceInfo parse(TlStream stream, int constructor, boolean exception) {
            if (constructor != CONSTRUCTOR_ID) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_UserGuidanceInfo", constructor));
                }
                throw null;
            }
            UserGuidanceInfo result = new UserGuidanceInfo();
            result.readBody(stream, exception);
            return result;
        }

        @Override
        public void readBody(TlStream stream, boolean exception) {
            guidanceType = stream.readInt32(exception);
            guidanceStatus = stream.readInt32(exception);
        }

        /**
         * Both fields must be 0. isAccepted checks only the status.
         */
        public boolean isDefault() {
            return guidanceType == 0 && guidanceStatus == 0;
        }

        public boolean isAccepted() {
            return guidanceStatus == 1;
        }
    }

    public static class EmailCodeRequest extends TlObject {
        public static int constructorId = 865862792;

        public TLRPC.InputChannel channel;
        public TLRPC.InputUser user_id;
        public byte[] password_hash;
        public String email_code;

        @Override
        public void writeBody(TlStream stream) {
            stream.writeInt32(constructorId);
            // Wire order is channel, user, password hash, then code. channel and user_id must be
            // set, because their writeBody is called directly.
            channel.writeBody(stream);
            user_id.writeBody(stream);
            stream.writeByteArray(password_hash);
            stream.writeString(email_code);
        }

        @Override
        public TlObject parseBoxed(TlStream stream, int magic, boolean exception) {
            return TLRPC.Updates.parse(stream, magic, exception);
        }
    }
}
