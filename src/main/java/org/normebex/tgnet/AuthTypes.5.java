package org.normebex.tgnet;

import android.text.TextUtils;
import java.util.ArrayList;
import org.normebex.tgnet.TlTypes.AccountResult;
import org.normebex.tgnet.TlTypes.AccountSettings;
import org.normebex.tgnet.TlTypes.AdEventResult;
import org.normebex.tgnet.TlTypes.CaptchaAnswer;
import org.normebex.tgnet.TlTypes.ChannelParticipant;
import org.normebex.tgnet.TlTypes.ChatVectorHeader;
import org.normebex.tgnet.TlTypes.Customer;
import org.normebex.tgnet.TlTypes.DeleteHistoryFactory;
import org.normebex.tgnet.TlTypes.PageTypeFactory;
import org.normebex.tgnet.TlTypes.ParticipantsBase;
import org.normebex.tgnet.TlTypes.TlPeer;
import org.normebex.tgnet.TlTypes.UpdateBase;
import org.normebex.tgnet.TlTypes.Updates;

public class AuthTypes {

    public static class SignUpRequest extends TlObject {
        public static int constructorId = 453408309;

        public String first_name;
        public String last_name;
        public String phone_number;
        public String captcha;
        public String captcha_hash;

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }

        @Override
        public void serialize(TlStream stream) {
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
         * The empty-string names and the fresh AccountSettings give serialize a value for these
         * fields when a caller sets only the email ones.
         */
        public String first_name = "";
        public String last_name = "";
        public AccountSettings new_settings = new AccountSettings();

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }

        @Override
        public void serialize(TlStream stream) {
            // The name and settings fields follow the three email strings on the wire, with
            // new_settings written last.
            stream.writeInt32(constructorId);
            stream.writeString(email);
            stream.writeString(email_code_hash);
            stream.writeString(email_code);
            stream.writeString(first_name);
            stream.writeString(last_name);
            new_settings.serialize(stream);
        }
    }

    public static class SendCodeRequest extends TlObject {
        public static int constructorId = -1126886014;

        public String phone_number;
        public String captcha;
        public String captcha_hash;

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }

        @Override
        public void serialize(TlStream stream) {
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
        public void readFrom(TlStream stream, boolean exception) {
            this.flags = stream.readInt32(exception);
            this.just_clear_message = (this.flags & 1) != 0;
            // available_min_id is read right after flags and before the optional lists, the same
            // position serialize writes it in.
            this.available_min_id = stream.readInt32(exception);
            int ptsMagic;
            int count;
            TlObject object;

            // Bit 2 marks the include list and bit 4 the exclude list. Each list is a vector
            // header value, a count, then that many peers. Both come before pts, matching the
            // order serialize writes.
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
        public void serialize(TlStream stream) {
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
                    this.include_peers.get(a).serialize(stream);
                }
            }

            if ((this.flags & 4) != 0) {
                stream.writeInt32(481674261);

                int count = this.exclude_peers.size();
                stream.writeInt32(count);

                for (int a = 0; a < count; ++a) {
                    this.exclude_peers.get(a).serialize(stream);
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
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
            return DeleteHistoryFactory.parse(stream, constructor, exception);
        }

        @Override
        public void serialize(TlStream stream) {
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
                    this.include_peers.get(a).serialize(stream);
                }
            }

            if ((this.flags & 4) != 0) {
                stream.writeInt32(481674261);

                int count = this.exclude_peers.size();
                stream.writeInt32(count);

                for (int a = 0; a < count; a++) {
                    this.exclude_peers.get(a).serialize(stream);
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
        public void readFrom(TlStream stream, boolean exception) {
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
        public void serialize(TlStream stream) {
            // This is the same value as constructorId.
            stream.writeInt32(-937030003);
            // This type uses ChatVectorHeader.constructorId as its vector header, and readFrom
            // checks for that same value.
            stream.writeInt32(ChatVectorHeader.constructorId);

            int count = this.peers.size();
            stream.writeInt32(count);

            for (int a = 0; a < count; a++) {
                this.peers.get(a).serialize(stream);
            }
        }
    }

    public static class ChatParticipants extends ParticipantsBase {
        public static final int constructorId = -1861264507;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // The base fields are read first and the participant vector after, the same order
            // serialize writes them in. Changing the order on one side only would misalign the
            // stream.
            super.readFrom(stream, exception);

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
        public void serialize(TlStream stream) {
            super.serialize(stream);
            stream.writeInt32(481674261);

            int count = this.participants.size();
            stream.writeInt32(count);

            for (int a = 0; a < count; a++) {
                this.participants.get(a).serialize(stream);
            }
        }
    }

    public static class ChannelKeyState extends TlObject {
        public static final int constructorId = 1303705072;
        public String key;
        public int lastChannelId;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            this.key = stream.readString(exception);
            this.lastChannelId = stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            // This is the same value as constructorId.
            stream.writeInt32(1303705072);
            stream.writeString(this.key);
            stream.writeInt32(this.lastChannelId);
        }

        @Override
        public Updates parseOther(TlStream stream, int constructor, boolean exception) {
            return Updates.parse(stream, constructor, exception);
        }
    }

    public static class AuthorizationsNumRequest extends TlObject {
        public static int constructorId = 365360673;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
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
            result.readFrom(stream, exception);
            return result;
        }

        public int number;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            number = stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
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
                result.readFrom(stream, exception);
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
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }

    }

    public static class FraudAlertFull extends FraudAlert {
        public static final int constructorId = -875232855;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            this.flag = stream.readInt32(exception);
            this.peer = Customer.parse(stream, stream.readInt32(exception), exception);
            this.id = stream.readInt32(exception);
            this.type = stream.readInt32(exception);
            this.message = stream.readString(exception);
            // closed comes from bit 1 of flag. All bits stay in flag as read.
            closed = (this.flag & 1) != 0;
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            this.flag |= 1;
            stream.writeInt32(this.flag);
            this.peer.serialize(stream);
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
        public void readFrom(TlStream stream, boolean exception) {
            this.peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
            this.type = stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            this.peer.serialize(stream);
            stream.writeInt32(this.type);
        }

        /**
         * The reply to this request is parsed as a FraudAlert, in either the empty or the full
         * form.
         */
        @Override
        public FraudAlert parseOther(TlStream stream, int constructor, boolean exception) {
            return FraudAlert.parse(stream, constructor, exception);
        }
    }

    public static class PeerNotification extends TlObject {
        public static final int constructorId = -1542444282;
        public TlPeer peer;
        public int id;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            this.peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
            this.id = stream.readInt32(exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            this.peer.serialize(stream);
            stream.writeInt32(this.id);
        }

        /**
         * The reply is parsed as a FraudAlert, as for PeerTypeNotification.
         */
        @Override
        public FraudAlert parseOther(TlStream stream, int constructor, boolean exception) {
            return FraudAlert.parse(stream, constructor, exception);
        }
    }

    public static class AlertUpdateFirst extends AlertUpdateBase {
        public static final int constructorId = -1773362749;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            this.alert = FraudAlert.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            this.alert.serialize(stream);
        }
    }

    public static class AlertUpdateSecond extends AlertUpdateBase {
        public static final int constructorId = -842269310;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            this.alert = FraudAlert.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            this.alert.serialize(stream);
        }
    }

    /**
     * This reply holds two byte arrays read in order: currentSalt, then newSalt. The empty
     * defaults keep both fields non-null before readFrom runs.
     */
    public static class PasswordSalts extends TlObject {
        public static final int constructorId = 1466444886;
        public byte[] currentSalt = new byte[0];
        public byte[] newSalt = new byte[0];

        @Override
        public void readFrom(TlStream stream, boolean exception) {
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
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(this.flags);
            stream.writeString(this.account);
            stream.writeInt32(this.type);
        }

        @Override
        public PasswordSalts parseOther(TlStream stream, int constructor, boolean exception) {
            PasswordSalts result = null;
            // Only the PasswordSalts constructor is accepted. Any other yields null and leaves the
            // stream unread.
            if (constructor == PasswordSalts.constructorId) {
                result = new PasswordSalts();
            }
            if (result != null) {
                result.readFrom(stream, exception);
            }
            return result;
        }
    }

    public static class PasswordSettings extends TlObject {
        public static final int constructorId = 2030470891;
        /**
         * The empty defaults mean serialize has three arrays to write even when a caller sets only
         * some of them. The order is new salt, new hash, then old hash.
         */
        public byte[] newSalt = new byte[0];
        public byte[] newPasswordHash = new byte[0];
        public byte[] oldPasswordHash = new byte[0];

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeByteArray(newSalt);
            stream.writeByteArray(newPasswordHash);
            stream.writeByteArray(oldPasswordHash);
        }
    }

    public static class PasswordUpdateRequest extends TlObject {
        public static final int constructorId = 449354089;

        /**
         * serialize writes this object directly after the constructor, so it must be set before
         * sending.
         */
        public PasswordSettings newSetting;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            this.newSetting.serialize(stream);
        }

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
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
                result.readFrom(stream, exception);
            }
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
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
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {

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
        public void serialize(TlStream stream) {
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
                this.captcha_answer.serialize(stream);
            }
        }

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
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
        public void serialize(TlStream stream) {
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
                newSetting.serialize(stream);
            }
        }

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
            return AdEventResult.parse(stream, constructor, exception);
        }
    }


    public static class SourceRequest extends TlObject {

        public static int constructorId = 1378703997;

        public String source;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(source);
        }

        @Override
        public TlObject parseOther(TlStream stream, int constructor, boolean exception) {
            return PageTypeFactory.parse(stream, constructor, exception);
        }
    }

    public static class TokenRequest3 extends TlObject {

        public static final int constructorId = -90317575;

        public String token;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(this.token);
        }

        @Override
        public AccountResult parseOther(TlStream stream, int constructor, boolean exception) {
            return AccountResult.parse(stream, constructor, exception);
        }
    }

}
