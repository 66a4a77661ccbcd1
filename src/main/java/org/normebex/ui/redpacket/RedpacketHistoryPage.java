/*
 * Shows a red-packet history screen: a summary card, a table of per-coin totals and a paged list
 * of individual records, for either received or sent packets in one chosen year. The statistics
 * live in the data manager's receivedStatistics and sentStatistics. The page asks for them through
 * requestRecords and redraws when REDPACKET_RECORDS_LOADED arrives. The menu dialog, the year
 * picker, the scroll listener and the adapter all share selectedType and selectedYear. Each change
 * either redraws cached data or requests offset 0. The adapter's getItemCount recomputes the row
 * counts and start positions that the row lookups, view types and the prefetch check read
 * afterwards.
 */
package org.normebex.ui.redpacket;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenu;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.RedPacketHistoryCell;
import org.normebex.ui.Cells.RedPacketRecordCell;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.myviews.LoadingView;
import org.normebex.ui.ptactivities.RedPacketDetailFragment;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData2;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * Observes REDPACKET_RECORDS_LOADED from onFragmentCreate until onFragmentDestroy, and each load
 * result in between triggers a full list redraw.
 */
public class RedpacketHistoryPage extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private ActionBarMenu actionMenu;
    private RecyclerListView listView;
    private HistoryAdapter adapter;
    private LoadingView loadingView;

    /**
     * Row counts and first adapter positions of the per-coin block and the record block;
     * getItemCount refreshes them from the selected type's statistics.
     */
    private int typeItemCount = 0;
    private int typeStartPosition = 0;
    private int recordItemCount = 0;
    private int recordStartPosition = 0;

    private final int initialMode = 1;

    /**
     * Built in createView, and the overflow menu item shows it.
     */
    private BottomSheet.AlertDialogBuilder typeDialogBuilder;
    /**
     * Indices 0 and 1 double as selectedType values; index 2 is Cancel, which the item listener
     * ignores.
     */
    private String[] menuTitles = {
            LocaleController.getString("ReceivedRedpacket", R.string.ReceivedRedpacket),
            LocaleController.getString("SentRedpacket", R.string.SentRedpacket),
            LocaleController.getString("Cancel", R.string.Cancel)
    };

    /**
     * 0 shows received packets and 1 sent ones; it also indexes the data manager's loading and
     * ended arrays.
     */
    private int selectedType = 0;

    /**
     * Bottom sheet with a Done header and, when opened in year mode, the year wheel below it.
     */
    private BottomSheet yearDialog;
    private WheelView yearWheel;
    /**
     * Year whose records are requested; it starts at the current calendar year.
     */
    private int selectedYear;

    /**
     * In the summary card, mode 1 shows the coin amount and any other value shows the
     * legal-currency amount.
     */
    private int displayMode = 1;
    private LinearLayoutManager layoutManager;

    public RedpacketHistoryPage(){
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered before the first request, so the result of the load started below is
        // delivered here.
        getNotificationCenter().addObserver(this, NotificationCenter.REDPACKET_RECORDS_LOADED);
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        // loadingView is not created yet, so this first load runs without the spinner.
        loadRecords(0);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.REDPACKET_RECORDS_LOADED);
        getDataManager().release();
    }

    @Override
    public View createView(Context context) {
        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("RedpacketHistory", R.string.RedpacketHistory));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionMenu = actionBar.createMenu();
        // Item id 1 is the overflow button handled below, while id -1 closes the page.
        actionMenu.addItem(1, R.drawable.btn_more);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    // typeDialogBuilder is assigned further down in createView, but menu clicks
                    // only arrive after createView has returned.
                    typeDialogBuilder.show();
                }
            }
        });

        FrameLayout fragmentContainer = new FrameLayout(context);
        fragmentView = fragmentContainer;

        listView = new RecyclerListView(context, null, null);
        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        fragmentContainer.addView(listView, LayoutHelper.createFrame(-1, -1));

        typeDialogBuilder = new BottomSheet.AlertDialogBuilder(context, false) ;
        typeDialogBuilder.setItems(initialMode, menuTitles, (dialog, which) -> {
            // Cancel (index 2) and re-picking the current type do nothing; any other pick switches
            // the type and then redraws or reloads.
            if(which < 2 && which != selectedType){
                selectedType = which;
                refreshData();
            }
        });

        buildYearPicker(context);

        loadingView = new LoadingView(context);
        // Stays hidden until loadRecords shows it for an offset-0 request; the loaded notification
        // hides it again.
        loadingView.setVisibility(View.GONE);
        // Added after the list, so it draws on top of it.
        fragmentContainer.addView(loadingView, LayoutHelper.createFrame(-1, -1));

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // No prefetch while the type has nothing loaded yet, or once the data manager has
                // marked that type's list as ended.
                if (adapter.currentData() != null
                        && adapter.currentData().getDetail() != null
                        && !getDataManager().ended[selectedType]) {

                    // Compares the record index of the last visible row, plus 5, with the last
                    // loaded index. Example: with recordStartPosition 5 and 20 loaded records, row
                    // 14 gives 14, which is below 19; row 19 gives 19 and triggers a load.
                    if (lastVisiblePosition - recordStartPosition + 5 >= (adapter.currentData().getDetail().size() - 1)) {
                        // The loaded count serves as the next offset; repeated scroll events
                        // during this request are dropped by the loading check in loadRecords.
                        loadRecords(adapter.currentData().getDetail().size());
                    }
                }
            }
        });

        listView.setOnItemClickListener((view, position) -> {
            openRecordDetail(view, position);
        });

        return fragmentView;
    }

    private void openRecordDetail(View view, int position){
        // if position invalid, ignore.
        if(position < recordStartPosition || position >= adapter.getItemCount() - 1){
            return;
        }

        // recordAt checks the range again and also returns null if the loaded list is shorter than
        // the counted index.
        SendRpmResultJsonData2.RpmStatisticsJsonData.RpmDetailItem record = adapter.recordAt(position);
        if(record == null){
            return;
        }

        BaseFragment baseFragment = new RedPacketDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("data", record.getRpmId());
        bundle.putBoolean("hasHistory", false);
        bundle.putInt("from", record.getUid());
        bundle.putString("about", record.getMessage());
        // Amount text is the formatted amount followed by the coin type, built the same way as in
        // the list rows.
        bundle.putString("amount", getDataManager().formatAmount(record.getAmount()) + " " + record.getCoinType());
        // Count text is opened over total plus the localized unit, e.g. 3/5 followed by the unit
        // string.
        bundle.putString("count", record.getOpened() + "/" + record.getCount() + LocaleController.getString("", R.string.CountUnit));
        baseFragment.setArguments(bundle);
        presentFragment(baseFragment);
    }

    /**
     * Redraws first so the list shows whatever is cached for the newly selected type, then
     * requests offset 0 only when that cache lacks its total or its detail.
     */
    private void refreshData(){
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if(selectedType == 0 && (getDataManager().receivedStatistics == null
                || getDataManager().receivedStatistics.getTotal() == null
                || getDataManager().receivedStatistics.getDetail() == null)){
            loadRecords(0);
        } else if(selectedType == 1 && (getDataManager().sentStatistics == null
                || getDataManager().sentStatistics.getTotal() == null
                || getDataManager().sentStatistics.getDetail() == null)){
            loadRecords(0);
        }
    }

    private void buildYearPicker(Context context){
        // Created once per view; setYearPickerVisible decides before each show whether the wheel
        // appears.
        yearDialog = new BottomSheet.AlertDialogBuilder(context, false).create();
        FrameLayout fl = new FrameLayout(context);
        yearDialog.setCustomView(fl);
        yearDialog.setApplyTopPadding(false);
        yearDialog.setApplyBottomPadding(false);

        // header
        FrameLayout header = new FrameLayout(context);
        header.setBackgroundColor(Theme.getColor("key_global_item_bg"));
        // A 40dp header holding a right-aligned 39dp Done button and a 1dp divider at its 39dp
        // line.
        fl.addView(header, LayoutHelper.createFrame(-1, 40, Gravity.TOP));
        TextView done = new TextView(context);
        done.setText(LocaleController.getString("Done", R.string.Done));
        done.setTextColor(Theme.getColor("key_global_light_color"));
        done.setGravity(Gravity.CENTER);
        done.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        done.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        header.addView(done, LayoutHelper.createFrame(-2, 39, Gravity.RIGHT));
        View headerDiv = new View(context);
        headerDiv.setBackgroundColor(Theme.getColor("key_global_divider"));
        header.addView(headerDiv, LayoutHelper.createFrame(-1, 1, Gravity.TOP, 0, 39, 0, 0));

        // year wheel
        yearWheel = new WheelView(context);
        // Hidden by default; only year mode makes it visible, and onYearPicked reads it only while
        // it is visible.
        yearWheel.setVisibility(View.GONE);
        // Placed directly below the 40dp header.
        fl.addView(yearWheel, LayoutHelper.createFrame(-1, 150, Gravity.TOP, 0, 40, 0,0));
        yearWheel.setVisibleItems(3);
        yearWheel.setViewAdapter(new AbstractWheelAdapter() {
            @Override public int getItemsCount() {
                // One item per year from 2019 through the current year inclusive, recomputed on
                // each call; five years after 2019 this yields six items.
                return Calendar.getInstance().get(Calendar.YEAR) - 2019 + 1;
            }
            @Override public View getItem(int index, View convertView, ViewGroup parent) {
                TextView title = new TextView(context);
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                title.setTextColor(Theme.getColor("key_global_general_text_color"));
                title.setGravity(Gravity.CENTER);
                title.setPadding(0, AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7));
                // Item index i shows 2019 + i, the mapping that onYearPicked and
                // setYearPickerVisible rely on.
                title.setText("" + (2019 + index));
                return title;
            }
        });
        done.setOnClickListener((v) -> {
            onYearPicked(v);
        });
    }

    private void onYearPicked(View v){
        // Dismisses in either mode, but the year is read only when the wheel was shown.
        yearDialog.dismiss();
        if(yearWheel.getVisibility() == View.VISIBLE){
            // Reverses the wheel adapter's 2019 + index mapping.
            int year = yearWheel.getCurrentItem() + 2019;
            if(year != selectedYear){
                selectedYear = year;
                // The other type's cache belongs to the previous year, so it is dropped and
                // reloaded when that type is shown.
                if(selectedType == 0) getDataManager().sentStatistics = null;
                else getDataManager().receivedStatistics = null;
                // Requests the visible type for the new year from offset 0, unless that type is
                // already loading.
                loadRecords(0);
            }
        }
    }

    private void loadRecords(int offset){

        // Allows one request per type at a time, which drops the repeated prefetch calls that
        // scrolling produces.
        if(getDataManager().loading[selectedType]){
            return;
        }

        // Only first-page loads show the full-screen spinner; paging loads keep the list visible.
        if(loadingView != null && offset == 0) loadingView.setVisibility(View.VISIBLE);

        // Results come back through REDPACKET_RECORDS_LOADED, handled in didReceivedNotification.
        getDataManager().requestRecords(offset, selectedYear, selectedType);
    }

    private void setYearPickerVisible(int type){

        // Type 0 hides the wheel, so Done only dismisses; type 1 shows it positioned on
        // selectedYear.
        if(type == 0){
            yearWheel.setVisibility(View.GONE);
        } else if(type == 1){
            yearWheel.setVisibility(View.VISIBLE);
            // wheel item index is the year minus 2019
            int index = selectedYear - 2019;
            // Years before 2019 are clamped to the first wheel item.
            if(index < 0) index = 0;
            yearWheel.setCurrentItem(index);
        }

        yearDialog.show();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if(id == NotificationCenter.REDPACKET_RECORDS_LOADED){
            // Hides the spinner on every load result, including paging loads that never showed it.
            if(loadingView != null && loadingView.getVisibility() == View.VISIBLE){
                loadingView.setVisibility(View.GONE);
            }

            if(adapter != null){
                // Full redraw; getItemCount then recomputes the row layout from the updated
                // statistics.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lays rows out as summary, table header, per-coin rows, divider, records, and a footer that
     * exists only when there are records.
     */
    private class HistoryAdapter extends RecyclerView.Adapter {

        /**
         * Row kinds returned by getItemViewType; onCreateViewHolder builds one kind of view for
         * each.
         */
        static final int TYPE_SUMMARY = 0;
        static final int TYPE_TABLE_HEADER = 1;
        static final int TYPE_TYPE_ROW = 2;
        static final int TYPE_DIVIDER = 3;
        static final int TYPE_RECORD = 4;
        static final int TYPE_FOOTER = 5;

        /**
         * Column header with type, count and value captions at the left, centre and right.
         */
        @NonNull private FrameLayout buildTableHeader(ViewGroup parent) {
            FrameLayout fl = new FrameLayout(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    // Keeps the measured width but forces the height to 31dp, so the 1dp divider
                    // placed at a 30dp margin lies on the bottom edge.
                    setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(31));
                }
            };
            TextView typeText = new TextView(parent.getContext());
            typeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            typeText.setTextColor(Theme.getColor("key_global_general_text_color"));
            typeText.setText(LocaleController.getString("Type", R.string.Type));
            fl.addView(typeText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.LEFT, 20, 0,0,0));
            TextView countText = new TextView(parent.getContext());
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            countText.setTextColor(Theme.getColor("key_global_general_text_color"));
            countText.setText(LocaleController.getString("RedpacketCount", R.string.RedpacketCount));
            fl.addView(countText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
            TextView amountText = new TextView(parent.getContext());
            amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            amountText.setTextColor(Theme.getColor("key_global_general_text_color"));
            amountText.setText(LocaleController.getString("Value", R.string.Value));
            fl.addView(amountText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0,20,0));

            View divider = new View(parent.getContext());
            divider.setBackgroundColor(Theme.getColor("key_global_dark_divider"));
            fl.addView(divider, LayoutHelper.createFrame(-1, 1, Gravity.BOTTOM, 0, 30,0,0));

            return fl;
        }

        /**
         * Statistics for the selected type, or null before its first load or after a year change
         * dropped them.
         */
        private SendRpmResultJsonData2.RpmStatisticsJsonData currentData(){
            return selectedType == 0 ? getDataManager().receivedStatistics : getDataManager().sentStatistics;
        }

        private void onSummaryClick(View v){
            // The summary's year label opens the sheet in year mode.
            setYearPickerVisible(1);
        }

        /**
         * Maps an adapter position to an entry of the per-coin totals: typeStartPosition 2 and
         * position 3 give index 1. Returns null outside the counted range or past the end of the
         * list.
         */
        public SendRpmResultJsonData2.RpmStatisticsJsonData.CoinTotal typeItemAt(int position){
            if(position < typeStartPosition || position > typeStartPosition + typeItemCount - 1){
                return null;
            }
            int _idx = position - typeStartPosition;
            if(currentData() == null
                    || currentData().getTotalByCoin() == null
                    || _idx < 0
                    || _idx > currentData().getTotalByCoin().size() - 1){
                return null;
            }
            return currentData().getTotalByCoin().get(_idx);
        }

        /**
         * Same mapping for records: recordStartPosition 5 and position 7 give detail index 2.
         * Returns null outside the counted range or past the end of the list.
         */
        public SendRpmResultJsonData2.RpmStatisticsJsonData.RpmDetailItem recordAt(int position){
            if(position < recordStartPosition || position > recordStartPosition + recordItemCount - 1){
                return null;
            }
                int _idx = position - recordStartPosition;
            if(currentData() == null
                    || currentData().getDetail() == null
                    || _idx < 0
                    || _idx > currentData().getDetail().size() - 1){
                return null;
            }
                return currentData().getDetail().get(_idx);
            }

        /**
         * Besides counting rows, this rewrites the shared counts and start positions for the
         * selected type; getItemViewType calls it as well.
         */
        @Override
        public int getItemCount() {

            // Reset first, so a missing statistics object or list counts as zero rows.
            typeItemCount = 0;
            recordItemCount = 0;

            if(selectedType == 0){
                if(getDataManager().receivedStatistics != null){
                    if(getDataManager().receivedStatistics.getTotalByCoin() != null){
                        typeItemCount = getDataManager().receivedStatistics.getTotalByCoin().size();
                    }
                    if(getDataManager().receivedStatistics.getDetail() != null){
                        recordItemCount = getDataManager().receivedStatistics.getDetail().size();
                    }
                }
            }
            else {
                if(getDataManager().sentStatistics != null){
                    if(getDataManager().sentStatistics.getTotalByCoin() != null){
                        typeItemCount = getDataManager().sentStatistics.getTotalByCoin().size();
                    }
                    if(getDataManager().sentStatistics.getDetail() != null){
                        recordItemCount = getDataManager().sentStatistics.getDetail().size();
                    }
                }
            }

            // summary(0) + tableHeader(1) + typeItems + divider + records + footer
            int pos = 2;
            // Positions 0 and 1 are the summary and table header, so per-coin rows begin at 2.
            // With zero of them, the range check in typeItemAt rejects every position.
            if(typeItemCount > 0){
                typeStartPosition = 2;
            }

            // Skips the per-coin rows plus one divider row.
            pos = pos + typeItemCount + 1;

            // Records start right after the divider, and one extra row is counted for the footer;
            // without records there is no footer.
            if(recordItemCount > 0){
                recordStartPosition = pos;
                ++pos;
            }

            // Example: 2 coin rows and 3 records give 9 rows: 0 summary, 1 header, 2-3 coins, 4
            // divider, 5-7 records and 8 footer.
            pos += recordItemCount;
            return pos;
        }

        @Override
        public int getItemViewType(int position) {
            if(position == 0) return TYPE_SUMMARY;
            if(position == 1) return TYPE_TABLE_HEADER;
            // Uses typeItemCount as set by the latest getItemCount call.
            if(typeItemCount > 0 && position > 1 && position < 2 + typeItemCount){
                return TYPE_TYPE_ROW;
            }

            // The divider check comes before the footer check, so with no records the last row
            // stays a divider.
            if(position == 2 + typeItemCount) return TYPE_DIVIDER;
            if(position == getItemCount() - 1) return TYPE_FOOTER;
            return TYPE_RECORD;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()){
                case TYPE_SUMMARY:
                {
                    RedpacketSummaryView view = (RedpacketSummaryView) holder.itemView;
                    // Without a total, the amount and count texts are not rebound.
                    if(currentData() != null
                            && currentData().getTotal() != null ){
                        SendRpmResultJsonData2.RpmStatisticsJsonData.TotalSummary summary = currentData().getTotal();
                        String coinAmount = getDataManager().formatAmount(summary.getAmount());
                        // The legal amount is passed as "0", and the best-luck count fills the
                        // second count slot.
                        view.bind(selectedType, displayMode, selectedYear, coinAmount,"0", summary.getCount(), summary.getBestLuck());
                    }
                    // Tapping the year label opens the year wheel.
                    view.setDateClickListener((v) -> {
                        onSummaryClick(v);
                    });
                    break;
                }

                case TYPE_TABLE_HEADER:
                {

                    break;
                }

                case TYPE_TYPE_ROW:
                {
                    RedPacketRecordCell cell = (RedPacketRecordCell) holder.itemView;
                    cell.reset();
                    SendRpmResultJsonData2.RpmStatisticsJsonData.CoinTotal typeItem = typeItemAt(position);
                    String amountStr = getDataManager().formatAmount(typeItem.getAmount());
                    // Each coin row shows its coin, packet count and formatted amount, with a
                    // constant "0 USD" legal value.
                    cell.setData(displayMode, typeItem.getCoin(), typeItem.getCount(), amountStr, "0 USD");
                    break;
                }

                case TYPE_RECORD:
                {
                    RedPacketHistoryCell cell = (RedPacketHistoryCell) holder.itemView;
                    cell.reset();
                    if(position == getItemCount() - 1){
                        cell.setShowDivider(false);
                    } else {
                        cell.setShowDivider(true);
                    }

                    SendRpmResultJsonData2.RpmStatisticsJsonData.RpmDetailItem item = recordAt(position);
                    // State text such as 2/5 followed by the unit, prefixed with the localized
                    // Expired word and a space for expired packets.
                    String stateStr = (item.isExpired() ? LocaleController.getString("Expired", R.string.Expired) + " " : "")
                            + item.getOpened() + "/" + item.getCount() + LocaleController.getString("", R.string.CountUnit);

                    String coinAmount = getDataManager().formatAmount(item.getAmount());
                    String amount = coinAmount + " " + item.getCoinType();

                    // Received rows use the record's time and sent rows its send time, scaled by
                    // 1000 in long arithmetic. The best-luck flag is true only for the value 1,
                    // and the name comes from the user looked up by the record's uid.
                    cell.setData(currentAccount, selectedType, item.getUid(), displayMode, UserObjectUtils.getFullName(getMessagesController().getUser(item.getUid())), amount, "0 USD"
                            , stateStr, (selectedType == 0 ? item.getTime() : item.getSendTime()) * 1000L, item.getIsBestLuck() == 1);
                    break;
                }

                case TYPE_DIVIDER:
                {
                    break;
                }

                case TYPE_FOOTER:
                {
                    break;
                }

                default:
                {

                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = null;
            switch (viewType){
                case TYPE_SUMMARY:
                {
                    view = new RedpacketSummaryView(parent.getContext());
                    break;
                }
                case TYPE_TABLE_HEADER:
                {
                    view = buildTableHeader(parent);
                    break;
                }
                case TYPE_TYPE_ROW:
                {
                    view = new RedPacketRecordCell(parent.getContext(), currentAccount);
                    break;
                }
                case TYPE_DIVIDER:
                {
                    view = new View(parent.getContext());
                    view.setBackgroundColor(Theme.getColor("key_global_divider"));
                    // The divider is the only view given its own params; its 10dp height is kept
                    // below, while its width is forced to match the parent.
                    view.setLayoutParams(new RecyclerView.LayoutParams(-1,AndroidUtilities.dp(10)));
                    break;
                }
                case TYPE_RECORD:
                {
                    view = new RedPacketHistoryCell(parent.getContext());
                    break;
                }

                case TYPE_FOOTER:
                {
                    TextView prompt = new TextView(parent.getContext());
                    prompt.setText(LocaleController.getString("LoadEnded", R.string.LoadEnded));
                    prompt.setPadding(AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7));
                    prompt.setTextColor(Theme.getColor("key_global_hint_text_color"));
                    prompt.setGravity(Gravity.CENTER);
                    view = prompt;
                    break;
                }
                default:
                {
                    view = new View(parent.getContext());
                }
            }

            // Every row is full width, and views without params also wrap their content height.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(lp);

            return new RecyclerListView.Holder(view);
        }
    }

    /**
     * Header card for the selected type: the current user's avatar and name, the coin and year
     * labels, the total amount and the counts.
     */
    private class RedpacketSummaryView extends FrameLayout {

        private BackupImageView avatarView;
        private AvatarDrawable avatarDrawable;
        private TextView nameView;
        private TextView amountView;
        private TextView coinLabel;
        private TextView yearLabel;
        private final TextView extraView;
        private TextView leftCountView;
        private TextView rightCountView;
        private TextView sendCountView;

        /**
         * Appended to the amount in bind and drawn in the smaller 20dp size.
         */
        private String coinSuffix = " CNY";
        private String legalSuffix = " USD";

        public RedpacketSummaryView(@NonNull Context context) {
            super(context);
            setBackground(Theme.cardBackground);
            setWillNotDraw(false);

            // Each pill label gets its own GradientDrawable, since one drawable instance keeps a
            // single set of bounds.
            GradientDrawable border = new GradientDrawable();
            border.setCornerRadius(AndroidUtilities.dp(13));
            border.setStroke(AndroidUtilities.dp(1), Theme.getColor("key_global_light_color"));
            Theme.arrowDrawable.setBounds(0,0,AndroidUtilities.dp(12),AndroidUtilities.dp(12));

            // Children are placed by dp margins from the top: labels at 28, avatar at 15, name at
            // 90, amount at 125, counts at 235 and the divider at 288.
            coinLabel = new TextView(context);
            coinLabel.setText("CNY");
            coinLabel.setGravity(Gravity.CENTER);
            coinLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            coinLabel.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            coinLabel.setBackground(border);
            coinLabel.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            coinLabel.setTextColor(Theme.getColor("key_global_light_color"));
            addView(coinLabel, LayoutHelper.createFrame(-2, 26, Gravity.LEFT | Gravity.TOP, 20, 28, 0,0));

            GradientDrawable border2 = new GradientDrawable();
            border2.setCornerRadius(AndroidUtilities.dp(13));
            border2.setStroke(AndroidUtilities.dp(1), Theme.getColor("key_global_light_color"));
            yearLabel = new TextView(context);
            yearLabel.setGravity(Gravity.CENTER);
            yearLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            yearLabel.setText("" + 2019);
            yearLabel.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            yearLabel.setBackground(border2);
            yearLabel.setCompoundDrawablesWithIntrinsicBounds(null,null,Theme.arrowDrawable,null);
            yearLabel.setTextColor(Theme.getColor("key_global_light_color"));
            yearLabel.setCompoundDrawablePadding(AndroidUtilities.dp(3));

            addView(yearLabel, LayoutHelper.createFrame(-2, 26, Gravity.RIGHT | Gravity.TOP, 0, 28, 20,0));

            avatarDrawable = new AvatarDrawable();
            // Built from the current user and passed to setImage as the avatar's placeholder
            // drawable.
            avatarDrawable.setInfo(getUserConfig().getCurrentUser());
            avatarView = new BackupImageView(context);
            avatarView.setRoundRadius(AndroidUtilities.dp(30));
            TLRPC.FileLocation photo = null;
            // Prefers the small photo and falls back to the big one; with no photo object, photo
            // stays null.
            if (getUserConfig().getCurrentUser().photo != null) {
                photo = getUserConfig().getCurrentUser().photo.photo_small != null ? getUserConfig().getCurrentUser().photo.photo_small : getUserConfig().getCurrentUser().photo.photo_big;
            }
            avatarView.setImage(photo, "60_60", avatarDrawable);
            addView(avatarView, LayoutHelper.createFrame(60, 60, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15,0, 0));

            nameView = new TextView(context);
            nameView.setMaxLines(1);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTextColor(Theme.getColor("key_global_general_text_color"));
            nameView.setText(UserObjectUtils.getDisplayNameWithUsername(getUserConfig().getCurrentUser()));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(nameView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 16, 90, 16, 0));

            amountView = new TextView(context);
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            amountView.setTextColor(Theme.getColor("key_global_general_text_color"));
            addView(amountView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 20, 125, 20, 0));

            extraView = new TextView(context);
            extraView.setTextColor(Theme.getColor("key_global_general_text_color"));
            addView(extraView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 20, 185, 20, 0));
            extraView.setVisibility(GONE);

            leftCountView = new TextView(context);
            leftCountView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
            leftCountView.setGravity(Gravity.CENTER);
            leftCountView.setVisibility(GONE);
            leftCountView.setLineSpacing(AndroidUtilities.dp(3), 1f);
            leftCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(leftCountView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.LEFT, 20, 235,0, 0));

            rightCountView = new TextView(context);
            rightCountView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
            rightCountView.setGravity(Gravity.CENTER);
            rightCountView.setVisibility(GONE);
            rightCountView.setLineSpacing(AndroidUtilities.dp(3), 1f);
            rightCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(rightCountView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.RIGHT, 0, 235,20, 0));

            sendCountView = new TextView(context);
            sendCountView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
            sendCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            sendCountView.setVisibility(GONE);
            addView(sendCountView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 20, 235,20, 0));

            View divider = new View(context);
            divider.setBackgroundColor(Theme.getColor("key_global_dark_divider"));
            addView(divider, LayoutHelper.createFrame(-1, 1, Gravity.BOTTOM, 0, 288,0,0));
        }

        public void setDateClickListener(View.OnClickListener l){
            // Only the year label reacts to this listener.
            this.yearLabel.setOnClickListener(l);
        }

        /**
         * Rebuilds the amount and count texts for the given type, mode and year; the coin label is
         * reset to CNY on each call.
         */
        public void bind(int type, int displayMode, int year, String coinAmount, String legalAmount, int totalCount, int bestCount){

            coinLabel.setText("CNY");
            yearLabel.setText(String.valueOf(year));
            if(displayMode == 1){

                // The number is drawn at 40dp and the suffix at 20dp through pixel-sized
                // AbsoluteSizeSpans; for example, "12.50" becomes "12.50 CNY", with spans covering
                // 0-5 and 5-9.
                SpannableStringBuilder _spannableBuilder = new SpannableStringBuilder(coinAmount);
                _spannableBuilder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40))
                        , 0, _spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The suffix span starts where the number ends.
                int _start = _spannableBuilder.length();
                _spannableBuilder.append(coinSuffix);
                _spannableBuilder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20))
                        , _start, _spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                amountView.setText(_spannableBuilder);
            } else {
                SpannableStringBuilder _spannableBuilder = new SpannableStringBuilder(legalAmount);
                _spannableBuilder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40))
                        , 0, _spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int _start = _spannableBuilder.length();
                _spannableBuilder.append(legalSuffix);
                _spannableBuilder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20))
                        , _start, _spannableBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                amountView.setText(_spannableBuilder);
            }

            // Type 0 shows the received total and the best-luck count left and right; any other
            // type shows one centred sent count.
            if(type == 0){
                sendCountView.setVisibility(GONE);
                leftCountView.setVisibility(VISIBLE);
                rightCountView.setVisibility(VISIBLE);

                // The counts are filled into localized templates with String.format.
                leftCountView.setText(String.format(LocaleController.getString("ReceivedRedpacketCount", R.string.ReceivedRedpacketCount), totalCount));
                rightCountView.setText(String.format(LocaleController.getString("BestRedpacketCount", R.string.BestRedpacketCount), bestCount));

            } else {
                leftCountView.setVisibility(GONE);
                rightCountView.setVisibility(GONE);
                sendCountView.setVisibility(VISIBLE);
                sendCountView.setText(String.format(LocaleController.getString("SendCount", R.string.SendCount), totalCount));
            }
        }
    }

}
