package org.normebex.tgnet;
import java.util.ArrayList;

/**
 * Groups request and response objects, each tagged on the wire with its own 32-bit constructor id,
 * which must match what the peer expects.
 */
public class AuthTypes {
    /**
     * Holds the shared fields for input targets; the subclass shown writes none of them.
     */
    public static abstract class AbstractInputTarget extends TlObject {

        public String phone = "";
        public TLRPC.InputUser inputUser;
        public TLRPC.TlPeer inputPeer;
        public String username = "";
        public String qr = "";
        public String link = "";
        public String email = "";
    }

    public static class StubObject extends TlObject {
        public static int constructorId = -484434185;

        @Override
        public void writeFields(TlStream s) {
            s.writeInt32(constructorId);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return TLRPC.SentCodeSms.parse(s, id, exception);
        }
    }

    public static class DataWrapper extends TLRPC.FanContentBase {
        public static int constructorId = -347853536;

        public TLRPC.CaptchaAnswer data;


        @Override
        public void readFields(TlStream s, boolean exception) {
            // The inner object's constructor id comes straight after this wrapper's id, and it
            // picks which CaptchaAnswer subtype is read.
            int magic = s.readInt32(exception);

            data = TLRPC.CaptchaAnswer.parse(s, magic, exception);
        }

        @Override
        public void writeFields(TlStream s) {
            // Writes the wrapper id, then hands off to data, so data must be set before
            // serialising.
            s.writeInt32(constructorId);

            data.writeFields(s);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
        public void readFields(TlStream s, boolean exception) {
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
        public void writeFields(TlStream s) {
            s.writeInt32(constructorId);
            s.writeInt32(flags);
            payment.writeFields(s);
            s.writeInt64(access_hash);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return TLRPC.FanContentBase.parse(s, id, exception);
        }

    }

    public static class PaymentDataWrapper extends TLRPC.HeadedResult {
        public static int constructorId = -1711556594;

        @Override
        public void readFields(TlStream s, boolean exception) {
            // Reads CaptchaAnswer into data after its own leading id, in the same layout as
            // DataWrapper.
            int magic = s.readInt32(exception);

            data = TLRPC.CaptchaAnswer.parse(s, magic, exception);
        }

        @Override
        public void writeFields(TlStream s) {
            s.writeInt32(constructorId);

            data.writeFields(s);
        }

        @Override
        public TLRPC.HeadedResult parseSubtype(TlStream s, int id, boolean exception) {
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            channel.writeFields(stream);
            stream.writeBool(quiet);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return TLRPC.Updates.parse(s, id, exception);
        }
    }

    public static class NearbyEmpty extends TLRPC.UpdateBase {
        public static int constructorId = 1374196342;

    }

    public static class ContactShareEmpty extends AbstractInputTarget {
        public static int constructorId = -2384765;

        @Override
        public void writeFields(TlStream s) {
            s.writeInt32(constructorId);
        }
    }

    public static class PeersLocated extends TLRPC.UpdateBase {
        public static int constructorId = -1263546448;


        public java.util.ArrayList<PeerLocated> peers = new java.util.ArrayList<>();

        public static PeersLocated parse(TlStream s, int constructor, boolean exception) {
            PeersLocated result = null;
            if (constructor != PeerLocated.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_peerLocated", constructor));
                }
            } else {
                PeersLocated object = new PeersLocated();
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * A vector is its header id, an int32 count, then count elements, each led by its own id.
         * If the header id does not match, nothing more is read and peers stays empty.
         */
        @Override
        public void readFields(TlStream s, boolean exception) {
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
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        @Override
        public void readFields(TlStream s, boolean exception) {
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputGeoPoint.writeFields(stream);
        }

        /**
         * The reply is parsed as Updates.
         */
        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(dialog_id);
            stream.writeInt32(uid);
            stream.writeInt32(from_id);

        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return NearMsgInfo.parse(s, id, exception);
        }
    }


    public static class ContactApplyRequest extends TlObject {
        public static int constructorId = -1784043241;


        public ContactShareEmpty contactApplyFrom;
        public TLRPC.InputUserSelf inputUser;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            contactApplyFrom.writeFields(stream);
            inputUser.writeFields(stream);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return TLRPC.User.parse(s, id, exception);
        }
    }


    public static class SexSettingRequest extends TlObject {
        public static int constructorId = -1853358404;

        public int user_id;
        public int sex;


        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
            stream.writeInt32(sex);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * Both names come before the photo, and the photo is led by its own id.
         */
        @Override
        public void readFields(TlStream s, boolean exception)  {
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeInt32(uid);
        }

        /**
         * The reply to this request is one UnreadNumInfo.
         */
        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(uid);
            stream.writeString(dialog_id);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
        public void writeFields(TlStream stream) {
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
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * Fields are read in wire order, and all three strings come after the int32 ids.
         */
        @Override
        public void readFields(TlStream s, boolean exception)  {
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
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * Uses the same vector layout as PeersLocated, so a mismatched header leaves dialog_list
         * empty.
         */
        @Override
        public void readFields(TlStream s, boolean exception)  {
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
        public void writeFields(TlStream stream) {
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
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return DialogList.parse(s, id, exception);
        }
    }


    public static class UserDialogRequest extends TlObject {
        public static int constructorId = -108689554;


        public int user_id;
        public int from_id;
        public String dialog_id;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
            stream.writeInt32(from_id);
            stream.writeString(dialog_id);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }

    public static class UserIdRequest2 extends TlObject {
        public static int constructorId = -1545977146;


        public int user_id;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * The doubles and strings sit between the int32 fields, so the read order must match the
         * peer exactly.
         */
        @Override
        public void readFields(TlStream s, boolean exception)  {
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
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * There are three nested objects, each led by its own constructor id, read in the order
         * userFull, msg_info, data.
         */
        @Override
        public void readFields(TlStream s, boolean exception)  {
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
                result.readFields(s, exception);
            }
            return result;
        }

        /**
         * There is no offest field in this layout, so offest stays 0 for plain lists.
         */
        @Override
        public void readFields(TlStream s, boolean exception) {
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
        public void readFields(TlStream s, boolean exception) {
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeInt32(user_id);
            stream.writeInt32(offest);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
        public void writeFields(TlStream stream) {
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
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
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
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * The layout is flag then err. Both are always read, whatever flag holds.
         */
        @Override
        public void readFields(TlStream s, boolean exception) {
            flag = s.readInt32(exception);
            err = s.readString(exception);
        }
    }

    public static class NearUserRequest extends TlObject {
        public static int constructorId = -873934384;



        public int user_id;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(user_id);
        }

        @Override
        public TlObject parseSubtype(TlStream s, int id, boolean exception) {
            return NearResponse.parse(s, id, exception);
        }
    }

    public static class NearExpansion extends TlObject {
        public static int constructorId = -402175265;

        public double distance;
        public boolean mom_visible;

        public static NearExpansion parse(TlStream s, int constructor, boolean exception) {
            NearExpansion result = null;
            if (constructor != NearExpansion.constructorId) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearExpansion", constructor));
                }
            } else {
                NearExpansion object = new NearExpansion();
                object.readFields(s, exception);
                result = object;
            }
            return result;
        }

        /**
         * Reads a double then a bool, with no constructor id in between.
         */
        @Override
        public void readFields(TlStream s, boolean exception)  {
            distance = s.readDouble(exception);
            mom_visible = s.readBool(exception);
        }
    }

}
