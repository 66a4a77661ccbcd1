package org.normebex.ui.wallet;

import android.content.Context;
import android.view.View;

import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.components.dialog.ProgressDialog;

/**
 * The base of the wallet screens: the screen's view comes from onCreateView, the action bar is
 * reached as the toolbar, and a progress dialog covers the screen while a request runs.
 */
public abstract class BaseWalletFragment extends BaseFragment {

    private ProgressDialog loadingDialog;

    protected abstract View onCreateView(Context context);

    @Override
    public View createView(Context context) {
        fragmentView = onCreateView(context);
        return fragmentView;
    }

    public ActionBar getToolbar() {
        return actionBar;
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows the progress dialog; onCancel runs when the user cancels it. */
    public void showLoading(Runnable onCancel) {
        if (getParentActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getParentActivity());
        }
        loadingDialog.setOnCancelListener(onCancel == null ? null : d -> onCancel.run());
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onFragmentDestroy() {
        hideLoading();
        super.onFragmentDestroy();
    }
}
