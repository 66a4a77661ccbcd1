/*
 * Lets the user create, edit or delete an online status made of an emoji or sticker, a title of up
 * to 30 characters and a duration after which it clears. initViews fills the views from the status
 * passed in (null means a new one); typing and emoji picks call refreshSaveState, which turns the
 * Save item on or off. Save runs saveStatus, then submitStatus, which builds a StickerSetInfo
 * request and either applies it at once (custom end time) or sends it with
 * messagesController.sendStatus, possibly after a confirmation, and onSendResult may then apply it
 * too. The duration bottom sheet shows a grid of durations; its last cell reveals month, day, hour
 * and minute wheels, and each wheel rebuilds the list of the wheel below it. selectedDuration and
 * the days, hours and minutes lists are shared by these steps, and createView must run before any
 * of them.
 */
package org.normebex.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.tatotalk.app.R
import io.tatotalk.app.databinding.ActivityEditOnlineStatusLayoutBinding
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.LocaleController
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.PremiumFeature
import org.normebex.tgnet.AuthTypes.StickerSetInfo
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.ActionBarMenuItem
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.BottomSheet
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.components.DatePicker.LoopView
import org.normebex.ui.CellBackgroundFactory
import org.normebex.ui.myviews.StatusView
import org.normebex.ui.sticker.StickerSetFragment2
import java.util.ArrayList
import java.util.Calendar

/**
 * status is null when adding a new status; otherwise its fields seed the form. nextId becomes the
 * request id when status is null, and syncToMoment is passed through to
 * messagesController.setStatus.
 */
class EditOnlineStatusFragment(private val status: StickerSetInfo?, private val syncToMoment: Boolean, private var nextId: Int = 0) : BaseFragment() {
    /**
     * Stays null until initViews binds the inflated layout; every access uses safe calls, so calls
     * made earlier do nothing.
     */
    private var binding: ActivityEditOnlineStatusLayoutBinding? = null
    /**
     * Created in setupToolbar; setSaveEnabled changes its enabled state and text colour.
     */
    private var saveMenuItem: ActionBarMenuItem? = null
    /**
     * Order matters: onDurationClicked treats the last adapter position as the custom entry, so
     * CustomDuration must stay last. The preset values are compared with status.duration in
     * initViews and refreshSaveState, so they must use the same unit as that field.
     */
    private val durations: ArrayList<Duration> = arrayListOf(
        PresetDuration(name = LocaleController.getString("ThirtyMinutes", R.string.ThirtyMinutes), duration = 1800L),
        PresetDuration(
            LocaleController.getString("OneHour", R.string.OneHour),
            3600L
        ),
        PresetDuration(
            LocaleController.getString("FourHours", R.string.FourHours),
            14400L
        ),
        PresetDuration(
            LocaleController.getString("EightHours", R.string.EightHours),
            28800L
        ),
        PresetDuration(
            LocaleController.getString("Today", R.string.Today),
            86400L
        ),
        PresetDuration(
            LocaleController.getString("TowDays", R.string.TowDays),
            172800L
        ),
        PresetDuration(
            LocaleController.getString("NeverClear1", R.string.NeverClear1),
            0L
        ),
        CustomDuration(name = LocaleController.getString("Customize", R.string.Customize))
    )
    /**
     * Null when an existing status has a duration that matches no preset; sendStatus then keeps
     * the stored duration, and updateDurationText formats status.duration.
     */
    private var selectedDuration: Duration? = null
    /**
     * Built once on first use and reused, so the wheel positions and the selected grid cell carry
     * over between openings.
     */
    private var bottomSheet: BottomSheet? = null
    /**
     * Thirteen month entries starting from the current month; built once when the fragment is
     * constructed.
     */
    private val months = buildMonths()
    /**
     * Replaced whenever the month wheel changes. LoopView positions index into this list, so the
     * list and the wheel items must always be replaced together.
     */
    private var days = arrayListOf<DateTimeData>()

    private var hours = arrayListOf<DateTimeData>()

    private var minutes = arrayListOf<DateTimeData>()

    /**
     * Scratch calendar that is reused for formatting; only year, month, day, hour and minute are
     * overwritten, so seconds keep the value from when it was created.
     */
    private val customizeCalendar: Calendar by lazy {
        Calendar.getInstance()
    }

    private var customizeLayout: View? = null
    private var slideAnimator: ObjectAnimator? = null
    /**
     * Distance the sheet container slides, computed in createDurationView from a wheel item height
     * plus 41dp.
     */
    private var customizeHeight = 0f
    private var customizeDateText: TextView? = null
    /**
     * Created on first use in showEmojiPicker and kept for later openings.
     */
    private var emojiPicker: PremiumFeature? = null

    // Rejects input that would leave the field empty once the new text is trimmed.
    class TrimInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            if (dest != null) {
                // Only the inserted text is trimmed. Typing a space into an empty field gives
                // inputText "" and the space is dropped; typing "a " gives "a", which is not
                // empty, so the untrimmed "a " is kept.
                val findSource = source?.subSequence(start, end)?.toString()?.trim() ?: ""
                val inputText =
                    dest.subSequence(0, dstart).toString() + findSource + dest.subSequence(
                        dend,
                        dest.length
                    ).toString()
                return if (inputText.isEmpty()) {
                    ""
                } else {
                    source
                }
            }
            // With no destination text to check, the input is replaced by nothing.
            return ""
        }
    }

    /**
     * Inflates and binds the layout, styles the views, then fills them from status and picks the
     * starting duration.
     */
    private fun initViews(ctx: Context) {
        val layoutInflater = LayoutInflater.from(ctx)
        fragmentView = layoutInflater.inflate(R.layout.activity_edit_online_status_layout, null)
        binding = DataBindingUtil.bind(fragmentView)
        binding?.layoutContainer?.background = Theme.createRoundRectDrawable(AndroidUtilities.dp(16f), Theme.getColor("windowBackgroundWhite"))
        binding?.etStatus?.apply {
            gravity = (if (LocaleController.isRTL) Gravity.RIGHT else Gravity.LEFT) or Gravity.CENTER
            setTextColor(Theme.getColor("key_global_general_text_color"))
            setHintTextColor(-5066062)
        }
        binding?.tvCount?.setTextColor(-5066062)
        binding?.tvEndTimeLabel?.apply {
            gravity =
                (if (!LocaleController.isRTL) Gravity.LEFT else Gravity.RIGHT) or Gravity.CENTER
        }
        binding?.tvEndTimeLabel?.setTextColor(
            Theme.getColor("key_global_general_text_color")
        )
        binding?.tvEndTime?.setTextColor(-5066062)
        binding?.tvDelete?.setTextColor(Theme.getColor("key_windowBackgroundRedText"))
        binding?.sectionTop?.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"))
        binding?.sectionBottom?.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"))
        binding?.etStatus?.hint =
            LocaleController.getString("PleaseEnterYourStatus", R.string.PleaseEnterYourStatus)
        binding?.tvEndTimeLabel?.text =
            LocaleController.getString("EndTime", R.string.EndTime)
        binding?.tvDelete?.text = LocaleController.getString("Delete", R.string.Delete)
        binding?.emojiStatus?.apply layout@{
            // The emoji can be changed only when status is absent or does not have a negative id;
            // with no status a fixed default emoji is shown and setStatus is skipped.
            if (status?.isNegativeId() != true) {
                setOnClickListener {
                    onEmojiClicked(it)
                }
            }
            val st = status ?: kotlin.run {
                setEmojiText("\uD83D\uDE03")
                return@layout
            }
            setStatus(st)
        }
        binding?.etStatus?.apply {
            // The length filter runs first and caps the text at 30 characters; the trim filter
            // then refuses input that would leave the field empty.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(30), TrimInputFilter())
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, before: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val st = status
                    // Characters left out of 30; for example, 25 typed leaves 5, and at 0 the
                    // counter turns red.
                    val l = 30 - (s?.length ?: 0)
                    // For negative-id statuses the field is disabled, and the counter and Save
                    // state are not updated.
                    if (st == null || !st.isNegativeId()) {
                        binding?.tvCount?.setTextColor(if (l == 0) Theme.getColor("key_windowBackgroundRedText") else -5066062)
                        binding?.tvCount?.text = l.toString()
                        refreshSaveState()
                    }
                }
            })
            // setText fires afterTextChanged, so the counter and Save state get their first values
            // here; setupToolbar must already have created saveMenuItem.
            setText(messagesController.getTitle(status))
            if (status?.isNegativeId() == true) {
                isEnabled = false
            }
        }
        binding?.tvEndTimeLabel?.setOnClickListener {
            onClearClicked(it)
        }
        binding?.tvDelete?.apply {
            // Delete is hidden, along with its section, for a new status and for negative-id
            // statuses, since neither can be deleted from here.
            if (status == null || status.isNegativeId()) {
                visibility = View.GONE
                binding?.sectionBottom?.visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                binding?.sectionBottom?.visibility = View.VISIBLE
                setOnClickListener {
                    deleteStatus()
                }
            }
        }
        // For an existing status, picks the first preset whose duration equals status.duration;
        // for example, a stored 14400 selects the third entry, while a value matching no preset
        // gives null.
        val defaultDuration = status?.let { st ->
            durations.forEach {
                if (it is PresetDuration && st.duration == it.getDuration()) {
                    return@let it
                }
            }
            return@let null
        } ?: kotlin.run {
            var defaultDuration: Duration? = null
            if (status == null) {
                defaultDuration = durations[0]
            }
            defaultDuration
        }
        selectedDuration = defaultDuration
        updateDurationText()
    }

    private fun onCancelClicked(view: View) {
        dismissCurrentDialog()
    }

    private fun onEmojiClicked(view: View) {
        showEmojiPicker()
    }

    private fun onClearClicked(view: View) {
        AndroidUtilities.hideKeyboard(binding?.etStatus)
        showDurationPicker()
    }

    private fun deleteStatus() {
        // Sending a null body for the status id is how deletion is requested.
        val nst = status ?: return
        messagesController.sendStatus(nst.id, null) {
            onDeleteResult(it)
        }
    }

    private fun onDeleteResult(res: Array<Any?>) {
        // res[0] holds the response; only TL_Ok counts as success, and the screen closes only
        // then.
        when (res[0]) {
            is TLRPC.TL_Ok -> {
                AndroidUtilities.showToast(LocaleController.getString("DeleteSuccessed", R.string.DeleteSuccessed))
                finishFragment()
            }

            else -> {
                AndroidUtilities.showToast(LocaleController.getString("DeleteFailed", R.string.DeleteFailed))
            }
        }
    }

    private fun saveStatus() {
        // Checks the network first, so nothing is built or sent while offline.
        if (!AndroidUtilities.isNetworkAvailable(parentActivity)) {
            AndroidUtilities.showErrorToast(
                LocaleController.getString(
                    "NetworkDisable",
                    R.string.NetworkDisable
                )
            )
            return
        }
        submitStatus()
    }

    private fun submitStatus() {
        val req = StickerSetInfo()
        val emoji = binding?.emojiStatus
        // Emoji text is the default; a chosen sticker replaces it below with the sticker's own
        // emoji.
        req.emoji = emoji?.getEmojiText()?.toString() ?: ""
        req.title = binding?.etStatus?.text?.toString()?.trim().toString()
        val sticker = binding?.emojiStatus?.getSticker()
        // A sticker is sent as an input document that carries only its id and access_hash.
        req.sticker_doc = if (sticker != null) {
            val doc = TLRPC.TL_InputDocument().apply {
                id = sticker.id
                access_hash = sticker.access_hash
            }
            req.emoji = sticker.getEmoji()
            doc
        } else {
            null
        }
        // A custom end time is applied directly without saving the status. Otherwise a new status,
        // or one whose id is not a user sticker, is saved; a user sticker asks first, and
        // confirming saves and then applies it.
        val apply = selectedDuration is CustomDuration
        if (apply) {
            applyStatus(req)
        } else {
            val st = status
            if (st == null || !userConfig.isUserSticker(st.id))
                sendStatus(req, false)
            else
                showConfirmSave(req)
        }
    }

    /**
     * Confirming calls sendStatus with apply set, so onSendResult applies the saved status; Cancel
     * only closes the dialog.
     */
    private fun showConfirmSave(req: StickerSetInfo) {
        val builder = AlertDialog.Builder(parentActivity)
            .setMessage(LocaleController.getString("SaveAndApplyText", R.string.SaveAndApplyText))
            .setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
            .setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
                sendStatus(req, true)
            }
        showDialog(builder.create())
    }

    private fun sendStatus(req: StickerSetInfo, apply: Boolean) {
        // Expects a PresetDuration, or null to keep the stored duration. submitStatus routes a
        // CustomDuration to applyStatus and never calls this for it.
        val ds = selectedDuration as? PresetDuration
        // Fallback order: the preset's value, then the stored duration, then the request's own
        // default.
        req.duration = ds?.getDuration() ?: status?.duration ?: req.duration

        // An edit reuses the existing id; a new status takes nextId.
        req.id = status?.id ?: nextId
        messagesController.sendStatus(req.id, req) {
            onSendResult(apply, req, it)
        }
    }

    /**
     * Handles the reply to sendStatus. apply decides whether a successful save is followed by
     * applyStatus or by a toast and closing the screen.
     */
    private fun onSendResult(apply: Boolean, req: StickerSetInfo, res: Array<Any?>) {
        when (val obj = res[0]) {
            is TLRPC.TL_Ok -> {
                // Posted on every successful save so other screens can reload their status lists.
                notificationCenter.postNotificationName(
                    NotificationCenter.statusUpdated
                )
                if (apply) {
                    applyStatus(req)
                } else {
                    if (status == null) {
                        AndroidUtilities.showToast(
                            LocaleController.getString(
                                "AddStatusSuccessed",
                                R.string.AddStatusSuccessed
                            )
                        )
                    } else {
                        AndroidUtilities.showToast(
                            LocaleController.getString(
                                "EditStatusSuccessed",
                                R.string.EditStatusSuccessed
                            )
                        )
                    }
                    finishFragment()
                }
            }

            is TLRPC.RpcError -> {
                // These three error texts show the add-failed toast, even when editing;
                // SensitiveCheckFailure posts showAlert with the message instead; other error
                // texts show nothing.
                when (obj.text) {
                    "EOF", "ContainSpaceTitle", "EmptyTitle" -> {
                        AndroidUtilities.showToast(
                            LocaleController.getString(
                                "AddStatusFailed",
                                R.string.AddStatusFailed
                            )
                        )
                    }

                    "SensitiveCheckFailure" -> {
                        notificationCenter.postNotificationName(
                            NotificationCenter.showAlert,
                            2,
                            LocaleController.getString("InputIncorrect", R.string.InputIncorrect)
                        )
                    }
                }
            }

            else -> {
                // Any reply that is neither TL_Ok nor RpcError gives an add or edit failure toast,
                // depending on whether status was given.
                if (status == null) {
                    AndroidUtilities.showToast(
                        LocaleController.getString(
                            "AddStatusFailed",
                            R.string.AddStatusFailed
                        )
                    )
                } else {
                    AndroidUtilities.showToast(
                        LocaleController.getString(
                            "EditStatusFailed",
                            R.string.EditStatusFailed
                        )
                    )
                }
            }
        }
    }

    // Slides the custom date picker in, or slides it out again unless it is already hidden.
    private fun animateCustomizeLayout(show: Boolean) {
        // Ignores calls while a slide is running, so repeated taps cannot start a second animation
        // on the same container.
        if (slideAnimator != null && slideAnimator!!.isRunning) {
            return
        }
        // To show it, the section is made visible and the container starts pushed down by
        // customizeHeight, then slides up to 0, so the sheet grows smoothly.
        if (show && customizeLayout?.visibility != View.VISIBLE) {
            customizeLayout?.visibility = View.VISIBLE
            bottomSheet?.container?.translationY = customizeHeight
            slideAnimator = ObjectAnimator.ofFloat(
                bottomSheet?.container,
                "translationY",
                customizeHeight,
                0f
            )
        } else if (customizeLayout?.visibility != View.GONE) {
            // To hide it, the container slides down by customizeHeight; only at the end is the
            // section removed and the offset reset, so the sheet does not jump.
            slideAnimator = ObjectAnimator.ofFloat(
                bottomSheet?.container,
                "translationY",
                customizeHeight
            )
            slideAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    customizeLayout?.visibility = View.GONE
                    bottomSheet?.container?.translationY = 0f
                }
            })
        } else {
            // Already hidden, so nothing to animate; the null animator makes the calls below do
            // nothing.
            slideAnimator = null
        }
        slideAnimator?.duration = 200
        slideAnimator?.start()
    }

    private fun showDurationPicker() {
        // The sheet is built only once; if no view is produced, nothing is shown.
        if (bottomSheet == null) {
            val builder = BottomSheet.Builder(parentActivity, false)
            val view: View = createDurationView() ?: return
            bottomSheet = builder.setCustomView(view).create()
        }
        bottomSheet?.setBackgroundColor(
            Theme.getColor(
                "key_ffefeef3_ff1b1d1c"
            )
        )
        // Collapses the custom wheels unless the custom entry is already selected, so reopening
        // after a preset shows only the grid.
        if (selectedDuration !is CustomDuration) {
            customizeLayout?.visibility = View.GONE
        }
        showDialog(bottomSheet)
    }

    private fun showEmojiPicker() {
        if (emojiPicker == null) {
            emojiPicker = PremiumFeature(parentActivity).apply {
                // The picker returns either an emoji String or a sticker Document; other types
                // leave the emoji view unchanged, but the Save state is still refreshed.
                setCallback {
                    dismissCurrentDialog()
                    binding?.emojiStatus?.let { emoji ->
                        when (it) {
                            is String -> {
                                emoji.setEmojiText(it)
                            }

                            is TLRPC.Document -> {
                                emoji.setSticker(it)
                            }
                        }
                    }

                    refreshSaveState()
                }
            }
            // The show callback receives a Long that is passed as "did" to a StickerSetFragment2
            // opened in place of the picker.
            emojiPicker?.show {
                dismissCurrentDialog()
                val frg: BaseFragment = StickerSetFragment2()
                frg.setArguments(Bundle().apply {
                    putLong("did", it)
                })
                presentFragment(frg)
            }
        }
        showDialog(emojiPicker)
    }

    /**
     * Copies the wheel's date into customizeCalendar and formats it: formatterDay when the year is
     * later than the current year, otherwise formatterYear. updateDurationText repeats the same
     * choice.
     */
    private fun updateCustomizeDateText(dtd: DateTimeData) {
        customizeCalendar.set(Calendar.YEAR, dtd.year)
        customizeCalendar.set(Calendar.MONTH, dtd.month)
        customizeCalendar.set(Calendar.DAY_OF_MONTH, dtd.day)
        customizeCalendar.set(Calendar.HOUR_OF_DAY, dtd.hour)
        customizeCalendar.set(Calendar.MINUTE, dtd.minute)
        val nowYear = Calendar.getInstance().get(Calendar.YEAR)
        if (nowYear < dtd.year) {
            customizeDateText?.text =
                LocaleController.getInstance().formatterDay.format(customizeCalendar.time)
        } else {
            customizeDateText?.text =
                LocaleController.getInstance().formatterYear.format(customizeCalendar.time)
        }
    }

    /**
     * Rebuilds the day wheel for month entry index while keeping the chosen day number where
     * possible. The old day is read before days is replaced, because the current position refers
     * to the old list.
     */
    private fun updateDays(index: Int, view: LoopView) {
        val selectedDay =
            if (view.getCurrentItem() >= 0 && view.getCurrentItem() < days.size) {
                days[view.getCurrentItem()].day
            } else {
                1
            }
        days = buildDays(months[index])
        view.setItems(days.map { it.name })
        // Clamps the old day into the new range. For example, day 31 with a 30-day month chooses
        // the last index, 29; in the current month, with a list starting on the 15th, day 3 gives
        // index 0 and day 20 gives 20 − 15 = 5.
        view.setInitPosition(
            if (selectedDay < days.first().day) {
                0
            } else if (selectedDay > days.last().day) {
                days.size - 1
            } else {
                selectedDay - days.first().day
            }
        )
    }

    /**
     * Same approach for hours: if today's list starts at hour 14, a kept hour of 9 gives index 0
     * and 18 gives 4.
     */
    private fun updateHours(index: Int, view: LoopView) {
        val selectedHour =
            if (view.getCurrentItem() >= 0 && view.getCurrentItem() < hours.size) {
                hours[view.getCurrentItem()].hour
            } else {
                0
            }
        hours = buildHours(days[index])
        view.setItems(hours.map { it.name })
        view.setInitPosition(
            if (selectedHour < hours.first().hour) {
                0
            } else if (selectedHour > hours.last().hour) {
                hours.size - 1
            } else {
                selectedHour - hours.first().hour
            }
        )
    }

    /**
     * Same approach for minutes: if the list starts at minute 37, a kept 50 gives index 13.
     */
    private fun updateMinutes(index: Int, view: LoopView) {
        val selectedMinute =
            if (view.getCurrentItem() >= 0 && view.getCurrentItem() < minutes.size) {
                minutes[view.getCurrentItem()].minute
            } else {
                0
            }
        minutes = buildMinutes(hours[index])
        view.setItems(minutes.map { it.name })
        view.setInitPosition(
            if (selectedMinute < minutes.first().minute) {
                0
            } else if (selectedMinute > minutes.last().minute) {
                minutes.size - 1
            } else {
                selectedMinute - minutes.first().minute
            }
        )
    }

    /**
     * Builds the sheet content: the Cancel and Done buttons, the four-column duration grid and the
     * four chained wheels. It also records customizeLayout, customizeDateText and customizeHeight
     * for later use.
     */
    private fun createDurationView(): View? {
        val checkableManager = CellBackgroundFactory()
        val view =
            LayoutInflater.from(parentActivity).inflate(
                R.layout.online_status_duration_select_layout,
                null
            )
        customizeLayout = view.findViewById(R.id.layoutCustomize)
        val lvMonth = view.findViewById<LoopView>(R.id.lvMonth)
        val lvDay = view.findViewById<LoopView>(R.id.lvDay)
        val lvHour = view.findViewById<LoopView>(R.id.lvHour)
        val lvMinute = view.findViewById<LoopView>(R.id.lvMin)
        customizeDateText = view.findViewById(R.id.tvCustomizeDateTime)
        view.findViewById<TextView>(R.id.tvCancel).apply {
            setTextColor(
                Theme.getColor(
                    "key_010101_ffffff"
                )
            )
            text = LocaleController.getString("Cancel", R.string.Cancel)
            background = Theme.createSelectorDrawable(false)
            setOnClickListener {
                onCancelClicked(it)
            }
        }
        view.findViewById<TextView>(R.id.tvDone).apply {
            setTextColor(Theme.getColor(Theme.key_featuredStickers_addButton))
            text = LocaleController.getString("OK", R.string.OK)
            background = Theme.createSelectorDrawable(false)
            setOnClickListener {
                onDoneClicked(lvMinute, it)
            }
        }
        view.findViewById<TextView>(R.id.tvCustomizeLabel).apply {
            setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText))
            text = LocaleController.getString("Customize", R.string.Customize)
        }
        customizeDateText?.setTextColor(Theme.getColor(Theme.key_windowBackgroundWhiteBlueText))
        view.findViewById<RecyclerView>(R.id.rvDurations).apply {
            layoutManager = GridLayoutManager(parentActivity, 4)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount(): Int {
                    return durations.size
                }

                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    val dc = DurationCell(parent.context)
                    return DurationViewHolder(dc)
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val dr = durations[position]
                    val cell = holder.itemView as DurationCell
                    cell.text = dr.getName()
                    // Duration does not override equals, so this compares instances and only the
                    // exact selected object is marked.
                    checkableManager.setChecked(cell, selectedDuration == dr)
                    // The listener captures this bind's position, which onDurationClicked compares
                    // with the last index.
                    holder.itemView.setOnClickListener {
                        onDurationClicked(dr, position, this, checkableManager, holder)
                    }
                }
            }
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        lvMonth.clear()
        lvMonth.setItems(months.map { dd -> dd.name })
        // The slide distance comes from one wheel item plus 41dp, and needs the month items to be
        // set first.
        customizeHeight = (lvMonth.getItemHeight() + AndroidUtilities.dp(41f)).toFloat()
        lvMonth.setListener {
            onMonthSelected(lvDay, it)
        }
        // Starts on the first entry, which is the current month.
        lvMonth.setInitPosition(0)
        lvDay.clear()
        // The wheels are filled top-down because each list is built from the current item of the
        // wheel above; filling them in another order would index into empty lists.
        updateDays(lvMonth.getCurrentItem(), lvDay)
        lvDay.setListener {
            onDaySelected(lvHour, it)
        }
        lvHour.clear()
        updateHours(lvDay.getCurrentItem(), lvHour)
        lvHour.setListener {
            onHourSelected(lvMinute, it)
        }
        lvMinute.clear()
        updateMinutes(lvHour.getCurrentItem(), lvMinute)
        lvMinute.setListener {
            onMinuteSelected(lvMinute, it)
        }
        return view
    }

    /**
     * Closes the sheet, and for the custom entry copies the minute entry under the wheel, which
     * carries the full year, month, day, hour and minute. For a preset it only refreshes the
     * label.
     */
    private fun onDoneClicked(lvMinute: LoopView, view: View) {
        dismissCurrentDialog()
        val sd = selectedDuration
        if (sd is CustomDuration) {
            val dtd = minutes[lvMinute.getCurrentItem()]
            sd.setYear(dtd.year)
            sd.setMonth(dtd.month)
            sd.setDay(dtd.day)
            sd.setHour(dtd.hour)
            sd.setMinute(dtd.minute)
        }
        updateDurationText()
    }

    private fun onMonthSelected(lvDay: LoopView, index: Int) {
        updateDays(index, lvDay)
    }

    private fun onDaySelected(lvHour: LoopView, index: Int) {
        updateHours(index, lvHour)
    }

    private fun onHourSelected(lvMin: LoopView, index: Int) {
        updateMinutes(index, lvMin)
    }

    private fun onMinuteSelected(lvMin: LoopView, index: Int) {
        // Only a minute change updates the custom date label, using the entry now under the minute
        // wheel.
        updateCustomizeDateText(minutes[lvMin.getCurrentItem()])
    }

    /**
     * Shows the end time for the current choice and then re-checks whether Save should be enabled.
     */
    private fun updateDurationText() {
        binding?.tvEndTime?.let { tv ->
            val text = when (val d = selectedDuration) {
                // No selection with an existing status means its stored duration matched no
                // preset, so that raw value is formatted instead.
                null -> if (status != null) {
                    LocaleController.getInstance().formatDuration(status.duration.toInt())
                } else ""

                is PresetDuration -> d.getName()
                is CustomDuration -> {
                    customizeCalendar.set(Calendar.YEAR, d.getYear())
                    customizeCalendar.set(Calendar.MONTH, d.getMonth())
                    customizeCalendar.set(Calendar.DAY_OF_MONTH, d.getDay())
                    customizeCalendar.set(Calendar.HOUR_OF_DAY, d.getHour())
                    customizeCalendar.set(Calendar.MINUTE, d.getMinute())
                    val nowYear = Calendar.getInstance().get(Calendar.YEAR)
                    if (nowYear < d.getYear()) {
                        LocaleController.getInstance().formatterDay.format(customizeCalendar.time)
                    } else {
                        LocaleController.getInstance().formatterYear.format(customizeCalendar.time)
                    }
                }

                else -> ""
            }
            tv.setText(text)
        }
        refreshSaveState()
    }

    /**
     * Lists the days from dtd's month that can still be picked: from today on when dtd is the
     * current month of the current year, otherwise from the 1st. Each label is the day number
     * followed by the formatted weekday.
     */
    private fun buildDays(dtd: DateTimeData): ArrayList<DateTimeData> {
        val days: ArrayList<DateTimeData> = ArrayList<DateTimeData>()
        var dayOfMonth: Int
        val calendar: Calendar = Calendar.getInstance()
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        val nowMonth: Int = calendar.get(Calendar.MONTH)
        if (calendar.get(Calendar.YEAR) != dtd.year || dtd.month != nowMonth) {
            // Clearing before setting the year and month leaves the day at 1, so today's day of
            // month cannot roll the date into the next month and distort getActualMaximum.
            calendar.clear()
            calendar.set(Calendar.YEAR, dtd.year)
            calendar.set(Calendar.MONTH, dtd.month)
            dayOfMonth = 1
        }
        val actualMax: Int = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // For example, on the 20th of a 31-day month, 31 − 20 + 1 = 12 entries (20 to 31); for a
        // later 30-day month, 30 entries.
        val count: Int = actualMax - dayOfMonth + 1
        for (i in 0..<count) {
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            days.add(
                DateTimeData(
                    dtd.year,
                    dtd.month,
                    dayOfMonth,
                    0,
                    0,
                    "$dayOfMonth  ${
                        LocaleController.getInstance().formatterWeek.format(calendar.time)
                    }"
                )
            )
            ++dayOfMonth
        }
        return days
    }

    /**
     * Lists the hours that can still be picked for dtd's day: from the current hour through 23
     * when dtd is today, otherwise 0 through 23. At 14:xx today that gives 24 − 14 = 10 entries.
     */
    private fun buildHours(dtd: DateTimeData): ArrayList<DateTimeData> {
        val hours: ArrayList<DateTimeData> = ArrayList()
        val calendar = Calendar.getInstance()
        var hourOfDay: Int = calendar.get(Calendar.HOUR_OF_DAY)
        if (calendar.get(Calendar.YEAR) != dtd.year || calendar.get(Calendar.MONTH) != dtd.month || calendar.get(
                Calendar.DAY_OF_MONTH
            ) != dtd.day
        ) {
            hourOfDay = 0
        }
        val count: Int = 24 - hourOfDay
        for (i in 0..<count) {
            hours.add(
                DateTimeData(
                    dtd.year,
                    dtd.month,
                    dtd.day,
                    hourOfDay,
                    0,
                    hourOfDay.toString()
                )
            )
            ++hourOfDay
        }
        return hours
    }

    /**
     * Lists the minutes that can still be picked for dtd's hour: from the current minute through
     * 59 when dtd is the current hour of today, otherwise 0 through 59. At 14:37 with hour 14
     * chosen, 60 − 37 = 23 entries (37 to 59).
     */
    private fun buildMinutes(dtd: DateTimeData): ArrayList<DateTimeData> {
        val minutes: ArrayList<DateTimeData> = ArrayList()
        val calendar = Calendar.getInstance()
        var minute: Int = calendar.get(Calendar.MINUTE)
        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH)
        val dayOfMonth: Int = calendar.get(Calendar.DAY_OF_MONTH)
        val hourOfDay: Int = calendar.get(Calendar.HOUR_OF_DAY)
        var count: Int = 60
        if (year != dtd.year || month != dtd.month || dayOfMonth != dtd.day || hourOfDay != dtd.hour) {
            minute = 0
        }
        count -= minute
        for (i in 0..<count) {
            minutes.add(
                DateTimeData(
                    dtd.year,
                    dtd.month,
                    dtd.day,
                    dtd.hour,
                    minute,
                    minute.toString()
                )
            )
            ++minute
        }
        return minutes
    }

    /**
     * Builds 13 entries, the current month and the 12 after it, each with day 0 and a formatted
     * label. Months are zero-based as in Calendar.MONTH.
     */
    private fun buildMonths(): ArrayList<DateTimeData> {
        val list = ArrayList<DateTimeData>()
        val calendar = Calendar.getInstance()
        val nowYear: Int = calendar.get(Calendar.YEAR)
        val nowMonth: Int = calendar.get(Calendar.MONTH)
        var formatter = LocaleController.getInstance().formatterMonth
        var month = nowMonth
        // Moving to day 1 first stops a day such as the 31st from rolling over when a shorter
        // month is set.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        for (i in 0..12) {
            // Past index 11 the year moves up by one and labels switch to formatterMonthYear. For
            // example, starting at month 9 gives 9, 10 and 11 this year, then 0 through 9 next
            // year, 13 in all.
            if (month > 11) {
                calendar.set(Calendar.YEAR, nowYear + 1)
                formatter = LocaleController.getInstance().formatterMonthYear
                month = 0
            }
            calendar.set(Calendar.MONTH, month)
            val year = calendar.get(Calendar.YEAR)
            val monthText = formatter.format(calendar.time)
            val dta = DateTimeData(year, month, 0, 0, 0, monthText)
            list.add(dta)
            ++month
        }
        return list
    }

    /**
     * Stores the choice and shows the custom wheels only for the last cell. The end-time label is
     * not updated until Done is pressed.
     */
    private fun onDurationClicked(
        d: Duration,
        position: Int,
        adapter: RecyclerView.Adapter<*>,
        checkableManager: CellBackgroundFactory,
        holder: RecyclerView.ViewHolder
    ) {
        selectedDuration = d
        if (position == adapter.itemCount - 1) {
            animateCustomizeLayout(true)
        } else {
            animateCustomizeLayout(false)
        }
        checkableManager.setChecked(holder.itemView as DurationCell, true)
    }

    /**
     * A new status only needs a non-blank title. An existing one also needs a change: a different
     * emoji text, a different trimmed title, a custom end time, or a preset that differs from the
     * stored duration.
     */
    private fun refreshSaveState() {
        val st = status
        if (st == null) {
            setSaveEnabled(!binding?.etStatus?.text?.toString()?.trim().isNullOrEmpty())
        } else {
            var enable = false
            if (!binding?.etStatus?.text?.trim().isNullOrEmpty()) {
                if (binding?.emojiStatus?.getEmojiText() != st.emoji) {
                    enable = true
                } else if (binding?.etStatus?.text?.trim().toString() != st.title) {
                    enable = true
                } else {
                    val d = selectedDuration
                    if (d is CustomDuration) {
                        enable = true
                    } else if (d is PresetDuration && d.getDuration() != st.duration) {
                        enable = true
                    }
                }
            }
            setSaveEnabled(enable)
        }

    }

    /**
     * Besides enabling or disabling the Save item, it switches the item's text between two theme
     * colours.
     */
    private fun setSaveEnabled(enable: Boolean) {
        saveMenuItem?.isEnabled = enable
        saveMenuItem?.textView?.setTextColor(
            if (enable) Theme.getColor("key_global_light_color") else Theme.getColor(
                "key_dayb2b2b2_night979799"
            )
        )
    }

    /**
     * The parameter shadows the status field; selectedDuration and syncToMoment go along with it.
     */
    private fun applyStatus(status: StickerSetInfo?) {
        messagesController.setStatus(status, selectedDuration, syncToMoment) {
            onApplyResult(it)
        }
    }

    private fun onApplyResult(res: Array<Any?>) {
        // On TL_Ok, settings are refreshed for the current user, a toast is shown and the
        // navigation moves to item 2; any other reply shows a failure toast.
        when (res[0]) {
            is TLRPC.TL_Ok -> {
                messagesController.updateSettings(
                    userConfig.clientUserId,
                    0,
                    true,
                    null
                )
                AndroidUtilities.showToast(LocaleController.getString("SetSuccessful", R.string.SetSuccessful))
                navigationController.setCurrentItem(2)
            }

            else -> {
                AndroidUtilities.showToast(
                    LocaleController.getString(
                        "ApplyStatusFailed",
                        R.string.ApplyStatusFailed
                    )
                )
            }
        }
    }

    /**
     * Save starts disabled and is enabled only by refreshSaveState. Id 1 matches the Save item
     * added here, and id -1 closes the fragment.
     */
    private fun setupToolbar() {
        actionBar.setTitle(LocaleController.getString("EditOnlineStatus", R.string.EditOnlineStatus))
        actionBar.setBackgroundColor(Theme.getColor(Theme.key_actionBarDefault))
        actionBar.setAllowOverlayTitle()
        saveMenuItem = actionBar.createMenu().addItem(1, LocaleController.getString("Save", R.string.Save))
        setSaveEnabled(false)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when {
                    id == -1 -> {
                        finishFragment()
                    }

                    id == 1 -> {
                        saveStatus()
                    }
                }
            }
        })
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        // Any open sheet or picker is closed when the configuration changes.
        dismissCurrentDialog()
    }

    override fun createView(context: Context): View {
        // The toolbar comes first because initViews ends up calling setSaveEnabled, which needs
        // saveMenuItem.
        setupToolbar()
        initViews(context)
        return fragmentView
    }

    fun setNextId(id: Int) {
        nextId = id
    }

    fun getNextId(): Int = nextId

    fun getStatus(): StickerSetInfo? = status

    fun isSyncToMoment(): Boolean = syncToMoment

    /**
     * Base for the grid entries; the name is the cell text.
     */
    open class Duration(private var name: String) {
        fun getName(): String = name

        fun setName(name: String) {
            this.name = name
        }
    }

    /**
     * One wheel entry: month is zero-based, fields below the wheel's own level are 0, and name is
     * the wheel label.
     */
    private data class DateTimeData(
        var year: Int,
        var month: Int,
        var day: Int,
        var hour: Int,
        var minute: Int,
        var name: String = ""
    )

    /**
     * A fixed duration in the same unit as StickerSetInfo.duration.
     */
    class PresetDuration(name: String, private var duration: Long = 0L) :
        Duration(name = name) {

        fun getDuration(): Long = duration

        fun setDuration(d: Long) {
            duration = d
        }
    }

    /**
     * An exact end time; the fields stay 0 until onDoneClicked copies the wheel values in.
     */
    class CustomDuration(
        name: String, private var year: Int = 0,
        private var month: Int = 0,
        private var day: Int = 0,
        private var hour: Int = 0,
        private var minute: Int = 0
    ) : Duration(name = name) {
        fun getYear(): Int = year
        fun setYear(y: Int) {
            year = y
        }

        fun getMonth(): Int = month
        fun setMonth(m: Int) {
            month = m
        }

        fun getDay(): Int = day
        fun setDay(d: Int) {
            day = d
        }

        fun getHour(): Int = hour
        fun setHour(h: Int) {
            hour = h
        }

        fun getMinute(): Int = minute
        fun setMinute(m: Int) {
            minute = m
        }
    }

    class DurationViewHolder(itemView: DurationCell) : RecyclerView.ViewHolder(itemView)

    /**
     * A CompoundButton, so its checked state selects both the background and the text colour.
     */
    class DurationCell(ctx: Context) : CompoundButton(ctx) {

        /**
         * Lazy, so the drawable is built when init first sets the background.
         */
        private val backgroundDrawable: StateListDrawable by lazy {
            createBackground(ctx)
        }

        init {
            setBackground(backgroundDrawable)
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            gravity = Gravity.CENTER
            // The first state is the unchecked colour and the second the checked one, matching the
            // background states.
            setTextColor(
                ColorStateList(
                    arrayOf(
                        intArrayOf(-android.R.attr.state_checked),
                        intArrayOf(android.R.attr.state_checked)
                    ),
                    intArrayOf(
                        Theme.getColor(Theme.key_windowBackgroundWhiteBlueText),
                        Theme.getColor("text_white")
                    )
                )
            )
            maxLines = 1
            setPadding(0, AndroidUtilities.dp(6.5f), 0, AndroidUtilities.dp(6.5f))
            // MATCH_PARENT width with 7.5dp margins lets each cell fill its grid column with a gap
            // around it.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    AndroidUtilities.dp(7.5f),
                    AndroidUtilities.dp(7.5f),
                    AndroidUtilities.dp(7.5f),
                    AndroidUtilities.dp(7.5f)
                )
            }
        }

        /**
         * Two rounded shapes with an 18dp corner radius, one for unchecked and one for checked,
         * chosen by state_checked.
         */
        private fun createBackground(ctx: Context): StateListDrawable {
            val stateListDrawable = StateListDrawable()
            val radius = AndroidUtilities.dp(18f).toFloat()
            val unselectedDrawable = GradientDrawable().apply {
                cornerRadius = radius
                setColor(Theme.getColor("key_ffffff_393939"))
            }
            val selectedDrawable = GradientDrawable().apply {
                cornerRadius = radius
                setColor(ctx.getColor(R.color.color007ee5))
            }
            stateListDrawable.addState(
                intArrayOf(-android.R.attr.state_checked),
                unselectedDrawable
            )
            stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), selectedDrawable)
            return stateListDrawable
        }
    }

}
