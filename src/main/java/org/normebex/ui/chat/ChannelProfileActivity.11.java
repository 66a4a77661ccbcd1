package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import org.normebex.app.res.R;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.ImageReceiver;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;

public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {

    AvatarImageView avatarView;
    private AvatarDrawable avatarDrawable;
    private int chatId;
    private TLRPC.TLChatFull chat;
    private long linkedChatId;
    private TLRPC.Chat chat2;

    boolean isCollapsed;
    private int id;
    private float headerHeight;
    private float collapsedTranslationY;
    private float scrollY;

    private boolean fullyLoaded;
    private LinearLayout actionsLayout;
    private BottomTabsLayout bottomView;
    private DividerView dividerView;
    private ProfilePagerAdapter pagerAdapter;
    private ArrayList<ViewGroup> childViews = new ArrayList<>();

    private float dragOffset;
    Context context;
    int layoutSize;
    boolean hasLoaded;
    HashMap<Integer, Integer> idMapping = new HashMap<>();

    class BottomTabsLayout extends LinearLayout {
        private ViewPager pager;
        private TabLayout tabLayout;

        /**
         * Labels are set by index. With the members tab every media label moves one position to
         * the right, so the index-to-label mapping differs between the two branches.
         */
        private void updateTabs(boolean hasGroupMemTab) {
            tabLayout.removeAllTabs();
            final int count = hasGroupMemTab?7:6;
            for (int i = 0; i < count; i++) {
                tabLayout.addTab(tabLayout.newTab());
            }

            if (hasGroupMemTab) {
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

        /**
         * Sets the adapter again and leaves six tabs, one per page in childViews.
         */
        private void initPager(){
            pager.setAdapter(pagerAdapter);
            updateTabs(false);
            updateParticipantList();
        }

        public BottomTabsLayout(@NonNull Context context) {
            super(context);

            View layout = LayoutInflater.from(context).inflate(R.layout.layout_groupinfo_bottom, this, false);
            layout.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
            pager = layout.findViewById(R.id.group_viewpager);
            tabLayout = layout.findViewById(R.id.group_tablayout);
            layout.findViewById(R.id.divider).setBackgroundColor(Theme.getColor("key_profile_divider"));

            addView(layout, LayoutHelper.createLinear(-1, -1));
        }

        /**
         * Pager positions index straight into childViews, so page order there must match adapter
         * order. Any other page type returns null.
         */
        public RecyclerView getCurrentRecyclerView() {
            final int index = pager.getCurrentItem();
            ViewGroup view = childViews.get(index);
            if (view instanceof ChatTabPage) {
                return ((ChatTabPage) view).getRecyclerView();
            } else if (view instanceof ContentFrameLayout) {
                return ((ContentFrameLayout) view).recyclerView;
            }

            return null;
        }

        public void createTabs(Context context) {
            GradientDrawable shapeDrawable = new GradientDrawable();
            // Radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top corners of the indicator are rounded by 3dp.
            shapeDrawable.setCornerRadii(new float[]{AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), 0, 0, 0, 0});

            tabLayout.setSelectedTabIndicatorColor(Theme.getColor("mainColor"));
            tabLayout.setSelectedTabIndicator(shapeDrawable);
            tabLayout.setSelectedTabIndicatorHeight(AndroidUtilities.dp(3));
            tabLayout.setBackgroundColor(Theme.getColor("key_profile_container_bg"));
            tabLayout.setTabTextColors(Theme.getColor("key_group_tab_textNormal"), Theme.getColor("mainColor"));

            Bundle args = new Bundle();
            // The chat id is passed negated as the dialog id. All six pages receive this same
            // Bundle instance.
            args.putLong("dialog_id", -chatId);
            args.putBoolean("isPrivateChat", ChatUtils.isPrivateChat(chat2));
            args.putInt("classGuid", classGuid);
            args.putBoolean("showSearch", false);

            // Cleared first so that calling createTabs again replaces the pages instead of
            // appending a second set.
            childViews.clear();

            ChatTabPage page1 = new ChatTabPage(context, args, MediaDataController3.MEDIA_VIDEO, ChannelProfileActivity.this);
            ChatTabPage page2 = new ChatTabPage(context, args, MediaDataController3.MEDIA_PHOTO, ChannelProfileActivity.this);
            ChatTabPage page3 = new ChatTabPage(context, args, MediaDataController3.MEDIA_DOCUMENT, ChannelProfileActivity.this);
            ChatTabPage page4 = new ChatTabPage(context, args, MediaDataController3.MEDIA_MUSIC, ChannelProfileActivity.this);
            ChatTabPage page5 = new ChatTabPage(context, args, MediaDataController3.MEDIA_AUDIO, ChannelProfileActivity.this);
            ChatTabPage page6 = new ChatTabPage(context, args, MediaDataController3.MEDIA_LINK, ChannelProfileActivity.this);

            childViews.add(page1);
            childViews.add(page2);
            childViews.add(page3);
            childViews.add(page4);
            childViews.add(page5);
            childViews.add(page6);

            pagerAdapter = new ProfilePagerAdapter();
            pager.setAdapter(pagerAdapter);

            tabLayout.setupWithViewPager(pager);
            updateTabs(true);
            tabLayout.setTabIndicatorFullWidth(false);

            // Tabs scroll horizontally while the header is expanded and are fixed to the width
            // when collapsed.
            setOverScrollEnabled(!isCollapsed);

            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setFilterMode(tab.getPosition());
                    final ViewGroup view = getCurrentTabView();
                    // Title and search state are restored only when the bottom panel sits at the
                    // very top of its parent. Search scrolling is enabled only for a ChatTabPage
                    // already in search mode.
                    if (bottomView != null && bottomView.getTop() == 0){
                        final boolean enableScroll = view instanceof ChatTabPage && ((ChatTabPage) view).isSearchMode();

                        onGroupStarted();
                        restoreTitleViews();
                        updateSearchItem(enableScroll);
                    }

                    if (view instanceof ChatTabPage) {
                        ((ChatTabPage) view).onPageSelected();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Clears the selection on the page being left and exits selection mode, so
                    // selection actions never apply to a page that is no longer visible.
                    final ViewGroup view = childViews.get(tab.getPosition());
                    if (view instanceof ChatTabPage) {
                        ChatTabPage chatTabPage = ((ChatTabPage) view);
                        chatTabPage.clearSelection();
                        chatTabPage.onPageUnselected();
                        setSelectionMode(false);
                    }

                    if (tab.getCustomView() instanceof TextView) {
                        ((TextView) tab.getCustomView()).setTextColor(Theme.getColor("key_group_tab_textNormal"));
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // The listener is added after the tabs exist, so it never fires for the first tab; its
            // selected colour is set here by hand.
            if(tabLayout.getTabAt(0) != null && tabLayout.getTabAt(0).getCustomView() instanceof TextView)
                ((TextView) tabLayout.getTabAt(0).getCustomView()).setTextColor(Theme.getColor("key_group_tab_textSelected"));

            initPager();
        }

        public void setOverScrollEnabled(boolean overScroll) {
            if(tabLayout != null){
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setTabMode(overScroll?TabLayout.MODE_SCROLLABLE:TabLayout.MODE_FIXED);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height ignores heightMeasureSpec. Collapsed, it is the full display height minus
            // the bar; expanded, it also drops the status bar (when covered) and the navigation
            // bar.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            getListView().getHeight();
            int height;
            if(isCollapsed){
                height = AndroidUtilities.displayMetrics.heightPixels - actionBar.getBarHeight();
            }else {
                // Screen height without the action bar, the status bar it covers and the navigation bar
                height = AndroidUtilities.getDisplayMetrics(getParentActivity())
                        .heightPixels - ActionBar.getCurrentActionBarHeight() - (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0) - (AndroidUtilities.hasNavigationBar(getParentActivity()) ? AndroidUtilities.getNavigationBarHeight(context) : 0);
            }

            setMeasuredDimension(width, height);

            int count = getChildCount();
            for (int id = 0; id < count; ++id) {
                View child = getChildAt(id);
                if (child == null || child.getVisibility() == GONE) continue;
                // Each visible child is forced to exactly the computed height.
                measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0);
            }
        }
    }

    private class ProfilePagerAdapter extends PagerAdapter {
        public ProfilePagerAdapter() {
        }

        @Override
        public int getCount() {
            return childViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself, so identity is the right test.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view is only detached; it stays in childViews and is reused when the page is
            // instantiated again.
            container.removeView((View)object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            view = childViews.get(position);

            // A view can have only one parent, and addView throws if it is still attached
            // elsewhere, for example when a page is reused after the adapter is replaced.
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }
    }

    /**
     * Draws a base avatar, then crossfades a second image over it by progress, from 0 (base only)
     * to 1 (overlay only).
     */
    public class AvatarImageView extends BackupImageView {

        private ImageReceiver imageReceiver;
        private final RectF rect = new RectF();
        private final Paint paint;
        private float progress;

        public AvatarImageView(Context context) {
            super(context);
            setRoundEnabled(true);
            imageReceiver = new ImageReceiver(this);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
        }

        @Override
        public void setRoundRadius(int round) {
            // Keeps the overlay receiver's corners matching the base image.
            super.setRoundRadius(round);
            imageReceiver.setRoundRadius(round);
        }

        /**
         * Returns to showing only the base image.
         */
        public void resetImage() {
            imageReceiver.clearImage();
            progress = 0f;
            invalidate();
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float value) {
            this.progress = value;
            invalidate();
        }

        public void setImage(TLRPC.FileLocation fileLocation, String imageFilter, Drawable avatarDrawable) {
            imageReceiver.setImage(fileLocation, null, imageFilter, avatarDrawable, null, null, 0, null, 0);
        }

        public void setPlaceholder(Drawable placeholder){
            imageReceiver.setImageDrawable(placeholder);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Attach and detach are forwarded so the extra receiver follows the view's window
            // lifecycle like the base one.
            imageReceiver.onAttachedToWindow();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            imageReceiver.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The base image fades out while the second image (or a dark overlay) fades in with progress
            if (progress < 1.0f) {
                baseImageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                baseImageReceiver.draw(canvas);
            }
            if (progress > 0) {
                if (imageReceiver.getDrawable() != null) {
                    imageReceiver.setImageCoords(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    imageReceiver.setAlpha(progress);
                    imageReceiver.draw(canvas);
                } else {
                    rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    paint.setAlpha((int) (255 * progress));
                    int radius = imageReceiver.getRoundRadius();
                    canvas.drawRoundRect(rect, radius, radius, paint);
                }
            }
        }
    }

    private class DividerView extends View {

        private Paint paint = new Paint();
        private int color;

        public DividerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The colored band covers the action bar, the status bar when occupied, and the
            // header.
            int offsetHeight = ActionBar.getCurrentActionBarHeight() + (actionBar.getOccupyStatusBar() ? AndroidUtilities.statusBarHeight : 0);
            float offset = headerHeight + offsetHeight;
            // The cast truncates. For example, an offset of 56.4 gives a colored band from 0 to 56
            // and a background strip from 56 to 56.4.
            int height = (int) (1f * offset);
            if (height != 0) {
                paint.setColor(color);
                canvas.drawRect(0, 0, getMeasuredWidth(), height, paint);
            }
            // Fill the fractional remainder below the colored area
            if (height != offset) {
                paint.setColor(Theme.getColor("windowBackgroundWhite"));
                canvas.drawRect(0, height, getMeasuredWidth(), offset, paint);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(widthMeasureSpec) + AndroidUtilities.dp(3);
            setMeasuredDimension(width, height);
        }

        @Override
        public void setBackgroundColor(int color) {
            if (color != this.color) {
                paint.setColor(this.color = color);
                invalidate();
            }
        }
    }
}
