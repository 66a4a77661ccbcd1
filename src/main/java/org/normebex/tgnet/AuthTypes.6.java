package org.normebex.tgnet;
import java.util.ArrayList;

public class AuthTypes {

  /**
   * Written as its own constructor id, then a vector header, a count and the elements. readFields
   * starts at the header, so the caller must already have consumed the constructor id.
   */
  public static class PeerExtraInfoVector extends TLRPC.UpdateBase {
    public static final int constructorId = 1590303774;
    public ArrayList<PeerExtraInfo> peers = new ArrayList<>();

    @Override
    public void readFields(TlStream stream, boolean exception) {
      int magic = stream.readInt32(exception);
      // On a wrong header with exception false, peers keeps whatever it already held and nothing
      // more is read.
      if (magic != TLRPC.ChatVectorHeader.constructorId) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      int count = stream.readInt32(exception);
      // Replaces the list so that a reused object does not keep entries from an earlier read.
      this.peers = new ArrayList<>();
      for (int a = 0; a < count; a++) {
        // Each element starts with its own constructor id, which PeerExtraInfo.parse checks. When
        // exception is false a mismatch returns null, and that null is still added to peers.
        this.peers.add(PeerExtraInfo.parse(stream, stream.readInt32(exception), exception));
      }
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
      int count = this.peers.size();
      stream.writeInt32(count);
      for (int a = 0; a < count; a++) {
        this.peers.get(a).writeTo(stream);
      }
    }
  }

  /**
   * Wire layout after the constructor id: peer, about, a vector of int tags, then the double
   * score.
   */
  public static class PeerExtraInfo extends TlObject {
    public static final int constructorId = 178827031;
    public String about;
    public double recommendScore;

    public ArrayList<Integer> tags = new ArrayList<>();
    public TLRPC.Customer peer;

    public static PeerExtraInfo parse(TlStream stream, int constructor, boolean exception) {
      if (constructor == constructorId) {
        PeerExtraInfo peerExtraInfo = new PeerExtraInfo();
        peerExtraInfo.readFields(stream, exception);
        return peerExtraInfo;
      } else if (!exception) {
        return null;
      } else {
        throw new RuntimeException(String.format("can't parse magic %x in PT_peerExtraInfo", new Object[]{Integer.valueOf(constructor)}));
      }
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      this.peer = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
      this.about = stream.readString(exception);
      int magic = stream.readInt32(exception);
      // On a wrong header with exception false, tags keeps its previous list and recommendScore is
      // not read, so it stays 0.0 on a fresh object.
      if (magic != TLRPC.ChatVectorHeader.constructorId) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      this.tags = new ArrayList<>();
      int count = stream.readInt32(exception);
      // The index is advanced by the helper's return value, not by a++, so the helper decides how
      // far each step moves.
      for (int a = 0; a < count; a = VectorReader.readInt(stream, exception, this.tags, a, 1));
      this.recommendScore = stream.readDouble(exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      // peer must be non-null here, since it is written without a check.
      this.peer.writeTo(stream);
      stream.writeString(this.about);
      int count = this.tags.size();
      stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
      stream.writeInt32(count);
      // Same stepping rule as the read loop: the helper's return value is the next index.
      for (int a = 0; a < count; a = VectorWriter.writeInt(this.tags.get(a), stream, a, 1));
      stream.writeDouble(this.recommendScore);
    }
  }

  public static class LastChannelInfo extends TlObject {
    public static final int constructorId = 1139905021;
    public int lastChannelId;

    public LastChannelInfo() {
      this.lastChannelId = 0;
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      // The only payload is one int. A new instance starts at 0.
      this.lastChannelId = stream.readInt32(exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.lastChannelId);
    }

    @Override
    public TLRPC.Updates parseResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }
    public static class Authorization extends TlObject {
    public static final int constructorId = -1392388579;
    public int api_id;
    public int date_active;
    public int date_created;
    public long hash;
    public int flags;
    public boolean current;
    public boolean official_app;
    public boolean password_pending;

    public String app_name;
    public String app_version;
    public String country;
    public String device_model;
    public String ip;
    public String platform;
    public String region;
    public String system_version;

    public static Authorization parse(TlStream stream, int constructor, boolean exception) {
      // This literal is the same value as constructorId; the two must stay equal.
      if (-1392388579 != constructor) {
        if (exception) {
          throw new RuntimeException(String.format("can't parse magic %x in PT_Authorization", new Object[]{Integer.valueOf(constructor)}));
        }
        return null;
      }
      Authorization authorization = new Authorization();
      authorization.readFields(stream, exception);
      return authorization;
    }

    @Override
    public void writeTo(TlStream stream) {
      // This field order must mirror readFields exactly, because the stream carries no field
      // names.
      stream.writeInt32(constructorId);
      stream.writeInt32(this.flags);
      stream.writeInt64(this.hash);
      stream.writeString(this.device_model);
      stream.writeString(this.platform);
      stream.writeString(this.system_version);
      stream.writeInt32(this.api_id);
      stream.writeString(this.app_name);
      stream.writeString(this.app_version);
      stream.writeInt32(this.date_created);
      stream.writeInt32(this.date_active);
      stream.writeString(this.ip);
      stream.writeString(this.country);
      stream.writeString(this.region);
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      // The three booleans are derived from flags on read, but writeTo sends flags unchanged.
      // Toggling current, official_app or password_pending alone does not change the output; set
      // the matching bit (1, 2 or 4) as well.
      this.flags = stream.readInt32(exception);
      this.current = (this.flags & 1) != 0;
      this.official_app = (this.flags & 2) != 0;
      this.password_pending = (this.flags & 4) != 0;
      this.hash = stream.readInt64(exception);
      this.device_model = stream.readString(exception);
      this.platform = stream.readString(exception);
      this.system_version = stream.readString(exception);
      this.api_id = stream.readInt32(exception);
      this.app_name = stream.readString(exception);
      this.app_version = stream.readString(exception);
      this.date_created = stream.readInt32(exception);
      this.date_active = stream.readInt32(exception);
      this.ip = stream.readString(exception);
      this.country = stream.readString(exception);
      this.region = stream.readString(exception);
    }
  }

    /**
     * A request carrying a raw token; the reply is parsed as an Authorization.
     */
    public static class AuthorizationToken extends TlObject {
    public static final int constructorId = -392909491;
    public byte[] token;

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return Authorization.parse(stream, constructor, exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeByteArray(this.token);
    }
  }
    /**
     * Same request shape as AuthorizationToken, but with its own constructor id, and the reply is
     * parsed as an AdEventResult.
     */
    public static class TokenRequest2 extends TlObject {
    public static final int constructorId = 48314173;
    public byte[] token;

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.AdEventResult.parse(stream, constructor, exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeByteArray(this.token);
    }
  }

  public static class TransferUpdate extends TLRPC.GeoBase {
    public static final int constructorId = 266989197;

    public int from_id;

    public TLRPC.CaptchaAnswer transfer;

    @Override
    public void readFields(TlStream stream, boolean exception) {
      this.from_id = stream.readInt32(exception);
      // The next int is passed to CaptchaAnswer.parse as the constructor id of transfer.
      this.transfer = TLRPC.CaptchaAnswer.parse(stream, stream.readInt32(exception), exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.from_id);
      this.transfer.writeTo(stream);
    }
  }
    public static class ChannelParticipantNick extends TLRPC.ChannelParticipant {
    public static final int constructorId = 1469066442;

    public int channel_id;

    @Override
    public void readFields(TlStream stream, boolean exception) {
      // channel_id comes first on the wire, before the inherited user_id and nick_name.
      this.channel_id = stream.readInt32(exception);
      this.user_id = stream.readInt32(exception);
      this.nick_name = stream.readString(exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.channel_id);
      stream.writeInt32(this.user_id);
      stream.writeString(this.nick_name);
    }
  }

  public static class FolderIdRequest extends TlObject {
    /**
     * This constructorId is static but not final, so writeTo sends whatever value it holds at call
     * time.
     */
    public static int constructorId = 472471681;
    public int folder_id;

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.folder_id);
    }

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }

  public static class FolderPeersList extends TlObject {
    public static int constructorId = 1749536939;
    public ArrayList<InputFolderPeer> folder_peers = new ArrayList<>();


    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      // The list is framed as this header value, then the count, then each element written with
      // its own constructor id.
      stream.writeInt32(481674261);
      int size = this.folder_peers.size();
      stream.writeInt32(size);
      for (int a = 0; a < size; a++) {
        this.folder_peers.get(a).writeTo(stream);
      }
    }

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }
  public static class InputFolderPeer extends TlObject {
    public static int constructorId = -70073706;
    public int folder_id;
    public TLRPC.TlPeer peer;

    public static InputFolderPeer parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      if (constructorId != constructor) {
        if (exception) {
          throw new RuntimeException(String.format("can't parse magic %x in TL_inputFolderPeer", new Object[]{Integer.valueOf(constructor)}));
        }
        return null;
      }
      InputFolderPeer inputFolderPeer = new InputFolderPeer();
      inputFolderPeer.readFields(abstractSerializedData, exception);
      return inputFolderPeer;
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      this.peer.writeTo(stream);
      stream.writeInt32(this.folder_id);
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      this.peer = TLRPC.TlPeer.parse(stream, stream.readInt32(exception), exception);
      this.folder_id = stream.readInt32(exception);
    }
  }

  public static class ChannelParticipants extends TLRPC.UpdateBase {
    public static final int constructorId = -1461288569;
    public ArrayList<TLRPC.ChannelParticipant> participants = new ArrayList<>();

    @Override
    public void readFields(TlStream stream, boolean exception) {
      this.channel_id = stream.readInt32(exception);
      int magic = stream.readInt32(exception);
      if (magic != TLRPC.ChatVectorHeader.constructorId) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      int count = stream.readInt32(exception);
      // Entries are appended to the existing list, which is not cleared first.
      for (int a = 0; a < count; a++) {
        TLRPC.ChannelParticipant object = TLRPC.ChannelParticipant.parse(stream, stream.readInt32(exception), exception);
        if (object != null) {
          this.participants.add(object);
        } else {
          // A null participant ends the loop early. Entries already added are kept and the
          // remaining elements are not read.
          return;
        }
      }
    }
    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(this.channel_id);
      stream.writeInt32(TLRPC.ChatVectorHeader.constructorId);
      int count = this.participants.size();
      stream.writeInt32(count);
      for (int a = 0; a < count; a++) {
        this.participants.get(a).writeTo(stream);
      }
    }
  }

  /**
   * Only a read path is defined. The string ratio sits between female_count and average_age on the
   * wire, so the order below must not be regrouped by type.
   */
  public static class ChannelStats extends TlObject {
    public static int constructorId = 637701331;
    public int admins_count;
    public int average_age;
    public int female_count;
    public int male_count;
    public int message_count;
    public int participants_count;
    public int user_count;
    public String male_female_ratio;

    public static ChannelStats parse(TlStream stream, int constructor, boolean exception) {
      if (constructorId == constructor) {
        ChannelStats channelExpansion = new ChannelStats();
        channelExpansion.readFields(stream, exception);
        return channelExpansion;
      }
      if (exception) {
        throw new RuntimeException(String.format("can't parse magic %x in PT_channel_ChannelExpansion", new Object[]{Integer.valueOf(constructor)}));
      }
      return null;
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      this.participants_count = stream.readInt32(exception);
      this.admins_count = stream.readInt32(exception);
      this.male_count = stream.readInt32(exception);
      this.female_count = stream.readInt32(exception);
      this.male_female_ratio = stream.readString(exception);
      this.average_age = stream.readInt32(exception);
      this.message_count = stream.readInt32(exception);
      this.user_count = stream.readInt32(exception);
    }
  }

  public static class InputChannelRequest extends TlObject {
    public static int constructorId = -1869990857;
    public TLRPC.InputChannel inputChannel;

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      this.inputChannel.writeTo(stream);
    }

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return ChannelStats.parse(stream, constructor, exception);
    }
  }

  public static class SetUserNickRequest extends TlObject {
    public static int constructorId = 895871631;
    public TLRPC.InputChannel inputChannel;
    public TLRPC.InputUser inputUser;
    public String nick_name;

    /**
     * inputChannel and inputUser must both be non-null, since each is written without a check.
     */
    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      this.inputChannel.writeTo(stream);
      this.inputUser.writeTo(stream);
      stream.writeString(this.nick_name);
    }

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }

  public static class FolderPeersState extends TLRPC.UpdateBase {
    public static int constructorId = 422972864;
    public int pts;
    public int pts_count;
    public ArrayList<FolderPeer> folder_peers = new ArrayList<>();

    @Override
    public void readFields(TlStream stream, boolean exception) {
      int magic = stream.readInt32(exception);
      // The reader expects the same header literal that writeTo emits for this list, so the two
      // must change together.
      if (magic != 481674261) {
        if (exception) {
          throw new RuntimeException(String.format("wrong Vector magic, got %x", new Object[]{Integer.valueOf(magic)}));
        }
        return;
      }
      int count = stream.readInt32(exception);
      for (int a = 0; a < count; a++) {
        FolderPeer object = FolderPeer.parse(stream, stream.readInt32(exception), exception);
        if (object != null) {
          this.folder_peers.add(object);
        } else {
          // Returning here also skips pts and pts_count, which keep their previous values (0 on a
          // new object).
          return;
        }
      }
      this.pts = stream.readInt32(exception);
      this.pts_count = stream.readInt32(exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeInt32(481674261);
      int count = this.folder_peers.size();
      stream.writeInt32(count);
      for (int a = 0; a < count; a++) {
        this.folder_peers.get(a).writeTo(stream);
      }
      stream.writeInt32(this.pts);
      stream.writeInt32(this.pts_count);
    }
  }

  public static class FolderPeer extends TlObject {
    public static int constructorId = -373643672;
    public int folder_id;
    public TLRPC.Customer peer;

    public static FolderPeer parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      if (constructorId == constructor) {
        FolderPeer folderPeer = new FolderPeer();
        folderPeer.readFields(abstractSerializedData, exception);
        return folderPeer;
      } else if (!exception) {
        return null;
      } else {
        throw new RuntimeException(String.format("can't parse magic %x in TL_folderPeer", new Object[]{Integer.valueOf(constructor)}));
      }
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      this.peer = TLRPC.Customer.parse(stream, stream.readInt32(exception), exception);
      this.folder_id = stream.readInt32(exception);
    }

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      this.peer.writeTo(stream);
      stream.writeInt32(this.folder_id);
    }
  }

  public static class Folder extends TlObject {
    public static int constructorId = -11252123;
    public boolean autofill_new_broadcasts;
    public boolean autofill_new_correspondents;
    public boolean autofill_public_groups;
    public int flags;
    public int id;
    public TLRPC.ChatPhoto2 photo;
    public String title;

    public static Folder parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      if (constructorId == constructor) {
        Folder folder = new Folder();
        folder.readFields(abstractSerializedData, exception);
        return folder;
      } else if (!exception) {
        return null;
      } else {
        throw new RuntimeException(String.format("can't parse magic %x in TL_folder", new Object[]{Integer.valueOf(constructor)}));
      }
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      this.flags = stream.readInt32(exception);
      this.autofill_new_broadcasts = (this.flags & 1) != 0;
      this.autofill_public_groups = (this.flags & 2) != 0;
      this.autofill_new_correspondents = (this.flags & 4) != 0;
      this.id = stream.readInt32(exception);
      this.title = stream.readString(exception);
      // The photo is on the wire only when bit 8 is set. Otherwise photo keeps its previous value,
      // which is null on a fresh object.
      if ((this.flags & 8) != 0) {
        this.photo = TLRPC.ChatPhoto2.parse(stream, stream.readInt32(exception), exception);
      }
    }

    @Override
    public void writeTo(TlStream stream) {
      // This method changes this.flags as a side effect: bits 1, 2 and 4 are rebuilt from the
      // three autofill booleans before writing, so any value set directly on those bits is
      // overwritten.
      stream.writeInt32(constructorId);
      if (this.autofill_new_broadcasts) {
        this.flags |= 1;
      } else {
        // -2, -3 and -5 are ~1, ~2 and ~4, so each branch clears only its own bit. Bit 8 is never
        // touched here.
        this.flags &= -2;
      }
      if (this.autofill_public_groups) {
        this.flags |= 2;
      } else {
        this.flags &= -3;
      }
      if (this.autofill_new_correspondents) {
        this.flags |= 4;
      } else {
        this.flags &= -5;
      }
      stream.writeInt32(this.flags);
      stream.writeInt32(this.id);
      stream.writeString(this.title);
      // Bit 8 is written exactly as the caller left it. If it is set, photo must be non-null or
      // this call throws a NullPointerException.
      if ((this.flags & 8) != 0) {
        this.photo.writeTo(stream);
      }
    }
  }

  public static class ChannelToggle extends TlObject {
    public static int constructorId = 2122007813;
    public TLRPC.AdEventResult enabled;
    public TLRPC.InputChannel inputChannel;

    /**
     * enabled is a full object written with its own constructor id, after the channel.
     */
    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      this.inputChannel.writeTo(stream);
      this.enabled.writeTo(stream);
    }

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.Updates.parse(stream, constructor, exception);
    }
  }

  public static class PhotoRequest extends TlObject {
    public static int constructorId = 2079912045;
    public TLRPC.AbstractInputTarget photo;

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      this.photo.writeTo(stream);
    }

    @Override
    public TlObject parseResponse(TlStream stream, int constructor, boolean exception) {
      return TLRPC.AdEventResult.parse(stream, constructor, exception);
    }
  }

  public static class RichUrlType extends TlObject {

    /**
     * Each case value must equal the constructorId of the subclass it creates. An unknown id
     * throws when exception is true and returns null otherwise, without reading any fields.
     */
    public static RichUrlType parse(TlStream abstractSerializedData, int constructor, boolean exception) {
      RichUrlType RichUrlType = null;
      switch (constructor) {
        case -264682161:
          RichUrlType = new RichUrlMusic();
          break;
        case 872505913:
          RichUrlType = new RichUrlHeadline();
          break;
        case -1954791173:
          RichUrlType = new RichUrlSubHeadline();
          break;
        case -2093326163:
          RichUrlType = new RichUrlPrice();
          break;
      }
      if (RichUrlType == null && exception) {
        throw new RuntimeException(String.format("can't parse magic %x in RichUrlType", new Object[]{Integer.valueOf(constructor)}));
      }
      if (RichUrlType != null) {
        RichUrlType.readFields(abstractSerializedData, exception);
      }
      return RichUrlType;
    }
  }

  //价格
  public static class RichUrlPrice extends RichUrlType {
    /**
     * Three strings in the order describe, price, sub_price, written and read identically.
     */
    public static int constructorId = -2093326163;

    public String describe;
    public String price;
    public String sub_price;

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(describe);
      stream.writeString(price);
      stream.writeString(sub_price);
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      describe = stream.readString(exception);
      price = stream.readString(exception);
      sub_price = stream.readString(exception);
    }
  }

  //副标题
  public static class RichUrlSubHeadline extends RichUrlType {
    /**
     * The wire order is title then sub_title, which is the reverse of the field declaration order.
     * The layout is identical to RichUrlHeadline; only the constructor id tells the two apart.
     */
    public static int constructorId = -1954791173;
    public String sub_title;
    public String title;

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(title);
      stream.writeString(sub_title);
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      title = stream.readString(exception);
      sub_title = stream.readString(exception);
    }
  }

  //头
  public static class RichUrlHeadline extends RichUrlType {
    /**
     * Same layout as RichUrlSubHeadline, title then sub_title; only the constructor id differs.
     */
    public static int constructorId = 872505913;

    public String title;
    public String sub_title;

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(title);
      stream.writeString(sub_title);
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      title = stream.readString(exception);
      sub_title = stream.readString(exception);
    }
  }

  //音乐
  public static class RichUrlMusic extends RichUrlType {
    /**
     * Three strings in the order music_name, singer, album.
     */
    public static int constructorId = -264682161;
    public String music_name;
    public String singer;
    public String album;

    @Override
    public void writeTo(TlStream stream) {
      stream.writeInt32(constructorId);
      stream.writeString(music_name);
      stream.writeString(singer);
      stream.writeString(album);
    }

    @Override
    public void readFields(TlStream stream, boolean exception) {
      music_name = stream.readString(exception);
      singer = stream.readString(exception);
      album = stream.readString(exception);
    }
  }
}
