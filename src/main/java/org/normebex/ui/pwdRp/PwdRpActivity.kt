/*
 * Builds a wallet screen for password red packets. It shows a header with the user's avatar and
 * name, an 8-character code box that looks up a packet, buttons that open the send screens for
 * types 2 and 3, and two tabbed lists of received and sent packets. onCreateView inflates the
 * binding and then sets up pages, theme and listeners in an order each step depends on. onResume
 * loads history from the controller, and the pwdRpChanged notification redraws from its cache;
 * both feed setRedPacketLists, which routes each list to the adapter whose type matches. A
 * submitted code goes through queryByPassword, then either to a confirm dialog and grabRedPacket,
 * or straight to the detail screen.
 */
package org.normebex.ui.pwdRp

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.tatotalk.app.databinding.ActivityPwdRpBinding
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.UserObjectUtils
import org.normebex.messenger.pwdRp.PwdRpDetail
import org.normebex.messenger.pwdRp.PwdRpHistory
import org.normebex.messenger.pwdRp.PwdRpMessage
import org.normebex.messenger.pwdRp.PwdRpRecord
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Stories.ScrollSlidingTextTabStrip
import org.normebex.ui.Stories.chatlayout.EmptyTextProgressView2
import org.normebex.ui.components.AvatarDrawable
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.DialogsActivity
import org.normebex.ui.RedPacketRecordsActivity
import org.normebex.ui.walletactivities.SetPayPasswordActivity
import org.normebex.ui.wallet.BaseWalletFragment
import org.normebex.ui.wallet.view.RedPacketDetailCell
import tato.app.messenger.res.R

/**
 * Registered as a NotificationCenter observer between onFragmentCreate and onFragmentDestroy, so
 * the lists refresh from cache whenever pwdRpChanged is posted.
 */
class PwdRpActivity : BaseWalletFragment(), NotificationCenter.NotificationCenterDelegate {
    /**
     * Filled by isPasswordValid from the input box and read by onSubmitClick as the query key, so
     * validation has to run before each query.
     */
    private var password=""

    private lateinit var binding: ActivityPwdRpBinding


    /**
     * Assigned in setupPages; its delegate drives the page swap below.
     */
    private lateinit var tabStrip: ScrollSlidingTextTabStrip
    /**
     * Records whether the last tab selection was animated; onPageScrolled picks the slide
     * direction from it.
     */
    private var tabSwitching = false

    /**
     * Two reusable pages. After each completed switch the array is swapped, so pages[0] is always
     * the page on screen and pages[1] the hidden one.
     */
    private val pages: Array<RedPacketListPage?> = arrayOfNulls<RedPacketListPage>(2)

    /**
     * Set only when a grab-confirm dialog is created in onSubmitClick, hence the isInitialized
     * check before use.
     */
    private lateinit var dialog: PasswordDialog
    /**
     * Replaced in applyTheme by the drawable actually installed on the confirm button. The text
     * watcher recolours this field, so it only affects the button once applyTheme has run.
     */
    private var buttonBackground: GradientDrawable = GradientDrawable()

    /**
     * Gate for the send buttons: returns true when the controller reports a pay password;
     * otherwise it shows the prompt to set one and returns false, so no send screen opens.
     */
    private fun ensurePayPassword(): Boolean {
        if(getPwdRpController().hasPayPassword()){
            return true
        }else{
            showSetPasswordDialog()
            return false
        }
    }

    private fun setupActionBar() {
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setOccupyStatusBar(false)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setItemsColor(Color.WHITE)
        // Id -1 is the back button set above; other ids are ignored.
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i1: Int) {
                if (i1 == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun initEvents() {
        binding.shareButton.setOnClickListener(View.OnClickListener {
            onChooseRecipientsClick(
                it
            )
        })
        binding.confirmButton.setOnClickListener(View.OnClickListener { onSubmitClick(binding, it) })
        binding.rpType2Button.setOnClickListener(View.OnClickListener { onRpType2Click(it) })
        binding.rpType3Button.setOnClickListener(View.OnClickListener { onRpType3Click(it) })
        // The character filter runs first, then the length cap of 8, so rejected characters never
        // count toward the limit.
        binding.passwordInput.filters = arrayOf(
            InputFilter { source, start, end, dest, dstart, dend ->
                filterNonAlnum(
                    source,
                    start,
                    end,
                    dest,
                    dstart,
                    dend
                )
            },
            InputFilter.LengthFilter(8)
        )

        binding.passwordInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only at exactly 8 characters; with input capped at 8, for
                // example, 7 characters keep it disabled and the 8th enables it.
                if (binding.passwordInput.length() == 8) {
                    buttonBackground.setColor(Theme.getColor(Theme.key_buttonEnabled))
                    binding.confirmButton.setEnabled(true)
                } else {
                    buttonBackground.setColor(Theme.getColor(Theme.key_buttonDisabled))
                    binding.confirmButton.setEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Opens the send screen with rpType 3, but only after the pay password check passes.
     */
    private fun onRpType3Click(it: View) {
        if(ensurePayPassword()){
            val bundle  = Bundle()
            bundle.putInt("rpType",3)
            presentFragment(PwdRpSendActivity(bundle))
        }

    }

    /**
     * 只允许输入字母、数字和汉字
     */
    private fun filterNonAlnum(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Any inserted chunk containing a character outside ASCII letters, digits and the CJK
        // range U+4E00 to U+9FA5 is rejected whole: returning "" drops the entire insertion, while
        // null keeps source unchanged. For example, pasting "ab-12" inserts nothing, since the
        // hyphen matches.
        val pattern: Pattern =
            Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]")
        val matcher: Matcher = pattern.matcher(source)
        if (matcher.find()) {
            return ""
        }
        return null
    }


    /**
     * 选择转发人
     */
    private fun onChooseRecipientsClick(it: View) {
        // The picker reports the chosen dialog ids through the delegate; sharing to them is left
        // to the controller.
        var dialogActivity=DialogsActivity()
        dialogActivity.setDelegate { list ->
            onRecipientsChosen(
                list
            )
        }
        presentFragment(dialogActivity)

    }

    private fun onRecipientsChosen(list: ArrayList<Long>) {
        var model =getPwdRpController()
        model.shareToDialogs(list)
    }

    /**
     * 发送
     */
    private fun onSubmitClick(b: ActivityPwdRpBinding, it: View) {
        // The submitting flag blocks a second query while one is in flight; both callbacks clear
        // it.
        if (isPasswordValid() && !submitting) {
            submitting = true
            b.loadingView.show()
            getPwdRpController().queryByPassword(
                password,
                { rpm: PwdRpMessage? ->
                    submitting = false
                    b.loadingView.hide()
                    // On any reply the code box is cleared and the old error hidden, so the next
                    // try needs a freshly typed code.
                    binding.passwordInput.text=null
                    binding.errorText.visibility=View.GONE

                    // A null result does nothing beyond the reset above.
                    if (rpm!=null) {
                        // The confirm dialog is skipped, going straight to the detail screen, when
                        // robed is 1, or when the current user sent the packet and RPMType is 2.
                        // Every other case asks for confirmation before grabbing.
                        if (rpm.robed != 1 && (rpm.fromuid != getUserConfig().getClientUserId() || rpm.RPMType != 2)) {
                            var user =
                                getMessagesController().getUser(rpm.fromuid)
                            // When the sender is not in the local user cache, a bare TL_user
                            // carrying only the sender name is built so the dialog still has a
                            // name to show.
                            if (user==null){
                                user = TLRPC.TL_user()
                                user.first_name=rpm.fromname

                            }
                            var context= getParentActivity()
                            val passwordDialog = PasswordDialog(context)
                            passwordDialog.setSender(user, rpm.message)
                            passwordDialog.setListener(object : PasswordDialog.Listener {
                                override fun onConfirm() {
                                    b.loadingView.show()
                                    // Grabbing shows the loader again. Success opens the detail
                                    // screen with the returned detail; failure closes the dialog
                                    // and shows the server message under the box.
                                    getPwdRpController().grabRedPacket(rpm.RPMId,
                                        { rp: PwdRpDetail? ->
                                            b.loadingView.hide()
                                            passwordDialog.dismiss()
                                            openRedPacket(rpm.RPMId, rp)

                                        },
                                        { error: Int, errorMsg: String? ->
                                            b.loadingView.hide()
                                            passwordDialog.dismiss()
                                            binding.errorText.visibility = View.VISIBLE
                                            binding.errorText.text= errorMsg
                                        })
                                }
                            })
                            dialog = passwordDialog
                            dialog.show()
                        } else {
                            openRedPacket(rpm.RPMId)
                        }
                    }
                },
                { error: Int, errorMsg: String? ->
                    submitting = false
                    b.loadingView.hide()
                    binding.errorText.visibility = View.VISIBLE
                    binding.errorText.text= errorMsg
                })


        }
    }

    private var submitting = false

    /**
     * 校验密码
     */
    private fun isPasswordValid(): Boolean {
        // Besides validating, this copies the box text into password, which the query then sends;
        // the upper bound matches the 8-character input filter.
        password=binding.passwordInput.text.toString()
        if (::dialog.isInitialized) {
            if (dialog.isShowing && (password.isEmpty() || password.length > 8)) {
                return false
            }else {
                return true
            }
        } else {
            if (password.isEmpty() || password.length > 8) {
                return false
            }else {
                return true
            }
        }
    }

    /**
     * Opens the send screen with rpType 2, but only after the pay password check passes.
     */
    private fun onRpType2Click(it: View) {
        if(ensurePayPassword()){
            val bundle  = Bundle()
            bundle.putInt("rpType",2)
            presentFragment(PwdRpSendActivity(bundle))
        }
    }

    /**
     * 创建tab切换
     */
    private fun setupPages() {
        var cv= getParentActivity()
        val swipeFrameLayout = FrameLayout(cv)
        // Page index i is also the adapter type and the tab id: 0 for received packets, 1 for sent
        // ones.
        for (i in 0 until 2) {
            val page = RedPacketListPage(getParentActivity())

            val emptyView = EmptyTextProgressView2(
                getParentActivity(),
                null,
                null
            )
            emptyView.setTextSize(13)
            emptyView.setTopImage(
                R.drawable.icon_default_redpacket,
                AndroidUtilities.dp(10f)
            )
            // The empty text is chosen per page: the received-empty string for page 0, the
            // sent-empty string for page 1.
            emptyView.setText(
                LocaleController.getString(
                    if (i == 0) R.string.PwdRpReceivedEmpty else R.string.PwdRpSentEmpty
                )
            )
            emptyView.showTextView()
            page.listView = RecyclerListView(page.context, null, null)
            page.layoutManager = LinearLayoutManager(page.context, LinearLayoutManager.VERTICAL, false)
            page.listView?.setLayoutManager(page.layoutManager)
            page.adapter = RedPacketListAdapter(page.context, i)
            page.listView?.setAdapter(page.adapter)
            // Registered as the list's empty view and also added to the page below the list, 40 dp
            // from the top.
            page.listView?.setEmptyView(emptyView)
            // The lambda captures the page index i, which onPageItemClick passes on as the records
            // type.
            page.listView?.setOnItemClickListener { view, i1 ->
                onPageItemClick(
                    page,
                    i,
                    view,
                    i1
                )
            }


            page.addView(
                page.listView,
                LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            page.addView(
                emptyView, LayoutHelper.createFrame(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
                    Gravity.CENTER_HORIZONTAL, 0F, 40F, 0F, 0F
                )
            )

            // Only page 0 starts visible; page 1 stays hidden until a tab switch shows it.
            if (i != 0) {
                page.visibility = View.GONE
            }
            pages[i] = page

            // Both pages share one FrameLayout and overlap; translationX in onPageScrolled moves
            // them apart during a switch.
            swipeFrameLayout.addView(
                page,
                LayoutHelper.createFrame(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }

        var tabLayout = ScrollSlidingTextTabStrip(getParentActivity(),null)
        tabStrip = tabLayout
        tabStrip.setColors(
            Theme.key_accentText,
            Theme.key_accentText,
            Theme.key_tabUnselectedText,
            Theme.key_tabSelector
        )
        tabStrip.setUseSameWidth(true)
        tabStrip.setDelegate(object : ScrollSlidingTextTabStrip.Delegate {
            override fun onPageScrolled(progress: Float) {
                // After the swap at progress 1 the old page is hidden, so a repeated call at 1
                // returns before moving or swapping again.
                if (progress == 1f && pages[1]!!.visibility != View.VISIBLE) {
                    return
                }
                // With width 1000 and progress 0.5: when animated, pages[0] sits at -500 and
                // pages[1] at 500, both sliding left; otherwise pages[0] sits at 500 and pages[1]
                // at -500, both sliding right.
                if (tabSwitching) {
                    pages[0]!!.translationX = -progress * pages[0]!!.measuredWidth
                    pages[1]!!.translationX = pages[0]!!.measuredWidth - progress * pages[0]!!.measuredWidth
                } else {
                    pages[0]!!.translationX = progress * pages[0]!!.measuredWidth
                    pages[1]!!.translationX = progress * pages[0]!!.measuredWidth - pages[0]!!.measuredWidth
                }
                // At the end the pages trade slots, so pages[0] is the visible page again and the
                // old one is hidden.
                if (progress == 1f) {
                    val page = pages[0]
                    pages[0] = pages[1]
                    pages[1] = page
                    pages[1]?.visibility = View.GONE
                }
            }

            override fun onPageSelected(tabId: Int, animated: Boolean) {
                // Selecting the tab already on screen does nothing.
                if (pages[0]?.index == tabId) {
                    return
                }
                // Swipe-back closing is allowed only on the first tab.
                swipeBackEnabled = tabId == tabStrip.getFirstTabId()
                // The hidden page takes the new tab id and becomes visible, ready for
                // onPageScrolled to slide it in.
                pages[1]?.index = tabId
                pages[1]?.visibility = View.VISIBLE
                tabSwitching = animated
            }
        })
        tabStrip.addTextTab(0, LocaleController.getLocalizedString("ReceivedRedpacket", R.string.ReceivedRedpacket))
        tabStrip.addTextTab(1, LocaleController.getLocalizedString("SentRedpacket", R.string.SentRedpacket))

        tabStrip.finishAddingTabs()
        // The tab strip is 48 dp tall, with the page container stacked below it in the same
        // container.
        binding.tabContainer.addView(
            tabStrip,
            LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                48
            )
        )

        binding.tabContainer.addView(
            swipeFrameLayout,
            LayoutHelper.createLinear(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }
    /**
     *
     * 1.查看全部
     * 2.查看详情
     */
    private fun onPageItemClick(
        page: RedPacketListPage,
        viewType: Int,
        view: View,
        position: Int
    ) {
        // The footer row is the only EmptyTextProgressView2 item and appears once a list passes
        // six records. Tapping it opens the full records screen with the page index as type; other
        // rows open that record's detail by id.
        if (view is EmptyTextProgressView2) {
            val bundle  = Bundle()
            bundle.putInt("type",viewType)
            presentFragment(RedPacketRecordsActivity(bundle))
        } else {
            val rpId: String? = page.adapter?.getRpId(position)
            if (rpId!=null) {
                val bundle = Bundle()
                bundle.putString("rpId", rpId)
                presentFragment(PwdRpDetailActivity(bundle))
            }
        }
    }

    /**
     * 初始化界面主题
     */
    private fun applyTheme() {

        // The current user may be null and is passed as is to the avatar and name helpers.
        val user: TLRPC.User? = getUserConfig().getCurrentUser()


        binding.avatarImage.setRoundRadius(AndroidUtilities.dp(30f))
        val avatarImageLocation = UserObjectUtils.getUserPhoto(user, false)
        val avatar = AvatarDrawable()
        avatar.setInfo(user)
        // Loads the photo at "100_100", with the generated avatar drawable as the placeholder.
        binding.avatarImage.setImage(avatarImageLocation, "100_100", avatar)

        var name = UserObjectUtils.getFirstNameOrLast(user, true)
        binding.nameText.text= name


        binding.shareButton.text= LocaleController.getLocalizedString("ShareToFriend", R.string.ShareToFriend)


        // The header and the tab container share the same 14 dp rounded card style.
        binding.headerCard.background = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(14f)
            setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        }


        binding.tabContainer.background = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(14f)
            setColor(Theme.getColor("key_dayffffff_night1C1C1E"))
        }

        binding.passwordInput.hint = LocaleController.getLocalizedString("PwdRPHint", R.string.PwdRPHint)
        binding.passwordInput.setHintTextColor(Theme.getColor("key_day92989c_night777777"))
        binding.passwordInput.setTextColor(Theme.getColor(Theme.key_inputText))
        binding.passwordInput.background = GradientDrawable().apply {
            setColor(Theme.getColor("key_dayf4f5f5_night010101"))
            cornerRadius = AndroidUtilities.dpf(6f)
        }

        binding.confirmButton.text= LocaleController.getLocalizedString("PwdRPConfirm", R.string.PwdRPConfirm)
        // This drawable replaces the field's initial one; the button starts disabled until 8
        // characters are typed.
        buttonBackground = GradientDrawable().apply {
            setColor(Theme.getColor(Theme.key_buttonDisabled))
            cornerRadius = AndroidUtilities.dpf(6f)
        }
        binding.confirmButton.background = buttonBackground
        binding.confirmButton.setEnabled(false)
        binding.confirmButton.setTextColor(Theme.getColor(Theme.key_buttonText))

        binding.errorText.setTextColor(Theme.getColor(Theme.key_accentText))

        binding.rpType2Button.background=GradientDrawable().apply {
            setColor(Theme.getColor("key_day_nightf9decd"))
            cornerRadius = AndroidUtilities.dpf(6f)
        }

        binding.rpType3Button.background=GradientDrawable().apply {
            setColor(Theme.getColor("key_day_nightfcedcf"))
            cornerRadius = AndroidUtilities.dpf(6f)
        }

        binding.normalText1.text= LocaleController.getLocalizedString("PwdNormalText1", R.string.PwdNormalText1)
        binding.normalText2.text= LocaleController.getLocalizedString("PwdNormalText2", R.string.PwdNormalText2)

        binding.luckyText1.text= LocaleController.getLocalizedString("PwdLuckyText1", R.string.PwdLuckyText1)
        binding.luckyText2.text= LocaleController.getLocalizedString("PwdLuckyText2", R.string.PwdLuckyText2)
    }

    /**
     * 获取自己列表数据
     */
    private fun fetchRedPackets() {
        // Success updates which send buttons are shown and fills both lists. Failure shows the
        // code and message, then closes the screen when the alert is dismissed.
        getPwdRpController().loadHistory(
            { s: PwdRpHistory? ->
                if (s!=null) {
                    updateActionButtons()
                    setRedPacketLists(s.sent, s.recv)
                }
            },
            { error: Int, errorMsg: String? ->
                var message=error.toString()+" "+errorMsg
                showAlert(message, { _: DialogInterface ->
                    finishFragment()
                })
            })
    }

    /**
     * Presents the detail screen only when a detail is given; a null rp opens nothing.
     */
    private fun openRedPacketDetail(rpId: String, rp: PwdRpDetail? = null) {
        if(rp!=null) {
            val bundle = Bundle()
            bundle.putString("rpId", rpId)
            var view =PwdRpDetailActivity(bundle)
            view.setDetail(rp)
            presentFragment(view)
        }
    }

    /**
     * Set goes to the pay password setup screen; cancel just dismisses the alert.
     */
    private fun showSetPasswordDialog(){
        showAlert(
            LocaleController.getString(R.string.PwdRpNoPayPwd),
            LocaleController.getLocalizedString("Set",R.string.Set),
            { dialog: DialogInterface, which: Int -> onSetPasswordConfirmed(dialog, which) },
            LocaleController.getString(R.string.cancel),
             { dialog: DialogInterface, which: Int -> onCancelDialog(dialog, which) }
        )
    }

    private fun onSetPasswordConfirmed(
        dialog: DialogInterface,
        which: Int
    ) {
        // Opens setup with type 0 and isfromsend true.
        var bundle =  Bundle()
        bundle.putInt("type",0)
        bundle.putBoolean("isfromsend",true)
        presentFragment(SetPayPasswordActivity(bundle))
    }

    private fun onCancelDialog(
        dialog: DialogInterface,
        which: Int
    ) {
        dialog.dismiss()
    }

    /**
     * 进入详情
     */
    private fun openRedPacket(
        rpId: String,
        rp: PwdRpDetail? = null
    ) {
        // The detail screen always gets rpId; a detail already fetched by grabRedPacket is handed
        // over too when present.
        val bundle = Bundle()
        bundle.putString("rpId", rpId)
        var view =PwdRpDetailActivity(bundle)
        if(rp!=null)
            view.setDetail(rp!!)
        presentFragment(view)
    }

    /**
     * The default argument is read at each call, so every notification uses the controller's
     * current cached history; a null cache changes nothing.
     */
    private fun refreshRedPackets(f: PwdRpHistory? = getPwdRpController().getCachedHistory()) {
        if(f!=null) {
            updateActionButtons()
            setRedPacketLists(f.sent, f.recv)
        }

    }

    private fun setRedPacketLists(
        list: ArrayList<PwdRpRecord>,
        list1: ArrayList<PwdRpRecord>
    ) {
        // Pages are matched by adapter type, not array slot, because the tab switch swaps the
        // array. Callers pass sent as list and recv as list1, so type 0 (received) gets list1 and
        // type 1 (sent) gets list.
        for (page in pages) {
            var type: Int? = page?.adapter?.type
            if (type == 0) {
                page?.adapter?.replaceData(list1)
            } else if (type == 1) {
                page?.adapter?.replaceData(list)
            }
        }
    }

    private fun updateActionButtons() {
        // Each button is shown only if its type number is in the controller's enabled list; for
        // example, [2] shows only rpType2Button.
        var sends: ArrayList<Int> = getPwdRpController().getEnabledTypes()
        if(sends.contains(3)){
            binding.rpType3Button.visibility=View.VISIBLE
        }else{
            binding.rpType3Button.visibility=View.GONE
        }
        if(sends.contains(2)){
            binding.rpType2Button.visibility=View.VISIBLE
        }else{
            binding.rpType2Button.visibility=View.GONE
        }
    }

    /**
     * Paired with removeObserver in onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        getNotificationCenter().addObserver(this, NotificationCenter.pwdRpChanged)
        return true
    }

    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.pwdRpChanged)
        super.onFragmentDestroy()
    }


    /**
     * Order matters here. The action bar is set up before it is added, and the binding is inflated
     * before setupPages adds views into tabContainer. applyTheme also runs before initEvents, so
     * the watcher recolours the button's real background.
     */
    override fun onCreateView(context: Context?): View {
        setupActionBar()
        binding = ActivityPwdRpBinding.inflate(LayoutInflater.from(context))
        val view = LinearLayout(context)
        view.orientation=LinearLayout.VERTICAL
        view.setBackgroundResource(R.drawable.bg_wallet_redpacket)
        view.addView(actionBar)
        view.addView(binding.root)
        setupPages()
        applyTheme()
        initEvents()
        fragmentView=view
        return view
    }

    /**
     * Refreshes from the controller's cache, not the network.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.pwdRpChanged) {
            refreshRedPackets()
        }
    }

    /**
     * Reloads history every time the screen returns to the front, for example after a send or
     * detail screen closes.
     */
    override fun onResume() {
        super.onResume()
        fetchRedPackets()
    }
    /**
     * Adapter for one list page. type is the page index (0 received, 1 sent) and is passed to each
     * cell.
     */
    private class RedPacketListAdapter(val context: Context, val type:Int) :
        RecyclerListView.SelectionAdapter() {

        /**
         * Holds the list given to replaceData itself, not a copy.
         */
        private var data: ArrayList<PwdRpRecord> = ArrayList()


        /**
         * Appends to the held list and redraws.
         */
        fun addData(list: ArrayList<PwdRpRecord>) {
            data.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Positions past the data, such as the footer at 6, return "".
         */
        fun getRpId(position: Int): String {
            return if (position < data.size) {
                data[position].rpmid
            } else ""
        }

        /**
         * Every row, the footer included, is clickable.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        fun replaceData(list: ArrayList<PwdRpRecord>) {
            data = list
            notifyDataSetChanged()
        }

        /**
         * Shows at most six records plus a footer: 3 records give 3 rows, 6 give 6 with no footer,
         * and 10 give 7, with records at 0 to 5 and the footer at 6.
         */
        override fun getItemCount(): Int {
            if (data.isEmpty()) {
                return 0
            }
            return if (data.size > 6) 7 else data.size
        }

        /**
         * Position 6 is the footer, which exists only when getItemCount returns 7.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == 6) VIEW_TYPE_FOOTER else VIEW_TYPE_ITEM
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder.itemViewType == VIEW_TYPE_ITEM) {
                val view: RedPacketDetailCell = holder.itemView as RedPacketDetailCell
                view.setData(data[position], type)
            } else if (holder.itemViewType == VIEW_TYPE_FOOTER) {
                val view: EmptyTextProgressView2 = holder.itemView as EmptyTextProgressView2
                view.showTextView()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view: View
            if (viewType == VIEW_TYPE_ITEM) {
                // Record rows are 52 dp tall; the footer is 40.
                view = RedPacketDetailCell(context)
                view.setLayoutParams(
                    LayoutHelper.createFrame(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        52
                    )
                )
            } else {
                view = createShowMoreView()
                view.setLayoutParams(
                    LayoutHelper.createFrame(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        40
                    )
                )
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * Builds the show-more footer: a label in the gray text colour with a down arrow after it.
         */
        private fun createShowMoreView(): EmptyTextProgressView2 {

            val view = EmptyTextProgressView2(
                context,
                null,
                null
            )
            view.setText(LocaleController.getString(R.string.PwdRpShowMore))
            view.setTextSize(14)
            view.setTextPadding(AndroidUtilities.dp(14f), AndroidUtilities.dp(1.5f))
            view.setTextColor(Theme.getColor(Theme.key_grayText))
            view.setEndImage(
                R.drawable.icon_arrow_down,
                AndroidUtilities.dp(4f)
            )
            return view
        }

        companion object {
            private val VIEW_TYPE_ITEM = 0
            private val VIEW_TYPE_FOOTER = 1
        }
    }

    /**
     * One page of the tab switcher, holding its list, adapter and layout manager. index is the tab
     * id it currently shows, which onPageSelected compares.
     */
    private class RedPacketListPage(context: Context) : FrameLayout(context) {
        var listView: RecyclerListView?=null
        var adapter: RedPacketListAdapter?=null
        var layoutManager:  LinearLayoutManager?=null
        var index = 0
    }


}
