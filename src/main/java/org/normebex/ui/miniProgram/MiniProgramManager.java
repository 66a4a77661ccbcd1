/*
 * Launches mini-programs in MiniProgramActivity and tracks which ones are shown. It keeps a stack
 * whose last entry is the app on top and a map of opened apps by id, and the activity feeds both
 * through onAppShown and onAppClosed. It follows the messenger's LaunchActivity through lifecycle
 * callbacks, registered once per Application, so launches, task checks and sharing use that screen
 * while it is alive and fall back to the application context otherwise. Recent and recommended
 * lists are cached as Gson JSON in one SharedPreferences file per account, and every edit loads,
 * changes and writes back the whole list.
 */
package org.normebex.ui.miniProgram;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.normebex.messenger.ApplicationLoader;
import org.normebex.messenger.MessageSender;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.browser.BrowserUtils;
import org.normebex.ui.DialogsActivity;
import org.normebex.ui.LaunchActivity;
import org.normebex.ui.miniProgram.activity.MiniProgramActivity;

/**
 * Opens mini-programs, keeps the one on top and the launch state, and caches the recent and
 * recommended lists per account.
 */
public class MiniProgramManager {

    /**
     * Single shared object for the per-account cache methods, which are instance methods while
     * everything else is static; the static helpers reach the cache through it.
     */
    public static final MiniProgramManager instance = new MiniProgramManager();

    private static final Gson gson = new Gson();
    /**
     * Ordered by when each app was last shown, so the last element is the top app. Each id appears
     * at most once, because onAppShown removes every match before appending.
     */
    private static final ArrayList<MiniProgramInfo2> appStack = new ArrayList<>();
    /**
     * Keyed by app id; onAppShown overwrites the entry each time, and removeCachedApp deletes it.
     */
    private static final HashMap<String, MiniProgramInfo2> openedApps = new HashMap<>();
    private static boolean launchedFromMiniProgram;
    private static String launchAppId = "";
    private static String parentAppId = "";
    private static boolean expanded;
    private static boolean searchClosed;
    /**
     * The live LaunchActivity, or null. The lifecycle callbacks and onHostActivity set it; it is
     * cleared when that activity is destroyed or when a new Application starts being tracked.
     */
    private static Activity launchActivity;
    /**
     * The Application whose lifecycle callbacks are registered; comparing against it keeps
     * trackLaunchActivity from registering twice on the same Application.
     */
    private static Application trackedApp;

    private boolean hasRecentApps;

    public static MiniProgramInfo2 findInfoByLink(String link) {
        if (link == null) {
            return null;
        }
        Uri uri = Uri.parse(link);
        String appId = uri.getQueryParameter("appid");
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        String name = uri.getQueryParameter("appName");
        String icon = uri.getQueryParameter("appIcon");
        icon = icon == null ? "" : icon;
        return new MiniProgramInfo2(appId, name == null ? "" : name, icon, icon, "", "", false);
    }

    public static void openMiniProgram(MiniProgramInfo2 info) {
        openMiniProgram(info, null);
    }

    /** Opens the app at its launch URL (null: the app's own page). */
    public static void openMiniProgram(MiniProgramInfo2 info, String url) {
        if (info == null) {
            return;
        }
        // Refreshes the launcher reference first, so a destroyed LaunchActivity is never used as
        // the starting context.
        trackLaunchActivity();
        Context context = launchActivity != null ? launchActivity : ApplicationLoader.applicationContext;
        Intent intent = new Intent(context, MiniProgramActivity.class);
        intent.putExtra(MiniProgramActivity.EXTRA_INFO, info);
        intent.putExtra(MiniProgramActivity.EXTRA_URL, url);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; when
        // started from the launcher, the app joins the launcher's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the app that a {@code webapp://game?appid=...} URL names. */
    public static void openMiniProgramUrl(String url) {
        // A link without an appid gives null info, and openMiniProgram then returns without
        // starting anything.
        openMiniProgram(findInfoByLink(url), url);
    }

    public static void setExpanded(boolean value) {
        expanded = value;
    }

    public static void setSearchClosed(boolean value) {
        searchClosed = value;
    }

    /** Puts the app first in the selected account's cached recent list. */
    public static void recordRecentApp(MiniProgramInfo2 info) {
        // Uses the currently selected account, not one passed in by the caller.
        int account = org.normebex.messenger.UserConfig.selectedAccount;
        List<MiniProgramInfo2> recent = instance.loadCachedRecentApps(account);
        // Removes every entry with the same id before inserting at index 0, so the app appears
        // once, first.
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (recent.get(i).getAppId().equals(info.getAppId())) {
                recent.remove(i);
            }
        }
        recent.add(0, info);
        // Trims from the tail. With 20 cached apps and a new id, the list grows to 21 and the
        // oldest entry is dropped.
        while (recent.size() > MiniProgramStats.MAX_RECENT_APPS) {
            recent.remove(recent.size() - 1);
        }
        instance.saveRecentApps(account, recent);
    }

    /** Forgets the app's opened copy, so the next open starts it afresh. */
    public static void removeCachedApp(String appId) {
        openedApps.remove(appId);
    }

    /**
     * Drops every cached recent entry with this id for the selected account and writes the list
     * back even when nothing matched. Only the local cache changes; the server-side removal is the
     * separate call MiniProgramStats.removeRecentApp.
     */
    public static void removeCachedRecent(String appId) {
        int account = org.normebex.messenger.UserConfig.selectedAccount;
        List<MiniProgramInfo2> recent = instance.loadCachedRecentApps(account);
        for (int i = recent.size() - 1; i >= 0; i--) {
            if (recent.get(i).getAppId().equals(appId)) {
                recent.remove(i);
            }
        }
        instance.saveRecentApps(account, recent);
    }

    public static void setLaunchedFromMiniProgram(boolean value) {
        launchedFromMiniProgram = value;
    }

    public static boolean isLaunchedFromMiniProgram() {
        return launchedFromMiniProgram;
    }

    public static void setLaunchAppId(String appId) {
        launchAppId = appId;
    }

    public static void setParentAppId(String appId) {
        parentAppId = appId;
    }

    public static String getParentAppId() {
        return parentAppId;
    }

    /** The id of the mini-program on top, or "" when none is open. */
    public static String getTopAppId() {
        MiniProgramInfo2 top = getAppInTop();
        return top == null ? "" : top.getAppId();
    }

    public static MiniProgramInfo2 getAppInTop() {
        return appStack.isEmpty() ? null : appStack.get(appStack.size() - 1);
    }

    /** Called by the host when an app comes to the top. */
    public static void onAppShown(MiniProgramInfo2 info) {
        // Removing first keeps one entry per id, so a resumed app moves to the top instead of
        // appearing twice; MiniProgramActivity calls this from both onCreate and onResume.
        removeFromStack(info.getAppId());
        appStack.add(info);
        openedApps.put(info.getAppId(), info);
    }

    /** Called by the host when an app closes. */
    public static void onAppClosed(MiniProgramInfo2 info) {
        // Removes the app wherever it sits, so closing a lower app leaves the top unchanged; its
        // openedApps entry stays.
        removeFromStack(info.getAppId());
    }

    private static void removeFromStack(String appId) {
        for (int i = appStack.size() - 1; i >= 0; i--) {
            if (appStack.get(i).getAppId().equals(appId)) {
                appStack.remove(i);
            }
        }
    }

    public static boolean isLaunchActivityDestroyed() {
        // Tracking is refreshed first, so a newly seen Application reads as destroyed until a
        // LaunchActivity event arrives.
        trackLaunchActivity();
        return launchActivity == null;
    }

    /** Whether the messenger's own screen lives in the task of the given context. */
    public static boolean checkPTIfInTask(Context context) {
        trackLaunchActivity();
        if (launchActivity == null) {
            return false;
        }
        // A non-Activity context counts as being in the task; for an Activity, the two task ids
        // are compared.
        return !(context instanceof Activity) || ((Activity) context).getTaskId() == launchActivity.getTaskId();
    }

    public static void openJoinChat(Context context, String url) {
        openInLaunchActivity(context, url);
    }

    public static void openResolveDomain(Context context, String url) {
        openInLaunchActivity(context, url);
    }

    public static void openUrl(Context context, String url) {
        BrowserUtils.openUrl(context != null ? context : ApplicationLoader.applicationContext, url);
    }

    /**
     * Sends the URL as ACTION_VIEW with LaunchActivity set explicitly, so the messenger's own
     * screen handles join-chat and domain links rather than any other handler.
     */
    private static void openInLaunchActivity(Context context, String url) {
        Context ctx = context != null ? context : ApplicationLoader.applicationContext;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClass(ctx, LaunchActivity.class);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Sends the link to a chat the user picks in the messenger's chats list, then goes back to the
     * app; its page hears the result (miniProgramShareSuccess, or miniProgramShareFailed when the
     * messenger is closed or the user leaves the chats list without a pick).
     */
    public static void shareToChat(Activity app, int account, String link) {
        trackLaunchActivity();
        // The chat picker is presented inside the live LaunchActivity; without one, the page is
        // told at once that the share failed.
        if (!(launchActivity instanceof LaunchActivity)) {
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.miniProgramShareFailed);
            return;
        }
        // Brings the existing messenger screen forward instead of creating a new one.
        launchActivity.startActivity(new Intent(launchActivity, LaunchActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        Bundle args = new Bundle();
        args.putBoolean("onlySelect", true);
        // A one-element array, so both the anonymous picker and the delegate lambda can write the
        // flag that onFragmentDestroy checks.
        boolean[] picked = {false};
        DialogsActivity picker = new DialogsActivity(args) {
            @Override
            public void onFragmentDestroy() {
                super.onFragmentDestroy();
                if (!picked[0]) { // left without a pick: the page hears that nothing was shared
                    NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.miniProgramShareFailed);
                }
            }
        };
        picker.setDelegate((fragment, dids, message, notify) -> {
            // Set before finishFragment, because finishing destroys the picker and its destroy
            // hook would otherwise post a failure.
            picked[0] = true;
            fragment.finishFragment();
            // Only the first picked dialog receives the link.
            MessageSender.getInstance(account).sendMessage(link, dids.get(0), null, null, true, null, null, null);
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.miniProgramShareSuccess);
            // Brings the mini-program's own activity class back to the front after sending.
            app.startActivity(new Intent(app, app.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        });
        ((LaunchActivity) launchActivity).getActionBarLayout().presentFragment(picker);
    }

    /** Called by the screens the launcher hosts, so the launcher is known before its next change. */
    public static void onHostActivity(Context context) {
        // Tracking runs first because switching to a new Application resets launchActivity to
        // null, which would otherwise wipe the value set below.
        trackLaunchActivity();
        if (context instanceof LaunchActivity && !((Activity) context).isDestroyed()) {
            launchActivity = (Activity) context;
        }
    }

    /** Follows the launcher's life, for isLaunchActivityDestroyed and checkPTIfInTask. */
    private static void trackLaunchActivity() {
        Application app = ApplicationLoader.getApplication();
        // On the same Application this returns at once. When the Application changes, the launcher
        // found earlier is forgotten and callbacks are registered on the new one.
        if (trackedApp == app) {
            return;
        }
        trackedApp = app;
        launchActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Any LaunchActivity that is created, started or resumed becomes the known
                // launcher, so the most recently active one wins.
                if (activity instanceof LaunchActivity) {
                    launchActivity = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                onActivityCreated(activity, null);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onActivityCreated(activity, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the one held, so destroying an older
                // LaunchActivity keeps a newer one.
                if (activity == launchActivity) {
                    launchActivity = null;
                }
            }
        });
    }

    public void setHasRecentApps(boolean value) {
        hasRecentApps = value;
    }

    private SharedPreferences prefs(int account) {
        // One preferences file per account, named by appending the account number; account 0 uses
        // miniprogram0.
        return ApplicationLoader.applicationContext.getSharedPreferences("miniprogram" + account, Context.MODE_PRIVATE);
    }

    public void saveRecommended(int account, List<RecentItem> items) {
        // apply writes asynchronously, and the stored JSON replaces the whole previous list.
        prefs(account).edit().putString("recommended", gson.toJson(items)).apply();
    }

    public void saveRecentApps(int account, List<MiniProgramInfo2> apps) {
        prefs(account).edit().putString("recent", gson.toJson(apps)).apply();
    }

    public List<MiniProgramInfo2> loadCachedRecentApps(int account) {
        String json = prefs(account).getString("recent", null);
        // A missing key, or JSON that Gson reads as null, gives an empty mutable list, so callers
        // can edit and save it without null checks.
        List<MiniProgramInfo2> list = json == null ? null : gson.fromJson(json, new TypeToken<ArrayList<MiniProgramInfo2>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public List<RecentItem> loadCachedRecommended(int account) {
        String json = prefs(account).getString("recommended", null);
        List<RecentItem> list = json == null ? null : gson.fromJson(json, new TypeToken<ArrayList<RecentItem>>() {}.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
