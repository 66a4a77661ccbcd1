package org.normebex.tgnet;
import java.util.ArrayList;
import java.util.List;

/**
 * Holder for request and result types. Each writeBody starts with the type's constructor ID, and
 * each readBody assumes the caller has already read that ID.
 */
public class AuthTypes {

    public static class BasicChatCreate extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1643748720;

        public int flags;
        public boolean megagroup;
        public boolean broadcast;
        public List<Integer> tagCode = new ArrayList<>();
        public org.normebex.tgnet.TLRPC.InputGeoPoint geoPoint;
        public String title;
        public String about;
        public List<org.normebex.tgnet.TLRPC.InputUser> users = new ArrayList<>();

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Other bits already in flags are kept. Only value 1 (broadcast) and value 2
            // (megagroup) are forced to match the booleans. With flags 0, broadcast true and
            // megagroup false, the word is 1.
            int _flag_ = this.flags;
            _flag_ = this.broadcast    ? (_flag_ | 1) : (_flag_ & ~1);
            // flags is written back so the object holds exactly the word that was sent.
            this.flags = _flag_;
            _flag_ = this.megagroup       ? (_flag_ | 2) : (_flag_ & ~2);
            this.flags = _flag_;
            stream.writeInt32( this.flags);
            // A null tagCode list is sent as an empty vector: the header and a count of 0, with no
            // elements.
            int __size___ = this.tagCode == null ? 0 : this.tagCode.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __size___);
            // The loop body is empty because VectorWriter.writeNext writes one tagCode element and
            // returns the next index. The loop ends only if that returned index keeps growing
            // toward __size___.
            for ( int __idx___ = 0; __idx___ < __size___; __idx___ = VectorWriter.writeNext( this.tagCode.get( __idx___ ), stream, __idx___, 1 ) ) {
            }
            // A missing geoPoint is replaced by InputGeoPointEmpty and stored in the field.
            // Writing therefore changes the object, and later writes reuse that empty point.
            if (geoPoint == null){
                geoPoint = new org.normebex.tgnet.TLRPC.InputGeoPointEmpty();
            }
            this.geoPoint.writeBody( stream );
            // Only about falls back to an empty string; title is passed to writeString as it
            // stands.
            stream.writeString( this.title );
            stream.writeString( this.about == null ? "" : this.about );

            int __usersSize___ = this.users == null ? 0 : this.users.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __usersSize___ );
            // Each user writes its own body, so a null entry in users throws a
            // NullPointerException here.
            for ( int __idx___ = 0; __idx___ < __usersSize___; __idx___++ ) {
                this.users.get( __idx___ ).writeBody( stream );
            }

        }

        public BasicChatCreate() {
            super();
        }

        @Override
        public org.normebex.tgnet.TLRPC.Updates parseObject(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(_stream_, constructor, exception);
        }
    }
    public static class ChatCreateRequest extends org.normebex.tgnet.TlObject
    {
        public static int CONSTRUCTOR_ID = -1481312249;
        public int flags;
        public boolean broadcast;
        public boolean megagroup;
        public boolean check_only;
        public List<Integer> tagCode = new ArrayList<>();
        public org.normebex.tgnet.TLRPC.InputGeoPoint geoPoint;
        public String title;
        public String about;
        public List<org.normebex.tgnet.TLRPC.InputUser> users = new ArrayList<>();
        public int ttl_period;
        public List<org.normebex.tgnet.TLRPC.InputChannel> channels = new ArrayList<>();



        public ChatCreateRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            int _flag_ = this.flags;
            _flag_ = this.broadcast    ? (_flag_ | 1) : (_flag_ & ~1);
            this.flags = _flag_;
            _flag_ = this.megagroup    ? (_flag_ | 2) : (_flag_ & ~2);
            this.flags = _flag_;
            _flag_ = this.check_only   ? (_flag_ | 0x10) : (_flag_ & ~0x10);
            // Bits 0x20 and 0x40 are set on every write, whatever flags held before. With flags 0,
            // megagroup true, check_only false and ttl_period 0, the word sent is 2 | 0x20 | 0x40
            // = 0x62. With ttl_period 86400 it becomes 0xE2.
            _flag_ = _flag_ | 0x20;
            _flag_ = _flag_ | 0x40;
            this.flags = _flag_;
            // Bit 0x80 and the trailing ttl_period field use the same test, ttl_period > 0. A zero
            // or negative period sends neither of them.
            _flag_ = this.ttl_period > 0 ? (_flag_ | 0x80) : (_flag_ & ~0x80);
            this.flags = _flag_;
            stream.writeInt32( this.flags);
            int __size___ = this.tagCode == null ? 0 : this.tagCode.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __size___ );
            // As in BasicChatCreate, writeNext writes the element and also supplies the next
            // index, so this empty loop moves forward only through its return value.
            for ( int __idx___ = 0; __idx___ < __size___; __idx___ = VectorWriter.writeNext( this.tagCode.get( __idx___ ), stream, __idx___, 1 ) ) {
            }
            // A missing geoPoint is stored as InputGeoPointEmpty, so writing changes this object
            // as well.
            if (geoPoint == null){
                geoPoint = new org.normebex.tgnet.TLRPC.InputGeoPointEmpty();
            }
            this.geoPoint.writeBody( stream );
            stream.writeString( this.title );
            stream.writeString( this.about == null ? "" : this.about );
            int __usersSize___ = this.users == null ? 0 : this.users.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( __usersSize___ );
            for ( int __idx___ = 0; __idx___ < __usersSize___; __idx___++ ) {
                this.users.get( __idx___ ).writeBody( stream );
            }
            // channels follows the same rule as the other vectors: null is sent as an empty
            // vector.
            int _size__ = this.channels == null ? 0 : this.channels.size();
            stream.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            stream.writeInt32( _size__ );
            for ( int _idx__ = 0; _idx__ < _size__; _idx__++ ) {
                this.channels.get(_idx__).writeBody( stream );
            }
            // This uses the same test as bit 0x80, so the bit and the field always appear
            // together. ttl_period is the last field written.
            if(this.ttl_period > 0) {
                stream.writeInt32(ttl_period);
            }
        }

        @Override
        public org.normebex.tgnet.TLRPC.Updates parseObject(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.Updates.parse(_stream_, constructor, exception);
        }
    }

    /**
     * This request carries no fields, so the constructor ID is the whole body.
     */
    public static class CountRequest extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1568703835;

        public CountRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }

        @Override
        public TotalCount parseObject(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            return TotalCount.parse(_stream_, constructor, exception);
        }
    }

    public static class TypeRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -803568575;

        public int type;

        public TypeRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // type is sent as a single int32 after the constructor ID.
            stream.writeInt32(type);
        }

        @Override
        public UserGuidanceInfo parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return UserGuidanceInfo.parse(stream, constructor, exception);
        }
    }

    public static class EmptyFlagRequest extends org.normebex.tgnet.TLRPC.FlagRequestType {

        public final static int CONSTRUCTOR_ID = -213723041;

        public EmptyFlagRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            _stream_.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class EmptyFlagRequestB extends org.normebex.tgnet.TLRPC.MarkerRequestType {
        public final static int CONSTRUCTOR_ID = 1981793855;

        public EmptyFlagRequestB() { super(); }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class EmptyFlagRequestC extends org.normebex.tgnet.TLRPC.UpdateBase {
        public final static int CONSTRUCTOR_ID = -2102912319;

        public EmptyFlagRequestC() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class EmptyStatusRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 1301638644;

        public EmptyStatusRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.StatusType.parse(stream, constructor, exception);
        }
    }

    public static class StatusIdRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -1475751376;

        public int flags;
        public org.normebex.tgnet.TLRPC.StatusType status;
        public int id;

        public StatusIdRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // Flags are rebuilt from scratch here, not merged. The word is 1 when status is set
            // and 0 otherwise, and any earlier bits in flags are dropped.
            int _flag_ = this.status == null ? 0 : 1;
            this.flags = _flag_;
            stream.writeInt32(_flag_);
            // id goes out before the optional status, even though the flag word that announces
            // status comes first.
            _stream_.writeInt32(this.id);
            if(this.status != null) {
                this.status.writeBody(_stream_);
            }
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class StatusSyncRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 408668392;

        public int flags;
        public org.normebex.tgnet.TLRPC.StatusType status;
        public boolean sync2Moment;

        public StatusSyncRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // Bit value 1 marks status and 2 marks sync2Moment. Both are ORed into flags as it
            // stands, so any bits already present are sent as well.
            if (this.status != null) {
                this.flags |= 1;
            }
            this.flags |= this.sync2Moment ? 2 : 0;
            stream.writeInt32(this.flags);
            if(this.status != null) {
                this.status.writeBody(_stream_);
            }
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class NotifyStatusFlags extends org.normebex.tgnet.TLRPC.UpdateBase {
        public final static int CONSTRUCTOR_ID = 1067698007;

        public boolean notifyWhenPersonlizedStatus;

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {
            org.normebex.tgnet.TlStream _stream_ = stream;
            // The caller has already consumed the constructor ID, so the body starts at the flag
            // word.
            this.flags = _stream_.readInt32(exception);
            this.notifyWhenPersonlizedStatus = (this.flags & 1) != 0;
        }

        public NotifyStatusFlags() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // Only flags is written. notifyWhenPersonlizedStatus is taken from bit value 1 on read
            // but is not folded back, so changing the boolean alone leaves the output unchanged.
            stream.writeInt32(this.flags);
        }
    }

    public static class NotifyStatusFlagsB extends org.normebex.tgnet.TLRPC.PeerNotifySettings {
        public final static int CONSTRUCTOR_ID = 284275643;

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {
            org.normebex.tgnet.TlStream _stream_ = stream;
            this.flags = _stream_.readInt32(exception);
            this.notifyWhenPersonlizedStatus = (this.flags & 1) != 0;
        }

        public NotifyStatusFlagsB() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            // As in NotifyStatusFlags, only flags reaches the stream, and the boolean has no
            // effect on what is written.
            stream.writeInt32(this.flags);
        }
    }

    public static class PeerFlagRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -122256897;

        public PeerFlagRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.PeerNotifySettings.parse(stream, constructor, exception);
        }
    }

    public static class InputUserRequest extends AbstractInputTarget {
        public static int CONSTRUCTOR_ID = -1699790936;

        public InputUserRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // Only inputUser is sent, and it must be non-null. The other AbstractInputTarget
            // fields are not written.
            this.inputUser.writeBody(_stream_);
        }
    }

    public static class UserIdRequest extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 1093514938;

        public int user_id;

        public UserIdRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            _stream_.writeInt32(this.user_id);
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class HashTypeRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -1873498384;

        public long hash;
        public int type;
        public int page;

        public HashTypeRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // hash is 64-bit here, unlike the 32-bit hash in HashPageRequest. The order is hash,
            // type, page.
            _stream_.writeInt64( this.hash);
            _stream_.writeInt32(this.type);
            _stream_.writeInt32(this.page);
        }

        @Override
        public HashedInfoList parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return HashedInfoList.parse(stream, constructor, exception);
        }
    }

    public static class HashPageRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 1128873745;

        public int hash,offset,limit;

        public HashPageRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // hash, offset and limit are each written as int32, in this order.
            _stream_.writeInt32( this.hash);
            _stream_.writeInt32(this.offset);
            _stream_.writeInt32(this.limit);
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.PagedResult.parse(stream, constructor, exception);
        }
    }

    public static class HashedInfoList extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 1380669429;

        public long hash;
        public int total;
        public ArrayList<RecommendedFriendInfo> infos = new ArrayList<>();

        /**
         * A constructor mismatch returns null whatever exception says. RecommendedFriendInfo.parse
         * differs: it throws when exception is true.
         */
        public static HashedInfoList parse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID == constructor ) {
                HashedInfoList result = new HashedInfoList();
                result.readBody(stream,exception);
                return result;
            }
            return null;
        }

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {org.normebex.tgnet.TlStream _stream_ = stream;

            this.hash = _stream_.readInt64( exception );
            this.total = _stream_.readInt32(exception);
            // a wrong vector header is always fatal here, whatever the exception flag says
            if ( _stream_.readInt32( exception ) != org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID ) {
                throw new RuntimeException( String.format( "can't parse magic %x in infos Vector", CONSTRUCTOR_ID ) );
            }
            int count = stream.readInt32( exception );
            // A fresh list is created, so reading into a reused object replaces infos instead of
            // appending to it.
            this.infos = new ArrayList<>();
            for ( int idx = 0; idx < count; idx++ ) {
                // Each element carries its own constructor ID, read just before the element is
                // parsed. With exception false, a mismatch yields null, and that null is still
                // added to infos.
                RecommendedFriendInfo res = RecommendedFriendInfo.parse(stream,stream.readInt32(exception),exception);
                this.infos.add( res );
            }

        }
    }


    public static class ContactImportRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = 1891733086;

        public int flags; public boolean deleteAllRemote, merge;
        public ArrayList<org.normebex.tgnet.TLRPC.InputContact> contacts = new ArrayList<>();

        public ContactImportRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // The compound assignment ORs value 1 for merge into both flags and _flag_ at once.
            // The next line adds 2 for deleteAllRemote. With flags 0 and both true, 3 is sent.
            // Bits are only added here.
            int _flag_ = this.flags |= this.merge ? 1 : 0;
            this.flags = _flag_ | (this.deleteAllRemote ? 2 : 0);
            stream.writeInt32(this.flags);
            _stream_.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            // contacts must not be null. This vector has no null fallback, because size() is
            // called directly.
            _stream_.writeInt32( this.contacts.size() );
            for ( int __idx___ = 0; __idx___ < this.contacts.size(); __idx___++ ) {
                this.contacts.get( __idx___ ).writeBody( _stream_ );
            }
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class ContactWithPhone extends org.normebex.tgnet.TLRPC.Contact {
        public final static int CONSTRUCTOR_ID = 8699630;

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {
            // The order is user_id, mutual, phone, and writeBody below keeps the same order.
            this.user_id = stream.readInt32(exception);
            this.mutual = stream.readBool(exception);
            this.phone = stream.readString(exception);
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
            stream.writeInt32(this.user_id);
            stream.writeBool(this.mutual);
            stream.writeString(this.phone);
        }
    }

    public static class OrderedIdList extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -210659819;

        public ArrayList<Integer> order;

        public OrderedIdList() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            _stream_.writeInt32( org.normebex.tgnet.TLRPC.ChatVectorHeader.CONSTRUCTOR_ID );
            // A null order list is sent as an empty vector. Null entries inside the list go out as
            // 0.
            if(order == null) {
                _stream_.writeInt32(0);
            } else {
                _stream_.writeInt32(order.size());
                for (int i = 0; i < order.size(); i++) {
                    Integer id = order.get(i);
                    _stream_.writeInt32(id == null ? 0 : id);
                }
            }
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class TotalCount extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 839591334;

        public int total;

        /**
         * Returns null on a constructor mismatch, whatever exception says.
         */
        public static TotalCount parse(org.normebex.tgnet.TlStream _stream_, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID != constructor ) {
                return null;
            }
            TotalCount result = new TotalCount();
            result.readBody(_stream_,exception);
            return result;
        }

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {org.normebex.tgnet.TlStream _stream_ = stream;
            this.total = _stream_.readInt32(exception);
        }
    }

    public static class EnableRequest extends org.normebex.tgnet.TlObject {
        public final static int CONSTRUCTOR_ID = -2088670242;

        public org.normebex.tgnet.TLRPC.AdEventResult enable;

        public EnableRequest() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // enable must be non-null; its body follows the constructor ID directly.
            this.enable.writeBody( _stream_ );
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            // The constructor argument is not used. A new int32 is read from the stream and passed
            // on as the constructor.
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, stream.readInt32(exception), exception);
        }
    }

    public static class PeerHolder extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = 444813346;

        public org.normebex.tgnet.TLRPC.TlPeer peer;

        public PeerHolder() {
            super();
        }

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {
            // The peer's constructor ID is read from the stream first, and it selects which TlPeer
            // gets parsed.
            this.peer = org.normebex.tgnet.TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            // peer must be non-null when writing; its body follows the constructor ID directly.
            this.peer.writeBody( _stream_ );
        }

        @Override
        public org.normebex.tgnet.TlObject parseObject(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            return org.normebex.tgnet.TLRPC.AdEventResult.parse(stream, constructor, exception);
        }
    }

    public static class RecommendedFriendInfo extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -1724369171;

        public int flags;
        public int user_id;
        public long access_hash;
        public String first_name;
        public String last_name;
        public int count;
        public org.normebex.tgnet.TLRPC.UserProfilePhoto photo;
        public int friend_type;
        public String friend_type_name;

        /**
         * A constructor mismatch throws when exception is true and returns null otherwise.
         */
        public static RecommendedFriendInfo parse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID != constructor ) {
                if ( exception ) {
                    throw new RuntimeException( String.format( "can't parse magic %x in PT_contacts_recommendFriendInfo", constructor ) );
                }
                return null;
            }
            RecommendedFriendInfo result = new RecommendedFriendInfo();
            result.readBody(stream,exception);
            return result;
        }

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {org.normebex.tgnet.TlStream _stream_ = stream;
            // The read order must match writeBody below: flags, user_id, access_hash, the two
            // names, count, the optional photo, friend_type, friend_type_name.
            this.flags = _stream_.readInt32(exception);
            this.user_id = stream.readInt32( exception );
            this.access_hash = stream.readInt64( exception );
            this.first_name = stream.readString( exception );
            this.last_name = stream.readString( exception );
            this.count = stream.readInt32( exception );
            // Bit value 1 of flags says whether photo is present. The fields after it are read in
            // the same order either way.
            if ( (this.flags & 1) != 0 ) {
                this.photo = org.normebex.tgnet.TLRPC.UserProfilePhoto.parse( stream, stream.readInt32( exception ), exception );
            }
            this.friend_type = stream.readInt32( exception );
            this.friend_type_name = stream.readString( exception );
        }

        public RecommendedFriendInfo() {
            super();
        }

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {org.normebex.tgnet.TlStream _stream_ = stream;
            stream.writeInt32(CONSTRUCTOR_ID);
            _stream_.writeInt32(this.flags);
            _stream_.writeInt32(this.user_id);
            _stream_.writeInt64(this.access_hash);
            // Null names and a null friend_type_name are sent as empty strings.
            _stream_.writeString(this.first_name == null ? "" : this.first_name);
            _stream_.writeString(this.last_name == null ? "" : this.last_name);
            _stream_.writeInt32(this.count);
            // When bit value 1 of flags is set, photo must be non-null, because the write calls it
            // without a check.
            if((this.flags & 1) != 0) {
                this.photo.writeBody(_stream_);
            }
            _stream_.writeInt32(this.friend_type);
            _stream_.writeString(this.friend_type_name == null ? "" : this.friend_type_name);
        }
    }

    /**
     * Shared input fields for requests that take a target. The string fields start as empty
     * strings, not null.
     */
    public abstract static class AbstractInputTarget extends org.normebex.tgnet.TlObject {
        public org.normebex.tgnet.TLRPC.InputUser inputUser;
        public org.normebex.tgnet.TLRPC.TlPeer inputPeer;
        public String phone = "";
        public String username = "";
        public String qr = "";
        public String link = "";
        public String email = "";
    }

    public static class BareE8 extends PremiumTierCell {
        public static int CONSTRUCTOR_ID = 876464923;

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class BareF8 extends PremiumTierCell {
        public static int CONSTRUCTOR_ID = -1954620245;

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class BareG8 extends PremiumTierCell {
        public static int CONSTRUCTOR_ID = -2019387045;

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class BareZ7 extends PremiumTierCell {
        public static int CONSTRUCTOR_ID = -1179685629;

        @Override
        public void writeBody(org.normebex.tgnet.TlStream stream) {
            stream.writeInt32(CONSTRUCTOR_ID);
        }
    }

    public static class UserGuidanceInfo extends org.normebex.tgnet.TlObject {
        public static int CONSTRUCTOR_ID = -112006640;

        public int guidanceType;
        public int guidanceStatus;

        public static UserGuidanceInfo parse(org.normebex.tgnet.TlStream stream, int constructor, boolean exception) {
            if ( CONSTRUCTOR_ID != constructor ) {
                if ( exception ) {
                    throw new RuntimeException( String.format( "can't parse magic %x in TL_UserGuidanceInfo", constructor ) );
                }
                return null;
            }
            UserGuidanceInfo result = new UserGuidanceInfo();
            result.readBody(stream,exception);
            return result;
        }

        @Override
        public void readBody(org.normebex.tgnet.TlStream stream, boolean exception) {
            this.guidanceType = stream.readInt32( exception );
            this.guidanceStatus = stream.readInt32( exception );
        }

        /**
         * A guidanceType and guidanceStatus both equal to 0 count as default. isAccepted looks
         * only at guidanceStatus being 1.
         */
        public boolean isDefault() {
            return this.guidanceType == 0 && this.guidanceStatus == 0;
        }

        public boolean isAccepted() {
            return this.guidanceStatus == 1;
        }


    }
}
