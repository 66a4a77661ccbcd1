package org.normebex.tgnet;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

import org.normebex.messenger.UserDetailInfo;
import org.normebex.messenger.UserNameInfo;

//
// Nested TL message types for user details, contact apply requests and update wrappers.
//
public class AuthTypes {
    public static class RedPacketHolder extends TlObject {
        public static int constructorId = -2065068786;
        public TLRPC.CaptchaAnswer redpacket;

        @Override
        public void readFields(TlStream stream, boolean exception) {
            // The nested object is preceded by its own constructor id, which parse uses to choose
            // the subtype.
            int arg0 = stream.readInt32(exception);
            redpacket = TLRPC.CaptchaAnswer.parse(stream, arg0, exception);
        }

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            // The outer id is written first, then the nested object serializes itself.
            redpacket.writeFields(stream);
        }

        @Override
        public GetRedPacketUpdate readSubtype(TlStream stream, int caseId, boolean exception) {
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
        public static UserFull read(TlStream stream, int magic, boolean exception, boolean ignoreUserPhoto) {
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_userFull", magic));
                }
                return null;
            } else {
                UserFull result = new UserFull();
                result.readFields(stream, exception, ignoreUserPhoto);
                return result;
            }
        }

        public void readFields(TlStream stream, boolean exception, boolean ignoreUserPhoto) {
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
        public void writeFields(TlStream stream) {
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

            this.data.writeFields(stream);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.User.parse(stream, caseId, exception);
        }
    }

    public static class GetFullUser extends TlObject {
        public static int constructorId = -1433029121;
        public TLRPC.InputUser id;
        public boolean updateUserPhoto;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            id.writeFields(stream);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            // ignoreUserPhoto is the inverse of updateUserPhoto, so the photo is parsed only when
            // the caller asked for it.
            return UserFull.read(stream, caseId, exception, !updateUserPhoto);
        }
    }

    /**
     * Constructor-only type: the id is the entire wire form. The same holds for EmptyTypeB through
     * EmptyTypeD.
     */
    public static class EmptyTypeA extends TLRPC.EmptyTypeBase {
        public static int constructorId = 304153467;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyTypeB extends TLRPC.EmptyTypeBaseAlt {
        public static int constructorId = -118097754;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyTypeC extends TLRPC.EmptyTypeBase {
        public static int constructorId = -2104959054;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyTypeD extends TLRPC.EmptyTypeBaseAlt {
        public static int constructorId = -1231625620;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class UpdateContactApply extends TLRPC.UpdateBase {
        public static int constructorId = -1178522968;
        public ContactApply contactApply;

        @Override
        public void readFields(TlStream stream, boolean exception) {
            int applyConstructor = stream.readInt32(exception);
            // A null result means an unrecognised apply constructor.
            contactApply = ContactApply.read(stream, applyConstructor, exception);
        }

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            contactApply.writeFields(stream);
        }
    }

    public static class ContactApplyWithSource extends ContactApply {
        public static int constructorId = -49379126;

        /**
         * Field order here must match writeFields exactly: apply_id, from_id, date, source,
         * source_name.
         */
        @Override
        public void readFields(TlStream stream, boolean exception) {
            apply_id = stream.readInt32(exception);
            from_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
            source = stream.readInt32(exception);
            source_name = stream.readString(exception);
        }

        @Override
        public void writeFields(TlStream stream) {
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
        public void readFields(TlStream stream, boolean exception) {
            apply_id = stream.readInt32(exception);
            from_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
        }

        @Override
        public void writeFields(TlStream stream) {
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
        public void writeFields(TlStream stream) {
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
        public static ContactApply read(TlStream stream, int magic, boolean exception) {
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
                apply.readFields(stream, exception);
            }

            return apply;
        }
    }

    public static class UpdateContactApplyCount extends TLRPC.UpdateBase {
        public static int constructorId = 260367195;
        public int max_apply_id;
        public int unread_count;

        @Override
        public void readFields(TlStream stream, boolean exception) {
            max_apply_id = stream.readInt32(exception);
            unread_count = stream.readInt32(exception);
        }

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(max_apply_id);
            stream.writeInt32(unread_count);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.UpdateBase.parse(stream, caseId, exception);
        }
    }

    public static class UpdatesStateContactsApply extends TLRPC.UpdateState {
        public static int constructorId = 393631888;
        public int apply_id;

        public static UpdatesStateContactsApply read(TlStream stream, int magic, boolean exception) {
            // A mismatched magic throws when exception is true; otherwise null is returned and
            // nothing more is read.
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updates_stateContactsApply", magic));
                }
                return null;
            }
            UpdatesStateContactsApply result = new UpdatesStateContactsApply();
            result.readFields(stream, exception);
            return result;
        }

        @Override
        public void readFields(TlStream stream, boolean exception) {
            // date and unread_count are inherited from UpdateState. The order apply_id, date,
            // unread_count must mirror writeFields.
            this.apply_id = stream.readInt32(exception);
            this.date = stream.readInt32(exception);
            this.unread_count = stream.readInt32(exception);
        }

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(this.apply_id);
            stream.writeInt32(this.date);
            stream.writeInt32(this.unread_count);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int magic, boolean exception) {
            if (constructorId != magic) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_updates_stateContactsApply", magic));
                }
                return null;
            }
            TLRPC.UpdateState state = new TLRPC.UpdateState();
            state.readFields(stream, exception);
            return state;
        }
    }

    public static class FlaggedIdRequest extends TlObject {
        public static int constructorId = 1013812892;
        public int flags;
        public TLRPC.InputUser id;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            // flags is written as given; no bits are derived from other fields here.
            stream.writeInt32(flags);
            id.writeFields(stream);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class ContactIdUpdate extends TLRPC.GeoBase {
        public static int constructorId = -983973192;
        public int contact_id;

        @Override
        public void readFields(TlStream stream, boolean exception) {
            contact_id = stream.readInt32(exception);
        }

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(contact_id);
        }
    }

    public static class BlockUserRequest extends AbstractInputTarget {
        public static int constructorId = -1831174591;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeFields(stream);
        }
    }

    public static class UnblockUserRequest extends AbstractInputTarget {
        public static int constructorId = 1846556571;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeFields(stream);
        }
    }

    /**
     * Writes the peer before the user. PeerUserPairRequest uses the same layout under a different
     * constructor id.
     */
    public static class PeerUserRequest extends AbstractInputTarget {
        public static int constructorId = 1879830772;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputPeer.writeFields(stream);
            inputUser.writeFields(stream);
        }
    }

    /**
     * Only the constructor id is sent; no target fields are written.
     */
    public static class EmptyRequest2 extends AbstractInputTarget {
        public static int constructorId = -1550263337;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class PeerUserPairRequest extends AbstractInputTarget {
        public static int constructorId = 1706461167;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputPeer.writeFields(stream);
            inputUser.writeFields(stream);
        }
    }

    public static class UserRequestI extends AbstractInputTarget {
        public static int constructorId = 189166630;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeFields(stream);
        }
    }

    public static class UserRequestF extends AbstractInputTarget {
        public static int constructorId = 275747456;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeFields(stream);
        }
    }

    public static class UserRequestG extends AbstractInputTarget {
        public static int constructorId = -1604011804;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeFields(stream);
        }
    }

    public static class UserRequestC extends AbstractInputTarget {
        public static int constructorId = 655262060;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeFields(stream);
        }
    }

    public static class UserRequestZ extends AbstractInputTarget {
        public static int constructorId = 1554328540;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            inputUser.writeFields(stream);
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(source);
            contactApplyFrom.writeFields(stream);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class ContactApplyAck extends TlObject {
        public static int constructorId = 272752414;
        public int apply_id;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(apply_id);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.User.parse(stream, caseId, exception);
        }
    }

    public static class PhoneLookupRequest extends TlObject {
        public static int constructorId = -498524754;
        public String phone;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phone);
        }

        /**
         * A result whose constructor is not the vector header yields null. Otherwise count user
         * entries follow, each with its own constructor id.
         */
        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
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
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(max_apply_id);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class UpdateShortDate extends Updates {
        public static int constructorId = 1272038938;

        @Override
        public void readFields(TlStream stream, boolean exception) {
            this.date = stream.readInt32(exception);
        }
    }

    public static class UpdatesCombined extends Updates {
        public static int constructorId = 975517135;
        public TLRPC.ChatVectorHeader other_updates;
        public UpdatesStateContactsApply state;
        public TLRPC.ChatVectorHeader users;

        @Override
        public void readFields(TlStream stream, boolean exception) {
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
            state = UpdatesStateContactsApply.read(stream, magic, exception);
        }
    }

    public static class Updates extends TLRPC.Updates {
        /**
         * Unknown magics return null without throwing, whatever the exception flag says.
         * readSubtype below uses the same dispatch.
         */
        public static Updates read(TlStream stream, int magic, boolean exception) {
            Updates result;
            if (UpdatesCombined.constructorId == magic) {
                result = new UpdatesCombined();
            } else if (UpdateShortDate.constructorId == magic) {
                result = new UpdateShortDate();
            } else {
                result = null;
            }

            if (result != null) {
                result.readFields(stream, exception);
            }

            return result;
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            TlObject result = null;
            if (UpdatesCombined.constructorId == caseId) {
                result = new UpdatesCombined();
            } else if (UpdateShortDate.constructorId == caseId) {
                result = new UpdateShortDate();
            }

            if (result != null) {
                result.readFields(stream, exception);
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
        public void writeFields(TlStream stream) {
            // Wire order is apply_id, total_limit, date, which differs from the declaration order.
            // Readers on the other end depend on this sequence.
            stream.writeInt32(constructorId);
            stream.writeInt32(apply_id);
            stream.writeInt32(total_limit);
            stream.writeInt32(date);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return Updates.read(stream, caseId, exception);
        }
    }

    public static class UpdateNotifySettings extends TLRPC.UpdateBase {
        public static int constructorId = 104679483;
        public TLRPC.Customer peer;

        /**
         * Read-only: there is no writeFields override, and flags is the inherited field.
         */
        @Override
        public void readFields(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            int peerConstructor = stream.readInt32(exception);
            peer = TLRPC.Customer.parse(stream, peerConstructor, exception);
        }
    }

    public static class PeerRequest extends TlObject {
        public static int constructorId = 186902711;
        public TLRPC.TlPeer peer;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeFields(stream);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class FlagsRequest extends TlObject {
        public static int constructorId = 2029057289;
        public int flags;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.FlagsResult.parse(stream, caseId, exception);
        }
    }

    public static class PeerCollectionRequest extends TlObject {
        public static int constructorId = -455488398;
        public TLRPC.AdEventResult collection;
        public TLRPC.TlPeer peer;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.writeFields(stream);
            collection.writeFields(stream);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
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
         * The password hash and settings default to non-null values because writeFields serializes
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
        public void readFields(TlStream stream, boolean exception) {
        }

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
            // Only bit 4 is recomputed on each write, from forEmail; all other bits pass through
            // unchanged. Example: flags 1 becomes 5 when forEmail is true, and 5 becomes 1 when it
            // is false.
            flags = forEmail ? (flags | 4) : (flags & (~4));
            stream.writeInt32(flags);
            stream.writeString(phone_code_hash);
            stream.writeString(phone_code);
            stream.writeByteArray(current_password_hash);
            new_settings.writeFields(stream);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, caseId, exception);
        }
    }

    public static class EmptyRequestX extends TlObject {
        public static int constructorId = 435185926;

        @Override
        public void writeFields(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readSubtype(TlStream stream, int caseId, boolean exception) {
            return TLRPC.SentCodeSms.parse(stream, caseId, exception);
        }
    }
}
