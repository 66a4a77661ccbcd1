/*
 * Builds the chat attachment panel, a paged grid of action tiles whose set depends on the current
 * chat, user, secret chat and account settings. The constructor runs init, which inflates the
 * layout, links the pager to the page dots, and adds a bottom-right hint and a tip view. init then
 * builds the tiles through setupItems, sizes the grid through updateLayout, registers for
 * chatInfoUpdated and may fade the hint in. buildChatItems stores itemCount, which updateLayout
 * reads to pick the row count, so tiles must be built before layout. A tile tap posts
 * attachItemClicked with the tile's type, and release must be called to drop the notification
 * observer.
 */
package org.normebex.ui.components.ChatAttachView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.n_2;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.normebex.messenger.AccountConfig;
import org.normebex.messenger.config.AccountHolder;
import org.normebex.messenger.ContactsController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.query.MediaDataController;
import org.normebex.messenger.config.GlobalConfig;
import org.normebex.messenger.qrcode.util.ImageUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.myviews.TipsView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.ChatFragment2;

import w260fk.n922gf.e19tb.df20c.R;

public class AttachMenuView extends FrameLayout implements NestedScrollingChild, NotificationCenter.NotificationCenterDelegate {
    private static final String TAG = "ChatAttachViewChild";
    private DecelerateInterpolator interpolator;
    private int currentAccount;
    private GridViewPager viewPager;
    private BottomPagesView bottomPages;
    private View rootView;
    /**
     * -1 means not yet configured; onMeasure sets it to 1 or 0 so the outline and background setup
     * runs once per mode, not on every measure.
     */
    private int outlineMode = -1;
    /**
     * True only while onMeasure runs, so requestLayout calls triggered during measuring are
     * dropped.
     */
    private boolean measuring;
    private int lastWidth;
    private boolean portrait = true;
    /**
     * Holds the number of tile rows per page (2 or 3), chosen in updateLayout; calcItemHeight
     * divides the usable height by it.
     */
    private int columns = 2; // 默认两行
    private static final int GRAVITY_CENTER = Gravity.CENTER_VERTICAL;
    /**
     * Tiles per row; each tile is a quarter of the display width.
     */
    private static final int COLUMNS = 4;
    /**
     * Passed to the pager as its spacing and reused as the page dots' bottom margin in portrait.
     */
    private static final int PAGE_SPACING = 12;
    private boolean showHint = true;
    private TipsView tipView;
    private TextView saveHintView;
    private AnimatorSet animatorSet;
    /**
     * The pending timer that hides the hint; its run method compares itself with this field so a
     * timer that was replaced or cancelled does nothing.
     */
    private Runnable hideRunnable;
    /**
     * Stored as Object and cast back to ViewOutlineProvider only on the branch where
     * AndroidUtilities.supportsOutline is true.
     */
    private Object outlineProvider;
    private Context context;
    private NestedScrollingChildHelper nestedScrollHelper;
    private ChatFragment2 chatFragment;
    private TLRPC.Chat chat;
    private TLRPC.User user;
    private TLRPC.EncryptedChat encryptedChat;
    private TLRPC.ChatFull chatFull;
    private boolean topicMode;
    /**
     * Set only by buildChatItems; the knock path leaves it at 0, which gives two rows and hidden
     * page dots.
     */
    private int itemCount;
    /**
     * Selects the two-tile list, skips the panel background in onMeasure and tints icons with a
     * fixed color.
     */
    private boolean fromKnock;

    public AttachMenuView(int currentAccount, Context context, ChatFragment2 chatActivity, boolean fromKnock) {
        super(context);
        this.currentAccount = currentAccount;
        this.fromKnock = fromKnock;
        // Must exist before init, because showSaveHint at the end of init hands it to the
        // animator.
        interpolator = new DecelerateInterpolator();
        init(context, chatActivity);
    }

    /**
     * 握屏业务
     */
    private ArrayList<AttachItem> buildKnockItems() {
        // 排序
        TreeMap<Integer, AttachItem> treeMap = new TreeMap<>();
        // Album is type 0 and camera is type 1; the TreeMap keyed by type orders tiles by type,
        // not by array position.
        CharSequence[] titles = {
                LocaleController.getString("Album", R.string.Album),
                LocaleController.getString("ChatCamera", R.string.ChatCamera)
        };
        int[] types = new int[]{0, 1};
        Drawable[] icons = new Drawable[]{
                context.getResources().getDrawable(R.drawable.btn_photo),
                context.getResources().getDrawable(R.drawable.btn_potaograph)
        };
        // Runs to the shorter of titles and icons, so types must be at least that long.
        for (int i =0, j =Math.min(titles.length, icons.length); i < j; i++) {
            AttachItem item = new AttachItem();
            item.setTitle(titles[i].toString());
            item.setIcon(icons[i]);
            item.setType(types[i]);
            treeMap.put(types[i], item);
        }
        // Copies the values in ascending key order, which becomes the on-screen tile order.
        ArrayList<AttachItem> array = new ArrayList<AttachItem>(treeMap.size());
        for (Map.Entry<Integer, AttachItem> entry : treeMap.entrySet()) {
            array.add(entry.getValue());
        }
        return array;
    }

    /**
     * 根据屏幕宽高，计算item高度
     */
    private int calcItemHeight() {
        // Also refreshes portrait as a side effect. Example: usable height 1200px, density 3 so
        // dp(50)=150, 3 rows gives (1200-150)/3 = 350px per tile.
        Point point = AndroidUtilities.displaySize;
        portrait = point.x < point.y;
        return (AndroidUtilities.getUsableHeight() - AndroidUtilities.dp(portrait ? 50 : 35)) / columns;
    }

    private int calcItemWidth() {
        // Example: a 1080px wide display gives 270px tiles, so four of them fill the width
        // exactly.
        return AndroidUtilities.displaySize.x / COLUMNS;
    }


    private NestedScrollingChildHelper getNestedHelper() {
        // Created lazily so every NestedScrollingChild call shares one helper, and it starts
        // enabled.
        if (nestedScrollHelper == null) {
            nestedScrollHelper = new NestedScrollingChildHelper(this);
            nestedScrollHelper.setNestedScrollingEnabled(true);
        }
        return nestedScrollHelper;
    }

    private void hideSaveHint() {
        // Cancelling the timer first stops it from calling hideSaveHint again after this hide.
        if (hideRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(hideRunnable);
            hideRunnable = null;
        }
        if (saveHintView == null) {
            return;
        }
        // Replaces any running set without cancelling it; the listener's equality checks let only
        // the newest set clear the field or hide the view.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(saveHintView, "alpha", 0f));
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Callbacks from an older, superseded set are ignored here.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                    // The view is hidden only when this set is still the current one, so a fade-in
                    // started meanwhile is not undone.
                    if (saveHintView != null) {
                        saveHintView.setVisibility(INVISIBLE);
                    }
                }
            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private void init(Context context, final ChatFragment2 chatActivityChild) {
        this.context = context;
        chatFragment = chatActivityChild;
        // Rounds the padded content box with a 6dp radius; onMeasure installs it only where
        // outlines are supported.
        outlineProvider = new ViewOutlineProvider() {
            @Override
            @TargetApi(21)
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(view.getPaddingLeft(), view.getPaddingTop(), view.getMeasuredWidth() - view.getPaddingRight(), view.getMeasuredHeight() - view.getPaddingBottom(), AndroidUtilities.dp(6));
            }
        };
        Point point = AndroidUtilities.displaySize;
        portrait = point.x < point.y;
        // Inflated without a parent; addView below gives it FrameLayout params, which updateLayout
        // later edits.
        rootView = View.inflate(context, R.layout.chat_attach_view_layout, null);
        bottomPages = rootView.findViewById(R.id.bottomPagesView);
        viewPager = rootView.findViewById(R.id.viewPager);
        // 设置4行
        viewPager.setRows(2 * 2);
        viewPager.setSpacing(PAGE_SPACING);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The dots follow the scroll offset continuously instead of jumping on page
                // selection.
                bottomPages.setPageOffset(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        bottomPages.setViewPager(viewPager);
        addView(rootView);
        saveHintView = new TextView(context);
        saveHintView.setBackgroundDrawable(Theme.createRoundDrawable(AndroidUtilities.dp(3), Theme.getColor("chat_gifSaveHintBackground")));
        saveHintView.setTextColor(Theme.getColor("chat_gifSaveHintText"));
        saveHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        saveHintView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
        saveHintView.setText(LocaleController.getString("AttachBotsHelp", R.string.AttachBotsHelp));
        saveHintView.setGravity(Gravity.CENTER_VERTICAL);
        saveHintView.setVisibility(INVISIBLE);
        saveHintView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.scroll_tip, 0, 0, 0);
        saveHintView.setCompoundDrawablePadding(AndroidUtilities.dp(8));
        // A 32dp high hint pinned bottom-right with 5dp margins; it starts invisible and only
        // showSaveHint reveals it.
        addView(saveHintView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, 32, Gravity.BOTTOM | Gravity.RIGHT, 5, 0, 5, 5));

        // 提示
        tipView = new TipsView(context);
        tipView.setBackgroundDrawable(Theme.createRoundDrawable(AndroidUtilities.dp(3), 0xff464646));
        tipView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(0xffffffff);
        tipView.setVisibility(INVISIBLE);
        // Tip starts invisible and is pinned top-left with 14dp side margins.
        addView(tipView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.LEFT, 14, 0, 14, 0));

        // With null arguments, chat state comes only from the chat fragment.
        setupItems(null, null, null);
        // Runs after setupItems because the row count depends on itemCount.
        updateLayout();
        //开启监听
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.chatInfoUpdated);
        showSaveHint();
    }

    /**
     * Starts from all thirteen tiles keyed by types 3 to 15, then each rule below only removes
     * types, so once a rule drops a type no later rule brings it back. The survivors are returned
     * in type order and their count is stored in itemCount.
     */
    private ArrayList<AttachItem> buildChatItems() {
        // 排序
        TreeMap<Integer, AttachItem> treeMap = new TreeMap<>();
        CharSequence[] titles = {
                // page1
                LocaleController.getString("Gallery", R.string.Gallery),
                LocaleController.getString("AttachRedpacket", R.string.AttachRedpacket),
                LocaleController.getString("ChatTransfer", R.string.ChatTransfer),
                LocaleController.getString("SecretChat", R.string.SecretChat),
                LocaleController.getString("ChatCall", R.string.ChatCall),
                LocaleController.getString("ChatLocation", R.string.ChatLocation),
                LocaleController.getString("ChatBusinessCard", R.string.ChatBusinessCard),
                LocaleController.getString("ChatMusic", R.string.ChatMusic),
                LocaleController.getString("ChatMyCloudDisk", R.string.ChatMyCloudDisk),
                LocaleController.getString("ChatDocument", R.string.ChatDocument),
                LocaleController.getString("ChatRobot", R.string.ChatRobot),
                LocaleController.getString("ChatTrading", R.string.ChatTrading),
                LocaleController.getString("VOTE", R.string.VOTE),
        };
        // Aligned by index with titles and icons: gallery 3, red packet 4, transfer 5, private
        // chat 6, call 7, location 8, card 9, music 10, cloud 11, document 12, robot 13, trading
        // 14, vote 15.
        int[] types = new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        Drawable[] icons = new Drawable[]{
                // page1
                context.getResources().getDrawable(R.drawable.icon_chat_photo),//图库
                context.getResources().getDrawable(R.drawable.icon_chat_redpacket),//红包
                context.getResources().getDrawable(R.drawable.icon_chat_transfer), //转账
                context.getResources().getDrawable(R.drawable.icon_chat_menu_privatechat),//私语
                context.getResources().getDrawable(R.drawable.icon_chat_call),//通话
                context.getResources().getDrawable(R.drawable.icon_chat_location),//位置
                context.getResources().getDrawable(R.drawable.icon_chat_namecard),//名片
                context.getResources().getDrawable(R.drawable.icon_chat_music),//音乐
                context.getResources().getDrawable(R.drawable.icon_chat_cloud),//云盘
                context.getResources().getDrawable(R.drawable.icon_chat_file),//文档
                context.getResources().getDrawable(R.drawable.icon_chat_robot),//机器人
                context.getResources().getDrawable(R.drawable.icon_chat_trade),//交易
                context.getResources().getDrawable(R.drawable.icon_chat_vote),//投票
        };
        for (int i = 0, j = Math.min(titles.length, icons.length); i < j; i++) {
            AttachItem item = new AttachItem();
            item.setTitle(titles[i].toString());
            item.setIcon(icons[i]);
            item.setType(types[i]);
            treeMap.put(types[i], item);
        }

        // 聊天业务过滤
        // 是否钱包机器人启动
        SharedPreferences preferences = AccountHolder.accounts.forAccount(currentAccount).getPreferences();
        boolean wallet_bot_started = preferences.getBoolean("wallet_bot_started", false);
        // When the stored flag is false but botIds holds the fixed id, the local flag also becomes
        // true, so the wallet removal below is skipped in this same call.
        if (!wallet_bot_started && AccountConfig.forAccount(currentAccount).botIds.containsKey(10470579L)) {
            n_2.a(preferences, "wallet_bot_started", true);
            wallet_bot_started = true;
        }

        // Without the wallet bot, red packet, transfer and trading are dropped whatever the later
        // rules say.
        if (!wallet_bot_started) {
            //红包、转账、交易
            treeMap.remove(Integer.valueOf(4));
            treeMap.remove(Integer.valueOf(5));
            treeMap.remove(Integer.valueOf(14));
        }

        // All these flags come from the fields filled by setupItems; isChat is simply whether a
        // chat object exists.
        boolean isGroup = ChatUtils.isGroup(chat); //是否才是群组
        boolean isRestrict = ChatUtils.isRestricted(chat); //是否被封禁
        boolean isChat = chat != null; //是否聊天窗口
        boolean isChannel = ChatUtils.isBroadcastChat(chat) && chat.broadcast; //是否广播
        boolean isSupport = ChatUtils.isSupportUser(user);  //是否官方账号
        boolean isDeleteAccount = ChatUtils.isDeletedUser(user); //是否已注销的账号
        boolean isSelfSessionWindow = ChatUtils.isSelfUser(UserConfig.PRIVATE_FLAG, user); //是否是自己的聊天窗
        boolean isSecretChat = encryptedChat != null;


        //是否聊天窗口
        boolean hasChat = (user != null && !isSecretChat && !isSupport && !isDeleteAccount && !isSelfSessionWindow);

        // A fragment-level restriction drops red packet, robot and music.
        if (chatFragment != null && chatFragment.isAttachRestricted()) {
            treeMap.remove(Integer.valueOf(4));
            treeMap.remove(Integer.valueOf(13));
            treeMap.remove(Integer.valueOf(10));
        }

        if (!hasChat) {
            //私语
            treeMap.remove(Integer.valueOf(6));
        }

        // Any chat object removes calls, so calls can remain only in user conversations that pass
        // the next rule.
        if (isChat || isGroup) {
            //通话
            treeMap.remove(Integer.valueOf(7));
        }

        if (isSupport || isChannel || isDeleteAccount || isSelfSessionWindow) {
            //通话
            treeMap.remove(Integer.valueOf(7));
        }

        if (isSecretChat) {
            //名片
            treeMap.remove(Integer.valueOf(9));
        }

        // A null redpacketConfig does not remove the tile on its own; only a present config with
        // hasRedpacket false does.
        if (isChannel || isDeleteAccount || isSupport || isSelfSessionWindow || isSecretChat
                || !hasWalletAccess(isGroup)
                || (AccountConfig.forAccount(currentAccount).redpacketConfig != null && !AccountConfig.forAccount(currentAccount).redpacketConfig.hasRedpacket)) {
            //红包
            treeMap.remove(Integer.valueOf(4));
        }

        // Read from the default account's preferences, not from currentAccount's.
        boolean showWallet = AccountHolder.accounts.getDefault().getSharedPreferences().getBoolean("showWallet", false);

        // Transfer needs a non-bot user other than the client user and 777000, no secret chat,
        // showWallet on, and a non-null config with hasDigitalWallet.
        if (user == null || user.bot || isSecretChat || user.id == UserConfig.getInstance(currentAccount).getClientUserId() || user.id == 777000 ||
                !showWallet
                || AccountConfig.forAccount(currentAccount).redpacketConfig == null || !AccountConfig.forAccount(currentAccount).redpacketConfig.hasDigitalWallet) {
            //转账
            treeMap.remove(Integer.valueOf(5));
        }

        // Trading needs walletFlag, a user, a regular one-to-one chat and the user present in the
        // contacts map.
        if (!AccountConfig.forAccount(currentAccount).walletFlag || user == null) {
            //交易
            treeMap.remove(Integer.valueOf(14));
        } else {
            TLRPC.Contact2 contact2 = ContactsController.getInstance(currentAccount).contactsById.get(user.id);
            //是否显示交易业务
            boolean showTradingService = hasChat && contact2 != null;
            if (!showTradingService) {
                treeMap.remove(Integer.valueOf(14));
            }
        }

        // Voting is offered only when a chat object exists.
        if (!isChat) {
            //投票
            treeMap.remove(Integer.valueOf(15));
        }

        //被封禁时屏蔽
        if (isRestrict) {
            // A restricted chat also loses red packet, vote, card and location, regardless of
            // earlier rules.
            treeMap.remove(Integer.valueOf(4));
            treeMap.remove(Integer.valueOf(15));
            treeMap.remove(Integer.valueOf(9));
            treeMap.remove(Integer.valueOf(8));
        }

        // Example: a group with the wallet bot not started and no restrictions loses 4, 5 and 14
        // (wallet), 6 (no user) and 7 (chat present), leaving 3, 8, 9, 10, 11, 12, 13 and 15,
        // eight tiles.
        ArrayList<AttachItem> array = new ArrayList<AttachItem>(treeMap.size());
        for (Map.Entry<Integer, AttachItem> entry : treeMap.entrySet()) {
            array.add(entry.getValue());
        }
        itemCount = array.size();
        return array;
    }

    /**
     * 加载可滑动的item
     */
    private void setupItems(TLRPC.Chat chat, TLRPC.User user, TLRPC.EncryptedChat encryptedChat) {
        // Fragment state is read first and non-null arguments then override it; null arguments
        // never clear a field, so earlier values persist.
        if (chatFragment != null) {
            this.chat = chatFragment.getCurrentChat();
            this.user = chatFragment.getCurrentUser();
            this.chatFull = chatFragment.getCurrentChatInfo();
            this.topicMode = chatFragment.isTopicMode();
            this.encryptedChat = chatFragment.getCurrentEncryptedChat();
        }
        if (chat != null) {
            this.chat = chat;
        }
        if (user != null) {
            this.user = user;
        }
        if (encryptedChat != null) {
            this.encryptedChat = encryptedChat;
        }
        // A new adapter replaces the old one on each call; row count and dot visibility are not
        // recomputed here but on the next updateLayout.
        ArrayList<AttachItem> data = fromKnock ? buildKnockItems() : buildChatItems();
        ItemListAdapter adapter = new AttachItemAdapter(R.layout.chat_attach_item_view_layout, data);
        viewPager.setAdapter(adapter);
        adapter.notifyItemsChanged();
    }


    /**
     * Binds one tile view per item; the tile size is recomputed on each bind from the current
     * display size.
     */
    private class AttachItemAdapter extends ItemListAdapter<AttachItem> {
        public AttachItemAdapter(int itemLayoutId, List<AttachItem> data) {
            super(itemLayoutId, data);
        }

        @Override
        public void bindItem(View view, int position, AttachItem attachItem) {
            if (attachItem == null || view == null) {
                return;
            }
            // Disabled items are only dimmed to 0.2 alpha; the click listener below is attached
            // either way.
            if (attachItem.isEnabled()) {
                view.setAlpha(1f);
            } else {
                view.setAlpha(0.2f);
            }
            // 配置高宽
            view.setLayoutParams(new ViewGroup.LayoutParams(calcItemWidth(), calcItemHeight()));
            FrameLayout flImg = view.findViewById(R.id.iv_img_layout);
            flImg.setBackground(context.getResources().getDrawable(Theme.isDark() ? R.drawable.chat_menu_circle_bg_night : R.drawable.chat_menu_circle_bg_day));
            ImageView ivImg = view.findViewById(R.id.iv_img);
            TextView tvName = view.findViewById(R.id.tv_name);
            tvName.setText(attachItem.getTitle());
            tvName.setTextColor(Theme.getColor("key_chat_attach_view_text_color"));
            ivImg.setImageDrawable(attachItem.getIcon());
            // Icons are tinted only in the light theme; the knock panel uses its own fixed tint
            // color.
            if (!Theme.isDark()) {
                ImageUtils.setTint(ivImg, fromKnock ? Color.parseColor("#babae2") : Theme.getColor("key_chat_attach_view_icon_bg"));
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the item type is posted; observers of attachItemClicked decide what
                    // each type does.
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.attachItemClicked, attachItem.getType());
                }
            });
        }
    }


    private void updateLayout() {
        if (viewPager == null || rootView == null) {
            return;
        }
        // Example: 9 tiles exceed 2*4 so 3 rows are used; a page then holds 12, and 9 > 12 is
        // false so the dots stay hidden, while 13 tiles would show them.
        columns = itemCount > (2 * COLUMNS) ? 3 : 2;
        int pageHeight = (LayoutParams.MATCH_PARENT);
        // RootView
        ViewGroup.LayoutParams layoutParams1 = rootView.getLayoutParams();
        layoutParams1.width = LayoutParams.MATCH_PARENT;
        layoutParams1.height = pageHeight;
        rootView.setLayoutParams(layoutParams1);
        // viewPager
        FrameLayout.LayoutParams layoutParams2 = (LayoutParams) viewPager.getLayoutParams();
        // The pager is sized to exactly four tile widths by the row count times one tile height.
        layoutParams2.width = calcItemWidth() * COLUMNS;
        layoutParams2.height = calcItemHeight() * columns;
        viewPager.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) bottomPages.getLayoutParams();
        layoutParams3.bottomMargin = AndroidUtilities.dp(portrait ? PAGE_SPACING : 5);
        bottomPages.setLayoutParams(layoutParams3);
        bottomPages.setVisibility(itemCount > (COLUMNS * columns) ? VISIBLE : GONE);
        // Rebinding makes existing tiles pick up the new tile size.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyItemsChanged();
        }
        // 重新布局
        viewPager.requestLayout();
        rootView.requestLayout();
        requestLayout();
    }

    private void showSaveHint() {
        // The hint appears only when the bot list is non-empty and the global bothint flag is
        // false. It fades in for 300ms, then a 2000ms timer calls hideSaveHint, which fades it out
        // for another 300ms.
        if (MediaDataController.getInstance(currentAccount).botList.isEmpty()) {
            return;
        }
        if (GlobalConfig.INSTANCE.getBothint()) {
            return;
        }
        saveHintView.setVisibility(VISIBLE);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(saveHintView, "alpha", 0f, 1f));
        animatorSet.setInterpolator(interpolator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled set only clears the field; no hide timer is started.
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animatorSet != null && animatorSet.equals(animation)) {
                    animatorSet = null;
                    // The timer hides the hint, unless a newer timer replaced it.
                    AndroidUtilities.runOnUIThread(hideRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (hideRunnable != this) {
                                return;
                            }
                            hideRunnable = null;
                            hideSaveHint();
                        }
                    }, 2000);
                }
            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Groups need premium group or channel access, other chats premium private or bot access; only
     * the red packet rule uses this.
     */
    private boolean hasWalletAccess(boolean isGroup) {
        if (isGroup) {
            return AccountConfig.forAccount(currentAccount).premiumGroupAccess
                    || AccountConfig.forAccount(currentAccount).premiumChannelAccess;
        }
        return AccountConfig.forAccount(currentAccount).premiumPrivateAccess
                || AccountConfig.forAccount(currentAccount).premiumBotAccess;
    }


    private void refreshChat() {
        // Uses chat.id without a null check, so callers must ensure chat is set; if the lookup
        // finds nothing the current tiles stay.
        TLRPC.Chat chat_original = AccountConfig.forAccount(currentAccount).getChat(chat.id);
        if (chat_original == null) {
            return;
        }
        setupItems(chat_original, null, null);
    }


    /**
     * This method and the other NestedScrollingChild overrides forward to the shared helper from
     * getNestedHelper.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return getNestedHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return getNestedHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return getNestedHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return getNestedHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return getNestedHelper().hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return getNestedHelper().isNestedScrollingEnabled();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.chatInfoUpdated) {
            // args[0] must be an Integer bitmask; only the 0x2000 bit matters, and only when a
            // chat is set.
            int flags = (Integer) args[0];
            if (chat != null && (flags & 0x2000) != 0) {
                // Only broadcast chats rebuild their tiles from the stored copy of the chat.
                if (ChatUtils.isBroadcastChat(chat)) {
                    refreshChat();
                }
                return;
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than portrait and landscape leave portrait unchanged; the size
        // helpers recompute it from the display size anyway.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            portrait = false;
        }
        updateLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Asking the parent not to intercept on every event keeps the parent from taking
        // horizontal pager swipes.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (lastWidth != right - left) {
            lastWidth = right - left;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        // Rounded outline, clipping, elevation and the tinted popup background are applied only
        // when outlines are supported; otherwise a flat background color is used, and the knock
        // panel gets no background in either mode.
        if (AndroidUtilities.supportsOutline) {
            if (outlineMode != 1) {
                setOutlineProvider((ViewOutlineProvider) outlineProvider);
                setClipToOutline(true);
                setElevation(AndroidUtilities.dp(2));
                if (!fromKnock) {
                    setBackgroundResource(R.drawable.smiles_popup);
                    getBackground().setColorFilter(new PorterDuffColorFilter(Theme.getColor("key_keyboard_popu_bg_color"), PorterDuff.Mode.MULTIPLY));
                }
                outlineMode = 1;
            }
        } else {
            if (outlineMode != 0) {
                setOutlineProvider(null);
                setClipToOutline(false);
                setElevation(0);
                if (!fromKnock) setBackgroundColor(Theme.getColor("key_keyboard_popu_bg_color"));
                outlineMode = 0;
            }
        }
        // The cast requires a LinearLayout parent; both dimensions are then forced to EXACTLY at
        // the sizes offered by the parent.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        lp.width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
        measuring = false;
    }

    @Override
    public void requestLayout() {
        // Drops layout requests raised during measuring, which would otherwise schedule another
        // layout pass.
        if (measuring) {
            return;
        }
        super.requestLayout();
    }

    /**
     * Nulling rootView makes any later updateLayout return early; the observer removal matches the
     * registration in init.
     */
    public void release() {
        rootView = null;
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.chatInfoUpdated);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        getNestedHelper().setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return getNestedHelper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        getNestedHelper().stopNestedScroll();
    }
}
