package org.normebex.tgnet;

import android.text.TextUtils;
import java.util.ArrayList;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC.AccountResult;
import org.normebex.tgnet.TLRPC.AdEventResult;
import org.normebex.tgnet.TLRPC.CaptchaAnswer;
import org.normebex.tgnet.TLRPC.ChatVectorHeader;
import org.normebex.tgnet.TLRPC.ContactListType;
import org.normebex.tgnet.TLRPC.DescriptionType;
import org.normebex.tgnet.TLRPC.DocumentType;
import org.normebex.tgnet.TLRPC.StatusType;
import org.normebex.tgnet.TLRPC.UpdateBase;
import org.normebex.tgnet.TLRPC.User;

public class AuthTypes {

    public static class SourceRequest extends TlObject {
        public static int constructorId = 1378703997;

        public String source;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(source);
        }

        @Override
        public TlObject readResult(TlStream stream, int constructor, boolean exception) {
            return TLRPC.PageTypeFactory.parse(stream, constructor, exception);
        }
    }

    public static class PhoneOnlyRequest extends TlObject {
        public String phoneNumber;
        public static final int constructorId = 1166001586;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phoneNumber);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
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
        public void writeTo(TlStream stream) {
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
                captchaAnswer.writeTo(stream);
            }
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class PhoneRequest extends TlObject {
        public static final int constructorId = -167437;

        public String phoneNumber;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phoneNumber);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class PhoneCodeHashRequest extends TlObject {
        public static final int constructorId = 1032560812;
        public String phoneNumber;
        public String code;
        public String codeHash;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(phoneNumber);
            stream.writeString(code);
            stream.writeString(codeHash);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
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
        public void writeTo(TlStream stream) {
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
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // This is the vector marker that OrderList.readFrom checks for. The entry count
            // follows it, then each ContactEntry with its own constructor id.
            stream.writeInt32(481674261);
            int n = contacts.size();
            stream.writeInt32(n);
            for (int i = 0; i < n; i++) {
                contacts.get(i).writeTo(stream);
            }
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return ContactListType.parse(s, constructor, exception);
        }
    }

    public static class CaptchaInfoRequest extends TlObject {
        public static int constructorId = -1645131923;
        public int check_type;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(check_type);
        }

        @Override
        public CaptchaInfo readResult(TlStream s, int constructor, boolean exception) {
            return CaptchaInfo.parse(s, constructor, exception);
        }
    }

    public static class CaptchaCheckRequest extends TlObject {
        public static int constructorId = -1331795715;

        public int check_type;
        public String captcha_token;
        public CaptchaAnswer captcha_answer;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(check_type);
            stream.writeString(captcha_token);
            // No flag bit marks the answer, so the message simply ends after the token when
            // captcha_answer is null.
            if (captcha_answer != null) {
                captcha_answer.writeTo(stream);
            }
        }

        @Override
        public CaptchaInfo readResult(TlStream s, int constructor, boolean exception) {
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
            result.readFrom(s, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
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
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt64(hash);
            // The reader decides from bit 0 whether verify follows, so the caller must set bit 0
            // exactly when verify is given. With bit 0 set and verify null, this throws
            // NullPointerException.
            if ((flags & 1) != 0) {
                verify.writeTo(stream);
            }
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }

    public static abstract class InputVerify extends TlObject {

        public String phone_code;
        public String phone_code_hash;

        public String emailCode;
        public String emailCodeHahs;

        public byte[] password_hash;

        public String email;

        /**
         * Maps a constructor id to its subclass. An unknown id returns null without reading
         * anything when exception is false, and throws otherwise.
         */
        public static InputVerify parse(TlStream s, int constructor, boolean exception) {
            InputVerify result = null;
            switch (constructor) {
                case -1897908689:
                    result = new InputVerifyPassword();
                    break;
                case 700087277:
                    result = new InputVerifyEmailCode();
                    break;
                case -30737941:
                    result = new InputVerifyGoogle();
                    break;
            }

            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in PT_inputVerify", constructor));
            }

            if (result != null) {
                result.readFrom(s, exception);
            }
            return result;
        }
    }

    public static class EmptyRequest extends TlObject {
        public static final int constructorId = -635726696;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }

    public static class TokenRequest extends TlObject {
        public static final int constructorId = -396485536;

        public String token;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(token);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }


    public static class EmailOnlyRequest extends TlObject {
        public static final int constructorId = -457006290;

        public String email;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(email);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class EmailRequest extends TlObject {
        public static final int constructorId = 220180633;

        public String email;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(email);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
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
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bit 0 depends only on captcha_token being non-empty, and bits the caller set in flag
            // are kept.
            if (!TextUtils.isEmpty(captcha_token) && !TextUtils.isEmpty(captcha_token)) {
                flag |= 1;
            }
            stream.writeInt32(flag);

            stream.writeString(phoneNumber);
            // Same test as above, so the token and wrapped answer are present exactly when bit 0
            // was added.
            if (!TextUtils.isEmpty(captcha_token) && !TextUtils.isEmpty(captcha_token)) {
                stream.writeString(captcha_token);
                CaptchaAnswer captchaAnswer = new CaptchaAnswer();
                captchaAnswer.data = captcha_answer;
                captchaAnswer.writeTo(stream);
            }
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AuthCodeResult.parse(s, constructor, exception);
        }
    }

    public static class NameRequest extends TlObject {
        public static final int constructorId = -499197132;

        public String firstName;
        public String lastName;
        public String token;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(token);
            stream.writeString(firstName);
            stream.writeString(lastName);
        }

        @Override
        public AccountResult readResult(TlStream s, int constructor, boolean exception) {
            return AccountResult.parse(s, constructor, exception);
        }
    }

    public static class StatusVector extends ChatVectorHeader {
        public ArrayList<StatusType> statuses;// vector<StatusType>

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // The count comes straight after the constructor id that parse already consumed. With
            // exception false, an unknown entry constructor adds null to the list.
            statuses = new ArrayList<>();
            for (int i = 0, siz = stream.readInt32(exception); i < siz; i++) {
                StatusType match = StatusType.parse(stream, stream.readInt32(exception), exception);
                statuses.add(match);
            }
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // A null list is written as an empty vector. Unlike ContactList, no vector marker sits
            // between the constructor id and the count.
            int n = statuses == null ? 0 : statuses.size();
            stream.writeInt32(n);
            for (int i = 0; i < n; i++) {
                statuses.get(i).writeTo(stream);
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
                result.readFrom(s, exception);
            }
            return result;
        }
    }

    public static class StatusRequest extends TlObject {
        public static final int constructorId = 743322698;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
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
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(lang_code);
        }

        @Override
        public StatusVector readResult(TlStream s, int constructor, boolean exception) {
            return StatusVector.parse(s, constructor, exception);
        }
    }

    public static class IdStatus extends UpdateBase {
        public static final int constructorId = -470696419;

        public int id;


        @Override
        public void readFrom(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                status = StatusType.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt32(id);
            // Unlike StickerSetInfo, flags is not derived from status here. The caller must keep
            // bit 0 set exactly when status is non-null, or readFrom falls out of step with the
            // stream.
            if (status != null) {
                status.writeTo(stream);
            }
        }
    }

    public static class OrderList extends UpdateBase {
        public static final int constructorId = -2023725828;
        public ArrayList<Integer> order;// vector<int>

        @Override
        public void readFrom(TlStream stream, boolean exception) {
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
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class EmptyPayload extends UpdateBase {
        public static final int constructorId = -1290967916;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class StatusHolder extends UpdateBase {
        public static final int constructorId = 899270129;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                status = StatusType.parse(stream, stream.readInt32(exception), exception);
            }
        }

    }

    public static class StickerSetInfoShort extends StickerSetInfo {
        public static final int altConstructorId = -1993784003;

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // Same field order as StickerSetInfo.readFrom, but without the document and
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
        public void writeTo(TlStream stream) {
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
                onlineStatus.writeTo(stream);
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
        public void readFrom(TlStream stream, boolean exception) {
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
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // Each optional field present adds its bit, and bits already in flags are kept. For
            // example, onlineStatus and sticker_doc_desc set with no sticker_doc gives flags |= 1
            // | 4, so 5. The writes below must stay in readFrom's order: status, then doc, then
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
                onlineStatus.writeTo(stream);
            }
            if (sticker_doc != null) {
                sticker_doc.writeTo(stream);
            }
            if (sticker_doc_desc != null) {
                sticker_doc_desc.writeTo(stream);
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
        public void writeTo(TlStream stream) {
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
        public void writeTo(TlStream stream) {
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
                newSetting.writeTo(stream);
            } else {
                new PasswordSettings().writeTo(stream);
            }
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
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
        public void writeTo(TlStream stream) {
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
                newSetting.writeTo(stream);
            } else {
                new PasswordSettings().writeTo(stream);
            }
        }

        @Override
        public TlObject readResult(TlStream s, int constructor, boolean exception) {
            return AdEventResult.parse(s, constructor, exception);
        }
    }

    public static abstract class InputSmsType extends TlObject {
        /**
         * Same dispatch rule as InputVerify.parse: unknown ids read nothing and give null unless
         * exception is true.
         */
        public static InputSmsType parse(TlStream s, int constructor, boolean exception) {
            InputSmsType result = null;
            switch (constructor) {
                case 1923290508:
                    result = new InputSmsTypeFirst();
                    break;
                case 1948046307:
                    result = new InputSmsTypeSecond();
                    break;
            }

            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in InputSmsType", constructor));
            }

            if (result != null) {
                result.readFrom(s, exception);
            }
            return result;
        }
    }

    public static class EmptySmsType extends InputSmsType {
        public static int constructorId = 1371936097;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

}
