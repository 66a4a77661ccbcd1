/*
 * Wraps a separately built BottomSheet that shows a currency list driven by CurrencyListViewModel,
 * and sends this object's dismiss and dismiss listener to that inner sheet. The view model reports
 * choices through two observable fields. Their observers copy the values into selectedIndex and
 * selectedCurrency, and a change of index also fires callback. Set query and dialogTitle before
 * calling populateCurrencies, which reads them, then show the sheet it returns.
 */
package org.normebex.ui.wallet.view

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.recyclerview.widget.LinearLayoutManager
import io.tatotalk.app.databinding.CurrencySelectBinding
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.BottomSheet
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.ActionCallback
import org.normebex.ui.wallet.model.CurrencyItem
import org.normebex.ui.wallet.viewModel.CurrencyListViewModel
import w260fk.n922gf.e19tb.df20c.R

class CurrencySelectDialog(context: Context, needFocus: Boolean) :
    BottomSheet(context, needFocus) {

    private lateinit var binding: CurrencySelectBinding
    private var dialog: BottomSheet? = null
    private var indexData = ObservableField<Int>()
    private var currencyData = ObservableField<CurrencyItem>()
    private var viewModel: CurrencyListViewModel? = null
    var selectedIndex = 0
    var selectedCurrency: CurrencyItem? = null
    var callback: ActionCallback? = null
    var query = ""
    var dialogTitle =
        LocaleController.getString("wallet_choose_currency", R.string.wallet_choose_currency)

    init {
        // The inner sheet carries the content, not this instance; it has no top or bottom padding,
        // can be swiped away and leaves the background undimmed.
        val builder = BottomSheet.Builder(context, false, Theme.getColor("key_global_f7f7f7_1c1c1e"))
        binding = CurrencySelectBinding.inflate(LayoutInflater.from(context))
        dialog = builder.setCustomView(binding.root).create()?.apply {
            setApplyTopPadding(false)
            setApplyBottomPadding(false)
            setCanDismissWithSwipe(true)
            setDimBehind(false)
        }
        binding.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
        }
        viewModel = CurrencyListViewModel(context, indexData, currencyData)
        binding.viewModel = viewModel
        indexData.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null index is stored as 0.
                selectedIndex = indexData.get() ?: 0
                // Only index changes fire the callback. selectedCurrency is filled by the separate
                // observer below, so whether it is current when onAction runs depends on which
                // field the view model sets first.
                callback?.onAction()
            }
        })

        currencyData.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                selectedCurrency = currencyData.get()
            }
        })
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dialog?.setOnDismissListener(listener)
    }

    override fun dismiss() {
        dialog?.dismiss()
    }

    fun attachCallback(callback: ActionCallback) {
        this.callback = callback
    }

    fun hideFooter() {
        binding.footer.visibility = View.GONE
    }

    fun populateCurrencies(
        dataList: ArrayList<CurrencyItem>,
        needDivider: Boolean = true
    ): BottomSheet? {
        viewModel?.let {
            it.setQuery(query)
            it.setTitle(dialogTitle)
            it.populate(dataList, needDivider)
        }
        // Returns the inner sheet even when no view model is present; the caller shows it.
        return dialog
    }

}
