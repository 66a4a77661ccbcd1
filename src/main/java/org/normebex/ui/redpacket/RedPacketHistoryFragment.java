/*
 * Shows the current user's red packet history for one selected year as a scrolling list, in either
 * received or sent mode. The data is cached in the messages controller, which this fragment asks
 * for pages. onFragmentCreate registers for redPacketHistoryLoaded and requests the first page.
 * The controller fills redPacketReceivedHistory or redPacketSentHistory, and the notification
 * hides the loading view and redraws the list. HistoryAdapter lays rows out as a summary card, a
 * column header, per-coin records, a divider, detail rows and a footer. Its getItemCount
 * recomputes the counts and start positions that the scroll listener and click handler also read.
 * A menu switches the history type, and a two-wheel bottom sheet picks the display currency or the
 * year.
 */
package org.normebex.ui.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.gov.nist.javax.sip.address.l_2;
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
import org.normebex.ui.ViewUtils;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.myviews.LoadingView;
import org.normebex.ui.ptactivities.RedPacketDetailFragment;
import org.normebex.ui.redpacket.jsondata.SendRpmResultJsonData;

import w260fk.n922gf.e19tb.df20c.R;

public class RedPacketHistoryFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
  private HistoryAdapter historyAdapter;
  private RecyclerListView listView;
  private LoadingView loadingView;
  private LinearLayoutManager layoutManager;
  private BottomSheet pickerDialog;
  private WheelView currencyWheel;
  private WheelView yearWheel;
  private BottomSheet dialogMenu;
  private int year;

  private ActionBarMenu actionMenu;

  /**
   * The two counts are rewritten on every getItemCount call, but the two start positions change
   * only when their count is above zero.
   */
  private int summaryCount = 0;
  private int summaryStart = 0;
  private int historyCount = 0;
  private int historyStart = 0;

  private final int pageType = 1;

  /**
   * The position in this array is the index passed to onHistoryTypeSelected: 0 received, 1 sent, 2
   * cancel, and cancel is ignored there.
   */
  private String[] menuItems = new String []{
          LocaleController.getString("ReceivedRedpacket", R.string.ReceivedRedpacket),
          LocaleController.getString("SentRedpacket", R.string.SentRedpacket),
          LocaleController.getString("Cancel", R.string.Cancel)
  };
  /**
   * currencyLabels and currencyCodes are parallel. currencyIndex indexes both, and so does the
   * currency wheel's item index.
   */
  private String[] currencyLabels = new String[] {
          LocaleController.getString("USD", R.string.USD),
          LocaleController.getString("DIGICCY", R.string.DIGICCY),
  };
  private String[] currencyCodes = new String[] { "USD", "DIGICCY"};

  private int historyType = 0; // recv
  /**
   * Starts at 1, DIGICCY, so the summary card shows the coin amount large and USD small until the
   * user picks USD.
   */
  private int currencyIndex = 1;

  /**
   * Called after the history type changes. It redraws at once from whatever the controller holds
   * for the new type. It requests the first page only when that cache, or its total or detail
   * part, is missing, so a type that was already loaded is shown without a new request.
   */
  private void refreshListIfEmpty() {
    if (historyAdapter != null) {
      historyAdapter.notifyDataSetChanged();
    }
    if (historyType == 0) {
      if (getMessagesController().redPacketReceivedHistory == null || getMessagesController().redPacketReceivedHistory.getTotal() == null || getMessagesController().redPacketReceivedHistory.getDetail() == null) {
        loadHistory(0);
      }
    } else {
      if (getMessagesController().redPacketSentHistory == null || getMessagesController().redPacketSentHistory.getTotal() == null || getMessagesController().redPacketSentHistory.getDetail() == null) {
        loadHistory(0);
      }
    }
  }

  /**
   * Reads straight from the controller cache chosen by historyType, so it must be notified
   * whenever historyType, currencyIndex or that cache changes.
   */
  private class HistoryAdapter extends RecyclerView.Adapter {
    static final int TYPE_SUMMARY = 0;
    static final int TYPE_TABLE_HEADER = 1;
    static final int TYPE_RECORD = 2;
    static final int TYPE_DIVIDER = 3;
    static final  int TYPE_HISTORY = 4;
    static final int TYPE_FOOTER = 5;

    /**
     * Builds the column header above the per-coin records: three labels placed left, centre and
     * right over a bottom rule.
     */
    private @NonNull FrameLayout createHeaderView(ViewGroup parent) {
      FrameLayout headerView = new FrameLayout(parent.getContext()) {
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          // Height is fixed at 31dp whatever the children ask. The rule below uses a 30dp top
          // margin, so it lands on the last row of that height.
          setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(31));
        }
      };
      TextView typeTxt = new TextView(parent.getContext());
      typeTxt.setTextSize(1, 14);
      typeTxt.setTextColor(Theme.getColor("key_global_general_text_color"));
      typeTxt.setText(LocaleController.getString("Type", R.string.Type));
      headerView.addView(typeTxt, LayoutHelper.createFrame(-2, -2, Gravity.LEFT | Gravity.CENTER_VERTICAL, 20, 0, 0, 0));

      TextView countTxt = new TextView(parent.getContext());
      countTxt.setTextSize(1, 14);
      countTxt.setTextColor(Theme.getColor("key_global_general_text_color"));
      countTxt.setText(LocaleController.getString("RedpacketCount", R.string.RedpacketCount));
      headerView.addView(countTxt, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

      TextView amountTxt = new TextView(parent.getContext());
      amountTxt.setTextSize(1, 14);
      amountTxt.setTextColor(Theme.getColor("key_global_general_text_color"));
      amountTxt.setText(LocaleController.getString("Value", R.string.Value));
      headerView.addView(amountTxt, LayoutHelper.createFrame(-2, -2, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));

      View divider = new View(parent.getContext());
      divider.setBackgroundColor(Theme.getColor("key_global_dark_divider"));
      headerView.addView(divider, LayoutHelper.createFrame(-1, 1, Gravity.BOTTOM, 0 , 30, 0, 0));
      return headerView;
    }

    /**
     * Every adapter method picks its data source through this, so switching historyType alone
     * changes which list is shown.
     */
    private SendRpmResultJsonData currentData() {
      return historyType == 0 ? getMessagesController().redPacketReceivedHistory : getMessagesController().redPacketSentHistory;
    }

    private void onDisplayModeClick(View view) {
      showPicker(0);
    }

    private void onYearClick(View view) {
      showPicker(1);
    }

    /**
     * Maps an adapter position to an index in the stat list. With summaryStart 2 and summaryCount
     * 3, positions 2, 3 and 4 map to offsets 0, 1 and 2, and anything else returns null. The size
     * check covers a list that changed after the last getItemCount.
     */
    public SendRpmResultJsonData.CoinStat getSummaryItem(int index) {
      if (index >= summaryStart && index <= summaryStart + summaryCount - 1) {
        int offset = index - summaryStart;
        if (currentData() != null && currentData().getStat() != null) {
          if (offset >= 0 && offset <= currentData().getStat().size() - 1) {
            return currentData().getStat().get(offset);
          }
        }
      }

      return null;
    }

    /**
     * Same mapping for detail rows, based on historyStart. With historyStart 6 and historyCount 4,
     * positions 6 to 9 give offsets 0 to 3.
     */
    public SendRpmResultJsonData.RecordDetail getHistoryItem(int index) {
      if (index >= historyStart && index <= historyStart + historyCount - 1) {
        int offset = index - historyStart;
        if (currentData() != null && currentData().getDetail() != null) {
          if (offset >= 0 && offset <= currentData().getDetail().size() - 1) {
            return currentData().getDetail().get(offset);
          }
        }
      }
      return null;
    }

    /**
     * Worked layout with 2 stats and 3 details. Position 0 is the summary and 1 the header.
     * Positions 2 and 3 are records, 4 is the divider, 5 to 7 are history rows and 8 is the
     * footer, for a total of 9.
     */
    @Override
    public int getItemCount() {
      // summary + title + records
      int index = 0;
      summaryCount = 0;
      historyCount = 0;
      if (historyType == 0) {
        if (getMessagesController().redPacketReceivedHistory != null) {
          if (getMessagesController().redPacketReceivedHistory.getStat() != null) {
            summaryCount = getMessagesController().redPacketReceivedHistory.getStat().size();
          }
          if (getMessagesController().redPacketReceivedHistory.getDetail() != null) {
            historyCount = getMessagesController().redPacketReceivedHistory.getDetail().size();
          }
        }
      } else {
        if (getMessagesController().redPacketSentHistory != null) {
          if (getMessagesController().redPacketSentHistory.getStat() != null) {
            summaryCount = getMessagesController().redPacketSentHistory.getStat().size();
          }
          if (getMessagesController().redPacketSentHistory.getDetail() != null) {
            historyCount = getMessagesController().redPacketSentHistory.getDetail().size();
          }
        }
      }

      index++; // summary
      index++; // table title
      if (summaryCount > 0) {
        // When there are no stats, summaryStart keeps its old value. getSummaryItem's count test
        // keeps that value from being used.
        summaryStart = index;
      }
      index += summaryCount;
      index++; // divider for history
      if (historyCount > 0) {
        // historyStart points at the first detail row. The extra increment reserves the footer, so
        // a footer row exists only when there is at least one detail.
        historyStart = index;
        index++;
      }
      index += historyCount;
      return index;
    }

    @Override
    public int getItemViewType(int position) {
      // Relies on summaryCount from the latest getItemCount, which the adapter calls before asking
      // for view types.
      if (position == 0) {
        return TYPE_SUMMARY;
      }
      if (position == 1) {
        return TYPE_TABLE_HEADER;
      }
      if (summaryCount > 0) {
        if (position > 1 && position < summaryCount + 2) {
          return TYPE_RECORD;
        }
      }

      // Checked before the footer test. With no details the list ends at this divider, so the last
      // row is the divider and not a footer.
      if (position == summaryCount + 2) {
        return TYPE_DIVIDER;
      }
      // This getItemCount call also recomputes the shared counts and start positions.
      if (position == getItemCount() - 1) {
        return TYPE_FOOTER;
      }
      return TYPE_HISTORY;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      switch (holder.getItemViewType()) {
        case TYPE_SUMMARY: {
          SummaryView view = (SummaryView) holder.itemView;
          // Without a total the card keeps its previous text, but it still gets its click
          // listeners below.
          if (currentData() != null && currentData().getTotal() != null) {
            SendRpmResultJsonData.TotalStat total = currentData().getTotal();
            view.bind(historyType, currencyIndex, year, total.getBtc(), total.getUsd(), total.getCount(), total.getBestluck());
          }
          view.setClickListeners(this::onDisplayModeClick, this::onYearClick);
          break;
        }

        case TYPE_RECORD: {
          RedPacketRecordCell cell = (RedPacketRecordCell)holder.itemView;
          SendRpmResultJsonData.CoinStat coinStat = getSummaryItem(position);
          // The record cell receives the per-coin count, the amount and the USD value with a "
          // USD" suffix.
          cell.bind(currencyIndex, coinStat.getCoin(), coinStat.getCount(), coinStat.getAmount(), coinStat.getUsd() + " USD");
          break;
        }

        case TYPE_HISTORY: {
          RedPacketHistoryCell cell = (RedPacketHistoryCell) holder.itemView;
          // Because the footer takes the last position, the last detail row sits at getItemCount()
          // - 2 and draws no divider.
          cell.setShowDivider(position == getItemCount() - 2 ? false : true);
          SendRpmResultJsonData.RecordDetail detail = getHistoryItem(position);
          // For example, an expired packet with 3 of 10 opened gives the localized expired word, a
          // space, "3/10" and the count unit string.
          String countDesc = (detail.expired() ? LocaleController.getString("Expired", R.string.Expired) + " " : "") + detail.getOpened() + "/" + detail.getCount() + LocaleController.getString("", R.string.CountUnit);
          cell.bind(currentAccount,
                  historyType,
                  detail.getRpm_type(),
                  currencyIndex,
                  detail.getUid(),
                  detail.getAmount() + " " + detail.getCoin_type(),
                  detail.getUsd() + " USD",
                  countDesc,
                  (historyType == 0 ? detail.getTime() : detail.getSend_time()) * 1000L,
                  detail.getIsbestluck() == 1);
          break;
        }
      }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view;
      switch (viewType) {
        case TYPE_SUMMARY:
          view = new SummaryView(parent.getContext());
          break;

        case TYPE_TABLE_HEADER:
          view = createHeaderView(parent);
          break;

        case TYPE_RECORD: {
          view = new RedPacketRecordCell(parent.getContext(), currentAccount);
          break;
        }

        case TYPE_HISTORY: {
          view = new RedPacketHistoryCell(parent.getContext());
          break;
        }

        case TYPE_FOOTER: {
          TextView footerView = new TextView(parent.getContext());
          footerView.setText(LocaleController.getString("LoadEnded", R.string.LoadEnded));
          footerView.setPadding(AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7));
          footerView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
          footerView.setGravity(Gravity.CENTER);
          view = footerView;
          break;
        }

        case TYPE_DIVIDER: {
          view = new View(parent.getContext());
          view.setBackgroundColor(Theme.getColor("key_global_divider"));
          view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(10)));
          break;
        }

        default:
          view = new View(parent.getContext());
          break;
      }

      // Every row is forced to full width. The divider keeps its 10dp height from its own params,
      // and the header's height comes from its onMeasure.
      ViewGroup.LayoutParams lp = view.getLayoutParams();
      if (lp == null) {
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView
                .LayoutParams.WRAP_CONTENT));
      } else {
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(lp);
      }

      return new RecyclerListView.Holder(view);
    }
  }

  /**
   * The summary card at position 0. It shows the user's avatar and name, the yearly total in the
   * chosen currency with the other currency below it, the packet counts, and the two toggles that
   * open the picker.
   */
  private class SummaryView extends FrameLayout {
    private BackupImageView avatarView;
    private TextView nameView;
    private TextView amountView;
    private final TextView convertedView;
    private TextView countView;
    private TextView bestCountView;
    private TextView sentCountView;
    private AvatarDrawable avatarDrawable;
    private TextView currencyToggle;
    /**
     * These suffixes are appended to the coin and USD amounts in both the large line and the
     * converted line.
     */
    private String coinSuffix = " BTC";
    private String usdSuffix = " USD";
    private TextView yearToggle;

    public SummaryView(@NonNull Context context) {
      super(context);
      setBackground(Theme.selectorDrawable);
      setWillNotDraw(false);

      GradientDrawable currencyBg = new GradientDrawable();
      currencyBg.setCornerRadius(AndroidUtilities.dp(13));
      currencyBg.setStroke(AndroidUtilities.dp(1), Theme.getColor("key_global_light_color"));
      Theme.arrowDrawable.setBounds(0, 0, AndroidUtilities.dp(12), AndroidUtilities.dp(12));
      currencyToggle  = new TextView(context);
      currencyToggle.setText(LocaleController.getString("RedpacketCurrencyModeDIGICCY", R.string.RedpacketDisplayModeDIGICCY));
      currencyToggle.setGravity(Gravity.CENTER);
      currencyToggle.setTextSize(1, 12);
      currencyToggle.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
      currencyToggle.setBackground(currencyBg);
      currencyToggle.setCompoundDrawablePadding(AndroidUtilities.dp(3));
      currencyToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme.arrowDrawable, null);
      currencyToggle.setTextColor(Theme.getColor("key_global_light_color"));
      addView(currencyToggle, LayoutHelper.createFrame(-2, 26, Gravity.LEFT | Gravity.TOP, 20, 28, 0, 0));

      GradientDrawable yearBg = new GradientDrawable();
      yearBg.setCornerRadius(AndroidUtilities.dp(13));
      yearBg.setStroke(AndroidUtilities.dp(1), Theme.getColor("key_global_light_color"));
      yearToggle = new TextView(context);
      yearToggle.setGravity(Gravity.CENTER);
      yearToggle.setTextSize(1, 12);
      yearToggle.setText("2019");
      yearToggle.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
      yearToggle.setBackground(yearBg);
      yearToggle.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme.arrowDrawable, null);
      yearToggle.setTextColor(Theme.getColor("key_global_light_color"));
      yearToggle.setCompoundDrawablePadding(AndroidUtilities.dp(3));
      addView(yearToggle, LayoutHelper.createFrame(-2, 26, Gravity.TOP | Gravity.RIGHT, 0, 28, 20, 0));

      avatarDrawable = new AvatarDrawable();
      avatarDrawable.setInfo(getUserConfig().getCurrentUser());
      avatarView = new BackupImageView(context);
      avatarView.setRoundRadius(AndroidUtilities.dp(30));
      // Uses photo_small, falls back to photo_big when that is null, and uses null when the user
      // has no photo, in which case avatarDrawable is drawn.
      TLRPC.FileLocation avatar = getUserConfig().getCurrentUser().photo != null ? (getUserConfig().getCurrentUser().photo.photo_small == null ? getUserConfig().getCurrentUser().photo.photo_big : getUserConfig().getCurrentUser().photo.photo_small) : null;
      avatarView.setImage(avatar, "60_60", avatarDrawable);
      addView(avatarView, LayoutHelper.createFrame(60, 60, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0, 0));

      nameView = new TextView(context);
      nameView.setMaxLines(1);
      nameView.setEllipsize(TextUtils.TruncateAt.END);
      nameView.setTextColor(Theme.getColor("key_global_general_text_color"));
      nameView.setText(UserObjectUtils.getDisplayNameWithUsername(getUserConfig().getCurrentUser()));
      nameView.setTextSize(1, 15);
      addView(nameView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 16, 90, 16, 0));

      amountView = new TextView(context);
      amountView.setTextSize(1, 40);
      amountView.setTextColor(Theme.getColor("key_global_general_text_color"));
      addView(amountView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 20, 125, 20, 0));

      convertedView = new TextView(context);
      convertedView.setTextColor(Theme.getColor("key_global_general_text_color"));
      addView(convertedView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_HORIZONTAL, 20, 185, 20, 0));

      // countView, bestCountView and sentCountView share the 235dp row. bind shows the left and
      // right pair for received history, or only the centred sentCountView for sent history.
      countView = new TextView(context);
      countView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
      countView.setGravity(Gravity.CENTER);
      countView.setVisibility(View.GONE);
      countView.setLineSpacing(AndroidUtilities.dp(3), 1.0f);
      countView.setTextSize(1, 15);
      addView(countView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.LEFT, 20, 235, 0, 0));

      bestCountView = new TextView(context);
      bestCountView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
      bestCountView.setGravity(Gravity.CENTER);
      bestCountView.setVisibility(View.GONE);
      bestCountView.setLineSpacing(AndroidUtilities.dp(3), 1.0f);
      bestCountView.setTextSize(1, 15);
      addView(bestCountView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.RIGHT, 0, 235, 20, 0));

      sentCountView = new TextView(context);
      sentCountView.setTextColor(Theme.getColor("key_global_hint_label_text_color"));
      sentCountView.setTextSize(1, 15);
      sentCountView.setVisibility(View.GONE);
      addView(sentCountView, LayoutHelper.createFrame(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 20, 235, 20, 0));

      View dividerView = new View(context);
      dividerView.setBackgroundColor(Theme.getColor("key_global_dark_divider"));
      // Positioned by a 288dp top margin, which places the rule at the bottom of the card's
      // content.
      addView(dividerView, LayoutHelper.createFrame(-1, 1, Gravity.BOTTOM, 0, 288, 0, 0));
    }

    public void setClickListeners(View.OnClickListener currencyListener, View.OnClickListener yearListener) {
      currencyToggle.setOnClickListener(currencyListener);
      yearToggle.setOnClickListener(yearListener);
    }
    /**
     * The toggle label comes from the outer currencyIndex field, while the amount layout uses the
     * currencyIndex parameter. The adapter passes the same value to both. total is the packet
     * count and best is the best-luck count.
     */
    public void bind(int historyType, int currencyIndex, int year, String coinSymbol, String usdValue, int total, int best) {
      currencyToggle.setText(currencyCodes[RedPacketHistoryFragment.this.currencyIndex]);
      yearToggle.setText(String.valueOf(year));
      // With index 1 the coin amount is the large figure and USD goes to the secondary line. Any
      // other index, here 0 for USD, swaps the two.
      if (currencyIndex == 1) {
        SpannableStringBuilder ssb;

        ssb = new SpannableStringBuilder(coinSymbol);
        // AbsoluteSizeSpan takes pixels by default, hence the dp conversion. For example, "0.5"
        // plus " BTC" gets 40dp on characters 0 to 3 and 20dp on characters 3 to 7.
        ssb.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int offset = ssb.length();
        ssb.append(coinSuffix);
        ssb.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20)), offset, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(ssb);

        // The secondary line shows the USD value with the USD suffix.
        ViewUtils.setCountryPrefix(l_2.a("\u2248", usdValue), usdSuffix, convertedView);
      } else {
        SpannableStringBuilder ssb;
        ssb = new SpannableStringBuilder(usdValue);
        ssb.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int offset = ssb.length();
        ssb.append(usdSuffix);
        ssb.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20)), offset, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(ssb);
        // In USD mode the secondary line shows the coin amount with the coin suffix.
        ViewUtils.setCountryPrefix(l_2.a("\u2248", coinSymbol), coinSuffix, convertedView);
      }

      // 0 means received, where the total and best-luck counts are shown. Any other value is
      // treated as sent and shows only the sent count.
      if (historyType == 0) {
        sentCountView.setVisibility(GONE);
        countView.setVisibility(VISIBLE);
        bestCountView.setVisibility(VISIBLE);

        countView.setText(String.format(LocaleController.getString("ReceivedRedpacketCount", R.string.ReceivedRedpacketCount), total));
        bestCountView.setText(String.format(LocaleController.getString("BestRedpacketCount", R.string.BestRedpacketCount), best));
      } else {
        countView.setVisibility(GONE);
        bestCountView.setVisibility(GONE);
        sentCountView.setVisibility(VISIBLE);
        sentCountView.setText(String.format(LocaleController.getString("SendCount", R.string.SendCount), total));
      }
    }

  }

  @Override
  public boolean onFragmentCreate() {
    // The observer is registered before the first request so its completion is not missed.
    // loadingView does not exist yet at this point, so the first load shows no spinner.
    getNotificationCenter().addObserver(this, NotificationCenter.redPacketHistoryLoaded);
    // Defaults to the current calendar year. Every request and the year wheel's starting item use
    // this field.
    year =  Calendar.getInstance().get(Calendar.YEAR);
    loadHistory(0);
    return true;
  }

  @Override
  public void onFragmentDestroy() {
    super.onFragmentDestroy();
    getNotificationCenter().removeObserver(this, NotificationCenter.redPacketHistoryLoaded);
    // Drops the controller's cached history when the screen closes, so reopening it starts from a
    // fresh first page.
    getMessagesController().releaseRedPacketHistory();
  }

  @Override
  public View createView(Context context) {
    actionBar = createActionBar(context);
    actionBar.setTitle(LocaleController.getString("RedpacketHistory", R.string.RedpacketHistory));
    actionBar.setBackButtonImage(R.drawable.ic_ab_back);

    actionMenu = actionBar.createMenu();
    // Item id 1 is the overflow button. onItemClick below maps it to the history type menu.
    actionMenu.addItem(1, R.drawable.btn_more);

    actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
      @Override
      public void onItemClick(int id) {
        // -1 comes from the back button set above.
        if (id == -1) {
          finishFragment();
        } else if (id == 1) {
          showDialog(dialogMenu);
        }
      }
    });

    FrameLayout frameLayout = new FrameLayout(context);
    fragmentView = frameLayout;

    listView = new RecyclerListView(context, null, null);
    layoutManager = new LinearLayoutManager(context);
    listView.setLayoutManager(layoutManager);
    historyAdapter = new HistoryAdapter();
    listView.setAdapter(historyAdapter);

    frameLayout.addView(listView, LayoutHelper.createFrame(-1, -1));

    BottomSheet.AlertDialogBuilder builder = new BottomSheet.AlertDialogBuilder(context, false);
    // The item index passed to the callback matches the menuItems order.
    builder.setItems(1, menuItems, (dialogInterface, i) -> onHistoryTypeSelected(dialogInterface, i));
    dialogMenu = builder.create();

    // The picker is built once here and reused. showPicker only swaps which wheel is visible.
    buildPickerDialog(context);

    loadingView = new LoadingView(context);
    // Stays hidden until a first-page request (offset 0) is made while this view exists.
    // didReceivedNotification hides it again.
    loadingView.setVisibility(View.GONE);
    frameLayout.addView(loadingView, LayoutHelper.createFrame(-1, -1));
    // Handles paging: it requests the next page when the user scrolls close to the last loaded
    // detail row.
    listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // Stops when there is no detail list, or when the controller marks the current type as
        // fully loaded.
        if (historyAdapter.currentData() == null || historyAdapter.currentData().getDetail() == null || getMessagesController().redPacketHistoryEnded[historyType]) {
          return;
        }
        // Example: historyStart 6, 20 details loaded, last visible position 20. That gives
        // visibleCount 14, and 14 + 5 ≥ 19, so loadHistory(20) asks for records after the 20
        // already held. loadHistory's loading flag absorbs repeated callbacks.
        int visibleCount = lastVisibleItem - historyStart;
        int threadholdIndex = 5;
        if (visibleCount + threadholdIndex >= historyAdapter.currentData().getDetail().size() - 1) {
          loadHistory(historyAdapter.currentData().getDetail().size());
        }
      }
    });
    listView.setOnItemClickListener((view, position)-> {
      openRedpacketDetail(view, position);
    });
    return fragmentView;
  }

  private void openRedpacketDetail(View cell, int index) {
    // Rejects the summary, header, records and divider, which all sit before historyStart, and
    // also the footer, which is the last position.
    if (index < historyStart || index >= historyAdapter.getItemCount() - 1) {
      return;
    }
    SendRpmResultJsonData.RecordDetail d = historyAdapter.getHistoryItem(index);
    if (d == null) {
      return;
    }

    RedPacketDetailFragment fragment = new RedPacketDetailFragment();
    Bundle bundle = new Bundle();
    // The detail screen receives the packet id, sender uid, message, amount with coin type, and an
    // opened/total string. hasHistory is passed as false.
    bundle.putString("data", d.getRpmid());
    bundle.putBoolean("hasHistory", false);
    bundle.putInt("from", d.getUid());
    bundle.putString("about", d.getMessage());
    bundle.putString("amount", d.getAmount() + " " + d.getCoin_type());
    // Built the same way as the list row's count text, but without the expired prefix.
    bundle.putString("count", d.getOpened() + "/" + d.getCount() + LocaleController.getString("", R.string.CountUnit));
    fragment.setArguments(bundle);
    presentFragment(fragment);
  }

  private void onHistoryTypeSelected(DialogInterface dialogInterface, int i) {
    // Ignores index 2, which is cancel, and re-selection of the current type, so no redraw or
    // request happens for them.
    if (i < 2 && i != historyType) {
      historyType = i;
      refreshListIfEmpty();
    }
  }

  /**
   * Both wheels sit in the same 150dp area below a 40dp toolbar that holds the Done button. Only
   * one wheel is visible at a time, and onPickerDone uses that visibility to decide what was
   * picked.
   */
  private void buildPickerDialog(Context context) {
    pickerDialog = new BottomSheet.AlertDialogBuilder(context, false).create();
    FrameLayout container = new FrameLayout(context);
    pickerDialog.setCustomView(container);
    pickerDialog.setApplyTopPadding(false);
    pickerDialog.setApplyBottomPadding(false);
    FrameLayout toolbar = new FrameLayout(context);
    toolbar.setBackgroundColor(Theme.getColor("key_global_item_bg"));
    container.addView(toolbar, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, 40, Gravity.TOP));

    TextView doneButton = new TextView(context);
    doneButton.setText(LocaleController.getString("Done", R.string.Done));
    doneButton.setTextColor(Theme.getColor("key_global_light_color"));
    doneButton.setGravity(Gravity.CENTER);
    doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    doneButton.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
    toolbar.addView(doneButton, LayoutHelper.createFrame(FrameLayout.LayoutParams.WRAP_CONTENT, 39, Gravity.RIGHT));
    View shadow = new View(context);
    shadow.setBackgroundColor(Theme.getColor("key_global_divider"));
    toolbar.addView(shadow, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, 1, Gravity.TOP, 0, 39, 0, 0));

    currencyWheel = new WheelView(context);
    container.addView(currencyWheel, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, 150, Gravity.TOP, 0, 40, 0, 0));
    currencyWheel.setVisibility(View.GONE);
    currencyWheel.setVisibleItems(3);
    currencyWheel.setViewAdapter(new AbstractWheelAdapter() {
      @Override
      public int getItemsCount() {
        return currencyCodes.length;
      }

      @Override
      public View getItem(int index, View convertView, ViewGroup parent) {
        // A new TextView is built on each call. convertView is not reused.
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(Theme.getColor("key_global_general_text_color"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7));

        // Each item shows the currency code followed by its localized label, taken from the same
        // index of the parallel arrays.
        ViewUtils.setCountryPrefix(new StringBuilder().append(currencyCodes[index]), currencyLabels[index], tv);

        return tv;
      }
    });

    yearWheel = new WheelView(context);
    container.addView(yearWheel, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, 150, Gravity.TOP, 0, 40, 0, 0));
    yearWheel.setVisibility(View.GONE);
    yearWheel.setVisibleItems(3);
    yearWheel.setViewAdapter(new AbstractWheelAdapter() {
      @Override
      public int getItemsCount() {
        // Recomputed on each call, so the wheel always spans 2019 through the current year, with
        // item i being year 2019 + i.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        return currentYear - 2019 + 1;
      }

      @Override
      public View getItem(int index, View convertView, ViewGroup parent) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tv.setTextColor(Theme.getColor("key_global_general_text_color"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7));
        tv.setText("" + (2019 + index));
        return tv;
      }
    });
    doneButton.setOnClickListener(view -> onPickerDone(view));
  }

  /**
   * The dialog is dismissed first. Which wheel is visible then tells whether the currency or the
   * year was being picked.
   */
  private void onPickerDone(View view) {
    pickerDialog.dismiss();
    if (currencyWheel.getVisibility() == View.VISIBLE) {
      int i = currencyWheel.getCurrentItem();
      // A currency change needs no request, because each cached total carries both the coin amount
      // and the USD value. A redraw is enough.
      currencyIndex = i;
      if (historyAdapter != null) {
        historyAdapter.notifyDataSetChanged();
      }
    }

    else if (yearWheel.getVisibility() == View.VISIBLE) {
      // Item index converts back to a year by adding 2019, the inverse of showPicker's year -
      // 2019.
      int newYear = yearWheel.getCurrentItem() + 2019;
      if (newYear != year) {
        year = newYear;
        // The other type's cache belongs to the previous year, so it is dropped and reloaded on
        // the next switch.
        if (historyType == 0) {
          getMessagesController().redPacketSentHistory = null;
        } else {
          getMessagesController().redPacketReceivedHistory = null;
        }
        // Reloads the visible type from offset 0 for the new year, showing the loading view while
        // the request runs.
        loadHistory(0);
      }
    }
  }

  /**
   * Type 0 opens the currency wheel and 1 the year wheel. Any other value leaves the wheels as
   * they are but still shows the dialog.
   */
  private void showPicker(int type) {
    if (type == 0) {
      currencyWheel.setVisibility(View.VISIBLE);
      currencyWheel.setCurrentItem(currencyIndex);

      yearWheel.setVisibility(View.GONE);
    } else if (type == 1) {
      currencyWheel.setVisibility(View.GONE);
      yearWheel.setVisibility(View.VISIBLE);
      // Years before 2019 would give a negative index, so it is clamped to the first item.
      int yearIndex = year - 2019;
      if (yearIndex < 0) {
        yearIndex = 0;
      }
      yearWheel.setCurrentItem(yearIndex);
    }
    showDialog(pickerDialog);
  }

  /**
   * One loading flag per history type prevents overlapping requests for that type. Only first-page
   * requests (offset 0) show the full-screen loading view. Results come back through
   * redPacketHistoryLoaded, not as a return value.
   */
  private void loadHistory(int offset) {
    if (getMessagesController().redPacketHistoryLoading[historyType]) {
      return;
    }
    if (loadingView != null && offset == 0) {
      loadingView.setVisibility(View.VISIBLE);
    }
    getMessagesController().loadRedPacketHistory(year, historyType, offset);
  }

  @Override
  public void didReceivedNotification(int id, int account, Object... args) {
    // Every page load, first or later, ends here. The adapter is redrawn from the controller
    // cache, so new pages appear without extra bookkeeping in this fragment.
    if(id == NotificationCenter.redPacketHistoryLoaded) {
      if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
        loadingView.setVisibility(View.GONE);
      }
      if (historyAdapter != null) {
        historyAdapter.notifyDataSetChanged();
      }
    }
  }
}
