/*
 * Builds a vertical root: a weighted container holding the current tab's view, above a row of tab
 * titles. refreshTabs rebuilds the titles and attaches the current tab's view, which createTabView
 * makes on first use and tabViews then keeps. The chats fragment and wallet view are created and
 * held here, so this screen passes its resume and destroy calls on to them. selectTab sets
 * currentTab, rebuilds the bar and tells the wallet view whether its tab is now the one shown.
 * Nothing is built until createView has made tabBar.
 */
package org.normebex.ui.ptactivities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.normebex.messenger.ad.DiscoveryManager;
import org.normebex.messenger.config.WalletConfig;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.main.DigitalWalletView;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.miniProgram.activity.MiniProgramFragment;

import io.tatotalk.app.R;

/**
 * The root screen: a bar of tabs (chats, wallet, discovery, settings) over the selected tab's view.
 */
public class MainActivity_V2 extends BaseFragment {

    /**
     * These values index TAB_TITLES and tabViews, so a tab must lie in 0..3; any other value makes
     * refreshTabs throw on the array access.
     */
    public static final int TAB_CHATS = 0;
    public static final int TAB_WALLET = 1;
    public static final int TAB_DISCOVERY = 2;
    public static final int TAB_SETTINGS = 3;

    /**
     * The order must match the TAB_ constants, and the array's length sets the number of tabs and
     * the size of tabViews.
     */
    private static final int[] TAB_TITLES = {R.string.Chats, R.string.Wallet, R.string.Discovery, R.string.Settings};

    private FrameLayout tabContainer;
    private LinearLayout tabBar;
    /**
     * Each tab's view is made on its first show and kept detached while other tabs are shown.
     */
    private final View[] tabViews = new View[TAB_TITLES.length];
    /**
     * This tab is shown first.
     */
    private int currentTab = TAB_CHATS;
    /** The chats list shown in the chats tab. */
    private DialogsActivity chatsFragment;
    /** The wallet shown in the wallet tab. */
    private DigitalWalletView walletView;
    /**
     * Made on the first getWalletConfig call, for the account current at that moment.
     */
    private WalletConfig walletConfig;
    /** The overlays shown while the wallet tab switches between its wallet and web3 sides. */
    public View welcome2Web3;
    /**
     * These views are set when the wallet tab is first built and stay null until then.
     */
    public View welcome2Web3Content;
    public View welcome2Wallet;
    public View welcome2WalletContent;

    @Override
    public View createView(Context context) {
        // The container takes weight 1 with height 0, so it fills whatever height the tab bar
        // leaves.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Theme.getColor("windowBackgroundWhite"));
        tabContainer = new FrameLayout(context);
        root.addView(tabContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        tabBar.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        fragmentView = root;
        // a rebuilt screen (a theme change) makes its chats list and settings rows anew, in the new colours
        tabViews[TAB_CHATS] = null;
        tabViews[TAB_SETTINGS] = null;
        // This builds the bar and attaches the current tab, making its view anew when it was
        // cleared above.
        refreshTabs(false);
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // chatsFragment is created and started in createTabView rather than presented, so its
        // resume comes only through this call.
        if (chatsFragment != null) {
            chatsFragment.onResume();
        }
        if (walletView != null) {
            walletView.onAppActived();
        }
    }

    @Override
    public void onFragmentDestroy() {
        if (walletView != null) {
            // This undoes the registerNotifications call made when the wallet tab was built.
            walletView.unregisterNotifications();
        }
        if (chatsFragment != null) {
            chatsFragment.onFragmentDestroy();
        }
        super.onFragmentDestroy();
    }

    /** Rebuilds the tab bar and shows the selected tab. */
    public void refreshTabs(boolean animated) {
        // Before createView runs there is nothing to rebuild; selectTab still stores the tab, so
        // that tab shows once the view is made.
        if (tabBar == null) {
            return;
        }
        Context context = tabBar.getContext();
        // The titles are made again on each call so that their colours follow currentTab.
        tabBar.removeAllViews();
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int tab = i;
            TextView title = new TextView(context);
            title.setText(context.getString(TAB_TITLES[i]));
            title.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, not dp.
            title.setPadding(0, 24, 0, 24);
            title.setTextColor(i == currentTab ? 0xff2f8cd8 : 0xff6d6d72);
            title.setOnClickListener(v -> selectTab(tab));
            tabBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Only the current tab's view is attached; the others stay cached in tabViews.
        tabContainer.removeAllViews();
        if (tabViews[currentTab] == null) {
            tabViews[currentTab] = createTabView(context, currentTab);
        }
        // A rebuilt screen takes the tab's view over from its old container.
        org.normebex.messenger.AndroidUtilities.removeFromParent(tabViews[currentTab]);
        tabContainer.addView(tabViews[currentTab]);
    }

    public void selectTab(int tab) {
        currentTab = tab;
        refreshTabs(true);
        // walletView exists only after the wallet tab has been shown once; after that it hears of
        // every switch.
        if (walletView != null) {
            walletView.onWalletModeChanged(tab == TAB_WALLET);
        }
    }

    public ActionBar getActionBarView() {
        return actionBar;
    }

    public WalletConfig getWalletConfig() {
        if (walletConfig == null) {
            walletConfig = new WalletConfig(currentAccount);
        }
        return walletConfig;
    }

    public boolean isWalletTabSelected() {
        return currentTab == TAB_WALLET;
    }

    /** The bar's items follow the bar: white over the wallet's header, the default colour elsewhere. */
    public void updateActionBarAppearance() {
        actionBar.setItemsColor(isWalletTabSelected() ? Color.WHITE : Theme.getColor("actionBarDefaultIcon"));
    }

    public DiscoveryManager getDiscoveryManager() {
        return DiscoveryManager.getInstance(currentAccount);
    }

    /** Shows the tab at this index (the name the screens over the root use). */
    public void setCurrentItem(int tab) {
        selectTab(tab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private View createTabView(Context context, int tab) {
        if (tab == TAB_CHATS) {
            // The fragment is made once; later calls, such as after createView clears the cached
            // chats view, only build a new view from the same fragment.
            if (chatsFragment == null) {
                chatsFragment = new DialogsActivity();
                chatsFragment.setParentLayout(parentLayout);
                chatsFragment.onFragmentCreate();
            }
            return chatsFragment.createView(context);
        }
        if (tab == TAB_WALLET) {
            FrameLayout page = new FrameLayout(context);
            // Both overlays are added before walletView, and walletView goes in at index 0, so it
            // lies beneath them.
            welcome2Wallet = welcomeOverlay(page);
            welcome2WalletContent = ((FrameLayout) welcome2Wallet).getChildAt(0);
            welcome2Web3 = welcomeOverlay(page);
            welcome2Web3Content = ((FrameLayout) welcome2Web3).getChildAt(0);
            walletView = new DigitalWalletView(this);
            page.addView(walletView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // onFragmentDestroy unregisters these notifications again.
            walletView.registerNotifications();
            return page;
        }
        if (tab == TAB_DISCOVERY) {
            // The panel is made once and then reused from tabViews.
            return MiniProgramFragment.createPanel(context, false);
        }
        if (tab == TAB_SETTINGS) {
            ScrollView scrollView = new ScrollView(context);
            LinearLayout rows = new LinearLayout(context);
            rows.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(rows);
            // Each supplier runs on every tap, so each tap opens a newly made screen.
            addSettingsRow(rows, R.string.AccountSecurity, org.normebex.ui.AccountSecurityFragment::new);
            addSettingsRow(rows, R.string.StickerStore, org.normebex.ui.sticker.StickerStoreFragment::new);
            addSettingsRow(rows, R.string.AutoOpenTheme, org.normebex.ui.AutoThemeFragment::new);
            addSettingsRow(rows, R.string.CreateGroupTitle, org.normebex.ui.CreateGroupFragment::new);
            addSettingsRow(rows, R.string.GroupCreateType, org.normebex.ui.chat.CreateTypeFragment::new);
            addSettingsRow(rows, R.string.DownloadLink, org.normebex.ui.settings.DownloadQrCodeFragment::new);
            addSettingsRow(rows, R.string.RobotListTitle, RobotActivity::new);
            addSettingsRow(rows, R.string.PaymentSettingsTitle, PaymentSettingsActivity::new);
            addSettingsRow(rows, R.string.ProfileEdit, () -> {
                android.os.Bundle args = new android.os.Bundle();
                args.putInt("user_id", getUserConfig().getClientUserId());
                return new org.normebex.ui.chat.UserProfileActivity(args);
            });
            addSettingsRow(rows, R.string.ChatBackground, org.normebex.ui.WallpapersFragment::new);
            addSettingsRow(rows, R.string.RedpacketHistory, org.normebex.ui.redpacket.RedPacketHistoryFragment::new);
            addSettingsRow(rows, R.string.RedpacketHistory, org.normebex.ui.redpacket.RedpacketHistoryPage::new);
            addSettingsRow(rows, R.string.MomentsNew, () -> org.normebex.ui.moment.messenger.MomentsController.getInstance(currentAccount).newMoment());
            addSettingsRow(rows, R.string.KnockKnock, org.normebex.ui.knockknock.MatchActivity::new);
            addSettingsRow(rows, R.string.selectSex, org.normebex.ui.nearby.ui.SexSettingActivity::new);
            addSettingsRow(rows, R.string.PremiumTitle, () -> {
                // The sheet is shown here directly; returning null tells the row to present
                // nothing.
                new org.normebex.ui.premium.PremiumFeatureBottomSheet(this, getParentActivity()).show();
                return null;
            });
            return scrollView;
        }
        // Any other index gives an empty page.
        return new FrameLayout(context);
    }

    /** A hidden full-page overlay with one content view, over the wallet tab. */
    private View welcomeOverlay(FrameLayout page) {
        FrameLayout overlay = new FrameLayout(page.getContext());
        overlay.setBackgroundColor(Color.WHITE);
        // The overlay starts hidden and takes no space until it is made visible.
        overlay.setVisibility(View.GONE);
        // This single child is the view stored in the matching welcome2...Content field.
        overlay.addView(new View(page.getContext()));
        page.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    /** Adds a row to the settings tab, titled with the screen's title string, that opens the screen. */
    private void addSettingsRow(LinearLayout rows, int titleRes, java.util.function.Supplier<BaseFragment> screen) {
        TextView row = new TextView(rows.getContext());
        row.setText(rows.getContext().getString(titleRes));
        row.setTextSize(16);
        row.setTextColor(Theme.getColor("windowBackgroundWhiteBlackText"));
        // The padding is in raw pixels, like the tab titles.
        row.setPadding(40, 36, 40, 36);
        row.setOnClickListener(v -> {
            BaseFragment fragment = screen.get();
            // A null result means the row only runs its supplier's side effect.
            if (fragment != null) {
                presentFragment(fragment);
            }
        });
        rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
