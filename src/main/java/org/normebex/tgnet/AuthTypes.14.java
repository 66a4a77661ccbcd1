package org.normebex.tgnet;
import java.util.ArrayList;

import androidx.annotation.NonNull;

public class AuthTypes {
    /**
     * Every InputSwitch variant has no fields, so its constructor id is its whole serialized form.
     */
    public static class InputSwitch87A2995B extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0x87A2995B;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class InputSwitchB9AF6D03 extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0xB9AF6D03;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class InputSwitch8B7EDCAB extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0x8B7EDCAB;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }
    public static class InputSwitch343DCB1B extends InputSwitch {
        public static int CONSTRUCTOR_ID = 0x343DCB1B;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class  InputSwitchAD1EDEA1 extends InputSwitch {
        public static int constructorId = 0xAD1EDEA1;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class   InputSwitchAF91F212 extends  InputSwitch {
        public static int constructorId = 0xAF91F212;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class    InputSwitch856ABBD3 extends InputSwitch {
        public static int constructorId = 0x856ABBD3;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch9F801480 extends InputSwitch {
        public static int constructorId = 0x9F801480;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch6CF879D4 extends InputSwitch {
        public static int constructorId = 0x6CF879D4;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch0FAEC865 extends InputSwitch {
        public static int constructorId = 0x0FAEC865;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }
    public static class  InputSwitch1242C047 extends InputSwitch {
        public static int constructorId = 0x1242C047;
        @Override
        public void serialize(TlStream stream) {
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
                result.deserialize(stream, exception);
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
            result.deserialize(stream, exception);
            return result;
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            ipv4 = stream.readInt32(exception);
            port = stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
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
        public void deserialize(TlStream stream, boolean exception) {
            // skips the constructor id
            stream.readInt32(exception);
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
        public void serialize(TlStream stream) {
            // The layout is constructor id, date, expires, dc_id, vector magic, count, then count
            // IpPort pairs. With 2 entries that is 6 + 2 * 2 = 10 int32 values.
            stream.writeInt32(constructorId);
            stream.writeInt32(date);
            stream.writeInt32(expires);
            stream.writeInt32(dc_id);
            // 481674261 is 0x1CB5C415, the vector magic that deserialize checks for, so output
            // from this method parses back through it.
            stream.writeInt32(481674261);
            int count = ip_port_list.size();
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                IpPort ip = ip_port_list.get(i);
                ip.serialize(stream);
            }
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return null;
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
        public void deserialize(TlStream stream, boolean exception) {
            // The whole body is one byte array, so there is no length check beyond what
            // readByteArray does.
            token = stream.readByteArray(exception);
        }
    }

    public static class MomentTokenRequest extends TlObject {
        public static int constructorId = 538679059;
        public int randomInt;
        @Override
        public void deserialize(TlStream stream, boolean exception) {
            stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(randomInt);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // Any response other than MomentToken is rejected. With exception false the result is
            // null and the stream is left where it was.
            if (MomentToken.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in MomentTokenReq", constructor));
                }
                return null;
            }
            MomentToken result = new MomentToken();
            result.deserialize(stream, exception);
            return result;
        }
    }

    public static class FilterRequest extends TlObject {
        public static int constructorId = 1672509525;
        public int type;
        public String filterStr = "";
        @Override
        public void serialize(TlStream stream) {
            // type precedes filterStr on the wire.
            stream.writeInt32(constructorId);
            stream.writeInt32(type);
            stream.writeString(filterStr);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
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
        public void deserialize(TlStream stream, boolean exception) {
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
        public void deserialize(TlStream stream, boolean exception) {
            stream.readInt32(exception);

        }

        @Override
        public void serialize(TlStream stream) {
            // peer must be set before serializing, since its serialize call is made
            // unconditionally and a null peer throws.
            stream.writeInt32(constructorId);
            peer.serialize(stream);
        }


        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // Only a GroupQrCodeInfo is accepted as the reply. With exception false any other id
            // yields null.
            if (GroupQrCodeInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in GroupQrCodeReq", constructor));
                }
                return null;
            }
            GroupQrCodeInfo result = new GroupQrCodeInfo();
            result.deserialize(stream, exception);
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
            result.deserialize(stream, exception);
            return result;
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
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
            result.deserialize(stream, exception);
            return result;
        }

        public String slogan;
        public String about;
        public String description;
        public String lang;
        public TLRPC.User user;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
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
            result.deserialize(stream, exception);
            return result;
        }
        public ArrayList<BotInfo> bots;
        public String name;
        public String lang;

        @Override
        public void deserialize(TlStream stream, boolean exception) {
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
        public void deserialize(TlStream stream, boolean exception) {
            stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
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
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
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
        public void serialize(TlStream stream) {
            // Only the constructor id and the language code string are sent.
            stream.writeInt32(constructorId);
            stream.writeString(langCode);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class BotInfoRequest extends TlObject {
        public static int constructorId = -688557434;
        public int botId;
        public String lang;

        @Override
        public void serialize(TlStream stream) {
            // botId is written before lang, and the reply is a bare BotInfo body.
            stream.writeInt32(constructorId);
            stream.writeInt32(botId);
            stream.writeString(lang);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // Same check and body read as BotInfo.parse, applied to the response id the caller
            // already consumed.
            if (constructor != BotInfo.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in BotInfoReq's response", constructor));
                }
                return null;
            }
            BotInfo result = new BotInfo();
            result.deserialize(stream, exception);
            return result;
        }
    }

    public static class GroupQrCodeResetRequest extends TlObject {
        public static int constructorId = 1664419316;
        public int style_id;
        public boolean isReset;
        public TLRPC.TlPeer peer;
        @Override
        public void serialize(TlStream stream) {
            // The order is peer, style_id, then isReset as a bool. peer must be non-null.
            stream.writeInt32(constructorId);
            peer.serialize(stream);
            stream.writeInt32(style_id);
            stream.writeBool(isReset);

        }
        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // The reset request is answered with the same GroupQrCodeInfo shape as the plain QR
            // code request.
            if (GroupQrCodeInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in GroupQrCodeReq", constructor));
                }
                return null;
            }
            GroupQrCodeInfo result = new GroupQrCodeInfo();
            result.deserialize(stream, exception);
            return result;
        }
    }

    public static class PeerConfigRequestOne extends TlObject {
        public static int constructorId = -2090051507;
        public TLRPC.TlPeer peer;
        public int id;
        public TLRPC.CaptchaAnswer config;

        @Override
        public void serialize(TlStream stream) {
            // peer and config are both serialized unconditionally, so both must be set. id goes
            // between them.
            stream.writeInt32(constructorId);
            peer.serialize(stream);
            stream.writeInt32(id);
            config.serialize(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {

            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class PeerConfigRequestTwo extends TlObject {
        public static int constructorId = 520105367;
        public TLRPC.TlPeer peer;
        public int id;


        public TLRPC.CaptchaAnswer config;

        @Override
        public void serialize(TlStream stream) {
            // Same layout as PeerConfigRequestOne: constructor id, peer, id, config. Only the
            // constructor id and the expected response type differ.
            stream.writeInt32(constructorId);
            peer.serialize(stream);
            stream.writeInt32(id);
            config.serialize(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, magic, exception);
        }

    }

    public static class PeerConfigRequestThree extends TlObject {
        public static int constructorId = -1309787426;
        public TLRPC.TlPeer peer;
        public int id;


        public TLRPC.CaptchaAnswer config;

        @Override
        public void serialize(TlStream stream) {
            // Same layout as PeerConfigRequestOne, and the reply is parsed as a CaptchaAnswer.
            stream.writeInt32(constructorId);
            peer.serialize(stream);
            stream.writeInt32(id);
            config.serialize(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, magic, exception);
        }
    }

    public static class PeerConfigRequestFour extends TlObject {
        public static int constructorId = -1567982489;
        public TLRPC.TlPeer peer;
        public int id;


        public TLRPC.CaptchaAnswer config;

        @Override
        public void serialize(TlStream stream) {
            // Same layout as PeerConfigRequestOne, and the reply is parsed as a CaptchaAnswer.
            stream.writeInt32(constructorId);
            peer.serialize(stream);
            stream.writeInt32(id);
            config.serialize(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int magic, boolean exception) {
            return TLRPC.CaptchaAnswer.parse(stream, magic, exception);
        }
    }

    public static class HeaderDataWrapper extends TlObject {
        public static int constructorId = -1167415544;
        public TLRPC.CaptchaAnswer data;
        public long header;


        @Override
        public void serialize(TlStream stream) {
            // header is written as a 64-bit value ahead of data. data must be set, because it is
            // serialized without a null check.
            stream.writeInt32(constructorId);
            stream.writeInt64(header);
            data.serialize(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int magic, boolean exception) {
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
        public void serialize(TlStream stream) {
            // r, g and b are each written as a full int32, in that order, after the constructor
            // id.
            stream.writeInt32(constructorId);
            stream.writeInt32(r);
            stream.writeInt32(g);
            stream.writeInt32(b);

        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ChatFullWrapper extends TlObject {
        public static int constructorId = 242836954;

        @Override
        public void serialize(TlStream stream) {
            // The request carries no fields, so only its constructor id is written.
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // The reply must carry ChatFullResult's constructor id. Otherwise parse throws or
            // returns null, depending on exception.
            return ChatFullResult.parse(stream, constructor, exception);
        }
    }

    public static class ChatFullResult extends TlObject {
        public static int constructorId = 656673126;

        /**
         * These fields are static, so every ChatFullResult shares them, and each deserialize
         * overwrites the values seen through all earlier instances.
         */
        public static int firstInt;
        public static int secondInt;
        public static int thirdInt;

        public static ChatFullResult parse(TlStream stream, int constructor, boolean exception) {
            if (constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_messages_chatFull", constructor));
                }
                return null;
            }
            ChatFullResult result = new ChatFullResult();
            result.deserialize(stream, exception);
            return result;
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // The three ints are read and written in the same order, so serialize reproduces what
            // was read.
            firstInt = stream.readInt32(exception);
            secondInt = stream.readInt32(exception);
            thirdInt = stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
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
        public void serialize(TlStream stream) {
            // The number is sent as a string, not an integer, after the constructor id.
            stream.writeInt32(constructorId);
            stream.writeString(unique_number);

        }
        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class EmptyFlagRequest2 extends TLRPC.RequestBase {
        public static int constructorId = 384540415;

        @Override
        public void serialize(TlStream stream) {
            // The request carries no fields, so only its constructor id is written.
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyActionRequest extends TLRPC.ActionBase {
        public static int constructorId = -320533066;

        @Override
        public void serialize(TlStream stream) {
            // The action carries no fields, so only its constructor id is written.
            stream.writeInt32(constructorId);
        }
    }

}
