package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.BindingCell;
import org.normebex.ui.Cells.GroupMembersCell;
import org.normebex.ui.Cells.GroupTagsCell;
import org.normebex.ui.Cells.LinkInfoCell;
import org.normebex.ui.Cells.UserStatsView;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.chat.profile.ExpandableTextCell;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.common.RecyclerListView;

/**
 * Group profile screen built as one RecyclerView list. Each row kind sits at the position held in
 * its int field, and -1 means the row is absent; adapter positions are never negative, so an
 * absent row never matches.
 */
public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
    RecyclerListView listView;
    androidx.recyclerview.widget.g0_2 layoutManager;
    private AvatarDrawable dataAdapter;

    private DividerView dividerView;
    private int dialogCount;
    private int headerRow;
    private int aboutRow;
    private int inviteRow;
    private int infoPosition;
    private int codesPosition;
    private int boundRow;
    private int dividerRow;
    private int reportRow;
    private int expandedRow;
    private int avatarRow;
    private int addressRow;
    private int contentHeight;
    GroupProfileAdapter adapter;
    private boolean scrolling;

    private ActionsPanel headerView;
    private eightbitlab.com.blurview.h_2 blurView;
    private GroupTabsView actionLayout;
    private float minAvatarScale;
    private float maxAvatarScale;
    private boolean hasLoaded;
    private boolean hasHeaderLoaded;
    private FrameLayout adContainer;
    private TextView statusView;

    int chatType;
    private long dialogId;
    private int chatId;
    private TLRPC.Chat chat;
    private boolean flags[] = new boolean[1];
    private AuthTypes.ChannelStats chatFullInfo;
    private TLRPC.ChatFull chatFull3;
    private TLRPC.ChatInviteLink chatFull2;
    private TextPaint textPaint = new TextPaint();
    private float cachedHeight;
    private AuthTypes.GameTagField bannedRights = null;
    boolean animateLayout;

    class GroupProfileAdapter extends RecyclerListView.SelectionAdapter {
        private Context context;

        GroupProfileAdapter(Context context) {
            this.context = context;
        }

        private float emptyHeight;

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            // Only the link row and the settings row respond to taps, and only once a chat id is
            // set.
            return chatId != 0 && (position == dialogCount || position == reportRow);
        }

        @Override
        public int getItemCount() {
            // The row count comes from chatType, so every row position field must stay below it.
            return chatType;
        }

        @Override
        public int getItemViewType(int position) {
            // The first match wins, so if two row fields share a position, the earlier branch
            // decides the type. Any position matching no field becomes a type 0 spacer.
            if (position == dialogCount || position == infoPosition) {
                return 1;
            } else if (position == aboutRow) {
                return 2;
            } else if (position == avatarRow) {
                return 3;
            } else if (position == boundRow || position == codesPosition) {
                return 4;
            } else if (position == addressRow) {
                return 5;
            } else if (position == inviteRow) {
                return 6;
            } else if (position == dividerRow) {
                return 7;
            } else if (position == expandedRow) {
                return 8;
            } else if (position == headerRow) {
                return 10;
            } else if (position == reportRow) {
                return 11;
            }
            return 0;
        }

        /**
         * After each full rebind, the ad container and header scroll are brought up to date.
         * adContainer must already exist before the first call, since it is used without a null
         * check.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            if (ChatUtils.shouldShowAds(chat)) {
                adContainer.setVisibility(View.VISIBLE);
            } else {
                adContainer.setVisibility(View.GONE);
            }

            updateHeaderScroll();
        }

        private void onRefreshRequested() {
            refreshLayout();
        }

        /**
         * Posts the refresh to the list's message queue so it runs after the toggle callback
         * returns, not inside it.
         */
        private void postRefresh() {
            GroupProfileAdapter adapter = this;
            listView.post(() -> {
                adapter.onRefreshRequested();
            });
        }

        /**
         * Rounds corners so that the link and about rows read as one card. The link row alone is
         * fully rounded; followed by the about row, only its top corners are. The about row
         * mirrors this with its bottom corners. The radii array holds x,y pairs for top-left,
         * top-right, bottom-right, bottom-left.
         */
        public Drawable createItemBackground(int position) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Theme.getColor("windowBackgroundWhite"));
            if (position == dialogCount) {
                if (aboutRow == -1) {
                    background.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    background.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
                }
            } else if (position == aboutRow) {
                if (dialogCount == -1) {
                    background.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    background.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
                }
            } else if (position == reportRow) {
                background.setCornerRadius(AndroidUtilities.dp(16));
            }
            return background;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 1:
                    LinkInfoCell textCell = (LinkInfoCell) holder.itemView;
                    // The divider under the link only shows when the about row follows it.
                    textCell.setNeedDivider(aboutRow != -1);
                    textCell.setBackground(createItemBackground(position));
                    // Only the link row gets content here; another position with type 1 keeps
                    // whatever the recycled cell last showed.
                    if (position == dialogCount) {
                        textCell.setValueColor(Theme.getColor("mainColor"));
                        // The link icon appears only when the user may invite members.
                        if (canInviteMembers()) {
                            textCell.setTextValueAndIcon(
                                    LocaleController.getString("GroupLink", app.messenger.client.res.R.string.GroupLink),
                                    getInviteLink(), Theme.linkIcon);
                        } else {
                            textCell.setTextAndValue(
                                    LocaleController.getString("GroupLink", app.messenger.client.res.R.string.GroupLink),
                                    getInviteLink());
                        }
                    }
                    break;
                case 2:
                    ExpandableTextCell expandableCell = (ExpandableTextCell) holder.itemView;
                    expandableCell.setBackground(createItemBackground(position));
                    GroupProfileAdapter adapter = this;
                    // Set on every bind because recycled cells keep the listener from their last
                    // position.
                    expandableCell.setOnToggleListener(() -> {
                        adapter.postRefresh();
                    });
                    String text = "";
                    // Full chat info takes priority over the invite preview for the description.
                    if (chatFull3 != null) {
                        text = chatFull3.about;
                    } else if (chatFull2 != null) {
                        text = chatFull2.about;
                    }
                    // Collapses any run of three or more newlines to one blank line. A single
                    // replace can leave a new run, so it loops: "a\n\n\n\nb" becomes "a\n\n\nb",
                    // then "a\n\nb".
                    while (text.contains("\n\n\n")) {
                        text = text.replace("\n\n\n", "\n\n");
                    }
                    expandableCell.setText(text);
                    expandableCell.setTitle(LocaleController.getString("DescriptionPlaceholder", app.messenger.client.res.R.string.DescriptionPlaceholder));
                    break;
                case 3:
                    GroupTagsCell userView = (GroupTagsCell) holder.itemView;
                    String keywords = "";
                    if (chatFull3 != null) {
                        keywords = ChatUtils.getTags(chatFull3);
                    } else if (chatFull2 != null && chatFull2.tagCodes.size() > 0) {
                        keywords = ChatUtils.getTagsFromCodes(chatFull2.tagCodes);
                    }
                    userView.setTags(
                            keywords,
                            ChatUtils.canEditChat(chat) && !ChatUtils.isEditLocked(chatFull3));
                    userView.setTagsTextSize(AndroidUtilities.scaledDp(22));
                    break;
                case 4:
                    BindingCell bindingView = (BindingCell) holder.itemView;
                    if (position == boundRow) {
                        bindingView.bindChatInfo(
                                ChatUtils.getBindingInfo(chatFull3),
                                true,
                                false, ChatUtils.canBind(chat),
                                getAccountSettings().getBindingMode());
                        break;
                    } else if (position == codesPosition) {
                        bindingView.bindCodeInfo(
                                boundRow != -1,
                                bannedRights == null,
                                bannedRights != null ? bannedRights.name : LocaleController.getString("Unbound", app.messenger.client.res.R.string.Unbound));
                        break;
                    }
                    break;
                case 5:
                    GroupMembersCell chatWithView = (GroupMembersCell) holder.itemView;
                    // chat must be non-null when this row is bound.
                    chatWithView.setHasUsername(!TextUtils.isEmpty(chat.username));
                    chatWithView.setChatId(chatId);
                    if (chatFull3 != null) {
                        chatWithView.setMembersSummary(ChatUtils.getMembersSummary(chatFull3));
                    }
                    // Member summary and participants are filled independently, so either source
                    // may update the cell alone.
                    if (chatFull2 != null) {
                        chatWithView.setParticipants(chatFull2.participants);
                    }
                    chatWithView.setShareListener(new GroupMembersCell.ShareListener() {
                        @Override
                        public void onShare() {
                            shareChat();
                        }
                    });
                    break;
                case 6:
                    UserStatsView inviteView = (UserStatsView) holder.itemView;
                    if (chatFullInfo != null) {
                        inviteView.setMessageCount(chatFullInfo.message_count);
                        inviteView.setGenderRatio(chatFullInfo.male_female_ratio);
                        inviteView.setAverageAge(chatFullInfo.average_age);
                    }
                    break;
                case 7:
                    // Filler row: takes up the screen height left below the content
                    float actionBarHeight = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels - ActionBar.getCurrentActionBarHeight() - (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) - (AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0);
                    // Usable height is the screen height minus the action bar, the status bar when
                    // the bar overlaps it, and the navigation bar when present. With usable 2000,
                    // header 300 and content 1200, the gap is 500. That is more than dp(100), so
                    // the filler fills it exactly. A smaller gap gets dp(150), and content taller
                    // than the screen gets dp(80).
                    if (contentHeight < actionBarHeight) {
                        if (actionBarHeight - getHeaderHeight2() - contentHeight > AndroidUtilities.dp(100)) {
                            emptyHeight = (actionBarHeight - getHeaderHeight2() - contentHeight);
                        } else {
                            emptyHeight = AndroidUtilities.dp(150);
                        }
                    } else {
                        emptyHeight = AndroidUtilities.dp(80);
                    }
                    // The height is set on the existing params so the row resizes on each bind;
                    // the MATCH_PARENT given at creation is only a start value.
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    params.height = (int) emptyHeight;
                    holder.itemView.setLayoutParams(params);
                    break;
                case 10:
                    // headerView always points at the most recently bound header cell.
                    headerView = (ActionsPanel) holder.itemView;
                    headerView.refresh();
                    break;
                case 11:
                    ActionRowView reportView = (ActionRowView) holder.itemView;
                    reportView.setBackground(createItemBackground(position));
                    reportView.setTextAndIcon(
                            LocaleController.getString("groupSetting", app.messenger.client.res.R.string.groupSetting),
                            app.messenger.client.res.R.drawable.icon_info_groupsetting
                    );
                    break;
                default:
                    break;
            }
            // The tabs are synced after every bind, whatever the row type.
            if (actionLayout != null) {
                actionLayout.syncMembersTab();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            RecyclerView.LayoutParams params;
            switch (viewType) {
                case 0:
                    view = new View(context);
                    view.setBackgroundColor(Theme.getColor("key_profile_bg"));
                    // Type 0 is the default spacer: a 12dp strip in the profile background color.
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(12)));
                    break;
                case 1: {
                    view = new LinkInfoCell(context);
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Remember where the touch started
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // The raw screen coordinates of the press go into minAvatarScale
                                // and maxAvatarScale. Returning false leaves the event unconsumed,
                                // so the cell's normal touch and click handling still run.
                                minAvatarScale = event.getRawX();
                                maxAvatarScale = event.getRawY();
                            }
                            return false;
                        }
                    });
                    params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(61));
                    params.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                    view.setLayoutParams(params);
                    break;
                }
                case 2: {
                    view = new ExpandableTextCell(context);
                    ExpandableTextCell expandableView = (ExpandableTextCell) view;
                    expandableView.setCanExpand(true);
                    ExpandableTextCell expandableCell = (ExpandableTextCell) view;
                    expandableCell.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledDp(30));
                    // -2 is WRAP_CONTENT.
                    view.setLayoutParams(createItemLayoutParams(-2));
                    break;
                }
                case 3: {
                    view = new GroupTagsCell(context);
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    GroupTagsCell groupLabelView = (GroupTagsCell) view;
                    groupLabelView.setGroupLabelTextSize(AndroidUtilities.scaledDp(30));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                }
                case 4: {
                    view = new BindingCell(context);
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    BindingCell bindingView = (BindingCell) view;
                    bindingView.setLabelTextSize(AndroidUtilities.scaledDp(30));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                }
                case 5:
                    view = new GroupMembersCell(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10),
                            Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createItemLayoutParams(-2));
                    break;
                case 6:
                    view = new UserStatsView(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10),
                            Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createItemLayoutParams(-2));

                    break;
                case 7:
                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    break;
                case 8: {
                    // One tabs view is shared by every holder of type 8. A View can have only one
                    // parent, so it is detached from its old parent before being handed out again.
                    if (actionLayout == null) {
                        actionLayout = new GroupTabsView(context);
                        actionLayout.initPages(context);
                    }
                    if (actionLayout.getParent() != null) {
                        ViewGroup parentFrameLayout = ((ViewGroup) actionLayout.getParent());
                        parentFrameLayout.removeView(actionLayout);
                    }
                    view = actionLayout;
                    break;
                }
                case 10:
                    view = new ActionsPanel(context);
                    view.setLayoutParams(
                            createItemLayoutParams(AndroidUtilities.dp(58))
                    );
                    break;
                case 11: {
                    view = new ActionRowView(context);
                    view.setLayoutParams(
                            createItemLayoutParams(AndroidUtilities.dp(44))
                    );
                    break;
                }
                default:
                    view = new View(context);
                    break;
            }
            // ViewHolder is abstract, so an empty anonymous subclass is created.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        /**
         * Full-width card params with 16dp side margins and a 6dp gap below.
         */
        private RecyclerView.LayoutParams createItemLayoutParams(int height) {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
            params.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), AndroidUtilities.dp(6));
            return params;
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // hasHeaderLoaded is true only while the shared tabs view is attached to the window.
            if (holder.itemView == actionLayout) {
                hasHeaderLoaded = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == actionLayout) {
                hasHeaderLoaded = false;
            }
        }
    }
}
