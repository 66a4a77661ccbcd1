package org.normebex.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.normebex.messenger.UserConfig;
import org.normebex.ui.ActionBar.ActionBarLayout;
import org.normebex.ui.ptactivities.MainActivity_V2;
import org.normebex.ui.tatologin.LoginActivity;

/**
 * The launcher: holds the ActionBarLayout with the stack of screens and starts at the root screen,
 * or at the login screen while the client is not signed in.
 */
public class LaunchActivity extends FragmentActivity {

    private ActionBarLayout actionBarLayout;
    private org.normebex.ui.miniProgram.MiniProgramPayment miniProgramPayment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBarLayout = new ActionBarLayout(this);
        setContentView(actionBarLayout);
        if (UserConfig.getInstance(UserConfig.selectedAccount).isClientActivated()) {
            actionBarLayout.presentFragment(new MainActivity_V2());
            org.normebex.messenger.NotificationGuide.checkAndShowGuide(this);
        } else {
            actionBarLayout.presentFragment(new LoginActivity());
        }
        // the statistics of earlier runs go to the log endpoint
        org.normebex.logstatistic.LogStatistic.uploadLogs();
        org.normebex.ui.floating.FloatWindowManager.onLaunchActivityCreate(this);
        miniProgramPayment = new org.normebex.ui.miniProgram.MiniProgramPayment(UserConfig.selectedAccount, actionBarLayout);
        miniProgramPayment.register();
        deleteDialogAccount = UserConfig.selectedAccount;
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).addObserver(deleteDialogObserver, org.normebex.messenger.NotificationCenter.needDeleteDialog);
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).addObserver(signedOutObserver, org.normebex.messenger.NotificationCenter.currentUserUpdated);
        org.normebex.messenger.NotificationCenter.getGlobalInstance().addObserver(errorToastObserver, org.normebex.messenger.NotificationCenter.showErrorToast);
        openInviteLink(getIntent());
    }

    @Override
    protected void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
        openInviteLink(intent);
    }

    /**
     * An invite link (https://host/join/HASH, or joinchat/HASH) the app was opened with: asks the
     * server what it leads to and opens that channel's profile, where the user joins.
     */
    private void openInviteLink(android.content.Intent intent) {
        android.net.Uri uri = intent != null && android.content.Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getData() : null;
        if (uri == null || uri.getPathSegments().size() != 2 || !uri.getPathSegments().get(0).startsWith("join")) {
            return;
        }
        String hash = uri.getLastPathSegment();
        org.normebex.tgnet.TLRPC.CheckChatInviteRequest req = new org.normebex.tgnet.TLRPC.CheckChatInviteRequest();
        req.hash = hash;
        org.normebex.tgnet.ConnectionsManager.getInstance(UserConfig.selectedAccount).sendRequest(req, (response, error) -> org.normebex.messenger.AndroidUtilities.runOnUIThread(() -> {
            if (response instanceof org.normebex.tgnet.TLRPC.ChatInviteLink && ((org.normebex.tgnet.TLRPC.ChatInviteLink) response).chat != null) {
                org.normebex.tgnet.TLRPC.ChatInviteLink invite = (org.normebex.tgnet.TLRPC.ChatInviteLink) response;
                Bundle args = new Bundle();
                args.putInt("chat_id", invite.chat.id);
                if (invite.chat.megagroup) {
                    // a group's invite opens the group's profile, where the user joins (anonymously in an anonymous group)
                    org.normebex.ui.chat.GroupProfile_V2 group = new org.normebex.ui.chat.GroupProfile_V2(args);
                    group.setChatInvite(invite, hash);
                    actionBarLayout.presentFragment(group);
                    return;
                }
                org.normebex.ui.chat.ChannelProfileActivity profile = new org.normebex.ui.chat.ChannelProfileActivity(args);
                profile.setChatInvite(invite, hash);
                actionBarLayout.presentFragment(profile);
            } else if (error != null) {
                android.widget.Toast.makeText(this, error.text, android.widget.Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private int deleteDialogAccount;

    /** A profile asked to delete a chat (its creator's disband, revoke in args[3]): the server deletes it and it leaves the lists. */
    private final org.normebex.messenger.NotificationCenter.NotificationCenterDelegate deleteDialogObserver = (id, account, args) -> {
        long did = (Long) args[0];
        if (did < 0) {
            org.normebex.messenger.MessagesController.getInstance(account).deleteUserFromChat((int) -did,
                    UserConfig.getInstance(account).getCurrentUser(), (org.normebex.tgnet.TLRPC.ChatFull) args[2], (Boolean) args[3]);
        }
    };

    /**
     * The account signed out (logged out, or deleted): the login screen takes the place of every
     * screen. The ones under it close without showing again (the chats list shown again would ask
     * the server for the signed-out account's chats and people).
     */
    private final org.normebex.messenger.NotificationCenter.NotificationCenterDelegate signedOutObserver = (id, account, args) -> {
        if (!UserConfig.getInstance(account).isClientActivated()) {
            actionBarLayout.presentFragment(new LoginActivity(account));
            while (actionBarLayout.getFragmentStack().size() > 1) {
                actionBarLayout.removeFragmentFromStack(actionBarLayout.getFragmentStack().get(0));
            }
        }
    };

    /** A screen posted an error text (its args: -1, the text): it shows as a toast. */
    private final org.normebex.messenger.NotificationCenter.NotificationCenterDelegate errorToastObserver = (id, account, args) ->
            org.normebex.messenger.AndroidUtilities.showErrorToast((String) args[1]);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        miniProgramPayment.unregister();
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).removeObserver(deleteDialogObserver, org.normebex.messenger.NotificationCenter.needDeleteDialog);
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).removeObserver(signedOutObserver, org.normebex.messenger.NotificationCenter.currentUserUpdated);
        org.normebex.messenger.NotificationCenter.getGlobalInstance().removeObserver(errorToastObserver, org.normebex.messenger.NotificationCenter.showErrorToast);
    }

    @Override
    protected void onResume() {
        super.onResume();
        org.normebex.ui.floating.FloatWindowManager.updateFloatingVisibility(this);
    }

    /** The answer to a permission request goes to the screen on top, which asked; the camera sheet (17) waits for its own. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            org.normebex.messenger.NotificationCenter.getGlobalInstance().postNotificationName(org.normebex.messenger.NotificationCenter.cameraStateChanged);
        }
        if (actionBarLayout.getLastFragment() != null) {
            actionBarLayout.getLastFragment().onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        org.normebex.ui.floating.FloatWindowManager.onLaunchActivityStopped(this);
    }

    /** Opens what a link or intent names: here, hands it to the app that takes it. */
    public void handleIntent(android.content.Intent intent) {
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignore) {
        }
    }

    /** What this run of the app gives its screens: the activity that picks photos. */
    public static class LaunchSession {
        private final android.app.Activity photoSource;

        LaunchSession(android.app.Activity photoSource) {
            this.photoSource = photoSource;
        }

        public android.app.Activity getPhotoSource() {
            return photoSource;
        }
    }

    public LaunchSession getLaunchSession() {
        return new LaunchSession(this);
    }

    /** Makes the account the selected one and starts over at its root screen (or its login). */
    public void switchAccount(int account) {
        UserConfig.selectedAccount = account;
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).removeObserver(deleteDialogObserver, org.normebex.messenger.NotificationCenter.needDeleteDialog);
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).removeObserver(signedOutObserver, org.normebex.messenger.NotificationCenter.currentUserUpdated);
        deleteDialogAccount = account;
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).addObserver(deleteDialogObserver, org.normebex.messenger.NotificationCenter.needDeleteDialog);
        org.normebex.messenger.NotificationCenter.getInstance(deleteDialogAccount).addObserver(signedOutObserver, org.normebex.messenger.NotificationCenter.currentUserUpdated);
        if (UserConfig.getInstance(account).isClientActivated()) {
            actionBarLayout.presentFragment(new MainActivity_V2(), true);
        } else {
            actionBarLayout.presentFragment(new LoginActivity(account, true));
        }
    }

    public ActionBarLayout getActionBarLayout() {
        return actionBarLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        org.normebex.ui.ActionBar.BaseFragment last = actionBarLayout.getLastFragment();
        if (last != null) {
            last.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!actionBarLayout.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
