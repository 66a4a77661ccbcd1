/*
 * Shows the account's bills, which load asynchronously. fillRows registers for walletBillLoaded
 * and sends the bill request, and didReceivedNotification rebuilds the rows from the WalletBillRes
 * that the notification carries. Transfer, receive and refund bills open a TransferDetailFragment,
 * and every other type is a plain row. onFragmentDestroy removes the observer.
 */
package org.normebex.ui.wallet

import org.normebex.messenger.NotificationCenter
import org.normebex.ui.wallet.model.WalletBillRes
import w260fk.n922gf.e19tb.df20c.R

/**
 * The wallet's records: the account's bills (transfers, payments) as the server keeps them.
 */
class RecordFragment : RowListFragment("transactions", R.string.wallet_transactions), NotificationCenter.NotificationCenterDelegate {

    override fun fillRows() {
        // Registered before the request is sent, so an early answer is not missed.
        notificationCenter.addObserver(this, NotificationCenter.walletBillLoaded)
        walletRequestManager.sendBillRequest()
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // The fragmentView check means rows already exists. Clearing the rows makes a repeated
        // load replace the list instead of appending to it.
        if (id == NotificationCenter.walletBillLoaded && fragmentView != null) {
            rows.removeAllViews()
            for (bill in (args[0] as WalletBillRes).data) {
                if (bill.type == "transfer" || bill.type == "receive" || bill.type == "refund") {
                    // A transfer's record opens the transfer's detail (its state, remind, refund).
                    addRow("${bill.type}  ${bill.amount} ${bill.coin_type}") { openTransfer(bill) }
                } else {
                    addRow("${bill.type}  ${bill.amount} ${bill.coin_type}")
                }
            }
        }
    }

    private fun openTransfer(bill: WalletBillRes.Bill) {
        val info = org.normebex.ui.wallet.model.TransferInfo()
        info.msgId = bill.ref
        info.transId = bill.ref
        // Drops the leading minus, so "-5.00" becomes "5.00"; the bill's ref serves as both msgId
        // and transId.
        info.amount = bill.amount.removePrefix("-")
        info.coin_type = bill.coin_type
        val fragment = org.normebex.ui.walletactivities.TransferDetailFragment()
        // The detail screen receives the TransferInfo as a Gson JSON string under jsonData.
        fragment.arguments = android.os.Bundle().apply { putString("jsonData", com.google.gson.Gson().toJson(info)) }
        presentFragment(fragment)
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.walletBillLoaded)
        super.onFragmentDestroy()
    }
}
