/*
 * Shows the wallet's asset list and keeps it in step with asset data loaded from the server.
 * Creating the view registers notification observers, sets up the action bar, binds two view
 * models to the layout, then starts an asset request and a currency-list observer. A successful
 * request stores the assets in WalletManager and posts walletAssetsLoaded, which is handled in
 * didReceivedNotification to update the view models. Destroying the fragment unregisters every
 * observer that onCreateView added.
 */
package org.normebex.ui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.tatotalk.app.R
import io.tatotalk.app.databinding.ActivityMyAssetBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.tgnet.AuthTypes
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.moment.util.RxSchedulers
import org.normebex.ui.wallet.model.WalletAssetsRequest
import org.normebex.ui.wallet.model.WalletCurrencyRes
import org.normebex.ui.wallet.model.WalletMainInfo
import org.normebex.ui.wallet.model.WalletManager
import org.normebex.ui.wallet.utils.WalletUtils
import org.normebex.ui.wallet.viewModel.AssetListViewModel
import org.normebex.ui.wallet.viewModel.AssetViewModel2
import org.normebex.ui.walletactivities.WalletActivity

class MyAssetFragment : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {
    private val TAG = "MyAssetActivity"
    private lateinit var mBinding: ActivityMyAssetBinding
    private lateinit var dialog: ProgressDialog
    private lateinit var mProfile: WalletActivity.WalletResources
    private lateinit var mAssetListViewModel: AssetListViewModel
    private lateinit var mAssetViewModel: AssetViewModel2

    /**
     * Runs the request on RxSchedulers' threads, shows a loading indicator while subscribed and
     * always hides it when the stream ends, on success or on error.
     */
    @SuppressLint("CheckResult")
    private fun fetchAssets() {
        connectionsManager.sendRequest(
            AuthTypes.HeaderDataWrapper().apply {
                // Header 3 selects the request type, and data carries the JSON body of a
                // WalletAssetsRequest.
                header = 3
                data = WalletAssetsRequest().toJson()
            },
            WalletMainInfo.Assets::class.java
        )
            .compose(RxSchedulers.applySchedulers())
            .doOnSubscribe {
                AndroidUtilities.runOnUIThread(Runnable {
                    showLoading()
                })
            }.doFinally {
                AndroidUtilities.runOnUIThread(Runnable {
                    hideLoading()
                })
            }
            .compose(RxSchedulers::handleResult)
            .subscribe({
                // Saves the assets globally before broadcasting them, so listeners other than this
                // fragment see the same data.
                WalletManager.getCoinInfo().setAssets(it)
                notificationCenter.postNotificationName(
                    NotificationCenter.walletAssetsLoaded, it
                )
            }) {
                AndroidUtilities.runOnUIThread(Runnable {
                    // One specific error message shows a plain alert and keeps the screen open;
                    // any other error shows a dialog whose callback closes the fragment.
                    if (it.message == "100020") {
                        AndroidUtilities.showAlert(this, null)
                    } else {
                        showErrorDialog(it.message) {
                            finishFragment()
                        }
                    }
                })
            }
    }

    /**
     * Observes currencyListEvent for the life of this fragment and hands only the first element of
     * each non-empty emission to the asset view model; a null or empty emission is ignored.
     */
    private fun loadCurrencyList() {
        WalletUtils.observeEvent(currencyListEvent, this) {
            // The elvis turns a null emission into size 0, so the comparison reads as (size ?: 0)
            // > 0.
            if (it?.size ?: 0 > 0) {
                val list = it?.get(0) ?: return@observeEvent
                mAssetViewModel.setCurrencyList(list as java.util.ArrayList<WalletCurrencyRes.CurrencyListData>)
            }
        }
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // These removals mirror the addObserver calls in onCreateView, so no notifications reach a
        // destroyed fragment.
        notificationCenter.removeObserver(this, NotificationCenter.walletAssetsLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.walletAssetsChanged)
        currencyListEvent.removeObserver(this)
    }

    override fun onCreateView(context: Context): View {
        notificationCenter.addObserver(this, NotificationCenter.walletAssetsLoaded)
        notificationCenter.addObserver(this, NotificationCenter.walletAssetsChanged)
        actionBar.apply {
            setTitle(LocaleController.getString("myAssets", R.string.wallet_my_asset))
            setBackButtonImage(R.drawable.ic_ab_back)
            setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
                override fun onItemClick(i: Int) {
                    when (i) {
                        -1 -> {    //back
                            finishFragment()
                        }
                        // Id 1 matches the menu item added below, which exists only for some
                        // bill_state values.
                        1 -> {     //txRecord
                            WalletManager.openWebPage(
                                WalletManager.getCoinInfo().bill_url,
                                this@MyAssetFragment,
                                false,
                                "ALL_C"
                            )
                        }
                    }
                }
            })
            // The transactions item is added only when bill_state is 1 or 2; for any other value
            // the id 1 branch above cannot be reached.
            if (WalletManager.getCoinInfo().bill_state == 1 || WalletManager.getCoinInfo().bill_state == 2) {
                createMenu().apply {
                    addItem(
                        1,
                        LocaleController.getString("transactions", R.string.wallet_transactions)
                    )
                }
            }
        }
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_my_asset, null)
        mBinding = DataBindingUtil.bind(fragmentView)!!
        mBinding.listLayout.recyclerView.layoutManager = LinearLayoutManager(context)

        mBinding.listLayout.recyclerView.addItemDecoration(
            ItemSpacingDecoration()
        )
        // The asset list view model wraps the asset view model, so the asset view model has to be
        // built first.
        mProfile = WalletActivity.WalletResources(parentActivity)
        dialog = ProgressDialog(context)
        mAssetViewModel = AssetViewModel2(this, true)
        mAssetListViewModel = AssetListViewModel(this, mAssetViewModel)
        mBinding!!.setProfile(mProfile)
        mBinding!!.root.isClickable = true
        mBinding!!.setAssetListViewModel(mAssetListViewModel)
        mBinding!!.setAssetViewModel(mAssetViewModel)
        // The observers are already registered at this point, so the walletAssetsLoaded posted by
        // this fetch reaches didReceivedNotification.
        fetchAssets()
        loadCurrencyList()
        return fragmentView
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.walletAssetsLoaded) {
            // A missing or wrongly typed first argument only prints a stack trace and leaves the
            // views unchanged.
            try {
                val assets = args[0] as WalletMainInfo.Assets
                WalletManager.getCoinInfo().setAssets(assets)
                mAssetViewModel.updateAssets(assets, null)
                mAssetListViewModel.updateBalance(assets.balance)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (id == NotificationCenter.walletAssetsChanged) {
            // A change notification carries no data, so the view model reloads on its own.
            mAssetViewModel.refresh(this)
        }
    }

    /**
     * Adds a 10 dp gap below every list item.
     */
    internal class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = AndroidUtilities.dp(10f)
        }
    }
}
