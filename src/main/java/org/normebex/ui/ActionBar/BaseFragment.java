package org.normebex.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.ui.components.SnackView;

import java.util.ArrayList;

/**
 * A screen of the app, kept in the stack of an ActionBarLayout.
 */
public abstract class BaseFragment {

    private static int lastClassGuid;

    public View fragmentView;
    public ActionBar actionBar;
    public ActionBarLayout parentLayout;
    public Bundle arguments;
    public int currentAccount = UserConfig.selectedAccount;
    public int classGuid;
    public Dialog visibleDialog;
    public boolean hasOwnBackground;
    public boolean swipeBackEnabled = true;
    public SnackView snackView;
    /** Set once the screen's first data arrived (a profile shows its rows then). */
    public boolean fragmentReady;
    /** Whether the screen shows its action bar (ActionBarLayout hides it otherwise). */
    public boolean hasActionBar = true;

    public BaseFragment() {
        classGuid = ++lastClassGuid;
    }

    public BaseFragment(int account) {
        this();
        currentAccount = account;
    }

    public BaseFragment(Bundle args) {
        this();
        arguments = args;
    }

    public BaseFragment(int account, Bundle args) {
        this(args);
        currentAccount = account;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public int getCurrentAccount() {
        return currentAccount;
    }

    /** The root screen's tabs (MainActivity_V2) under this screen, or null. */
    public org.normebex.ui.ptactivities.MainActivity_V2 getNavigationController() {
        if (parentLayout != null) {
            for (BaseFragment fragment : parentLayout.getFragmentStack()) {
                if (fragment instanceof org.normebex.ui.ptactivities.MainActivity_V2) {
                    return (org.normebex.ui.ptactivities.MainActivity_V2) fragment;
                }
            }
        }
        return null;
    }

    /** Whether the app may write to the shared storage (e.g. to save a picture). */
    public static class PermissionState {
        public final boolean allowed;

        public PermissionState(boolean allowed) {
            this.allowed = allowed;
        }
    }

    public PermissionState getPermissionState() {
        android.app.Activity activity = getParentActivity();
        boolean allowed = android.os.Build.VERSION.SDK_INT >= 29 || (activity != null
                && activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED);
        return new PermissionState(allowed);
    }

    /** This account's settings holder (its preferences). */
    public org.normebex.messenger.config.AccountHolder getAccountInstance() {
        return org.normebex.messenger.config.AccountHolder.Companion.getInstance(currentAccount);
    }

    public ActionBarLayout getParentLayout() {
        return parentLayout;
    }

    /** Joins the screen to a stack; the bar is made on the first join. */
    public void setParentLayout(ActionBarLayout layout) {
        parentLayout = layout;
        if (layout != null && actionBar == null) {
            actionBar = createActionBar(layout.getContext());
        }
    }

    public ActionBar createActionBar(Context context) {
        return new ActionBar(context);
    }

    /**
     * A plain page's bar: the back button (icon) closes the screen, and a menu item (id 1) with
     * itemText, where one is given, runs onItem.
     */
    protected void setUpActionBar(int icon, CharSequence title, CharSequence itemText, Runnable onItem) {
        actionBar.setBackButtonImage(icon);
        actionBar.setTitle(title);
        if (itemText != null) {
            actionBar.createMenu().addItem(1, itemText);
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1 && onItem != null) {
                    onItem.run();
                }
            }
        });
    }

    /** setUpActionBar, and the page's vertical layout on the background colour. */
    protected LinearLayout createPage(Context context, int icon, CharSequence title, CharSequence itemText,
                                      Runnable onItem, int background) {
        setUpActionBar(icon, title, itemText, onItem);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(background);
        return layout;
    }

    /** Drops the views so the next show makes them again. */
    void clearViews() {
        if (fragmentView != null && fragmentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragmentView.getParent()).removeView(fragmentView);
        }
        fragmentView = null;
        if (actionBar != null && parentLayout != null) {
            if (actionBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) actionBar.getParent()).removeView(actionBar);
            }
            actionBar = createActionBar(parentLayout.getContext());
        }
    }

    public boolean onFragmentCreate() {
        return readArguments();
    }

    /** Reads the screen's arguments; false refuses to open it. */
    public boolean readArguments() {
        return true;
    }

    public void onFragmentDestroy() {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = null;
    }

    public abstract View createView(Context context);

    public void onResume() {
        onFragmentResume();
    }

    /** Runs on each resume of the screen. */
    public void onFragmentResume() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    /** Return false to keep the back press. */
    public boolean onBackPressed() {
        return true;
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /** A result of an activity this screen started (the name the screens override). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDialogDismiss(Dialog dialog) {
    }

    public ThemeDescription[] getThemeDescriptions() {
        return new ThemeDescription[0];
    }

    public Theme.ResourcesProvider getResourceProvider() {
        return null;
    }

    /** Closes this many screens from the top of the stack. */
    public void closeFragments(int count) {
        if (parentLayout != null) {
            parentLayout.closeLastFragments(count);
        }
    }

    public FragmentActivity getParentActivity() {
        return parentLayout != null ? (FragmentActivity) parentLayout.getContext() : null;
    }

    public Context getContext() {
        return getParentActivity();
    }

    public boolean presentFragment(BaseFragment fragment) {
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast);
    }

    public boolean presentFragment(BaseFragment fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast, forceWithoutAnimation);
    }

    public void finishFragment() {
        if (parentLayout != null) {
            parentLayout.removeFragmentFromStack(this);
        }
    }

    public void closeFragment(boolean animated) {
        finishFragment(animated);
    }

    public void finishFragment(boolean animated) {
        finishFragment();
    }

    /** Closes this screen; the type picks the closing animation, which is the same here. */
    public void finishFragment(int animationType) {
        finishFragment();
    }

    public void removeSelfFromStack() {
        finishFragment();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        if (getParentActivity() != null) {
            getParentActivity().startActivityForResult(intent, requestCode);
        }
    }

    /** Shows the dialog as this screen's one visible dialog; null when the screen is not shown. */
    public Dialog showDialog(Dialog dialog) {
        if (dialog == null || parentLayout == null || getParentActivity() == null || getParentActivity().isFinishing()) {
            return null;
        }
        dismissCurrentDialog();
        visibleDialog = dialog;
        dialog.setOnDismissListener(d -> {
            onDialogDismiss((Dialog) d);
            if (visibleDialog == d) {
                visibleDialog = null;
            }
        });
        dialog.show();
        return dialog;
    }

    public void dismissCurrentDialog() {
        if (visibleDialog != null) {
            Dialog dialog = visibleDialog;
            visibleDialog = null;
            dialog.dismiss();
        }
    }

    /** A message with an OK button. */
    public Dialog showAlert(String message) {
        return showAlert(message, null, null);
    }

    /** A message with an OK button; the listener runs when it closes. */
    public Dialog showAlert(String message, DialogInterface.OnDismissListener onDismiss) {
        return showAlert(message, null, onDismiss);
    }

    /** A message with one button (OK when buttonText is null); the listener runs when it closes. */
    public Dialog showAlert(String message, String buttonText, DialogInterface.OnDismissListener onDismiss) {
        if (getParentActivity() == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setMessage(message);
        builder.setPositiveButton(buttonText != null ? buttonText : getParentActivity().getString(android.R.string.ok), null);
        return showDialogThen(builder.create(), onDismiss);
    }

    /** A message with two buttons. */
    public Dialog showAlert(String message, String positiveText, DialogInterface.OnClickListener onPositive,
                            String negativeText, DialogInterface.OnClickListener onNegative) {
        if (getParentActivity() == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositive);
        builder.setNegativeButton(negativeText, onNegative);
        return showDialog(builder.create());
    }

    private Dialog showDialogThen(Dialog dialog, DialogInterface.OnDismissListener onDismiss) {
        Dialog shown = showDialog(dialog);
        if (shown != null && onDismiss != null) {
            dialog.setOnDismissListener(d -> {
                onDialogDismiss((Dialog) d);
                if (visibleDialog == d) {
                    visibleDialog = null;
                }
                onDismiss.onDismiss(d);
            });
        }
        return shown;
    }

    public void showToast(String text) {
        if (getParentActivity() != null) {
            Toast.makeText(getParentActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public UserConfig getUserConfig() {
        return UserConfig.getInstance(currentAccount);
    }

    public UserConfig userConfig() {
        return getUserConfig();
    }

    /** The account's own settings file. */
    public org.normebex.messenger.config.AccountHolder accountManager() {
        return org.normebex.messenger.config.AccountHolder.getInstance(currentAccount);
    }

    /** The account's premium state: whether it is premium, its expiry, the limits and prices. */
    public org.normebex.messenger.PremiumConfig getPremiumStatus() {
        return org.normebex.messenger.PremiumConfig.getInstance(currentAccount);
    }

    public org.normebex.messenger.PremiumConfig getPremiumConfig() {
        return getPremiumStatus();
    }

    public NotificationCenter getNotificationCenter() {
        return NotificationCenter.getInstance(currentAccount);
    }

    public org.normebex.messenger.wallet.WalletRequestManager getWalletRequestManager() {
        return org.normebex.messenger.wallet.WalletRequestManager.Companion.getInstance(currentAccount);
    }

    public org.normebex.tgnet.ConnectionsManager getConnectionsManager() {
        return org.normebex.tgnet.ConnectionsManager.getInstance(currentAccount);
    }

    public NotificationCenter getSharedNotificationCenter() {
        return getGlobalNotificationCenter();
    }

    /** An alert with the text and an OK button. */
    public void showMessage(String text) {
        showAlert(text);
    }

    public org.normebex.messenger.SessionsController getSessionsController() {
        return org.normebex.messenger.SessionsController.getInstance(currentAccount);
    }

    public org.normebex.messenger.PrivacyController getPrivacyController() {
        return org.normebex.messenger.PrivacyController.getInstance(currentAccount);
    }

    /** Whether the screen is shown in an activity. */
    public boolean isAttached() {
        return getParentActivity() != null && fragmentView != null;
    }

    public org.normebex.messenger.AccountController getAccountController() {
        return org.normebex.messenger.AccountController.getInstance(currentAccount);
    }

    public org.normebex.messenger.MessageSender getMessageSender() {
        return org.normebex.messenger.MessageSender.getInstance(currentAccount);
    }

    public org.normebex.messenger.MessagesController getMessagesController() {
        return org.normebex.messenger.MessagesController.getInstance(currentAccount);
    }

    public org.normebex.messenger.redpacket.RedPacketDataManager getDataManager() {
        return org.normebex.messenger.redpacket.RedPacketDataManager.getInstance(currentAccount);
    }

    public org.normebex.messenger.ContactsController getContactsController() {
        return org.normebex.messenger.ContactsController.getInstance(currentAccount);
    }

    public org.normebex.messenger.MessagesStorage getMessagesStorage() {
        return org.normebex.messenger.MessagesStorage.getInstance(currentAccount);
    }

    public NotificationCenter getGlobalNotificationCenter() {
        return NotificationCenter.getGlobalInstance();
    }

    /** A screen's own open/close animation; null: the layout's plain one. */
    protected android.animation.AnimatorSet createTransitionAnimator(boolean open, Runnable callback) {
        return null;
    }

    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    /** Keeps what the screen needs to come back after the activity is made again. */
    public void saveSelfArgs(android.os.Bundle outState) {
    }

    public void restoreSelfArgs(android.os.Bundle savedInstanceState) {
    }

    public org.normebex.messenger.config.AppConfig getAppConfig() {
        return org.normebex.messenger.config.AppConfig.getInstance(currentAccount);
    }

    public org.normebex.messenger.NotificationsController getNotificationsController() {
        return org.normebex.messenger.NotificationsController.getInstance(currentAccount);
    }

    public org.normebex.messenger.query.MediaDataController getMediaDataController() {
        return org.normebex.messenger.query.MediaDataController.getInstance(currentAccount);
    }

    /** The loader of a dialog's shared media pages. */
    public org.normebex.messenger.query.MediaDataController getMediaLoader() {
        return getMediaDataController();
    }

    public void setActionBarVisible(boolean visible) {
        hasActionBar = visible;
        if (actionBar != null) {
            actionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Re-reads what the screen shows (after a theme or data change). */
    public void refreshViews() {
        if (fragmentView != null) {
            fragmentView.invalidate();
        }
    }

    public void showErrorToast(String text) {
        showToast(text);
    }

    public Dialog presentDialog(Dialog dialog) {
        return showDialog(dialog);
    }

    /** Sends the messages of the account. */
    public org.normebex.messenger.MessageSender getSendMessagesHelper() {
        return org.normebex.messenger.MessageSender.getInstance(currentAccount);
    }

    /** The sticker sets of the account. */
    public org.normebex.messenger.query.MediaDataController2 getStickersController() {
        return org.normebex.messenger.query.MediaDataController2.getInstance(currentAccount);
    }

    /** Called when the screen is on top and fully shown: after it opens, and when the one above it closes. */
    public void onBecomeFullyVisible() {
    }

    /** Runs the screen's delayed work on the UI thread. */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
    /** Set once the screen has built its view. */
    public boolean hasView;

    /** Whether the screen is shown as a preview over another (then it takes no back press). */
    public boolean isInPreviewMode() {
        return false;
    }

    /** Loads the account's profile settings (the settings repository). */
    public org.normebex.messenger.SettingsRepository getProfileLoader() {
        return getSettingsRepository();
    }

    /** Loads users' full info (the messages controller). */
    public org.normebex.messenger.MessagesController getUserFullLoader() {
        return getMessagesController();
    }

    /** Loads a dialog's shared media and its counts. */
    public org.normebex.messenger.query.MediaDataController getSharedMediaLoader() {
        return getMediaLoader();
    }

    public org.normebex.ui.moment.messenger.MomentsController getMomentsController() {
        return org.normebex.ui.moment.messenger.MomentsController.getInstance(currentAccount);
    }

    private org.normebex.ui.Stories.StoryViewer storyViewer;

    public org.normebex.ui.Stories.StoryViewer getStoryViewer() {
        if (storyViewer == null) {
            storyViewer = new org.normebex.ui.Stories.StoryViewer(currentAccount);
        }
        return storyViewer;
    }

    public org.normebex.messenger.SettingsRepository getSettingsRepository() {
        return org.normebex.messenger.SettingsRepository.getInstance(currentAccount);
    }

    /** The settings of the app shared by every account. */
    public org.normebex.messenger.GlobalSettings getGlobalSettings() {
        return org.normebex.messenger.GlobalSettings.getInstance();
    }

    /** A screen's own open/close animation, or null for the default one. */
    protected android.animation.AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        return null;
    }
}
