/*
 * Builds wallet and payment requests for one account, sends them through connectionsManager, and
 * turns the replies into NotificationCenter posts that screens listen for. Two request families
 * exist. TLRPC.HeaderRequest calls carry a small numeric header, and their CaptchaAnswer replies
 * go through dispatchResult into handleWalletResponse, which branches on that header. HeadedData
 * calls carry a large head value, and their replies go through dispatchByPaymentType, which
 * branches on the head and hands each parsed result to a small per-result handler. Some replies
 * also fill cached state: user states per client id, the bound card list, wallet and account info,
 * and the pending auth state. Setting a password needs an EC key exchange first, because the
 * shared key from exchangePublicKey's reply is what hashPassword and encryptWithShareKey use
 * before sendWalletConfig runs.
 */
package org.normebex.messenger.wallet

import android.util.SparseArray
import androidx.annotation.RequiresApi
import app.resources.generated.main.R
import com.google.gson.Gson
import org.appspot.apprtc.CallLog
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey
import org.normebex.messenger.AccountInfo
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApiResponse
import org.normebex.messenger.BankList
import org.normebex.messenger.BankListData
import org.normebex.messenger.BaseController
import org.normebex.messenger.BindCount
import org.normebex.messenger.EmailSet
import org.normebex.messenger.ErrorInfo
import org.normebex.messenger.FileLog
import org.normebex.messenger.Keyid
import org.normebex.messenger.LocaleController
import org.normebex.messenger.LogBuilder
import org.normebex.messenger.ModelReq
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.OldPasswordCheck
import org.normebex.messenger.OrderDetail
import org.normebex.messenger.OrderDetailData
import org.normebex.messenger.OrderHistories
import org.normebex.messenger.PayTypeInfo
import org.normebex.messenger.QrPayError
import org.normebex.messenger.QrPayResult
import org.normebex.messenger.QueryBindInfo
import org.normebex.messenger.QueryBindInfoData
import org.normebex.messenger.RechargeArgs
import org.normebex.messenger.RechargeResult
import org.normebex.messenger.ReqArgsLimit
import org.normebex.messenger.ReqExchgPubKey
import org.normebex.messenger.SecureKeyStore
import org.normebex.messenger.ExchgPubKey
import org.normebex.messenger.SystemConfigData
import org.normebex.messenger.SystemPayData
import org.normebex.messenger.UserState
import org.normebex.messenger.Utilities
import org.normebex.messenger.WalletDataResult
import org.normebex.messenger.WalletInfo
import org.normebex.messenger.WalletLimitRes
import org.normebex.messenger.WalletTokenResult
import org.normebex.messenger.WithdrawLimit
import org.normebex.messenger.WithdrawResult
import org.normebex.tgnet.RequestDelegate
import org.normebex.tgnet.ServerTypes
import org.normebex.tgnet.ServerTypes.HeadedData
import org.normebex.tgnet.TLRPC.CaptchaAnswer
import org.normebex.tgnet.TLRPC.RpcError
import org.normebex.tgnet.TLRPC
import org.normebex.tgnet.TlObject
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.fans.FansTransferReq
import org.normebex.ui.wallet.model.AdjustReq
import org.normebex.ui.wallet.model.BaseRes
import org.normebex.ui.wallet.model.CurrencyIconRes
import org.normebex.ui.wallet.model.ModifyNosecretTokenRes
import org.normebex.ui.wallet.model.NosecretTokenReq
import org.normebex.ui.wallet.model.OrderCheckReq
import org.normebex.ui.wallet.model.OrderPayReq
import org.normebex.ui.wallet.model.PayOrderReq
import org.normebex.ui.wallet.model.PayRes
import org.normebex.ui.wallet.model.QrCodeTransferReq
import org.normebex.ui.wallet.model.WalletAdjustRes
import org.normebex.ui.wallet.model.WalletAssetsRequest
import org.normebex.ui.wallet.model.WalletAssetsRes
import org.normebex.ui.wallet.model.WalletBalanceReq
import org.normebex.ui.wallet.model.PayConfigRes
import org.normebex.ui.wallet.model.WalletBillReq
import org.normebex.ui.wallet.model.WalletBillRes
import org.normebex.ui.wallet.model.WalletCardRes
import org.normebex.ui.wallet.model.WalletConfigReq
import org.normebex.ui.wallet.model.WalletDetailRes
import org.normebex.ui.wallet.model.WalletHeader36Req
import org.normebex.ui.wallet.model.WalletHeader38Req
import org.normebex.ui.wallet.model.WalletHeader39Req
import org.normebex.ui.wallet.model.WalletHeader40Req
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.model.WalletOrderReq
import org.normebex.ui.wallet.model.WalletPasswordReq
import org.normebex.ui.wallet.model.TransferReq
import org.normebex.ui.wallet.model.WalletPaySetRes
import org.normebex.ui.wallet.model.TransferInfoRes
import org.normebex.ui.wallet.model.WalletSettingsReq
import org.normebex.ui.wallet.model.TransferConfigRes
import org.normebex.ui.wallet.model.WalletStatusReq
import org.normebex.ui.wallet.model.WalletStatusRes
import org.normebex.ui.wallet.model.WalletSymbolReq
import org.normebex.ui.wallet.model.WalletTransferReq
import org.normebex.ui.wallet.model.WalletTransferRes
import org.normebex.ui.wallet.model.VipTransferRequest
import org.normebex.ui.wallet.model.TransferResponse
import pinyin.PyUtils
import java.security.KeyPair
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.util.Locale

/**
 * The constructor is private, so the only way to get an instance is getInstance, which keeps one
 * manager per account index; n is passed on to BaseController, which supplies connectionsManager,
 * notificationCenter, userConfig and currentAccount.
 */
class WalletRequestManager private constructor(n: Int) : BaseController(n) {

    /**
     * The only callback here is onBalanceChanged. It is invoked from the order-detail branch of
     * dispatchByPaymentType before that branch hands off to AndroidUtilities.runOnUIThread, so it
     * runs on whatever thread delivers the RequestDelegate reply, and it runs whatever the reply's
     * code is.
     */
    interface WalletListener {
        fun onBalanceChanged(currency: OrderDetailData)
    }

    companion object {
        /**
         * Holds five slots, one per account index; getInstance with a num outside 0..4 throws
         * ArrayIndexOutOfBoundsException instead of creating a manager.
         */
        private val instances = arrayOfNulls<WalletRequestManager>(5)

        /**
         * Reads the slot first without a lock, then re-checks inside synchronized on the companion
         * object, so two threads asking for the same empty slot at once end up sharing the single
         * instance created by whichever thread enters the lock first.
         */
        fun getInstance(num: Int): WalletRequestManager =
            instances[num] ?: synchronized(this) {
                instances[num] ?: WalletRequestManager(num).also { instances[num] = it }
            }

        // 头编码常量
        const val HEADER_57: Long = 57L
        /**
         * Has the same value as HEADER_57; sendFansTransfer sends with this constant but
         * dispatches with HEADER_57, so fans transfers and VIP transfers both land in the 57
         * branch of handleWalletResponse.
         */
        const val HEADER_57_ALT: Long = 57L
        const val HEADER_36: Long = 36L
        const val HEADER_38: Long = 38L
        const val HEADER_39: Long = 39L
        const val HEADER_40: Long = 40L
        const val HEADER_44: Long = 44L
        const val HEADER_22: Long = 22L
    }

    // ---------- 状态&缓存 ----------
    private var listener: WalletListener? = null
    /**
     * Shared parser used by most branches and handlers; a few branches build a fresh Gson()
     * instead, and both use Gson's default settings.
     */
    private val gson: Gson = Gson()

    /**
     * Compared against the errno field of password and email results; any other errno, including
     * null, takes the failure path of those handlers.
     */
    private val successCode: String = "ERR_OK"
    /**
     * Changed only by setAuthState, and only for the user-info head: 0 when that request is sent,
     * 1 when its reply has code 0, and -1 on a failed reply or a transport error. It stays -2
     * until the first user-info request.
     */
    private var pendingState: Int = -2
    /**
     * Replaced only by a successful card-list reply in handleCardListResult; a failed reply leaves
     * the previous list in place, and getCardList returns null until the first success.
     */
    private var cardList: List<QueryBindInfoData>? = null
    /**
     * Passed to WalletUtils.getErrorMessage when neither a parsed reply nor an RpcError supplies a
     * code.
     */
    private val defaultErrorCode: Int = -20
    /**
     * Set by a successful limit reply in handleLimitResult and cleared by clearWalletInfo; a
     * failed limit fetch only marks loadState on whatever is already cached here.
     */
    private var walletInfo: WalletInfo? = null
    /**
     * Set by a successful reply in handleWalletInfo (the fetchAccountInfo path) and never cleared
     * in this class.
     */
    private var accountInfo: WalletInfo? = null

    /**
     * Keyed by the clientUserId captured when the user-info request was sent, so getUserState
     * finds an entry only if that same user is still current when it reads.
     */
    private val accounts = SparseArray<UserState>()

    /**
     * Used as the reply handler for sendWalletConfig, so that reply is dropped whether it succeeds
     * or fails.
     */
    private fun ignoreResponse(response: TlObject?, error: RpcError?) {}

    /**
     * Runs on the network callback thread and moves all handling to
     * AndroidUtilities.runOnUIThread; noticeType is the request's header converted to Int, and it
     * picks the branch in handleWalletResponse.
     */
    private fun dispatchResult(response: TlObject?, error: RpcError?, noticeType: Int) {
        AndroidUtilities.runOnUIThread { handleWalletResponse(response, this, noticeType, error) }
    }

    /**
     * Parses only CaptchaAnswer replies. Any other reply type is acted on only when an RpcError is
     * present, and a non-CaptchaAnswer reply with no error produces nothing at all.
     */
    private fun handleWalletResponse(
        response: TlObject?,
        mgr: WalletRequestManager,
        noticeType: Int,
        error: RpcError?
    ) {
        // The body is first parsed as BaseRes to look for the limit code before any per-header
        // parsing happens.
        if (response is CaptchaAnswer) {
            try {
                val d = Gson().fromJson<BaseRes>(response.data, BaseRes::class.java)
                // When e equals 104022, only walletRequestLimited is posted with the server
                // message, and the per-header branch is skipped entirely, so no success or failure
                // notice for that header follows.
                if (d.e == 104022) {
                    mgr.notificationCenter.postNotificationName(NotificationCenter.walletRequestLimited, d.message)
                    return
                }
            } catch (e: Exception) {

            }
            // Headers with no branch below are parsed by no one and post nothing.
            when (noticeType) {
                // Adjust replies post walletAdjustSuccess with the whole response, or
                // walletAdjustFailed with the message and the error code.
                44 -> {
                    val wr = Gson().fromJson<WalletAdjustRes>(
                        response.data,
                        WalletAdjustRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.walletAdjustSuccess, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletAdjustFailed, wr.message, wr.e)
                }

                // Plain transfers (header 7) and QR transfers (header 32) share one result shape
                // and one pair of notifications.
                7, 32 -> {
                    val wr = Gson().fromJson<WalletTransferRes>(
                        response.data,
                        WalletTransferRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.transferSucceeded, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.transferFailed, wr.message, wr.e)
                }

                // Transfer-status replies post only on success; a nonzero e is dropped without any
                // notice.
                26 -> {
                    val wr = Gson().fromJson<TransferInfoRes>(
                        response.data,
                        TransferInfoRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.TRANSFER_INFO_LOADED, wr)
                }

                38 -> {
                    val wr = gson.fromJson<WalletCardRes>(
                        response.data,
                        WalletCardRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader38Success, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader38Failed, wr.message, wr.e)
                }

                39 -> {
                    val wr = gson.fromJson<WalletDetailRes>(
                        response.data,
                        WalletDetailRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader39Success, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader39Failed, wr.message, wr.e)
                }

                40 -> {
                    val wr = gson.fromJson<WalletDetailRes>(
                        response.data,
                        WalletDetailRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader40Success, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader40Failed, wr.message, wr.e)
                }

                // Cancel replies post FINISH_TRANSFER_DETAIL with no payload on success, and on
                // failure they post only the message through WALLET_ERROR_MESSAGE.
                27 -> {
                    val wr = gson.fromJson<TransferInfoRes>(
                        response.data,
                        TransferInfoRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.FINISH_TRANSFER_DETAIL)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.WALLET_ERROR_MESSAGE, wr.message)
                }

                // Confirm (29) and update (28) replies are handled the same way:
                // TRANSFER_INFO_LOADED on success, WALLET_ERROR_MESSAGE otherwise.
                29 -> {
                    val wr = gson.fromJson<TransferInfoRes>(
                        response.data,
                        TransferInfoRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.TRANSFER_INFO_LOADED, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.WALLET_ERROR_MESSAGE, wr.message)
                }

                28 -> {
                    val wr = gson.fromJson<TransferInfoRes>(
                        response.data,
                        TransferInfoRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.TRANSFER_INFO_LOADED, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.WALLET_ERROR_MESSAGE, wr.message)
                }

                // Only sendAccountStatus and sendCancelRequest reach this branch. The other
                // header-23 senders (sendSetPasswordWithPubkey, modifyNosecretToken,
                // sendGetPaySettings and sendWalletConfig) install their own reply handlers and
                // never call dispatchResult.
                23 -> {
                    val wr = gson.fromJson<WalletPaySetRes>(
                        response.data,
                        WalletPaySetRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.walletPaySetDidLoad, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletPaySetError, wr.message)
                }

                22 -> {
                    val wr = gson.fromJson<PayConfigRes>(
                        response.data,
                        PayConfigRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.payConfigLoaded, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, wr.message)
                }

                // Order query (20001) and order status query (20003) share this branch; unlike the
                // wallet headers, these replies report status in code rather than e.
                20001, 20003 -> {
                    val wr = gson.fromJson<WalletStatusRes>(
                        response.data,
                        WalletStatusRes::class.java
                    )
                    if (wr.code == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.orderStatusLoaded, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, wr.message)
                }

                // payOrderResult is posted in both cases, so listeners tell them apart by the
                // argument count or the code: a success carries only the code 0, while a failure
                // adds the message and the whole PayRes.
                20002 -> {
                    val wr = gson.fromJson<PayRes>(
                        response.data,
                        PayRes::class.java
                    )
                    if (wr.code == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.payOrderResult, wr.code)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.payOrderResult, wr.code, wr.message, wr)
                }

                35 -> {
                    val wr = gson.fromJson<WalletBillRes>(
                        response.data,
                        WalletBillRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.walletBillLoaded, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletBillFailed, wr.message, wr.e)
                }

                36 -> {
                    val wr = gson.fromJson<WalletDetailRes>(
                        response.data,
                        WalletDetailRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader36Success, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletHeader36Failed, wr.message, wr.e)
                }

                // Asset list replies post only on success, and failures are silent; this branch
                // parses with a fresh Gson instead of the shared one.
                17 -> {
                    val wr = Gson().fromJson<WalletAssetsRes>(response.data, WalletAssetsRes::class.java)
                    if (wr.e == 0) {
                        mgr.notificationCenter.postNotificationName(NotificationCenter.walletAssetsLoaded, wr)
                    }
                }

                // Also reached from fetchWalletStatus, which parses the same body again afterwards
                // for its own callback.
                30 -> {
                    val wr = gson.fromJson<TransferConfigRes>(response.data, TransferConfigRes::class.java)
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.transferConfigLoaded, wr)
                    else mgr.notificationCenter.postNotificationName(NotificationCenter.walletRequestFailed, wr.message)
                }

                // Currency icon replies post only on success, and a failure is dropped.
                24 -> {
                    val wr = gson.fromJson<CurrencyIconRes>(
                        response.data,
                        CurrencyIconRes::class.java
                    )
                    if (wr.e == 0) mgr.notificationCenter.postNotificationName(NotificationCenter.currencyIconInfoLoaded, wr)
                }

                // VIP and fans transfers both arrive under 57, so on success the result.type
                // string decides which notification fires; any other type posts nothing.
                57 -> {
                    val wr = gson.fromJson<TransferResponse>(
                        response.data,
                        TransferResponse::class.java
                    )
                    if (wr.e == 0) {
                        if (wr.result.type == "viptransfer") {
                            mgr.notificationCenter.postNotificationName(NotificationCenter.vipTransferResult, wr)
                        } else if (wr.result.type == "fanstransfer") {
                            mgr.notificationCenter.postNotificationName(NotificationCenter.fansTransferResult, wr)
                        }
                    } else {
                        mgr.notificationCenter.postNotificationName(NotificationCenter.vipTransferResult, wr)
                        mgr.notificationCenter.postNotificationName(NotificationCenter.fansTransferResult, wr)
                    }
                }
            }
        } else {
            // On transport errors, header 57 again notifies both transfer listeners with the raw
            // RpcError. Headers 7, 32, 35 and 20002 get their specific failure notices, and every
            // error, whatever its header, is written to CallLog.
            if (error != null) {
                if (noticeType == 57) {
                    mgr.notificationCenter.postNotificationName(NotificationCenter.fansTransferResult, error)
                    mgr.notificationCenter.postNotificationName(NotificationCenter.vipTransferResult, error)
                }
                when (noticeType) {
                    7, 32 -> mgr.notificationCenter.postNotificationName(NotificationCenter.transferFailed, error.text, error.code)
                    35 -> mgr.notificationCenter.postNotificationName(NotificationCenter.walletBillFailed, error.text, error.code)
                    // Pay-order errors post the code first and then the text, which is the reverse
                    // of the order used by the transfer and bill failures just above.
                    20002 -> mgr.notificationCenter.postNotificationName(NotificationCenter.payOrderResult, error.code, error.text)
                }
                CallLog.appendAndLog(
                    StringBuilder().append("header id ").append(noticeType).append("  ")
                        .append(error.code).append(' '), error.text
                )
            }
        }
    }

    /**
     * Reply handler for sendBindRequest. It runs on the network callback thread with no
     * runOnUIThread hop, so callback.onAction runs there too; it expects the reply to be
     * HeadedData.
     */
    private fun handleCallbackResult(
        mgr: WalletRequestManager,
        callback: ActionCallback,
        response: TlObject?,
        error: RpcError?
    ) {
        if (error == null && response != null) {
            val obj = response as HeadedData
            val account = mgr.currentAccount
            LogBuilder.appendAndLog(StringBuilder().append("result:"), obj.data.data, account)
            // An empty body is only logged, and the callback is never invoked, so callers waiting
            // on it get no signal at all for this case.
            if (obj.data.data.isNullOrEmpty()) {
                FileLog.d(mgr.currentAccount, "json is null"); return
            }
            // runCatching turns a parse failure into null, so callback.onAction receives null
            // rather than the exception propagating.
            val parsed =
                runCatching { mgr.gson.fromJson(obj.data.data, EmailSet::class.java) }.getOrNull()
            callback.onAction(parsed)
        } else {
            // A transport error shows a toast built from the error text; a null response that has
            // no error does nothing.
            error?.let { AndroidUtilities.showToast(WalletUtils.getErrorText(it.text)) }
        }
    }

    /**
     * Sends with HEADER_57_ALT but dispatches the reply as 57, so it shares the VIP transfer
     * branch and both of its notifications.
     */
    fun sendFansTransfer(data: FansTransferReq) {
        val req = TLRPC.HeaderRequest().apply {
            header = HEADER_57_ALT
            this.data = data.toJson()
        }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                HEADER_57.toInt()
            )
        })
    }

    /**
     * Reply handler for exchangePublicKey, run on the network callback thread. Unlike
     * handleCallbackResult it has no runCatching, so a body that fails to parse as ExchgPubKey
     * throws instead of reaching the callback.
     */
    private fun handleSettingsResult(
        mgr: WalletRequestManager,
        callback: ActionCallback,
        response: TlObject?,
        error: RpcError?
    ) {
        if (error == null && response != null) {
            val obj = response as HeadedData
            val account = mgr.currentAccount
            LogBuilder.appendAndLog(StringBuilder().append("result:"), obj.data.data, account)
            if (obj.data.data.isNullOrEmpty()) {
                FileLog.d(mgr.currentAccount, "json is null")
                return
            }
            callback.onAction(
                mgr.gson.fromJson(
                    obj.data.data,
                    ExchgPubKey::class.java
                )
            )
        } else {
            error?.let { AndroidUtilities.showToast(WalletUtils.getErrorText(it.text)) }
        }
    }

    /**
     * Runs on the network callback thread. JSON parsing happens here, and every notification and
     * callback is pushed through runOnUIThread. account is currentAccount, while type is the
     * clientUserId captured when the request was sent.
     */
    private fun dispatchByPaymentType(
        mgr: WalletRequestManager,
        inputPayment: HeadedData,
        json: String,
        account: Int,
        type: Int,
        callBack: ((Boolean) -> Unit),
        response: TlObject?,
        error: RpcError?
    ) {
        // Either a transport error or a missing response counts as failure: handleRequestError
        // reports it and the caller's callBack receives false.
        if (error != null || response == null) {
            AndroidUtilities.runOnUIThread {
                mgr.handleRequestError(mgr, inputPayment, error, account)
                callBack.invoke(false)
            }
            return
        }
        val res = response as HeadedData
        // JSON空校验
        if (res.data.data.isNullOrEmpty()) {
            FileLog.d(mgr.currentAccount, "json is null")
            AndroidUtilities.runOnUIThread {
                mgr.showInternalError(
                    mgr,
                    account
                )
            }
            return
        }

        // Branches on the request's own head, not on anything in the reply, so a reply is always
        // parsed as the type that belongs to the request that produced it. A head with no branch
        // is dropped silently.
        when (inputPayment.head) {
            1731575203L -> {
                // The withdraw branch forwards the original request json so that handlePayResult
                // can read the withdrawn amount back out of it.
                val d = mgr.gson.fromJson(res.data.data, WithdrawResult::class.java)
                AndroidUtilities.runOnUIThread {
                    mgr.handlePayResult(
                        d,
                        mgr,
                        inputPayment,
                        json,
                        account
                    )
                }
            }

            2966542353L -> {
                val d = mgr.gson.fromJson(res.data.data, RechargeResult::class.java)

                AndroidUtilities.runOnUIThread { mgr.handleTransferResult(d, mgr, account) }
            }

            2755849856L -> {
                val d = mgr.gson.fromJson(res.data.data, ApiResponse::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleCheckResult(d, mgr, account) }
            }

            3685500194L -> {
                val d = mgr.gson.fromJson(res.data.data, WalletTokenResult::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleTokenResult(d, mgr, account) }
            }

            886373698L -> {
                val d = mgr.gson.fromJson(res.data?.data, OldPasswordCheck::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleOldPasswordCheck(d, mgr, account) }
            }

            2204888006L -> {
                val d = mgr.gson.fromJson(res.data.data, ErrorInfo::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleChangePasswordResult(d, mgr, account) }
            }

            3177503579L -> {
                val d = mgr.gson.fromJson(res.data.data, ErrorInfo::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleSetPasswordResult(d, mgr, account) }
            }

            1611069616L -> {
                val d = mgr.gson.fromJson(res.data.data, ErrorInfo::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleVerifyPasswordResult(d, mgr, account) }
            }

            1250532699L -> {
                val d = mgr.gson.fromJson(res.data.data, EmailSet::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleBindResult(d, mgr, account) }
            }

            3904923758L -> {
                val d = mgr.gson.fromJson(res.data.data, EmailSet::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleUnbindResult(d, mgr, account) }
            }

            359555602L -> {
                // qr转账
                LogBuilder.appendAndLog(StringBuilder("PayByQrCode result: "), res.data.data, mgr.currentAccount)
                // On failure handleQrPayResult parses the same body a second time as QrPayError,
                // so res is passed along in place of account.
                val d = mgr.gson.fromJson(res.data.data, QrPayResult::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleQrPayResult(d, mgr, res) }
            }

            3116000524L -> {
                val d = mgr.gson.fromJson(res.data.data, QueryBindInfo::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleCardListResult(d, mgr, account) }
            }

            // Bank list handling. On code 0 every bank gets a pinyin first-letter shortName, a
            // one-letter uppercase flag and its map key, and the list is then sorted by flag and
            // marked with group heads. For example, banks whose flags come out B, A, B become A,
            // B, B; the A and the first B get isGroup true, and alphabet ends up as [A, B].
            950719628L -> {
                val d = mgr.gson.fromJson(res.data.data, BankList::class.java)
                val sortList = arrayListOf<BankListData>()
                var alphabet = arrayListOf<String>()
                if (d.code == 0) {
                    // d.data is a map, and each bank keeps its key in dyKey so it can be
                    // identified after sorting.
                    for ((key, bank) in d.data) {
                        bank.shortName = PyUtils.getInstance().getFirstLetter(bank.Name)
                        // substring(0, 1) needs a non-empty shortName; an empty result from
                        // getFirstLetter would throw here on the network thread.
                        bank.flag = bank.shortName.substring(0, 1).uppercase(Locale.getDefault())
                        bank.dyKey = key
                        sortList.add(bank)
                    }
                    // 按照首字母分组
                    sortList.sortWith { bank1, bank2 ->
                        if (bank1.flag.compareTo(bank2.flag) > 0) 1 else if (bank1.flag.compareTo(bank2.flag) < 0) -1 else 0
                    }
                    // Starts empty, so the first bank always opens a group as long as its flag is
                    // not empty.
                    var oldFlag = ""
                    for (i in sortList.indices) {
                        val bankListKey = sortList[i]
                        // A new letter marks this bank as the head of its group and records the
                        // letter once in alphabet, giving one alphabet entry per group.
                        if (!oldFlag.equals(bankListKey.flag, ignoreCase = true)) {
                            bankListKey.isGroup = true
                            alphabet.add(bankListKey.flag)
                        }
                        oldFlag = bankListKey.flag
                    }
                    AndroidUtilities.runOnUIThread {
                        mgr.notifyAlphabetGroups(mgr, sortList, account, alphabet)
                    }
                } else {
                    AndroidUtilities.runOnUIThread { mgr.notifyError(mgr, d, account) }
                }
            }

            // User-info reply. It is logged raw, and the UI-thread block then updates the auth
            // state, the per-user cache, the notification and callBack together.
            2855361163L -> {
                LogBuilder.appendAndLog(StringBuilder("UserInfo json: "), res.data.data, mgr.currentAccount)
                val d = mgr.gson.fromJson(res.data.data, AccountInfo::class.java)

                AndroidUtilities.runOnUIThread {
                    // 账户
                    if (d.code == 0) {

                        mgr.setAuthState(inputPayment, 1)
                        // Stored under the clientUserId captured when the request was sent, which
                        // is what getUserState later looks up.
                        mgr.accounts.put(type, d.data)
                        mgr.notificationCenter.postNotificationName(NotificationCenter.walletUserInfoLoaded, d.data, account)
                        callBack.invoke(true)
                    } else {
                        mgr.setAuthState(inputPayment, -1)
                        mgr.notificationCenter.postNotificationName(NotificationCenter.walletUserInfoFailed, d.message)
                        callBack.invoke(false)
                    }
                }
            }

            // The request json is parsed again as PayTypeInfo so that the queried type can ride
            // along with the bind count notification.
            974328517L -> {
                val d = mgr.gson.fromJson(res.data.data, BindCount::class.java)
                val z = mgr.gson.fromJson(json, PayTypeInfo::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleQueryResult(d, mgr, account, z) }
            }

            1660474302L -> {
                val d =
                    mgr.gson.fromJson(res.data.data, OrderDetail::class.java)
                // Called on the network thread before the UI hop and whatever d.code is, so the
                // listener can receive the data of a failed reply.
                mgr.listener?.onBalanceChanged(d.data)
                AndroidUtilities.runOnUIThread {
                    mgr.handleBalanceResult(
                        d,
                        mgr,
                        account
                    )
                }
            }

            3401796361L -> {
                val d = mgr
                    .gson.fromJson(res.data.data, OrderHistories::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleRecordsResult(d, mgr, account) }
            }

            1248181452L -> {
                val d = mgr.gson.fromJson(res.data.data, WalletDataResult::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleWalletInfoLoaded(d, mgr, account) }
            }

            // The raw config json is logged before parsing so that a body that fails to parse is
            // still recorded.
            14902525L -> {
                LogBuilder.appendAndLog(StringBuilder("SystemArgsData json: "), res.data.data, mgr.currentAccount)
                val d =
                    mgr.gson.fromJson(res.data.data, SystemConfigData::class.java)
                AndroidUtilities.runOnUIThread { mgr.handleCurrencyResult(d, mgr, account) }
            }
        }
    }

    /**
     * Posts the localized InternalError text with the account; it is used only for replies with an
     * empty body.
     */
    private fun showInternalError(mgr: WalletRequestManager, account: Int) {
        mgr.notificationCenter.postNotificationName(
            NotificationCenter.walletInternalError,
            LocaleController.getString("InternalError", R.string.InternalError),
            account
        )
    }

    /**
     * The parameter named type carries the account, which becomes the second argument of
     * walletBankListLoad.
     */
    private fun notifyAlphabetGroups(
        mgr: WalletRequestManager,
        sortList: ArrayList<BankListData>,
        type: Int,
        alphabet: ArrayList<String>
    ) {
        mgr.notificationCenter.postNotificationName(NotificationCenter.walletBankListLoad, sortList, type, alphabet)
    }

    /**
     * Encrypts the keystore public key string with the EC shared key. The first 16 bytes of
     * shareKey become iv1 and the last 16 become iv2, so a 32-byte key splits into bytes 0..15 and
     * 16..31, while in a 48-byte key the middle 16 go unused. shareKey must be at least 16 bytes
     * long or arraycopy throws; when it is null the copies are skipped.
     */
    private fun encryptWithShareKey(rsaPubkey: String, shareKey: ByteArray?): String {
        val iv1 = ByteArray(16)
        val iv2 = ByteArray(16)
        if (shareKey != null) {
            System.arraycopy(shareKey, 0, iv1, 0, iv1.size)
            System.arraycopy(shareKey, shareKey.size - iv2.size, iv2, 0, iv2.size)
        }
        val dataBytes = rsaPubkey.toByteArray(Charsets.UTF_8)
        return Utilities.bytesToHex(Utilities.aesEncrypt(dataBytes, iv1, iv2))
    }

    private fun notifyError(
        mgr: WalletRequestManager,
        d: BankList,
        account: Int
    ) {
        mgr.notificationCenter.postNotificationName(NotificationCenter.walletBankListFail, d.message, account, d.code)
    }

    /**
     * Runs computeHash over the UTF-8 password, then SHA-256 over that digest followed by the
     * PCPAY bytes (update and digest together hash the concatenation). The result is encrypted
     * with the same shareKey split as encryptWithShareKey and returned as hex.
     */
    fun hashPassword(pwd: String, shareKey: ByteArray?): String {
        val pwdDigest = Utilities.computeHash(pwd.toByteArray(Charsets.UTF_8))
        val extraPref = "PCPAY".toByteArray(Charsets.UTF_8)
        val bkp: ByteArray
        var keySha256 = pwdDigest
        try {
            val sha256 = MessageDigest.getInstance("SHA-256")
            sha256.update(keySha256)
            keySha256 = sha256.digest(extraPref)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()

        }
        val iv1 = ByteArray(16)
        val iv2 = ByteArray(16)
        if (shareKey != null) {
            System.arraycopy(shareKey, 0, iv1, 0, iv1.size)
            System.arraycopy(shareKey, shareKey.size - iv2.size, iv2, 0, iv2.size)
        }
        bkp = keySha256
        return Utilities.bytesToHex(Utilities.aesEncrypt(bkp, iv1, iv2))
    }

    /**
     * Withdraw result. On success the cached balance is reduced locally by the requested amount,
     * and walletUserInfoLoaded is posted with null data so that listeners re-read getUserState.
     * withdrawSuccess is posted even when there is no cached state to adjust.
     */
    private fun handlePayResult(
        d: WithdrawResult,
        mgr: WalletRequestManager,
        inputPayment: HeadedData,
        json: String,
        account: Int
    ) {
        if (d.code == 0) {
            // Non-null only for the withdraw head, which is the head this handler is always called
            // with, and only if the request json parses as SystemPayData.
            val sdata =
                mgr.parseWithdrawArgs(inputPayment, json)
            if (sdata != null && mgr.getUserState() != null) {
                // For example, a cached money of 500 and a withdraw of 120 leave 380 until the
                // next user-info reply replaces the whole state.
                mgr.getUserState()!!.run { money -= sdata.money }
                mgr.notificationCenter.postNotificationName(
                    NotificationCenter.walletUserInfoLoaded,
                    null,
                    account
                )
            }

            mgr.notificationCenter.postNotificationName(NotificationCenter.withdrawSuccess, account)
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.withdrawFailed, d, d.code)
        }
    }

    private fun handleTransferResult(
        d: RechargeResult,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.code == 0) mgr.notificationCenter.postNotificationName(
            NotificationCenter.rechargeOrderCreated,
            d,
            account
        )
        else mgr.notificationCenter.postNotificationName(
            NotificationCenter.rechargeOrderFailed,
            d,
            account
        )
    }

    private fun handleCheckResult(
        d: ApiResponse,
        mgr: WalletRequestManager,
        account: Int
    ) {
        // Success posts an empty string in the payload slot; failure posts the numeric code
        // instead.
        if (mgr.isSuccess(d)) mgr.notificationCenter.postNotificationName(NotificationCenter.walletCheckSuccess, "", account)
        else mgr.notificationCenter.postNotificationName(NotificationCenter.walletCheckFailed, d.code, account)
    }

    private fun handleTokenResult(
        d: WalletTokenResult,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.code == 0) mgr.notificationCenter.postNotificationName(
            NotificationCenter.walletTokenLoaded,
            d.data.token,
            account
        )
        else mgr.notificationCenter.postNotificationName(NotificationCenter.walletTokenFailed, d.code, account)
    }

    /**
     * d may be null when the body parses to nothing; a null d fails the errno comparison and is
     * posted as the failure payload.
     */
    private fun handleOldPasswordCheck(
        d: OldPasswordCheck?,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d?.errno == mgr.successCode) {
            FileLog.d(mgr.currentAccount, "wallet--checkOldPwdSuccess")
            mgr.notificationCenter.postNotificationName(NotificationCenter.checkOldPwdSuccess, d, account)
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.checkOldPwdFailed, d, account)
        }
    }

    private fun handleChangePasswordResult(
        d: ErrorInfo?,
        mgr: WalletRequestManager,
        account: Int
    ) {
        // Any result whose errno differs from successCode goes to the failure branch; a null d
        // would reach d!! there and throw.
        if (d?.errno == mgr.successCode) {
            FileLog.d(mgr.currentAccount, "wallet--changePwdSuccess")
            mgr.notificationCenter.postNotificationName(NotificationCenter.changePwdSuccess, d, account)
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.changePwdFailed, d!!.errno, account)
        }
    }

    private fun handleSetPasswordResult(
        d: ErrorInfo,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.errno == mgr.successCode) {
            FileLog.d(mgr.currentAccount, "wallet--setPwdSuccess")
            // A successful set marks password_state on the shared WalletManager before notifying,
            // so listeners already see the new state when they react.
            WalletManager.getInstance().apply { password_state = 1 }
            mgr.notificationCenter.postNotificationName(NotificationCenter.setPwdSuccess, d, account)
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.setPwdFailed, d.errno, account)
        }
    }

    private fun handleVerifyPasswordResult(
        d: ErrorInfo,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.errno == mgr.successCode) {
            mgr.notificationCenter.postNotificationName(NotificationCenter.verifyPwdSuccess, d, account)
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.verifyPwdFailed, d.errno, account)
        }
    }

    /**
     * Builds the HeadedData for fetchAccountInfo. Its reply is routed by the RequestDelegate in
     * fetchAccountInfo to handleAccountInfoFetch, not through dispatchByPaymentType, so this head
     * needs no branch there.
     */
    private fun buildRechargeRequest(reqRechargeArgs: Keyid): HeadedData {
        val inputPayment = newInputPayment(3821257512L)
        val data = CaptchaAnswer()
        data.data = gson.toJson(reqRechargeArgs)
        inputPayment.data = data
        FileLog.d(currentAccount, "req: json:" + data.data + ",head:" + inputPayment.head)
        return inputPayment
    }

    private fun handleQrPayResult(
        d: QrPayResult,
        mgr: WalletRequestManager,
        res: HeadedData
    ) {
        // Only the failure path re-reads the raw body as QrPayError, to pass its data field along
        // with the code.
        if (d.code == 0) {
            mgr.notificationCenter.postNotificationName(NotificationCenter.qrPaySuccess)
        } else {
            val r =
                mgr.gson.fromJson(res.data.data, QrPayError::class.java)
            mgr.notificationCenter.postNotificationName(NotificationCenter.qrPayFailed, d.code, r.data)
        }
    }

    private fun handleBindResult(
        d: EmailSet,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.errno == mgr.successCode) mgr.notificationCenter.postNotificationName(
            NotificationCenter.emailBindSuccess,
            d,
            account
        )
        else mgr.notificationCenter.postNotificationName(
            NotificationCenter.emailBindFailed,
            d.errno,
            account
        )
    }

    /**
     * Shared by fetchWalletInfo and fetchWithdrawLimit; those two differ only in the second
     * ReqArgsLimit value and in the reply handler each one installs.
     */
    private fun buildLimitRequest(reqArgsLimit: ReqArgsLimit): HeadedData {
        val inputPayment = newInputPayment(3992975556L)
        val data = CaptchaAnswer()
        data.data = gson.toJson(reqArgsLimit)
        inputPayment.data = data
        FileLog.d(currentAccount, "req: json:" + data.data + ",head:" + inputPayment.head)
        return inputPayment
    }

    private fun handleUnbindResult(
        d: EmailSet,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.errno == mgr.successCode) mgr.notificationCenter.postNotificationName(
            NotificationCenter.emailUnbindSuccess,
            d,
            account
        )
        else mgr.notificationCenter.postNotificationName(
            NotificationCenter.emailUnbindFailed,
            d,
            account
        )
    }

    /**
     * Reports a failed HeadedData request. The auth state goes to -1 before anything else, so it
     * stays set even if posting fails.
     */
    private fun handleRequestError(
        mgr: WalletRequestManager,
        inputPayment: HeadedData,
        error: RpcError?,
        account: Int
    ) {
        try {
            mgr.setAuthState(inputPayment, -1)
            // When error is null (the response was missing without an error), error!! throws and
            // the catch below only logs, so no walletRequestError is posted in that case.
            mgr.notificationCenter.postNotificationName(
                NotificationCenter.walletRequestError,
                error!!.text,
                account,
                error.code,
                inputPayment.head
            )
            FileLog.e(mgr.currentAccount, "error: " + error.code + ":" + error.text)
        } catch (ex: Exception) {
            FileLog.e(mgr.currentAccount, "wallet request error:" + ex.message)
            ex.printStackTrace()
        }
    }

    private fun handleWalletInfoLoaded(
        d: WalletDataResult,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.code == 0) mgr.notificationCenter.postNotificationName(
            NotificationCenter.walletDataLoaded,
            d.data,
            account
        )
        else mgr.notificationCenter.postNotificationName(
            NotificationCenter.walletDataFailed,
            d.message,
            account
        )
    }

    private fun handleRecordsResult(
        d: OrderHistories,
        mgr: WalletRequestManager,
        account: Int
    ) {
        // A successful reply with an empty list gets its own orderHistoryEmpty notice instead of
        // orderHistoryLoaded with an empty payload.
        if (d.code == 0) {
            if (d.data.size > 0) mgr.notificationCenter.postNotificationName(
                NotificationCenter.orderHistoryLoaded,
                d.data,
                account
            )
            else mgr.notificationCenter.postNotificationName(
                NotificationCenter.orderHistoryEmpty,
                account
            )
        } else mgr.notificationCenter.postNotificationName(
            NotificationCenter.orderHistoryFailed,
            d.message,
            account,
            d.code
        )
    }

    private fun handleBalanceResult(
        d: OrderDetail,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.code == 0) mgr.notificationCenter.postNotificationName(
            NotificationCenter.orderDetailLoaded,
            d.data,
            account
        )
        else mgr.notificationCenter.postNotificationName(
            NotificationCenter.orderDetailFailed,
            d.message,
            account
        )
    }

    /**
     * Parses the request json the caller originally sent, not the reply, and returns null for any
     * head other than withdraw.
     */
    private fun parseWithdrawArgs(
        inputPayment: HeadedData,
        json: String
    ): SystemPayData? =
        if (1731575203L == inputPayment.head) gson.fromJson(
            json,
            SystemPayData::class.java
        ) else null

    private fun handleQueryResult(
        d: BindCount,
        mgr: WalletRequestManager,
        account: Int,
        z: PayTypeInfo
    ) {
        if (d.code == 0) mgr.notificationCenter.postNotificationName(
            NotificationCenter.bindCountLoaded,
            d,
            account,
            z.type
        )
        else mgr.notificationCenter.postNotificationName(
            NotificationCenter.bindCountFailed,
            d,
            account,
            d.code
        )
    }

    /**
     * The card list is cached before the notification is posted, so listeners calling getCardList
     * already see the new list.
     */
    private fun handleCardListResult(
        d: QueryBindInfo,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.code == 0) {
            mgr.cardList = d.data
            mgr.notificationCenter.postNotificationName(
                NotificationCenter.bindInfoLoaded,
                d.data,
                account
            )
        } else {
            mgr.notificationCenter.postNotificationName(
                NotificationCenter.bindInfoFailed,
                d.message,
                account,
                d.code
            )
        }
    }

    /**
     * Also applied to RechargeArgs in handleWalletInfo, so the check reads code from any
     * ApiResponse.
     */
    private fun isSuccess(m: ApiResponse): Boolean = 0 == m.code
    private fun handleCurrencyResult(
        d: SystemConfigData,
        mgr: WalletRequestManager,
        account: Int
    ) {
        if (d.code == 0) {
            mgr.notificationCenter.postNotificationName(NotificationCenter.systemConfigLoaded, d.data, account)
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.systemConfigFailed, d.message, account, d.code)
        }
    }

    /**
     * A no-op for every head except the user-info request, so sendRequestWithCallback can call it
     * unconditionally.
     */
    private fun setAuthState(d: HeadedData, state: Int) {
        if (2855361163L == d.head) {
            pendingState = state
        }
    }

    /** —— 银行/账户/配置查询 —— */
    private fun handleBankCheck(
        response: TlObject?,
        error: RpcError?,
        mgr: WalletRequestManager
    ) {
        // Reply handler for sendCheckBank, already on the UI thread. Only a ServerTypes.BankIcon
        // reply counts as success; any other reply type posts walletRequestError with no
        // arguments.
        if (response != null && error == null) {
            if (response is ServerTypes.BankIcon) {
                mgr.notificationCenter.postNotificationName(NotificationCenter.bankInfoLoaded, response)
            } else {
                mgr.notificationCenter.postNotificationName(NotificationCenter.walletRequestError)
            }
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.walletRequestError, error!!.code)
            LogBuilder.appendAndLog(
                StringBuilder().append("error:").append(error.code).append(':'),
                error.text,
                mgr.currentAccount
            )
        }
    }

    /**
     * Moves handleWalletInfo onto the UI thread; the reply of fetchAccountInfo goes through here.
     */
    private fun handleAccountInfoFetch(
        mgr: WalletRequestManager,
        response: TlObject?,
        error: RpcError?
    ) {
        AndroidUtilities.runOnUIThread { handleWalletInfo(response, error, mgr) }
    }

    private fun handleWalletInfo(
        response: TlObject?,
        error: RpcError?,
        mgr: WalletRequestManager
    ) {
        if (response != null && error == null) {
            val resp = response as HeadedData
            // Gson returns null for a null body, and the isSuccess call below then needs d to be
            // non-null.
            val d = mgr.gson.fromJson(
                resp.data?.data,
                RechargeArgs::class.java
            )
            if (mgr.isSuccess(d)) {
                // The notification is posted before accountInfo is assigned, so a listener that
                // reads getAccountInfo synchronously during the post still sees the previous
                // value.
                mgr.notificationCenter.postNotificationName(NotificationCenter.walletInfoDidLoad, d.data)
                mgr.accountInfo = d.data
            } else {
                mgr.notificationCenter.postNotificationName(
                    NotificationCenter.walletInfoFailed,
                    WalletUtils.getErrorMessage(d.code)
                )
            }
            LogBuilder.appendAndLog(
                StringBuilder().append("result:"),
                resp.data.data,
                mgr.currentAccount
            )
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.walletInfoFailed,
                WalletUtils.getErrorMessage(error?.code ?: mgr.defaultErrorCode))

            FileLog.e(
                mgr.currentAccount,
                "error: ${error?.code}:${error?.text}"
            )
        }
    }

    /**
     * Moves handleLimitResult onto the UI thread for fetchWalletInfo replies.
     */
    private fun handleLimitFetch(
        mgr: WalletRequestManager,
        response: TlObject?,
        error: RpcError?
    ) {
        AndroidUtilities.runOnUIThread { handleLimitResult(response, error, mgr) }
    }

    private fun handleLimitResult(
        response: TlObject?,
        error: RpcError?,
        mgr: WalletRequestManager
    ) {
        if (response != null && error == null) {
            val resp = response as HeadedData
            // A missing body parses to null and is treated the same as a nonzero code.
            val d = mgr.gson.fromJson(
                resp.data?.data,
                WalletLimitRes::class.java
            )
            if (d != null && d.code == 0) {
                mgr.notificationCenter.postNotificationName(NotificationCenter.walletInfoDidLoad, d.data)
                // On success the new info is cached and loadState is set to 0; on failure only the
                // previously cached info, if there is one, gets loadState 1.
                mgr.walletInfo = d.data
                d.data?.loadState = 0
            } else if (d == null || d.code != 0) {

                mgr.notificationCenter.postNotificationName(NotificationCenter.walletInfoFailed,
                    WalletUtils.getErrorMessage(d?.code ?: mgr.defaultErrorCode))
                mgr.walletInfo?.loadState = 1
            }
            LogBuilder.appendAndLog(
                StringBuilder().append("result:"),
                resp.data.data,
                mgr.currentAccount
            )
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.walletInfoFailed,
                WalletUtils.getErrorMessage(error?.code ?: mgr.defaultErrorCode))

            mgr.walletInfo?.loadState = 1
            FileLog.e(
                mgr.currentAccount,
                "error: ${error?.code}:${error?.text}"
            )
        }
    }

    /**
     * Moves handleSettingsInfo onto the UI thread for fetchWithdrawLimit replies.
     */
    private fun handleSettingsFetch(
        mgr: WalletRequestManager,
        response: TlObject?,
        error: RpcError?
    ) {
        AndroidUtilities.runOnUIThread { handleSettingsInfo(response, error, mgr) }
    }

    private fun handleSettingsInfo(
        response: TlObject?,
        error: RpcError?,
        mgr: WalletRequestManager
    ) {
        if (response != null && error == null) {
            // The safe cast means a reply of another type yields a null body and ends up on the
            // failure path instead of throwing.
            val resp = response as? HeadedData
            val d = mgr.gson.fromJson(
                resp?.data?.data,
                WithdrawLimit::class.java
            )
            if (d != null && d.code == 0) {
                mgr.notificationCenter.postNotificationName(NotificationCenter.withdrawLimitLoaded, d.data)
            } else if (d == null || d.code != 0) {

                mgr.notificationCenter.postNotificationName(NotificationCenter.withdrawLimitFailed,
                    WalletUtils.getErrorMessage(d?.code ?: mgr.defaultErrorCode))
            }
            LogBuilder.appendAndLog(
                StringBuilder().append("result:"),
                resp?.data?.data,
                mgr.currentAccount
            )
        } else {
            mgr.notificationCenter.postNotificationName(NotificationCenter.withdrawLimitFailed,
                WalletUtils.getErrorMessage(error?.code ?: mgr.defaultErrorCode))

            FileLog.e(
                mgr.currentAccount,
                "error: ${error?.code}:${error?.text}"
            )
        }
    }

    /**
     * Only the head is set; callers attach the CaptchaAnswer body themselves.
     */
    fun newInputPayment(head: Long): HeadedData = HeadedData().also { it.head = head }

    /**
     * The card-list head routes the reply to handleCardListResult, which caches the list and posts
     * bindInfoLoaded or bindInfoFailed.
     */
    fun sendKeyIdQuery() {
        val inputPayment = newInputPayment(3116000524L)
        val json = Gson().toJson(Keyid(connectionsManager.authKeyId))
        sendRequestWithFlags(inputPayment, json, 1)
    }

    /**
     * Uses the user-info head, so callBack receives true only when the reply's code is 0 and the
     * user state has been cached. It returns the request token from sendRequest.
     */
    fun requestAuthKey(callBack: (Boolean) ->Unit): Int {
        val inputPayment = HeadedData()
        inputPayment.head = 2855361163L
        val json = Gson().toJson(ModelReq.InfoReq(connectionsManager.authKeyId))

        return sendRequestWithCallback(inputPayment, json, 0, callBack)
    }

    /**
     * Sends with a callback that does nothing, for callers that rely only on the notifications.
     */
    fun sendRequestWithFlags(inputPayment: HeadedData, json: String, flags: Int = 0): Int {
        return sendRequestWithCallback(inputPayment, json, flags) {  }
    }

    /**
     * Common path for HeadedData requests. It wraps json in a CaptchaAnswer, marks the auth state
     * pending for the user-info head, and routes the reply to dispatchByPaymentType. The returned
     * token can be passed to cancelRequests.
     */
    fun sendRequestWithCallback(
        inputPayment: HeadedData,
        json: String,
        account: Int = 0,
        callBack: (Boolean) -> Unit
    ): Int {
        FileLog.d(currentAccount, "time:" + connectionsManager.currentTime * 1000L)
        val data = CaptchaAnswer()
        data.data = json
        inputPayment.data = data
        FileLog.d(currentAccount, "req: json:" + data.data + ",head:" + inputPayment.head)
        // 标记待认证
        setAuthState(inputPayment, 0)
        // Captured at send time so that the reply caches user state under the user who made the
        // request, even if the current user changes before the reply arrives.
        val account1 = userConfig.clientUserId
        return connectionsManager.sendRequest(inputPayment, RequestDelegate { response, error ->
            dispatchByPaymentType(
                this,
                inputPayment,
                json,
                currentAccount,
                account1,
                callBack,
                response,
                error
            )
        })
    }

    /**
     * Sends the auth key id together with the hex client public key; the reply reaches
     * handleSettingsResult, which hands an ExchgPubKey to the callback on the network thread.
     */
    fun exchangePublicKey(publicKey: String, callback: ActionCallback) {
        val inputPayment = HeadedData()
        inputPayment.head = 357696137L
        val data = CaptchaAnswer()
        data.data = Gson().toJson(ReqExchgPubKey(connectionsManager.authKeyId, publicKey), ReqExchgPubKey::class.java)
        inputPayment.data = data
        connectionsManager.sendRequest(inputPayment, RequestDelegate { response, error ->
            handleSettingsResult(this, callback, response, error)
        })
    }

    /**
     * Adjust request; its reply goes to the 44 branch of handleWalletResponse.
     */
    fun sendAdjustRequest(data: AdjustReq) {
        val req = TLRPC.HeaderRequest().apply {
            header = HEADER_44
            this.data = data.toJson()
        }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                HEADER_44.toInt()
            )
        })
    }

    /**
     * Reply handled by the 38 branch, which parses WalletCardRes.
     */
    fun sendHeader38Request(data: WalletHeader38Req) {
        val req = TLRPC.HeaderRequest().apply {
            header = HEADER_38
            this.data = data.toJson()
        }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                HEADER_38.toInt()
            )
        })
    }

    /**
     * Reply handled by the 39 branch, which parses WalletDetailRes.
     */
    fun sendHeader39Request(data: WalletHeader39Req) {
        val req = TLRPC.HeaderRequest().apply {
            header = HEADER_39
            this.data = data.toJson()
        }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                HEADER_39.toInt()
            )
        })
    }

    /**
     * Reply handled by the 40 branch, which parses the same WalletDetailRes type as 39 and 36.
     */
    fun sendHeader40Request(data: WalletHeader40Req) {
        val req = TLRPC.HeaderRequest().apply {
            header = HEADER_40
            this.data = data.toJson()
        }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                HEADER_40.toInt()
            )
        })
    }

    /**
     * Asset list request; the 17 branch posts only on success.
     */
    fun sendListRequest() {
        val req = TLRPC.HeaderRequest().apply {
            header = 17L
            data = WalletAssetsRequest().toJson()
        }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                17
            )
        })
    }

    /**
     * Uses a dedicated ServerTypes request instead of a header request, so its reply skips both
     * dispatchers and goes to handleBankCheck on the UI thread.
     */
    fun sendCheckBank(bankCode: String) {
        val req = ServerTypes.BankCodeRequest().apply { bankcode = bankCode }
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread { handleBankCheck(response, error, this) }
        })
    }

    /**
     * Cancels each token with the second argument true; the tokens come from
     * sendRequestWithCallback or from requestAuthKey.
     */
    fun cancelRequests(reqTokens: List<Int>) {
        for (token in reqTokens) {
            connectionsManager.cancelRequest(token, true)
        }
    }

    /**
     * Only walletInfo is cleared; accountInfo, cardList and the cached user states are left as
     * they are.
     */
    fun clearWalletInfo() {
        walletInfo = null
    }

    fun getCardList(): List<QueryBindInfoData>? = cardList

    /**
     * Looks up the current clientUserId, so it returns null until a user-info reply for that user
     * has been cached.
     */
    fun getUserState(): UserState? = accounts.get(userConfig.clientUserId)

    fun getCurrentUserState(): UserState? = getUserState()

    /**
     * Builds the blocked-account hint from the cached limitTime. Empty or non-digit values such as
     * 12a become -1, and those as well as 0 give the generic WalletBlockedHint; a positive digit
     * string is formatted with TimeFormat and inserted into WalletBlockedHintWithTime.
     */
    fun getLimitHint(): CharSequence {
        val accountInfoData = getUserState()

        val limitTime = accountInfoData?.limitTime
        val limitTimeString =
            if (limitTime.isNullOrEmpty() || !"\\d+".toRegex().matches(limitTime)) -1.0 else limitTime.toDouble()

        val tip: String = if (limitTimeString <= 0) {
            LocaleController.getString("WalletBlockedHint",R.string.WalletBlockedHint)
        } else {
            // formatTime receives the original string, not the parsed double, so the double serves
            // only for the sign check.
            val lockingTime = AndroidUtilities.formatTime(
                limitTime,
                LocaleController.getString("TimeFormat",R.string.TimeFormat)
            )

            val k = LocaleController.getString(
                "WalletBlockedHintWithTime",
                R.string.WalletBlockedHintWithTime
            )
            String.format(k, *arrayOf(lockingTime))
        }

        val hint =
            LocaleController.getString("supportText",R.string.supportBotText)
        // The placeholder un1 in either template is replaced by the support text, so that text
        // appears in both variants.
        return tip.replace(
            "un1", hint
        )
    }

    /**
     * With no cached state this returns false; otherwise any status other than 0 counts as locked.
     */
    fun isAccountLocked() = getUserState() != null && getUserState()?.status != 0

    /**
     * Header 30 request whose body is the same WalletAssetsRequest json that sendListRequest sends
     * under 17.
     */
    private fun buildStatusQueryRequest(): TLRPC.HeaderRequest {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 30L
        headedData.data = WalletAssetsRequest().toJson()
        FileLog.i("header id = 30  " + headedData.data?.data)
        return headedData
    }

    // 查询钱包状态，结果同时交给 callback
    fun fetchWalletStatus(b: ActionCallback?) {
        val headedData = buildStatusQueryRequest()
        // The reply first goes through dispatchResult, which posts transferConfigLoaded on the UI
        // thread, and is then parsed again here for b.
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                30
            )
            if (response is CaptchaAnswer) {
                val g =
                    Gson().fromJson<TransferConfigRes>(response.data, TransferConfigRes::class.java)
                // b runs on the network callback thread and receives the parsed response whatever
                // its e is; error replies never reach it.
                b?.onAction(g)
            }
        })
    }


    fun getAccountInfo() = this.accountInfo

    fun getWalletInfo() = this.walletInfo


    /**
     * Header 23 with the wallet config body; its reply is handled by ignoreResponse and therefore
     * discarded.
     */
    private fun sendWalletConfig(i: Int, key: String, recoveryEmail: String, labelSecret: String) {
        val reqId = TLRPC.HeaderRequest()
        reqId.header = 23L
        reqId.data = WalletConfigReq(i, key, recoveryEmail, labelSecret).toJson()
        connectionsManager.sendRequest(reqId, RequestDelegate { response, error ->
            ignoreResponse(response, error)
        })
    }

    /**
     * Reply goes to the 23 branch and posts walletPaySetDidLoad or walletPaySetError.
     */
    fun sendAccountStatus() {
        val reqId = TLRPC.HeaderRequest()
        reqId.header = 23L
        reqId.data = WalletStatusReq().toJson()
        connectionsManager.sendRequest(reqId, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                23
            )
        })
    }

    /**
     * The body carries the current clientUserId; the reply goes to the 35 branch, which also has a
     * failure notice for transport errors.
     */
    fun sendBillRequest() {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 35L
        val account = userConfig.clientUserId
        headedData.data = WalletBillReq(account).toJson()
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                35
            )
        })
    }

    /**
     * Reply goes to the 26 branch, which posts only on success.
     */
    fun sendMsgTransferStatus(
        msgId: String,
        transId: String
    ) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 26L
        headedData.data = WalletTransferReq(msgId, transId).toJson()
        FileLog.i("header id = 26  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                26
            )
        })
    }

    /**
     * Holds a single listener, so setting a new one replaces the old one and passing null stops
     * balance callbacks.
     */
    fun setWalletListener(listener: WalletListener?) {
        this.listener = listener
    }

    /**
     * Header 23 request with its own reply handling. Success posts both walletPaySetDidLoad and
     * payPasswordFinish, a nonzero e posts paySetResult, and non-CaptchaAnswer replies, including
     * errors, post nothing.
     */
    fun sendSetPasswordWithPubkey(
        kid: Int,
        pwd: String,
        pubkey: String
    ) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 23L
        headedData.data = WalletPasswordReq(kid, pwd, pubkey).toJson()
        FileLog.i("header id = 23")
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread {
                if (response is CaptchaAnswer) {
                    val k =
                        Gson().fromJson<WalletPaySetRes>(
                            response.data,
                            WalletPaySetRes::class.java
                        )
                    if (k.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.walletPaySetDidLoad, k)
                        notificationCenter.postNotificationName(NotificationCenter.payPasswordFinish, k)
                    } else {
                        notificationCenter.postNotificationName(NotificationCenter.paySetResult, k)
                    }
                }
            }
        })
    }

    /**
     * The fifth TransferReq argument is always an empty string here; sendPayRequest is the variant
     * that takes a caller-built TransferReq.
     */
    fun sendTransfer(
        coinType: String,
        transferToken: String,
        amount: String,
        source: Int,
        pwd: String,
        type: Int = 0
    ) {
        val req = TLRPC.HeaderRequest().apply {
            header = 7L
            data = TransferReq(coinType, transferToken, amount, source, "", pwd, type).toJson()
        }
        FileLog.i("header id = 7")
        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                7
            )
        })
    }

    /**
     * Same header and reply branch as sendTransfer, but with the request built by the caller.
     */
    fun sendPayRequest(data: TransferReq) {
        val req = TLRPC.HeaderRequest().apply {
            header = 7L
            this.data = data.toJson()
        }
        FileLog.i("header id = 7")

        connectionsManager.sendRequest(req, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                7
            )
        })
    }

    /**
     * Sends a WalletPasswordReq with the cancel action and empty key fields; the reply is handled
     * by the 23 branch.
     */
    fun sendCancelRequest() {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 23L
        headedData.data = WalletPasswordReq(0, "", "", "cancel").toJson()
        FileLog.i("header id = 23  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                23
            )
        })
    }

    /**
     * QR transfers use header 32 and share the transfer success and failure notices with header 7.
     */
    fun sendQrCodeTransfer(qrCodeTransferReq: QrCodeTransferReq) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 32L
        headedData.data = qrCodeTransferReq.toJson()
        FileLog.i("header id = 32  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                32
            )
        })
    }

    /**
     * Reply is parsed as WalletStatusRes and checked on code, like the 20003 query.
     */
    fun sendOrderQuery(orderId: String) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 20001L
        headedData.data = WalletOrderReq(orderId).toJson()
        FileLog.i("${headedData.header}-------${headedData.data?.data}")
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                20001
            )
        })
    }

    /**
     * Shares its reply branch with sendOrderQuery, so both post orderStatusLoaded on success.
     */
    fun sendOrderStatusQuery(orderId: String) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 20003L
        headedData.data = OrderCheckReq(orderId).toJson()
        FileLog.i("header id = 20003  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                20003
            )
        })
    }

    /**
     * Builds PayOrderReq from separate fields; sendPayOrderReq sends a prebuilt OrderPayReq under
     * the same header.
     */
    fun sendPayOrder(orderId: String, payType: String, money: Long, type: Int, token: String) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 20002L
        headedData.data = PayOrderReq(orderId, payType, money, type, token).toJson()
        FileLog.i("header id = 20002  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                20002
            )
        })
    }

    /**
     * Same header and reply branch (20002) as sendPayOrder.
     */
    fun sendPayOrderReq(reqData: OrderPayReq) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 20002L
        headedData.data = reqData.toJson()
        FileLog.i("header id = 20002  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                20002
            )
        })
    }

    fun modifyNosecretToken(type: Int, token: String?) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 23L
        headedData.data = NosecretTokenReq(type, token ?: "").toJson()
        FileLog.i("header id = 23  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread {
                if (response is CaptchaAnswer) {
                    FileLog.i("header id = 23  " + response.data)
                    val res = Gson().fromJson(response.data, ModifyNosecretTokenRes::class.java)
                    if (res.e == 0) {
                        notificationCenter.postNotificationName(NotificationCenter.nosecretTokenModified, res)
                    }
                } else {
                    notificationCenter.postNotificationName(NotificationCenter.nosecretTokenModifyFailed)
                }
            }
        })
    }

    /**
     * The json goes out unchanged under the bind head. Because this uses sendRequest directly, the
     * reply reaches handleCallbackResult rather than the bind branch of dispatchByPaymentType, so
     * no emailBind notification is posted.
     */
    fun sendBindRequest(type: Int, json: String, callback: ActionCallback) {
        val inputPayment = HeadedData()
        inputPayment.head = 1250532699L
        val data = CaptchaAnswer()
        data.data = json
        inputPayment.data = data
        connectionsManager.sendRequest(inputPayment, RequestDelegate { response, error ->
            handleCallbackResult(this, callback, response, error)
        })
    }

    /**
     * A null sort is sent as an empty string; the reply goes to the 29 branch.
     */
    fun sendConfirmTransfer(
        sort: String?,
        transId: String
    ) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 29L
        headedData.data = WalletTransferReq(sort ?: "", transId).toJson()
        FileLog.i("header id = 29  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                29
            )
        })
    }

    /**
     * A null sort is sent as an empty string; the reply goes to the 27 branch, which posts
     * FINISH_TRANSFER_DETAIL on success.
     */
    fun sendCancelTransfer(
        sort: String?,
        transId: String
    ) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 27L
        headedData.data = WalletTransferReq(sort ?: "", transId).toJson()
        FileLog.i("header id = 27  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                27
            )
        })
    }

    /**
     * A null sort is sent as an empty string; the reply goes to the 28 branch.
     */
    fun sendTransferUpdate(
        sort: String?,
        transId: String
    ) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 28L
        headedData.data = WalletTransferReq(sort ?: "", transId).toJson()
        FileLog.i("header id = 28  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                28
            )
        })
    }

    /**
     * Shares header 57 and its reply branch with sendFansTransfer; result.type in the reply
     * decides which transfer notification fires.
     */
    fun sendVipTransfer(data: VipTransferRequest) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 57L
        headedData.data = data.toJson()
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                57
            )
        })
    }

    /**
     * Reply goes to the 24 branch, which posts currencyIconInfoLoaded only on success.
     */
    fun sendSymbolQuery(symbol: String) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 24L
        headedData.data = WalletSymbolReq(symbol).toJson()
        FileLog.i("header id = 24  " + headedData.data?.data)
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                24
            )
        })
    }

    /**
     * Reply handled by the 36 branch, which parses WalletDetailRes.
     */
    fun sendHeader36Request(data: WalletHeader36Req) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 36L
        headedData.data = data.toJson()
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                36
            )
        })
    }

    /**
     * The caller supplies the origin string as is; sendSmallAppBalance chooses between two fixed
     * origins instead.
     */
    fun sendBalanceRequest(origin: String, currency: String, amount: String) {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 22L
        headedData.data = WalletBalanceReq(origin, currency, amount).toJson()
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                22
            )
        })
    }

    fun sendSmallAppBalance(isSmallApp: Boolean, currency: String, amount: String) {
        // The flag chooses between the two origin strings; everything else matches
        // sendBalanceRequest, including the 22 reply branch.
        val from = if (isSmallApp) "smallapp" else "origin"
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 22L
        headedData.data = WalletBalanceReq(from, currency, amount).toJson()
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            dispatchResult(
                response,
                error,
                22
            )
        })
    }

    /**
     * Posts only when e is 0 and the action is get, so replies to other header-23 actions are
     * ignored here.
     */
    fun sendGetPaySettings() {
        val headedData = TLRPC.HeaderRequest()
        headedData.header = 23L
        headedData.data = WalletSettingsReq().toJson()
        connectionsManager.sendRequest(headedData, RequestDelegate { response, error ->
            AndroidUtilities.runOnUIThread {
                if (response is CaptchaAnswer) {
                    val kk = Gson().fromJson(response.data, WalletPaySetRes::class.java)
                    if (kk.e == 0) {
                        // Other actions are skipped even on success, so only a get reply refreshes
                        // the pay settings screen.
                        if ("get" == kk.action) {
                            notificationCenter.postNotificationName(NotificationCenter.walletPaySetDidLoad, kk)
                        }
                    }
                }
            }
        })
    }

    /**
     * The reply reaches handleWalletInfo through handleAccountInfoFetch and fills accountInfo on
     * success.
     */
    fun fetchAccountInfo() {
        val rechargeArgs = Keyid(connectionsManager.authKeyId)
        connectionsManager.sendRequest(buildRechargeRequest(rechargeArgs), RequestDelegate { response, error ->
            handleAccountInfoFetch(this, response, error)
        })
    }

    /**
     * The reply reaches handleLimitResult through handleLimitFetch and fills walletInfo on
     * success.
     */
    fun fetchWalletInfo() {
        val reqArgsLimit = ReqArgsLimit(connectionsManager.authKeyId, 68719476736L)
        connectionsManager.sendRequest(buildLimitRequest(reqArgsLimit), RequestDelegate { response, error ->
            handleLimitFetch(this, response, error)
        })
    }

    /**
     * Same request builder as fetchWalletInfo with a different second argument; the reply is
     * parsed as WithdrawLimit and only notifies, without caching anything.
     */
    fun fetchWithdrawLimit() {
        val reqArgsLimit = ReqArgsLimit(connectionsManager.authKeyId, 16L)
        connectionsManager.sendRequest(buildLimitRequest(reqArgsLimit), RequestDelegate { response, error ->
            handleSettingsFetch(this, response, error)
        })
    }

    // 先与服务端交换 EC 公钥，再用共享密钥加密密码后提交
    @RequiresApi(23)
    fun setPasswordWithKeyExchange(pwd: String, token: String) {
        // A null key pair or an exception during generation returns before anything is sent or any
        // keystore key is created.
        var keyPair: KeyPair? = null
        try {
            keyPair = Utilities.generateKeyPair() ?: return
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        val key: PublicKey? = keyPair?.public
        // The EC public point is sent in compressed form as hex, which is the publicKey that
        // exchangePublicKey forwards to the server.
        val publicKey = Utilities.bytesToHex((key as BCECPublicKey).q.getEncoded(true))
        // A keystore key is created under the current user's alias, and its public key string is
        // read back so that it can be sent encrypted once the shared key exists.
        SecureKeyStore.getInstance().createKey(SecureKeyStore.getKeyAlias(userConfig.clientUserId))
        val rsaPubkey = SecureKeyStore.getInstance().getPublicKeyString(SecureKeyStore.getKeyAlias(userConfig.clientUserId))
        // The callback runs on the network thread from handleSettingsResult; a result that is not
        // an ExchgPubKey ends the flow without sending the config.
        exchangePublicKey(publicKey, object : ActionCallback {
            override fun onAction(vararg result: Any?) {
                val res = result.firstOrNull() as? ExchgPubKey ?: return
                // The shared key combines the local private key with the server's public key from
                // the reply, and it exists only here, which is why hashing and encryption have to
                // wait for the exchange.
                val shareKey = Utilities.computeShareKey(keyPair?.private, res.data.publickey)
                // Sends the server key id, the password hashed with the shared key, the keystore
                // public key encrypted with the same shared key, and the token; the reply to this
                // header-23 request is discarded.
                sendWalletConfig(res.data.pubkeyid, hashPassword(pwd, shareKey), encryptWithShareKey(rsaPubkey, shareKey), token)
            }
        })
    }

}
