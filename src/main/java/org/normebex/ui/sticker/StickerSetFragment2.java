/*
 * Shows the account's installed sticker sets as a drag-reorderable list, framed by a
 * sticker-looping switch row and a section title above and a hint row below. StickersController
 * supplies the sets, and notifications for loaded sets or usage data make the inner adapter reload
 * its copy. Dropping a dragged row saves the new order of set ids. Each set row opens a detail
 * fragment on tap, and its options button opens a popup to send the set's addstickers link to
 * chats, share it through the system chooser, or remove it with an undo snack. showSetMenu stores
 * the chosen set in fields, and the popup actions read those fields.
 */
package org.normebex.ui.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.e1_2;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kotlin.Unit;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.Switch;
import org.normebex.ui.components.dialog.ProgressDialog;
import org.normebex.ui.DialogsActivity;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * A fragment that keeps a reference to its adapter and refreshes it from notification callbacks.
 * The adapter is null until createView runs, so every callback checks it first.
 */
public class StickerSetFragment2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RecyclerView recyclerView;
    private ActionBarPopupWindow popupWindow;
    /**
     * The set whose options menu was opened last. The forward, share and delete actions read it,
     * so showSetMenu must assign it before the popup is shown.
     */
    private org.normebex.tgnet.TLRPC.StickerProgress selectedSet;
    private int selectedPosition;
    private StickerAdapter adapter;
    private long dialogId;
    /**
     * Usage amounts keyed by document id, received with stickerUsageDidLoad. The field is null
     * until that notification arrives and is passed as-is to each set cell.
     */
    private HashMap<Long, AuthTypes.StickerUsageAmount> documentsById;

    @Override
    public boolean onFragmentCreate() {
        // The dialog id defaults to 0 when the "did" argument is absent and is forwarded to the
        // detail fragment opened from a row.
        dialogId = getArguments().getLong("did", 0);
        getStickersController().checkStickers(0);
        // Registers both observers that onFragmentDestroy removes, so the two lists of
        // notification names must stay in step.
        getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.stickerUsageDidLoad);
        getStickersController().loadStickerUsage(1);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.stickerUsageDidLoad);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.stickersDidLoad) {
            if (adapter != null) {
                adapter.reloadSets();
            }
            // Posted after every stickersDidLoad, even before the view exists, so other listeners
            // learn that the list was refreshed.
            getNotificationCenter().postNotificationName(NotificationCenter.stickerListReloaded);
        } else if (id == NotificationCenter.stickerUsageDidLoad) {
            // The usage map travels as the first notification argument, with an unchecked cast.
            // Rows then rebind so each cell receives the new map.
            documentsById = (HashMap<Long, AuthTypes.StickerUsageAmount>) args[0];
            if (adapter != null) {
                adapter.reloadSets();
            }
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("StickerSet", R.string.StickerSet));

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the id the action bar reports for its back button, and it closes the
                // fragment.
                if (id == -1) {
                    StickerSetFragment2.this.finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StickerAdapter();
        recyclerView.setAdapter(adapter);
        frameLayout.addView(recyclerView, -1, -1);
        // The 16dp side padding insets the rounded set cards from the screen edges.
        recyclerView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        // Fills the list at once from the controller's current sets, without waiting for a
        // stickersDidLoad notification.
        adapter.reloadSets();
        fragmentView = frameLayout;

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int flags;
                // dragging up and down is only allowed in the linear list, and only for set rows
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && viewHolder.getItemViewType() == 2) {
                    // The flags are 3 = UP | DOWN for vertical dragging and 0 for swiping. Every
                    // other row type returns 0, 0, so the switch, title and hint rows can never be
                    // picked up.
                    flags = ItemTouchHelper.Callback.makeMovementFlags(3, 0);
                } else {
                    flags = ItemTouchHelper.Callback.makeMovementFlags(0, 0);
                }
                return flags;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPos = viewHolder.getAdapterPosition();
                int toPos = target.getAdapterPosition();
                // Adapter positions are two ahead of list indexes because of the switch and title
                // rows. A move is accepted only between set rows, and the hint row at
                // getItemCount() - 1 rejects any drop.
                if (fromPos >= 2 && toPos >= 2 && toPos < adapter.getItemCount() - 1) { // Position item on the adapter, not on the array list
                    if (fromPos < toPos) {
                        // Moves the item one step at a time with adjacent swaps. For example,
                        // fromPos 3 and toPos 5 swap list indexes (1,2) and then (2,3), which
                        // carries the set from index 1 to index 3, that is, adapter position 5.
                        for (int i = fromPos; i < toPos; i++) {
                            Collections.swap(adapter.sets, i - 2, i - 1);
                        }
                    } else {
                        // For an upward move, the swaps walk the other way. For example, fromPos 5
                        // and toPos 3 swap indexes (3,2) and then (2,1), which brings index 3 to
                        // index 1.
                        for (int i = fromPos; i > toPos; i--) {
                            Collections.swap(adapter.sets, i - 2, i - 3);
                        }
                    }
                    adapter.notifyItemMoved(fromPos, toPos);
                    return true;
                }

                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                ArrayList<Long> ids = new ArrayList<>();
                for (int i = 0; i < adapter.sets.size(); i++) {
                    ids.add(adapter.sets.get(i).set.id);
                }
                getStickersController().saveStickerSetsOrder(ids);
                // Rebinds all set rows so that corner rounding and dividers follow the new first
                // and last positions.
                adapter.notifyItemRangeChanged(adapter.headerCount, adapter.sets.size());
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);

        progressDialog = new ProgressDialog(context);

        // The bottom-anchored snack view is where uninstallSet shows its undo bar.
        frameLayout.addView(snackView = new SnackView(context), org.normebex.ui.components.LayoutHelper.createFrame(-1, -2, Gravity.BOTTOM));

        return fragmentView;
    }

    private ProgressDialog progressDialog;

    private class StickerAdapter extends RecyclerView.Adapter {

        /**
         * The adapter's own copy of the sets. Drag moves, removals and undo reinserts change only
         * this list until the order is saved or the server removal runs.
         */
        private ArrayList<TLRPC.StickerProgress> sets = new ArrayList<>();

        /**
         * Counts the switch row and the title row ahead of the first set. onMove, binding and
         * insertSet/removeSet use the literal 2 for the same offset, so a change to the header
         * rows has to update all of them.
         */
        private int headerCount = 2;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view;
            // View types are: 0 for the loop switch row, 1 for the section title, 3 for the
            // trailing hint, and anything else (type 2) for a sticker set cell.
            if (viewType == 0) {
                view = createLoopView(viewGroup.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else if (viewType == 1) {
                TextView textView = new TextView(viewGroup.getContext());
                view = textView;
                textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(5));
                textView.setTextColor(Theme.getColor("key_sticker_section_title_text_color"));
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            } else if (viewType == 3) {
                TextView textView = new TextView(viewGroup.getContext());
                view = textView;
                textView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                String text = org.normebex.messenger.LocaleController.getString("StickerHint", R.string.StickerHint);
                // Only the "@stickers" part of the localized hint becomes tappable. If a
                // translation lacks it, the text is shown plain.
                int start = text.indexOf("@stickers");
                if (start != -1) {
                    try {
                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
                        stringBuilder.setSpan(new org.normebex.ui.components.CustomUrlSpan("@stickers") {
                            @Override
                            public void onClick(View widget) {
                                // Tapping the link opens the "stickers" user name from this
                                // fragment.
                                getMessagesController().openByUserName("stickers", StickerSetFragment2.this, 1);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Theme.getColor("mainColor"));
                            }
                        }, start, start + 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        textView.setText(stringBuilder);
                    } catch (Exception e) {
                        FileLog.y(e);
                        textView.setText(text);
                    }

                } else {
                    textView.setText(text);
                }
            } else {
                view = new org.normebex.ui.Cells.StickerSetCell(viewGroup.getContext(), 1);
                view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                view.setBackground(Theme.getSelectorDrawable(true));
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Builds a white card piece for a set row, so that consecutive sets look like one rounded
         * card. The radii array runs top-left, top-right, bottom-right and bottom-left as x/y
         * pairs. With three sets and headerCount 2, position 2 rounds only its top, position 4
         * only its bottom, and position 3 stays square. A single set rounds all four corners.
         */
        public Drawable createItemBackground(int position) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Theme.getColor("windowBackgroundWhite"));

            if (sets.size() == 1) {
                gradientDrawable.setCornerRadius(AndroidUtilities.dp(8));
            } else {
                if (headerCount == position) {
                    gradientDrawable.setCornerRadii(new float[]{AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), 0, 0, 0, 0});
                } else if (position == headerCount + sets.size() - 1) {
                    gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8)});
                } else {
                    gradientDrawable.setCornerRadius(AndroidUtilities.dp(0));
                }
            }
            return gradientDrawable;
        }

        public void reloadSets() {
            // Replaces the whole copy and redraws everything, which discards any unsaved order or
            // pending removal held only in the list.
            ArrayList<org.normebex.tgnet.TLRPC.StickerProgress> newSets = getStickersController().getStickerSets(0);
            sets.clear();
            sets.addAll(newSets);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Three extra rows: the switch, the title and the hint. With no sets the count is 3,
            // and position 2 is then the hint, not a set.
            return sets.size() + 3;
        }

        @Override
        public int getItemViewType(int i) {
            if (i == 0) {
                return 0;
            } else if (i == 1) {
                return 1;
            } else if (i == getItemCount() - 1) {
                return 3;
            } else {
                return 2;
            }
        }

        private void insertSet(org.normebex.tgnet.TLRPC.StickerProgress set, int index) {
            // Accepts indexes from 0 to size inclusive, so an index equal to the size appends. An
            // index of -1, which removeSet returns for a missing set, leaves the list unchanged.
            if (!(index < 0 || index > sets.size())) {
                sets.add(index, set);
                notifyItemInserted(index + 2);
            }
        }

        /**
         * Returns the set's former list index, or -1 when the set is absent. uninstallSet keeps
         * this value for the undo path.
         */
        private int removeSet(org.normebex.tgnet.TLRPC.StickerProgress set) {
            int index = sets.indexOf(set);
            if (!(index < 0)) {
                sets.remove(set);
                notifyItemRemoved(index + 2);
            }
            return index;
        }

        private void removeSetAt(int position) {
            // The list entry is removed only when the position falls on a set row. The removal
            // notice is sent for any valid adapter position.
            if (position - headerCount >= 0 && position - headerCount < sets.size()) {
                sets.remove(position - headerCount);
            }
            if (position >= 0 && position < getItemCount()) {
                notifyItemRemoved(position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            int type = getItemViewType(i);

            // The switch row's state is set when its view is created, so binding does nothing for
            // it.
            if (type == 0) {
            } else if (type == 1) {
                ((TextView) holder.itemView).setText(LocaleController.getString("AddedStickers", R.string.AddedStickers));
            } else if (type == 2) {
                org.normebex.ui.Cells.StickerSetCell stickerSetCell = (org.normebex.ui.Cells.StickerSetCell) holder.itemView;
                stickerSetCell.setBackground(createItemBackground(i));
                // A divider is drawn under every set except the last, and never when only one set
                // is shown.
                stickerSetCell.setNeedDivider((sets.size() > 1 && i != headerCount + sets.size() - 1));
                org.normebex.tgnet.TLRPC.StickerProgress set = sets.get(i - 2);
                // The second argument is true for every set except the last one in the list.
                stickerSetCell.setStickersSet(set, i - 2 < sets.size() - 1, documentsById);
                // A row tap goes through onSetClick, which only forwards to openStickerSet. The
                // view argument is not used.
                stickerSetCell.setOnClickListener(view -> onSetClick(set, view));
                stickerSetCell.setOnOptionsClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSetMenu(i - 2, set, view);
                    }
                });
            }
        }

        private void onSetClick(TLRPC.StickerProgress set, View view) {
            openStickerSet(set);
        }
    }


    private void openStickerSet(TLRPC.StickerProgress set) {
        // A missing wrapper or inner set ends the call, so nothing opens.
        if (set == null || set.set == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLong("stickerSetId", set.set.id);
        args.putLong("did", dialogId);
        BaseFragment fragment = new StickerSetFragment();
        fragment.setArguments(args);
        presentFragment(fragment);
    }

    private void showSetMenu(int selectedPosition, org.normebex.tgnet.TLRPC.StickerProgress set, View view) {
        this.selectedSet = set;
        this.selectedPosition = selectedPosition;

        // The popup is rebuilt on every open, so its click handlers always act on the fields
        // stored just above.
        createPopupMenu(view.getContext());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = location[1];
        // Anchors the popup 8dp in from the right edge and 20dp below the top of the tapped view,
        // using its on-screen y.
        popupWindow.showAtLocation(fragmentView, Gravity.RIGHT | Gravity.TOP, AndroidUtilities.dp(8), y + AndroidUtilities.dp(20));
    }

    private void createPopupMenu(Context context) {
        LinearLayout layout = e1_2.a(context, LinearLayout.VERTICAL);
        layout.setMinimumWidth(AndroidUtilities.dp(150));

        // mutate gives this drawable its own state, so the MULTIPLY tint does not spread to other
        // users of menu_bg.
        Drawable popupDrawableToColor = context.getResources().getDrawable(R.drawable.menu_bg).mutate();
        popupDrawableToColor.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuBackground"), PorterDuff.Mode.MULTIPLY));
        layout.setBackground(popupDrawableToColor);

        //forward
        org.normebex.ui.ActionBar.ProfileMenuOption cell1 = new org.normebex.ui.ActionBar.ProfileMenuOption(context, false, false, false);
        cell1.setTextAndIcon(LocaleController.getString("Forward", R.string.Forward), R.drawable.icon_sticker_more_transpond, null);
        cell1.setItemTextColor(Theme.getColor("key_global_light_color"));
        layout.addView(cell1);

        //share
        org.normebex.ui.ActionBar.ProfileMenuOption cell2 = new org.normebex.ui.ActionBar.ProfileMenuOption(context, false, false, false);
        cell2.setTextAndIcon(LocaleController.getString("Share", R.string.Share), R.drawable.icon_sticker_more_share, null);
        cell2.setItemTextColor(Theme.getColor("key_global_light_color"));
        layout.addView(cell2);

        //delete
        org.normebex.ui.ActionBar.ProfileMenuOption cell3 = new org.normebex.ui.ActionBar.ProfileMenuOption(context, false, false, false);
        cell3.setTextAndIcon(LocaleController.getString("Delete", R.string.Delete), R.drawable.icon_sticker_more_delete, null);
        // The delete option uses a fixed red for its text and icon instead of a theme color.
        cell3.setItemTextColor(0xFFFF3B30);
        cell3.setIconColor(0xFFFF3B30);
        layout.addView(cell3);

        popupWindow = new ActionBarPopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setFocusable(true);

        // Each option dismisses the popup before acting, so the menu is gone by the time a new
        // fragment or chooser opens.
        cell1.setOnClickListener(view -> {
            popupWindow.dismiss();
            forwardSet();
        });

        cell2.setOnClickListener(view -> {
            popupWindow.dismiss();
            shareSetLink();
        });

        cell3.setOnClickListener(view -> {
            popupWindow.dismiss();
            uninstallSet(selectedSet);
        });

    }

    /**
     * Removal is a two-step action. The set leaves the list at once, and the server call is
     * deferred to a snack callback, while the undo callback puts the set back at its old index.
     * Sets with no documents are skipped, because the first document is used as the snack's
     * preview sticker.
     */
    private void uninstallSet(org.normebex.tgnet.TLRPC.StickerProgress set) {
        FileLog.p("uninstallsticker id=" + set.set.id);
        ArrayList<TLRPC.DescriptionType> documents = set.documents;
        if (documents != null && !documents.isEmpty()) {
            TLRPC.DescriptionType sticker = set.documents.get(0);
            int index = adapter.removeSet(set);
            SnackView.Companion.showUndo(snackView,
                    org.normebex.messenger.LocaleController.formatString("stickerRemovedHint", R.string.stickerRemovedHint, set.set.title),
                    null, sticker, true,
                    () -> removeSetFromServer(set),
                    () -> restoreSet(set, index));
        }
    }

    /**
     * Returns Unit so that it can serve as a Kotlin callback for SnackView.
     */
    private Unit removeSetFromServer(org.normebex.tgnet.TLRPC.StickerProgress set) {
        getStickersController().toggleStickerSet(set.set, 0, null, true);
        return null;
    }

    /**
     * Reinserts the set at the index it had before removal. If the list has since shrunk below
     * that index, insertSet does nothing.
     */
    private Unit restoreSet(org.normebex.tgnet.TLRPC.StickerProgress set, int index) {
        adapter.insertSet(set, index);
        return null;
    }

    private void forwardSet() {
        // The link prefix is initialized for the selected account before it is read into the URL.
        org.normebex.messenger.MessagesController.initLinkPrefix(org.normebex.messenger.UserConfig.selectedAccount);
        String uri = "https://" + org.normebex.messenger.MessagesController.linkPrefix + "/addstickers/" + selectedSet.set.short_name;
        Bundle args = new Bundle();
        args.putBoolean("onlySelect", true);
        args.putInt("dialogsType", 0);
        DialogsActivity fragment = new DialogsActivity(args);
        // The dialogs list opens in select-only mode, and the chosen dialog ids come back to
        // sendLinkToDialogs together with the link.
        fragment.setDelegate((dialogFragment, dids, message, param) -> sendLinkToDialogs(uri, dialogFragment, dids, message, param));
        presentFragment(fragment);
    }


    /**
     * Closes the picker and sends the link to each chosen dialog id as text, while the progress
     * dialog is shown.
     */
    private void sendLinkToDialogs(String uri, DialogsActivity dialogFragment, ArrayList dids, CharSequence message, boolean param) {
        progressDialog.show();
        dialogFragment.finishFragment();
        for (int a = 0; a < dids.size(); a++) {
            if (uri.length() != 0) {
                // the link is sent in parts of at most 4096 characters
                int count = (int) Math.ceil(uri.length() / 4096.0f);
                for (int b = 0; b < count; b++) {
                    CharSequence[] message2 = new CharSequence[]{uri.subSequence(b * 4096, Math.min((b + 1) * 4096, uri.length()))};
                    org.normebex.messenger.MessageSender.getInstance(currentAccount).sendMessage(message2[0].toString(), (Long) dids.get(a), null, null, true, null, null, null);
                }
            }
        }
        progressDialog.dismiss();
    }

    private void shareSetLink() {
        org.normebex.messenger.MessagesController.initLinkPrefix(org.normebex.messenger.UserConfig.selectedAccount);
        String uri = "https://" + org.normebex.messenger.MessagesController.linkPrefix + "/addstickers/" + selectedSet.set.short_name;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, uri);
        // FLAG_ACTIVITY_NEW_TASK is set on the share intent before it is wrapped in the system
        // chooser.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getParentActivity().startActivity(Intent.createChooser(share, org.normebex.messenger.LocaleController.getString("ShareFile", R.string.ShareFile)));
    }
    /**
     * Builds the first list row: a 44dp strip holding a title, a 1dp divider 43dp down and a
     * switch at the right edge. The switch's initial state comes from GlobalConfig.
     */
    private View createLoopView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout container = new FrameLayout(context);
        frameLayout.setBackground(Theme.getCardBackground());
        TextView titleView = new TextView(context);
        titleView.setGravity((org.normebex.messenger.LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        titleView.setTextColor(org.normebex.ui.ActionBar.Theme.getColor("key_global_general_text_color"));
        titleView.setText(org.normebex.messenger.LocaleController.getString("LoopForStickers", R.string.LoopForStickers));
        container.addView(titleView);
        TextView divider = new TextView(context);
        divider.setBackgroundColor(org.normebex.ui.ActionBar.Theme.getColor("key_sticker_window_bg_color"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.height = AndroidUtilities.dp(1);
        layoutParams.width = -1;
        layoutParams.setMargins(AndroidUtilities.dp(15), AndroidUtilities.dp(43), 0, 0);
        divider.setLayoutParams(layoutParams);
        container.addView(divider);
        Switch bot = new Switch(context);
        bot.setDuplicateParentStateEnabled(false);
        bot.setFocusable(false);
        bot.setFocusableInTouchMode(false);
        bot.setClickable(true);
        if (org.normebex.messenger.config.GlobalConfig.INSTANCE.getLoopForStickers()) {
            bot.setChecked(true);
        } else {
            bot.setChecked(false);
        }
        bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling updates the checked state, stores the flag in GlobalConfig and posts
                // the matching enabled or disabled notification, then redraws every row.
                if (bot.isChecked()) {
                    bot.setChecked(false);
                    org.normebex.messenger.config.GlobalConfig.INSTANCE.setLoopForStickers(false);
                    getNotificationCenter().postNotificationName(org.normebex.messenger.NotificationCenter.stickerLoopDisabled);
                } else {
                    org.normebex.messenger.config.GlobalConfig.INSTANCE.setLoopForStickers(true);
                    bot.setChecked(true);
                    getNotificationCenter().postNotificationName(org.normebex.messenger.NotificationCenter.stickerLoopEnabled);
                }
                adapter.notifyDataSetChanged();
            }
        });
        container.addView(bot, org.normebex.ui.components.LayoutHelper.createFrame(34, 17, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 22, 0, 22, 0));
        // Fixes the inner container at 44dp tall. The outer card wraps around it.
        RecyclerView.LayoutParams layoutParams2 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44));
        container.setLayoutParams(layoutParams2);
        frameLayout.addView(container);
        RecyclerView.LayoutParams layoutParams3 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams3);
        return frameLayout;
    }
}
