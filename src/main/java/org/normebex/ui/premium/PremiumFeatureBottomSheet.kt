/*
 * Presents the premium preview in a Material bottom sheet that opens fully expanded. Building the
 * sheet refreshes the premium state and hosts a PremiumPreviewView. Its purchase callback pushes
 * PremiumBuyActivity with the chosen tier onto the given fragment, and its close callback
 * dismisses the sheet. expandSheet is registered to run when the dialog is shown.
 */
package org.normebex.ui.premium

import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.normebex.ui.ActionBar.BaseFragment
import app.client.main.res.R

class PremiumFeatureBottomSheet(baseFragment: BaseFragment, context: Context) : BottomSheetDialog(context, R.style.BottomDialogStyle) {

    init {
        baseFragment.getMessagesController().updatePremiumState()
        val premiumPreviewView = object : PremiumPreviewView(context, baseFragment) {
            // The sheet is not dismissed here, so it stays open while the purchase screen is
            // presented.
            override fun onPurchaseTier(tier: PremiumOffer?) {
                val premiumFragment = PremiumBuyActivity()
                premiumFragment.subscriptionTier = tier
                baseFragment.presentFragment(premiumFragment)
            }
            override fun onClose() {
                this@PremiumFeatureBottomSheet.dismiss()
            }
        }
        // Expansion waits for the show listener, when the dialog window and its bottom sheet view
        // exist.
        this.setOnShowListener { dialogInterface -> expandSheet(dialogInterface) }
        this.setContentView(premiumPreviewView)
    }

    /**
     * Sets the expanded, skip-collapsed state on the dialog's own behavior, and again on the
     * behavior found on the design_bottom_sheet view. With skipCollapsed, a downward drag hides
     * the sheet instead of stopping at the peek height.
     */
    private fun expandSheet(dialogInterface: DialogInterface) {
        val behavior = behavior
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.skipCollapsed = true
        behavior.isHideable = true

        val window = window
        if (window != null) {
            val bottomSheet = window.decorView.findViewById<View>(R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.skipCollapsed = true
        }
    }
}
