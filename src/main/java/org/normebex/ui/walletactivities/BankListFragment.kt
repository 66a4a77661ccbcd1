/*
 * Shows a searchable list of banks, lets the user pick one and broadcasts the choice.
 * onFragmentCreate registers for three wallet bank-list notifications and sends the load request.
 * didReceivedNotification then either fills the adapter and side-bar letters or offers a retry
 * dialog. Typing in the filter box schedules a Timer task that filters off the main thread and
 * hands the result back to the UI thread for BankAdapter. Touching a side-bar letter scrolls to
 * the first entry whose flag starts with that letter, and tapping a row posts bankSelected with
 * that entry and closes the fragment.
 */
package org.normebex.ui.walletactivities

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.BankListData
import org.normebex.messenger.FileLog
import org.normebex.messenger.Keyid
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.wallet.WalletAlerts
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.HolderFactory
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.myviews.ClearEditText
import org.normebex.ui.myviews.SideBar

import w260fk.n922gf.e19tb.df20c.R

class BankListFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private lateinit var loadingView: ProgressBar
    private lateinit var listView: RecyclerListView
    private lateinit var filterEdit: ClearEditText
    private lateinit var letterDialog: TextView
    private lateinit var sideBar: SideBar
    /**
     * Full unfiltered list, replaced wholesale when the load notification arrives; every filter
     * pass reads from it.
     */
    private var bankList = ArrayList<BankListData>()
    /**
     * Starts out sharing bankList's empty instance; afterwards it holds whichever list was last
     * passed to setDatas, either the loaded list or a filtered one.
     */
    private var adapter = BankAdapter(bankList)
    /**
     * At most one pending filter task is kept: each keystroke cancels the previous Timer before
     * creating another, and onFragmentDestroy cancels the last one.
     */
    private var filterTimer : Timer? = null

    /**
     * Runs on the Timer thread. For a null or empty filter it returns bankList itself, not a copy;
     * otherwise it returns a new list holding the matching entries in their original order.
     */
    private fun filterBankList(filter : String?):ArrayList<BankListData>{
        var bankList1 = ArrayList<BankListData>()
        if(filter == null||filter.isEmpty()){
            bankList1 = this.bankList
        }else{
            bankList1.clear()
            for(bd in this.bankList){
                var name = bd.Name
                var shorts = bd.shortName
                // Both tests ignore case. An entry is kept when its Name contains the filter, or
                // when the filter text contains its shortName; e.g. filter "abc" keeps an entry
                // whose shortName is "ab" even if its Name does not contain "abc".
                if(name.indexOf(filter,0,true)!=-1||
                filter.indexOf(shorts,0,true)!=-1){
                    bankList1.add(bd)
                }
            }
        }
        FileLog.p(bankList1.toString())
        return bankList1
    }

    private fun initViews(){
        listView = fragmentView.findViewById(R.id.listView)
        loadingView = fragmentView.findViewById(R.id.loadingView)
        filterEdit = fragmentView.findViewById(R.id.filter_edit)
        letterDialog = fragmentView.findViewById(R.id.dialog)
        sideBar = fragmentView.findViewById(R.id.sidrbar)

        filterEdit.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
                FileLog.p("afterTextChanged:$p0")
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                FileLog.p("beforeTextChanged:$p0")
            }

            // Each change restarts filtering, so a task still pending for older text is cancelled
            // and cannot overwrite the adapter with stale results.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                if(filterTimer != null){
                    filterTimer!!.cancel()
                    filterTimer!!.purge()
                    filterTimer = null
                }
                filterTimer = Timer()
                // With a delay of 0 the filtering starts at once on the Timer's own thread. The
                // adapter swap and notify are posted back to the UI thread, where RecyclerView
                // updates must happen.
                filterTimer!!.schedule(object : TimerTask(){
                    override fun run() {
                        // p0 is captured per keystroke, so each task filters the text as it was
                        // when that task was scheduled.
                        val filtered = filterBankList(p0.toString())
                        AndroidUtilities.runOnUIThread { adapter.setDatas(filtered); adapter.notifyDataSetChanged() }
                    }
                },0)
                FileLog.p("onTextChanged:$p0")
            }
        })
        listView.setAdapter(adapter)
        listView.setLayoutManager(LinearLayoutManager(parentActivity,LinearLayoutManager.VERTICAL,false))
        sideBar.setLetterDialog(letterDialog)
        sideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChange(letter: String?) {
                // The listener's letter is forced non-null, and scrollToSection uses only its
                // first character.
                scrollToSection(letter!!)
            }
        })
        listView.setOnItemClickListener(object : RecyclerListView.OnItemClickListener{
            override fun onItemClick(view: View?, position: Int) {
                onBankClicked(view,position)
            }
        })
    }

    private fun scrollToSection(letter: String){
        // Compares character codes: "B" gives 66, which is matched against the uppercased first
        // character of each entry's flag. A result of -1 means no entry starts with that letter,
        // and the list stays where it is.
        val sectionIndex = adapter.getPositionForSection(letter.first().code)
        if(sectionIndex != -1){
            listView.scrollToPosition(sectionIndex)
        }
    }

    private fun onBankClicked(view : View?,i : Int){
        // Indexes the adapter's current list, which may be filtered, so the position matches the
        // row the user sees rather than an entry in the full bankList.
        var bankdata = adapter.getDatas()[i]
        // Hands the chosen entry to bankSelected observers with 0 as the second argument, then
        // closes this screen.
        getNotificationCenter().postNotificationName(NotificationCenter.bankSelected,bankdata,0)
        finishFragment()
    }

    private fun loadBankList(){
        // The reply is not returned here. It arrives later as one of the three notifications
        // registered in onFragmentCreate.
        val req = walletRequestManager.newInputPayment(950719628L)
        walletRequestManager.sendRequestWithFlags(req,Gson().toJson(Keyid(connectionsManager.getAuthKeyId())))
    }

    /**
     * Cancel closes the fragment, and OK calls loadBankList again, so a repeated failure brings
     * this dialog back.
     */
    private fun showLoadError(){
        var builder = AlertDialog.Builder(parentActivity)
        builder.setMessage("银行列表加载失败,是否重新加载?")
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)){ dialog, which ->
            finishFragment()
        }
        builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)){ dialog, which ->
            loadBankList()
        }
        showDialog(builder.create())
    }

    /**
     * Observers are registered before loadBankList runs, so a reply posted for this request
     * reaches didReceivedNotification.
     */
    override fun onFragmentCreate(): Boolean {
        getNotificationCenter().addObserver(this,NotificationCenter.walletBankListLoad)
        getNotificationCenter().addObserver(this,NotificationCenter.walletBankListError)
        getNotificationCenter().addObserver(this,NotificationCenter.walletBankListFail)
        loadBankList()
        return true
    }

    /**
     * Cancels any pending filter Timer so no task posts into the adapter after destruction, then
     * removes the same three observers added in onFragmentCreate.
     */
    override fun onFragmentDestroy() {
        if(filterTimer != null){
            filterTimer!!.cancel()
            filterTimer!!.purge()
            filterTimer = null
        }
        getNotificationCenter().removeObserver(this,NotificationCenter.walletBankListLoad)
        getNotificationCenter().removeObserver(this,NotificationCenter.walletBankListError)
        getNotificationCenter().removeObserver(this,NotificationCenter.walletBankListFail)
    }

    override fun createView(context: Context?): View {
        // fragmentView must be assigned before initViews, because initViews looks up every view
        // through it.
        fragmentView = View.inflate(context, R.layout.activity_bank_list,null)
        actionBar.setBackTitle(LocaleController.getString("Back", R.string.Back))
        actionBar.setTitle("选择银行")
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> {
                        finishFragment()
                    }
                }
            }

        })
        initViews()
        return fragmentView!!
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if(id == NotificationCenter.walletBankListError){
            showLoadError()
        }else if(id == NotificationCenter.walletBankListLoad){
            // args[0] must be the bank list and args[2] the side-bar letters; args[1] is not read.
            // The casts are unchecked. Replacing bankList means later filtering searches the new
            // data.
            this.bankList = args[0] as ArrayList<BankListData>
            sideBar.setLetters(args[2] as ArrayList<String>)
            sideBar.invalidate()
            adapter.setDatas(bankList)
            // Loading is hidden and the list shown before notifyDataSetChanged redraws the rows.
            WalletAlerts.hideLoading(loadingView,listView)
            adapter.notifyDataSetChanged()
        }else if(id == NotificationCenter.walletBankListFail){
            showLoadError()
        }
    }


    /**
     * Holds a reference to whatever list it was last given. setDatas does not notify, so each
     * caller follows it with notifyDataSetChanged.
     */
    inner class BankAdapter(private var datas: ArrayList<BankListData>) : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        fun getDatas(): ArrayList<BankListData> {
            return datas
        }

        /**
         * Linear scan that returns the first index whose flag's uppercased first character has the
         * code section, or -1 when none does. Every flag must be non-empty, or the indexing
         * throws.
         */
        fun getPositionForSection(section: Int): Int {
            for (i in 0 until itemCount) {
                val sortStr = datas[i].flag.uppercase()
                if (sortStr[0].code == section) {
                    return i
                }
            }
            return -1
        }

        fun setDatas(datas: ArrayList<BankListData>) {
            this.datas = datas
        }



        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
            val bd = datas[pos]
            val view = holder.itemView

            val groupView = view.findViewById<TextView>(R.id.groupView)
            val bankNameView = view.findViewById<TextView>(R.id.bankNameView)
            val groupContainerView = view.findViewById<LinearLayout>(R.id.groupContainerView)
            val itemDriveView = view.findViewById<View>(R.id.driveLineView)

            // Group rows show a header with the flag above the bank name, while plain rows hide
            // the header and show the divider.
            if (bd.isGroup) {
                groupView.setVisibility(View.VISIBLE)
                groupContainerView.setVisibility(View.VISIBLE)
                groupView.setText(bd.flag)
                bankNameView.setVisibility(View.VISIBLE)
                bankNameView.setText(bd.Name)
            } else {
                groupView.setVisibility(View.GONE)
                groupContainerView.setVisibility(View.GONE)
                bankNameView.setVisibility(View.VISIBLE)
                itemDriveView.setVisibility(View.VISIBLE)
                bankNameView.setText(bd.Name)
            }
            // A row's divider is hidden when the next row starts a new group, so the header acts
            // as the separator. The last row gets no check here.
            if (pos + 1 < datas.size) {
                val nextBd = datas[pos + 1]
                if (nextBd.isGroup) {
                    itemDriveView.setVisibility(View.GONE)
                } else {
                    itemDriveView.setVisibility(View.VISIBLE)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view : View = android.view.View.inflate(parentActivity,R.layout.bank_item,null)
            return HolderFactory.createHolder(-1, -2, view, view)
        }

    }

}
