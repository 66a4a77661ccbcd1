package org.normebex.server;

import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handlers of the stand-in messenger server (not the real service) for sticker requests: the
 * store's sets, one set by id or short name, installing and removing a set, the order of the
 * installed sets and the usage amounts (how many accounts installed each set). The store's sets
 * are kept in ServerState under "sticker_sets"; each account's installed ids, in order, under
 * "stickers_installed:" + account; each sticker's picture under "document:" + its id.
 */
public class StickerHandlers {

    /** One set of the store. */
    public static class StoredSet {
        public final long id;
        public final String title;
        public final String shortName;
        public final int count;

        public StoredSet(long id, String title, String shortName, int count) {
            this.id = id;
            this.title = title;
            this.shortName = shortName;
            this.count = count;
        }
    }

    /** The store's sets; a new server holds a small catalogue to browse. */
    @SuppressWarnings("unchecked")
    public static ArrayList<StoredSet> sets(ServerState state) {
        ArrayList<StoredSet> sets = (ArrayList<StoredSet>) state.get("sticker_sets");
        if (sets == null) {
            sets = new ArrayList<>();
            sets.add(new StoredSet(7001, "Happy Cats", "happycats", 6));
            sets.add(new StoredSet(7002, "Office Days", "officedays", 4));
            sets.add(new StoredSet(7003, "Hello Friends", "hellofriends", 5));
            state.put("sticker_sets", sets);
        }
        return sets;
    }

    /** The ids of an account's installed sets, in their order. */
    @SuppressWarnings("unchecked")
    public static ArrayList<Long> installed(ServerState state, int account) {
        account = state.account(account);
        ArrayList<Long> ids = (ArrayList<Long>) state.get("stickers_installed:" + account);
        if (ids == null) {
            ids = new ArrayList<>();
            state.put("stickers_installed:" + account, ids);
        }
        return ids;
    }

    static StoredSet find(ServerState state, TLRPC.InputStickerSet input) {
        for (StoredSet set : sets(state)) {
            if (input != null && (set.id == input.id || set.shortName.equals(input.short_name))) {
                return set;
            }
        }
        return null;
    }

    static TLRPC.StickerSetRef ref(StoredSet set) {
        TLRPC.StickerSetRef ref = new TLRPC.StickerSetRef();
        ref.id = set.id;
        ref.access_hash = set.id * 31;
        ref.title = set.title;
        ref.short_name = set.shortName;
        return ref;
    }

    /**
     * The set's i-th sticker: a document with an id of its own, kept as a small picture (a solid
     * circle, in a colour of its own), which is also its thumb.
     */
    static TLRPC.Document sticker(ServerState state, StoredSet set, int i) {
        TLRPC.Document document = new TLRPC.Document();
        document.id = set.id * 100 + i;
        document.mime_type = "image/png";
        document.file_name = set.shortName + "_" + i + ".png";
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.getHSBColor(document.id % 13 / 13f, 0.7f, 0.9f));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        document.size = png.size();
        state.put("document:" + document.id, png.toByteArray());
        state.put("file:" + document.id + "_0", png.toByteArray());
        document.thumb = new TLRPC.PhotoSizeBase();
        document.thumb.type = "s";
        document.thumb.location = new TLRPC.FileLocation();
        document.thumb.location.volume_id = document.id;
        document.thumb.w = 64;
        document.thumb.h = 64;
        document.thumb.size = document.size;
        return document;
    }

    static TLRPC.StickerProgress full(ServerState state, StoredSet set) {
        TLRPC.StickerProgress result = new TLRPC.StickerProgress();
        result.set = ref(set);
        for (int i = 0; i < set.count; i++) {
            result.documents.add(sticker(state, set, i));
        }
        return result;
    }

    static TLRPC.StickerProgress getSet(StandInServer.Call c, TLRPC.InputStickerSet input) throws StandInServer.Failure {
        StoredSet set = find(c.state, input);
        if (set == null) {
            throw c.error(400, "STICKERSET_INVALID");
        }
        return full(c.state, set);
    }

    static void register(StandInServer server) {
        server.on(TLRPC.TL_messages_getFeaturedStickers.class, c -> {
            TLRPC.ChatVectorHeader vector = new TLRPC.ChatVectorHeader();
            for (StoredSet set : sets(c.state)) {
                TLRPC.CoveredStickerSet covered = new TLRPC.CoveredStickerSet();
                covered.set = ref(set);
                covered.cover = sticker(c.state, set, 0);
                vector.objects.add(covered);
            }
            return vector;
        });
        server.on(TLRPC.TL_messages_getAllStickers.class, c -> {
            TLRPC.ChatVectorHeader vector = new TLRPC.ChatVectorHeader();
            for (long id : installed(c.state, c.account)) {
                for (StoredSet set : sets(c.state)) {
                    if (set.id == id) {
                        vector.objects.add(full(c.state, set));
                    }
                }
            }
            return vector;
        });
        server.on(TLRPC.GetStickerSetRequest.class, c -> getSet(c, c.read(TLRPC.GetStickerSetRequest.class).stickerset));
        server.on(TLRPC.TL_messages_getStickerSet.class, c -> getSet(c, c.read(TLRPC.TL_messages_getStickerSet.class).stickerset));
        server.on(TLRPC.TL_messages_installStickerSet.class, c -> {
            TLRPC.TL_messages_installStickerSet req = c.read(TLRPC.TL_messages_installStickerSet.class);
            StoredSet set = find(c.state, req.stickerset);
            if (set == null) {
                throw c.error(400, "STICKERSET_INVALID");
            }
            ArrayList<Long> ids = installed(c.state, c.account);
            ids.remove(set.id);
            if (req.install) {
                ids.add(0, set.id);
            }
            return new TLRPC.TL_boolTrue();
        });
        server.on(TLRPC.TL_messages_reorderStickerSets.class, c -> {
            TLRPC.TL_messages_reorderStickerSets req = c.read(TLRPC.TL_messages_reorderStickerSets.class);
            ArrayList<Long> ids = installed(c.state, c.account);
            ArrayList<Long> ordered = new ArrayList<>();
            for (long id : req.order) {
                if (ids.contains(id) && !ordered.contains(id)) {
                    ordered.add(id);
                }
            }
            for (long id : ids) {
                if (!ordered.contains(id)) {
                    ordered.add(id);
                }
            }
            ids.clear();
            ids.addAll(ordered);
            return new TLRPC.TL_boolTrue();
        });
        server.on(AuthTypes.StickerUsageRequest.class, c -> {
            HashMap<Long, Long> amounts = new HashMap<>();
            for (String key : c.state.keys("stickers_installed:")) {
                Object ids = c.state.get(key);
                if (ids instanceof ArrayList) {
                    for (Object id : (ArrayList<?>) ids) {
                        amounts.merge((Long) id, 1L, Long::sum);
                    }
                }
            }
            ArrayList<StoredSet> sets = sets(c.state);
            c.out.writeInt32(AuthTypes.StickerUsageAmounts.constructorId);
            c.out.writeInt32(TLRPC.ChatVectorHeader.constructorId);
            c.out.writeInt32(sets.size());
            for (StoredSet set : sets) {
                c.out.writeInt32(AuthTypes.StickerUsageAmount.constructorId);
                c.out.writeInt64(set.id);
                c.out.writeInt64(amounts.getOrDefault(set.id, 0L));
            }
            return null;
        });
    }
}
