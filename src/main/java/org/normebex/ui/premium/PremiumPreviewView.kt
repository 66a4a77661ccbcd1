/*
 * Builds a premium upgrade sheet: a scrolling column with a theme-dependent icon, a title or
 * expiry line, two selectable subscription tiers and a list of feature rows, plus a close icon and
 * a gradient buy button laid over it. Construction first fills the feature and tier lists from the
 * fragment's premium config, then builds views that read those lists by index. Tapping a tier cell
 * flips both cells' checked state, stores that tier in selectedTier and relabels the buy button
 * from it. The buy and close taps call onPurchaseTier and onClose, which have empty bodies here,
 * so a subclass must override them for the taps to do anything.
 */
package org.normebex.ui.premium

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.e1_2
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView

import org.normebex.app.res.R

/**
 * baseFragment is read during construction for premium status and config, so it must already
 * return a usable config when this view is created.
 */
open class PremiumPreviewView(context: Context,val baseFragment: BaseFragment) :
    FrameLayout(context) {

    /**
     * Feature ids run from 0 to 10, and populateFeatures adds them in that order, so each id
     * equals its row's index in features. For example, FEATURE_VIP_TAG is 7 and is the eighth row.
     */
    companion object {
        const val FEATURE_ARCHIVE = 0
        const val FEATURE_ADD_FRIEND = 1
        const val FEATURE_CREATE_GROUP = 2
        const val FEATURE_JOIN_GROUP = 3
        const val FEATURE_CAPTION_OF_IMAGE = 4
        const val FEATURE_UPLOAD_FILE = 5
        const val FEATURE_CLOUD_SAVE = 6
        const val FEATURE_VIP_TAG = 7
        const val FEATURE_LAST_SEEN = 8
        const val FEATURE_RESTRICT_HARASS = 9
        const val FEATURE_NO_AD = 10
    }

    /**
     * Assigned near the end of init. updateButtonText reads it, so that method may run only after
     * the assignment, which holds for the final init call and for the tier click listeners.
     */
    private val buyButton:TextView
    /**
     * Declared before init, so its null initializer runs first and the tiers[0] assignment made in
     * populateTiers is not overwritten. It stays nullable because any caller may set it.
     */
    var selectedTier:PremiumOffer? = null

    /**
     * Both lists are declared before init, so they exist when the populate calls fill them. The
     * adapter reads features live, both its size and by index.
     */
    var features = ArrayList<PremiumFeature>()
    var tiers = ArrayList<PremiumOffer>()

    init {
        var drawable = GradientDrawable()
        drawable.setColor(Theme.getColor(Theme.key_premiumSheetBackground))
        // Only the top corners are rounded
        drawable.setCornerRadii(floatArrayOf(
            AndroidUtilities.dpf(16f),AndroidUtilities.dpf(16f),AndroidUtilities.dpf(16f),AndroidUtilities.dpf(16f),
            0f,0f,0f,0f))

        background = drawable;

        // Must run before the views below are built. The tier cells index tiers[0] and tiers[1],
        // and the adapter counts features.
        populateFeatures(features)
        populateTiers(tiers)
        
        setPadding(AndroidUtilities.dp(24f),AndroidUtilities.dp(2f),AndroidUtilities.dp(24f),AndroidUtilities.dp(20f))

        var scroll = NestedScrollView(context,null)
        
        var rootView = e1_2.a(context,LinearLayout.VERTICAL)

        var iconView = ImageView(context)

        if (Theme.isCurrentThemeDark()){
            iconView.setImageResource(R.drawable.icon_default_vip_night)
        }else{
            iconView.setImageResource(R.drawable.icon_default_vip)
        }

        rootView.addView(iconView, LayoutHelper.createLinear(-2,-2, Gravity.CENTER_HORIZONTAL,0,10,0,0))
        

        var title = TextView(context)
        title.gravity = Gravity.CENTER
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        title.setTextColor(Theme.getColor(Theme.key_premiumTitleText))

        // Premium users with a known expiry time see the expiry date instead of the title
        if (baseFragment.getPremiumStatus().isPremium() && baseFragment.getPremiumConfig().premiumExpireTime > 0) {
            title.text = LocaleController.formatStringRes(R.string.PremiumBuyExpiredHint,
                AndroidUtilities.formatDate(
                    baseFragment.getPremiumConfig().premiumExpireTime * 1000,
                    "yyyy-MM-dd"
                )
            )
        }else {
            title.text = LocaleController.getString("PremiumTitle", R.string.PremiumTitle)
        }

        rootView.addView(title,LayoutHelper.createLinear(-2,-2,Gravity.CENTER_HORIZONTAL,0,10,0,0))

        var tierView1 = PremiumTierCell(context)
        // Tier 0 starts checked without animation, matching the selectedTier set in populateTiers.
        // The second setTier argument is true only for this first cell.
        tierView1.setTier(tiers[0],true)
        tierView1.setChecked(isSelected = true,animateIcon = false)

        var tierView2 = PremiumTierCell(context)
        tierView2.setTier(tiers[1],false)

        // Each listener checks its own cell and unchecks the other, so exactly one cell stays
        // checked. selectedTier and the button label then follow the tapped tier.
        tierView1.setOnClickListener{
            tierView1.setChecked(isSelected = true,animateIcon = true)
            tierView2.setChecked(isSelected = false,animateIcon = true)

            selectedTier = tiers[0]
            updateButtonText()
        }
        tierView2.setOnClickListener{
            tierView2.setChecked(isSelected = true,animateIcon = true)
            tierView1.setChecked(isSelected = false,animateIcon = true)

            selectedTier = tiers[1]
            updateButtonText()
        }
        
        var tiersContainer = LinearLayout(context)
        tiersContainer.orientation = LinearLayout.VERTICAL
        var background = GradientDrawable()
        background.cornerRadius = AndroidUtilities.dpf(16f)
        background.setColor(Theme.getColor(Theme.key_premiumCardBackground))
        
        tiersContainer.background = background

        tiersContainer.addView(tierView1)
        tiersContainer.addView(tierView2)
        
        rootView.addView(tiersContainer,LayoutHelper.createLinear(-1,-2, Gravity.CENTER,0,20,0,0))
        
        var featureRecycler = RecyclerListView(context,null,null)
        // The local background is pointed at a new drawable, so tiersContainer keeps the one built
        // above and the two cards get separate drawables with the same colour and radius.
        background = GradientDrawable()
        background.setColor(Theme.getColor(Theme.key_premiumCardBackground))
        background.cornerRadius = AndroidUtilities.dpf(16f)
        
        featureRecycler.background = background
        
        featureRecycler.overScrollMode = View.OVER_SCROLL_NEVER

        featureRecycler.layoutManager = LinearLayoutManager(context)
        // The adapter is given this view and reads its features list, which is already filled at
        // this point.
        featureRecycler.adapter = PremiumFeatureAdapter(context,this)
        
        var featureTitle = TextView(context)
        featureTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        featureTitle.setTextColor(Theme.getColor(Theme.key_premiumSectionTitleText))
        featureTitle.text = LocaleController.getString("PremiumMorePermission",R.string.PremiumMorePermission);
        
        rootView.addView(featureTitle,LayoutHelper.createLinear(-2,-2,Gravity.LEFT,0,20,0,0))
        rootView.addView(featureRecycler,LayoutHelper.createLinear(-1,-2,Gravity.CENTER_HORIZONTAL,0,20,0,0))
        
        scroll.addView(rootView)
        
        // The 50dp bottom margin keeps the scroll area above the 44dp-tall buy button pinned to
        // the bottom. The 20dp top margin matches the close button's top margin.
        addView(scroll,LayoutHelper.createFrame(-1f,-1f, Gravity.CENTER,0f,20f,0f,50f))
        
        var closeButton = ImageView(context)
        closeButton.setImageResource(R.drawable.icon_nav_close)
        closeButton.setColorFilter(Theme.getColor(Theme.key_premiumCloseIcon))
        // Delegates to onClose, which does nothing unless a subclass overrides it.
        closeButton.setOnClickListener{
            onClose()
        }

        addView(closeButton,LayoutHelper.createFrame(-2,-2f,Gravity.RIGHT,0f,20f,0f,0f))
        
        var bux = TextView(context)
        bux.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        bux.setTextColor(Color.WHITE)
        drawable = GradientDrawable()
        drawable.cornerRadius = AndroidUtilities.dpf(22f)
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        drawable.colors = intArrayOf(
            Color.parseColor("#827EF7"),
            Color.parseColor("#C771D2")
        )
        
        bux.background = drawable
        bux.gravity = Gravity.CENTER
        // selectedTier is read when the tap happens, not when the listener is created, so the
        // latest tier choice is passed.
        bux.setOnClickListener{onPurchaseTier(selectedTier)}
        
        buyButton = bux
        addView(buyButton,LayoutHelper.createFrame(240,44f,Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,0f,0f,0f,0f))

        // Runs after buyButton is assigned and shows the subscribeLabel of the initial tier.
        updateButtonText()
    }

    /**
     * The hints for the first four features are formatted with the premium limits from config,
     * converted to strings. The other seven use fixed strings. The order of the add calls sets the
     * row order in the list.
     */
    private fun populateFeatures(features: ArrayList<PremiumFeature>) {
        features.add(PremiumFeature(FEATURE_ARCHIVE,R.drawable.icon_member_number,
            LocaleController.getString("PremiumArchive", R.string.PremiumArchive),
            LocaleController.formatString("PremiumArchiveHint", R.string.PremiumArchiveHint,baseFragment.getPremiumConfig().archiveLimitPremium.toString())))
        features.add(PremiumFeature(FEATURE_ADD_FRIEND,R.drawable.icon_member_add_friends,
            LocaleController.getString("PremiumAddFriend", R.string.PremiumAddFriend),
            LocaleController.formatString("PremiumAddFriendHint", R.string.PremiumAddFriendHint,baseFragment.getPremiumConfig().friendLimitPremium.toString())))
        features.add(PremiumFeature(FEATURE_CREATE_GROUP,R.drawable.icon_member_newgroup,
            LocaleController.getString("PremiumCreateGroup", R.string.PremiumCreateGroup),
            LocaleController.formatString("PremiumGroupHint", R.string.PremiumGroupHint,baseFragment.getPremiumConfig().groupCreateLimitPremium.toString())))
        features.add(PremiumFeature(FEATURE_JOIN_GROUP,R.drawable.icon_member_addgroup,
            LocaleController.getString("PremiumJoinGroup", R.string.PremiumJoinGroup),
            LocaleController.formatString("PremiumGroupJoinHint", R.string.PremiumGroupJoinHint,baseFragment.getPremiumConfig().groupJoinLimitPremium.toString())))

        features.add(PremiumFeature(FEATURE_CAPTION_OF_IMAGE,R.drawable.icon_member_text,
            LocaleController.getString("PremiumCaptionOfImage", R.string.PremiumCaptionOfImage),
            LocaleController.getString("PremiumCaptionOfImageHint", R.string.PremiumCaptionOfImageHint)))

        features.add(PremiumFeature(FEATURE_UPLOAD_FILE,R.drawable.icon_member_filemax,
            LocaleController.getString("PremiumUploadFile", R.string.PremiumUploadFile),
            LocaleController.getString("PremiumUploadFileHint", R.string.PremiumUploadFileHint)))

        features.add(PremiumFeature(FEATURE_CLOUD_SAVE,R.drawable.icon_member_save_cloud,
            LocaleController.getString("PremiumCloudSave", R.string.PremiumCloudSave),
            LocaleController.getString("PremiumCloudSaveHint", R.string.PremiumCloudSaveHint)))

        features.add(PremiumFeature(FEATURE_VIP_TAG,R.drawable.icon_member_vip_tittle,
            LocaleController.getString("PremiumVipTag", R.string.PremiumVipTag),
            LocaleController.getString("PremiumVipTagHint", R.string.PremiumVipTagHint)))

        features.add(PremiumFeature(FEATURE_LAST_SEEN,R.drawable.icon_member_online_time,
            LocaleController.getString("PremiumLastSeen", R.string.PremiumLastSeen),
            LocaleController.getString("PremiumLastSeenHint", R.string.PremiumLastSeenHint)))

        features.add(PremiumFeature(FEATURE_RESTRICT_HARASS,R.drawable.icon_member_news_harass,
            LocaleController.getString("PremiumRestrictHarass", R.string.PremiumRestrictHarass),
            LocaleController.getString("PremiumRestrictHarassHint", R.string.PremiumRestrictHarassHint)))

        features.add(PremiumFeature(FEATURE_NO_AD,R.drawable.icon_member_ad,
            LocaleController.getString("PremiumNoAd", R.string.PremiumNoAd),
            LocaleController.getString("PremiumNoAdHint", R.string.PremiumNoAdHint)))

    }

    /**
     * The monthly tier passes 0 as its third argument and monthlyPrice for all three price
     * arguments. The order of the two add calls matters, because the tier cells and their
     * listeners index tiers[0] and tiers[1] directly.
     */
    private fun populateTiers(tiers:ArrayList<PremiumOffer>){
        // 12-month tier first, then the 1-month tier
        tiers.add(PremiumOffer(0,12,baseFragment.getPremiumConfig().yearlyDiscount, baseFragment.getPremiumConfig().yearlyPrice, baseFragment.getPremiumConfig().yearlyOriginalPrice, baseFragment.getPremiumConfig().yearlyMonthlyPrice))
        tiers.add(PremiumOffer(1,1,0, baseFragment.getPremiumConfig().monthlyPrice, baseFragment.getPremiumConfig().monthlyPrice, baseFragment.getPremiumConfig().monthlyPrice))

        selectedTier = tiers[0]
    }

    /**
     * If a caller has set selectedTier to null, the button text becomes null.
     */
    private fun updateButtonText(){
        buyButton.text = selectedTier?.subscribeLabel
    }

    /**
     * Empty here. It receives selectedTier when the buy button is tapped, and that value can be
     * null if a caller cleared it.
     */
    open fun onPurchaseTier(tier:PremiumOffer?){

    }

    /**
     * Empty here. It is called from the close icon's click listener.
     */
    open fun onClose(){
        
    }

    /**
     * Shows features as a vertical list inside the sheet's card. It keeps no copy of the list, so
     * changes to previewView.features are seen the next time it binds, but it is not notified of
     * them.
     */
    class PremiumFeatureAdapter(private val context: Context,private val previewView: PremiumPreviewView) :
        RecyclerListView.SelectionAdapter() {
        /**
         * Returns false for every holder, whatever its position.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return false;
        }

        override fun getItemCount(): Int {
            return previewView.features.size;
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates PremiumItemView items. The
         * flag is false only for the last row: with 11 features, positions 0 to 9 pass true and
         * position 10 passes false.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
           (holder.itemView as PremiumItemView)
               .bind(previewView.features[position],position != previewView.features.size - 1)
        }

        /**
         * viewType is ignored. Every holder wraps a new PremiumItemView that matches the parent's
         * width and wraps its content height.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view = PremiumItemView(context,null)
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(view)
        }

    }
}
