/*
 * Shows featured sticker sets in a three-column grid, each cell with a usage count and an add
 * button, and opens a set's detail screen on tap. onFragmentCreate asks the stickers controller
 * for featured sets, stickers and usage amounts and subscribes to five notifications.
 * didReceivedNotification refreshes the adapter as each result arrives. pendingSets is shared by
 * the adapter and the notification handlers and marks sets whose add request has not been
 * confirmed, so their button shows a pending state and repeated taps are ignored.
 * onFragmentDestroy removes the observers and logs the time the screen was open.
 */
package org.normebex.ui.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.normebex.logstatistic.LogStatistic;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.AuthTypes;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.StickerSetCell;
import org.normebex.ui.components.LayoutHelper;

import w260fk.n922gf.e19tb.df20c.R;

public class StickerStoreFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private StickerStoreFragment.StickerAdapter stickerAdapter;
    private RecyclerView recyclerView;
    private long dialogId;
    private int storeType = 0;//0 for stickers, otherwise masks
    /**
     * Usage amounts keyed by sticker set id, replaced whole on each stickerAmountsDidLoad; while
     * null, cells skip their count update.
     */
    private HashMap<Long, AuthTypes.StickerUsageAmount> amounts;
    /**
     * Keyed by set id. Entries leave on a stickerSetInstalled notification, when a bind finds the
     * set installed, or all at once in onBecomeFullyVisible.
     */
    private HashMap<Long, TLRPC.CoveredStickerSet> pendingSets = new HashMap<>();//sets being added, cleared once installed
    /**
     * Set in onFragmentCreate and paired with fragmentEndTime in onFragmentDestroy for the
     * statistics log.
     */
    private long fragmentStartTime;
    private long fragmentEndTime;

    /**
     * A set with no inner set is ignored, since its id is what the detail screen receives as
     * "coveredId", along with the dialog id as "did".
     */
    private void openStickerSet(TLRPC.CoveredStickerSet set){
        if(set == null || set.set == null){
            return ;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("coveredId", set.set.id);
        bundle.putLong("did", dialogId);
        StickerSetFragment fragment = new StickerSetFragment();
        fragment.setArguments(bundle);
        presentFragment(fragment);
    }

    //dialog id passed on to the opened screens
    public void setDialogId(long did){
        this.dialogId = did;
    }

    @Override
    public boolean onFragmentCreate() {
        // The store type is passed before any load request, and featured sets are requested only
        // for type 0, the type whose list the adapter shows.
        getStickersController().setStoreType(storeType);
        if(storeType == 0){
            getStickersController().loadFeaturedStickers();
        }
        getStickersController().loadStickers(2);
        // Each of these five observers has a matching removeObserver in onFragmentDestroy; adding
        // one here without removing it there keeps this fragment registered after it is gone.
        getNotificationCenter().observe(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().observe(this, NotificationCenter.featuredStickersDidLoad);
        getNotificationCenter().observe(this, NotificationCenter.stickerAmountsDidLoad);
        getNotificationCenter().observe(this, NotificationCenter.stickersNeedReload);
        getNotificationCenter().observe(this, NotificationCenter.stickerSetInstalled);
        getStickersController().loadStickerAmounts();
        fragmentStartTime = System.currentTimeMillis();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.featuredStickersDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.stickerAmountsDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.stickersNeedReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.stickerSetInstalled);
        fragmentEndTime = System.currentTimeMillis();
        // Passes both timestamps to LogStatistic once the observers are gone.
        LogStatistic.logTransferStats(2, fragmentStartTime, fragmentEndTime);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        if (storeType == 0) {
            actionBar.setTitle(LocaleController.getString("StickerStore", R.string.StickerStore));
        } else {
            actionBar.setTitle(LocaleController.getString("Masks", R.string.Masks));
        }
        // Item id 1 is the id handled by the second branch of onItemClick below.
        actionBar.createMenu().addItem(1, R.drawable.icon_nav_setting, AndroidUtilities.dp(55));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button, which closes the screen; id 1 opens
                // StickerSetFragment2 with the current dialog id.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    BaseFragment fragment = new StickerSetFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putLong("did", dialogId);
                    fragment.setArguments(bundle);
                    presentFragment(fragment);
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        // Three spans per row, and every position reports TYPE_ITEM, so each set takes one cell:
        // seven sets fill two full rows and one cell of a third.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        stickerAdapter = new StickerStoreFragment.StickerAdapter();
        recyclerView.setAdapter(stickerAdapter);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //header
        TextView header = new TextView(context);
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        header.setTextColor(Theme.getColor("key_global_general_text_color"));
        Drawable drawable = getParentActivity().getResources().getDrawable(R.drawable.tietu);
        if(drawable != null){
            // Mutating first keeps the tint from changing other drawables loaded from the same
            // resource, which share state until mutated.
            drawable = drawable.mutate();
            drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(Theme.key_stickerHeaderIcon), PorterDuff.Mode.SRC_IN));
            header.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        header.setCompoundDrawablePadding(AndroidUtilities.dp(20));
        header.setText(LocaleController.getString("HotStickers", R.string.HotStickers));
        linearLayout.addView(header, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START, 16, 24, 16, 0));

        linearLayout.addView(recyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START, 13, 11, 13, 0));
        frameLayout.addView(linearLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Fills the grid from featured sets the controller already holds, so it is not empty while
        // waiting for the next featuredStickersDidLoad.
        stickerAdapter.update();

        fragmentView = frameLayout;
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if(id == NotificationCenter.stickersDidLoad) {
            // stickersDidLoad is also posted for other sticker types; only the one matching
            // storeType triggers a refresh.
            if((int) args[0] == storeType && stickerAdapter != null) {
                stickerAdapter.update();
            }
        }else if(id == NotificationCenter.featuredStickersDidLoad){
            if(stickerAdapter != null){
                stickerAdapter.update();
            }
        }else if(id == NotificationCenter.stickerAmountsDidLoad){
            // Expects args[0] to be a map from set id to usage amount; only a redraw is needed,
            // since bind reads the counts from this field.
            amounts = (HashMap<Long, AuthTypes.StickerUsageAmount>) args[0];
            if(stickerAdapter != null){
                stickerAdapter.notifyDataSetChanged();
            }
        }else if(id == NotificationCenter.stickersNeedReload){
            // Only requests a fresh load; the grid is refreshed when the matching stickersDidLoad
            // arrives.
            getStickersController().loadStickers(2);
        }else if(id == NotificationCenter.stickerSetInstalled){
            long setId = (long) args[0];
            // Clearing the id lets the cell's add button leave its pending state on the redraw
            // that follows.
            pendingSets.remove(setId);
            if(stickerAdapter != null){
                stickerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        // Coming back from another screen drops every pending mark, so a set whose add was never
        // confirmed shows an idle button again.
        pendingSets.clear();
        if(stickerAdapter != null){
            stickerAdapter.notifyDataSetChanged();
        }
    }

    private class StickerAdapter extends RecyclerView.Adapter{
        final int TYPE_SPACER = 0;
        final int TYPE_HEADER = 1;
        final int TYPE_ITEM = 2;

        ArrayList<TLRPC.CoveredStickerSet> items = new ArrayList<>();
        private Map<Long, TLRPC.StickerProgress> loadProgress = new HashMap<>();

        /**
         * Kept equal to items.size() by update, which sets both together.
         */
        int itemCount = 0;

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        /**
         * Returns null both before amounts have loaded and when the map has no entry for this set
         * id.
         */
        private AuthTypes.StickerUsageAmount findAmount(TLRPC.CoveredStickerSet covered){
            if(amounts != null){
                return amounts.get(covered.set.id);
            }
            return null;
        }

        private long getAmount(TLRPC.CoveredStickerSet covered){
            AuthTypes.StickerUsageAmount usageAmount = findAmount(covered);
            // -1 marks a set with no known amount: with amounts {5 → 12}, set 5 gives 12 and set 7
            // gives -1.
            return usageAmount != null ? usageAmount.amount : -1;
        }

        private void installSet(TLRPC.CoveredStickerSet set, View v){
            // Guards against a second toggle for the same set while the first is pending: on a
            // double tap, the first tap records the id and calls toggleStickerSet, the second
            // returns here.
            if(pendingSets.containsKey(set.set.id)){
                return ;
            }
            pendingSets.put(set.set.id, set);
            getStickersController().toggleStickerSet(set.set, 2, StickerStoreFragment.this, false);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            try{
                if(getItemViewType(i) == TYPE_ITEM){
                    // Keeps the cast and lookup from reading past the list if itemCount and items
                    // ever differ.
                    if(i < items.size()){
                        StickerSetCell cell = (StickerSetCell) holder.itemView;
                        TLRPC.CoveredStickerSet coveredSet = items.get(i);
                        if(amounts != null){
                            cell.updateCount(getAmount(coveredSet), coveredSet);//value from stickerAmountsDidLoad
                        }
                        cell.bindCover(coveredSet);
                        // The pending flag is read before the installed check below, so a set that
                        // finished installing still shows pending on this bind and shows idle from
                        // the next bind on.
                        cell.updateAddButton(coveredSet.set.id, pendingSets.containsKey(coveredSet.set.id));
                        if(getStickersController().isStickerSetInstalled(coveredSet.set.id)){
                            pendingSets.remove(coveredSet.set.id);
                        }
                        // Both listeners are set on every bind, so a recycled cell acts on the set
                        // it now shows, not the one it was created for.
                        cell.setAddClickListener(view -> installSet(coveredSet, view));
                        cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openStickerSet(coveredSet);
                            }
                        });
                    }
                }
            }catch (Exception e){
                // Any failure while binding is logged, and the cell keeps whatever it showed
                // before.
                FileLog.x("AllStickers", e);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = null;
            // TYPE_ITEM gives a StickerSetCell, TYPE_SPACER a zero-height row and TYPE_HEADER a
            // padded title with a bottom divider.
            switch(viewType){
                case TYPE_SPACER:{
                    view = new StickerStoreFragment.SpacerView(viewGroup.getContext());
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(0)));
                }break;
                case TYPE_HEADER:{
                    TextView textView = new TextView(viewGroup.getContext()){
                        @Override
                        protected void onDraw(Canvas canvas) {
                            super.onDraw(canvas);
                            // Draws a divider half a dp above the bottom edge, from the left
                            // padding to the full width.
                            canvas.drawLine(getPaddingLeft(), getMeasuredHeight() - AndroidUtilities.dp(0.5f), getMeasuredWidth(), getMeasuredHeight() - AndroidUtilities.dp(0.5f), Theme.getDividerPaint(1f));
                        }
                    };
                    view = textView;
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setPadding(AndroidUtilities.dp(18), AndroidUtilities.dp(11), AndroidUtilities.dp(18), AndroidUtilities.dp(12));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setTextColor(Theme.getColor("key_global_general_text_color"));
                    view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }break;
                case TYPE_ITEM:{
                    view = new StickerSetCell(viewGroup.getContext(), 0);
                }break;
            }
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and this
            // adapter needs no extra holder fields.
            return new RecyclerView.ViewHolder(view) {

            };
        }

        public void update(){
            // Copies the controller's featured list into items, sets itemCount to its size and
            // redraws every cell; nine featured sets give nine cells in three rows.
            ArrayList<TLRPC.CoveredStickerSet> showingSets = getStickersController().getFeaturedSets();
            itemCount = 0;
            itemCount += showingSets.size();
            items.clear();
            items.addAll(showingSets);
            notifyDataSetChanged();
        }
    }

    /**
     * An empty FrameLayout subclass, used only as the view for TYPE_SPACER rows.
     */
    private class SpacerView extends FrameLayout {

        public SpacerView(@NonNull Context context) {
            super(context);
        }
    }
}
