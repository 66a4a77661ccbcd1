package org.normebex.ui.miniProgram.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gen.mh.webapps.WebAppView;

import app.miniprogram.bridge.CheckMobileAppInstalledPlugin;
import app.miniprogram.bridge.ClosePlugin;
import app.miniprogram.bridge.GetAppLanguagePlugin;
import app.miniprogram.bridge.GetAppUrlPlugin;
import app.miniprogram.bridge.GetAppVersionPlugin;
import app.miniprogram.bridge.LaunchMiniProgramPlugin;
import app.miniprogram.bridge.LaunchMobileAppPlugin;
import app.miniprogram.bridge.NoFullScreenPlugin;
import app.miniprogram.bridge.OpenUrlPlugin;
import app.miniprogram.bridge.PaymentPlugin;
import app.miniprogram.bridge.ShareToAppMessagePlugin;
import app.miniprogram.bridge.SystemConfigPlugin;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.floating.FloatWindowManager;
import org.normebex.ui.miniProgram.MiniProgramInfo2;
import org.normebex.ui.miniProgram.MiniProgramManager;

import io.tatotalk.app.R;

/**
 * Runs one mini-program: its page in the host SDK's web-app view, with the app's plugins
 * registered, full screen; it handles what those plugins post.
 */
public class MiniProgramActivity extends FragmentActivity implements NotificationCenter.NotificationCenterDelegate {

    public static final String EXTRA_INFO = "miniProgramInfo";
    public static final String EXTRA_URL = "launchUrl";

    /**
     * Every id here is added in onCreate and removed in onDestroy, so an event handled below must
     * be listed here to be received.
     */
    private static final int[] EVENTS = {
            NotificationCenter.closeMiniProgram,
            NotificationCenter.openMiniProgramUrl,
            NotificationCenter.callUpLaunchActivityForMiniProgram,
            NotificationCenter.callUpLaunchActivityForPayment,
            NotificationCenter.miniProgramToFloating,
            NotificationCenter.miniProgramOverlayPermissionRequired,
            NotificationCenter.miniProgramNoFullScreen,
            NotificationCenter.miniProgramSystemConfig,
    };

    /**
     * Fixed at construction, so the activity keeps the account that was selected when it was
     * created even if the selection changes later.
     */
    private final int currentAccount = UserConfig.selectedAccount;
    private MiniProgramInfo2 info;
    private WebAppView webAppView;
    private PaymentPlugin paymentPlugin;
    private ShareToAppMessagePlugin sharePlugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = (MiniProgramInfo2) getIntent().getSerializableExtra(EXTRA_INFO);
        // Without info nothing is registered, which is why onDestroy returns early on the same
        // check.
        if (info == null) {
            finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String appId = info.getAppId();
        // The built link has the form findInfoByLink reads back, so passing it on resolves to the
        // same id, name and icon.
        String url = getIntent().getStringExtra(EXTRA_URL) != null ? getIntent().getStringExtra(EXTRA_URL) : new Uri.Builder().scheme("webapp").authority("game").appendQueryParameter("appid", appId)
                .appendQueryParameter("appName", info.getName()).appendQueryParameter("appIcon", info.getAppIcon()).build().toString();
        webAppView = new WebAppView(this);
        webAppView.registerPlugin(new CheckMobileAppInstalledPlugin(this));
        webAppView.registerPlugin(new ClosePlugin(appId));
        webAppView.registerPlugin(new GetAppLanguagePlugin());
        webAppView.registerPlugin(new GetAppUrlPlugin(url));
        webAppView.registerPlugin(new GetAppVersionPlugin());
        webAppView.registerPlugin(new LaunchMiniProgramPlugin(this, appId));
        webAppView.registerPlugin(new LaunchMobileAppPlugin(this));
        webAppView.registerPlugin(new NoFullScreenPlugin());
        webAppView.registerPlugin(new OpenUrlPlugin(currentAccount, this, appId));
        // The payment and share plugins also observe notifications, so they are kept in fields to
        // be unregistered in onDestroy.
        paymentPlugin = new PaymentPlugin(currentAccount, this, appId);
        paymentPlugin.registerObservers();
        webAppView.registerPlugin(paymentPlugin);
        sharePlugin = new ShareToAppMessagePlugin(appId, currentAccount);
        sharePlugin.registerObservers();
        webAppView.registerPlugin(sharePlugin);
        webAppView.registerPlugin(new SystemConfigPlugin(currentAccount, this, appId));
        setContentView(webAppView);
        // Share: the app's link goes to a chat the user picks, and the page hears the result
        TextView share = new TextView(this);
        share.setText(LocaleController.getString("Share", R.string.Share));
        share.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(12), AndroidUtilities.dp(16), AndroidUtilities.dp(12));
        // Shares the launch URL, which findInfoByLink can turn back into this app.
        share.setOnClickListener(v -> MiniProgramManager.shareToChat(this, currentAccount, url));
        addContentView(share, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setTitle(info.getName());
        for (int id : EVENTS) {
            NotificationCenter.getInstance(currentAccount).addObserver(this, id);
        }
        // Puts this app on top of the manager's stack before loading, so events checked against
        // getTopAppId already match it.
        MiniProgramManager.onAppShown(info);
        webAppView.loadUrl(url);
    }

    public WebAppView getWebAppView() {
        return webAppView;
    }

    public MiniProgramInfo2 getInfo() {
        return info;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming puts this app back on top, since another mini-program activity may have moved
        // itself above it.
        MiniProgramManager.onAppShown(info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the early finish in onCreate, where nothing was registered and the plugins were
        // never created.
        if (info == null) {
            return;
        }
        for (int id : EVENTS) {
            NotificationCenter.getInstance(currentAccount).removeObserver(this, id);
        }
        paymentPlugin.unregisterObservers();
        sharePlugin.unregisterObservers();
        MiniProgramManager.onAppClosed(info);
    }

    private boolean isMine(Object appId) {
        return info.getAppId().equals(appId);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.closeMiniProgram) {
            // With several apps open, only the activity whose app is on top finishes, so one post
            // closes only the front app.
            if (isMine(MiniProgramManager.getTopAppId())) {
                finish();
            }
        } else if (id == NotificationCenter.openMiniProgramUrl || id == NotificationCenter.callUpLaunchActivityForMiniProgram) {
            if (isMine(MiniProgramManager.getTopAppId())) {
                // args[0] is the URL; only the top app acts, so one post opens a single new
                // activity.
                MiniProgramManager.openMiniProgramUrl((String) args[0]);
            }
        } else if (id == NotificationCenter.callUpLaunchActivityForPayment) {
            // args[1] is the app id; after the messenger screen is started, args[0] and args[1]
            // are posted on for the payment.
            if (isMine(args[1])) {
                startActivity(new Intent(this, LaunchActivity.class));
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.launchActivityReadyForPayment, args[0], args[1]);
            }
        } else if (id == NotificationCenter.miniProgramToFloating) {
            MiniProgramInfo2 app = (MiniProgramInfo2) args[0];
            // Finishes only when the floating window was actually added; otherwise the page stays.
            if (isMine(app.getAppId()) && FloatWindowManager.addFloating(app)) {
                finish();
            }
        } else if (id == NotificationCenter.miniProgramOverlayPermissionRequired) {
            if (isMine(((MiniProgramInfo2) args[0]).getAppId())) {
                FloatWindowManager.showPermissionDialog(this);
            }
        } else if (id == NotificationCenter.miniProgramNoFullScreen) {
            if (isMine(args[0])) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (id == NotificationCenter.miniProgramSystemConfig) {
            // args[0] is the setting name, args[1] its value and args[2] the app id; any
            // orientation value other than landscape gives portrait.
            if (isMine(args[2]) && "orientation".equals(args[0])) {
                setRequestedOrientation("landscape".equals(args[1]) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }
}
