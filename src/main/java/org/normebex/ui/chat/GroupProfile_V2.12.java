package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.ImageReceiver;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.app.R;
import org.normebex.messenger.query.SharedMediaQuery;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.MediaCell;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;

public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate
        , ChatFragment.ChatFragmentDelegate {

    private int chatId;
    private long dialogId;
    private TLRPC.Chat chat;
    private float animationProgress;
    private LinearLayout actionsLayout;
    private DividerView dividerView;
    private TLRPC.TLChatFull chatFull;
    private AvatarFrame membersView;
    private GroupPagerAdapter pagerAdapter;
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private GroupTabsView actionLayout;
    private boolean blurEnabled;
    private boolean hasLoaded;
    private boolean hasHeaderLoaded;
    boolean canEditGroup;
    private boolean fromNearby;
    private float cachedHeight;
    private int id;
    private AvatarDrawable dataAdapter;
    AvatarImageView avatarView;
    private boolean showMembers = true;
    private float scrollY;
    private float avatarX;

    private TextPaint textPaint = new TextPaint();

    boolean forceScroll;

    Context context;

    HashMap<Integer, Integer> idIndexMap = new HashMap<>();

    int lastPosition;
    /**
     * The members page: a vertical list of members that opens a member's profile when tapped.
     */
    private class AvatarFrame extends FrameLayout {

        RecyclerView listView;
        GroupMembersAdapter adapter;

        public AvatarFrame(@NonNull Context context) {
            super(context);
            this.listView = new RecyclerView(context);
            // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
            listView.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(context, 1, false));
            listView.setBackgroundColor(Theme.getColor("chats_leftMenuBackground"));
            adapter = new GroupMembersAdapter();
            adapter.setOnMemberClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is the adapter position reported by GroupMembersAdapter.
                    openMemberProfile(position);
                }
            });
            listView.setAdapter(adapter);
            addView(listView, LayoutHelper.createFrame(-1, -1));
        }

        public void refreshAdapter(){
            // A set blurEnabled flag makes this call skip one refresh and clears itself. The next
            // call notifies the adapter.
            if (blurEnabled) {
                blurEnabled = false;
            } else {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

        public void applyMask(int mask){
            if (listView == null) return;
            // Only the child cells currently attached to the RecyclerView get the mask. Cells
            // bound later do not get it from this call.
            int count = listView.getChildCount();
            for (int i =0; i< count; i++){
                View v = listView.getChildAt(i);
                if (v instanceof MediaCell){
                    ((MediaCell) v).update(mask);
                }
            }
        }
    }

    /**
     * Avatar view that can fade a second image over the base one, driven by progress from 0 to 1.
     */
    public class AvatarImageView extends BackupImageView {

        private float progress;
        private final RectF rect = new RectF();
        private ImageReceiver imageReceiver;
        private final Paint paint;
        public AvatarImageView(Context context) {
            super(context);
            setRoundImage(true);
            imageReceiver = new ImageReceiver(this);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
        }

        @Override
        public void setRoundRadius(int value) {
            // Both receivers get the same radius so the two layers of the cross-fade keep the same
            // shape.
            super.setRoundRadius(value);
            imageReceiver.setRoundRadius(value);
        }

        /**
         * Clears the second image and hides its layer so only the main image is drawn.
         */
        public void reset() {
            imageReceiver.clearImage();
            progress = 0;
            invalidate();
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float value) {
            progress = value;
            invalidate();
        }

        /**
         * The image goes to the second receiver only, so it stays invisible until progress is
         * above 0.
         */
        public void setImage(TLRPC.FileLocation photo, String filter, Drawable thumb) {
            imageReceiver.setImage(photo, null, filter, thumb, null, null,  0, null, 0);
        }

        public void setPlaceholder(Drawable drawable) {
            imageReceiver.setPlaceholder(drawable);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Attach and detach are forwarded because the second receiver is not managed by the
            // base view.
            imageReceiver.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            imageReceiver.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Cross-fade between the two receivers: at progress 0 only the main image is drawn, at
            // 1 only imageReceiver is drawn, and in between both are drawn. When imageReceiver has
            // no drawable yet, a black rounded rect is drawn with alpha progress * 255, for
            // example 0.5 gives 127.
            if (progress < 1.0f) {
                mainImageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                mainImageReceiver.draw(canvas);
            }
            if (progress > 0.0f) {
                if (imageReceiver.getDrawable() != null) {
                    imageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    imageReceiver.setAlpha(progress);
                    imageReceiver.draw(canvas);
                } else {
                    rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    paint.setAlpha((int) (progress * 255));
                    int radius = imageReceiver.getRoundRadius();
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
        }
    }

    /**
     * Pages come straight from pageViews, so changes to that list take effect only after the
     * adapter is set on the ViewPager again.
     */
    private class GroupPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        public GroupPagerAdapter(){}

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only removed from the container. It stays in pageViews, so
            // instantiateItem can attach it again later.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View v = pageViews.get(position);
            // The same View instances are reused each time the adapter is reset. A view still
            // attached to its old container has to be detached first, or addView throws
            // IllegalStateException.
            if (v.getParent() != null)
                ((ViewGroup) v.getParent()).removeView(v);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is the page View itself, as returned by instantiateItem.
            return view == object;
        }
    }

    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Tab strip plus ViewPager for the members and shared-media pages, sized to fill the screen
     * below the action bar.
     */
    class GroupTabsView extends LinearLayout {
        private ViewPager viewPager;
        private TabLayout tabLayout;

        public GroupTabsView(@NonNull Context context) {
            super(context);
            View root = LayoutInflater.from(context).inflate(R.layout.layout_groupinfo_bottom, this, false);
            root.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            viewPager = root.findViewById(R.id.group_viewpager);
            tabLayout = root.findViewById(R.id.group_tablayout);
            View view = root.findViewById(R.id.divider);
            view.setBackgroundColor(Theme.getColor("key_profile_divider"));
            addView(root, LayoutHelper.createLinear(-1, -1));
        }

        private void setupTabs(boolean isGroup) {
            tabLayout.removeAllTabs();
            // Tab i labels pageViews index i, so the order of titles here must follow the order
            // pages are added in initPages.
            int size = isGroup ? 7 : 6;
            for (int i = 0; i < size; i++) {
                tabLayout.addTab(tabLayout.newTab());
            }

            if (isGroup) {
                tabLayout.getTabAt(0).setText(LocaleController.getString("Members", R.string.Members));
                tabLayout.getTabAt(1).setText(LocaleController.getString("MediaVideo", R.string.MediaVideo));
                tabLayout.getTabAt(2).setText(LocaleController.getString("MediaPhoto", R.string.MediaPhoto));
                tabLayout.getTabAt(3).setText(LocaleController.getString("MediaDocument", R.string.MediaDocument));
                tabLayout.getTabAt(4).setText(LocaleController.getString("MediaMusic", R.string.MediaMusic));
                tabLayout.getTabAt(5).setText(LocaleController.getString("MediaAudio", R.string.MediaAudio));
                tabLayout.getTabAt(6).setText(LocaleController.getString("MediaLink", R.string.MediaLink));
            } else {
                tabLayout.getTabAt(0).setText(LocaleController.getString("MediaVideo", R.string.MediaVideo));
                tabLayout.getTabAt(1).setText(LocaleController.getString("MediaPhoto", R.string.MediaPhoto));
                tabLayout.getTabAt(2).setText(LocaleController.getString("MediaDocument", R.string.MediaDocument));
                tabLayout.getTabAt(3).setText(LocaleController.getString("MediaMusic", R.string.MediaMusic));
                tabLayout.getTabAt(4).setText(LocaleController.getString("MediaAudio", R.string.MediaAudio));
                tabLayout.getTabAt(5).setText(LocaleController.getString("MediaLink", R.string.MediaLink));
            }
        }

        // Adds or removes the members page depending on the chat type
        private void syncMembersTab() {
            // Parsed as (megagroup and not fromNearby) or anonymous, so an anonymous chat always
            // shows the members page, even when fromNearby is set.
            showMembers = ChatUtils.isMegagroup(chat) && !fromNearby || chat.anonymous;
            // The members page is kept at index 0 of pageViews. The adapter is set again after
            // each change so the ViewPager rebuilds its pages, and setupTabs then makes the tab
            // count match pageViews.size(): 7 with members, 6 without.
            if (!showMembers && pageViews.contains(membersView)) {
                pageViews.remove(membersView);
                viewPager.setAdapter(pagerAdapter);
                setupTabs(false);
            } else if (showMembers && !pageViews.contains(membersView)) {
                pageViews.add(0, membersView);
                viewPager.setAdapter(pagerAdapter);
                setupTabs(true);
                rebuildMemberList();
            }
        }

        /**
         * Returns null for any page that is neither a ChatTabPage nor the members frame.
         */
        public RecyclerView currentRecyclerView() {
            int position = viewPager.getCurrentItem();
            ViewGroup v = pageViews.get(position);
            if (v instanceof ChatTabPage) {
                return ((ChatTabPage) v).getListView();
            } else if (v instanceof AvatarFrame) {
                return ((AvatarFrame) v).listView;
            }
            return null;
        }

        public void initPages(Context context) {
            GradientDrawable drawable = new GradientDrawable();
            // Radii are x/y pairs for top-left, top-right, bottom-right and bottom-left. Only the
            // two top corners of the indicator are rounded, by 3dp.
            float[] corners = new float[]{
                    AndroidUtilities.dp(3), AndroidUtilities.dp(3),
                    AndroidUtilities.dp(3), AndroidUtilities.dp(3), 0, 0, 0, 0};
            drawable.setCornerRadii(corners);
            tabLayout.setSelectedTabIndicatorColor(Theme.getColor("mainColor"));
            tabLayout.setSelectedTabIndicator(drawable);
            tabLayout.setSelectedTabIndicatorHeight(AndroidUtilities.dp(3));
            tabLayout.setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            tabLayout.setTabTextColors(Theme.getColor(Theme.key_tabTextUnselected),
                    Theme.getColor("mainColor"));

            // All six media pages share this one Bundle, so the dialog id, classGuid and flags are
            // the same for each; only the media type differs.
            Bundle bundle = new Bundle();
            bundle.putLong("dialog_id", -chatId);
            bundle.putBoolean("isPrivateChat", ChatUtils.isMegagroup(chat));
            bundle.putInt("classGuid", classGuid);
            bundle.putBoolean("showSearch", false);

            // Every page is added, members included; syncMembersTab at the end removes the members
            // page when the chat does not qualify. It has to run last because it resets the
            // adapter created below.
            pageViews.clear();
            membersView = new AvatarFrame(context);
            ChatTabPage mediaPage = new ChatTabPage(context, bundle, SharedMediaQuery.MEDIA_VIDEO, GroupProfile_V2.this);
            ChatTabPage photoPage = new ChatTabPage(context, bundle, SharedMediaQuery.MEDIA_PHOTO, GroupProfile_V2.this);
            ChatTabPage documentPage = new ChatTabPage(context, bundle, SharedMediaQuery.MEDIA_DOCUMENT, GroupProfile_V2.this);
            ChatTabPage musicPage = new ChatTabPage(context, bundle, SharedMediaQuery.MEDIA_MUSIC, GroupProfile_V2.this);
            ChatTabPage voicePage = new ChatTabPage(context, bundle, SharedMediaQuery.MEDIA_AUDIO, GroupProfile_V2.this);
            ChatTabPage linkPage = new ChatTabPage(context, bundle, SharedMediaQuery.MEDIA_LINK, GroupProfile_V2.this);
            pageViews.add(membersView);
            pageViews.add(mediaPage);
            pageViews.add(photoPage);
            pageViews.add(documentPage);
            pageViews.add(musicPage);
            pageViews.add(voicePage);
            pageViews.add(linkPage);


            pagerAdapter = new GroupPagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            setupTabs(true);
            tabLayout.setTabIndicatorFullWidth(false);
            // With forceScroll the tabs are fixed and share the width; otherwise they scroll
            // horizontally.
            setScrollable(!forceScroll);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setSelectedTab(tab.getPosition());
                    ViewGroup selected = getSelectedTabView();
                    // The search bar is reset only while actionLayout sits at the top of its
                    // parent; in other positions only the page is told it was selected.
                    if (actionLayout != null && actionLayout.getTop() == 0){
                        boolean isSearch = selected instanceof ChatTabPage && ((ChatTabPage) selected).isSearching();
                        notifyChildStart();
                        hideSearchBar();
                        updateSearchButton(isSearch);
                    }

                    if (selected instanceof ChatTabPage) {
                        ((ChatTabPage)selected).onSelected();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // The position is the tab index, which is also the pageViews index. Selection
                    // is cleared on a media page when it loses focus, and the fragment leaves
                    // selection mode.
                    ViewGroup lastView = pageViews.get(tab.getPosition());
                    if (lastView instanceof ChatTabPage) {
                        ((ChatTabPage) lastView).clearSelection();
                        ((ChatTabPage) lastView).onDeselected();
                        setSelectionMode(false);
                    }
                    if (tab.getCustomView() instanceof TextView) {
                        ((TextView)tab.getCustomView()).setTextColor(
                                Theme.getColor("key_group_tab_textNormal"));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // Tab 0 is selected at setup without triggering onTabSelected, so its custom label
            // gets the selected color here.
            if (tabLayout.getTabAt(0) != null){
                if (tabLayout.getTabAt(0).getCustomView() instanceof TextView) {
                    ((TextView) tabLayout.getTabAt(0).getCustomView()).setTextColor(
                            Theme.getColor("key_group_tab_textSelected"));
                }
            }

            syncMembersTab();
        }
        public void setScrollable(boolean scrollable) {
            if (tabLayout != null) {
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(scrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            getRecyclerView().getHeight();
            // Fills the screen below the action bar (and above the navigation bar, if any)
            int h;
            // For example, heightPixels 2000, action bar 144, status bar 72 and navigation bar 126
            // give h = 2000 - 216 - 126 = 1658. The parent's height spec is ignored, and every
            // child is measured to exactly h.
            if (forceScroll) {
                h = AndroidUtilities.displayMetrics.heightPixels - actionBar.getFullHeight();
            } else {
                int hh = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
                int sh = AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0;
                h = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels - hh - sh;
            }
            setMeasuredDimension(width, h);
            final int count = getChildCount();
            for (int i = 0; i<count; i++){
                View child = getChildAt(i);
                if (child == null || child.getVisibility() == GONE) continue;
                measureChildWithMargins(child, widthMeasureSpec, 0,
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY), 0);
            }
        }
    }

    private class DividerView extends View {
        private int color;
        private Paint paint = new Paint();

        public DividerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int offset = ActionBar.getCurrentActionBarHeight() +
                    (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
            // For example, scrollY 10.6 and offset 200 give height 210.6 and major 210. Rows 0 to
            // 210 use the divider color, and the 0.6px strip below uses the window background. The
            // int cast truncates toward zero.
            float height = (scrollY + offset);
            int major = (int) (1f * height);
            if (major != 0){
                paint.setColor(color);
                canvas.drawRect(0, 0, getMeasuredWidth(), major, paint);
            }
            if (major != height){
                int back = Theme.getColor("windowBackgroundWhite");
                paint.setColor(back);
                canvas.drawRect(0, major, getMeasuredWidth(), height, paint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(w, h + AndroidUtilities.dp(3));
        }

        @Override
        public void setBackgroundColor(int color) {
            // Does not call super, so no real background is set; the color is used only by onDraw.
            // Passing the current color, including the initial 0, changes nothing and does not
            // redraw.
            if (color != this.color){
                this.color = color;
                paint.setColor(color);
                invalidate();
            }
        }
    }
}
