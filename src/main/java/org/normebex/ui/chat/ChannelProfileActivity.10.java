package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import org.normebex.app.R;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ChannelDetailsCell;
import org.normebex.ui.Cells.GroupLabelView;
import org.normebex.ui.Cells.MembersView;
import org.normebex.ui.Cells.ProfileUserView;
import org.normebex.ui.Cells.UserStatsView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.chat.profile.ExpandableTextView;
import org.normebex.ui.chat.profile.ProfileInfoRow;
import org.normebex.ui.moment.messenger.MomentsUtils;
import org.normebex.ui.ChatFragment;

/**
 * Channel profile screen shown as a single list. Each row kind has its own position field, and a
 * field holding -1 means that row is not shown. Position fields are only ever compared with
 * adapter positions, which are never negative.
 */
public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    private int chatId;
    private DividerView dividerView;
    private FrameLayout emptyView;
    int inviteType;
    androidx.recyclerview.widget.g0_2 layoutManager;
    ChannelSelectionAdapter adapter;
    private TLRPC.Chat chat2;
    private int bannedRow;
    private int adminsRow;
    private int linkRowPosition;
    private int actionRowPosition;
    private int footerRowPosition;
    private int blacklistPosition;
    private int adminsPosition;
    private int actionsPosition;
    private int aboutPosition;
    private int headerPosition;
    private int inviteLinkPosition;
    private int codesPosition;
    private int geoPointPosition;
    private int availableReactionsPosition;
    private int memberRowCount;
    private int participantsRow;
    private int recentActionsRow;
    private int blockedRow;
    final int animDistance = AndroidUtilities.dp(250);

    private long linkedChatId;
    private BottomTabsLayout bottomView;
    private ActionsBar headerView;
    private boolean isPhotoAnimating;
    private boolean footerAttached;
    private eightbitlab.com.blurview.h_2 blurController;
    private TextView subtitleView2;
    private float touchX;
    private float touchY;
    private boolean[] loadingFlag = new boolean[1];
    private boolean fullyLoaded;
    private TLRPC.ChatPreview chatFull;
    private AuthTypes.GameTagField boundChat = null;
    private float dragOffset;
    private float scrollY;
    private TLRPC.ChatFull chatFull3;
    private AuthTypes.ChannelStats chatFull2;
    private TLRPC.ChatReactions availableReactions;
    boolean pendingUpdate;

    /**
     * Maps positions to view types and binds each type. Several positions can share one type, and
     * binding then tells them apart by position again.
     */
    class ChannelSelectionAdapter extends RecyclerListView.SelectionAdapter {

        private float cachedOffset;
        private Context context;

        @Override
        public int getItemViewType(int position) {
            // The checks run in order and the first match wins. If two position fields ever held
            // the same index, the earlier branch would decide the row type.
            if (position == inviteLinkPosition || position == adminsRow) {
                //item invite link
                return 1;
            } else if (position == aboutPosition) {
                //item about body
                return 2;
            } else if (position == participantsRow) {
                //item tags label
                return 3;
            } else if (position == geoPointPosition || position == codesPosition) {
                //item link and bound chat
                return 4;
            } else if (position == bannedRow) {
                //item members
                return 5;
            } else if (position == recentActionsRow) {
                //item stats
                return 6;
            } else if (position == blockedRow) {
                //bottom spacer
                return 7;
            } else if (position == actionsPosition) {
                //item footer tab
                return 8;

            } else if (position == headerPosition) {
                //item header layout
                return 10;
            } else if (position == adminsPosition || position == linkRowPosition || position == actionRowPosition || position == footerRowPosition || position == blacklistPosition || position == availableReactionsPosition) {
                //item info actions
                return 11;
            } else {
                //separator
                return 0;
            }
        }

        /**
         * Builds a card background so that neighbouring rows read as one rounded card. The radii
         * array holds x/y pairs for top-left, top-right, bottom-right and bottom-left. The first
         * four values round the top corners and the last four round the bottom ones. Positions not
         * listed get square corners.
         */
        public Drawable createItemBackground(int position) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Theme.getColor("windowBackgroundWhite"));
            if (position == inviteLinkPosition) {
                // Invite link and about form one card. Either row gets all four corners rounded
                // when the other row is absent.
                if (aboutPosition == -1) {
                    drawable.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    drawable.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
                }
            } else if (position == aboutPosition) {
                if (inviteLinkPosition == -1) {
                    drawable.setCornerRadius(AndroidUtilities.dp(16));
                } else {
                    drawable.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
                }
            } else if (position == adminsPosition) {
                // Admins opens the settings card and footerRowPosition closes it. Rows between
                // them keep square corners.
                drawable.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
            } else if (position == footerRowPosition) {
                drawable.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
            }
            return drawable;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 1:
                    view = new ProfileUserView(context);
                    // Records where the finger went down in screen coordinates. Returning false
                    // lets normal click handling go on.
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                touchX = event.getRawX();
                                touchY = event.getRawY();
                            }
                            return false;
                        }
                    });
                    RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(61));
                    layoutParams.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                    view.setLayoutParams(layoutParams);
                    break;
                case 2:
                    ExpandableTextView aboutView = new ExpandableTextView(context);
                    view = aboutView;
                    aboutView.setExpandable(true);
                    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
                    aboutView.getTextView().setTextSize(1, AndroidUtilities.getScaledFontSize(30));
                    view.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                case 0:
                    view = new View(context);
                    view.setBackgroundColor(Theme.getColor("key_profile_bg"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(12)));
                    break;
                case 3:
                    GroupLabelView labelView = new GroupLabelView(context);
                    view = labelView;
                    labelView.setTitleTextSize(AndroidUtilities.getScaledFontSize(30));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                case 4:
                    ChannelDetailsCell detailsCell = new ChannelDetailsCell(context);
                    view = detailsCell;
                    detailsCell.setTitleTextSize(AndroidUtilities.getScaledFontSize(30));
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    break;
                case 5:
                    view = new MembersView(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createLayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 6:
                    view = new UserStatsView(context);
                    view.setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10), Theme.getColor("key_profile_container_bg")));
                    view.setLayoutParams(createLayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                case 7:

                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
                    break;

                case 8:
                    // There is only one footer view, created once and reused for every footer
                    // holder. A View can have only one parent, and adding one that still has a
                    // parent throws. So it is first detached from wherever it was.
                    if (bottomView == null) {
                        bottomView = new BottomTabsLayout(context);
                        bottomView.setup(context);
                    }
                    if (bottomView.getParent() != null) {
                        ((ViewGroup) bottomView.getParent()).removeView(bottomView);
                    }
                    view = bottomView;
                    break;
                case 10:
                    view = new ActionsBar(context);
                    view.setLayoutParams(createLayoutParams(AndroidUtilities.dp(58)));
                    break;

                case 11:
                    view = new ProfileInfoRow(context);
                    view.setLayoutParams(createLayoutParams(AndroidUtilities.dp(44)));
                    break;
                default:
                    view = new View(context);
            }

            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the view.
            return new RecyclerView.ViewHolder(view) {
            };

        }

        @Override
        public int getItemCount() {
            // The row count is whatever inviteType holds. It must match the highest used position
            // plus one, or rows past the count are never shown.
            return inviteType;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (ChatUtils.isUnavailable(chat2)) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // footerAttached tracks whether the shared footer view is currently on screen.
            if (holder.itemView == bottomView) {
                footerAttached = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder.itemView == bottomView) {
                footerAttached = false;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 8:
                    break;
                case 1: {
                    ProfileUserView infoUserCell = (ProfileUserView) holder.itemView;
                    // The divider under the invite link only makes sense when the about row
                    // follows it in the same card.
                    infoUserCell.setNeedDivider(aboutPosition != -1);
                    infoUserCell.setBackground(createItemBackground(position));
                    if (position == inviteLinkPosition) {
                        infoUserCell.setValueColor(Theme.getColor("mainColor"));
                        if (isLargeSupergroupAdmin()) {
                            infoUserCell.setTextAndValueAndIcon(LocaleController.getString("ShareLink", R.string.ShareLink), getInviteLink(), Theme.linkIconDrawable);
                        } else {
                            infoUserCell.setTextAndValue(LocaleController.getString("ShareLink", R.string.ShareLink), getInviteLink());
                        }
                    }
                    break;
                }
                case 2: {
                    ExpandableTextView infoAboutCell3 = (ExpandableTextView) holder.itemView;
                    infoAboutCell3.setBackground(createItemBackground(position));
                    infoAboutCell3.setOnToggleListener(this::onAboutCellAction);
                    String about_ = "";


                    // The full chat info in chatFull3 takes priority over the preview in chatFull.
                    // When neither is present, the text stays empty.
                    if (chatFull3 != null) {
                        about_ = chatFull3.about;
                    } else if (chatFull != null) {
                        about_ = chatFull.about;
                    }

                    // collapse runs of blank lines to a single empty line
                    while (about_.contains("\n\n\n")) {
                        about_ = about_.replace("\n\n\n", "\n\n");
                    }


                    SpannableString spannable = SpannableString.valueOf(about_);
                    infoAboutCell3.setText(MomentsUtils.formatText(spannable.toString(), ChannelProfileActivity.this));
                    infoAboutCell3.setPlaceholder(LocaleController.getString("DescriptionPlaceholder", R.string.DescriptionPlaceholder));
                    break;

                }
                case 3: {
                    GroupLabelView headerCell = (GroupLabelView) holder.itemView;
                    String adminTitle = "";
                    if (chatFull3 != null) {
                        adminTitle = ChatUtils.getTagsText(chatFull3);
                    } else if (chatFull != null) {
                        if (chatFull.tagCodes.size() > 0) {
                            adminTitle = ChatUtils.formatTagCodes(chatFull.tagCodes);
                        }
                    }

                    // The label is editable only when the user can edit the chat and the tags are
                    // not locked.
                    boolean isMember = ChatUtils.canEdit(chat2);
                    isMember = isMember && !ChatUtils.isTagsLocked(chatFull3);
                    headerCell.setLabel(adminTitle, isMember);
                    headerCell.setLabelTextSize(AndroidUtilities.getScaledFontSize(22));
                    break;
                }
                case 4: {
                    ChannelDetailsCell chatLinkCell = (ChannelDetailsCell) holder.itemView;
                    if (position == geoPointPosition) {
                        chatLinkCell.setLinkInfo(ChatUtils.getLink(chatFull3), true, false, ChatUtils.isPublic(chat2), getMessagesController().getLinkSettings());
                    } else if (position == codesPosition) {
                        // The first argument tells the cell whether a link row sits above it. With
                        // no bound chat, the "Unbound" text is shown.
                        chatLinkCell.setBoundInfo(geoPointPosition != -1, boundChat == null, boundChat != null ? boundChat.name : LocaleController.getString("Unbound", R.string.Unbound));
                    }
                    break;
                }
                case 5: {
                    MembersView userCell = (MembersView) holder.itemView;
                    // A channel counts as public when it has a non-empty username.
                    userCell.setPublicChannel(TextUtils.isEmpty(chat2.username) == false);
                    userCell.setChatId(chatId);
                    if (chatFull3 != null) {
                        userCell.setParticipantsPreview(ChatUtils.getParticipantsPreview(chatFull3));
                    }
                    if (chatFull != null) {
                        userCell.setParticipants(chatFull.participants);
                    }
                    userCell.setOnShareClickListener(new MembersView.OnShareClickListener() {
                        @Override
                        public void onShareClick() {
                            shareChat();
                        }
                    });
                    break;
                }
                case 6:
                    UserStatsView userStatsView = (UserStatsView) holder.itemView;
                    if (chatFull2 != null) {
                        userStatsView.setMessageCount(chatFull2.message_count);
                        userStatsView.setGenderRatio(chatFull2.male_female_ratio);
                        userStatsView.setAverageAge(chatFull2.average_age);
                    }
                    break;
                // spacer that fills the remaining screen height
                case 7:

                    // Visible height is the screen height minus the action bar, minus the status
                    // bar when the action bar covers it, and minus the navigation bar if one
                    // exists.
                    float minHeight = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels - ActionBar.getCurrentActionBarHeight() - (actionBar.occupiesStatusBar() ? AndroidUtilities.statusBarHeight : 0) - (AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0);
                    // Reset on every bind so that a value from an earlier bind never carries over.
                    cachedOffset = 0;
                    // Worked example at density 1 (dp(x) == x), with minHeight 800 and
                    // animDistance 250. memberRowCount 300 gives bottomDist 250, which is over
                    // 100, so the offset is 250. memberRowCount 500 gives 50, which falls back to
                    // 150. memberRowCount of 800 or more leaves the offset at 0.
                    if (memberRowCount < minHeight) {
                        float bottomDist = minHeight - animDistance - memberRowCount;
                        if (bottomDist > AndroidUtilities.dp(100)) {
                            cachedOffset = bottomDist;
                        } else {
                            cachedOffset = AndroidUtilities.dp(150);
                        }
                    }
                    break;
                case 10:
                    // The field is pointed at the header that was bound most recently.
                    headerView = (ActionsBar) holder.itemView;
                    headerView.update();
                    break;

                case 11: {
                    ProfileInfoRow profileInfoRow = (ProfileInfoRow) holder.itemView;
                    profileInfoRow.setBackground(createItemBackground(position));
                    if (position == adminsPosition) {
                        profileInfoRow.setInfo(R.drawable.icon_info_group_admin, LocaleController.getString("ChannelAdministrators", R.string.ChannelAdministrators), chatFull3 != null ? String.format("%d", chatFull3.admins_count) : null);
                    } else if (position == linkRowPosition) {
                        profileInfoRow.setInfo(R.drawable.icon_info_group_subscriber, LocaleController.getString("ChannelSubscribers", R.string.ChannelSubscribers), chatFull3 != null ? String.valueOf(chatFull3.participants_count): "");
                    } else if (position == blacklistPosition) {
                        // The blacklist figure is kicked plus banned members.
                        profileInfoRow.setInfo(R.drawable.icon_info_group_blacklist, LocaleController.getString("ChannelBlacklist", R.string.ChannelBlacklist), chatFull3 != null ? String.format("%d", (chatFull3.kicked_count + chatFull3.banned_count)): "");
                    } else if (position == availableReactionsPosition) {
                        String value;
                        // Null and "none" both read as off. Any type other than none or some falls
                        // through to "all".
                        if (availableReactions == null || availableReactions instanceof TLRPC.ChatReactionsNone) {
                            value = LocaleController.getString("ReactionsOff", R.string.ReactionsOff);
                        } else if (availableReactions instanceof TLRPC.ChatReactionsSome) {
                            TLRPC.ChatReactionsSome allAvailableReactions = (TLRPC.ChatReactionsSome) availableReactions;
                            int count = 0;
                            // Counts only reactions a user could actually pick. An emoji counts
                            // only if it is in the reactions map and not inactive. Custom emoji
                            // always count, and any other reaction type is skipped.
                            for (int a = 0; a < allAvailableReactions.reactions.size(); a++) {
                                TLRPC.Reaction objectAvailableReaction = allAvailableReactions.reactions.get(a);
                                if (objectAvailableReaction instanceof TLRPC.ReactionEmoji) {
                                    TLRPC.ReactionEmoji reaction = (TLRPC.ReactionEmoji) objectAvailableReaction;
                                    TLRPC.AvailableReaction documentAvailableReaction = (TLRPC.AvailableReaction) getMediaDataController().getReactionsMap().get(reaction.emoticon);
                                    if (documentAvailableReaction == null || documentAvailableReaction.inactive) {
                                        continue;
                                    }
                                } else if (!(objectAvailableReaction instanceof TLRPC.ReactionCustomEmoji)) {
                                    continue;
                                }
                                count++;
                            }
                            // A "some" list with nothing usable in it is shown the same as
                            // reactions being off.
                            if (count == 0) {
                                value = LocaleController.getString("ReactionsOff", R.string.ReactionsOff);
                            } else {
                                value = String.valueOf(count);
                            }
                        } else {
                            value = LocaleController.getString("ReactionsAll", R.string.ReactionsAll);
                        }
                        profileInfoRow.setInfo(R.drawable.icon_info_group_expression, LocaleController.getString("Reactions", R.string.Reactions), value);
                    } else if (position == actionRowPosition) {
                        // The row stays unbound until full chat info exists. A linked chat that is
                        // not loaded shows as none.
                        if (chatFull3 != null) {
                            String value;
                            TLRPC.Chat chat = getMessagesController().getChat(chatFull3.linked_chat_id);
                            value = chat == null ? LocaleController.getString("groupNone", R.string.groupNone): chat.title;
                            profileInfoRow.setInfo(R.drawable.icon_info_group_relatedgroups, LocaleController.getString("AssociatedGroup", R.string.AssociatedGroup), value);
                        }
                    }else if (position == footerRowPosition) {
                        profileInfoRow.setInfo(R.drawable.icon_info_channelsetting, LocaleController.getString("ManageChannel", R.string.ManageChannel), "");
                    }
                    break;
                }

            }
            // The footer is refreshed after every bind, whatever row was bound.
            if (bottomView != null) {
                bottomView.refresh();
            }
        }
    }
}
