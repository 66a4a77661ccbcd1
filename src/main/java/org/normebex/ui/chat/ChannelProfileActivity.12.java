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
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.messenger.client.resources.R;
import io.tatotalk.app.databinding.ItemGroupMemberBinding;

import java.util.ArrayList;
import java.util.HashMap;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.ConnectionsManager;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.MediaCell;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.TextCell;
import org.normebex.ui.Stories.StoryUtils;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ProfileComponent;
import org.normebex.ui.ChatFragment;

/**
 * Profile screen for a chat. It shows a member list built by MemberAdapter and hands scrolling
 * between listView and the bottom tabs through a nested scroll parent.
 */
public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
    private LinearLayout headerLayout;
    private TextView titleView;
    AvatarView avatarView;
    private BottomTabsLayout bottomTabsLayout;
    private DividerView dividerView;
    ProfileComponent profileComponent;
    RecyclerListView listView;

    LinearLayoutManager layoutManager;
    private float animationProgress;
    private float[] alphaRange = new float[]{0.0f, 1.0f};
    private int chatId;
    private int id;
    private boolean isLoading;
    private ArrayList<Integer> filteredIndexes;
    private TLRPC.ChatFull chatFull3;
    private TLRPC.Chat chat2;
    private float scrollY;
    private boolean fullyLoaded;
    private boolean skipNextRefresh;
    private boolean footerAttached;
    HashMap<Integer, Integer> idMapping = new HashMap<>();
    private boolean showMembers = true;

    private boolean hasAddButton = false;
    Context context;
    private TLRPC.User pinnedMessage;

    private SparseArray<Integer> participantIndexes = new SparseArray<>();
    private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
    private boolean[] loadingFlag = new boolean[1];

    interface ItemClickListener {
        void onItemClick2(View view, int pos);
    }

    private class MemberAdapter extends RecyclerView.Adapter {
        private ItemClickListener listener;

        public void setOnItemClickListener(ItemClickListener groupMemberClickListener) {
            this.listener = groupMemberClickListener;
        }

        @Override
        public int getItemCount() {
            // Row layout: an optional add-member row, then at most 10 member rows. With more than
            // 10 participants a header and one more-members row follow, hence 12. Example with 15
            // participants and no add button: rows 0-9 are members, 10 is the header and 11 is the
            // text cell. A non-null pinnedMessage lowers the count by one, and each extra user
            // adds one.
            int count = hasAddButton ? 1 : 0;
            ArrayList<TLRPC.ChatParticipant2> participants = ChatUtils.getParticipants(chatFull3);
            if (participants != null && !participants.isEmpty()) {
                if (showMembers) {
                    count += (participants.size() > 10 ? 12 : participants.size());
                }
            }
            if (pinnedMessage != null) {
                count--;
            }
            if (extraUsers.size() > 0) {
                count += extraUsers.size();
            }
            FileLog.debug("getItemCount  qq  " + count);
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Must agree with getItemCount. Type 3 is the add row, 1 a member, 0 the header and 2
            // the text cell. The add row pushes the header from position 10 to 11. A list of 10 or
            // fewer rows yields only members.
            if (hasAddButton) {
                if (position == 0) {
                    return 3;
                } else if (position < 11) {
                    return 1;
                } else if (position > 11) {
                    return 2;
                } else {
                    return 0;
                }
            } else {
                if (position < 10) {
                    return 1;
                } else if (position > 10) {
                    return 2;
                } else {
                    return 0;
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            switch (type) {
                case 1:
                    ArrayList<TLRPC.ChatParticipant2> participants = ChatUtils.getParticipants(chatFull3);
                    // Drops the add row so position becomes a zero-based member index, the same
                    // index later passed to bind and the click listeners.
                    if (hasAddButton) {
                        position--;
                    }
                    TLRPC.ChatParticipant2 part;
                    // With no filter, or past its end, position indexes participants directly;
                    // otherwise it is mapped through filteredIndexes, which must be non-null here.
                    // An out-of-range index yields a null part, which bind resolves through
                    // extraUsers.
                    if (filteredIndexes.isEmpty() || position >= filteredIndexes.size()) {
                        part = position < participants.size() ? participants.get(position) : null;
                    } else {
                        part = filteredIndexes.get(position) < participants.size() ? participants.get(filteredIndexes.get(position)) : null;
                    }

                    MemberViewHolder viewHolder = (MemberViewHolder) holder;
                    viewHolder.bind(part, position);
                    break;
                case 2:
                    TextCell textCell = (TextCell) holder.itemView;
                    textCell.setTextColor(ContextCompat.getColor(context, R.color.color007ee5));
                    // Captured at bind time. The listener removes the add-row offset so callers
                    // get the same indexing as member rows.
                    int clickPosition = position;
                    textCell.setOnClickListener(v -> {
                        if (listener != null) {
                            int index = hasAddButton ? clickPosition - 1 : clickPosition;
                            listener.onItemClick2(v, index);
                        }
                    });
                    break;
                case 3:
                    // Add member
                    ((AddMemberView) holder.itemView).setOnClickListener(v -> {
                        openGroupCreate();
                    });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 1:
                    ItemGroupMemberBinding binding = ItemGroupMemberBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    return new MemberViewHolder(binding);
                case 2:
                    TextCell textCell = new TextCell(context);
                    textCell.setLeftPadding(AndroidUtilities.dp2(30));
                    textCell.setBackground(Theme.getSelectorDrawable(true));
                    textCell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(49)));
                    view = textCell;
                    break;
                case 3:
                    view = new AddMemberView(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(56)));
                    break;
                default:
                    HeaderCell headerCell = new HeaderCell(context);
                    headerCell.setTopMargin(AndroidUtilities.dp(10));
                    view = headerCell;
            }

            // Rows other than members keep no holder state, so a plain anonymous holder wraps the
            // view. Type 0 and any unknown type get a HeaderCell.
            return new RecyclerView.ViewHolder(view) {};
        }

        private class MemberViewHolder extends RecyclerView.ViewHolder {
            private AvatarDrawable avatarParams = new AvatarDrawable();
            private BackupImageView avatarImage;
            private int userId;
            private ItemGroupMemberBinding binding;
            private boolean showSign;
            public StoryUtils.AvatarParams clipHelper = new StoryUtils.AvatarParams(false, null) {
            };

            public MemberViewHolder(@NonNull ItemGroupMemberBinding itemBinding) {
                super(itemBinding.getRoot());
                this.binding = itemBinding;
                avatarParams.setTextSize(AndroidUtilities.dp(13));
                // The avatar is created in code and added to the item root. When showSign is set,
                // StoryUtils draws it over its measured bounds, and touches go to clipHelper
                // first.
                avatarImage = new BackupImageView(getParentActivity()) {
                    @Override
                    protected void onDraw(Canvas canvas) {
                        if (showSign) {
                            clipHelper.avatarRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                            StoryUtils.drawAvatar(userId, canvas, imageReceiver, clipHelper);
                        } else {
                            super.onDraw(canvas);
                        }
                    }

                    @Override
                    public boolean onTouchEvent(MotionEvent event) {
                        if (clipHelper.handleTouchEvent(event, this)) return true;
                        return super.onTouchEvent(event);
                    }
                };
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(AndroidUtilities.dp(37), AndroidUtilities.dp(37));
                params.i = 0;
                params.t = 0;
                params.l = 0;
                params.u = binding.nameText.getId();
                params.setMarginEnd(AndroidUtilities.dp(10));
                avatarImage.setLayoutParams(params);
                itemBinding.getRoot().addView(avatarImage);
                binding.nameText.setTextColor(Theme.getColor("key_global_general_text_color"));
                binding.statusText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));
                binding.rankText.setTextColor(Theme.getColor("key_dayb2b2b2_night777777"));
                binding.divider.setBackgroundColor(Theme.getColor("key_profile_divider"));
                avatarImage.setRoundRadius(AndroidUtilities.dp(25));
                binding.getRoot().setBackground(Theme.createBackgroundSelector(Theme.getColor("key_profile_container_bg")));
                binding.getRoot().setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(59)));
            }

            private void clearViews() {
                binding.rankText.setText("");
                binding.badgeImage.setImageDrawable(null);
                binding.statusText.setText("");
                binding.nameText.setText("");
                avatarImage.setImageDrawable(null);
            }

            private void onItemClick3(int position, View view) {
                if (listener != null) {
                    listener.onItemClick2(view, position);
                }
            }

            private boolean onItemLongClick(int position, View view) {
                // Makes the next refreshAdapter call skip notifyDataSetChanged once, so the rows
                // stay as they are while the participant menu is shown.
                skipNextRefresh = true;
                return showParticipantMenu(view, position);
            }

            public void bind(TLRPC.ChatParticipant2 part, int position) {
                // Holders are recycled, so text and images left from an earlier row are wiped
                // before binding.
                clearViews();
                TLRPC.User user = null;
                if (part != null) {
                    // Only channel participants carry a rank. A creator or normal participant
                    // shows its custom rank, or the localized creator or admin label when that
                    // rank is empty. Any other kind hides the badge and the rank.
                    if (part instanceof TLRPC.ChatParticipantChannel) {
                        TLRPC.ChannelParticipant p = ((TLRPC.ChatParticipantChannel) part).channelParticipant;
                        if (p instanceof TLRPC.ChannelParticipantCreator) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            binding.rankText.setText(TextUtils.isEmpty(p.rank) ? LocaleController.getString("GroupCreator", R.string.GroupCreator) : p.rank);
                        } else if (p instanceof TLRPC.ChannelParticipantNormal) {
                            binding.rankText.setVisibility(View.VISIBLE);
                            binding.rankText.setText(TextUtils.isEmpty(p.rank) ? LocaleController.getString("GroupAdmin", R.string.GroupAdmin) : p.rank);
                        } else {
                            binding.badgeImage.setImageDrawable(null);
                            binding.badgeImage.setVisibility(View.GONE);
                            binding.rankText.setVisibility(View.GONE);
                        }
                        user = getMessagesController().getUser(p.user_id);
                    }
                } else {
                    // With no participant, the user comes from extraUsers through filteredIndexes
                    // and participantIndexes, and only when that index falls inside extraUsers.
                    if (!filteredIndexes.isEmpty() && position < filteredIndexes.size()) {
                        int index = participantIndexes.get(filteredIndexes.get(position));
                        if (index < extraUsers.size()) {
                            user = extraUsers.get(participantIndexes.get(filteredIndexes.get(position)));
                        }
                    }
                }
                if (user != null) {
                    userId = user.id;
                }
                // A null chat2 is passed as chat id 0.
                avatarParams.setInfo(user, chat2 == null ? 0 : chat2.id);
                TLRPC.FileLocation location = UserObjectUtils.getPhotoLocation(user, false);
                avatarImage.setImage(location, "50_50", avatarParams);

                // Outside supergroups, a non-empty participant name from ChatUtils takes
                // precedence over the user's own name.
                if (user != null && !TextUtils.isEmpty(ChatUtils.getParticipantName(currentAccount, chatId, user.id, true)) && !ChatUtils.isSuperGroup(chat2)) {
                    binding.nameText.setText(ChatUtils.getParticipantName(currentAccount, chatId, user.id, true));
                } else {
                    String userName = UserObjectUtils.getUserName(user, true);

                    if (ChatUtils.isSuperGroup(chat2) && user != null) {
                        String topAdminTitle = ChatUtils.getTopAdminTitle(currentAccount, chatId, user.id);
                        if (TextUtils.isEmpty(topAdminTitle)) {
                            binding.nameText.setText(userName);
                        } else {
                            String title = " (" + topAdminTitle + ")";
                            String nameTitle = userName + title;
                            TextPaint textPaint = binding.nameText.getPaint();
                            // The available width is the name layout minus 10dp. Before layout it
                            // is 0 or less, and the text is left whole.
                            int maxWidth = binding.nameLayout.getMeasuredWidth() - AndroidUtilities.dp(10);
                            if (maxWidth > 0 && textPaint.measureText(nameTitle) > maxWidth) {
                                float nameWidth = textPaint.measureText(userName);
                                // The name keeps priority. Example with maxWidth 200: a name of
                                // 150 and a title of 80 shrink the name to 120. A name of 60 and a
                                // title of 180 shrink the title to 140. A name and title both over
                                // 100 get 100 each.
                                if (nameWidth > maxWidth / 2.0F) {
                                    float titleWidth = textPaint.measureText(title);
                                    if (titleWidth > maxWidth / 2.0F) {
                                        userName = TextUtils.ellipsize(userName, textPaint, maxWidth / 2.0F, TextUtils.TruncateAt.MIDDLE).toString();
                                        title = TextUtils.ellipsize(title, textPaint, maxWidth / 2.0F, TextUtils.TruncateAt.END).toString();
                                    } else {
                                        userName = TextUtils.ellipsize(userName, textPaint, maxWidth - titleWidth, TextUtils.TruncateAt.MIDDLE).toString();
                                    }
                                } else {
                                    title = TextUtils.ellipsize(title, textPaint, maxWidth - nameWidth, TextUtils.TruncateAt.END).toString();
                                }
                                nameTitle = userName + title;
                            }
                            binding.nameText.setText(nameTitle);
                        }
                    } else {
                        //DISPLAY NORMAL NAME
                        binding.nameText.setText(userName);
                    }
                }
                if (user != null) {
                    if (user.premium) {
                        binding.nameText.setCompoundDrawablePadding(AndroidUtilities.dp(2));
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_setting_sign_vip_list, 0);
                    } else {
                        binding.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // chat2 must be non-null whenever a user was resolved, since it is read here
                    // without a check.
                    showSign = !chat2.anonymous;
                    if (user.bot) {
                        binding.statusText.setTextColor(-5066062);
                        // A bot without chat-history access is shown as unable to read messages,
                        // unless the badge is visible.
                        if (!user.bot_chat_history && binding.badgeImage.getVisibility() != View.VISIBLE) {
                            binding.statusText.setText(LocaleController.getString("BotStatusCantRead", R.string.BotStatusCantRead));
                        } else {
                            binding.statusText.setText(LocaleController.getString("BotStatusRead", R.string.BotStatusRead));
                        }
                    } else {
                        // The client's own user is always shown online. Others are shown online
                        // only when their status expires after the server's current time or they
                        // are in onlineUsers.
                        if (user.id != UserConfig.getClientUserId() && (user.status == null || user.status.expires <= ConnectionsManager.getInstance(UserConfig.selectedAccount).getCurrentTime()) && !MessagesController.getInstance(UserConfig.selectedAccount).onlineUsers.containsKey(user.id)) {
                            binding.statusText.setTextColor(-5066062);
                            binding.statusText.setText(LocaleController.formatUserStatus(UserConfig.selectedAccount, user));
                        } else {
                            binding.statusText.setTextColor(Theme.getColor("windowBackgroundWhiteBlueText"));
                            binding.statusText.setText(LocaleController.getString("Online", R.string.Online));
                        }
                    }
                }
                // The listeners keep the position from this bind, which is already free of the
                // add-row offset.
                itemView.setOnClickListener(v -> onItemClick3(position, v));
                itemView.setOnLongClickListener(v -> onItemLongClick(position, v));
            }
        }
    }

    /**
     * Add-member row. Its click is set in onBindViewHolder and opens group creation.
     */
    private class AddMemberView extends FrameLayout {
        public ImageView iconView;
        public TextView titleText;
        public View separatorView;

        public AddMemberView(Context context) {
            super(context);
            setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            iconView = new ImageView(context);
            iconView.setImageResource(R.drawable.icon_info_invitefriend);
            addView(iconView, LayoutHelper.createFrame(22, 22, Gravity.CENTER_VERTICAL, 28, 0, 0, 0));
            titleText = new TextView(context);
            titleText.setTextSize(14);
            titleText.setTextColor(Theme.getColor("mainColor"));
            titleText.setText(LocaleController.getString("AddMember", R.string.AddMember));
            addView(titleText, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL, 67, 0, 0, 0));
            separatorView = new View(ChannelProfileActivity.this.context);
            separatorView.setBackgroundColor(Theme.getColor("key_profile_divider"));
            addView(separatorView, LayoutHelper.createFrame(-1, 0.5f, Gravity.BOTTOM, 67, 0, 0, 0));
        }
    }

    class NestedScrollLayout extends FrameLayout implements NestedScrollingParent3 {

        private NestedScrollingParentHelper scrollingHelper;

        public NestedScrollLayout(Context context) {
            super(context);
            scrollingHelper = new NestedScrollingParentHelper(this);
        }

        @Override
        public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
            return super.onNestedPreFling(target, velocityX, velocityY);
        }

        /**
         * Splits a vertical drag on listView between listView and the current tab's list in
         * bottomTabsLayout. It acts only while id is not -1 and the footer is attached. A
         * bottomTabsLayout.getTop() of 0 or less means the tabs have reached the top.
         */
        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
            if (target == listView) {
                if (id != -1 && footerAttached) {
                    boolean expand = actionBar.isExpanded();
                    int mustOffsetY = bottomTabsLayout.getTop();
                    boolean mustScrollView = false;
                    // Finger moving down (dy < 0): the tab list is scrolled back toward its first
                    // item before anything else moves.
                    if (dy < 0) {
                        if (mustOffsetY <= 0) {
                            RecyclerView c = bottomTabsLayout.getCurrentRecyclerView();
                            int position = ((LinearLayoutManager) c.getLayoutManager()).findFirstVisibleItemPosition();
                            if (position != -1) {
                                RecyclerView.ViewHolder view = c.findViewHolderForAdapterPosition(position);
                                int top = (view != null) ? view.itemView.getTop() : -1;
                                if (top != c.getPaddingTop() || position != 0) {
                                    // At position 0, only the distance to the padding edge is
                                    // consumed. With dy = -30 and top - paddingTop = -12, -12 is
                                    // consumed and the rest is left for listView.
                                    consumed[1] = position != 0 ? dy : Math.max(dy, top - c.getPaddingTop());
                                    c.scrollBy(0, dy);
                                    mustScrollView = true;
                                }
                            }
                        }
                        if (expand) {
                            // When the tab list did not move and the tabs sit above the top,
                            // consumed is dy minus the tabs' offset: dy = -30 with an offset of
                            // -10 gives -20. Otherwise the whole dy is taken.
                            if (!mustScrollView && mustOffsetY < 0) {
                                consumed[1] = dy - Math.max(mustOffsetY, dy);
                            } else {
                                consumed[1] = dy;
                            }
                        }
                    } else if (expand) {
                        // Finger moving up while expanded: the tab list takes the full dy. While
                        // the tabs are still below the top, dy - Math.min(dy, dy) is always 0, so
                        // nothing is consumed and the tab list does not scroll.
                        RecyclerView c = bottomTabsLayout.getCurrentRecyclerView();
                        consumed[1] = dy;
                        if (mustOffsetY > 0) {
                            consumed[1] = dy - Math.min(dy, dy);
                        }
                        if (consumed[1] > 0) {
                            c.scrollBy(0, consumed[1]);
                        }
                    }
                }
            }
        }

        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        }

        /**
         * Leftover scroll reaches the tab list only when its top is exactly 0. The leftover is
         * then reported as consumed.
         */
        @Override
        public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
            if (target == listView) {
                if (id != -1 && footerAttached) {
                    RecyclerView c = bottomTabsLayout.getCurrentRecyclerView();
                    int mustOffsetY = bottomTabsLayout.getTop();
                    if (mustOffsetY == 0) {
                        consumed[1] = dyUnconsumed;
                        c.scrollBy(0, dyUnconsumed);
                    }
                }
            }
        }

        @Override
        public void onStopNestedScroll(View child) {
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes, int type) {
            // Only vertical nested scrolls are accepted, and none while id is -1, so the other
            // callbacks never run in that state.
            return id != -1 && axes == View.SCROLL_AXIS_VERTICAL;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes, int type) {
            scrollingHelper.onNestedScrollAccepted(child, target, axes);
        }

        @Override
        public void onStopNestedScroll(View target, int type) {
            scrollingHelper.onStopNestedScroll(target);
        }
    }

    /**
     * Hosts a RecyclerView with its own MemberAdapter, whose clicks open the participant at the
     * given member index.
     */
    private class ContentFrameLayout extends FrameLayout {
        RecyclerView recyclerView;
        MemberAdapter adapter;

        public ContentFrameLayout(@NonNull Context context) {
            super(context);
            this.recyclerView = new RecyclerView(context);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            this.recyclerView.setBackgroundColor(Theme.getColor("chats_leftMenuBackground"));
            adapter = new MemberAdapter();
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick2(View view, int pos) {
                    // pos is a member index with the add row already removed.
                    openParticipant(pos);
                }
            });
            this.recyclerView.setAdapter(adapter);
            addView(recyclerView, LayoutHelper.createSimpleFrame(-1, -1));
        }

        /**
         * A pending skipNextRefresh absorbs exactly one call and is then cleared.
         */
        public void refreshAdapter() {
            if (skipNextRefresh) {
                skipNextRefresh = false;
                return;
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        /**
         * Only attached children are visited, so views in the recycled pool keep their previous
         * mask.
         */
        public void applyMaskToChildren(int mask) {
            if (recyclerView != null) {
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = recyclerView.getChildAt(i);
                    if (view instanceof MediaCell) {
                        ((MediaCell) view).applyMask(mask);
                    }
                }
            }
        }
    }
}
