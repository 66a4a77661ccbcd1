package org.normebex.messenger.wallet

import android.app.Activity
import android.view.View
import io.tatotalk.app.R
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.AlertDialog

/**
 * Alerts and texts of the wallet screens.
 */
object WalletAlerts {

    /** The text of a pay e-mail or password errno; no answer reads as an internal error. */
    @JvmStatic
    fun errorMessage(errno: String?): String {
        if (errno.isNullOrEmpty()) {
            return LocaleController.getString("InternalError", R.string.InternalError)
        }
        return LocaleController.formatString("WalletErrno", R.string.WalletErrno, errno)
    }

    @JvmStatic
    fun getErrorText(code: Int): String = WalletUtils.getErrorMessage(code)

    @JvmStatic
    fun getNoticeText(notice: String?): String = notice ?: ""

    /** Swaps the loading view for the loaded content. */
    @JvmStatic
    fun hideLoading(loadingView: View?, contentView: View?) {
        loadingView?.visibility = View.GONE
        contentView?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun showAlert(activity: Activity?, title: String?, message: String?) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        builder.show()
    }
}
