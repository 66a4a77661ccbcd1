/*
 * Registers, on a StandInServer, the handlers for password, account, profile, username,
 * channel-invite, profile-photo, wallpaper and voice-message requests; most read their request
 * with c.read, and all keep or look up their data in the shared ServerState under keys built from
 * a prefix and an account, channel, peer or name. Usernames share the "nick:" keys with the
 * channel nicknames of BasicHandlers, so a name held by either side is refused to the other. An
 * exported invite stores its link's last path segment under "invite_channel:", which the join
 * handler looks up. Failures are thrown as c.error with a status and a message.
 */
package org.normebex.server;

import org.normebex.tgnet.TLRPC;

import java.util.Arrays;

/**
 * Handlers of the stand-in messenger server for the account, password, channel-invite and
 * profile requests of TLRPC. Each request is read with its own readParams; the answers come
 * from ServerState.
 */
public class AccountHandlers {

    static void register(StandInServer server) {
        server.on(TLRPC.TL_account_getPassword.class, c -> {
            byte[] hash = (byte[]) c.state.get("password_hash:" + c.account);
            // With a recovery e-mail the password can be recovered.
            boolean recovery = hash != null && c.state.get("email:" + c.account) != null;
            TLRPC.AccountPassword password = hash == null ? new TLRPC.TL_account_noPassword() : recovery ? new TLRPC.PasswordWithRecovery() : new TLRPC.TL_account_password();
            password.has_recovery = recovery;
            password.has_password = hash != null;
            password.new_salt = c.state.get("password_salt:" + c.account, new byte[8]);
            password.hint = c.state.get("password_hint:" + c.account, "");
            return password;
        });
        server.on(TLRPC.TL_auth_checkPassword.class, c -> {
            TLRPC.TL_auth_checkPassword request = c.read(TLRPC.TL_auth_checkPassword.class);
            byte[] hash = (byte[]) c.state.get("password_hash:" + c.account);
            if (hash == null || !Arrays.equals(hash, request.password_hash)) {
                throw c.error(400, "PASSWORD_HASH_INVALID");
            }
            TLRPC.TL_auth_authorization authorization = new TLRPC.TL_auth_authorization();
            authorization.user = BasicHandlers.user(c.state, c.account);
            return authorization;
        });
        server.on(TLRPC.TL_account_setAccountTTL.class, c -> {
            TLRPC.TL_account_setAccountTTL request = c.read(TLRPC.TL_account_setAccountTTL.class);
            c.state.put("account_ttl_days:" + c.account, request.ttl.days);
            return BasicHandlers.bool(true);
        });
        server.on(TLRPC.TL_account_deleteAccount.class, c -> {
            TLRPC.TL_account_deleteAccount request = c.read(TLRPC.TL_account_deleteAccount.class);
            c.state.put("deleted:" + c.account, request.reason);
            return BasicHandlers.bool(true);
        });
        server.on(TLRPC.UpdateProfileRequest.class, c -> {
            TLRPC.UpdateProfileRequest request = c.read(TLRPC.UpdateProfileRequest.class);
            c.state.put("first_name:" + c.account, request.first_name);
            c.state.put("last_name:" + c.account, request.last_name);
            c.state.put("about:" + c.account, request.about);
            return BasicHandlers.user(c.state, c.account);
        });
        // The own username: refused while a channel or another user holds it; the old one is freed.
        server.on(TLRPC.TL_account_updateUsername.class, c -> {
            String name = c.read(TLRPC.TL_account_updateUsername.class).username;
            String owner = "user:" + c.account;
            Object holder = c.state.get("nick:" + name);
            if (holder != null && !holder.equals(owner)) {
                throw c.error(400, "USERNAME_OCCUPIED");
            }
            c.state.put("nick:" + c.state.get("username:" + c.account, ""), null);
            c.state.put("nick:" + name, owner);
            c.state.put("username:" + c.account, name);
            return BasicHandlers.user(c.state, c.account);
        });
        server.on(TLRPC.TL_channels_checkUsername.class, c -> {
            TLRPC.TL_channels_checkUsername request = c.read(TLRPC.TL_channels_checkUsername.class);
            return BasicHandlers.bool(c.state.get("nick:" + request.username) == null);
        });
        server.on(TLRPC.TL_channels_exportChannelInvite.class, c -> {
            TLRPC.TL_channels_exportChannelInvite request = c.read(TLRPC.TL_channels_exportChannelInvite.class);
            String link = c.state.get("invite_link:" + request.channel.channel_id, null);
            if (link == null) {
                link = "https://t.invalid/join/" + Long.toHexString(System.nanoTime());
                c.state.put("invite_link:" + request.channel.channel_id, link);
                c.state.put("invite_channel:" + link.substring(link.lastIndexOf('/') + 1), request.channel.channel_id);
            }
            TLRPC.TL_chatInviteExported invite = new TLRPC.TL_chatInviteExported();
            invite.link = link;
            return invite;
        });
        StandInServer.Handler join = c -> {
            TLRPC.TL_importChatInvite request = c.read(TLRPC.TL_importChatInvite.class);
            Integer channelId = (Integer) c.state.get("invite_channel:" + request.hash);
            if (channelId == null) {
                throw c.error(400, "INVITE_HASH_INVALID");
            }
            ChannelHandlers.addMember(c.state, channelId, c.state.userId(c.account), request.nickName);
            TLRPC.TL_updates updates = new TLRPC.TL_updates();
            updates.date = (int) (System.currentTimeMillis() / 1000);
            TLRPC.ChatObject chat = new TLRPC.ChatObject();
            chat.id = channelId;
            TLRPC.Chat stored = (TLRPC.Chat) c.state.get("channel:" + channelId);
            chat.title = stored != null ? stored.title : "";
            chat.username = c.state.get("channel_nick:" + channelId, "");
            updates.chats.add(chat);
            return updates;
        };
        server.on(TLRPC.TL_importChatInvite.class, join);
        server.on(TLRPC.JoinChatRequest.class, join);
        server.on(TLRPC.UploadProfilePhoto.class, c -> {
            TLRPC.UploadProfilePhoto request = c.read(TLRPC.UploadProfilePhoto.class);
            if (request.file == null) {
                // No file: the photo is removed.
                c.state.put("photo_id:" + c.account, null);
                TLRPC.PhotoUploadResult removed = new TLRPC.PhotoUploadResult();
                removed.users.add(BasicHandlers.user(c.state, c.account));
                return removed;
            }
            TLRPC.UserProfilePhoto photo = new TLRPC.UserProfilePhoto();
            photo.photo_id = request.file.id;
            photo.id = request.file.id;
            photo.photo_small = new TLRPC.FileLocation();
            photo.photo_small.volume_id = request.file.id;
            photo.photo_big = new TLRPC.FileLocation();
            photo.photo_big.volume_id = request.file.id;
            photo.photo_big.local_id = 1;
            // The stand-in doesn't scale: both sizes are the uploaded file (FileHandlers serves it by id).
            for (TLRPC.FileLocation location : new TLRPC.FileLocation[]{photo.photo_small, photo.photo_big}) {
                TLRPC.PhotoSizeBase size = new TLRPC.PhotoSizeBase();
                size.type = location == photo.photo_small ? "s" : "x";
                size.location = location;
                size.w = size.h = location == photo.photo_small ? 100 : 1000;
                byte[] data = FileHandlers.uploaded(c.state, request.file.id);
                size.size = data != null ? data.length : 0;
                photo.sizes.add(size);
            }
            c.state.put("photo_id:" + c.account, request.file.id);
            TLRPC.PhotoUploadResult result = new TLRPC.PhotoUploadResult();
            result.photo = photo;
            result.users.add(BasicHandlers.user(c.state, c.account));
            return result;
        });
        server.on(TLRPC.GetWallPapersRequest.class, c -> {
            TLRPC.ChatVectorHeader list = new TLRPC.ChatVectorHeader();
            list.objects.addAll(c.state.get("wallpapers", new java.util.ArrayList<TLRPC.WallPaper>()));
            return list;
        });
        server.on(TLRPC.TL_markAudioPlayed.class, c -> {
            TLRPC.TL_markAudioPlayed request = c.read(TLRPC.TL_markAudioPlayed.class);
            c.state.put("audio_played:" + BasicHandlers.peerKey(request.peer) + ":" + request.msg_id, true);
            return BasicHandlers.bool(true);
        });
        server.on(TLRPC.TL_voiceToText.class, c -> {
            TLRPC.TL_voiceToText request = c.read(TLRPC.TL_voiceToText.class);
            TLRPC.TL_message_speechTextContent text = new TLRPC.TL_message_speechTextContent();
            text.content = c.state.get("voice_text:" + BasicHandlers.peerKey(request.peer) + ":" + request.msg_id, "");
            return text;
        });
    }
}
