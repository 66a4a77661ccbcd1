package org.normebex.tgnet;
import java.util.ArrayList;

import org.normebex.messenger.ad.DiscoverySource;

/**
 * Request and response types for this client's own RPC calls. Each one reads and writes fields in
 * a fixed wire order, which the other side must match exactly.
 */
public class AuthTypes {
    public static class NearExpansion extends TlObject {
        public static int constructorId = -402175265;

        public double distance;
        public boolean mom_visible;

        /**
         * If the id matches, reads the body; if not, throws when exception is true and returns
         * null when it is false. The parse factories below follow the same rule unless noted.
         */
        public static NearExpansion parse(TlStream tlStream, int constructor, boolean exception) {
            if (NearExpansion.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearExpansion", constructor));
                } else {
                    return null;
                }
            }
            NearExpansion result = new NearExpansion();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // The wire order is a double, then a bool; swapping these reads would shift every
            // later field.
            distance = stream.readDouble(exception);
            mom_visible = stream.readBool(exception);
        }
    }


    public static class NearFullUserInfo extends TlObject {
        public static int constructorId = -1862234467;
        public TLRPC.UserFull userFull;
        public NearExpansion near_expansion;
        public TLRPC.CaptchaAnswer data;
        public ArrayList<DiscoverySource> adDetailInfoList;

        public static NearFullUserInfo parse(TlStream tlStream, int constructor, boolean exception) {
            if (NearFullUserInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_NearFullUserInfo", constructor));
                } else {
                    return null;
                }
            }
            NearFullUserInfo result = new NearFullUserInfo();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // Each nested object carries its own leading constructor id, so that id is read here
            // and handed to the nested parser. The order userFull, near_expansion, data must match
            // the sender.
            userFull = TLRPC.UserFull.parse(stream, stream.readInt32(exception), exception);
            near_expansion = NearExpansion.parse(stream, stream.readInt32(exception), exception);
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class NearFullUserInfoList extends TlObject {
        public static int constructorId = -1639304318;
        public ArrayList<NearFullUserInfo> user_near_info = new ArrayList<>();

        public static NearFullUserInfoList parse(TlStream tlStream, int constructor, boolean exception) {
            if (NearFullUserInfoList.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_nearfulluserinfos", constructor));
                } else {
                    return null;
                }
            }
            NearFullUserInfoList result = new NearFullUserInfoList();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // Only a ChatVectorHeader id starts a list. Any other value consumes just that one int
            // and leaves user_near_info empty, even when exception is true.
            int magic = stream.readInt32(exception);
            if (TLRPC.ChatVectorHeader.constructorId == magic) {
                int count = stream.readInt32(exception);
                for (int a = 0; a < count; a++) {
                    // A null result from a non-throwing parse is still added, so the list may hold
                    // null entries.
                    NearFullUserInfo obj = NearFullUserInfo.parse(stream, stream.readInt32(exception), exception);
                    user_near_info.add(obj);
                }
            }
        }
    }

    /**
     * Sends the caller's position and filters. The reply is a counted list of NeighborUser wrapped
     * in a ChatVectorHeader.
     */
    public static class NearbyUsersRequest extends TlObject {
        public static int constructorId = 1517896012;

        public double longitude;
        public double latitude;
        public int sex;
        public int dis;
        public int limit;

        public ArrayList<NeighborUser> users = new ArrayList<>();

        @Override
        public void writeTo(TlStream stream) {
            // The wire order is id, longitude, latitude, sex, dis, limit. Longitude comes before
            // latitude.
            stream.writeInt32(constructorId);
            stream.writeDouble(longitude);
            stream.writeDouble(latitude);
            stream.writeInt32(this.sex);
            stream.writeInt32(this.dis);
            stream.writeInt32(this.limit);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // Users are collected into the generic objects list of ChatVectorHeader, not into the
            // users field.
            TLRPC.ChatVectorHeader ob = new TLRPC.ChatVectorHeader();
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                AuthTypes.NeighborUser u = AuthTypes.NeighborUser.parse(stream, stream.readInt32(exception), exception);
                // Stops at the first null and leaves the remaining elements unread in the stream.
                if(u == null) {
                    break;
                }
                ob.objects.add(u);
            }
            return ob;
        }
    }


    public static class NeighborUser extends TlObject {
        public static int constructorId = 247263673;

        public int distance;
        public TLRPC.UserFull userFull;


        public static NeighborUser parse(TlStream tlStream, int constructor, boolean exception) {
            // Compares against the literal, which equals constructorId.
            if (constructor != 247263673) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_neighborUser", constructor));
                }
            }
            NeighborUser result = new NeighborUser();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            distance = stream.readInt32(exception);
            userFull = TLRPC.UserFull.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            NeighborUser result = new NeighborUser();
            result.readFrom(stream, exception);
            return result;
        }
    }

    /**
     * Like NearbyUsersRequest, but it targets one user through user_id and access_hash. The reply
     * is a NearFullUserInfoList.
     */
    public static class SearchNearRequest extends TlObject {
        public static int constructorId = -265034610;

        public long access_hash;
        public double longitude;
        public double latitude;
        public int sex;
        public int user_id;
        public int dis;
        public int limit;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(access_hash);
            stream.writeDouble(longitude);
            stream.writeDouble(latitude);
            // user_id is written before sex, which differs from the field declaration order. The
            // wire order, not the declaration order, is what the server expects.
            stream.writeInt32(this.user_id);
            stream.writeInt32(this.sex);
            stream.writeInt32(this.dis);
            stream.writeInt32(this.limit);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // Passes the incoming constructor through. Any id other than NearFullUserInfoList's
            // either throws or yields null, depending on exception.
            return NearFullUserInfoList.parse(stream, constructor, exception);
        }
    }


    public static class LocationRequest extends TlObject {
        public static int constructorId = -1605502152;

        public double longitude;
        public double latitude;
        public int sex;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // Longitude before latitude, the same as in the other location requests.
            stream.writeDouble(longitude);
            stream.writeDouble(latitude);
            stream.writeInt32(this.sex);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }


    /**
     * Carries no fields; only the constructor id goes on the wire.
     */
    public static class EmptyRequest extends TlObject {
        public static int constructorId = 1505225873;

        public EmptyRequest() {
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }


    public static class SetChannelQuietRequest extends TlObject {
        public static int constructorId = 955338457;
        public TLRPC.InputChannel inputChannel;
        public boolean quiet;


        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // inputChannel must be set before sending; a null one fails with NullPointerException
            // here.
            inputChannel.writeTo(stream);
            stream.writeBool(quiet);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.Updates.parse(stream, constructor, exception);
        }
    }

    /**
     * A receipt reply that is typed as TLRPC.Updates so it can travel through the same paths as
     * update results.
     */
    public static class ReceiptWithHeader extends TLRPC.Updates {
        public static int constructorId = -863575946;

        public long header;
        public TLRPC.CaptchaAnswer data;

        public static ReceiptWithHeader parseReceipt(TlStream tlStream, int constructor, boolean exception) {
            if (ReceiptWithHeader.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            ReceiptWithHeader result = new ReceiptWithHeader();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // An int64 header followed by a CaptchaAnswer with its own leading id, the same layout
            // that ReceiptRequest writes.
            header = stream.readInt64(exception);
            data = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class BotInstalledRequest extends TlObject {
        public static int constructorId = -1208500615;

        public int bot_id;
        public boolean installed;

        public BotInstalledRequest(int botId, boolean isBotInstalled) {
            this.bot_id = botId;
            this.installed = isBotInstalled;
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(bot_id);
            stream.writeBool(installed);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ReceiptRequest extends TlObject {
        public static int constructorId = 1998911427;

        public long header;
        public TLRPC.CaptchaAnswer data;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt64(header);
            // data must be non-null. Its writeTo supplies its own constructor id.
            data.writeTo(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // Ignores the constructor argument and reads a fresh int from the stream as the
            // receipt id. The stream must therefore still be positioned before that id.
            return ReceiptWithHeader.parseReceipt(stream, stream.readInt32(exception), exception);
        }
    }


    public static class GetBotInfoRequest extends TlObject {
        public static int constructorId = -549300174;

        public String hash;
        public boolean offcial;
        public int offset_id;
        public int limit;

        public GetBotInfoRequest(String hash, boolean offcial, int offset_id, int limit) {
            this.hash = hash;
            this.offcial = offcial;
            this.offset_id = offset_id;
            this.limit = limit;
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // The wire order is hash, offcial, offset_id, limit. offcial is a bool between the
            // string and the ints.
            stream.writeString(hash);
            stream.writeBool(offcial);
            stream.writeInt32(offset_id);
            stream.writeInt32(limit);

        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // The server may answer with an empty marker instead of a list. It is checked first
            // because BotInfoList.parse would reject that id.
            if (constructor == EmptyBotInfo.constructorId) {
                return EmptyBotInfo.parse(stream, constructor, exception);
            }
            return BotInfoList.parse(stream, constructor, exception);
        }
    }

    public static class GetBotsByHashRequest extends TlObject {
        public static int constructorId = 2001282819;

        public String hash;
        public int offset_id;
        public int limit;

        public GetBotsByHashRequest(String hash, int offset_id, int limit) {
            this.hash = hash;
            this.offset_id = offset_id;
            this.limit = limit;
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // Same layout as GetBotInfoRequest without the bool. The reply is always expected to
            // be a BotInfoList.
            stream.writeString(hash);
            stream.writeInt32(offset_id);
            stream.writeInt32(limit);

        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return BotInfoList.parse(stream, constructor, exception);
        }
    }

    public static class BotListResponse extends TlObject {
        public static int constructorId = 660374231;

        public ArrayList<TLRPC.User> bots = new ArrayList<>();

        public static BotListResponse parse(TlStream tlStream, int constructor, boolean exception) {
            if (BotListResponse.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in PT_botList", constructor));
                } else {
                    return null;
                }
            }
            BotListResponse result = new BotListResponse();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            int magic = stream.readInt32(exception);
            // 0x1cb5c415 is the TL Vector header. A different value ends the read with an empty
            // list, or throws when exception is true.
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
                }
                return;
            }
            int count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                // Element parsing always passes true, so a bad element id throws whatever
                // exception is. The null check only covers a parser that returns null for a
                // matching id.
                TLRPC.User object = TLRPC.User.parse(stream, stream.readInt32(exception), true);
                if (object != null) {
                    bots.add(object);
                }
            }

        }
    }

    public static class BotInfoList extends TlObject {
        public static int constructorId = 889820961;

        public String hash;
        public int count;
        public ArrayList<BotInfoEntry> bots = new ArrayList<>();

        public static BotInfoList parse(TlStream tlStream, int constructor, boolean exception) {
            if (BotInfoList.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_phoneCallProtocol", constructor));
                } else {
                    return null;
                }
            }
            BotInfoList result = new BotInfoList();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // The hash string comes before the vector header in this layout.
            hash = stream.readString(exception);
            int magic = stream.readInt32(exception);
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_phoneCallProtocol", constructorId));
                }
                return;
            }
            // count keeps the declared element count even if parsing stops early. bots.size() can
            // therefore be smaller.
            count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                BotInfoEntry object = BotInfoEntry.parse(stream, stream.readInt32(exception), exception);
                if (object != null) {
                    bots.add(object);
                } else {
                    // Stops at the first unparsable entry; later entries stay unread in the
                    // stream.
                    break;
                }
            }
        }
    }

    public static class EmptyBotInfo extends TlObject {
        public static int constructorId = 875712463;

        public static EmptyBotInfo parse(TlStream tlStream, int constructor, boolean exception) {
            if (EmptyBotInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            // Has no body, so nothing is read after the id.
            return new EmptyBotInfo();
        }
    }

    public static class BotInfoEntry extends TlObject {
        public static int constructorId = -1655827894;

        public int bot_id;
        public int id;
        public int type;
        public String description;
        public int count;
        public TLRPC.User user;

        /**
         * Uses the unqualified constructorId, which resolves to this class's own static field.
         */
        public static BotInfoEntry parse(TlStream tlStream, int constructor, boolean exception) {
            if (constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            BotInfoEntry result = new BotInfoEntry();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // The wire order is bot_id, id, type, description, count, then a User with its own id.
            // writeTo below must keep the same order.
            bot_id = stream.readInt32(exception);
            id = stream.readInt32(exception);
            type = stream.readInt32(exception);
            description = stream.readString(exception);
            count = stream.readInt32(exception);
            user = TLRPC.User.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(bot_id);
            stream.writeInt32(id);
            stream.writeInt32(type);
            stream.writeString(description);
            stream.writeInt32(count);
            // user must be non-null when writing, because its writeTo supplies the nested
            // constructor id.
            user.writeTo(stream);
        }
    }

    public static class InputContactRequest extends TlObject {
        public static int constructorId = 238337473;
        public TLRPC.InputContact inputContact;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            inputContact.writeTo(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.ContactListType.parse(stream, constructor, exception);
        }
    }

    public static class InputContactsRequest extends TlObject {
        public static int constructorId = -106717483;
        public ArrayList<TLRPC.InputContact> contacts = new ArrayList<>();

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // Writes a Vector header and then the count, the framing that list readers in this
            // file check for. An empty list writes a count of 0 and no elements.
            stream.writeInt32(0x1cb5c415);
            int count = contacts.size();
            stream.writeInt32(count);
            for (int a = 0; a < count; a++) {
                contacts.get(a).writeTo(stream);
            }
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class BotCollectedInfo extends TlObject {
        public static int constructorId = -1514225091;

        public int bot_id;
        public int type;
        public String description;
        public TLRPC.User user;

        public static BotCollectedInfo parse(TlStream tlStream, int constructor, boolean exception) {
            if (BotCollectedInfo.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            BotCollectedInfo result = new BotCollectedInfo();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // Like BotInfoEntry, but without the id and count fields. readFrom and writeTo must
            // stay in step.
            bot_id = stream.readInt32(exception);
            type = stream.readInt32(exception);
            description = stream.readString(exception);
            user = TLRPC.User.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeInt32(bot_id);
            stream.writeInt32(type);
            stream.writeString(description);
            user.writeTo(stream);
        }
    }

    public static class EmptyBotCollected extends TlObject {
        public static int constructorId = -1008300601;

        public static EmptyBotCollected parse(TlStream tlStream, int constructor, boolean exception) {
            if (EmptyBotCollected.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            return new EmptyBotCollected();
        }
    }

    public static class CollectedBotList extends TlObject {
        public static int constructorId = 147442965;

        /**
         * As in BotInfoList, count is the declared size and may exceed collectedBots.size() after
         * an early stop.
         */
        public int count;
        public String hash;
        public ArrayList<BotCollectedInfo> collectedBots = new ArrayList<>();

        public static CollectedBotList parse(TlStream tlStream, int constructor, boolean exception) {
            if (CollectedBotList.constructorId != constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_payments_paymentReceipt", constructor));
                } else {
                    return null;
                }
            }
            CollectedBotList result = new CollectedBotList();
            result.readFrom(tlStream, exception);
            return result;
        }

        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // The hash precedes the vector header, the same as in BotInfoList.
            hash = stream.readString(exception);
            int magic = stream.readInt32(exception);
            if (magic != 0x1cb5c415) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in TL_phoneCallProtocol", constructorId));
                }
                return;
            }
            count = stream.readInt32(exception);
            for (int a = 0; a < count; a++) {
                BotCollectedInfo object = BotCollectedInfo.parse(stream, stream.readInt32(exception), exception);
                if (object == null) {
                    // A null entry ends parsing. Entries read before it are kept and the rest stay
                    // in the stream.
                    return;
                }
                collectedBots.add(object);
            }
        }
    }

    public static class GetCollectedBotsRequest extends TlObject {
        public static int constructorId = -1811134031;

        public String hash;

        public GetCollectedBotsRequest(String hash) {
            this.hash = hash;
        }

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            stream.writeString(hash);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            // The empty marker is tested first because CollectedBotList.parse would reject its id.
            if (constructor == EmptyBotCollected.constructorId) {
                return EmptyBotCollected.parse(stream, constructor, exception);
            }
            return CollectedBotList.parse(stream, constructor, exception);
        }
    }

    // Switch kinds carry no fields; only their constructor id is written.
    public static class InputSwitchAd1edea1 extends PremiumTierCell {
        public static int constructorId = -1390485855;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSwitch9f801480 extends PremiumTierCell {
        public static int constructorId = -1618996096;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSwitch6cf879d4 extends PremiumTierCell {
        public static int constructorId = 1828223444;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSwitch0faec865 extends PremiumTierCell {
        public static int constructorId = 263112805;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSwitchRequest extends TlObject {
        public static int constructorId = 1693039149;

        public PremiumTierCell inputSwitch;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // The switch kind writes only its own constructor id, so this request is two ints on
            // the wire.
            inputSwitch.writeTo(stream);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class InputSwitchResult extends TLRPC.UpdateBase {
        public static int constructorId = 1330507028;

        public PremiumTierCell inputSwitch;
        public boolean onoff;
        @Override
        public void readFrom(TlStream stream, boolean exception) {
            // The switch kind's constructor id is read here and handed to PremiumTierCell.parse,
            // then the on/off flag follows.
            inputSwitch = PremiumTierCell.parse(stream, stream.readInt32(exception), exception);
            onoff = stream.readBool(exception);
        }

    }

    public static class InputSwitchAf91f212 extends PremiumTierCell {
        public static int constructorId = -1349389806;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSwitch856abbd3 extends PremiumTierCell {
        public static int constructorId = -2056602669;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
        }
    }

    public static class InputSwitchToggleRequest extends TlObject {
        public static int constructorId = 347836657;

        public PremiumTierCell inputSwitch;
        public boolean onoff;

        @Override
        public void writeTo(TlStream stream) {
            stream.writeInt32(constructorId);
            // The switch kind goes before the flag; InputSwitchResult reads them in the same
            // order.
            inputSwitch.writeTo(stream);
            stream.writeBool(onoff);
        }

        @Override
        public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
            return TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

}
