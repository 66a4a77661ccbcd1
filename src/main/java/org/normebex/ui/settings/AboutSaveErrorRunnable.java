/*
 * Posted to the UI thread by AboutEditFragment when the profile update fails. It dismisses the
 * progress dialog, picks a localized message from the server's error text and shows it through
 * AutoDeletePicker for the fragment's account. The fragment stays open, so the user can edit the
 * text and try again.
 */
package org.normebex.ui.settings;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.components.AutoDeletePicker;

import w260fk.n922gf.e19tb.df20c.R;

class AboutSaveErrorRunnable implements Runnable {
  private final AlertDialog progressDialog;
  private final TLRPC.RpcError error;
  private final AboutEditFragment fragment;
  AboutSaveErrorRunnable(final AboutEditFragment fragment, final AlertDialog progressDialog, final TLRPC.RpcError error) {
    this.fragment = fragment;
    this.progressDialog = progressDialog;
    this.error = error;
  }

  @Override
  public void run() {
    try {
      progressDialog.dismiss();
    } catch (Exception e) {
      FileLog.logException(e);
    }
    // ABOUT_TOO_LONG and ABOUT_INVALID each get their own message; any other text falls back to a
    // generic failure. error.text must not be null, since equals is called on it.
    String msg = error.text.equals("ABOUT_TOO_LONG")?LocaleController
            .getString("AboutLengTooLong",
                    R.string.AboutLengTooLong)
            :error.text.equals("ABOUT_INVALID")
            ?LocaleController.getString("AboutInvalid",
            R.string.AboutInvalid)
            :LocaleController.getString("AboutUpdateFailed",
            R.string.AboutUpdateFailed);
    AutoDeletePicker.showMessage(fragment.currentAccount, fragment, msg);
  }
}
