/*
 * Each nested class describes one TL constructor. writeParams writes the constructor id and then
 * the fields, while readParams reads only the fields, because the caller has already read the id
 * and used it to choose the class. parseAs makes that choice through a registry, built once on
 * first use, that maps each declared id to the concrete classes carrying it; the static parse
 * helpers pass their own class as the base, so any registered subclass can come back. Optional
 * nested objects are written as the int 0 when absent and read back as null, and most lists carry
 * the vector id 0x1cb5c415 and a count before their items. Request classes add readResponse, which
 * ConnectionsManager calls to parse the reply.
 */
package org.normebex.tgnet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The shared TL types: base classes that AuthTypes, ServerTypes and AdTypes extend, the plain
 * types their fields hold, and the error type. A base's parse finds the class that carries the
 * constructor id among the nested classes of TLRPC, AuthTypes, ServerTypes, AdTypes and ChatTypes.
 */
public class TLRPC {

    /**
     * Built lazily by registry() and not changed afterwards. Read it only through registry(),
     * which holds the class lock while it builds.
     */
    private static HashMap<Integer, ArrayList<Class<?>>> registry;

    /**
     * synchronized, so two threads parsing at the same moment cannot both build the map; after the
     * first call it returns the same map every time.
     */
    private static synchronized HashMap<Integer, ArrayList<Class<?>>> registry() {
        if (registry == null) {
            HashMap<Integer, ArrayList<Class<?>>> map = new HashMap<>();
            // Only classes nested directly in these five holders are found. A TL class declared
            // anywhere else cannot be parsed by id, however it is written.
            for (Class<?> holder : new Class<?>[]{TLRPC.class, AuthTypes.class, ServerTypes.class, AdTypes.class, ChatTypes.class}) {
                for (Class<?> c : holder.getDeclaredClasses()) {
                    Integer id = constructorOf(c);
                    // A class must declare its own id, extend TlObject and be concrete. When
                    // several classes share an id, all of them are kept, in holder order.
                    if (id != null && TlObject.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                        // Within one holder the order is the order getDeclaredClasses returns,
                        // which Java does not specify.
                        map.computeIfAbsent(id, k -> new ArrayList<>()).add(c);
                    }
                }
            }
            registry = map;
        }
        return registry;
    }

    /** The constructor id a class declares (constructorId, CONSTRUCTOR_ID or constructor), or null. */
    public static Integer constructorOf(Class<?> c) {
        // getDeclaredField sees only fields declared on c itself, so a subclass without its own
        // field does not inherit its parent's id. TL_user yields 0x3ff6ecb0, while Message, which
        // declares none, yields null.
        for (String name : new String[]{"constructorId", "CONSTRUCTOR_ID"}) {
            try {
                Field f = c.getDeclaredField(name);
                // Only a static int counts; a field of another type, or an instance field under
                // one of these names, is passed over.
                if (f.getType() == int.class && Modifier.isStatic(f.getModifiers())) {
                    // Needed when the field is not public.
                    f.setAccessible(true);
                    return f.getInt(null);
                }
            } catch (ReflectiveOperationException ignore) {
            }
        }
        try {
            // The third form is an instance field, so the class is built with its no-arg
            // constructor just to read the field. Any failure here counts as having no id.
            Field f = c.getDeclaredField("constructor");
            if (f.getType() == int.class) {
                f.setAccessible(true);
                return f.getInt(c.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException ignore) {
        }
        return null;
    }

    /** Makes the object of type base that carries this constructor id and reads its body. */
    public static <T extends TlObject> T parseAs(Class<T> base, TlStream stream, int constructor, boolean exception) {
        // Example: Updates.parse on id 0x74ae4241 finds TL_updates, which fits base Updates; it
        // builds a TL_updates and lets Updates.readParams read the body.
        ArrayList<Class<?>> list = registry().get(constructor);
        if (list != null) {
            for (Class<?> c : list) {
                // A class filed under the id but outside the base's family is skipped, so one id
                // can resolve differently for different bases.
                if (base.isAssignableFrom(c)) {
                    try {
                        // Every registered class needs a no-arg constructor, and setAccessible
                        // lets it be non-public.
                        java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
                        k.setAccessible(true);
                        T result = base.cast(k.newInstance());
                        // readParams reads only the body; the caller has already taken the id from
                        // the stream.
                        result.readParams(stream, exception);
                        return result;
                    } catch (ReflectiveOperationException e) {
                        // A class that cannot be built fails with a RuntimeException, whatever
                        // exception says.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // No matching class: with exception true this throws with TlObject's message; otherwise it
        // returns null and leaves the stream positioned just after the id.
        if (exception) {
            throw new RuntimeException(TlObject.errorMessage(constructor, base.getSimpleName()));
        }
        return null;
    }

    /**
     * The error shape of the server's replies. ConnectionsManager also builds its own errors with
     * this class: -1000 NETWORK_ERROR and -1001 RESPONSE_PARSE_FAILED.
     */
    public static class RpcError extends TlObject {
        public static final int constructorId = 0x2144ca19;
        public int code;
        public String text;

        /**
         * The no-arg constructor is the one parseAs and ConnectionsManager.onFrame use before
         * readParams fills in the fields.
         */
        public RpcError() {
        }

        public RpcError(int code, String text) {
            this.code = code;
            this.text = text;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is the code and then the text; writeParams writes the id first and then the
            // same two fields.
            code = stream.readInt32(exception);
            text = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(code);
            stream.writeString(text);
        }
    }

    /** A boxed vector: 0x1cb5c415, the count, then the boxed items. */
    public static class ChatVectorHeader extends TlObject {
        public static final int constructorId = 0x1cb5c415;
        /**
         * Holds the same value as constructorId. constructorOf checks constructorId first, so the
         * registry files this class under that id.
         */
        public static final int CONSTRUCTOR_ID = constructorId;
        public ArrayList<TlObject> objects = new ArrayList<>();

        public static ChatVectorHeader parse(TlStream stream, int constructor, boolean exception) {
            // Only the vector id itself, 0x1cb5c415, finds this class. Any other id gives no
            // match, so this throws or returns null depending on exception.
            return parseAs(ChatVectorHeader.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The count is taken as sent. Each item carries its own id and may be any registered
            // class, because the base is TlObject.
            int count = stream.readInt32(exception);
            for (int i = 0; i < count; i++) {
                TlObject object = parseAs(TlObject.class, stream, stream.readInt32(exception), exception);
                if (object == null) {
                    // With exception false, an unknown item ends the list early and the rest of
                    // the vector stays unread in the stream.
                    return;
                }
                objects.add(object);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(objects.size());
            for (TlObject object : objects) {
                // Each item writes its own id, which is what readParams expects to read back.
                object.writeParams(stream);
            }
        }
    }

    /** A JSON text carried over TL. */
    public static class CaptchaAnswer extends TlObject {
        public static final int constructorId = 0x7d748d04;
        public String data = "";

        public static CaptchaAnswer parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(CaptchaAnswer.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The whole body is one TL string; ConnectionsManager.sendRequest(request, cls) hands
            // it to Gson as JSON.
            data = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(data);
        }
    }

    /** The wallet's header channel: a header number and the JSON request. */
    public static class HeaderRequest extends TlObject {
        public static final int constructorId = 0x5a3d1b9e;
        public long header;
        public CaptchaAnswer data;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The 64-bit header comes before the boxed CaptchaAnswer; writeParams keeps the same
            // order.
            header = stream.readInt64(exception);
            data = CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(header);
            // data must be set before writing, because it is written without a null check, as its
            // id followed by its string.
            data.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is another CaptchaAnswer, parsed by its own id.
            return CaptchaAnswer.parse(stream, constructor, exception);
        }
    }

    /** A reply that carries a JSON text. */
    public static class HeadedResult extends TlObject {
        /**
         * Starts as an empty CaptchaAnswer; ConnectionsManager still checks it for null before
         * reading data.data.
         */
        public CaptchaAnswer data = new CaptchaAnswer();

        public static HeadedResult parse(TlStream stream, int constructor, boolean exception) {
            // HeadedResult declares no id, so it is not in the registry itself and this can only
            // return a registered subclass.
            return parseAs(HeadedResult.class, stream, constructor, exception);
        }
    }

    /** The plain true/false reply. */
    public static class AdEventResult extends TlObject {
        public static AdEventResult parse(TlStream stream, int constructor, boolean exception) {
            // This base declares no id either, so parse returns one of the bodiless replies by its
            // id: TL_boolTrue, TL_boolFalse, TL_Ok, BoolTrue, BooleanResponse, Success,
            // SuccessResponse or TokenSuccess.
            return parseAs(AdEventResult.class, stream, constructor, exception);
        }
    }

    public static class TL_boolTrue extends AdEventResult {
        /**
         * Takes TlStream's constant for true as its id, so a true reply arrives as this class. It
         * has no fields, so writeParams writes the id alone.
         */
        public static final int constructorId = TlStream.BOOL_TRUE;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class TL_boolFalse extends AdEventResult {
        /**
         * The false counterpart. The class itself is the value; there is no field to read.
         */
        public static final int constructorId = TlStream.BOOL_FALSE;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class TlPeer extends TlObject {
        /**
         * One shape for every kind of peer. The body is always the same three ints; which of them
         * applies is told by the id of the class that was sent.
         */
        public static final int constructorId = 0x3d2b8f41;
        /**
         * access_hash is not on the wire for peers; it exists only in memory.
         */
        public long access_hash;
        public int user_id;
        public int chat_id;
        public int channel_id;

        public static TlPeer parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlPeer.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body order: user_id, chat_id, channel_id. writeParams uses the same order.
            user_id = stream.readInt32(exception);
            chat_id = stream.readInt32(exception);
            channel_id = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // constructorOf(getClass()) writes the runtime subclass's id, so a TL_peerChannel goes
            // out as 0xa2a5371e with this same body.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(user_id);
            stream.writeInt32(chat_id);
            stream.writeInt32(channel_id);
        }
    }

    public static class Customer extends TlPeer {
        /**
         * Only the id differs from TlPeer. Its parse accepts a Customer or a registered subclass
         * of it, not a plain TlPeer.
         */
        public static final int constructorId = 0x5e4a1c77;

        public static Customer parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(Customer.class, stream, constructor, exception);
        }
    }

    public static class InputChannel extends TlObject {
        public static final int constructorId = 0xafeb712e;
        public int channel_id;
        public long access_hash;

        public static InputChannel parse(TlStream stream, int constructor, boolean exception) {
            // Returns InputChannel itself, TL_inputChannel or TL_inputChannelEmpty, depending on
            // the id that was read.
            return parseAs(InputChannel.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: channel_id, then the 64-bit access_hash.
            channel_id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Writes the runtime class's id, so TL_inputChannel and TL_inputChannelEmpty send this
            // same body under their own ids.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(channel_id);
            stream.writeInt64(access_hash);
        }
    }

    public static class InputUser extends TlObject {
        public static final int constructorId = 0xd8292816;
        public int user_id;
        public long access_hash;

        public static InputUser parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(InputUser.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: user_id, then the 64-bit access_hash, in the order writeParams uses.
            user_id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // The runtime id lets InputUserSelf, TL_inputUser and TL_inputUserSelf share this
            // body.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(user_id);
            stream.writeInt64(access_hash);
        }
    }

    public static class InputUserSelf extends InputUser {
        /**
         * Only the id is its own; it still writes user_id and access_hash. It and TL_inputUserSelf
         * have different ids, so the registry keeps them as separate classes.
         */
        public static final int constructorId = 0xf7c1b13f;
    }

    public static class InputContact extends TlObject {
        public static final int constructorId = 0xf392b7f4;
        public long client_id;
        public String phone = "";
        public String first_name = "";
        public String last_name = "";

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The 64-bit client_id comes first, then the phone and the two names, in the order
            // writeParams writes them.
            client_id = stream.readInt64(exception);
            phone = stream.readString(exception);
            first_name = stream.readString(exception);
            last_name = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(client_id);
            stream.writeString(phone);
            stream.writeString(first_name);
            stream.writeString(last_name);
        }
    }

    /**
     * Declares no id and no wire methods, so it is never parsed by id and exists only in memory.
     */
    public static class Contact extends Contact2 {
        public int user_id;
        public boolean mutual;
        public String phone = "";
    }

    public static class FileLocation extends TlObject {
        public static final int constructorId = 0x53d69076;
        /**
         * key and canCdn are not on the wire; a parsed location has them null and false.
         */
        public byte[] key;
        public boolean canCdn;
        public int dc_id;
        public long volume_id;
        public int local_id;

        public static FileLocation parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(FileLocation.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: dc_id, the 64-bit volume_id, then local_id.
            dc_id = stream.readInt32(exception);
            volume_id = stream.readInt64(exception);
            local_id = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // The runtime id lets FileLocationUnavailable reuse this body.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(dc_id);
            stream.writeInt64(volume_id);
            stream.writeInt32(local_id);
        }
    }

    public static class ChatPhoto extends TlObject {
        public static final int constructorId = 0x475cdbd5;
        /**
         * sizes is not part of this class's body; only UserProfilePhoto reads and writes it.
         */
        public ArrayList<PhotoSizeBase> sizes = new ArrayList<>();
        public FileLocation photo_small;
        public FileLocation photo_big;
        /** Members whose avatars make a group's combined picture (kept on the client). */
        public ArrayList<User> users;

        public static ChatPhoto parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChatPhoto.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Both locations are required: there is no 0 marker here, and writeParams calls both
            // of them without a null check.
            photo_small = FileLocation.parse(stream, stream.readInt32(exception), exception);
            photo_big = FileLocation.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            photo_small.writeParams(stream);
            photo_big.writeParams(stream);
        }
    }

    public static class ChatPhoto2 extends ChatPhoto {
        /**
         * Same body as ChatPhoto under its own id.
         */
        public static final int constructorId = 0x6153276a;

        public static ChatPhoto2 parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChatPhoto2.class, stream, constructor, exception);
        }
    }

    public static class UserProfilePhoto extends ChatPhoto {
        public static final int constructorId = 0xd559d8c8;
        public long id;
        public long photo_id;

        public static UserProfilePhoto parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(UserProfilePhoto.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // photo_id comes before the two locations; id is a copy of it that exists only in
            // memory.
            photo_id = stream.readInt64(exception);
            id = photo_id;
            // The ChatPhoto body, small location then big, sits between photo_id and the sizes
            // vector.
            super.readParams(stream, exception);
            // The sizes the server keeps of the photo (ProfileEditFragment picks small and big).
            stream.readInt32(exception);
            // n is read once, when the loop starts. Each size is boxed and parsed as PhotoSizeBase
            // or a registered subclass.
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                sizes.add(PhotoSizeBase.parse(stream, stream.readInt32(exception), exception));
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(photo_id);
            photo_small.writeParams(stream);
            photo_big.writeParams(stream);
            // Mirrors readParams: after photo_id and both locations come the vector id, the count
            // and each size with its own id.
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(sizes.size());
            for (PhotoSizeBase size : sizes) {
                size.writeParams(stream);
            }
        }
    }

    public static class PhotoSizeBase extends TlObject {
        public static final int constructorId = 0x77bfb61b;
        public String type = "";
        public FileLocation location;
        public int w;
        public int h;
        public int size;

        public static PhotoSizeBase parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(PhotoSizeBase.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: type, the boxed location, width, height and byte size. location must be set
            // before writeParams, which writes it without a null check.
            type = stream.readString(exception);
            location = FileLocation.parse(stream, stream.readInt32(exception), exception);
            w = stream.readInt32(exception);
            h = stream.readInt32(exception);
            size = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(type);
            location.writeParams(stream);
            stream.writeInt32(w);
            stream.writeInt32(h);
            stream.writeInt32(size);
        }
    }

    public static class User extends TlObject {
        public static final int constructorId = 0x2e13f4c3;
        /** The name in pinyin, filled in by pinyin.PinyinUtilKt.getUserPinyin; not sent on the wire. */
        public pinyin.Pinyin pinyin;
        /**
         * flags2, status, usernames, email's presence aside, and every boolean except bot,
         * verified and contact exist only in memory; the wire carries only the fields read below.
         */
        public int flags2;
        public boolean contact;
        public boolean bot;
        public boolean verified;
        public boolean star;
        public boolean bot_nochats;
        public boolean self;
        public boolean premium;
        public boolean bot_chat_history;
        public boolean mutual_contact;
        public boolean deleted;
        public boolean showPhoto;
        public String email;
        public TlUserStatus status;
        public ArrayList<Username> usernames;
        public int flags;
        public int id;
        public long access_hash;
        public String first_name = "";
        public String last_name = "";
        public String username = "";
        public String phone = "";
        public UserProfilePhoto photo;

        public static User parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(User.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // flags comes first because it says which optional fields follow: bit 1 a boxed photo,
            // bit 16 an email string.
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
            first_name = stream.readString(exception);
            last_name = stream.readString(exception);
            username = stream.readString(exception);
            phone = stream.readString(exception);
            if ((flags & 1) != 0) {
                // The photo is parsed as UserProfilePhoto or a registered subclass, such as
                // UserProfilePhotoImpl.
                photo = UserProfilePhoto.parse(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 16) != 0) {
                email = stream.readString(exception);
            }
            // These three bits are turned into booleans after the body has been read. The photo
            // and email bits are not kept as booleans, since the fields being set already shows
            // them.
            bot = (flags & 2) != 0;
            verified = (flags & 4) != 0;
            contact = (flags & 8) != 0;
        }

        @Override
        public void writeParams(TlStream stream) {
            // flags is rebuilt from the fields before writing, so it always matches what follows,
            // and other bits are kept. Example: flags 0, a photo, bot true and email "" give 1 | 2
            // = 3, and no email is written.
            flags = photo != null ? (flags | 1) : (flags & ~1);
            flags = bot ? (flags | 2) : (flags & ~2);
            flags = verified ? (flags | 4) : (flags & ~4);
            flags = contact ? (flags | 8) : (flags & ~8);
            flags = email != null && !email.isEmpty() ? (flags | 16) : (flags & ~16);
            // Written after the flags are settled. The id is the runtime class's, so a TL_user
            // goes out as 0x3ff6ecb0.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeInt64(access_hash);
            stream.writeString(first_name);
            stream.writeString(last_name);
            stream.writeString(username);
            stream.writeString(phone);
            // Present exactly when bit 1 was set above.
            if (photo != null) {
                photo.writeParams(stream);
            }
            if ((flags & 16) != 0) {
                stream.writeString(email);
            }
        }
    }

    public static class UserFull extends TlObject {
        public static final int constructorId = 0x8ea4a881;
        public boolean phone_calls_available;
        public String introduction;
        public int common_chats_count;
        public User user;
        public String about = "";
        /** The user's active stories, when the server sent them (kept on the client, not sent). */
        public TLStories.Types.PeerStories stories;

        public static UserFull parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(UserFull.class, stream, constructor, exception);
        }

        public static UserFull parse(TlStream stream, int constructor, boolean exception, boolean ignoreUserPhoto) {
            UserFull full = parse(stream, constructor, exception);
            // The user's photo has already been parsed from the stream, so the position stays
            // right; it is only dropped afterwards. With ignoreUserPhoto false this is the plain
            // parse.
            if (full != null && ignoreUserPhoto && full.user != null) {
                full.user.photo = null;
            }
            return full;
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Only bit 16 of the leading int is kept; every other bit sent is lost on read, and
            // writeParams sends 16 or 0.
            phone_calls_available = (stream.readInt32(exception) & 16) != 0;
            user = User.parse(stream, stream.readInt32(exception), exception);
            about = stream.readString(exception);
            common_chats_count = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(phone_calls_available ? 16 : 0);
            // user is required here: there is no 0 marker, and it is written without a null check.
            user.writeParams(stream);
            stream.writeString(about);
            stream.writeInt32(common_chats_count);
        }
    }

    /** A sign-in or account reply: the user it is for. */
    public static class AccountResult extends TlObject implements java.io.Serializable {
        public static final int constructorId = 0xcd050916;
        public User user;

        public static AccountResult parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(AccountResult.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is one boxed User, parsed as User or any registered subclass.
            user = User.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            user.writeParams(stream);
        }
    }

    public static class AccountSettings extends TlObject {
        public static final int constructorId = 0x10ab2fa4;
        public int flags;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is a single flags int.
            flags = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(flags);
        }
    }

    /**
     * Declares no id, so Message itself is not in the registry; parse finds registered subclasses
     * such as MessageService. Most of these fields have no wire form in this class.
     */
    public static class Message extends TlObject {
        public FanContentBase media;
        public ActionBase action;
        public int flags;
        public boolean out;
        public boolean mentioned;
        public boolean media_unread;
        public boolean silent;
        public boolean post;
        public int id;
        public int from_id;
        public TlPeer to_id;
        public int reply_to_msg_id;
        public int date;
        /** Kept on the client: the local file a sent media message was made from. */
        public String attachPath;
        /** Kept on the client: a voice message's text (0 none shown, 1 converting, 2 shown). */
        public int convert_state;
        public String converted_string = "";
        /** Kept on the client: 1 once the voice message was played. */
        public int audio_played;

        public static Message parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(Message.class, stream, constructor, exception);
        }
    }

    public static class MessageEntity extends TlObject {
        public static final int constructorId = 0xbb92ba95;
        public int offset;
        public int length;

        public static MessageEntity parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(MessageEntity.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: offset, then length.
            offset = stream.readInt32(exception);
            length = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(offset);
            stream.writeInt32(length);
        }
    }

    public static class KeyboardRow extends TlObject {
        public static final int constructorId = 0x77608b83;
        public ArrayList<String> buttons = new ArrayList<>();

        public static KeyboardRow parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(KeyboardRow.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Unlike most lists here, the button count has no vector id in front of it, and each
            // button is a bare string.
            int count = stream.readInt32(exception);
            for (int i = 0; i < count; i++) {
                buttons.add(stream.readString(exception));
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(buttons.size());
            for (String b : buttons) {
                stream.writeString(b);
            }
        }
    }

    /**
     * No id and no wire methods: a holder whose parse can only return registered subclasses.
     */
    public static class ReplyMarkup extends TlObject {
        public int flags;
        public boolean resize;
        public boolean single_use;
        public boolean selective;
        public ArrayList<KeyboardRow> rows = new ArrayList<>();

        public static ReplyMarkup parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ReplyMarkup.class, stream, constructor, exception);
        }
    }

    public static class PeerNotifySettings extends TlObject {
        public static final int constructorId = 0x9acda4c0;
        public int flags;
        public int mute_until;
        /**
         * notifyWhenPersonlizedStatus is not on the wire.
         */
        public boolean notifyWhenPersonlizedStatus;

        public static PeerNotifySettings parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(PeerNotifySettings.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: flags, then mute_until.
            flags = stream.readInt32(exception);
            mute_until = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(flags);
            stream.writeInt32(mute_until);
        }
    }

    public static class BannedRights extends TlObject {
        public static final int constructorId = 0x9f120418;
        public boolean send_messages;
        public boolean send_media;
        public boolean send_stickers;
        public boolean send_gifs;
        public boolean embed_links;
        public int flags;
        public int until_date;

        public static BannedRights parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(BannedRights.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Each of these booleans is one flags bit: 2 messages, 4 media, 8 stickers, 16 gifs,
            // 128 links. Any other bits are kept only in flags.
            flags = stream.readInt32(exception);
            send_messages = (flags & 2) != 0;
            send_media = (flags & 4) != 0;
            send_stickers = (flags & 8) != 0;
            send_gifs = (flags & 16) != 0;
            embed_links = (flags & 128) != 0;
            until_date = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Clears exactly those five bits (mask 158) and sets them again from the booleans.
            // Example: flags 1 with only send_media true gives (1 & ~158) | 4 = 5.
            flags = (flags & ~(2 | 4 | 8 | 16 | 128)) | (send_messages ? 2 : 0) | (send_media ? 4 : 0)
                    | (send_stickers ? 8 : 0) | (send_gifs ? 16 : 0) | (embed_links ? 128 : 0);
            stream.writeInt32(flags);
            stream.writeInt32(until_date);
        }
    }

    public static class StickerSetRef extends TlObject {
        public static final int constructorId = 0x9de7a269;
        public String title;
        public String short_name;
        /**
         * archived is not on the wire.
         */
        public boolean archived;
        public long id;
        public long access_hash;

        public static StickerSetRef parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(StickerSetRef.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: id and access_hash, both 64-bit, then title and short_name.
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            title = stream.readString(exception);
            short_name = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            // A null title or short_name is sent as an empty string, so the reader always gets
            // strings back.
            stream.writeString(title == null ? "" : title);
            stream.writeString(short_name == null ? "" : short_name);
        }
    }

    public static class ChatInvite extends TlObject {
        public static final int constructorId = 0xfc2e05bc;
        public String link = "";

        public static ChatInvite parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChatInvite.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is the link string alone; ChatInviteExported, TL_chatInviteExported and
            // ExportedChatInvite reuse it under their own ids.
            link = stream.readString(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(link);
        }
    }

    public static class ChatObject extends Chat {
        /**
         * A shorter layout than Chat. photo is guarded by flags bit 1 instead of a 0 marker.
         * kicked, verified, restricted, democracy, banned_rights, default_banned_rights and
         * migrated_to are not sent, so they keep their defaults after a read.
         */
        public static final int constructorId = 0x4df30834;

        public static ChatObject parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChatObject.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            title = stream.readString(exception);
            username = stream.readString(exception);
            if ((flags & 1) != 0) {
                // The photo is read only when bit 1 is set; ChatPhoto.parse also accepts
                // ChatPhoto2 and the other registered photo classes.
                photo = ChatPhoto.parse(stream, stream.readInt32(exception), exception);
            }
            // the chat's kind and the user's place in it, so a kept chat keeps them when replaced
            access_hash = stream.readInt64(exception);
            participants_count = stream.readInt32(exception);
            date = stream.readInt32(exception);
            creator = stream.readBool(exception);
            left = stream.readBool(exception);
            admin = stream.readBool(exception);
            broadcast = stream.readBool(exception);
            megagroup = stream.readBool(exception);
            signatures = stream.readBool(exception);
            anonymous = stream.readBool(exception);
            allBanned = stream.readBool(exception);
            isPrivateChat = stream.readBool(exception);
            int rightsId = stream.readInt32(exception);
            // A rights id of 0 means none, as in Chat.
            admin_rights = rightsId == 0 ? null : parseAs(ChatAdminRights.class, stream, rightsId, exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Bit 1 is set from photo before writing, so the reader knows whether a photo follows.
            flags = photo != null ? (flags | 1) : (flags & ~1);
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeString(title);
            stream.writeString(username);
            if (photo != null) {
                photo.writeParams(stream);
            }
            stream.writeInt64(access_hash);
            stream.writeInt32(participants_count);
            stream.writeInt32(date);
            stream.writeBool(creator);
            stream.writeBool(left);
            stream.writeBool(admin);
            stream.writeBool(broadcast);
            stream.writeBool(megagroup);
            stream.writeBool(signatures);
            stream.writeBool(anonymous);
            stream.writeBool(allBanned);
            stream.writeBool(isPrivateChat);
            if (admin_rights == null) {
                stream.writeInt32(0);
            } else {
                admin_rights.writeParams(stream);
            }
        }
    }

    public static class ChatsResult extends TlObject {
        public static final int constructorId = 0x64ff9fd5;
        public ArrayList<ChatObject> chats = new ArrayList<>();

        public static ChatsResult parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChatsResult.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The vector id is read and not checked.
            stream.readInt32(exception);
            int count = stream.readInt32(exception);
            for (int i = 0; i < count; i++) {
                // Each chat must be a ChatObject or a registered subclass of it. With exception
                // false the first unknown chat stops the list.
                ChatObject chat = ChatObject.parse(stream, stream.readInt32(exception), exception);
                if (chat == null) {
                    return;
                }
                chats.add(chat);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // writeParams puts back the vector id that the reader skips.
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(chats.size());
            for (ChatObject chat : chats) {
                chat.writeParams(stream);
            }
        }
    }

    public static class ChatParticipant extends ChatParticipant2 {
        /**
         * Reads and writes the same three ints as ChatParticipant2, but under its own id.
         * ChatParticipantAdmin and ChatParticipantCreator declare only ids, so they come back as
         * their own classes with this body.
         */
        public static final int constructorId = 0xc8d7493e;

        public static ChatParticipant parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChatParticipant.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            user_id = stream.readInt32(exception);
            inviter_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(user_id);
            stream.writeInt32(inviter_id);
            stream.writeInt32(date);
        }
    }

    public static class ChannelParticipant extends TlObject {
        /**
         * ChannelParticipant declares no id, so only its subclasses are registered, and each
         * subclass writes its own id followed by writeBody.
         */
        public int date;
        /**
         * banned_rights, can_edit and channel_id are never sent; admin_rights is sent only by
         * ChannelParticipantAdmin.
         */
        public BannedRights banned_rights;
        public ChatAdminRights admin_rights;
        public String rank;
        public boolean can_edit;
        public int inviter_id;
        public int user_id;
        public String nick_name = "";
        public int channel_id;

        public static ChannelParticipant parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChannelParticipant.class, stream, constructor, exception);
        }

        /** The member's fields after the constructor id (every kind of member has them). */
        protected void writeBody(TlStream stream) {
            stream.writeInt32(user_id);
            stream.writeInt32(inviter_id);
            stream.writeInt32(date);
            // A null rank or nick_name goes out as an empty string, so after a round trip the
            // field holds "" rather than null.
            stream.writeString(rank != null ? rank : "");
            stream.writeString(nick_name != null ? nick_name : "");
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Reads exactly what writeBody writes, in the same order; subclasses with more fields
            // read them after this.
            user_id = stream.readInt32(exception);
            inviter_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
            rank = stream.readString(exception);
            nick_name = stream.readString(exception);
        }
    }

    public static class ParticipantsBase extends TlObject {
        public ArrayList<ChannelParticipant> participants = new ArrayList<>();

        public static ParticipantsBase parse(TlStream stream, int constructor, boolean exception) {
            // ParticipantsBase declares no id, so this can only return one of its registered
            // subclasses.
            return parseAs(ParticipantsBase.class, stream, constructor, exception);
        }
    }

    /**
     * A holder with no id and no wire methods of its own. Each subclass below chooses which of
     * these fields it sends, and the rest keep their defaults after a read.
     */
    public static class ChatFull extends TlObject {
        public int flags;
        public boolean can_view_participants;
        public boolean can_set_username;
        public boolean can_set_stickers;
        public boolean hidden_prehistory;
        public int id;
        public String about = "";
        public int participants_count;
        public int admins_count;
        public int kicked_count;
        public int banned_count;
        public int read_inbox_max_id;
        public int read_outbox_max_id;
        public int unread_count;
        public ChatPhoto chat_photo;
        public PeerNotifySettings notify_settings;
        public ChatInvite exported_invite;
        public ArrayList<TlObject> bot_info = new ArrayList<>();
        public int migrated_from_chat_id;
        public int migrated_from_max_id;
        public int pinned_msg_id;
        public StickerSetRef stickerset;
        public int available_min_id;
        public boolean rewardEnable;
        /**
         * Starts as a fresh BannedRights with every right false, never null.
         */
        public BannedRights defaultBannedRight = new BannedRights();
        /**
         * Integer codes, sent by TL_channelFull as a bare count and ints.
         */
        public ArrayList<Integer> tagCodes = new ArrayList<>();
        public GeoPointBase geoPoint;

        public ChatReactions available_reactions;
        public int linked_chat_id;
        public ChatParticipants participants;
        public int slowModeSeconds;
        public boolean can_admin_atall;
        public int ttl_period;
        public int pre_history_day;
        public long pre_history_date;
    }

    public static class ChatFullBase extends ChatFull {
        /**
         * ChatFullBase declares no id, so this can only return a registered subclass.
         */
        public static ChatFullBase parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ChatFullBase.class, stream, constructor, exception);
        }
    }

    public static class GeoPoint extends TlObject {
        public double lat;
        public double _long;
        public String name = "";
        public String country = "";
        public String city = "";
        public String address = "";

        public static final int constructorId = 0x2049d70c;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is _long then lat, the reverse of InputGeoPoint. name, country, city and
            // address are not sent.
            _long = stream.readDouble(exception);
            lat = stream.readDouble(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeDouble(_long);
            stream.writeDouble(lat);
        }
    }

    public static class GeoPointBase extends GeoPoint {
        /**
         * GeoPointBase declares no id, so this returns one of its registered subclasses, such as
         * GeoPointEmpty or TL_geoPointEmpty.
         */
        public static GeoPointBase parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(GeoPointBase.class, stream, constructor, exception);
        }
    }

    public static class GeoPointEmpty extends GeoPointBase {
        public static final int constructorId = 0x1117dd5f;

        /**
         * Nothing follows the id; this override keeps GeoPoint's two doubles from being read.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
        }

        @Override
        public void writeParams(TlStream stream) {
            // Writes only the id, matching the empty body that readParams expects.
            stream.writeInt32(constructorOf(getClass()));
        }
    }


    public static class InputGeoPoint extends TlObject {
        public static final int constructorId = 0xf3b7acc9;
        public String name;
        public String address;
        public double lat;
        public double _long;

        public static InputGeoPoint parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(InputGeoPoint.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // lat comes first here, unlike GeoPoint; name and address are not sent.
            lat = stream.readDouble(exception);
            _long = stream.readDouble(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeDouble(lat);
            stream.writeDouble(_long);
        }
    }

    public static class InputGeoPointEmpty extends InputGeoPoint {
        public static final int constructorId = 0xe4c123d6;

        /**
         * Nothing follows the id; the two doubles are neither read nor written.
         */
        @Override
        public void readParams(TlStream stream, boolean exception) {
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    /**
     * No id: a holder for the fields the concrete updates share. Updates keeps only the items of
     * this type.
     */
    public static class UpdateBase extends TlObject {
        public int flags;
        public boolean pinned;
        public TlPeer peer;
        public ArrayList<Message> messages = new ArrayList<>();
        public int pts;
        public int pts_count;
        public int available_min_id;
        public StatusType status;
        public int ttl_period;
        public int channel_id;

        public static UpdateBase parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(UpdateBase.class, stream, constructor, exception);
        }
    }

    public static class UpdateState extends TlObject {
        public static final int constructorId = 0xa56c2a3e;
        public int pts;
        public int qts;
        public int date;
        public int seq;
        public int unread_count;

        public static UpdateState parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(UpdateState.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body order: pts, qts, date, seq, unread_count; writeParams uses the same order.
            pts = stream.readInt32(exception);
            qts = stream.readInt32(exception);
            date = stream.readInt32(exception);
            seq = stream.readInt32(exception);
            unread_count = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(pts);
            stream.writeInt32(qts);
            stream.writeInt32(date);
            stream.writeInt32(seq);
            stream.writeInt32(unread_count);
        }
    }

    /** The reply to a request that changes something: the updates it caused. */
    public static class Updates extends TlObject {
        public static final int constructorId = 0x74ae4240;
        public ArrayList<UpdateBase> updates = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();
        public ArrayList<ChatObject> chats = new ArrayList<>();
        public int date;
        public int seq;

        public static Updates parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(Updates.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The first vector is read through a ChatVectorHeader after its id has been skipped,
            // so items of any registered type are consumed.
            ChatVectorHeader list = new ChatVectorHeader();
            stream.readInt32(exception);
            list.readParams(stream, exception);
            for (TlObject o : list.objects) {
                // Items that are not UpdateBase are consumed and then dropped.
                if (o instanceof UpdateBase) {
                    updates.add((UpdateBase) o);
                }
            }
            int magic = stream.readInt32(exception);
            // Here the vector id is checked: any other int counts as an empty list, and that int
            // has already been read.
            int count = magic == ChatVectorHeader.constructorId ? stream.readInt32(exception) : 0;
            for (int i = 0; i < count; i++) {
                User user = User.parse(stream, stream.readInt32(exception), exception);
                if (user == null) {
                    // With exception false an unknown user ends the read here, so the chats are
                    // never read and date and seq stay 0.
                    return;
                }
                users.add(user);
            }
            magic = stream.readInt32(exception);
            count = magic == ChatVectorHeader.constructorId ? stream.readInt32(exception) : 0;
            for (int i = 0; i < count; i++) {
                // Chats must be ChatObject or a registered subclass of it, which uses ChatObject's
                // layout rather than Chat's.
                ChatObject chat = ChatObject.parse(stream, stream.readInt32(exception), exception);
                if (chat == null) {
                    return;
                }
                chats.add(chat);
            }
            date = stream.readInt32(exception);
            seq = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(updates.size());
            for (UpdateBase u : updates) {
                // Each update writes its own id, and the reader parses it back through the
                // registry.
                u.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (User u : users) {
                u.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(chats.size());
            for (ChatObject c : chats) {
                c.writeParams(stream);
            }
            stream.writeInt32(date);
            stream.writeInt32(seq);
        }
    }

    public static class StatusType extends TlObject {
        /**
         * StatusType has no id and no wire methods; its fields exist only in memory.
         */
        public int expires;
        public int flags;
        public int id;
        public String emoji = "";
        public String title = "";
        public long duration;
        public StatusType onlineStatus;
        public DocumentType sticker_doc;
        public DescriptionType sticker_doc_desc;

        public static StatusType parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(StatusType.class, stream, constructor, exception);
        }
    }

    public static class DocumentType extends TlObject {
        /**
         * DocumentType has no id and no wire methods; parse returns only registered subclasses
         * such as TL_InputDocument.
         */
        public static DocumentType parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(DocumentType.class, stream, constructor, exception);
        }
    }

    public static class DescriptionType extends TlObject {
        /**
         * Document fields shared with the registered Document subclass, which is the only class
         * here that sends them.
         */
        public long access_hash;
        public int size;
        public PhotoSizeBase thumb;
        public String mime_type;
        public int version;
        public long id;
        public int dc_id;
        public String file_name;
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();
        public byte[] key;
        public boolean canCdn;
        public static DescriptionType parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(DescriptionType.class, stream, constructor, exception);
        }

        /** The emoji a sticker stands for: the first titled attribute, or "". */
        public String getEmoji() {
            // Attributes are searched in list order, and a null attribute or title is skipped. A
            // sticker with no titled attribute gives "", never null.
            for (DocumentAttribute attribute : attributes) {
                if (attribute != null && attribute.title != null && !attribute.title.isEmpty()) {
                    return attribute.title;
                }
            }
            return "";
        }
    }

    public static class ContactListType extends TlObject {
        /**
         * ContactListType has no id here; parse returns only registered subclasses.
         */
        public static ContactListType parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(ContactListType.class, stream, constructor, exception);
        }
    }

    public static class FanContentBase extends TlObject {
        /**
         * FanContentBase has no id or wire methods; the MessageMedia classes each send only part
         * of these fields.
         */
        public DescriptionType document;
        public ChatPhoto photo;
        public WebPage webpage;
        public int flags;
        public CaptchaAnswer data;
        public String caption = "";
        public int ttl_seconds;

        public static FanContentBase parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(FanContentBase.class, stream, constructor, exception);
        }
    }

    public static class FanSharedBase extends TlObject {
        /**
         * No id: parse returns only registered FanSharedBase subclasses.
         */
        public int flags;

        public static FanSharedBase parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(FanSharedBase.class, stream, constructor, exception);
        }
    }

    public static class GeoBase extends TlObject {
        /**
         * encryptedAction is not on the wire; GeoBase has no id, so parse returns only its
         * registered subclasses.
         */
        public EncryptedAction encryptedAction;
        public static GeoBase parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(GeoBase.class, stream, constructor, exception);
        }
    }

    public static class PageTypeFactory extends TlObject {
        /**
         * Returns TlObject, but only finds registered subclasses of PageTypeFactory.
         */
        public static TlObject parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(PageTypeFactory.class, stream, constructor, exception);
        }
    }

    public static class DeleteHistoryFactory extends TlObject {
        public static TlObject parse(TlStream stream, int constructor, boolean exception) {
            // Passes TlObject as the base, so any registered class under the id is returned.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class PagedResult extends TlObject {
        public static TlObject parse(TlStream stream, int constructor, boolean exception) {
            // The base is TlObject, so whatever class carries the id comes back.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class FlagsResult extends TlObject {
        public static TlObject parse(TlStream stream, int constructor, boolean exception) {
            // The base is TlObject, so any registered class under the id is accepted.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class VerifyResult extends TlObject {
        public static TlObject parse(TlStream stream, int constructor, boolean exception) {
            // The base is TlObject, so any registered class under the id is accepted.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class AuthSentCodeType extends TlObject {
        /** The length of the code sent. */
        public int length;
    }

    public static class AuthNextType extends TlObject {
    }

    public static class SentCodeSms extends AuthTypes.AuthCodeResult {
        /**
         * A decimal id, written directly as constructorId rather than through constructorOf, so
         * even a subclass would go out under this id.
         */
        public static final int constructorId = 1577067778;

        public static SentCodeSms parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(SentCodeSms.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Bit 1 is phone_registered; bit 4 says a timeout int follows the hash.
            flags = stream.readInt32(exception);
            phone_registered = (flags & 1) != 0;
            phone_code_hash = stream.readString(exception);
            if ((flags & 4) != 0) {
                timeout = stream.readInt32(exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            // flags is brought in line with the fields. Example: timeout 60 with phone_registered
            // false clears bit 1 and sets bit 4, so flags 1 becomes 4. A timeout of 0 is not sent
            // and reads back as 0.
            flags = phone_registered ? (flags | 1) : (flags & ~1);
            flags = timeout != 0 ? (flags | 4) : (flags & ~4);
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeString(phone_code_hash);
            if ((flags & 4) != 0) {
                stream.writeInt32(timeout);
            }
        }
    }

    /**
     * No id: only registered subclasses such as MessageActionEncrypted and
     * TL_messageActionChatAddUser are parsed.
     */
    public static class ActionBase extends GeoBase {
        public ChatPhoto photo;
    }

    /**
     * These empty bases have no id and no fields, so none of them is in the registry.
     */
    public static class RequestBase extends TlObject {
    }

    public static class FlagRequestType extends TlObject {
    }

    public static class MarkerRequestType extends TlObject {
    }

    public static class EmptyTypeBase extends TlObject {
    }

    public static class EmptyTypeBaseAlt extends TlObject {
    }


    // Group calls: the requests GroupCallController sends and what they answer.

    public static class InputPeer extends TlObject {
        public static InputPeer parse(TlStream stream, int constructor, boolean exception) {
            // InputPeer declares no id, so this returns InputPeerSelf or TL_inputPeerEmpty by
            // their ids.
            return parseAs(InputPeer.class, stream, constructor, exception);
        }
    }

    public static class InputPeerSelf extends InputPeer {
        public static final int constructorId = 0x7da07ec9;

        @Override
        public void writeParams(TlStream stream) {
            // Nothing follows the id.
            stream.writeInt32(constructorId);
        }
    }

    /** The input form of a group call: its id and access hash. */
    public static class GroupCall extends TlObject {
        public static final int constructorId = 0xd8aa840f;
        public long id;
        public long access_hash;

        public static GroupCall parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(GroupCall.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: id, then access_hash, both 64-bit.
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Writes its constructorId directly.
            stream.writeInt32(constructorId);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
        }
    }

    /** A live group call; flag 1 marks the current user as its creator. */
    public static class GroupCallInfo extends TlObject {
        public static final int constructorId = 0x1e2b7c05;
        public int flags;
        public boolean creator;
        public long id;
        public long access_hash;
        public int participants_count;

        public static GroupCallInfo parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(GroupCallInfo.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // flags comes first; bit 1 becomes creator, and the call's id, access_hash and count
            // follow.
            flags = stream.readInt32(exception);
            creator = (flags & 1) != 0;
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            participants_count = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Bit 1 follows creator, and other bits are kept. The runtime id is written, so
            // DiscardedGroupCall goes out as 0x7780bcb4 with this same body.
            flags = creator ? (flags | 1) : (flags & ~1);
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(flags);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeInt32(participants_count);
        }
    }

    public static class DiscardedGroupCall extends GroupCallInfo {
        /**
         * Same body as GroupCallInfo under its own id; GroupCallInfo.parse returns it when this id
         * is read.
         */
        public static final int constructorId = 0x7780bcb4;
    }

    public static class UpdateGroupCall extends UpdateBase {
        public static final int constructorId = 0x14b24500;
        public int chat_id;
        public GroupCallInfo call;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // chat_id, then the boxed call. call is required on write, since it is written without
            // a null check.
            chat_id = stream.readInt32(exception);
            call = GroupCallInfo.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(chat_id);
            call.writeParams(stream);
        }
    }

    public static class UpdatesCombined extends Updates {
        public static final int constructorId = 0x725b04c3;
    }

    public static class UpdateShort extends TlObject {
        public static final int constructorId = 0x78d4dec1;
        public UpdateBase update;
        public int date;

        public static UpdateShort parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(UpdateShort.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // One boxed update and then the date; update must be set before writing.
            update = UpdateBase.parse(stream, stream.readInt32(exception), exception);
            date = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            update.writeParams(stream);
            stream.writeInt32(date);
        }
    }

    /** One entry of a group call's roster. */
    public static class GroupParticipant extends TlObject {
        public static final int constructorId = 0x3c2f9d11;
        public int user_id;

        public static GroupParticipant parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(GroupParticipant.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is the user_id alone; GroupParticipantLeft and GroupParticipantBanned reuse
            // it.
            user_id = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // The runtime id lets GroupParticipantLeft and GroupParticipantBanned send this
            // one-int body.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(user_id);
        }
    }

    /** A user in the roster: flag 1 left, flag 2 the current user, flag 4 carries the peer. */
    public static class GroupParticipantUser extends GroupParticipant {
        public static final int constructorId = 0xeba636fe;
        public int flags;
        public boolean left;
        public boolean self;
        public TlPeer peer;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            left = (flags & 1) != 0;
            self = (flags & 2) != 0;
            // user_id comes after flags here, and the peer comes last, only when bit 4 is set.
            user_id = stream.readInt32(exception);
            if ((flags & 4) != 0) {
                peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            // flags is rebuilt from left, self and peer, so bit 4 is set exactly when a peer
            // follows.
            flags = left ? (flags | 1) : (flags & ~1);
            flags = self ? (flags | 2) : (flags & ~2);
            flags = peer != null ? (flags | 4) : (flags & ~4);
            // Written with constructorId directly.
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt32(user_id);
            if (peer != null) {
                peer.writeParams(stream);
            }
        }
    }

    public static class GroupParticipantLeft extends GroupParticipant {
        /**
         * Only the id differs: the body is GroupParticipant's user_id.
         */
        public static final int constructorId = 0x5a1fc7a6;
    }

    public static class GroupParticipantBanned extends GroupParticipant {
        /**
         * Same one-int body as GroupParticipant, under its own id.
         */
        public static final int constructorId = 0x2b9a9e3f;
    }

    /** A group call and its roster. */
    public static class GroupCallResponse extends TlObject {
        public static final int constructorId = 0x9e727aad;
        public GroupCallInfo call;
        public ArrayList<GroupParticipant> participants = new ArrayList<>();

        public static GroupCallResponse parse(TlStream stream, int constructor, boolean exception) {
            return parseAs(GroupCallResponse.class, stream, constructor, exception);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // call is read with no 0 marker, so it must always be sent.
            call = GroupCallInfo.parse(stream, stream.readInt32(exception), exception);
            int magic = stream.readInt32(exception);
            // The vector id is checked; any other int counts as no participants.
            int count = magic == ChatVectorHeader.constructorId ? stream.readInt32(exception) : 0;
            for (int i = 0; i < count; i++) {
                // Each entry may be any registered GroupParticipant, such as GroupParticipantUser,
                // so the list keeps each entry's own class.
                GroupParticipant p = GroupParticipant.parse(stream, stream.readInt32(exception), exception);
                if (p == null) {
                    return;
                }
                participants.add(p);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            call.writeParams(stream);
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(participants.size());
            for (GroupParticipant p : participants) {
                p.writeParams(stream);
            }
        }
    }

    public static class CreateGroupCall extends TlObject {
        public static final int constructorId = 0x48cdc6d8;
        public TlPeer peer;
        public int random_id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
            random_id = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // peer, then random_id; peer is required.
            peer.writeParams(stream);
            stream.writeInt32(random_id);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is parsed as Updates or a registered subclass such as TL_updates.
            return Updates.parse(stream, constructor, exception);
        }
    }

    /** Asks for the chat's live group call: the reply's update carries it, none when there is no call. */
    public static class GetChatGroupCall extends TlObject {
        public static final int constructorId = 0x48cdc6d9;
        public TlPeer peer;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // peer is required; it writes its own id and three ints.
            peer.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return Updates.parse(stream, constructor, exception);
        }
    }

    public static class JoinGroupCall extends TlObject {
        public static final int constructorId = 0xb132ff7b;
        public int flags;
        public boolean muted;
        public GroupCall call;
        public InputPeer join_as;
        public CaptchaAnswer params;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Bit 1 is muted; call, join_as and params follow, each boxed.
            flags = stream.readInt32(exception);
            muted = (flags & 1) != 0;
            call = GroupCall.parse(stream, stream.readInt32(exception), exception);
            join_as = InputPeer.parse(stream, stream.readInt32(exception), exception);
            params = CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // flags follows muted, and all three objects must be set, since they are written
            // without null checks.
            flags = muted ? (flags | 1) : (flags & ~1);
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            call.writeParams(stream);
            join_as.writeParams(stream);
            params.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return Updates.parse(stream, constructor, exception);
        }
    }

    public static class LeaveGroupCall extends TlObject {
        public static final int constructorId = 0x500377f9;
        public GroupCall call;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            call = GroupCall.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Writes the runtime class's id, so DiscardGroupCall sends 0x7a777135 with this same
            // body.
            stream.writeInt32(constructorOf(getClass()));
            call.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return Updates.parse(stream, constructor, exception);
        }
    }

    public static class DiscardGroupCall extends LeaveGroupCall {
        /**
         * Same body as LeaveGroupCall, a boxed GroupCall, and the same Updates reply.
         */
        public static final int constructorId = 0x7a777135;
    }

    public static class GetGroupParticipants extends TlObject {
        public static final int constructorId = 0x041c7a8d;
        public GroupCall call;
        public int limit;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            call = GroupCall.parse(stream, stream.readInt32(exception), exception);
            limit = stream.readInt32(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            call.writeParams(stream);
            // call, then the limit on how many entries come back.
            stream.writeInt32(limit);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is a GroupCallResponse: the call, then its roster.
            return GroupCallResponse.parse(stream, constructor, exception);
        }
    }

    // Types the rest of the app names (fields from their callers).

    public static class TlUserStatus extends AuthTypes.StickerSetInfo {
    }

    public static class Username extends TlObject {
        public static final int constructorId = 0x2e13f4c5;
        public boolean active;
        public boolean editable;
        public String username;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Body: active, editable, then the username string.
            stream.writeBool(active);
            stream.writeBool(editable);
            stream.writeString(username);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            active = stream.readBool(exception);
            editable = stream.readBool(exception);
            username = stream.readString(exception);
        }
    }

    /**
     * Same body as User; only the id sent differs. The same holds for UserEmpty, UserSelf,
     * UserContact and UnsupportedUser below.
     */
    public static class TL_user extends User {
        public static final int constructorId = 0x3ff6ecb0;
    }

    public static class UserEmpty extends User {
        /**
         * Carries the full User body under its own id.
         */
        public static final int constructorId = 0x200250ba;
    }

    public static class UserSelf extends User {
        /**
         * Carries the full User body under its own id.
         */
        public static final int constructorId = 0x1c60e608;
    }

    public static class UserContact extends User {
        /**
         * Carries the full User body under its own id.
         */
        public static final int constructorId = 0xcab35e18;
    }

    public static class UnsupportedUser extends User {
        /**
         * Carries the full User body under its own id.
         */
        public static final int constructorId = 0x22e49072;
    }

    public static class ActiveUser extends User {
        public static final int constructorId = 0x2e13f4c4;
        /**
         * date_active is not on the wire; the body is User's.
         */
        public int date_active;
    }

    public static class UserProfilePhotoEmpty extends UserProfilePhoto {
        /**
         * Inherits the whole UserProfilePhoto body: photo_id, both locations and the sizes vector.
         */
        public static final int constructorId = 0x4f11bae1;
    }

    public static class UserProfilePhotoImpl extends UserProfilePhoto {
        /**
         * Same body as UserProfilePhoto under its own id.
         */
        public static final int constructorId = 0x82d1f706;
    }

    public static class TL_inputUser extends InputUser {
        /**
         * Body: user_id and access_hash, as in InputUser.
         */
        public static final int constructorId = 0xf21158c6;
    }

    public static class TL_inputUserSelf extends InputUser {
        /**
         * Same InputUser body under an id that differs from InputUserSelf's.
         */
        public static final int constructorId = 0xf7c1b13e;
    }

    public static class TL_peerChat extends TlPeer {
        /**
         * TlPeer's three ints under this id.
         */
        public static final int constructorId = 0x36c6019a;
    }

    public static class TL_peerChannel extends TlPeer {
        /**
         * TlPeer's three ints under this id.
         */
        public static final int constructorId = 0xa2a5371e;
    }

    public static class TL_inputPeerEmpty extends InputPeer {
        public static final int constructorId = 0x7f3b18ea;

        @Override
        public void writeParams(TlStream stream) {
            // Nothing follows the id.
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class InputChatPeer extends TlPeer {
        /**
         * Extends TlPeer, so its body is the three peer ints.
         */
        public static final int constructorId = 0x35a95cb9;
    }

    public static class HintPeer extends TlObject {
        public static final int constructorId = 0xedcdc05b;
        public TlPeer peer;
        public double rating;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // A missing peer is sent as the int 0 and read back as null.
            if (peer == null) {
                stream.writeInt32(0);
            } else {
                peer.writeParams(stream);
            }
            // rating is a double written after the peer.
            stream.writeDouble(rating);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int peerId = stream.readInt32(exception);
            peer = peerId == 0 ? null : parseAs(TlPeer.class, stream, peerId, exception);
            rating = stream.readDouble(exception);
        }
    }

    public static class InputChannel2 extends TlPeer {
        /**
         * Extends TlPeer, so its body is user_id, chat_id and channel_id, not InputChannel's.
         */
        public static final int constructorId = 0x5b934f9d;
    }

    public static class TL_inputChannel extends InputChannel {
        /**
         * InputChannel's body, channel_id and access_hash, under this id.
         */
        public static final int constructorId = 0xf35aec28;
    }

    public static class TL_inputChannelEmpty extends InputChannel {
        /**
         * Still writes channel_id and access_hash like any InputChannel.
         */
        public static final int constructorId = 0xee8c1e86;
    }

    public static class InputChat extends TlObject {
        public static final int constructorId = 0x1b3f4df7;
        public int chat_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The body is the chat_id alone.
            stream.writeInt32(chat_id);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            chat_id = stream.readInt32(exception);
        }
    }

    public static class InputChat2 extends TlPeer {
        /**
         * Extends TlPeer, so its body is the three peer ints.
         */
        public static final int constructorId = 0x5c0a1e2f;
    }

    public static class Chat extends TlObject {
        public static final int constructorId = 0x3bda1bde;
        public int flags;
        public int id;
        public long access_hash;
        public String title;
        public String username;
        public ChatPhoto photo;
        public int participants_count;
        public int date;
        public boolean creator;
        public boolean left;
        public boolean kicked;
        public boolean admin;
        public boolean broadcast;
        public boolean megagroup;
        public boolean verified;
        public boolean restricted;
        public boolean signatures;
        public boolean democracy;
        public boolean anonymous;
        public boolean allBanned;
        public boolean isPrivateChat;
        /** A group split into topics, and a broadcast group (kept on the client, not sent). */
        public boolean forum;
        public boolean gigagroup;
        public ChatAdminRights admin_rights;
        public BannedRights banned_rights;
        public BannedRights default_banned_rights;
        public InputChannel migrated_to;

        @Override
        public void writeParams(TlStream stream) {
            // Every optional object (photo, the three rights and migrated_to) is written as 0 when
            // null and in its boxed form otherwise; readParams mirrors this field for field.
            stream.writeInt32(constructorOf(getClass()));
            // flags is written as it stands; in this layout the booleans are sent one by one
            // rather than as bits.
            stream.writeInt32(flags);
            stream.writeInt32(id);
            stream.writeInt64(access_hash);
            stream.writeString(title);
            stream.writeString(username);
            if (photo == null) {
                stream.writeInt32(0);
            } else {
                photo.writeParams(stream);
            }
            stream.writeInt32(participants_count);
            stream.writeInt32(date);
            stream.writeBool(creator);
            stream.writeBool(left);
            stream.writeBool(kicked);
            stream.writeBool(admin);
            stream.writeBool(broadcast);
            stream.writeBool(megagroup);
            stream.writeBool(verified);
            stream.writeBool(restricted);
            stream.writeBool(signatures);
            stream.writeBool(democracy);
            stream.writeBool(anonymous);
            stream.writeBool(allBanned);
            stream.writeBool(isPrivateChat);
            if (admin_rights == null) {
                stream.writeInt32(0);
            } else {
                admin_rights.writeParams(stream);
            }
            if (banned_rights == null) {
                stream.writeInt32(0);
            } else {
                banned_rights.writeParams(stream);
            }
            if (default_banned_rights == null) {
                stream.writeInt32(0);
            } else {
                default_banned_rights.writeParams(stream);
            }
            if (migrated_to == null) {
                stream.writeInt32(0);
            } else {
                migrated_to.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
            title = stream.readString(exception);
            username = stream.readString(exception);
            int photoId = stream.readInt32(exception);
            // A non-zero photo id resolves to ChatPhoto or a registered subclass.
            photo = photoId == 0 ? null : parseAs(ChatPhoto.class, stream, photoId, exception);
            participants_count = stream.readInt32(exception);
            date = stream.readInt32(exception);
            creator = stream.readBool(exception);
            left = stream.readBool(exception);
            kicked = stream.readBool(exception);
            admin = stream.readBool(exception);
            broadcast = stream.readBool(exception);
            megagroup = stream.readBool(exception);
            verified = stream.readBool(exception);
            restricted = stream.readBool(exception);
            signatures = stream.readBool(exception);
            democracy = stream.readBool(exception);
            anonymous = stream.readBool(exception);
            allBanned = stream.readBool(exception);
            isPrivateChat = stream.readBool(exception);
            int admin_rightsId = stream.readInt32(exception);
            // Each rights object is optional, with 0 meaning none.
            admin_rights = admin_rightsId == 0 ? null : parseAs(ChatAdminRights.class, stream, admin_rightsId, exception);
            int banned_rightsId = stream.readInt32(exception);
            banned_rights = banned_rightsId == 0 ? null : parseAs(BannedRights.class, stream, banned_rightsId, exception);
            int default_banned_rightsId = stream.readInt32(exception);
            default_banned_rights = default_banned_rightsId == 0 ? null : parseAs(BannedRights.class, stream, default_banned_rightsId, exception);
            int migrated_toId = stream.readInt32(exception);
            // migrated_to is read as InputChannel or a registered subclass, such as
            // TL_inputChannel.
            migrated_to = migrated_toId == 0 ? null : parseAs(InputChannel.class, stream, migrated_toId, exception);
        }
    }

    public static class ChatAdminRights extends TlObject {
        public static final int constructorId = 0x5fb224d5;
        public int flags;
        public boolean change_info;
        public boolean post_messages;
        public boolean edit_messages;
        public boolean delete_messages;
        public boolean ban_users;
        public boolean invite_users;
        public boolean pin_messages;
        public boolean add_admins;
        public boolean anonymous;
        public boolean manage_call;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // flags is sent as it stands, next to ten separate bools.
            stream.writeInt32(flags);
            stream.writeBool(change_info);
            stream.writeBool(post_messages);
            stream.writeBool(edit_messages);
            stream.writeBool(delete_messages);
            stream.writeBool(ban_users);
            stream.writeBool(invite_users);
            stream.writeBool(pin_messages);
            stream.writeBool(add_admins);
            stream.writeBool(anonymous);
            stream.writeBool(manage_call);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            change_info = stream.readBool(exception);
            post_messages = stream.readBool(exception);
            edit_messages = stream.readBool(exception);
            delete_messages = stream.readBool(exception);
            ban_users = stream.readBool(exception);
            invite_users = stream.readBool(exception);
            pin_messages = stream.readBool(exception);
            add_admins = stream.readBool(exception);
            anonymous = stream.readBool(exception);
            manage_call = stream.readBool(exception);
        }
    }

    public static class ChatAdminSettings extends TlObject {
        public int flags;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The body is one flags int.
            stream.writeInt32(flags);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
        }
    }

    public static class ChannelResult extends TlObject {
        public static final int constructorId = 0x64ff9fd6;
        public ArrayList<Chat> chats = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(chats.size());
            for (Chat item : chats) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Skips the vector id. Each chat may be Chat, ChatObject or another registered Chat
            // class, told apart by its id.
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                // With exception false an unknown chat is added as null and the loop goes on,
                // unlike ChatsResult, which stops.
                chats.add(parseAs(Chat.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class ChatFullInfoResult extends ChatFullInfo {
        public static final int constructorId = 0xe5d7d19c;
        public ChatFull full_chat;
        public ArrayList<Chat> chats = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            // The body starts with the whole channels_ChannelParticipants body (count,
            // participants, users) through ChatFullInfo, then the optional full chat and the chats
            // vector.
            super.writeParams(stream);
            if (full_chat == null) {
                stream.writeInt32(0);
            } else {
                full_chat.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(chats.size());
            for (Chat item : chats) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            super.readParams(stream, exception);
            int full_chatId = stream.readInt32(exception);
            // ChatFull declares no id, so this finds one of its registered subclasses by the id
            // that was sent.
            full_chat = full_chatId == 0 ? null : parseAs(ChatFull.class, stream, full_chatId, exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                chats.add(parseAs(Chat.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class TLChatFull extends ChatFull {
        /**
         * Its body is only the optional peer; every ChatFull field keeps its default.
         */
        public static final int constructorId = 0x2d895c74;
        public TlPeer peer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (peer == null) {
                stream.writeInt32(0);
            } else {
                peer.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int peerId = stream.readInt32(exception);
            peer = peerId == 0 ? null : parseAs(TlPeer.class, stream, peerId, exception);
        }
    }

    public static class TL_chatFull extends ChatFull {
        /**
         * writeParams sends the id and nothing else.
         */
        public static final int constructorId = 0x1b7c9db3;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class TL_channelFull extends ChatFull {
        public static final int constructorId = 0xf0e6672a;
        /** The viewer's own nickname in the group. */
        public String nick_name = "";

        @Override
        public void writeParams(TlStream stream) {
            // Sends the group's fields in a fixed order: id, about, the four counts,
            // can_view_participants, linked_chat_id, ttl_period, the tag codes, an optional geo
            // point, the invite link and nick_name. readParams reads them in the same order.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(id);
            stream.writeString(about);
            stream.writeInt32(participants_count);
            stream.writeInt32(admins_count);
            stream.writeInt32(kicked_count);
            stream.writeInt32(banned_count);
            stream.writeBool(can_view_participants);
            stream.writeInt32(linked_chat_id);
            stream.writeInt32(ttl_period);
            // tagCodes is sent as a bare count and ints, with no vector id.
            stream.writeInt32(tagCodes.size());
            for (int code : tagCodes) {
                stream.writeInt32(code);
            }
            // A bool says whether a point follows. The point is written inline (lat, _long, name,
            // address) and not boxed, so no id is sent, and country and city are not sent.
            stream.writeBool(geoPoint != null);
            if (geoPoint != null) {
                stream.writeDouble(geoPoint.lat);
                stream.writeDouble(geoPoint._long);
                stream.writeString(geoPoint.name);
                stream.writeString(geoPoint.address);
            }
            // A missing invite is sent as an empty string; the reader turns an empty link back
            // into no invite.
            stream.writeString(exported_invite != null ? exported_invite.link : "");
            stream.writeString(nick_name);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt32(exception);
            about = stream.readString(exception);
            participants_count = stream.readInt32(exception);
            admins_count = stream.readInt32(exception);
            kicked_count = stream.readInt32(exception);
            banned_count = stream.readInt32(exception);
            can_view_participants = stream.readBool(exception);
            linked_chat_id = stream.readInt32(exception);
            ttl_period = stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                tagCodes.add(stream.readInt32(exception));
            }
            if (stream.readBool(exception)) {
                // A fresh GeoPointBase is filled in by hand, since the inline point carries no id
                // to parse by.
                geoPoint = new GeoPointBase();
                geoPoint.lat = stream.readDouble(exception);
                geoPoint._long = stream.readDouble(exception);
                geoPoint.name = stream.readString(exception);
                geoPoint.address = stream.readString(exception);
            }
            String link = stream.readString(exception);
            if (link != null && !link.isEmpty()) {
                // A link always comes back as a ChatInviteExported, whatever invite class was
                // sent.
                exported_invite = new ChatInviteExported();
                exported_invite.link = link;
            }
            nick_name = stream.readString(exception);
        }
    }

    public static class ChannelFull extends ChatFull {
        /**
         * Writes only the id.
         */
        public static final int constructorId = 0x76af5481;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class GroupChatFull extends ChatFull {
        /**
         * Writes only the id.
         */
        public static final int constructorId = 0x8a1e2983;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class ChatInviteLink extends ChatFull {
        /**
         * An optional geo point and an optional chat, each sent as 0 when absent; the ChatFull
         * fields are not sent.
         */
        public static final int constructorId = 0x53d7bfd8;
        public GeoPointBase inputGeoPoint;
        public Chat chat;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (inputGeoPoint == null) {
                stream.writeInt32(0);
            } else {
                inputGeoPoint.writeParams(stream);
            }
            if (chat == null) {
                stream.writeInt32(0);
            } else {
                chat.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int inputGeoPointId = stream.readInt32(exception);
            // Any registered GeoPointBase class fits, such as GeoPointEmpty.
            inputGeoPoint = inputGeoPointId == 0 ? null : parseAs(GeoPointBase.class, stream, inputGeoPointId, exception);
            int chatId = stream.readInt32(exception);
            chat = chatId == 0 ? null : parseAs(Chat.class, stream, chatId, exception);
        }
    }

    public static class ChatInviteExported extends ChatInvite {
        /**
         * ChatInvite's link body under this id.
         */
        public static final int constructorId = 0x6e24fc9d;
    }

    public static class TL_chatInviteExported extends ChatInviteExported {
        public static final int constructorId = 0x0ab4a819;

        @Override
        public void writeParams(TlStream stream) {
            // Calls up to ChatInvite.writeParams, which takes this class's own id from getClass().
            super.writeParams(stream);
        }
    }

    public static class ExportedChatInvite extends ChatInvite {
        /**
         * Same link-only body under its own id.
         */
        public static final int constructorId = 0xb18105e8;
    }

    public static class TL_chatPhotoEmpty extends ChatPhoto {
        /**
         * Still carries the full ChatPhoto body: both locations are written and read.
         */
        public static final int constructorId = 0x37c1011c;
    }

    public static class Dialog extends TlObject {
        public static final int constructorId = 0x2c171f72;
        public int flags;
        public boolean pinned;
        public TlPeer peer;
        public int top_message;
        public int unread_count;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Both flags and the pinned bool are sent; pinned is not derived from flags.
            stream.writeInt32(flags);
            stream.writeBool(pinned);
            if (peer == null) {
                stream.writeInt32(0);
            } else {
                peer.writeParams(stream);
            }
            stream.writeInt32(top_message);
            stream.writeInt32(unread_count);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            pinned = stream.readBool(exception);
            int peerId = stream.readInt32(exception);
            // The peer is optional, with 0 meaning none, and may be any registered TlPeer kind.
            peer = peerId == 0 ? null : parseAs(TlPeer.class, stream, peerId, exception);
            top_message = stream.readInt32(exception);
            unread_count = stream.readInt32(exception);
        }
    }

    public static class TL_dialog extends Dialog {
        public static final int constructorId = 0xe4def5db;
        /** The folder the dialog is kept in (0: the main list); kept on the client. */
        public int folder_id;

        @Override
        public void writeParams(TlStream stream) {
            // Writes the Dialog body under this class's id; folder_id is not added.
            super.writeParams(stream);
        }
    }

    public static class FolderDialog extends Dialog {
        public static final int constructorId = 0x71bd134c;
        /** The folder the dialog is kept in (0: the main list); kept on the client. */
        public int folder_id;

        @Override
        public void writeParams(TlStream stream) {
            // Writes the Dialog body under this class's id; folder_id stays in memory.
            super.writeParams(stream);
        }
    }

    /**
     * No id: these are parsed only as ChatReactionsNone, ChatReactionsSome or their TL_
     * subclasses.
     */
    public static class ChatReactions extends TlObject {
    }

    public static class ChatReactionsNone extends ChatReactions {
        public static final int constructorId = 0xeafc32bc;

        @Override
        public void writeParams(TlStream stream) {
            // Nothing follows the id.
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class ChatReactionsSome extends ChatReactions {
        public static final int constructorId = 0x661d4037;
        public ArrayList<Reaction> reactions = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The reactions go out as the vector id, a count and each reaction with its own id.
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(reactions.size());
            for (Reaction item : reactions) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                // Each reaction must be a registered Reaction class: ReactionEmoji,
                // ReactionCustomEmoji or their TL_ subclasses.
                reactions.add(parseAs(Reaction.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class TL_chatReactionsNone extends ChatReactionsNone {
        /**
         * Same empty body as ChatReactionsNone, under its own id.
         */
        public static final int constructorId = 0xeafc32bd;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_chatReactionsSome extends ChatReactionsSome {
        /**
         * Same reactions vector as ChatReactionsSome, under its own id.
         */
        public static final int constructorId = 0x661d4038;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    /**
     * No id: parsed only as its registered subclasses.
     */
    public static class Reaction extends TlObject {
    }

    public static class ReactionEmoji extends Reaction {
        public static final int constructorId = 0x1b2286b8;
        public String emoticon;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The emoji is one string.
            stream.writeString(emoticon);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            emoticon = stream.readString(exception);
        }
    }

    public static class ReactionCustomEmoji extends Reaction {
        public static final int constructorId = 0x8935fc73;
        public long document_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The 64-bit document_id is the whole body.
            stream.writeInt64(document_id);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            document_id = stream.readInt64(exception);
        }
    }

    public static class TL_reactionEmoji extends ReactionEmoji {
        /**
         * Same string body as ReactionEmoji, under its own id.
         */
        public static final int constructorId = 0x1b2286b9;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_reactionCustomEmoji extends ReactionCustomEmoji {
        /**
         * Same 64-bit body as ReactionCustomEmoji, under its own id.
         */
        public static final int constructorId = 0x8935fc74;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class AvailableReaction extends TlObject {
        public static final int constructorId = 0xc077ec01;
        public int flags;
        public boolean inactive;
        public String reaction;
        public String title;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // flags, the inactive bool, then the reaction and title strings.
            stream.writeInt32(flags);
            stream.writeBool(inactive);
            stream.writeString(reaction);
            stream.writeString(title);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            inactive = stream.readBool(exception);
            reaction = stream.readString(exception);
            title = stream.readString(exception);
        }
    }

    public static class TL_availableReaction extends AvailableReaction {
        /**
         * AvailableReaction's body under its own id.
         */
        public static final int constructorId = 0xc077ec02;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    /**
     * No id of its own; ChatParticipant declares one and reuses this three-int body of user_id,
     * inviter_id and date.
     */
    public static class ChatParticipant2 extends TlObject {
        public int user_id;
        public int inviter_id;
        public int date;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(user_id);
            stream.writeInt32(inviter_id);
            stream.writeInt32(date);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            user_id = stream.readInt32(exception);
            inviter_id = stream.readInt32(exception);
            date = stream.readInt32(exception);
        }
    }

    public static class ChatParticipantAdmin extends ChatParticipant {
        /**
         * The three-int ChatParticipant body under this id.
         */
        public static final int constructorId = 0xe2d6e436;
    }

    public static class ChatParticipantCreator extends ChatParticipant {
        /**
         * The three-int ChatParticipant body under this id.
         */
        public static final int constructorId = 0xe46bcee4;
    }

    public static class ChatParticipantChannel extends ChatParticipant {
        public static final int constructorId = 0xe5c2b6f0;
        public ChannelParticipant channelParticipant;

        @Override
        public void writeParams(TlStream stream) {
            // After the three ints comes an optional boxed ChannelParticipant, sent as 0 when
            // absent.
            super.writeParams(stream);
            if (channelParticipant == null) {
                stream.writeInt32(0);
            } else {
                channelParticipant.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            super.readParams(stream, exception);
            int channelParticipantId = stream.readInt32(exception);
            // ChannelParticipant declares no id, so only its registered subclasses are found here.
            channelParticipant = channelParticipantId == 0 ? null : parseAs(ChannelParticipant.class, stream, channelParticipantId, exception);
        }
    }

    public static class TL_chatChannelParticipant extends ChatParticipantChannel {
        /**
         * Same body as ChatParticipantChannel under its own id.
         */
        public static final int constructorId = 0xc8d7493f;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ChatParticipants extends HiddenParticipants {
        public static final int constructorId = 0x3f460fed;
        public int flags;
        public int chat_id;
        public ArrayList<ChatParticipant> participants = new ArrayList<>();
        public int version;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The body is flags, chat_id, the participants vector, then version.
            stream.writeInt32(flags);
            stream.writeInt32(chat_id);
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(participants.size());
            for (ChatParticipant item : participants) {
                item.writeParams(stream);
            }
            stream.writeInt32(version);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            chat_id = stream.readInt32(exception);
            // The vector id is skipped without a check.
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                // With exception false an unknown participant is stored as null and the loop
                // continues.
                participants.add(parseAs(ChatParticipant.class, stream, stream.readInt32(exception), exception));
            }
            version = stream.readInt32(exception);
        }
    }

    public static class TL_chatParticipants extends ChatParticipants {
        /**
         * ChatParticipants' body under this id; the three below differ in the same way.
         */
        public static final int constructorId = 0x3cbc93f8;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ChatParticipantsForbidden extends ChatParticipants {
        /**
         * Same body as ChatParticipants, under its own id.
         */
        public static final int constructorId = 0x8763d3e1;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class DefaultChatParticipants extends ChatParticipants {
        /**
         * Same body as ChatParticipants, under its own id.
         */
        public static final int constructorId = 0x8763d3e2;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ChatParticipantsList extends ChatParticipants {
        /**
         * Same body as ChatParticipants, under its own id.
         */
        public static final int constructorId = 0x8763d3e3;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ChannelParticipantNormal extends ChannelParticipant {
        /**
         * The base body under this id.
         */
        public static final int constructorId = 0xc00c07c0;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            writeBody(stream);
        }
    }

    public static class ChannelParticipantNormalUnknown extends ChannelParticipant {
        /**
         * The base body under this id.
         */
        public static final int constructorId = 0xc00c07c1;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            writeBody(stream);
        }
    }

    /** An admin, with the rights it was given. */
    public static class ChannelParticipantAdmin extends ChannelParticipant {
        /**
         * admin_rights follows the base body; on write it must be set, and readParams reads it
         * right after super.readParams.
         */
        public static final int constructorId = 0x34c3bb53;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            writeBody(stream);
            admin_rights.writeParams(stream);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            super.readParams(stream, exception);
            admin_rights = parseAs(ChatAdminRights.class, stream, stream.readInt32(exception), exception);
        }
    }

    public static class ChannelParticipantCreator extends ChannelParticipant {
        /**
         * The base body under this id.
         */
        public static final int constructorId = 0x2fe601d3;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            writeBody(stream);
        }
    }

    public static class ChannelParticipantRestricted extends ChannelParticipant {
        /**
         * The base body under this id; banned_rights is not sent.
         */
        public static final int constructorId = 0x1b03f006;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            writeBody(stream);
        }
    }

    public static class ChannelParticipantOther extends ChannelParticipant {
        /**
         * The base body under this id.
         */
        public static final int constructorId = 0x1b03f007;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            writeBody(stream);
        }
    }

    public static class TL_channelParticipant extends ChannelParticipantNormal {
        /**
         * Same body as ChannelParticipantNormal, under its own id.
         */
        public static final int constructorId = 0xc00c07c2;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ChannelParticipantResult extends TlObject {
        public static final int constructorId = 0xdfb80317;
        public ChannelParticipant participant;
        public ArrayList<User> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (participant == null) {
                stream.writeInt32(0);
            } else {
                participant.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (User item : users) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // participant is optional, with 0 meaning none; the users vector follows.
            int participantId = stream.readInt32(exception);
            participant = participantId == 0 ? null : parseAs(ChannelParticipant.class, stream, participantId, exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                users.add(parseAs(User.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class channels_ChannelParticipants extends TlObject {
        public static final int constructorId = 0x9ab0feaf;
        public int count;
        public ArrayList<ChannelParticipant> participants = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // count is a separate field, not derived from participants.size().
            stream.writeInt32(count);
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(participants.size());
            for (ChannelParticipant item : participants) {
                item.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (User item : users) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            count = stream.readInt32(exception);
            // Each vector's id is skipped without a check; the loops read counts and items.
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                participants.add(parseAs(ChannelParticipant.class, stream, stream.readInt32(exception), exception));
            }
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                users.add(parseAs(User.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class TL_channels_channelParticipants extends channels_ChannelParticipants {
        /**
         * Same body under its own id.
         */
        public static final int constructorId = 0x9ab0feb0;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ChannelParticipantsFilter extends TlObject {
        /**
         * No id of its own; the body is the query string q, and the subclasses add only their ids.
         */
        public String q = "";

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(q);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            q = stream.readString(exception);
        }
    }

    public static class ChannelParticipantsRecent extends ChannelParticipantsFilter {
        /**
         * The query string under this id.
         */
        public static final int constructorId = 0xde3f3c79;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ChannelParticipantsAdmins extends ChannelParticipantsFilter {
        /**
         * The query string under this id.
         */
        public static final int constructorId = 0xb4608969;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_channels_channelParticipantsRecent extends ChannelParticipantsRecent {
        /**
         * The query string under this id.
         */
        public static final int constructorId = 0xde3f3c7a;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    /**
     * No id and no fields; ChatParticipants extends it.
     */
    public static class HiddenParticipants extends TlObject {
    }

    public static class Document extends DescriptionType {
        public static final int constructorId = 0x8fd4c4d8;

        @Override
        public void writeParams(TlStream stream) {
            // Order: id, access_hash, dc_id, version, size, mime type, file name, the attributes
            // vector and an optional thumb.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeInt32(dc_id);
            stream.writeInt32(version);
            stream.writeInt32(size);
            stream.writeString(mime_type);
            stream.writeString(file_name);
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(attributes.size());
            for (DocumentAttribute item : attributes) {
                item.writeParams(stream);
            }
            // A bool says whether a thumb follows; it is sent boxed, and only when set.
            stream.writeBool(thumb != null);
            if (thumb != null) {
                thumb.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            dc_id = stream.readInt32(exception);
            version = stream.readInt32(exception);
            size = stream.readInt32(exception);
            mime_type = stream.readString(exception);
            file_name = stream.readString(exception);
            // An empty file name is turned into null after reading, so an empty name reads back as
            // null.
            if (file_name.isEmpty()) {
                file_name = null;
            }
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                // Each attribute is parsed as a registered DocumentAttribute class, such as
                // DocumentAttributeFilename.
                attributes.add(parseAs(DocumentAttribute.class, stream, stream.readInt32(exception), exception));
            }
            if (stream.readBool(exception)) {
                thumb = PhotoSizeBase.parse(stream, stream.readInt32(exception), exception);
            }
        }
    }

    public static class TL_InputDocument extends DocumentType {
        public static final int constructorId = 0x1abfb575;
        public long id;
        public long access_hash;
        public byte[] file_reference;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            // file_reference goes as a byte array after id and access_hash.
            stream.writeByteArray(file_reference);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            file_reference = stream.readByteArray(exception);
        }
    }

    /**
     * Every attribute kind carries all five fields, whichever of them apply; the id tells the
     * kinds apart.
     */
    public static class DocumentAttribute extends TlObject {
        public String file_name;
        public String title;
        public String performer;
        public int duration;
        public boolean voice;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(file_name);
            stream.writeString(title);
            stream.writeString(performer);
            stream.writeInt32(duration);
            stream.writeBool(voice);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            file_name = stream.readString(exception);
            title = stream.readString(exception);
            performer = stream.readString(exception);
            duration = stream.readInt32(exception);
            voice = stream.readBool(exception);
        }
    }

    public static class DocumentAttributeFilename extends DocumentAttribute {
        /**
         * The five-field attribute body under this id.
         */
        public static final int constructorId = 0x15590068;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class DocumentAttributeAudio extends DocumentAttribute {
        /**
         * The five-field attribute body under this id.
         */
        public static final int constructorId = 0x9852f9c6;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class FileLocationUnavailable extends FileLocation {
        /**
         * The three location fields under this id.
         */
        public static final int constructorId = 0x7c596b46;
    }

    public static class PhotoSizeEmpty extends PhotoSizeBase {
        /**
         * PhotoSizeBase's body under this id; the four size classes below differ in the same way.
         */
        public static final int constructorId = 0x0e17e23c;
    }

    public static class PhotoCachedSize extends PhotoSizeBase {
        /**
         * Same body as PhotoSizeBase, under its own id.
         */
        public static final int constructorId = 0x021e1ad6;
    }

    public static class PhotoStrippedSize extends PhotoSizeBase {
        /**
         * Same body as PhotoSizeBase, under its own id.
         */
        public static final int constructorId = 0xe0b0bc2e;
    }

    public static class PhotoPathSize extends PhotoSizeBase {
        /**
         * Same body as PhotoSizeBase, under its own id.
         */
        public static final int constructorId = 0xd8214d41;
    }

    public static class PhotoSizeFallback extends PhotoSizeBase {
        /**
         * Same body as PhotoSizeBase, under its own id.
         */
        public static final int constructorId = 0x75c78e60;
    }

    public static class PhotoUploadResult extends TlObject {
        public static final int constructorId = 0x20212ca8;
        public UserProfilePhoto photo;
        public ArrayList<User> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (photo == null) {
                stream.writeInt32(0);
            } else {
                photo.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (User item : users) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // photo is optional (0 when absent) and is read as UserProfilePhoto or a subclass; the
            // users vector follows.
            int photoId = stream.readInt32(exception);
            photo = photoId == 0 ? null : parseAs(UserProfilePhoto.class, stream, photoId, exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                users.add(parseAs(User.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class InputFile extends TlObject {
        public static final int constructorId = 0xf52ff27f;
        public long id;
        public int parts;
        public String name;
        public String md5_checksum;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Order: 64-bit id, part count, name, then checksum.
            stream.writeInt64(id);
            stream.writeInt32(parts);
            stream.writeString(name);
            stream.writeString(md5_checksum);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            parts = stream.readInt32(exception);
            name = stream.readString(exception);
            md5_checksum = stream.readString(exception);
        }
    }

    public static class InputEncryptedFile extends TlObject {
        public static final int constructorId = 0x64bd0306;
        public long id;
        public int parts;
        public String md5_checksum;
        public int key_fingerprint;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Order: 64-bit id, part count, checksum, then key_fingerprint last.
            stream.writeInt64(id);
            stream.writeInt32(parts);
            stream.writeString(md5_checksum);
            stream.writeInt32(key_fingerprint);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            parts = stream.readInt32(exception);
            md5_checksum = stream.readString(exception);
            key_fingerprint = stream.readInt32(exception);
        }
    }

    public static class StickerSetRefFull extends StickerSetRef {
        /**
         * StickerSetRef's body under this id.
         */
        public static final int constructorId = 0x9de7a26c;
    }

    /**
     * No id of its own: every subclass sends the same id, access_hash and short_name, whichever of
     * them identify the set.
     */
    public static class InputStickerSet extends TlObject {
        public long id;
        public long access_hash;
        public String short_name = "";

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeString(short_name);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            short_name = stream.readString(exception);
        }
    }

    public static class InputStickerSetID extends InputStickerSet {
        /**
         * InputStickerSet's body under this id; the three below differ in the same way.
         */
        public static final int constructorId = 0x9de7a26a;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class InputStickerSetShortName extends InputStickerSet {
        /**
         * The three-field body under this id.
         */
        public static final int constructorId = 0x861cc8a0;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_inputStickerSetID extends InputStickerSetID {
        /**
         * The three-field body under this id.
         */
        public static final int constructorId = 0x9de7a26b;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_inputStickerSetShortName extends InputStickerSetShortName {
        /**
         * The three-field body under this id.
         */
        public static final int constructorId = 0x861cc8a1;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class StickerProgress extends TlObject {
        public static final int constructorId = 0xb60a24a6;
        public StickerSetRef set;
        public ArrayList<DescriptionType> documents = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (set == null) {
                stream.writeInt32(0);
            } else {
                set.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(documents.size());
            for (DescriptionType item : documents) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // set is optional (0 when absent). The documents vector follows, each a registered
            // DescriptionType such as Document.
            int setId = stream.readInt32(exception);
            set = setId == 0 ? null : parseAs(StickerSetRef.class, stream, setId, exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                documents.add(parseAs(DescriptionType.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class CoveredStickerSet extends TlObject {
        public static final int constructorId = 0x6410a5d2;
        public StickerSetRef set;
        public DescriptionType cover;
        public ArrayList<DescriptionType> covers = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (set == null) {
                stream.writeInt32(0);
            } else {
                set.writeParams(stream);
            }
            if (cover == null) {
                stream.writeInt32(0);
            } else {
                cover.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(covers.size());
            for (DescriptionType item : covers) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // An optional set, an optional cover, then the covers vector; each optional object is
            // 0 when absent.
            int setId = stream.readInt32(exception);
            set = setId == 0 ? null : parseAs(StickerSetRef.class, stream, setId, exception);
            int coverId = stream.readInt32(exception);
            cover = coverId == 0 ? null : parseAs(DescriptionType.class, stream, coverId, exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                covers.add(parseAs(DescriptionType.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class WallPaper extends TlObject {
        public static final int constructorId = 0xccb03657;
        public int id;
        public int bg_color;
        public String title;
        public ArrayList<PhotoSizeBase> sizes = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(id);
            stream.writeInt32(bg_color);
            stream.writeString(title);
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(sizes.size());
            for (PhotoSizeBase item : sizes) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // id, bg_color, title, then the sizes vector.
            id = stream.readInt32(exception);
            bg_color = stream.readInt32(exception);
            title = stream.readString(exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                sizes.add(parseAs(PhotoSizeBase.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class PhotoWallPaper extends WallPaper {
        /**
         * WallPaper's body under this id.
         */
        public static final int constructorId = 0xccb03658;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class ColorWallPaper extends WallPaper {
        /**
         * WallPaper's body under this id.
         */
        public static final int constructorId = 0x63117f24;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class WebDocument extends TlObject {
        public static final int constructorId = 0x1c570ed1;
        public String url;
        public long access_hash;
        public int size;
        public String mime_type;
        public ArrayList<DocumentAttribute> attributes = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(url);
            stream.writeInt64(access_hash);
            stream.writeInt32(size);
            stream.writeString(mime_type);
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(attributes.size());
            for (DocumentAttribute item : attributes) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // url, access_hash, size, mime type, then the attributes vector.
            url = stream.readString(exception);
            access_hash = stream.readInt64(exception);
            size = stream.readInt32(exception);
            mime_type = stream.readString(exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                attributes.add(parseAs(DocumentAttribute.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class WebPage extends TlObject {
        public static final int constructorId = 0xe89c45b2;
        public long id;
        public String url;
        public String title;
        public ChatPhoto photo;
        public DescriptionType document;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(id);
            stream.writeString(url);
            stream.writeString(title);
            if (photo == null) {
                stream.writeInt32(0);
            } else {
                photo.writeParams(stream);
            }
            if (document == null) {
                stream.writeInt32(0);
            } else {
                document.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            url = stream.readString(exception);
            title = stream.readString(exception);
            // photo and document are each optional, with 0 meaning none.
            int photoId = stream.readInt32(exception);
            photo = photoId == 0 ? null : parseAs(ChatPhoto.class, stream, photoId, exception);
            int documentId = stream.readInt32(exception);
            document = documentId == 0 ? null : parseAs(DescriptionType.class, stream, documentId, exception);
        }
    }

    public static class Venue extends TlObject {
        public static final int constructorId = 0x2ec0533f;
        public String title;
        public String address;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(title);
            stream.writeString(address);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Body: title, then address.
            title = stream.readString(exception);
            address = stream.readString(exception);
        }
    }

    public static class MessageService extends Message {
        /**
         * writeParams sends the id alone.
         */
        public static final int constructorId = 0x2b085862;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class MessageMediaPhoto extends FanContentBase {
        /**
         * writeParams sends the id alone; the photo field is not written.
         */
        public static final int constructorId = 0x695150d7;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class MessageMediaDocument extends FanContentBase {
        public static final int constructorId = 0x9cb070d7;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (document == null) {
                stream.writeInt32(0);
            } else {
                document.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int documentId = stream.readInt32(exception);
            // document is optional and is parsed as DescriptionType or a subclass, such as
            // Document.
            document = documentId == 0 ? null : parseAs(DescriptionType.class, stream, documentId, exception);
        }
    }

    public static class MessageMediaWebPage extends FanContentBase {
        public static final int constructorId = 0xa32dd600;
        /**
         * Declares its own webpage field, which hides FanContentBase.webpage.
         */
        public WebPage webpage;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (webpage == null) {
                stream.writeInt32(0);
            } else {
                webpage.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int webpageId = stream.readInt32(exception);
            webpage = webpageId == 0 ? null : parseAs(WebPage.class, stream, webpageId, exception);
            // Copies the page into the hidden base field, so code holding this object as a
            // FanContentBase sees the page too; without this line the base's webpage would stay
            // null.
            super.webpage = webpage;
        }
    }

    public static class MessageMediaWebDocument extends FanContentBase {
        public static final int constructorId = 0xa32dd601;
        /**
         * This photo field hides FanContentBase.photo and has a different type; readParams sets
         * only this one, so the base's photo stays null.
         */
        public WebDocument photo;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (photo == null) {
                stream.writeInt32(0);
            } else {
                photo.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int documentId = stream.readInt32(exception);
            photo = documentId == 0 ? null : parseAs(WebDocument.class, stream, documentId, exception);
        }
    }

    public static class MessageMediaPeer extends FanContentBase {
        public static final int constructorId = 0xa32dd602;
        public TlPeer peer;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (peer == null) {
                stream.writeInt32(0);
            } else {
                peer.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int peerId = stream.readInt32(exception);
            // The peer is optional (0 when absent) and may be any registered TlPeer kind.
            peer = peerId == 0 ? null : parseAs(TlPeer.class, stream, peerId, exception);
        }
    }

    public static class MessageActionEncrypted extends ActionBase {
        public static final int constructorId = 0x555555f5;

        @Override
        public void writeParams(TlStream stream) {
            // Nothing follows the id.
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    /**
     * No id and no fields.
     */
    public static class EncryptedAction extends TlObject {
    }

    public static class TL_messageActionChatAddUser extends ActionBase {
        public static final int constructorId = 0x488a7337;
        /**
         * users holds bare int user ids, sent as a vector of int32 with no per-item id.
         */
        public ArrayList<Integer> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (Integer item : users) {
                stream.writeInt32(item);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                users.add(stream.readInt32(exception));
            }
        }
    }

    public static class TL_message_speechTextContent extends TlObject {
        public static final int constructorId = 0x6a1f1e6b;
        public String content = "";

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The content string is the whole body.
            stream.writeString(content);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            content = stream.readString(exception);
        }
    }

    public static class TL_updateNewChannelMessage extends UpdateBase {
        public static final int constructorId = 0x62ba04d9;
        public Message message;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (message == null) {
                stream.writeInt32(0);
            } else {
                message.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int messageId = stream.readInt32(exception);
            // Message declares no id, so the message must be a registered subclass such as
            // MessageService; 0 means none.
            message = messageId == 0 ? null : parseAs(Message.class, stream, messageId, exception);
        }
    }

    /** A new message in a user's chat (as the channel's update carries one of a channel). */
    public static class TL_updateNewMessage extends TL_updateNewChannelMessage {
        /**
         * Only the id differs; the body is one optional boxed message.
         */
        public static final int constructorId = 0x1f2b0afd;
    }

    /** A call to this user, which the server sends to the called side. */
    public static class TL_updatePhoneCall extends UpdateBase {
        public static final int constructorId = 0xab0f6b1e;
        public PhoneCall phone_call;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The call is required: readParams parses it by id, and writeParams writes it without
            // a null check.
            phone_call = parseAs(PhoneCall.class, stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            phone_call.writeParams(stream);
        }
    }

    public static class TL_updates extends Updates {
        /**
         * Same body as Updates; Updates.parse returns it for its id.
         */
        public static final int constructorId = 0x74ae4241;
    }

    public static class EncryptedChat extends TlObject {
        public static final int constructorId = 0x1e1c7c45;
        public int id;
        public long access_hash;
        public int date;
        public int admin_id;
        public int participant_id;
        /** The other member's user id (kept on the client, not sent). */
        public int user_id;
        /** Seconds after which messages of this secret chat are deleted; 0 never (kept on the client). */
        public int ttl;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // id, access_hash, date, admin_id, then participant_id.
            stream.writeInt32(id);
            stream.writeInt64(access_hash);
            stream.writeInt32(date);
            stream.writeInt32(admin_id);
            stream.writeInt32(participant_id);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt32(exception);
            access_hash = stream.readInt64(exception);
            date = stream.readInt32(exception);
            admin_id = stream.readInt32(exception);
            participant_id = stream.readInt32(exception);
        }
    }

    public static class EncryptedChatWithKey extends EncryptedChat {
        /**
         * EncryptedChat's body under this id.
         */
        public static final int constructorId = 0xfa56ce36;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    /**
     * No id: each reason is a subclass that has an id and no body.
     */
    public static class PhoneCallDiscardReason extends TlObject {
    }

    public static class TL_phoneCallDiscardReasonMissed extends PhoneCallDiscardReason {
        /**
         * Nothing follows the id.
         */
        public static final int constructorId = 0x85e42301;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class TL_phoneCallDiscardReasonDisconnect extends PhoneCallDiscardReason {
        /**
         * Nothing follows the id.
         */
        public static final int constructorId = 0xe095c1a0;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class TL_phoneCallDiscardReasonHangup extends PhoneCallDiscardReason {
        /**
         * Nothing follows the id.
         */
        public static final int constructorId = 0x57adc690;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class TL_phoneCallDiscardReasonDeclined extends PhoneCallDiscardReason {
        /**
         * Nothing follows the id.
         */
        public static final int constructorId = 0x3d3f48d6;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class TL_phoneCallDiscardReasonCancelled extends PhoneCallDiscardReason {
        /**
         * Nothing follows the id.
         */
        public static final int constructorId = 0x3d3f48d7;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    /** A one-to-one call: its id, the other user, why it ended (flag 1), whether the called side accepted it (flag 2), video (flag 4). */
    public static class PhoneCall extends TlObject {
        public static final int constructorId = 0x50ca4de1;
        public int flags;
        public long id;
        public long access_hash;
        public int participant_id;
        public PhoneCallDiscardReason reason;
        public boolean accepted;
        public boolean video;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Bits 2 and 4 become accepted and video; bit 1 says a boxed reason comes last.
            flags = stream.readInt32(exception);
            accepted = (flags & 2) != 0;
            video = (flags & 4) != 0;
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            participant_id = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                reason = parseAs(PhoneCallDiscardReason.class, stream, stream.readInt32(exception), exception);
            }
        }

        @Override
        public void writeParams(TlStream stream) {
            // flags follows the fields. Example: flags 2 with a reason, video true and accepted
            // false becomes (2 | 1) & ~2 | 4 = 5.
            flags = reason != null ? (flags | 1) : (flags & ~1);
            flags = accepted ? (flags | 2) : (flags & ~2);
            flags = video ? (flags | 4) : (flags & ~4);
            // Written with constructorId directly.
            stream.writeInt32(constructorId);
            stream.writeInt32(flags);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeInt32(participant_id);
            if (reason != null) {
                reason.writeParams(stream);
            }
        }
    }

    /** Calls a user (video when set); the reply is the call the server keeps, or USER_BUSY. */
    public static class TL_phone_requestCall extends TlObject {
        public static final int constructorId = 0x42ff96ed;
        public InputUser user_id;
        public boolean video;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // user_id is a boxed InputUser of any registered kind, followed by the video bool.
            user_id = parseAs(InputUser.class, stream, stream.readInt32(exception), exception);
            video = stream.readBool(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            user_id.writeParams(stream);
            stream.writeBool(video);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply must be a PhoneCall. An RpcError such as USER_BUSY is handled by
            // ConnectionsManager before this runs.
            return parseAs(PhoneCall.class, stream, constructor, exception);
        }
    }

    /** Reads a call the server keeps (the caller asks while it goes on); the reply is the PhoneCall. */
    public static class TL_phone_getCall extends TlObject {
        public static final int constructorId = 0x2b9a6f4e;
        public long id;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            // Writes the runtime class's id, so TL_phone_acceptCall sends its own id with the same
            // one-field body.
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt64(id);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(PhoneCall.class, stream, constructor, exception);
        }
    }

    /** The called side accepts the call; the reply is the call. */
    public static class TL_phone_acceptCall extends TL_phone_getCall {
        /**
         * Same body as TL_phone_getCall, the call's 64-bit id, and the same PhoneCall reply.
         */
        public static final int constructorId = 0x3bd2b4a0;
    }

    /** Ends a call for the reason given; the reply is a Bool. */
    public static class TL_phone_discardCall extends TlObject {
        public static final int constructorId = 0x78d413a6;
        public long id;
        public PhoneCallDiscardReason reason;

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            // The reason is required and may be any registered PhoneCallDiscardReason subclass.
            reason = parseAs(PhoneCallDiscardReason.class, stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(id);
            reason.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Parsed with base TlObject, so any registered class under the id is accepted.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class PrivacyRule extends TlObject {
        /**
         * No id of its own; every privacy value carries a vector of int user ids.
         */
        public ArrayList<Integer> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (Integer item : users) {
                stream.writeInt32(item);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                users.add(stream.readInt32(exception));
            }
        }
    }

    public static class TL_privacyValueAllowAll extends PrivacyRule {
        /**
         * The user id vector under this id; the four below differ in the same way.
         */
        public static final int constructorId = 0x65427b82;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_privacyValueAllowGroupsAndContacts extends PrivacyRule {
        /**
         * The user id vector under this id.
         */
        public static final int constructorId = 0xfffe1bac;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_privacyValueAllowUsers extends PrivacyRule {
        /**
         * The user id vector under this id.
         */
        public static final int constructorId = 0x4d5bbe0c;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_privacyValueDisallowAll extends PrivacyRule {
        /**
         * The user id vector under this id.
         */
        public static final int constructorId = 0x8b73e763;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_privacyValueDisallowUsers extends PrivacyRule {
        /**
         * The user id vector under this id.
         */
        public static final int constructorId = 0x0c7f49b7;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class PeerSettings extends TlObject {
        public int flags;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeInt32(flags);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // The body is one flags int.
            flags = stream.readInt32(exception);
        }
    }

    public static class AccountPassword extends TlObject {
        public static final int constructorId = 0x957b50fb;
        public int flags;
        public boolean has_recovery;
        public boolean has_password;
        /**
         * Starts as an empty array rather than null.
         */
        public byte[] new_salt = new byte[0];
        public String hint = "";
        public String email_unconfirmed_pattern = "";

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // flags, the two bools, the salt bytes, then the two strings.
            stream.writeInt32(flags);
            stream.writeBool(has_recovery);
            stream.writeBool(has_password);
            stream.writeByteArray(new_salt);
            stream.writeString(hint);
            stream.writeString(email_unconfirmed_pattern);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            flags = stream.readInt32(exception);
            has_recovery = stream.readBool(exception);
            has_password = stream.readBool(exception);
            new_salt = stream.readByteArray(exception);
            hint = stream.readString(exception);
            email_unconfirmed_pattern = stream.readString(exception);
        }
    }

    public static class account_Password extends AccountPassword {
        /**
         * AccountPassword's body under this id.
         */
        public static final int constructorId = 0x957b50fc;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_account_password extends account_Password {
        /**
         * AccountPassword's body under this id.
         */
        public static final int constructorId = 0x957b50fd;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_account_noPassword extends account_Password {
        /**
         * Carries the full password body like the others; only the id differs.
         */
        public static final int constructorId = 0x96dabc18;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class PasswordWithRecovery extends AccountPassword {
        /**
         * AccountPassword's body under this id.
         */
        public static final int constructorId = 0x957b50fe;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class RecoverablePassword extends AccountPassword {
        /**
         * AccountPassword's body under this id.
         */
        public static final int constructorId = 0x957b50ff;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_accountDaysTTL extends TlObject {
        public static final int constructorId = 0xb8d0afdf;
        public int days;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The body is the number of days.
            stream.writeInt32(days);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            days = stream.readInt32(exception);
        }
    }

    public static class TL_auth_authorization extends TlObject {
        public static final int constructorId = 0xcd050917;
        public User user;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (user == null) {
                stream.writeInt32(0);
            } else {
                user.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // user is optional here (0 when absent), unlike AccountResult, where the user is
            // required.
            int userId = stream.readInt32(exception);
            user = userId == 0 ? null : parseAs(User.class, stream, userId, exception);
        }
    }

    public static class TL_Ok extends AdEventResult {
        /**
         * Bodiless like TL_boolTrue; AdEventResult.parse returns it by id.
         */
        public static final int constructorId = 0x11e2e70e;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class BoolTrue extends AdEventResult {
        /**
         * Bodiless, returned by AdEventResult.parse for this id.
         */
        public static final int constructorId = 0x997275b6;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class BooleanResponse extends AdEventResult {
        /**
         * Bodiless, returned by AdEventResult.parse for this id.
         */
        public static final int constructorId = 0x997275b7;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class Success extends AdEventResult {
        /**
         * Bodiless, returned by AdEventResult.parse for this id.
         */
        public static final int constructorId = 0x3f0c2a01;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class SuccessResponse extends AdEventResult {
        /**
         * Bodiless, returned by AdEventResult.parse for this id.
         */
        public static final int constructorId = 0x3f0c2a02;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    public static class TokenSuccess extends AdEventResult {
        /**
         * Bodiless, returned by AdEventResult.parse for this id.
         */
        public static final int constructorId = 0x3f0c2a03;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
        }
    }

    /**
     * No id and no fields; two of the join requests extend it.
     */
    public static class RequestInfo extends TlObject {
    }

    public static class TL_account_getPassword extends TlObject {
        public static final int constructorId = 0x548a30f5;

        @Override
        public void writeParams(TlStream stream) {
            // The request is its id alone.
            stream.writeInt32(constructorOf(getClass()));
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Any registered class may come back, such as one of the AccountPassword kinds.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_account_deleteAccount extends TlObject {
        public static final int constructorId = 0x418d4e0b;
        public String reason;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The reason string is the whole body.
            stream.writeString(reason);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            reason = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    /** Sets the own username; the server answers with the user. */
    public static class TL_account_updateUsername extends TlObject {
        public static final int constructorId = 0x3e0bdd7c;
        public String username;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(username);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            username = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Parsed with base TlObject, so the user comes back as whatever registered User class
            // its id names.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_account_setAccountTTL extends TlObject {
        public static final int constructorId = 0x2442485e;
        public TL_accountDaysTTL ttl;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // ttl is optional (0 when absent) and is read back as TL_accountDaysTTL.
            if (ttl == null) {
                stream.writeInt32(0);
            } else {
                ttl.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int ttlId = stream.readInt32(exception);
            ttl = ttlId == 0 ? null : parseAs(TL_accountDaysTTL.class, stream, ttlId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_auth_checkPassword extends TlObject {
        public static final int constructorId = 0x0a63011e;
        public byte[] password_hash;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The hash goes as a byte array.
            stream.writeByteArray(password_hash);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            password_hash = stream.readByteArray(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_channels_checkUsername extends TlObject {
        public static final int constructorId = 0x10e6bd2c;
        public InputChannel channel;
        public String username;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The channel is optional (0 when absent) and is followed by the username.
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
            stream.writeString(username);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
            username = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_channels_exportChannelInvite extends TlObject {
        public static final int constructorId = 0xc7560885;
        public InputChannel channel;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The channel is optional, with 0 meaning none.
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_channels_getParticipant extends TlObject {
        public static final int constructorId = 0x546dd7a6;
        public InputChannel channel;
        public InputUser user_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // channel and user_id are each optional, with 0 meaning none.
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
            if (user_id == null) {
                stream.writeInt32(0);
            } else {
                user_id.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
            int user_idId = stream.readInt32(exception);
            user_id = user_idId == 0 ? null : parseAs(InputUser.class, stream, user_idId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_channels_inviteToChannel extends TlObject {
        public static final int constructorId = 0x199f3a6c;
        public InputChannel channel;
        public ArrayList<InputUser> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
            // The users go as a vector of boxed InputUser.
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (InputUser item : users) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                users.add(parseAs(InputUser.class, stream, stream.readInt32(exception), exception));
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_importChatInvite extends RequestInfo {
        public static final int constructorId = 0x6c50051c;
        public String hash;
        public String nickName;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // hash, then nickName; JoinChatRequest sends the same body under another id.
            stream.writeString(hash);
            stream.writeString(nickName);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            hash = stream.readString(exception);
            nickName = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_messages_getStickerSet extends TlObject {
        public static final int constructorId = 0x2619a90e;
        public InputStickerSet stickerset;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The sticker set is optional (0 when absent); GetStickerSetRequest sends the same
            // body under another id.
            if (stickerset == null) {
                stream.writeInt32(0);
            } else {
                stickerset.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int stickersetId = stream.readInt32(exception);
            stickerset = stickersetId == 0 ? null : parseAs(InputStickerSet.class, stream, stickersetId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_messages_messageViews extends TlObject {
        public static final int constructorId = 0xb6c4f543;
        public ArrayList<Integer> views = new ArrayList<>();
        public ArrayList<Chat> chats = new ArrayList<>();
        public ArrayList<User> users = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Three vectors in a row: int views, chats, users. Each has its vector id, which
            // readParams skips without a check.
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(views.size());
            for (Integer item : views) {
                stream.writeInt32(item);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(chats.size());
            for (Chat item : chats) {
                item.writeParams(stream);
            }
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(users.size());
            for (User item : users) {
                item.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                views.add(stream.readInt32(exception));
            }
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                chats.add(parseAs(Chat.class, stream, stream.readInt32(exception), exception));
            }
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                users.add(parseAs(User.class, stream, stream.readInt32(exception), exception));
            }
        }
    }

    public static class TL_markAudioPlayed extends TlObject {
        public static final int constructorId = 0x36a73f78;
        public TlPeer peer;
        public int msg_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (peer == null) {
                stream.writeInt32(0);
            } else {
                peer.writeParams(stream);
            }
            // The optional peer, then the message id.
            stream.writeInt32(msg_id);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int peerId = stream.readInt32(exception);
            peer = peerId == 0 ? null : parseAs(TlPeer.class, stream, peerId, exception);
            msg_id = stream.readInt32(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class TL_voiceToText extends TlObject {
        public static final int constructorId = 0x269e9a49;
        public TlPeer peer;
        public int msg_id;
        public long id;
        public long access_hash;
        public String lang_code = "";

        @Override
        public void writeParams(TlStream stream) {
            // Written with constructorId directly. peer is required here, unlike most requests,
            // which send 0 for a missing object.
            stream.writeInt32(constructorId);
            peer.writeParams(stream);
            stream.writeInt32(msg_id);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeString(lang_code);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            peer = TlPeer.parse(stream, stream.readInt32(exception), exception);
            msg_id = stream.readInt32(exception);
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            lang_code = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class GetStickerSetRequest extends TlObject {
        public static final int constructorId = 0x2619a90f;
        public InputStickerSet stickerset;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Same body as TL_messages_getStickerSet, under its own id.
            if (stickerset == null) {
                stream.writeInt32(0);
            } else {
                stickerset.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int stickersetId = stream.readInt32(exception);
            stickerset = stickersetId == 0 ? null : parseAs(InputStickerSet.class, stream, stickersetId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class GetWallPapersRequest extends TlObject {
        public static final int constructorId = 0xc04cfac2;
        public int hash;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The hash int is the whole body.
            stream.writeInt32(hash);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            hash = stream.readInt32(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class GetParticipantsRequest extends TlObject {
        public static final int constructorId = 0x123e05e9;
        public InputChannel channel;
        public ChannelParticipantsFilter filter;
        public InputUser user_id;
        public int offset;
        public int limit;
        public int max_id;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // Three optional objects (channel, filter, user_id), each 0 when absent, then offset,
            // limit and max_id.
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
            if (filter == null) {
                stream.writeInt32(0);
            } else {
                filter.writeParams(stream);
            }
            if (user_id == null) {
                stream.writeInt32(0);
            } else {
                user_id.writeParams(stream);
            }
            stream.writeInt32(offset);
            stream.writeInt32(limit);
            stream.writeInt32(max_id);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
            int filterId = stream.readInt32(exception);
            filter = filterId == 0 ? null : parseAs(ChannelParticipantsFilter.class, stream, filterId, exception);
            int user_idId = stream.readInt32(exception);
            user_id = user_idId == 0 ? null : parseAs(InputUser.class, stream, user_idId, exception);
            offset = stream.readInt32(exception);
            limit = stream.readInt32(exception);
            max_id = stream.readInt32(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class GetFullChannelRequest extends TlObject {
        public static final int constructorId = 0x08736a09;
        public InputChannel channel;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The channel is optional, with 0 meaning none.
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    /** Asks what an invite link (its hash) leads to: a ChatInviteLink with the chat. */
    public static class CheckChatInviteRequest extends TlObject {
        public static final int constructorId = 0x6c50051e;
        public String hash;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            stream.writeString(hash);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            hash = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Only a ChatInviteLink or a registered subclass is accepted as the reply.
            return parseAs(ChatInviteLink.class, stream, constructor, exception);
        }
    }

    public static class JoinChatRequest extends RequestInfo {
        public static final int constructorId = 0x6c50051d;
        public String hash;
        public String nickName;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // hash, then nickName, the same body as TL_importChatInvite.
            stream.writeString(hash);
            stream.writeString(nickName);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            hash = stream.readString(exception);
            nickName = stream.readString(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class ChannelParticipantsBannedRequest extends TlObject {
        public static final int constructorId = 0x1e8a3e2b;
        public InputChannel channel;
        public int offset;
        public int limit;

        @Override
        public void writeParams(TlStream stream) {
            // The optional channel, then offset and limit, laid out as in
            // ChatParticipantsRequestBase.
            stream.writeInt32(constructorOf(getClass()));
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
            stream.writeInt32(offset);
            stream.writeInt32(limit);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
            offset = stream.readInt32(exception);
            limit = stream.readInt32(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    /**
     * No id: ChatParticipantsRequest and ChatParticipantsAdminRequest share this body and differ
     * only by id.
     */
    public static class ChatParticipantsRequestBase extends TlObject {
        public InputChannel channel;
        public int offset;
        public int limit;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            if (channel == null) {
                stream.writeInt32(0);
            } else {
                channel.writeParams(stream);
            }
            stream.writeInt32(offset);
            stream.writeInt32(limit);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int channelId = stream.readInt32(exception);
            channel = channelId == 0 ? null : parseAs(InputChannel.class, stream, channelId, exception);
            offset = stream.readInt32(exception);
            limit = stream.readInt32(exception);
        }
    }

    public static class ChatParticipantsRequest extends ChatParticipantsRequestBase {
        public static final int constructorId = 0x1e8a3e2c;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Any registered class is accepted as the reply.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class ChatParticipantsAdminRequest extends ChatParticipantsRequestBase {
        public static final int constructorId = 0x1e8a3e2d;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // Any registered class is accepted as the reply.
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class UpdateProfileRequest extends TlObject {
        public static final int constructorId = 0x78515775;
        public String first_name;
        public String last_name;
        public String about;
        public boolean sync2Moment;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The two names, about, then the sync2Moment bool.
            stream.writeString(first_name);
            stream.writeString(last_name);
            stream.writeString(about);
            stream.writeBool(sync2Moment);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            first_name = stream.readString(exception);
            last_name = stream.readString(exception);
            about = stream.readString(exception);
            sync2Moment = stream.readBool(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    public static class UploadProfilePhoto extends TlObject {
        public static final int constructorId = 0x4f32c098;
        public InputFile file;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorOf(getClass()));
            // The file is optional, with 0 meaning none.
            if (file == null) {
                stream.writeInt32(0);
            } else {
                file.writeParams(stream);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            int fileId = stream.readInt32(exception);
            file = fileId == 0 ? null : parseAs(InputFile.class, stream, fileId, exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(TlObject.class, stream, constructor, exception);
        }
    }

    /**
     * No id and no fields; Contact extends it.
     */
    public static class Contact2 extends TlObject {
    }

    public static class ChatFullInfo extends channels_ChannelParticipants {
        /**
         * Carries the whole channels_ChannelParticipants body under its own id; ChatFullInfoResult
         * appends to it.
         */
        public static final int constructorId = 0x4cdb9c11;

        @Override
        public void writeParams(TlStream stream) {
            super.writeParams(stream);
        }
    }

    public static class TL_geoPointEmpty extends GeoPointEmpty {
        /**
         * GeoPointEmpty's empty body under this id.
         */
        public static final int constructorId = 0x1117dd60;
    }

    /** The featured sticker sets of the store; the reply is a vector of CoveredStickerSet. */
    public static class TL_messages_getFeaturedStickers extends TlObject {
        public static final int constructorId = 0x64780b14;

        @Override
        public void writeParams(TlStream stream) {
            // The request is its id alone.
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply must be a vector, and its items are parsed as any registered class.
            return ChatVectorHeader.parse(stream, constructor, exception);
        }
    }

    /** The installed sticker sets in their order; the reply is a vector of StickerProgress. */
    public static class TL_messages_getAllStickers extends TlObject {
        public static final int constructorId = 0xb8a0a1a8;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply must be a vector; each item is whatever registered class its id names.
            return ChatVectorHeader.parse(stream, constructor, exception);
        }
    }

    /** Installs (install) or removes a sticker set; the reply is a bool. */
    public static class TL_messages_installStickerSet extends TlObject {
        public static final int constructorId = 0xc78fe460;
        public InputStickerSet stickerset;
        public boolean install;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // stickerset must be set, since it is written without a null check; the install bool
            // follows.
            stickerset.writeParams(stream);
            stream.writeBool(install);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stickerset = parseAs(InputStickerSet.class, stream, stream.readInt32(exception), exception);
            install = stream.readBool(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is one of the bodiless AdEventResult classes.
            return parseAs(AdEventResult.class, stream, constructor, exception);
        }
    }

    /** The new order of the installed sticker sets, by id; the reply is a bool. */
    public static class TL_messages_reorderStickerSets extends TlObject {
        public static final int constructorId = 0x78337739;
        public ArrayList<Long> order = new ArrayList<>();

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // Ids are 64-bit, written as the vector id, a count and bare int64s.
            stream.writeInt32(ChatVectorHeader.constructorId);
            stream.writeInt32(order.size());
            // Unboxes each Long; the list's order is the order sent.
            for (long id : order) {
                stream.writeInt64(id);
            }
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            stream.readInt32(exception);
            for (int i = 0, n = stream.readInt32(exception); i < n; i++) {
                order.add(stream.readInt64(exception));
            }
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            return parseAs(AdEventResult.class, stream, constructor, exception);
        }
    }

    /** A part of a file being uploaded, kept by the server under the file's id; the reply is a bool. */
    public static class SaveFilePartRequest extends TlObject {
        public static final int constructorId = 0x38aabbc4;
        public long file_id;
        public int file_part;
        public byte[] bytes;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // file_id, then the part number, then the bytes.
            stream.writeInt64(file_id);
            stream.writeInt32(file_part);
            stream.writeByteArray(bytes);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            file_id = stream.readInt64(exception);
            file_part = stream.readInt32(exception);
            bytes = stream.readByteArray(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply is one of the bodiless AdEventResult classes.
            return parseAs(AdEventResult.class, stream, constructor, exception);
        }
    }

    /** The place of a document's file, for GetFileRequest. */
    public static class DocumentFileLocation extends TlObject {
        public static final int constructorId = 0xfb12e1a2;
        public long id;
        public long access_hash;
        public int dc_id;
        public int version;

        @Override
        public void writeParams(TlStream stream) {
            // id and access_hash, then dc_id and version.
            stream.writeInt32(constructorId);
            stream.writeInt64(id);
            stream.writeInt64(access_hash);
            stream.writeInt32(dc_id);
            stream.writeInt32(version);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            id = stream.readInt64(exception);
            access_hash = stream.readInt64(exception);
            dc_id = stream.readInt32(exception);
            version = stream.readInt32(exception);
        }
    }

    /** The place of a web document's file (its url), for GetFileRequest. */
    public static class WebFileLocation extends TlObject {
        public static final int constructorId = 0xfbc72b66;
        public String url;
        public long access_hash;

        @Override
        public void writeParams(TlStream stream) {
            // The url, then access_hash.
            stream.writeInt32(constructorId);
            stream.writeString(url);
            stream.writeInt64(access_hash);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            url = stream.readString(exception);
            access_hash = stream.readInt64(exception);
        }
    }

    /**
     * limit bytes of a file from offset; location is a FileLocation, DocumentFileLocation or
     * WebFileLocation. The reply is a FilePart.
     */
    public static class GetFileRequest extends TlObject {
        public static final int constructorId = 0xc0f1f55a;
        public TlObject location;
        public long offset;
        public int limit;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // location writes its own id, so the server can tell the three kinds of location
            // apart.
            location.writeParams(stream);
            stream.writeInt64(offset);
            stream.writeInt32(limit);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            // Read back with base TlObject, so any registered class is accepted here.
            location = parseAs(TlObject.class, stream, stream.readInt32(exception), exception);
            offset = stream.readInt64(exception);
            limit = stream.readInt32(exception);
        }

        @Override
        public TlObject readResponse(TlStream stream, int constructor, boolean exception) {
            // The reply must be a FilePart.
            return parseAs(FilePart.class, stream, constructor, exception);
        }
    }

    /** A part of a file and the file's whole size. */
    public static class FilePart extends TlObject {
        public static final int constructorId = 0x8caf05e8;
        public long size;
        public byte[] bytes;

        @Override
        public void writeParams(TlStream stream) {
            stream.writeInt32(constructorId);
            // size is the whole file's size, as 64 bits, written before this part's bytes.
            stream.writeInt64(size);
            stream.writeByteArray(bytes);
        }

        @Override
        public void readParams(TlStream stream, boolean exception) {
            size = stream.readInt64(exception);
            bytes = stream.readByteArray(exception);
        }
    }
}
