/*
 * Keeps one account's sticker sets in memory and fills them from server answers. The load methods
 * send a request, parse the answer on the network thread, then swap the lists and maps and post a
 * notification on the UI thread. putStickerSet keeps the id and name maps in step for every
 * installed set. storeType, set by setStoreType, picks the usage request's sticker type and is the
 * argument posted with stickersDidLoad. So set it before loading.
 */
package org.normebex.messenger.query;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.tgnet.TlStream;
import org.normebex.ui.ActionBar.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The sticker sets of one account: the store's featured sets, the installed sets in their order,
 * the loaded sets by id and name, and their usage amounts, all as the server answers them.
 */
public class MediaDataController2 {

    /**
     * One instance per account index. The fixed length means an account must be between 0 and 15,
     * or the array access throws.
     */
    private static final MediaDataController2[] instances = new MediaDataController2[16];

    private final int currentAccount;
    private int storeType;
    /**
     * Replaced as a whole on each featured answer. coveredById is only added to, so it can still
     * hold sets that are no longer featured.
     */
    private final ArrayList<TLRPC.CoveredStickerSet> featuredSets = new ArrayList<>();
    private final ArrayList<TLRPC.StickerProgress> installedSets = new ArrayList<>();
    private final HashMap<Long, TLRPC.StickerProgress> setsById = new HashMap<>();
    private final HashMap<String, TLRPC.StickerProgress> setsByName = new HashMap<>();
    private final HashMap<Long, TLRPC.CoveredStickerSet> coveredById = new HashMap<>();
    /**
     * Becomes true only inside the UI-thread callback of a successful load. A checkStickers call
     * while the first request is still in flight sends another request.
     */
    private boolean installedLoaded;

    public static synchronized MediaDataController2 getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new MediaDataController2(account);
        }
        return instances[account];
    }

    /** Drops the sets held for the account (its user signed out): the next getInstance loads them anew. */
    public static synchronized void clearInstance(int account) {
        // Callers that still hold the old instance keep its data. Only later getInstance calls get
        // a new, empty one.
        instances[account] = null;
    }

    private MediaDataController2(int account) {
        currentAccount = account;
    }

    private NotificationCenter notifications() {
        return NotificationCenter.getInstance(currentAccount);
    }

    private ConnectionsManager connections() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public void setStoreType(int type) {
        storeType = type;
    }

    /**
     * Uses one decimal with a K or M suffix at a thousand and a million. For example 1500 gives
     * "1.5K", 2340000 gives "2.3M" and 999 gives "999". Locale.US keeps the dot as the separator.
     */
    public String formatStickerAmount(long amount) {
        if (amount >= 1000000) {
            return String.format(Locale.US, "%.1fM", amount / 1000000f);
        } else if (amount >= 1000) {
            return String.format(Locale.US, "%.1fK", amount / 1000f);
        }
        return String.valueOf(amount);
    }

    public ArrayList<TLRPC.CoveredStickerSet> getFeaturedSets() {
        // A copy, so callers can't change the held order.
        return new ArrayList<>(featuredSets);
    }

    public ArrayList<TLRPC.StickerProgress> getStickerSets(int type) {
        return new ArrayList<>(installedSets);
    }

    public boolean isStickerSetInstalled(long setId) {
        // Scans linearly in installed order and skips entries without a set.
        for (TLRPC.StickerProgress set : installedSets) {
            if (set.set != null && set.set.id == setId) {
                return true;
            }
        }
        return false;
    }

    public TLRPC.StickerProgress getStickerSetById(long id) {
        return setsById.get(id);
    }

    public TLRPC.StickerProgress getStickerSetByName(String name) {
        return name == null ? null : setsByName.get(name);
    }

    public TLRPC.CoveredStickerSet getCoveredStickerSet(long id) {
        return coveredById.get(id);
    }

    /**
     * A later set with the same id or short name replaces the earlier one. Nothing here removes
     * entries, so uninstalled sets stay findable by id and name.
     */
    public void putStickerSet(TLRPC.StickerProgress set) {
        if (set == null || set.set == null) {
            return;
        }
        setsById.put(set.set.id, set);
        if (set.set.short_name != null) {
            setsByName.put(set.set.short_name, set);
        }
    }

    public void loadFeaturedStickers() {
        connections().sendRequest(new TLRPC.TL_messages_getFeaturedStickers(), (response, error) -> {
            // A failed or unexpected answer is dropped silently: no notification is posted and the
            // old list stays.
            if (!(response instanceof TLRPC.ChatVectorHeader)) {
                return;
            }
            ArrayList<TLRPC.CoveredStickerSet> sets = new ArrayList<>();
            for (TlObject object : ((TLRPC.ChatVectorHeader) response).objects) {
                if (object instanceof TLRPC.CoveredStickerSet) {
                    sets.add((TLRPC.CoveredStickerSet) object);
                }
            }
            AndroidUtilities.runOnUIThread(() -> {
                featuredSets.clear();
                featuredSets.addAll(sets);
                for (TLRPC.CoveredStickerSet set : sets) {
                    // Also indexes each featured set by id for getCoveredStickerSet.
                    coveredById.put(set.set.id, set);
                }
                notifications().postNotificationName(NotificationCenter.featuredStickersDidLoad);
            });
        });
    }

    /** Loads the installed sets from the server and posts stickersDidLoad with the store type. */
    public void loadStickers(int type) {
        connections().sendRequest(new TLRPC.TL_messages_getAllStickers(), (response, error) -> {
            if (!(response instanceof TLRPC.ChatVectorHeader)) {
                return;
            }
            ArrayList<TLRPC.StickerProgress> sets = new ArrayList<>();
            for (TlObject object : ((TLRPC.ChatVectorHeader) response).objects) {
                if (object instanceof TLRPC.StickerProgress) {
                    sets.add((TLRPC.StickerProgress) object);
                }
            }
            AndroidUtilities.runOnUIThread(() -> {
                installedLoaded = true;
                installedSets.clear();
                installedSets.addAll(sets);
                for (TLRPC.StickerProgress set : sets) {
                    // Refreshes the id and name lookups, so saveStickerSetsOrder can find every
                    // installed set.
                    putStickerSet(set);
                }
                notifications().postNotificationName(NotificationCenter.stickersDidLoad, storeType);
            });
        });
    }

    public void checkStickers(int type) {
        if (!installedLoaded) {
            loadStickers(type);
        }
    }

    public void loadStickerAmounts() {
        loadUsage(NotificationCenter.stickerAmountsDidLoad);
    }

    public void loadStickerUsage(int type) {
        loadUsage(NotificationCenter.stickerUsageDidLoad);
    }

    private void loadUsage(int notification) {
        AuthTypes.StickerUsageRequest req = new AuthTypes.StickerUsageRequest();
        // A store type of 0 asks for regular stickers, and any other value asks for masks.
        req.inputStickerType = storeType == 0 ? new AuthTypes.StickerTypeRegular() : new AuthTypes.StickerTypeMask();
        connections().sendRequest(req, (response, error) -> {
            if (response instanceof AuthTypes.StickerUsageAmounts) {
                HashMap<Long, AuthTypes.StickerUsageAmount> amounts = ((AuthTypes.StickerUsageAmounts) response).stickers;
                AndroidUtilities.runOnUIThread(() -> notifications().postNotificationName(notification, amounts));
            }
        });
    }

    /**
     * toggle 2 installs the set, 0 removes it. On the server's answer the installed list is
     * reloaded and stickerSetInstalled is posted with the set id, which ends the screens' pending
     * state; a refusal is shown by the fragment.
     */
    public void toggleStickerSet(TLRPC.StickerSetRef set, int toggle, BaseFragment fragment, boolean showSettings) {
        if (set == null) {
            return;
        }
        TLRPC.TL_messages_installStickerSet req = new TLRPC.TL_messages_installStickerSet();
        req.stickerset = new TLRPC.TL_inputStickerSetID();
        req.stickerset.id = set.id;
        req.stickerset.access_hash = set.access_hash;
        req.install = toggle == 2;
        // An uninstall takes the set out of the local list at once, before the server answers. The
        // reload after the answer puts it back if the server kept it.
        if (!req.install) {
            for (int i = 0; i < installedSets.size(); i++) {
                if (installedSets.get(i).set.id == set.id) {
                    installedSets.remove(i);
                    break;
                }
            }
        }
        connections().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
            if (error != null && fragment != null) {
                fragment.showErrorToast(error.text);
            }
            // Posted on both success and error, so a waiting screen always leaves its pending
            // state.
            notifications().postNotificationName(NotificationCenter.stickerSetInstalled, set.id);
            loadStickers(storeType);
        }));
    }

    public void saveStickerSetsOrder(ArrayList<Long> order) {
        ArrayList<TLRPC.StickerProgress> ordered = new ArrayList<>();
        // Ids not found in setsById are left out of the local list, but the full order is still
        // sent to the server.
        for (long id : order) {
            TLRPC.StickerProgress set = setsById.get(id);
            if (set != null) {
                ordered.add(set);
            }
        }
        installedSets.clear();
        installedSets.addAll(ordered);
        TLRPC.TL_messages_reorderStickerSets req = new TLRPC.TL_messages_reorderStickerSets();
        req.order.addAll(order);
        // The answer is ignored. The local order stands even if the server refuses it.
        connections().sendRequest(req, (response, error) -> {
        });
    }
}
