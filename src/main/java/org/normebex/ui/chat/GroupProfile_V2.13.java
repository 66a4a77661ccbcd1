package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import io.tatotalk.app.databinding.ItemGroupMemberBinding;

import java.util.ArrayList;

import agent.StringConcat;
import agent.TextFormatter;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.ActionTextCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Stories.StoriesUtils;
import org.normebex.ui.components.ActionBarHelper;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.ChatFragment;

public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    Context context;
    ActionBarHelper actionBarHelper;

    RecyclerListView listView;
    LinearLayoutManager layoutManager;

    private LinearLayout headerLayout;
    AvatarImageView avatarView;
    private TextView titleView;
    private GroupTabsView actionLayout;
    private ProfileOverlayView overlayView;


    private boolean hasHeaderLoaded;
    private boolean hasLoaded;
    float animStart;
    private boolean scrolling;
    private float animationProgress;
    private float avatarX;
    /**
     * An expandedRow of -1 turns off the nested-scroll handoff in NestedScrollLayout.
     */
    private int expandedRow;
    private boolean[] altTitleFlag = new boolean[1];
    private TextPaint textPaint = new TextPaint();
    private int chatId;
    private boolean blurEnabled;

    private boolean showMembers = true;


    private TLRPC.User currentUser;
    private TLRPC.ChatFull chatFull3;
    private TLRPC.Chat chat;
    /**
     * When true, an invite row is placed at adapter position 0 and every other row moves one
     * position later.
     */
    private boolean isPendingScroll = false;
    private SparseArray<Integer> extraPositions = new SparseArray<>();
    private ArrayList<Integer> memberIndices;
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<TLRPC.User>();


    private class ProfilePagerAdapter extends PagerAdapter {

        public ProfilePagerAdapter() {
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return GroupProfile_V2.this.pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = (View) GroupProfile_V2.this.pageViews.get(position);
            // A page view can only have one parent at a time
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so keys are matched by
            // identity.
            return view == object;
        }
    }

    private class InviteFriendsView extends FrameLayout {

        public ImageView iconView;
        public TextView titleView;
        public View dividerView;

        public InviteFriendsView(Context context) {
            super(context);
            setBackgroundColor(Theme.getColor("key_profile_container_bg"));

            iconView = new ImageView(context);
            iconView.setImageResource(tato.messenger.app.res.R.drawable.icon_info_invitefriend);
            addView(iconView, LayoutHelper.createFrame(32, 32, Gravity.CENTER_VERTICAL, 20, 0, 0 , 0));

            titleView = new TextView(context);
            titleView.setTextSize(17);
            titleView.setTextColor(Theme.getColor("mainColor"));
            titleView.setText(LocaleController.getString("invite_friends", tato.messenger.app.res.R.string.invite_friends));
            addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL, 67, 0, 0, 0));

            dividerView = new View(GroupProfile_V2.this.context);
            dividerView.setBackgroundColor(Theme.getColor("key_profile_divider"));

            // The divider starts 67dp in, the same margin as the title, so it runs under the text
            // but not under the icon.
            addView(dividerView, LayoutHelper.createFrame(-1, 0.5f, Gravity.BOTTOM, 67, 0,0,0));
        }
    }

    private class ActionRowView extends LinearLayout {

        public ImageView iconView;
        public TextView titleView;
        public ImageView arrowView;
        public View separatorView;

        public ActionRowView(Context context) {
            super(context);
            setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);

            iconView = new ImageView(context);
            addView(iconView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL, 0,0,0,0));

            titleView = new TextView(context);
            titleView.setTextSize(14);
            titleView.setTextColor(Theme.getColor(Theme.key_row_title_text));
            addView(titleView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL, 16, 0, 0, 0));

            Space spacer = new Space(context);
            // The spacer takes weight 1 and so pushes the arrow to the end of the row.
            addView(spacer, LayoutHelper.createLinear(-1, -2, 1.0f, Gravity.CENTER, 16, 0, 0, 0));

            arrowView = new ImageView(context);
            arrowView.setScaleType(ImageView.ScaleType.CENTER);
            arrowView.setImageResource(tato.messenger.app.res.R.drawable.icon_arrow_right);
            addView(arrowView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0,0,0,0));
        }

        private void bind(CharSequence text, int icon) {
            iconView.setImageResource(icon);
            titleView.setText(text);
        }
    }

    // Adapter for the member list
    private class GroupMembersAdapter extends RecyclerView.Adapter {
        private ItemClickListener listener;

        public void setOnMemberClickListener(ItemClickListener listener) {
            this.listener = listener;
        }


        /**
         * Row count: one invite row when isPendingScroll is set, then the participants. More than
         * 10 participants always give 12 rows: 10 member rows, the spacer and one action row,
         * which matches getItemViewType. One row is taken off when currentUser is set, and each
         * extra user adds one. Example: 25 participants with isPendingScroll set, no currentUser
         * and no extras give 1 + 12 = 13 rows.
         */
        @Override
        public int getItemCount() {
            int regularCount = isPendingScroll ? 1 : 0;

            ArrayList<TLRPC.ChatParticipant2> chatParticipants = ChatUtils.getParticipants(chatFull3);
            if (chatParticipants != null && !chatParticipants.isEmpty() &&  showMembers) {
                if (chatParticipants.size() > 10) {
                    regularCount += 12;
                } else {
                    regularCount += chatParticipants.size();
                }
            }

            if(currentUser != null)
                regularCount = regularCount - 1;

            if (extraUsers.size() > 0) {
                regularCount += extraUsers.size();
            }

            FileLog.debug("getItemCount  qq  " + regularCount);
            return regularCount;
        }

        /**
         * Types are 3 for the invite row, 1 for a member, 0 for the spacer and 2 for an action
         * row. Without the invite row, positions 0 to 9 are members, 10 is the spacer and 11
         * onward are action rows. isPendingScroll moves each of these one position later.
         */
        @Override
        public int getItemViewType(int position) {
            if (isPendingScroll) {
                if (position == 0) {
                    return 3;
                } else if (position < 11) {
                    return 1;
                } else if(position > 11){
                    return 2;
                }
                return 0;
            } else {
                if (position < 10) {
                    return 1;
                } else if (position > 10) {
                    return 2;
                }
                return 0;
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            switch(viewHolder.getItemViewType()) {
                case 1: {
                    ArrayList<TLRPC.ChatParticipant2> participants = ChatUtils.getParticipants(chatFull3);
                    TLRPC.ChatParticipant2 participant = null;

                    // Member rows are counted from zero with or without the invite row. The index
                    // handed to bindMember and its click listeners is therefore the member index,
                    // not the adapter position.
                    if (isPendingScroll) position -= 1;

                    // memberIndices, when filled, maps a row to a participant index. An index past
                    // the participant list leaves participant null, and bindMember then looks the
                    // row up in extraUsers instead.
                    if (!memberIndices.isEmpty() &&  position < memberIndices.size()) {
                        if (memberIndices.get(position) < participants.size())
                            participant = participants.get(memberIndices.get(position));
                    } else if (position < participants.size()) {
                        participant = participants.get(position);
                    }

                    ((MemberViewHolder) viewHolder).bindMember(participant, position);
                    break;
                }
                case 2: {
                    ActionTextCell actionCell = (ActionTextCell) viewHolder.itemView;
                    actionCell.setTextColor(ContextCompat.getColor(context, tato.messenger.app.res.R.color.color007ee5));
                    final int rowPosition = position;
                    actionCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (listener != null) {
                                // The reported index leaves out the invite row, so the first
                                // action row reports 11 whether it sits at adapter position 11 or
                                // 12.
                                int idx = rowPosition;
                                if (isPendingScroll) idx -= 1;
                                listener.onItemClick4(view, idx);
                            }
                        }
                    });
                    break;
                }
                case 3: {
                    InviteFriendsView inviteView = (InviteFriendsView) viewHolder.itemView;
                    inviteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAddMembers();
                        }
                    });
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder outHolder;
            switch (viewType) {
                // Type 0 and any unknown type become a 10dp HeaderCell used as a spacer.
                default: {
                    HeaderCell headerCell = new HeaderCell(context);
                    headerCell.setHeight(AndroidUtilities.dp(10.0F));
                    outHolder = new RecyclerView.ViewHolder(headerCell) {};
                    break;
                }
                case 2: {
                    ActionTextCell actionCell = new ActionTextCell(context);
                    actionCell.setTextPadding(AndroidUtilities.dp2(30));
                    actionCell.setBackground( Theme.getSelectorDrawable(true) );
                    actionCell.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(49)));

                    outHolder = new RecyclerView.ViewHolder(actionCell) {
                    };
                    break;
                }
                case 3: {
                    // Custom view with full width for the first row
                    InviteFriendsView inviteView = new InviteFriendsView(context);

                    inviteView.setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(56)));

                    outHolder = new RecyclerView.ViewHolder(inviteView) {};
                    break;
                }
                case 1: {

                    outHolder = new MemberViewHolder(ItemGroupMemberBinding.inflate(
                            LayoutInflater.from(parent.getContext())
                            , parent, false));
                    break;
                }

            }
            return outHolder;
        }


        private class MemberViewHolder extends RecyclerView.ViewHolder {

            private ItemGroupMemberBinding binding;
            private BackupImageView avatarView;
            private AvatarDrawable userCellHelper = new AvatarDrawable();
            public StoriesUtils.AvatarStoryParams avatarSelector = new StoriesUtils.AvatarStoryParams(false, null) {};
            private boolean showAnonymous;

            private int userId;

            public MemberViewHolder(@NonNull ItemGroupMemberBinding binding) {
                super( binding.getRoot() );
                this.binding = binding;
                userCellHelper.setTextSize(AndroidUtilities.dp(13));
                // The avatar is built in code as an anonymous subclass so that onDraw and
                // onTouchEvent can be overridden. Its constraints are set through the fields i, t,
                // l and u: three to the parent and one to nameText.
                avatarView = new BackupImageView(GroupProfile_V2.this.getParentActivity()) {

                    @Override
                    protected void onDraw(Canvas canvas) {
                        if(showAnonymous) {
                            // The rect is reset to the measured size on each draw because the size
                            // can change between layouts.
                            avatarSelector.avatarRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                            StoriesUtils.drawAvatarWithStory(userId, canvas, imageReceiver, avatarSelector);
                        }
                        else
                            super.onDraw(canvas);
                    }

                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        // The story helper sees the touch first. If it claims the event, the
                        // view's normal touch handling does not run.
                        if(avatarSelector.checkOnTouchEvent(event, this)) {
                            return true;
                        }
                        return super.onTouchEvent(event);
                    }
                };
                ConstraintLayout.LayoutParams avatarViewLayoutParams =
                        new ConstraintLayout.LayoutParams(AndroidUtilities.dp(37),
                                AndroidUtilities.dp(37));

                avatarViewLayoutParams.i = ConstraintLayout.LayoutParams.PARENT_ID;
                avatarViewLayoutParams.t = ConstraintLayout.LayoutParams.PARENT_ID;
                avatarViewLayoutParams.l = ConstraintLayout.LayoutParams.PARENT_ID;
                avatarViewLayoutParams.u = binding.nameText.getId();
                avatarViewLayoutParams.setMarginEnd(AndroidUtilities.dp(10));

                avatarView.setLayoutParams(avatarViewLayoutParams);

                binding.getRoot().addView(avatarView);

                binding.nameText.setTextColor(Theme.getColor("key_global_general_text_color"));

                binding.statusText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));

                binding.rankText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));

                binding.divider.setBackgroundColor(Theme.getColor("key_profile_divider"));
                avatarView.setRoundRadius(AndroidUtilities.dp(25));
                binding.getRoot().setBackground(Theme.createSelectorWithBackground(Theme.getColor("key_profile_container_bg")));
                binding.getRoot().setLayoutParams(new RecyclerView.LayoutParams(-1, AndroidUtilities.dp(59)));

            }

            /**
             * Holders are reused, so text and images left by the previous member are cleared
             * before binding.
             */
            private void clearViews() {
                binding.rankText.setText("");
                binding.badgeImage.setImageDrawable(null);
                binding.statusText.setText("");
                binding.nameText.setText("");
                avatarView.setImageDrawable(null);
            }

            private void onItemClick5(int position, View view) {
                if (listener != null) {
                    listener.onItemClick4(view, position);
                }
            }

            private boolean onItemLongClick(int position, View view) {
                // blurEnabled is set before the long-click handler runs, so the handler already
                // sees it.
                blurEnabled = true;
                return GroupProfile_V2.this.onParticipantLongClick(view, position);
            }

            public void bindMember(TLRPC.ChatParticipant2 chatParticipant, int position) {
                clearViews();

                TLRPC.User currentUser = null;

                if (chatParticipant != null) {

                    // Only ChatParticipantChannel entries resolve a user here; any other non-null
                    // participant leaves currentUser null.
                    if (chatParticipant instanceof TLRPC.ChatParticipantChannel) {
                        TLRPC.ChatParticipantChannel channelParticipant = (TLRPC.ChatParticipantChannel) chatParticipant;
                        TLRPC.ChannelParticipant participant = channelParticipant.channelParticipant;

                        if (participant instanceof TLRPC.ChannelParticipantCreator) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            // An empty custom rank falls back to the localized creator label;
                            // admins below do the same with the admin label.
                            String defaultText = TextUtils.isEmpty(participant.rank) ? LocaleController.getString("GroupCreator", tato.messenger.app.res.R.string.GroupCreator) : participant.rank;
                            binding.rankText.setText(defaultText);

                        } else if (participant instanceof TLRPC.ChannelParticipantAdmin) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            String defaultText = TextUtils.isEmpty(participant.rank) ? LocaleController.getString("GroupAdmin", tato.messenger.app.res.R.string.GroupAdmin) : participant.rank;
                            binding.rankText.setText(defaultText);

                        } else {
                            // Other participant types
                            binding.badgeImage.setImageDrawable(null);
                            binding.badgeImage.setVisibility(View.GONE);
                            binding.rankText.setVisibility(View.GONE);
                        }
                        currentUser = GroupProfile_V2.this.getMessagesController().getUser(participant.user_id);
                    }
                } else {
                    // A null participant means the row comes from extraUsers. memberIndices gives
                    // a key and extraPositions turns it into an index. Both lookups are
                    // bounds-checked, so a mapping that no longer fits leaves the user null.
                    if ( !memberIndices.isEmpty() && position < memberIndices.size() ) {
                        Integer index = extraPositions.get( memberIndices.get(position) );
                        if( index != null && index < extraUsers.size() )
                            currentUser = extraUsers.get(index);
                    }
                }

                if ((currentUser) != null) {
                    userId = currentUser.id;
                }

                // Set up user cell helper and get avatar
                userCellHelper.setInfo(currentUser, chat == null ? 0 : chat.id);
                TLRPC.FileLocation photoLocation = UserObjectUtils.getUserPhoto(currentUser, false);
                avatarView.setImage(photoLocation, "50_50", userCellHelper);

                // A member nickname replaces the name only when the chat does not show member
                // titles. Otherwise the title, if there is one, is appended in parentheses.
                if (currentUser != null && !TextUtils.isEmpty(ChatUtils.getMemberNickname(currentAccount, chatId, currentUser.id, true)) && !ChatUtils.showsMemberTitles(chat)) {
                    String customName = ChatUtils.getMemberNickname(currentAccount, chatId, currentUser.id, true);
                    binding.nameText.setText(customName);
                } else {
                    String userName = UserObjectUtils.formatFullName(currentUser, true);
                    if (ChatUtils.showsMemberTitles(chat) && currentUser != null) {
                        int userId = currentUser.id;
                        String customTitle = ChatUtils.getMemberTitle(currentAccount, chatId, userId);
                        if (TextUtils.isEmpty(customTitle)) {
                            binding.nameText.setText(userName);
                        } else {
                            String titleSuffix = StringConcat.concat(" (", customTitle, ")");
                            String fullText = TextFormatter.concat(userName, titleSuffix);
                            TextPaint textPaint = binding.nameText.getPaint();
                            // Width left for the text, 10dp less than the container. Before the
                            // first layout this is 0 or less, and the text is set without
                            // shortening.
                            int containerWidth = binding.nameContainer.getMeasuredWidth() - AndroidUtilities.dp(10);
                            // Shorten the name and the title so that both fit in the row
                            if (containerWidth > 0) {
                                float textWidth = textPaint.measureText(fullText);
                                // Shortening rules, shown for a width of 300px. Name 200 and
                                // suffix 150: both are over half, so each is cut to 150, the name
                                // in the middle and the suffix at the end. Name 200 and suffix 80:
                                // only the name is cut, to 220. Name 100 and suffix 250: the
                                // suffix is cut to the 200 left.
                                if (textWidth > containerWidth) {
                                    float userNameWidth = textPaint.measureText(userName);
                                    if (userNameWidth > containerWidth / 2f) {
                                        float secondaryTextWidth = textPaint.measureText(titleSuffix);
                                        if (secondaryTextWidth > containerWidth / 2f) {
                                            userName = TextUtils.ellipsize(userName, textPaint, containerWidth / 2f, TextUtils.TruncateAt.MIDDLE).toString();
                                            titleSuffix = TextUtils.ellipsize(titleSuffix, textPaint, containerWidth / 2f, TextUtils.TruncateAt.END).toString();
                                        } else {
                                            userName = TextUtils.ellipsize(userName, textPaint, containerWidth - secondaryTextWidth, TextUtils.TruncateAt.MIDDLE).toString();
                                        }
                                    } else {
                                        titleSuffix = TextUtils.ellipsize(titleSuffix, textPaint, containerWidth - userNameWidth, TextUtils.TruncateAt.END).toString();
                                    }
                                    fullText = TextFormatter.concat(userName, titleSuffix);
                                }
                            }
                            binding.nameText.setText(fullText);
                        }
                    } else {
                        binding.nameText.setText(userName);
                    }
                }

                if (currentUser != null) {
                    // Handle premium and bot statuses
                    if (currentUser.premium) {
                        binding.nameText.setCompoundDrawablePadding(AndroidUtilities.dp(2));
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, tato.messenger.app.res.R.drawable.icon_setting_sign_vip_list, 0);
                    } else {
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                        // showAnonymous switches onDraw to the story drawing, which is used only
                        // in a chat that is not anonymous.
                        showAnonymous = !chat.anonymous;

                    if (currentUser.bot) {
                        // Bot status
                        binding.statusText.setTextColor(0xFFB2B2B2);
                        // The cannot-read text is shown only while the badge is hidden; a visible
                        // badge always gives the read text.
                        if (!currentUser.bot_chat_history && binding.badgeImage.getVisibility() != View.VISIBLE) {
                            binding.statusText.setText(LocaleController.getString("BotStatusCantRead", tato.messenger.app.res.R.string.BotStatusCantRead));
                        } else {
                            binding.statusText.setText(LocaleController.getString("BotStatusRead", tato.messenger.app.res.R.string.BotStatusRead));
                        }
                    } else if (currentUser.id != UserConfig.getClientUserId()) {
                        // User online status color
                        TLRPC.StatusType status = currentUser.status;
                        // The row is offline only when the status is missing or has expired
                        // against server time, and the user is not in onlinePrivacy. Either a live
                        // status or an onlinePrivacy entry shows Online.
                        if ((status == null || status.expires <= ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime() )  &&
                                !MessagesController.getInstance(UserConfig.selectedAccount).onlinePrivacy.containsKey(currentUser.id)) {
                            binding.statusText.setTextColor(0xFFB2B2B2);
                            binding.statusText.setText(LocaleController.formatUserStatus(UserConfig.selectedAccount, currentUser));
                        } else {
                            binding.statusText.setTextColor(Theme.getColor(Theme.key_status_online));
                            binding.statusText.setText(LocaleController.getString("Online", tato.messenger.app.res.R.string.Online));
                        }
                    } else {
                        // The account's own row is always shown online.
                        binding.statusText.setTextColor(Theme.getColor(Theme.key_status_online));
                        binding.statusText.setText(LocaleController.getString("Online", tato.messenger.app.res.R.string.Online));
                    }
                }

                // Listeners are replaced on every bind, so they carry the member index of this
                // binding rather than one from an earlier use of the holder.
                binding.getRoot().setOnClickListener(v -> onItemClick5(position, v));
                binding.getRoot().setOnLongClickListener(v -> onItemLongClick(position, v));
            }
        }

    }

    interface ItemClickListener {
        void onItemClick4(View view, int position);
    }


    class NestedScrollLayout extends FrameLayout implements NestedScrollingParent3 {

        private NestedScrollingParentHelper scrollHelper = new NestedScrollingParentHelper(this);

        public NestedScrollLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
            // Nested scrolls are taken only on the vertical axis and only while expandedRow is not
            // -1; otherwise the list scrolls alone.
            return expandedRow != -1 && nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes, int type) {
            scrollHelper.onNestedScrollAccepted(child, target, axes);
        }

        @Override
        public void onStopNestedScroll(View child) {

        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type,
                                   int[] consumed) {

            // Pass the leftover scroll to the current page once the tabs are pinned at the top
            if (target == listView && expandedRow != -1 && hasHeaderLoaded ) {
                RecyclerView currentRecyclerView = actionLayout.currentRecyclerView();
                // When the tabs sit at the top, all leftover scroll is reported consumed and moved
                // to the current page, so the list and the page do not both move.
                if (actionLayout.getTop() == 0) {
                    consumed[1] = dyUnconsumed;
                    currentRecyclerView.scrollBy(0, dyUnconsumed);
                }
            }
        }

        @Override
        public void onStopNestedScroll(View target, int type) {
            scrollHelper.onStopNestedScroll(target);
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {

            if (target == listView) {
                if ( expandedRow != -1 && hasHeaderLoaded) {
                    boolean scrolling = scrollState.isScrolling();
                    int actionbarHeight = actionLayout.getTop();
                    // Upward scroll with the tabs at or above the top goes to the current page
                    // first, until its first item sits at the top padding. The whole dy is
                    // consumed while the first visible item is not item 0. At item 0 it is capped
                    // at the gap left: dy -30 with the item 12px above the padding consumes -12.
                    if (dy < 0) {
                        boolean scrolledUp = false;
                        // Scrolling up: let the current page scroll back to its top first
                        if (actionbarHeight <= 0) {
                            RecyclerView recyclerView = actionLayout.currentRecyclerView();
                            int firstpos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            if (firstpos != -1) {
                                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(firstpos);
                                // With no holder, top stays -1, which never equals the padding
                                // top, so the page is still scrolled.
                                int top = -1;
                                if (holder != null) {
                                    top = holder.itemView.getTop();
                                }
                                int pTop = recyclerView.getPaddingTop();
                                if (top != pTop || firstpos != 0) {
                                    consumed[1] = firstpos != 0 ? dy : Math.max(dy, top - pTop);
                                    recyclerView.scrollBy(0, dy);
                                    scrolledUp = true;
                                }
                            }
                        }

                        // While scrolling, the list keeps only enough to bring the tabs back down
                        // to the top. Tabs at -20 and dy -50 consume -30 and leave -20 for the
                        // list. If the page moved, or the tabs are at or below the top, all of dy
                        // is consumed.
                        if (scrolling) {
                            if (scrolledUp || actionbarHeight >= 0) {
                                consumed[1] = dy;
                            } else {
                                consumed[1] = dy - Math.max(actionbarHeight, dy);
                            }
                        }
                    } else if (scrolling) {
                        RecyclerView recyclerView = actionLayout.currentRecyclerView();
                        consumed[1] = dy;
                        // Downward: while the tabs are still below the top, nothing is consumed
                        // (dy - min(dy, dy) is 0) and the list scrolls itself. Once they reach the
                        // top, the whole dy goes to the current page.
                        if (actionbarHeight > 0) {
                            consumed[1] = dy - Math.min(dy, dy);
                        }
                        if (consumed[1] > 0) {
                            recyclerView.scrollBy(0, consumed[1]);
                        }
                    }
                }
            }


        }

    }
}
