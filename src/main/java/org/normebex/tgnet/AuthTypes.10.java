package org.normebex.tgnet;
import android.annotation.SuppressLint;
import java.util.ArrayList;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.ui.GameWebView;

public class AuthTypes {

    /**
     * The wire layout is the constructor, flag, type, and then the nested CaptchaAnswer with its
     * own constructor prefix. readFrom reads the same fields in the same order but without the
     * leading constructor, which the caller has already read.
     */
    public static class RedPacketNotice extends TlObject {

        public static int CONSTRUCTOR_ID = 1502263312;

        public int flag;
        public int type;
        public TLRPC.CaptchaAnswer redpackt;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {
            flag = stream.readInt32(ignore);
            type = stream.readInt32(ignore);
            // CaptchaAnswer.parse dispatches on the int read just before it, so the nested
            // constructor must be read at exactly this position.
            redpackt = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(flag);
            stream.writeInt32(type);
            redpackt.writeTo(stream);
        }

        @Override
        public GetRedPacketUpdateV2 parseObject(TlStream stream, int constructor, boolean exception) {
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
        public void readFrom(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // getResult is rebuilt from data.data on every read and is never written; only data
            // travels on the wire. It has to follow the parse of data.
            this.getResult = org.normebex.ui.redpacket.jsondata.RedPacketInfo.GetRpmResult.parse(data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeTo(stream);
        }

        public static GetRedPacketUpdateV2 parse(TlStream stream, int constructor, boolean ignore) {

            // This returns null on an unknown constructor when ignore is false and throws
            // RuntimeException when it is true. The same flag is passed on to readFrom and to the
            // nested parses. The constructor int has already been consumed by the caller.
            if (constructor != CONSTRUCTOR_ID) {

                if (ignore) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updateGetRpm_v2", constructor));
                }

                return null;

            } else {

                GetRedPacketUpdateV2 result = new GetRedPacketUpdateV2();
                result.readFrom(stream, ignore);
                return result;
            }
        }
    }

    public static class GetRedPacketUpdate extends TLRPC.UpdateBase {

        public static int CONSTRUCTOR_ID = -1077193131;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.GetRpmResultJsonData getResult;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // As in GetRedPacketUpdateV2, getResult is derived from data.data and is not
            // serialized.
            this.getResult = org.normebex.ui.redpacket.jsondata.GetRpmResultJsonData.parse(data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeTo(stream);
        }

        public static GetRedPacketUpdate parse(TlStream stream, int constructor, boolean ignore) {

            if (constructor != CONSTRUCTOR_ID) {

                if (ignore) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updateGetRpm", constructor));
                }

                return null;

            } else {

                GetRedPacketUpdate result = new GetRedPacketUpdate();
                result.readFrom(stream, ignore);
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
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.peer.writeTo(stream);
            this.data.writeTo(stream);
            stream.writeInt64(this.random_id);
        }

        @Override
        public TLRPC.Updates parseObject(TlStream stream, int constructor, boolean exception) {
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
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.peer.writeTo(stream);
            this.data.writeTo(stream);
            stream.writeInt64(this.random_id);
        }

        @Override
        public TLRPC.Updates parseObject(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class SendRedPacketResultV2 extends TLRPC.UpdateBase {

        public static int CONSTRUCTOR_ID = -1845748043;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2 sendResult;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // sendResult is derived from data.data after data is parsed, and writeTo does not send
            // it.
            this.sendResult = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.parse(this.data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeTo(stream);
        }
    }

    public static class SendRedPacketResult extends TLRPC.UpdateBase {

        public static int CONSTRUCTOR_ID = 1898710832;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2 sendResult;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            this.sendResult = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.parse(this.data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            data.writeTo(stream);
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
        public void readFrom(TlStream stream, boolean ignore) {

            // The wire order is flags and then type, the reverse of the field declarations.
            // writeTo keeps this same order.
            this.flags = stream.readInt32(ignore);
            this.type = stream.readInt32(ignore);
            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            // msgId is a plain 32-bit int sitting between peer and data.
            this.msgId = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.peer.writeTo(stream);
            stream.writeInt32(this.msgId);
            this.data.writeTo(stream);
        }

        @Override
        public TLRPC.Updates parseObject(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class RedPacketActionRef extends TlObject {

        public static int CONSTRUCTOR_ID = 862653744;

        public TLRPC.TlPeer peer;
        public int msgId;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            this.msgId = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.peer.writeTo(stream);
            stream.writeInt32(this.msgId);
            this.data.writeTo(stream);
        }

        @Override
        public TLRPC.Updates parseObject(TlStream stream, int constructor, boolean exception) {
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
        public void readFrom(TlStream stream, boolean ignore) {

            // As in RedPacketActionMessage, flags is read before type even though type is declared
            // first.
            this.flags = stream.readInt32(ignore);
            this.type = stream.readInt32(ignore);
            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            this.id = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.peer.writeTo(stream);
            stream.writeInt32(this.id);
            this.data.writeTo(stream);
        }

        @Override
        public TlObject parseObject(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    public static class RedPacketUpdateRef extends TlObject {

        public static int CONSTRUCTOR_ID = 1691579544;

        public TLRPC.TlPeer peer;
        public int id;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(ignore), ignore);
            this.id = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.peer.writeTo(stream);
            stream.writeInt32(this.id);
            this.data.writeTo(stream);
        }

        @Override
        public TlObject parseObject(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }

    }

    public static class RedPacketQueryResponse extends TlObject {

        public static int CONSTRUCTOR_ID = -1230670990;

        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.RpmInfoJsonData queryResult;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // queryResult is derived from data.data and is not serialized.
            this.queryResult = org.normebex.ui.redpacket.jsondata.RpmInfoJsonData.parse(this.data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeTo(stream);
        }

        @Override
        public TLRPC.Updates parseObject(TlStream stream, int constructor, boolean exception) {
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
        public void readFrom(TlStream stream, boolean ignore) {

            this.flags = stream.readInt32(ignore);
            this.type = stream.readInt32(ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
            // queryResult is decoded from data.data after flags and type. Neither of those ints
            // makes any field optional here.
            this.queryResult = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData.parse(this.data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            stream.writeInt32(this.type);
            this.data.writeTo(stream);
        }

        @Override
        public TLRPC.Updates parseObject(TlStream stream, int constructor, boolean exception) {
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
        public void readFrom(TlStream stream, boolean ignore) {

            this.receiver = TLRPC.Customer.parse(stream, stream.readInt32(ignore), ignore);

            this.sender = TLRPC.Customer.parse(stream, stream.readInt32(ignore), ignore);
            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);

            this.receiveData = org.normebex.ui.redpacket.jsondata.RpmInfoJsonData.parse(data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            this.receiver.writeTo(stream);
            this.sender.writeTo(stream);
            this.data.writeTo(stream);
        }
    }

    public static class ReceiveRedPacketV2 extends TLRPC.GeoBase {

        public static int CONSTRUCTOR_ID = 219540203;

        public int flags;
        public int type;
        public TLRPC.Customer receiver;
        public TLRPC.Customer sender;
        public TLRPC.CaptchaAnswer data;
        public org.normebex.ui.redpacket.jsondata.RpmInfoJsonData receiveData;
        public org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.RpmInfoJsonData receiveData_v2;

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            // Bit 0 of flags controls two things: whether type is on the wire right after flags,
            // and which parser decodes data.data. For example, flags = 1 reads type and fills only
            // receiveData_v2, while flags = 0 leaves type at 0 and fills only receiveData. writeTo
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
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            if ((this.flags & (1 << 0)) != 0) {
                stream.writeInt32(this.type);
            }
            this.receiver.writeTo(stream);
            this.sender.writeTo(stream);
            this.data.writeTo(stream);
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
                result.readFrom(stream, ignore);
                return result;
            }
        }

        @Override
        public void readFrom(TlStream stream, boolean ignore) {

            this.data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(ignore), ignore);
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            this.data.writeTo(stream);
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
            // Each mark method sets the boolean and its flag bit together. writeTo sends only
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
        public void readFrom(TlStream stream, boolean ignore) {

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
            // does not change what writeTo sends.
            this.rpmData = org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2.parse(this.data.data);
        }

        @Override
        public void writeTo(TlStream stream) {

            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            this.data.writeTo(stream);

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
         * readFrom and writeTo all use this one, so code holding the object as FanContentBase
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
        public void readFrom(TlStream stream, boolean ignore) {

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
        public void writeTo(TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.flags);
            this.data.writeTo(stream);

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
        public void readFrom(TlStream stream, boolean ignore) {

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
                        // A null peer ends readFrom at once. peers keeps the items read so far,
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
                // readFrom still returns normally with the wire fields filled. shareGameData stays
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
                            // GameShare.flagValue. For example, version 3 against a flagValue of 2
                            // disables it. When bit 1 is clear, version stays 0 for this
                            // comparison.
                            this.shareGameData.setEnabled(this.version <= GameShare.flagValue ? true : false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void writeTo(TlStream stream) {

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
                    stream.writeInt32(count);
                    for (int a = 0; a < count; a++) {
                        this.peers.get(a).writeTo(stream);
                    }
                }
            }

            if ((this.flags & (1 << 3)) != 0) {
                this.background.writeTo(stream);
            }

            if ((this.flags & (1 << 4)) != 0) {
                stream.writeString(this.title);
            }

            this.game.writeTo(stream);
        }
    }


}
