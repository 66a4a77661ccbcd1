/*
 * Hosts a CheckPhoneView, which sends the code and checks it, and only wires the action bar to it.
 * The view reports the code hash through its code-sent listener, and the fragment keeps it and
 * passes it back with the typed code when Done is tapped. When the view's close listener fires,
 * the protected onPhoneChecked hook ends the fragment, and subclasses can override it.
 */
package org.normebex.ui.TowStep;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.settings.CheckPhoneView;

import io.tatotalk.app.R;

/**
 * Two-step verification: checks the account's phone with a code sent by SMS (CheckPhoneView);
 * Done sends the typed code, and the screen closes once the server accepts it.
 */
public class TwoStepVerificationActivity extends BaseFragment {

    /**
     * This is the menu item id of Done; -1 is the back button, which the same listener handles.
     */
    private static final int DONE = 1;
    private final int verifyType;
    private CheckPhoneView checkPhoneView;
    private String phoneCodeHash;

    public TwoStepVerificationActivity(int verifyType) {
        this.verifyType = verifyType;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("TwoStepVerification", R.string.TwoStepVerification));
        actionBar.createMenu().addItem(DONE, LocaleController.getString("Done", R.string.Done));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == DONE && phoneCodeHash != null) {
                    checkPhoneView.signIn(checkPhoneView.getCodeInput().getText().toString(), phoneCodeHash);
                }
            }
        });
        FrameLayout frame = new FrameLayout(context);
        checkPhoneView = new CheckPhoneView(context);
        checkPhoneView.setVerifyType(verifyType);
        checkPhoneView.setCodeSentListener(hash -> phoneCodeHash = hash);
        checkPhoneView.setCloseListener(this::onPhoneChecked);
        frame.addView(checkPhoneView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        fragmentView = frame;
        return fragmentView;
    }

    /** The server has taken the code: the screen closes. */
    protected void onPhoneChecked() {
        finishFragment();
    }
}
