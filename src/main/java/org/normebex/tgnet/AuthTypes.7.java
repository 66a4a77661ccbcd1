package org.normebex.tgnet;

import android.text.TextUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthTypes {
    public static class PhoneAuthRequest extends TlObject {
        public static int constructorId = 542596013;
        public int flags;
        public boolean for_sign_up;
        public boolean for_sign_in;
        public boolean for_other;
        public String email;
        public TlTypes.CaptchaAnswer captcha_answer;
        public String captcha_token;

        public int api_id;
        public String api_hash;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // Bits 0x2, 0x4, 0x8 and 0x10 are recomputed from the fields on every serialize, so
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
                captcha_answer.serialize(stream);
            }
        }

        @Override
        public TlObject parseChild(TlStream stream, int magic, boolean exception) {
            return AuthCodeResult.parse(stream, magic, exception);
        }
    }

    public static class PhoneCodeCaptchaRequest extends TlObject {
        public static int constructorId = -113108456;
        public int flags;
        public String phone_number;
        public String phone_code_hash;
        public String captcha_token;
        public TlTypes.CaptchaAnswer captcha_answer;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // Same rule as the sign-up request, but on bit 0x1. A null answer or an empty token
            // drops both captcha fields.
            flags = this.captcha_answer != null && !TextUtils.isEmpty(this.captcha_token)? flags | 1: flags &~ 1;
            stream.writeInt32(flags);
            stream.writeString(phone_number);
            stream.writeString(phone_code_hash);

            if ((flags & 0x1) != 0) {
                stream.writeString(captcha_token);
                captcha_answer.serialize(stream);
            }
        }

        @Override
        public TlObject parseChild(TlStream stream, int magic, boolean exception) {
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

        public TlTypes.CaptchaAnswer captcha_answer;

        @Override
        public void serialize(TlStream stream) {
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
                captcha_answer.serialize(stream);
            }
        }

        @Override
        public TlObject parseChild(TlStream stream, int magic, boolean exception) {
            return AuthCodeResult.parse(stream, magic, exception);
        }
    }

    public abstract static class AuthCodeResult extends TlObject {
        public int flags;
        public boolean phone_registered;
        public TlTypes.AuthSentCodeType type;
        public TlTypes.AuthNextType next_type;
        public String phone_code_hash;
        public int timeout;

        public String captcha_token;
        public int captcha_type;
        public TlTypes.CaptchaAnswer captcha_para;

        /**
         * The caller has already read the constructor id and passes it in as magic. For an unknown
         * id nothing more is read from the stream. The method throws when exception is true and
         * returns null otherwise.
         */
        public static AuthCodeResult parse(TlStream stream, int magic, boolean exception) {
            AuthCodeResult sentCode = null;
            switch (magic) {
                case 1577067778:
                    sentCode = new TlTypes.SentCodeSms();
                    break;
                case -1248548556:
                    sentCode = new SentCodeApp();
                    break;
            }
            if (sentCode == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in SentCode", magic));
            }
            if (sentCode != null) {
                sentCode.deserialize(stream, exception);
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
        public void deserialize(TlStream stream, boolean exception) {
            captcha_token = stream.readString(exception);
            captcha_type = stream.readInt32(exception);
            // The answer's own constructor id is read first and handed to its parse method.
            captcha_para = TlTypes.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class EmailVerification2 extends TlObject {
        public static int constructorId = 1079772229;
        public String email_code;
        public String email_code_hash;
        public String email;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(email);
            stream.writeString(email_code_hash);
            stream.writeString(email_code);
        }

        @Override
        public TlObject parseChild(TlStream stream, int magic, boolean exception) {
            return TlTypes.AccountResult.parse(stream, magic, exception);
        }
    }

    public static class StickerUsageRequest extends TlObject {
        public static int constructorId = -450977539;
        public StickerType inputStickerType;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // inputStickerType must be set, since it is written unconditionally. Both
            // StickerTypeRegular and StickerTypeMask write only their constructor id.
            inputStickerType.serialize(stream);
        }

        @Override
        public TlObject parseChild(TlStream stream, int magic, boolean exception) {
            return StickerUsageAmounts.parse(stream, magic, exception);
        }
    }

    public abstract static class StickerType extends TlObject {}

    public static class StickerTypeRegular extends StickerType {
        public static int constructorId = 431808484;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class StickerTypeMask extends StickerType {
        public static int constructorId = -1329315052;
        @Override
        public void serialize(TlStream stream) {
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
            sua.deserialize(stream, exception);
            return sua;
        }
        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // The layout is a vector header, a count, and then count entries, each prefixed by its
            // own constructor id.
            int magic = stream.readInt32(exception);
            if (magic != TlTypes.ChatVectorHeader.constructorId) {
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
            sua.deserialize(stream, exception);

            return sua;
        }
        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // Both id and amount are 64-bit, with id first.
            id =  stream.readInt64(exception);
            amount =  stream.readInt64(exception);
        }
    }

    public static class GeoAddress2 extends TlTypes.GeoBase {
        public static final int constructorId = -175676803;

        public String name;
        public String country;
        public String city;
        public String address;
        public double lat;
        public double _long;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(name);
            stream.writeString(country);
            stream.writeString(city);
            stream.writeString(address);
            // The write order here, with lat before _long, must match the read order in
            // deserialize.
            stream.writeDouble(lat);
            stream.writeDouble(_long);
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            name =  stream.readString(exception);
            country = stream.readString(exception);
            city = stream.readString(exception);
            address = stream.readString(exception);
            lat = stream.readDouble(exception);
            _long = stream.readDouble(exception);
        }
    }

    public static class TagCodeList extends TlTypes.GeoBase {
        public static final int constructorId = 1648319831;
        public List<Integer> tagCode = new ArrayList<>();

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(TlTypes.ChatVectorHeader.constructorId);
            // A null list is written as an empty vector: the header and a count of 0, with no
            // items. For example, [5, 7] writes the header, then 2, 5, 7.
            int c = tagCode == null ? 0 :tagCode.size();
            stream.writeInt32(c);
            for (int i = 0; i < c; ++i) {
                stream.writeInt32(tagCode.get(i));
            }
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // On a wrong header with exception false, the method returns before touching tagCode,
            // so the previous list is kept.
            int magic = stream.readInt32(exception);
            if(magic != TlTypes.ChatVectorHeader.constructorId) {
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

    public static class ChatFullInfo extends TlTypes.ChatFullBase {
        public static final int constructorId = 1568780978;

        @Override
        public void serialize(TlStream stream) {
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
            // deserialize follows the same rule.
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
            chat_photo.serialize(stream);
            notify_settings.serialize(stream);
            exported_invite.serialize(stream);
            // deserialize requires this same value at this position before the bot_info count.
            stream.writeInt32(481674261);
            int n = bot_info.size();
            stream.writeInt32(n);
            for (int i = 0; i < n; i++) {
                bot_info.get(i).serialize(stream);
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
                stickerset.serialize(stream);
            }
            if ((flags & 0x200) != 0) {
                stream.writeInt32(available_min_id);
            }
            // defaultBannedRight is written unconditionally, followed by the tag code vector and
            // then geoPoint. A null tagCodes list is written with count 0.
            defaultBannedRight.serialize(stream);
            stream.writeInt32(TlTypes.ChatVectorHeader.constructorId);
            int tagCodesTotal = tagCodes == null ? 0 : tagCodes.size();
            stream.writeInt32(tagCodesTotal);
            for (int i = 0; i < tagCodesTotal; i++) {
                stream.writeInt32(tagCodes.get(i));
            }

            geoPoint.serialize(stream);
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // The four booleans are rebuilt from the flags that were read, mirroring serialize.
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

            chat_photo = TlTypes.ChatPhoto.parse(stream, stream.readInt32(exception), exception);
            notify_settings = TlTypes.PeerNotifySettings.parse(stream, stream.readInt32(exception), exception);
            exported_invite = TlTypes.ChatInvite.parse(stream, stream.readInt32(exception), exception);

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
                TlTypes.ChatParticipant chat_participant = TlTypes.ChatParticipant.parse(stream, stream.readInt32(exception), exception);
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
                stickerset = TlTypes.StickerSetRef.parse(stream, stream.readInt32(exception), exception);
            }
            if ((flags & 0x200) != 0) {
                available_min_id = stream.readInt32(exception);
            }
            // Bit 0x800 carries no data in the stream. When it is set, rewardEnable becomes false;
            // when it is clear, rewardEnable is left as it was.
            if ((flags & 0x800) != 0) {
                rewardEnable = false;
            }

            defaultBannedRight = TlTypes.BannedRights.parse(stream, stream.readInt32(exception), exception);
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

            geoPoint = TlTypes.GeoPointBase.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class PeerLocation extends TlObject {
        public static int constructorId = 490013715;
        public TlTypes.TlPeer peer;
        public TlTypes.GeoPointBase geoPoint;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            peer.serialize(stream);
            geoPoint.serialize(stream);
        }

        /**
         * The read order is peer and then geoPoint, each prefixed by its own constructor id,
         * matching serialize.
         */
        @Override
        public void deserialize(TlStream stream, boolean exception) {
            peer = TlTypes.TlPeer.parse(stream, stream.readInt32(exception), exception);
            geoPoint = TlTypes.GeoPointBase.parse(stream, stream.readInt32(exception), exception);
        }

        /**
         * The response to this request is parsed as Updates.
         */
        @Override
        public TlObject parseChild(TlStream stream, int magic, boolean exception) {
            return TlTypes.Updates.parse(stream, magic, exception);
        }
    }

    public static class RichUrl extends TlObject {
        /**
         * hash is boxed and is written with writeInt64 by both variants, so it must be set before
         * serialize.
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
                result.deserialize(stream, exception);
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
         public TlTypes.PhotoSizeBase thumb;
         public RichUrlType meida_type;
         public TlTypes.FileLocation logo;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);

            stream.writeInt64(hash);
            stream.writeString(title);
            stream.writeString(source);
            stream.writeString(url);
            stream.writeString(caption);
            // thumb, meida_type and logo are written unconditionally and must be non-null. Each
            // writes its own constructor id, which deserialize reads back before parsing.
            thumb.serialize(stream);
            meida_type.serialize(stream);
            logo.serialize(stream);
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            hash = stream.readInt64(exception);
            title = stream.readString(exception);
            source = stream.readString(exception);
            url = stream.readString(exception);
            caption = stream.readString(exception);
            thumb = TlTypes.PhotoSizeBase.parse(stream, stream.readInt32(exception), exception);
            meida_type = RichUrlType.parse(stream, stream.readInt32(exception), exception);
            logo = TlTypes.FileLocation.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class RichUrlHashOnly extends RichUrl {
        public static int constructorId = 1645441678;
        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(hash);
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            hash = stream.readInt64(exception);
        }
    }

    public static class RichUrlType extends TlObject {

         public static RichUrlType parse(TlStream stream, int magic, boolean exception) {
            RichUrlType result = null;
            switch (magic) {
                case -2093326163:
                    result = new RichUrlPrice();
                    break;
                case -1954791173:
                    result = new RichUrlSubHeadline();
                    break;
                case -264682161:
                    result = new RichUrlMusic();
                    break;
                case 872505913:
                    result = new RichUrlHeadline();
                    break;
            }
            if(result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in RichUrlType", magic));
            }
            if (result != null) {
                result.deserialize(stream, exception);
            }
            return result;
        }
    }

    public static class RichUrlPtsUpdate extends TlTypes.UpdateBase {
        public static int constructorId = -341322126;
        public RichUrl rich_url;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            // rich_url writes its own constructor id, and it comes before pts and pts_count,
            // matching the read order below.
            rich_url.serialize(stream);
            stream.writeInt32(pts);
            stream.writeInt32(pts_count);
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // A null rich_url here means the id was unknown and exception was false. In that case
            // the pts values are read from whatever follows the id.
            rich_url = RichUrl.parse(stream, stream.readInt32(exception), exception);
            pts = stream.readInt32(exception);
            pts_count = stream.readInt32(exception);
        }
    }

    public static class RichUrlHolder extends TlTypes.FanContentBase {
        public static int constructorId = -343530576;
        public RichUrl rich_url;

        @Override
        public void serialize(TlStream stream) {
            stream.writeInt32(constructorId);
            rich_url.serialize(stream);
        }

        @Override
        public void deserialize(TlStream stream, boolean exception) {
            // rich_url can be null when the id is unknown and exception is false.
            rich_url = RichUrl.parse(stream, stream.readInt32(exception), exception);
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
        public TlObject parseChild(TlStream stream, int magic, boolean exception) {
            // The response to this request is handed to PageTypeFactory using the constructor id
            // already read.
            return TlTypes.PageTypeFactory.parse(stream, magic, exception);
        }
    }
}
