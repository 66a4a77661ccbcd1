package org.normebex.tgnet;
import java.util.ArrayList;
import java.util.List;

// Nested request, response and update types, with their readers, writers and parsers.
public class AuthTypes {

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
            peer = TLRPC.TlPeer.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            peer.serializeToStream(stream);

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
        public TlObject deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.TLdeserialize(stream, constructor, allowExceptions);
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
            // The two doubles follow the four strings; this order must match serializeToStream.
            lat = stream.readDouble(allowExceptions);
            _long = stream.readDouble(allowExceptions);
        }

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            // Wire order is the users vector, the tagCode vector, geoPoint, then title. Each user
            // must be non-null because its own serializer is called.
            stream.writeInt32(constructorId);
            int count = users == null ? 0 : users.size();
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                users.get(i).serializeToStream(stream);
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
            geoPoint.serializeToStream(stream);

            stream.writeString(title);
        }

        @Override
        public TLRPC.Updates deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.TLdeserialize(stream, constructor, allowExceptions);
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
            profilePhoto = TLRPC.ChatPhoto.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
            code = stream.readInt32(allowExceptions);
            name = stream.readString(allowExceptions);
        }

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            // profilePhoto must be non-null here, since nothing guards it.
            profilePhoto.serializeToStream(stream);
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(lang_code);
            stream.writeInt32(hash);
            stream.writeInt32(offset);
            stream.writeInt32(limit);
        }

        @Override
        public LangPackGameTagList deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return LangPackGameTagList.TLdeserialize(stream, constructor, allowExceptions);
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
                GameTagField object = GameTagField.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
                chatGameTagList.add(object);
            }
        }
    }


    public static class LangPackGameTagListEmpty extends LangPackGameTagList {

        public static final int constructorId = 707846116;

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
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
        public static LangPackGameTagList TLdeserialize(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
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
        public static GameTagField TLdeserialize(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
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
            profilePhoto = TLRPC.UserProfilePhoto.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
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
        public static LangPackTagField TLdeserialize(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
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
            subject = LangPackTagField.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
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
                LangPackTagField tag = LangPackTagField.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
                tagFields.add(tag);
            }
        }

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            // subject must be non-null; tagFields may be null and is then written as an empty
            // vector.
            subject.serializeToStream(stream);
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            int count = tagFields == null ? 0 : tagFields.size();
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                tagFields.get(i).serializeToStream(stream);
            }
        }

    }

    /**
     * Carries only its constructor id.
     */
    public static class TagSubjectEmpty extends LangPackTagSubject {

        public static final int constructorId = 1698132573;

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class LangPackTagSubject extends TlObject {

        /**
         * Unknown constructors throw when allowExceptions is true, else the result is null and
         * nothing more is read.
         */
        public static LangPackTagSubject TLdeserialize(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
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
                LangPackTagSubject object = LangPackTagSubject.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
                tagSubjects.add(object);
            }

        }

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(hash);
            stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            int count = tagSubjects == null ? 0 : tagSubjects.size();
            stream.writeInt32(count);
            for (int i = 0; i < count; i++) {
                tagSubjects.get(i).serializeToStream(stream);
            }
        }
    }

    public static class TagSubjectListEmpty extends LangPackTagList {

        public static final int constructorId = 1024778226;

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class LangPackTagList extends TlObject {

        /**
         * The case values must match the constructorId fields of TagSubjectList and
         * TagSubjectListEmpty.
         */
        public static LangPackTagList TLdeserialize(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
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
        public LangPackTagList deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return LangPackTagList.TLdeserialize(stream, constructor, allowExceptions);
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            id.serializeToStream(stream);
            verify.serializeToStream(stream);
        }

        @Override
        public TlObject deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.AdEventResult.TLdeserialize(stream, constructor, allowExceptions);
        }
    }

    /**
     * verify must be non-null. The reply goes to SentCodeSms.parseSentCode.
     */
    public static class SendCodeRequest2 extends TlObject {

        public static int constructorId = 689077948;

        public boolean allow_flashcall;
        public String phone_number;
        public boolean current_number;
        public int flags;
        public InputVerify verify;

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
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
            verify.serializeToStream(stream);
        }

        @Override
        public TlObject deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.SentCodeSms.parseSentCode(stream, constructor, allowExceptions);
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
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

        public static InputVerify TLdeserialize(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            peer.serializeToStream(stream);
            default_banned_rights.serializeToStream(stream);
        }

        @Override
        public void readParams(org.normebex.tgnet.TlStream stream, boolean allowExceptions) {
            // Each nested object is read through its own dispatcher, with its constructor int
            // first: peer, then the rights.
            peer = TLRPC.Customer.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
            default_banned_rights = TLRPC.BannedRights.TLdeserialize(stream, stream.readInt32(allowExceptions), allowExceptions);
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            verify.serializeToStream(stream);
        }

        @Override
        public TlObject deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.VerifyResult.TLdeserialize(stream, constructor, allowExceptions);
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            channel.serializeToStream(stream);
            stream.writeInt32(seconds);
        }

        @Override
        public TlObject deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.TLdeserialize(stream, constructor, allowExceptions);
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            channel.serializeToStream(stream);
            banned_rights.serializeToStream(stream);
        }

        @Override
        public TlObject deserializeResponse(TlStream stream, int constructor, boolean allowExceptions) {
            return TLRPC.Updates.TLdeserialize(stream, constructor, allowExceptions);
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
        public void serializeToStream(TlStream stream) {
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSmsTypeSecond extends InputSmsType {

        public static int constructorId = 146975321;

        @Override
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static abstract class InputSmsType extends TlObject {

        /**
         * Unknown constructors throw when allowExceptions is true and otherwise return null
         * without reading the body.
         */
        public static InputSmsType TLdeserialize(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            InputSmsType response = null;
            switch (constructor) {
                case 1948046307:
                    response = new InputSmsTypeFirst();
                    break;
                case 1923290508:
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
        public void serializeToStream(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(constructorId);
            id.serializeToStream(stream);
        }

        @Override
        public TlObject deserializeResponse(org.normebex.tgnet.TlStream stream, int constructor, boolean allowExceptions) {
            return AccountSms.parse(stream, constructor, allowExceptions);
        }

    }
}
