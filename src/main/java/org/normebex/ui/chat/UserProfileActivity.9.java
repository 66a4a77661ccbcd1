package org.normebex.ui.chat;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import app.messenger.client.main.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TLObject;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.LayoutUtils;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.DividerCell;
import org.normebex.ui.Cells.ProfileCell;
import org.normebex.ui.Cells.TextCell;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;

public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    boolean isFullyLoaded;
    private ChatListContainer avatarFrame;
    private ProfileHeaderLayout headerLayout2;
    private boolean headerAttached;
    private TopView topView;
    private int userId;
    private long dialogId;
    private Context context;
    private boolean isBlocked;
    private boolean isSearchOpen;
    int animationStyle;
    private float animationProgress;
    private TLRPC.ChatParticipant userInfo;
    private TLRPC.ChannelParticipant info2;
    private TLRPC.User user;
    private int paddingTop;
    private ActionBarMenuItem actionBar2;
    private GradientDrawable headerBackgroundDrawable;
    private ProfileCell cell;
    AvatarImageView avatarImage;
    private int headerHeight;
    private boolean actionBarVisible = true;
    private int verticalMargin = AndroidUtilities.dp(7.0F);
    private ArrayList<ViewGroup> pages = new ArrayList<>();
    private int currentTab;

    class ProfileAdapter extends RecyclerListView.SelectionAdapter {

        private boolean animateMoments = false;
        private Context context;

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            // headerAttached records whether the header row is currently attached to the window.
            if (holder.itemView == headerLayout2) {
                headerAttached = true;
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
            if (holder.itemView == headerLayout2) {
                headerAttached = false;
            }
        }

        class InfoRowView extends FrameLayout {
            TextView label;

            public InfoRowView(Context context) {
                super(context);
                label = new TextView(ProfileAdapter.this.context);
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Theme.getColor("actionBarDefaultIcon"));
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                addView(label, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL));

                View divider = new View(context);
                divider.setBackgroundColor(Theme.getColor("key_global_divider"));
                addView(divider, LayoutHelper.createFrameSized(-1, 1, Gravity.BOTTOM));

            }

            public void setContent(Drawable d, String txt) {
                // An empty text leaves the previous label text in place.
                if (!TextUtils.isEmpty(txt)) {
                    label.setText(txt);
                }
                // A null drawable likewise keeps any icon set before.
                if (d != null) {
                    label.setCompoundDrawablePadding(AndroidUtilities.dp(10));
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to the intrinsic size first. Without this the icon can draw at zero size.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    label.setCompoundDrawables(d, null, null, null);
                }
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                if (label != null) {
                    // The base passed to LayoutUtils.getOffset is 132 for English and 90 for any
                    // other language.
                    int x = 132;
                    if (!LocaleController.getCurrentLanguageName().equals("English")) {
                        x = 90;
                    }
                    int offset = LayoutUtils.getOffset(x, getMeasuredWidth(), 2);
                    // The label is centred vertically. For example, in a 44 px row with a 20 px
                    // label it spans 12 to 32.
                    int y = (getMeasuredHeight() - label.getMeasuredHeight()) / 2;
                    // The right edge is the offset plus the row's own width.
                    label.layout(offset, y, offset + right - left, (getMeasuredHeight() + label.getMeasuredHeight()) / 2);
                }
            }
        }
    }

    private class ChatListContainer extends FrameLayout {
        private boolean endReached;
        private boolean isLoading;
        private ArrayList<TLRPC.Chat> chats = new ArrayList<>();
        private RecyclerView recyclerView;
        private LinearLayoutManager layoutManager;
        private ChatsAdapter adapter;

        public ChatListContainer(@NonNull Context context) {
            super(context);
            setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            recyclerView = new RecyclerView(context);
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new ChatsAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    // Visible rows are counted from the first and last visible positions.
                    // NO_POSITION means nothing is laid out, so the count is 0 and no load starts.
                    int visibleItemCount = (firstVisibleItemPosition == RecyclerView.NO_POSITION) ? 0 : Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisibleItemPosition) + 1;
                    if (visibleItemCount > 0) {
                        int totalItemCount = adapter.getItemCount();
                        // load the next page once the visible range comes within five items of the end
                        if (!endReached && !isLoading && !chats.isEmpty()) {
                            // For example, with 30 rows, a first visible position of 16 and 10
                            // visible rows, 26 >= 25 and the next page is requested.
                            if (firstVisibleItemPosition + visibleItemCount >= totalItemCount - 5) {
                                loadChats(chats.get(chats.size() - 1).id, 100);
                            }
                        }
                    }
                }
            });
            addView(recyclerView, LayoutHelper.createFrame(-1, -1));
            // The first page asks for 50 chats from max_id 0. Later pages pass the last held
            // chat's id as max_id and ask for 100, so each request continues below the previous
            // one.
            loadChats(0, 50);
        }

        private void loadChats(int fromId, final int limit) {
            if (isLoading) {
                return;
            }
            isLoading = true;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            TLRPC.GetParticipantsRequest req = new TLRPC.GetParticipantsRequest();
            req.user_id = getMessagesController().getInputPeer(user.id);
            if (req.user_id instanceof TLRPC.TL_inputPeerEmpty) {
                return;
            }
            req.limit = limit;
            req.max_id = fromId;
            int reqId = getConnectionsManager().sendRequest(req, new RequestDelegate() {
                @Override
                public void run(final TLObject response, final TLRPC.TL_error error) {
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {

                            if (error == null) {
                                TLRPC.ChatsResult res = (TLRPC.ChatsResult) response;
                                getMessagesController().putChats(res.chats, false);
                                // A page shorter than the requested limit ends paging. For
                                // example, asking for 100 and receiving 37 sets endReached, so the
                                // scroll listener stops asking for more.
                                endReached = res.chats.isEmpty() || res.chats.size() != limit;
                                chats.addAll(res.chats);
                            } else {
                                endReached = true;
                            }
                            if (chats.size() > 0) {
                                if (headerLayout2 != null) {
                                    headerLayout2.addProfileTab();
                                }
                                isLoading = false;
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            });
            getConnectionsManager().bindRequestToGuid(reqId, classGuid);
        }

        public void refresh() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        private class ChatsAdapter extends RecyclerView.Adapter {
            @Override
            public int getItemCount() {
                // The row layout is the chats, then one loading row while more may come, then one
                // trailing divider. For example, 3 chats not yet at the end give 5 rows: 0-2
                // chats, 3 loading, 4 divider. An empty list gives no rows at all, so neither the
                // loading row nor the divider shows before the first chat arrives.
                int count = chats.size();
                if (!chats.isEmpty()) {
                    count++;
                    if (!endReached) {
                        count++;
                    }
                }
                return count;
            }

            @Override
            public int getItemViewType(int position) {
                if (position < chats.size()) {
                    return 0;
                } else {
                    // The position just past the chats is the loading row only while paging is
                    // open. Once the end is reached, that position is the divider.
                    if (!endReached && position == chats.size()) {
                        return 1;
                    }
                }
                return 2;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                if (holder.getItemViewType() == 0) {
                    ChatHeaderView chatHeaderView = (ChatHeaderView) holder.itemView;
                    final TLRPC.Chat chat = chats.get(position);
                    chatHeaderView.bindChat(chat);
                    chatHeaderView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle args = new Bundle();
                            args.putInt("chat_id", chat.id);
                            // If the chat cannot be opened, nothing else happens and no fragment
                            // is pushed.
                            if (!getMessagesController().checkCanOpenChat(args, UserProfileActivity.this)) {
                                return;
                            }
                            getNotificationCenter().addObserver(UserProfileActivity.this, NotificationCenter.CHAT_PROFILE);
                            getNotificationCenter().removeObservers(NotificationCenter.CHAT_PROFILE);
                            presentFragment(new ChatFragment2(args), true);
                        }
                    });
                }
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view;
                switch (viewType) {
                    case 0:
                        view = new ChatHeaderView(context);
                        // Chat rows have a fixed height of 44 dp.
                        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44)));
                        break;
                    case 1:
                        view = new TextCell(context, null);
                        view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                        break;
                    default:
                        view = new DividerCell(context);
                        view.setBackgroundDrawable(Theme.getDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow"));
                        break;
                }
                return new RecyclerView.ViewHolder(view) {
                };
            }
        }
    }

    class ProfileHeaderLayout extends LinearLayout {
        private TabsPagerAdapter pagerAdapter;
        private final String[] tabTitles = {LocaleController.getString("", R.string.Group),LocaleController.getString("Story", R.string.Story),LocaleController.getString("MediaVideo", R.string.MediaVideo),LocaleController.getString("MediaPhoto", R.string.MediaPhoto),LocaleController.getString("MediaDocument", R.string.MediaDocument), LocaleController.getString("MediaMusic", R.string.MediaMusic), LocaleController.getString("MediaAudio",R.string.MediaAudio), LocaleController.getString("MediaLink", R.string.MediaLink)};
        private ViewPager viewPager;
        private TabLayout tabLayout;

        public ProfileHeaderLayout(@NonNull Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.layout_groupinfo_bottom, this, false);
            viewPager = view.findViewById(R.id.group_viewpager);
            tabLayout = view.findViewById(R.id.group_tablayout);
            view.findViewById(R.id.divider).setBackgroundColor(Theme.getColor("key_profile_divider"));

            setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            addView(view, LayoutHelper.createLinear(-1, -1));
        }

        private void addProfileTab() {
            // This guard keeps the call idempotent. Each successful page calls it again, but the
            // chat list must be inserted only once.
            if (pages.contains(avatarFrame)) {
                return;
            }
            // The chat list goes in front of the media pages, so it becomes page 0 and every media
            // page shifts up by one.
            pages.add(0, avatarFrame);
            // The adapter is set again so the pager rereads the page count and positions after the
            // insert.
            viewPager.setAdapter(pagerAdapter);
            tabLayout.removeAllTabs();
            // Title index 1 is skipped, so the tabs read Group followed by the media titles from
            // index 2 on.
            int[] tabIndices = {0, 2, 3, 4,5,6};
            for (int index : tabIndices) {
                TabLayout.Tab tab = tabLayout.newTab();
                tab.setText(tabTitles[index]);
                tabLayout.addTab(tab);
            }
        }
        private View createTabView(String title) {
            TextView tabView = new TextView(getContext());
            tabView.setText(title);
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextColor(Theme.getColor("key_group_tab_textNormal"));
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.sp(26));
            tabView.setBackgroundColor(Color.RED);
            return tabView;
        }

        private void addMediaTabs() {
            tabLayout.removeAllTabs();

            for (int i = 0; i < 5; i++) {
                TabLayout.Tab tab = tabLayout.newTab();
                // Offset by 2 to skip the Group and Story titles. The five tabs take titles 2..6
                // in page order.
                tab.setText(tabTitles[i + 2]);
                tabLayout.addTab(tab);
            }

        }
        public RecyclerView getCurrentRecyclerView() {
            int pos = viewPager.getCurrentItem();
            // The current pager item indexes pages directly.
            ViewGroup viewGroup = pages.get(pos);
            if (viewGroup instanceof ChatTabPage) {
                return ((ChatTabPage) viewGroup).getRecyclerView();
            } else if (viewGroup instanceof ProfileCell) {
                return UserProfileActivity.this.cell.recyclerView;
            } else {
                // Any page that is neither a ChatTabPage nor a ProfileCell is taken to be the chat
                // list.
                return UserProfileActivity.this.avatarFrame.recyclerView;
            }
        }

        public void initTabs(Context context) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Radii come in x/y pairs in the order top-left, top-right, bottom-right, bottom-left.
            // Only the two top corners of the indicator are rounded.
            gradientDrawable.setCornerRadii(new float[]{ AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), 0, 0, 0, 0 });
            tabLayout.setSelectedTabIndicatorColor(Theme.getColor("key_group_tab_textSelected"));
            tabLayout.setSelectedTabIndicator(gradientDrawable);
            tabLayout.setSelectedTabIndicatorHeight(AndroidUtilities.dp(3));
            tabLayout.setTabTextColors(Theme.getColor(Theme.KEY_TAB_TEXT), Theme.getColor("mainColor"));

            Bundle args = new Bundle();
            // When no dialog id is set, the user id serves as the dialog id for the media pages.
            args.putLong("dialog_id", (dialogId != 0) ? dialogId : userId);
            args.putInt("classGuid", classGuid);
            args.putBoolean("showSearch", false);
            // pages is shared with the pager adapter and the tab listeners, so it is rebuilt from
            // empty on each call.
            pages.clear();
            // The chat list is built here, and its constructor starts the first load at once. It
            // joins pages only through addProfileTab, once chats have arrived.
            avatarFrame = new ChatListContainer(context);
            ChatTabPage chatMediaVideo = new ChatTabPage(context, args, MediaDataController3.MEDIA_VIDEO, UserProfileActivity.this);
            ChatTabPage chatMediaPhoto = new ChatTabPage(context, args, MediaDataController3.MEDIA_PHOTO, UserProfileActivity.this);
            ChatTabPage chatMediaDocument = new ChatTabPage(context, args, MediaDataController3.MEDIA_DOCUMENT, UserProfileActivity.this);
            ChatTabPage chatMediaMusic = new ChatTabPage(context, args, MediaDataController3.MEDIA_MUSIC, UserProfileActivity.this);
            ChatTabPage chatMediaAudio = new ChatTabPage(context, args, MediaDataController3.MEDIA_AUDIO, UserProfileActivity.this);
            ChatTabPage chatMediaLink = new ChatTabPage(context, args, MediaDataController3.MEDIA_LINK, UserProfileActivity.this);

            pages.add(chatMediaVideo);
            pages.add(chatMediaPhoto);
            pages.add(chatMediaDocument);
            pages.add(chatMediaMusic);
            pages.add(chatMediaAudio);
            pages.add(chatMediaLink);
            for(int i = 0;i < pages.size();i++){
                if(pages.get(i) instanceof ChatTabPage){
                    ((ChatTabPage)pages.get(i)).init();
                }
            }
            pagerAdapter = new TabsPagerAdapter();
            viewPager.setAdapter(pagerAdapter);

            // The tabs created here from the adapter are replaced at once by addMediaTabs, which
            // sets their titles from tabTitles.
            tabLayout.setupWithViewPager(viewPager);
            addMediaTabs();

            tabLayout.setTabIndicatorFullWidth(false);
            updateTabMode();

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The tab position is used as an index into pages, so tab order and page order
                    // must match.
                    setSelectedTab(tab.getPosition());
                    ViewGroup page = getCurrentTabView();
                    currentTab = tab.getPosition();
                    tabLayout.getTabAt(currentTab).select();
                    // The search bar is refreshed only while the header sits at the top of its
                    // parent.
                    if (headerLayout2 != null && headerLayout2.getTop() == 0) {
                        // The search state is read before hideSearchBar so that
                        // updateSearchButtons gets the state of the page as it was shown.
                        boolean shown = page instanceof ChatTabPage && ((ChatTabPage) page).isSearchShown();
                        refreshCurrentTab();
                        hideSearchBar();
                        updateSearchButtons(shown);
                    }
                    if (page instanceof ChatTabPage) {
                        ((ChatTabPage) page).init();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ViewGroup page = pages.get(tab.getPosition());
                    if (page instanceof ChatTabPage) {
                        ChatTabPage tabPage = (ChatTabPage) page;
                        // A page that loses selection is paused and released, and search mode is
                        // left, so only the selected page stays active.
                        tabPage.pause();
                        tabPage.release();
                        setSearchMode(false);
                    }
                    if (tab.getCustomView() instanceof TextView) {
                        ((TextView) tab.getCustomView()).setTextColor(Theme.getColor("key_group_tab_textNormal"));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            if (tabLayout.getTabAt(0) != null) {
                if (tabLayout.getTabAt(0).getCustomView() instanceof TextView) {
                    ((TextView) tabLayout.getTabAt(0).getCustomView()).setTextColor(Theme.getColor("key_group_tab_textSelected"));
                }
            }
        }

        public void updateTabMode() {
            if (tabLayout != null) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                // Tabs are fixed-width once fully loaded and scroll otherwise. The current tab is
                // then selected again so the indicator follows the mode change.
                tabLayout.setTabMode(isFullyLoaded ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
                tabLayout.getTabAt(currentTab).select();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize;
            if (isFullyLoaded) {
                // When fully loaded, the header takes the whole display height minus the action
                // bar.
                heightSize = AndroidUtilities.displayMetrics.heightPixels - actionBar.getActionBarHeight();
            } else {
                // Otherwise the action bar, the status bar (when the bar covers it) and any
                // navigation bar are taken from the real display height. For example, 2400 - (168
                // + 72) - 144 = 2016 px.
                int l = ActionBar.getCurrentActionBarHeight() + (actionBar.occupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                int pe = AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0;
                heightSize = AndroidUtilities.getRealDisplayMetrics(getParentActivity()).heightPixels - l - pe;
            }

            setMeasuredDimension(widthSize, heightSize);
            final int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) {
                    continue;
                }
                // Each visible child is measured at exactly this height, whatever height the
                // parent offered.
                measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY), 0);
            }
        }

        private class TabsPagerAdapter extends PagerAdapter {
            public TabsPagerAdapter() {}

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = pages.get(position);
                // A view can have only one parent. A page still attached to an earlier container
                // is detached first, or addView would throw.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is itself the key object returned by instantiateItem.
                return view == object;
            }
        }
    }

}
