/*
 * Shows the payment management list. onFragmentCreate assigns the row positions once, createView
 * builds the action bar and a RecyclerListView, and the inner PaymentAdapter picks each row's view
 * type and text by comparing the position with those row fields. Positions that match no row field
 * fall to view type 0: they are created as TextCheckCell2 and left unbound. Taps go to
 * onRowClicked, which opens the real-name, transfer-time or password-change screens, or shows a
 * confirmation dialog before opening the verification-code screen.
 */
package org.normebex.ui.ptactivities

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.normebex.messenger.LocaleController
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.ChatParticipantCell
import org.normebex.ui.Cells.DividerCell
import org.normebex.ui.Cells.TextCheckCell2
import org.normebex.ui.components.common.RecyclerListView
import w260fk.n922gf.e19tb.df20c.R

//  支付设置
class PaymentSettingsActivity : BaseFragment() {
    /**
     * While onFragmentCreate runs, rowCount is the next free position; afterwards it is the
     * adapter's item count.
     */
    private var rowCount: Int = 0;
    private var list: RecyclerListView? = null;
    private var adapter: PaymentAdapter? = null;
    private var layoutManager: LinearLayoutManager? = null;

    /**
     * Each row field stays -1 until onFragmentCreate assigns it, and no adapter position ever
     * equals -1.
     */
    private var rowRealName: Int = -1;
    private var rowChangePassword: Int = -1;
    private var rowForgotPassword: Int = -1;
    private var rowTransferTime: Int = -1;
    private var rowDivider: Int = -1;
    override fun onFragmentCreate(): Boolean {
        // Trace starting from 0: position 0 is skipped, rowRealName is 1, position 2 is skipped,
        // rowChangePassword is 3, rowForgotPassword is 4, position 5 is skipped, rowTransferTime
        // is 6 and rowDivider is 7, leaving rowCount at 8. The layout depends on rowCount being 0
        // when this runs.
        rowCount += 1;
        rowRealName = rowCount++;
        rowCount += 1;
        rowChangePassword = rowCount++;
        rowForgotPassword = rowCount++;
        rowCount += 1;
        rowTransferTime = rowCount++;
        rowDivider = rowCount++;
        return true;
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
    }

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage( R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setBackButtonVisible(false)
        actionBar.setTitle("\u652f\u4ed8\u7ba1\u7406")
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val rootView =  LayoutInflater.from(context).inflate(R.layout.activity_payment_layout, null, false)
        fragmentView = rootView
        val list = rootView.findViewById<RecyclerListView>(R.id.rcvPaymentList);
        this.list = list;
        val adapter = PaymentAdapter(context);
        this.adapter = adapter;
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.layoutManager = layoutManager;
        list!!.setVerticalScrollBarEnabled(false)
        list.setAdapter(adapter)
        list.setLayoutManager(layoutManager)
        // onRowClicked receives the clicked view and its adapter position.
        list.setOnItemClickListener(::onRowClicked)
        return rootView
    }
    inner class PaymentAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {
        /**
         * Only the four action rows accept taps; the skipped positions and the divider do not.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val pos = holder.adapterPosition;
            return pos == this@PaymentSettingsActivity.rowRealName
                || pos == this@PaymentSettingsActivity.rowChangePassword
                || pos == this@PaymentSettingsActivity.rowForgotPassword
                || pos == this@PaymentSettingsActivity.rowTransferTime
        }

        /**
         * This is 8 after onFragmentCreate, and that count includes the skipped positions.
         */
        override fun getItemCount(): Int {
            return this@PaymentSettingsActivity.rowCount
        }

        override
        fun getItemViewType(position:Int):Int {
            // Type 1 is title with value, type 2 is title with icon, and type 3 is the divider;
            // skipped positions 0, 2 and 5 get type 0.
            if (position == this@PaymentSettingsActivity.rowRealName
                || position == this@PaymentSettingsActivity.rowTransferTime) {
                return 1;
            } else if (position == this@PaymentSettingsActivity.rowChangePassword
                || position == this@PaymentSettingsActivity.rowForgotPassword) {
                return 2;
            } else if (position == this@PaymentSettingsActivity.rowDivider) {
                return 3;
            } else {
                return 0;
            }
        }

        override
        fun onBindViewHolder(holder: RecyclerView.ViewHolder, position:Int) {
            // Types 0 and 3 have no branch here, so those cells are shown exactly as
            // onCreateViewHolder built them.
            when(holder.itemViewType) {
                1 -> {
                    val cell = holder.itemView as ChatParticipantCell;
                    if(position == this@PaymentSettingsActivity.rowRealName) {
                        // The two type-1 rows pass different final flags to setTitleAndValue.
                        cell.setTitleAndValue("\u5b9e\u540d\u8ba4\u8bc1", "\u5df2\u8ba4\u8bc1",false);
                    } else if(position == this@PaymentSettingsActivity.rowTransferTime) {
                        cell.setTitleAndValue("\u8f6c\u8d26\u5230\u8d26\u65f6\u95f4", "\u5b9e\u65f6\u5230\u8d26",true);
                    }
                }

                2 -> {
                    val cell = holder.itemView as ChatParticipantCell;
                    if(position == this@PaymentSettingsActivity.rowChangePassword) {
                        cell.setTitleWithIconId("\u4fee\u6539\u652f\u4ed8\u5bc6\u7801", R.drawable.arrow_send,true);
                    } else if(position == this@PaymentSettingsActivity.rowForgotPassword) {
                        cell.setTitleWithIconId("\u5fd8\u8bb0\u652f\u4ed8\u5bc6\u7801", R.drawable.arrow_send,false);
                    }
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType:Int) : RecyclerView.ViewHolder {
            // getItemViewType returns only 0 to 3, so the null branch is not reached from this
            // adapter; if it were, view!! would throw.
            val view:View? = when(viewType) {
                0 -> {
                    TextCheckCell2(context);
                }
                1,2 -> {
                    ChatParticipantCell(context);
                }
                3 -> {
                    val v = DividerCell(context);
                    // The divider row takes the greydivider_bottom drawable from Theme under the
                    // windowBackgroundGrayShadow key as its background.
                    val drawable: Drawable? = Theme.getDrawable(context, R.drawable.greydivider_bottom, "windowBackgroundGrayShadow");
                    v.setBackgroundDrawable(drawable)
                    v;
                }
                else -> {
                    null;
                }
            }
            // Every cell gets full width and its own height, whatever its type.
            view!!.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return RecyclerListView.Holder(view)
        }
    }

    /**
     * index is the adapter position; positions that match none of the row fields do nothing.
     */
    private fun onRowClicked(pos:View, index: Int) {
        if(index == rowRealName) {
            presentFragment(RealNameActivity())
        } else if(index == rowTransferTime){
            presentFragment(TransferTimeActivity())
        } else if(index == rowForgotPassword) {
            val alertDialog = AlertDialog.Builder(parentActivity)
            // OK continues in onVerifyConfirmed, while Cancel has no listener attached.
            alertDialog.setMessage("\u6211\u4eec\u5c06\u53d1\u9001\u4e00\u5929\u9a8c\u8bc1\u4fe1\u606f\u5230\u60a8\u7ed1\u5b9a\u7684\u624b\u673a\u4e0a");
            alertDialog.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel),null);
            alertDialog.setPositiveButton(LocaleController.getString("OK", R.string.OK), ::onVerifyConfirmed);
            showDialog(alertDialog.create());
        } else if(index == rowChangePassword) {
            // 2 is PaymentPasswordActivity's MODE_OLD_PASSWORD, so the change flow starts by
            // asking for the current password.
            presentFragment(PaymentPasswordActivity(2));
        }
    }

    /**
     * Both parameters go unused; this runs only from the dialog's positive button.
     */
    private fun onVerifyConfirmed(dialog: DialogInterface, which: Int) {
         presentFragment(VerifyCodeActivity())
    }
}
