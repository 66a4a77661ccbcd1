/*
 * Builds the settings screen for one group or channel: avatar, title, the user's own nickname,
 * tags, game binding, location, about text, notifications, sound and, for plain members, activity
 * stats. onFragmentCreate loads the chat, blocking on the storage queue when it is not cached,
 * registers notification observers and starts loads of full chat info, peer settings and stats,
 * and onFragmentDestroy removes the same observers. recomputeRows gives each visible row a
 * position by counting up rowCount and leaves hidden rows at -1; the adapter maps positions back
 * to view types, and onRowClick dispatches by comparing the clicked position with those fields.
 * Most edits open a separate editor fragment whose callback sends the change through the messages
 * controller. Incoming notifications update chat and chatExtras and then either rebind single rows
 * or rebuild the whole row layout.
 */
package org.normebex.ui.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.Semaphore
import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ChatUtils
import org.normebex.messenger.FileLog
import org.normebex.messenger.LocaleController
import org.normebex.messenger.MessageObject
import org.normebex.messenger.NotificationCenter
import org.normebex.messenger.config.AccountHolder
import org.normebex.tgnet.AuthTypes
import org.normebex.tgnet.TLRPC
import org.normebex.ui.ActionBar.ActionBar
import org.normebex.ui.ActionBar.AlertDialog
import org.normebex.ui.ActionBar.BaseFragment
import org.normebex.ui.ActionBar.Theme
import org.normebex.ui.Cells.UserStatsView
import org.normebex.ui.Cells.GroupInfoLabelCell
import org.normebex.ui.Cells.HeaderCell
import org.normebex.ui.Cells.ImageTextLabelCell
import org.normebex.ui.Cells.ListUtils
import org.normebex.ui.Cells.TextCheckCell
import org.normebex.ui.Cells.TextSettingsCell_New
import org.normebex.ui.GroupPermissionsFragment
import org.normebex.ui.PhotoViewer
import org.normebex.ui.components.AvatarDrawable
import org.normebex.ui.components.ImageUpdater
import org.normebex.ui.components.BackupImageView
import org.normebex.ui.components.LayoutHelper
import org.normebex.ui.components.common.RecyclerListView
import org.normebex.ui.moment.messenger.MomentsUtils
import org.normebex.ui.moment.ui.MomentLocationActivity
import org.normebex.ui.chat.profile.ExpandableTextView
import org.normebex.ui.nearby.ui.TextEditActivity
import app.messenger.client.res.R

/**
 * Edit page for a group / channel.
 *
 * Single-list design: the entire panel is driven by a [RecyclerListView]
 * with a custom adapter. Row types provide the visual differentiation.
 */
class GroupInfoEditActivity : BaseFragment(),
    NotificationCenter.NotificationCenterDelegate,
    ImageUpdater.Delegate {

    /**
     * Read from the "chat_id" argument; 0 means no chat, and onFragmentCreate then returns false
     * without registering anything.
     */
    var chatId: Int = 0
    /**
     * Cached chat object; it is reloaded from the messages controller on chatInfoDidLoad and
     * updateInterfaces, so its flags can change while the screen is open.
     */
    var chat: TLRPC.Chat? = null
    private var requestId: Boolean = false
    /**
     * Full chat info from chatInfoDidLoad; binding reads tagCodes, about, geoPoint and, for
     * TL_channelFull, nick_name from it, and it stays null until the first load arrives.
     */
    var chatExtras: TLRPC.ChatFull? = null
    /**
     * Stats for plain members, set by channelExpansionLoaded; the stats row exists only while this
     * is non-null.
     */
    private var channelExpansion: AuthTypes.ChannelStats? = null
    private var listView: RecyclerListView? = null
    private var adapter: RecyclerListView.SelectionAdapter? = null
    /**
     * Never created here directly: it is taken from the AvatarCell each time the avatar row is
     * bound, so it stays null until the list has shown that row.
     */
    private var avatarView: BackupImageView? = null
    /**
     * Camera icon shown when the chat has no photo or the photo is removed.
     */
    var avatarPlaceholder: Drawable? = null
    var avatarUpload: AvatarDrawable? = null
    private var chatPhoto: TLRPC.InputFile? = null
    /**
     * Location of the avatar image currently shown, set on binding or after an upload; the avatar
     * menu offers Open and Delete only while it is non-null.
     */
    private var photoLocation: TLRPC.FileLocation? = null
    var avatarPicker: ImageUpdater? = null
    /**
     * Peer for the settings request in onFragmentCreate; built from the chat id alone, without an
     * access hash, unlike the peers built for the tag, location and invite requests.
     */
    var inputPeer: TLRPC.TlPeer? = null
    /**
     * Number of rows in the list and the adapter's item count; spacer rows count toward it but
     * have no field of their own.
     */
    private var rowCount = 0
    /**
     * Game bound through the chat tags, derived from chatExtras; null makes the geo row show the
     * Unbound label.
     */
    private var groupGame: AuthTypes.GameTagField? = null

    // -- Row IDs --
    private var avatarRow = -1
    /**
     * Each of these fields holds the adapter position of its row, or -1 when the row is hidden;
     * since no real position is -1, the when branches in onRowClick and getItemViewType never
     * match a hidden row.
     */
    private var nameRow = -1
    private var nickRow = -1
    private var aboutRow = -1
    private var aboutTextRow = -1
    private var tagsRow = -1
    private var geoRow = -1
    private var inviteRow = -1
    private var notificationsRow = -1
    private var soundRow = -1
    private var statsRow = -1
    private var historyRow = -1
    private var adminRow = -1
    private var permissionsRow = -1
    private var usernameRow = -1
    private var slowModeRow = -1
    private var reportRow = -1
    private var mentionsRow = -1

    /**
     * Sets the full info and derives groupGame from it, but neither recomputes rows nor notifies
     * the adapter, so the caller must refresh the list.
     */
    fun updateChatExtras(extras: TLRPC.ChatFull?) {
        chatExtras = extras
        groupGame = ChatUtils.getTagField(currentAccount, chatExtras)
    }

    /**
     * Returns false when chat_id is missing or the chat exists neither in the controller cache nor
     * in storage; otherwise it starts the loads, registers observers, computes rows and returns
     * true.
     */
    override fun onFragmentCreate(): Boolean {
        chatId = arguments.getInt("chat_id", 0)
        if (chatId != 0) {
            chat = getMessagesController().getChat(chatId)
            if (chat == null) {
                // Not cached: load the chat from storage and wait for it
                val semaphore = Semaphore(0)
                getMessagesStorage().getStorageQueue().postRunnable {
                    try {
                        chat = getMessagesStorage().getChat(chatId)
                    } finally {
                        // Released in finally so the waiting thread is woken even when the storage
                        // read throws.
                        semaphore.release()
                    }
                }
                try {
                    // If the wait is interrupted, the exception is only logged and the code goes
                    // on with whatever chat holds, which the null check below then handles.
                    semaphore.acquire()
                } catch (e: Exception) {
                    FileLog.e(e)
                }
                if (chat == null) return false
                // Putting the loaded chat into the controller cache lets the later getChat(chatId)
                // calls in this class find it.
                getMessagesController().putChat(chat, true)
            }

            getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidLoad)
            avatarPicker = ImageUpdater()
            // An uploaded file from the picker goes straight to changeChatAvatar for this chat,
            // guarded by a nonzero chatId.
            avatarPicker!!.delegate = object : ImageUpdater.Delegate {
                override fun didUploadPhoto(file: TLRPC.InputFile?, big: TLRPC.PhotoSizeBase?, small: TLRPC.PhotoSizeBase?) {
                    if (chatId != 0) getMessagesController().changeChatAvatar(chatId, file)
                }
            }
            avatarPicker?.parentFragment = this
            // The answer arrives as a chatInfoDidLoad notification, which fills chatExtras and
            // rebuilds the rows.
            getMessagesController().loadFullChat(chatId, classGuid, true)

            // Channels are addressed by channel_id and all other chats by chat_id.
            inputPeer = if (ChatUtils.isChannel(chat)) {
                org.normebex.tgnet.TLRPC.InputChannel2().apply { channel_id = chatId }
            } else {
                org.normebex.tgnet.TLRPC.InputChatPeer().apply { chat_id = chatId }
            }
            requestId = getMessagesController().loadPeerSettings(inputPeer, null)

            // Stats are requested only for members who are neither creator nor admin, the same
            // condition under which recomputeRows adds the stats row; the result arrives as
            // channelExpansionLoaded.
            if (!ChatUtils.isCreator(chat) && !ChatUtils.isAdmin(chat)) {
                getMessagesController().loadChannelExpansion(chatId)
            }

            // These observers are added only on the success path, after the chat is known;
            // onFragmentDestroy removes each of them along with chatInfoDidLoad.
            getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces)
            getNotificationCenter().addObserver(this, NotificationCenter.chatRefreshed)
            getNotificationCenter().addObserver(this, NotificationCenter.groupRefreshed)
            getNotificationCenter().addObserver(this, NotificationCenter.groupReloaded)
            getNotificationCenter().addObserver(this, NotificationCenter.chatPropertiesUpdated)
            getNotificationCenter().addObserver(this, NotificationCenter.groupNickNameChanged)
            getNotificationCenter().addObserver(this, NotificationCenter.channelExpansionLoaded)

            // Rows must be known before createView builds the adapter, because getItemCount
            // returns rowCount.
            recomputeRows()
            return true
        }
        return false
    }

    /**
     * Removes each of the eight observers registered in onFragmentCreate before the base class
     * tears down.
     */
    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces)
        getNotificationCenter().removeObserver(this, NotificationCenter.chatRefreshed)
        getNotificationCenter().removeObserver(this, NotificationCenter.groupRefreshed)
        getNotificationCenter().removeObserver(this, NotificationCenter.groupReloaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.chatPropertiesUpdated)
        getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidLoad)
        getNotificationCenter().removeObserver(this, NotificationCenter.groupNickNameChanged)
        getNotificationCenter().removeObserver(this, NotificationCenter.channelExpansionLoaded)
        super.onFragmentDestroy()
    }

    /**
     * The list is added first and the action bar after it, so the bar draws on top; the list's top
     * margin equals the action bar height, which keeps its first row visible below the bar.
     */
    override fun createView(context: Context?): View {
        val layout = FrameLayout(context!!)
        fragmentView = layout
        setupActionBar()
        initAvatarViews()
        createListView(context, layout)

        // -1 and -2 are the framework values for match-parent width and wrap-content height.
        layout.addView(actionBar, LayoutHelper.createFrame(-1, -2))
        return fragmentView
    }

    /**
     * The bar is transparent and drops its shadow so the list background shows through; of the
     * menu callbacks, only item id -1 is handled, and it closes the fragment.
     */
    private fun setupActionBar() {
        actionBar.showBackButton()
        actionBar.setBackgroundColor(Color.TRANSPARENT)
        actionBar.setCastShadows(false)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) { if (i == -1) finishFragment() }
        })
    }

    /**
     * Requires a parent activity when createView runs, because the placeholder drawable is loaded
     * through it.
     */
    private fun initAvatarViews() {
        avatarUpload = AvatarDrawable().apply { setProfile(true) }
        avatarUpload?.setInfo(chat)
        avatarPlaceholder = ContextCompat.getDrawable(getParentActivity(), R.drawable.icon_mine_head_camera)
    }

    /**
     * Item animations are off, so full data-set refreshes redraw at once; the top padding equals
     * the status bar height.
     */
    private fun createListView(context: Context, layout: FrameLayout) {
        listView = RecyclerListView(context, null, null)
        listView!!.setItemAnimationsEnabled(false)
        listView!!.setPadding(0, AndroidUtilities.statusBarHeight, 0, 0)
        listView!!.setLayoutManager(LinearLayoutManager(context))
        adapter = GroupInfoAdapter(context)
        listView!!.setAdapter(adapter)

        // The listener passes the adapter position, which onRowClick matches against the row
        // fields.
        listView!!.setOnItemClickListener { view, i -> onRowClick(i, view) }

        // Full width minus 16 dp side margins, wrapped height, and a top margin of the action bar
        // height.
        layout.addView(listView, LayoutHelper.createFrame(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.TOP,
            16f, ActionBar.getCurrentActionBarHeight().toFloat(), 16f, 0f))
    }

    /**
     * Positions not listed here, such as spacers, the username row, the about text and the stats
     * card, do nothing when clicked.
     */
    private fun onRowClick(i: Int, view: View) {
        when (i) {
            avatarRow -> showAvatarMenu()
            nameRow -> showNameEditor()
            notificationsRow -> toggleNotifications(view)
            soundRow -> openRingtonePicker()
            // While a game is bound, the tags cannot be edited from here.
            tagsRow -> if (!ChatUtils.isGameBound(chatExtras)) showTagsEditor()
            inviteRow -> {
                // Only the creator may set the location, and only while the connection state
                // equals 3; in any other state the network-error toast is shown and nothing is
                // sent.
                if (!ChatUtils.isCreator(chat)) return
                if (getConnectionsManager().getConnectionState() != 3) {
                    showToast(LocaleController.getString("InternetError", R.string.InternetError))
                    return
                }
                // Megagroups are addressed as a channel peer and other chats as a chat peer, both
                // with id and access hash; this choice is repeated in GroupTagsCallback and
                // showLocationPicker.
                val peer: org.normebex.tgnet.TLRPC.TlPeer?
                if (ChatUtils.isMegagroup(chat)) {
                    peer = org.normebex.tgnet.TLRPC.InputChannel2()
                    peer.channel_id = chat!!.id
                    peer.access_hash = chat!!.access_hash
                } else {
                    peer = org.normebex.tgnet.TLRPC.InputChatPeer()
                    peer.chat_id = chat!!.id
                    peer.access_hash = chat!!.access_hash
                }
                // The location picker opens only when the first element of the response is a
                // Success; any other answer shows the group-count limit toast.
                getMessagesController().checkGeoGroupLimit(peer) { response ->
                    if (response[0] is org.normebex.tgnet.TLRPC.Success) {
                        showLocationPicker()
                    } else {
                        AndroidUtilities.showToast(LocaleController.getString("GeoGroupCountLimit", R.string.GeoGroupCountLimit))
                    }
                }
            }
            nickRow -> showNickEditor()
            aboutRow -> showAboutEditor()
            geoRow -> {
                // Only the creator may change the game, and only when canChangeGame allows it; the
                // permissions fragment opens in edit mode, and its callback stores the chosen
                // game, rebinds the geo row on the UI thread and sends a tag list holding just the
                // game code.
                if (ChatUtils.isCreator(chat) && ChatUtils.canChangeGame(chatExtras)) {
                    val args = Bundle()
                    args.putBoolean("editGroupFlag", true)
                    val fragment = GroupPermissionsFragment(args)
                    fragment.setGameCallback { game ->
                        groupGame = game
                        AndroidUtilities.runOnUIThread { notifyGroupGameChanged() }
                        // Unlike the other tag updates, this one always addresses the chat as a
                        // channel peer.
                        val inputChannel = org.normebex.tgnet.TLRPC.InputChannel2().apply {
                            channel_id = chat!!.id
                            access_hash = chat!!.access_hash
                        }
                        val tags = ArrayList<Int>().apply { add(game.code) }
                        getMessagesController().updateChatTags(inputChannel, tags)
                    }
                    presentFragment(fragment)
                }
            }
        }
    }

    /**
     * Dialogs for groups are keyed by the negated chat id, as in the photo viewer and in binding;
     * the checkbox is set from the state the controller returns after toggling, not flipped
     * locally.
     */
    private fun toggleNotifications(view: View) {
        if (view is TextCheckCell) {
            val enabled = getNotificationsController().toggleDialogNotifications(-chatId.toLong())
            view.setChecked(enabled)
        }
    }

    /**
     * Only the geo row is rebound here; the row layout itself is not recomputed.
     */
    private fun notifyGroupGameChanged() {
        adapter?.notifyItemChanged(geoRow)
    }

    /**
     * Opens a single-line text editor limited to 32 characters and prefilled with the current
     * title; on Done the new title is sent to the controller, and the list is not touched here.
     */
    private fun showNameEditor() {
        val bundle = Bundle()
        bundle.putString("title", LocaleController.getString("GroupsName", R.string.GroupsName))
        bundle.putInt("maxLength", 32)
        bundle.putString("menuItemText", LocaleController.getString("Done", R.string.Done))
        bundle.putString("defaultText", chat?.title)
        val fragment = TextEditActivity()
        fragment.setCallback(object : TextEditActivity.Callback {
            override fun onDone(text: String) { getMessagesController().changeChatTitle(chatId, text) }
        })
        fragment.setArguments(bundle)
        presentFragment(fragment)
    }

    /**
     * Does nothing unless the user may edit the chat info; the editor opens with the current tag
     * codes selected, when full info is loaded, and GroupTagsCallback sends the result.
     */
    private fun showTagsEditor() {
        if (ChatUtils.canEditInfo(chat)) {
            val e8 = TagsEditor()
            e8.setCallback(GroupTagsCallback(e8, this))
            e8.setMode(TagsEditor.Mode.FOR_EDIT)
            if (chatExtras != null) e8.setSelectedTags(chatExtras!!.tagCodes)
            presentFragment(e8)
        }
    }

    /**
     * Builds the avatar menu from the chat as cached right now; Open and Delete are offered only
     * when the chat has a big photo and an avatar image has already been shown or uploaded.
     */
    private fun showAvatarMenu() {
        val currentChat = getMessagesController().getChat(chatId)
        val bigPhoto = if (currentChat?.photo != null) currentChat.photo!!.photo_big else null
        val canOpen = bigPhoto != null && photoLocation != null

        val builder = AlertDialog.Builder(getParentActivity())
        val items = ArrayList<String>()
        // items and actionIds are filled in step, so the tapped index maps to an action id:
        // without a photo, index 0 is Select with id 2; with a photo, indexes 0, 1 and 2 map to
        // Open 1, Select 2 and Delete 3.
        val actionIds = ArrayList<Int>()

        if (canOpen) ListUtils.addStringAndIntPair("OpenPic", R.string.OpenPic, items, 1, actionIds)
        ListUtils.addStringAndIntPair("SelectPic", R.string.SelectPic, items, 2, actionIds)
        if (canOpen) ListUtils.addStringAndIntPair("DeleteHead", R.string.DeleteHead, items, 3, actionIds)

        builder.setItems(items.toTypedArray<CharSequence>()) { _, which ->
            val id = actionIds[which]
            when (id) {
                0 -> avatarPicker?.openCamera()
                // canOpen is checked again, so Open only runs under the same condition that added
                // it to the menu.
                1 -> if (canOpen) {
                    PhotoViewer.getInstance().setParentActivity(getParentActivity())
                    PhotoViewer.getInstance().openPhoto(currentChat!!.photo!!.photo_big, photoViewerListener)
                }
                2 -> avatarPicker?.openGallery()
                3 -> {
                    // Delete clears the local photo state first, so the menu will no longer offer
                    // Open or Delete, shows the placeholder and then sends a null avatar for the
                    // chat.
                    photoLocation = null
                    chatPhoto = null
                    avatarView?.setPlaceholderImage("50_50", avatarPlaceholder)
                    getMessagesController().changeChatAvatar(chatId, null)
                }
            }
        }
        val dialog = builder.create()
        showDialog(dialog)
        // The item style is applied after showDialog, once the dialog has been shown.
        dialog.applyItemStyle()
    }

    /**
     * Gives the photo viewer the on-screen start point for its open and close animation, but only
     * for the chat's current big photo.
     */
    private val photoViewerListener: PhotoViewer.PhotoViewerProvider = object : PhotoViewer.PhotoViewerProvider {
        override fun getPlaceForPhoto(
            messageObject: MessageObject?,
            fileLocation: TLRPC.FileLocation?,
            index: Int
        ): PhotoViewer.PlaceProviderObject? {
            if (fileLocation == null) { FileLog.d("fileLocation is null"); return null }
            val currentChat = if (chatId != 0) getMessagesController().getChat(chatId) else null
            val bigPhoto = if (currentChat?.photo != null) currentChat.photo!!.photo_big else null
            // A file location is treated as the current big photo only when local_id, volume_id
            // and dc_id all match; any other photo gets null.
            if (bigPhoto != null && bigPhoto.local_id == fileLocation.local_id
                && bigPhoto.volume_id == fileLocation.volume_id
                && bigPhoto.dc_id == fileLocation.dc_id) {
                // getLocationInWindow fills index 0 with x and index 1 with y of the avatar in the
                // window.
                val avatarLocs = IntArray(2)
                avatarView?.let { av ->
                    av.getLocationInWindow(avatarLocs)
                    val obj = PhotoViewer.PlaceProviderObject().apply {
                        viewX = avatarLocs[0]
                        viewY = avatarLocs[1] - 0
                        parentView = av
                        imageReceiver = av.getImageReceiver()
                        // The dialog id uses the same negated chat id as the notification
                        // settings.
                        if (chatId != 0) dialogId = -chatId.toLong()
                        thumb = imageReceiver.getBitmapSafe()
                        FileLog.d("object.thumb:$thumb")
                        size = -1
                        radius = av.getImageReceiver().getRoundRadius()
                        scale = av.getScaleX()
                    }
                    return obj
                }
            }
            FileLog.d("photoBig is null"); return null
        }
        // Makes the avatar image visible again when the viewer closes.
        override fun willHidePhotoViewer() {
            avatarView?.let { if (it.getImageReceiver() != null) it.getImageReceiver().setVisible(true, true) }
        }
    }

    /**
     * Opens the system notification-sound picker with the stored global sound preselected;
     * soundRow is used as the request code, which onActivityResultFragment checks.
     */
    private fun openRingtonePicker() {
        val ringtonePickerIntent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        var currentSound: Uri? = Settings.System.DEFAULT_NOTIFICATION_URI
        // The path of the system default notification sound; it is the fallback when no sound path
        // is stored.
        val defaultPath = if (currentSound != null) currentSound!!.path else null

        val stored = getNotificationsController().getGlobalSoundPath()
        // An empty or missing stored path falls back to the default path.
        var path: String? = if (stored == null || stored.isNullOrEmpty()) defaultPath else stored
        // A stored "NoSound" preselects silence by passing a null existing URI; a path equal to
        // the default keeps the default URI; any other path is parsed into a URI.
        if (path != null && path != "NoSound") {
            if (path != defaultPath) currentSound = Uri.parse(path)
        } else {
            currentSound = null
        }
        ringtonePickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentSound)
        startActivityForResult(ringtonePickerIntent, soundRow)
    }

    /**
     * Posted to the UI thread; once setGroupAvatar calls back, the new file and its photo location
     * are kept and the avatar view shows the uploaded image at 30_30.
     */
    override fun didUploadPhoto(inputFile: TLRPC.InputFile?, photoSize: TLRPC.PhotoSizeBase?, photoSizeSmall: TLRPC.PhotoSizeBase?) {
        AndroidUtilities.runOnUIThread(Runnable {
            getMessagesController().setGroupAvatar(inputFile) { _ ->
                chatPhoto = inputFile
                photoLocation = photoSize?.location
                avatarView?.setImage(photoLocation, "30_30", avatarPlaceholder)
                getMessagesController().changeChatAvatar(chatId, null)
            }
        })
    }

    /**
     * Only RESULT_OK results are handled; the sound request code comes first, and request code 13
     * is forwarded to the avatar picker.
     */
    override fun onActivityResultFragment(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == soundRow) {
                // A null picked URI means the user chose silence.
                val uri = data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                var name: String? = null
                if (uri != null) {
                    val ringtone = RingtoneManager.getRingtone(getParentActivity(), uri)
                    if (ringtone != null) {
                        // The default notification URI is shown with the localized Default label,
                        // and any other sound with the ringtone's own title; the ringtone is
                        // stopped after its title is read.
                        name = if (uri == Settings.System.DEFAULT_NOTIFICATION_URI) LocaleController.getString("SoundDefault", R.string.SoundDefault)
                        else ringtone!!.getTitle(getParentActivity())
                        ringtone!!.stop()
                    }
                }
                val editor = AccountHolder.getInstance(currentAccount).preferences.edit()
                if (requestCode == soundRow) {
                    // With a title and URI, both go into the account preferences; otherwise both
                    // keys are set to "NoSound", which the picker and the sound row read as
                    // silence.
                    if (name != null && uri != null) {
                        editor.putString("GlobalSound", name)
                        editor.putString("GlobalSoundPath", uri.toString())
                    } else {
                        editor.putString("GlobalSound", "NoSound")
                        editor.putString("GlobalSoundPath", "NoSound")
                    }
                    editor.apply()
                    // Rebinds the sound row, whose position is the request code, so the new sound
                    // name appears.
                    adapter?.notifyItemChanged(requestCode)
                }
            } else if (requestCode == 13) {
                avatarPicker?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    // -- recomputeRows: rebuilds row positions based on current state --

    private fun recomputeRows() {
        // Every row is reset to -1 first, so rows whose condition no longer holds disappear on
        // each rebuild.
        avatarRow = -1; nameRow = -1; nickRow = -1; aboutRow = -1; aboutTextRow = -1
        tagsRow = -1; geoRow = -1; inviteRow = -1; slowModeRow = -1; notificationsRow = -1
        soundRow = -1; usernameRow = -1; reportRow = -1; adminRow = -1; historyRow = -1
        permissionsRow = -1; mentionsRow = -1; statsRow = -1

        rowCount = 0
        // With no chat, a non-positive id, or a chat the user is not in, rowCount stays 0 and the
        // list is empty.
        if (chatId > 0 && chat != null && !ChatUtils.isNotInChat(chat)) {
            if (ChatUtils.isAdmin(chat)) {
                // For an admin megagroup with no username, no game bound, location shown and a
                // non-empty about text, the rows are avatar 0, name 1, spacer 2, nick 3, spacer 4,
                // tags 5, invite 6, about 7, about text 8, spacer 9, notifications 10, sound 11
                // and spacers 12 and 13, so rowCount is 14.
                avatarRow = rowCount++
                nameRow = rowCount++
            }
            // spacer rows around the nickname row
            rowCount++
            nickRow = rowCount++
            rowCount++

            if (ChatUtils.isChannel(chat) && ChatUtils.isChannel(chat)
                && chat!!.username != null && chat!!.username!!.isNotEmpty()) {
                // The username row is added only for a channel whose username is not empty.
                usernameRow = rowCount++
            }

            if (ChatUtils.isAdmin(chat)) {
                // Admins get a card that starts with the tags row and ends with a spacer.
                tagsRow = rowCount++
                if (ChatUtils.isGameBound(chatExtras)) {
                    // When a game is bound, the geo row replaces the location row and appears only
                    // if canShowGame allows it; otherwise the location row appears unless the
                    // location is hidden. The two rows are never both present.
                    if (ChatUtils.canShowGame(chat, chatExtras)) geoRow = rowCount++
                } else if (!ChatUtils.isGeoHidden(chat)) {
                    inviteRow = rowCount++
                }

                if (ChatUtils.isMegagroup(chat)) {
                    // The about row and its text row are only for megagroups, and the text row
                    // needs a non-empty about; applyCornerBackground checks the same about value
                    // to decide whether the about row ends the card.
                    aboutRow = rowCount++
                    if (chatExtras != null && chatExtras!!.about != null && chatExtras!!.about!!.isNotEmpty()) {
                        aboutTextRow = rowCount++
                    }
                }
                rowCount++
            }

            // Every member gets the notifications and sound rows, followed by two spacers.
            notificationsRow = rowCount++
            soundRow = rowCount++
            rowCount++
            rowCount++
            if (chat != null && !ChatUtils.isCreator(chat) && !ChatUtils.isAdmin(chat) && channelExpansion != null) {
                // A plain member whose stats have loaded gets the stats card last: spacer 0, nick
                // 1, spacer 2, notifications 3, sound 4, spacers 5 and 6, stats 7, giving a
                // rowCount of 8.
                statsRow = rowCount++
            }
        }
    }

    // -- didReceivedNotification --

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        // chatInfoDidLoad carries the ChatFull in args[0] and a boolean in args[2]; information
        // for other chats is ignored.
        if (id == NotificationCenter.chatInfoDidLoad) {
            val chatFull = args[0] as TLRPC.ChatFull
            if (chatFull.id == chatId) {
                val fetchFromCache = args[2] as Boolean
                // When the previous info was a channel's full info and the new one has no
                // participants, the old participant list is carried over.
                if (chatExtras is TLRPC.TL_channelFull && chatFull.participants == null) {
                    chatFull.participants = chatExtras!!.participants
                }
                chatExtras = chatFull
                // groupGame is re-derived only when the new info has tag codes, so an empty list
                // leaves the previous game value in place.
                if (chatExtras!!.tagCodes.size > 0) groupGame = ChatUtils.getTagField(currentAccount, chatExtras)
                val tmp = getMessagesController().getChat(chatId)
                if (tmp != null) chat = tmp

                // Rows are rebuilt because about text, game binding and admin state can all
                // change; the full refresh is posted through the list view.
                recomputeRows()
                listView?.post { refreshAdapterAsync() }
            }
        } else if (id == NotificationCenter.updateInterfaces) {
            // args[0] is a bit mask of what changed; the chat is always reloaded from the
            // controller first.
            val channelEraMask = args[0] as Int
            if (chatId != 0) {
                chat = getMessagesController().getChat(chatId)
                // Bit 0x4000 requests a new full-info load, whose answer comes back as
                // chatInfoDidLoad.
                if ((channelEraMask and 0x4000) != 0) getMessagesController().loadFullChat(chatId, 0, true)
                // Bit 0x2000 rebuilds all rows; otherwise, when bit 4, 8, 16 or 32 is set, only
                // the avatar and name rows are rebound.
                if ((channelEraMask and 0x2000) != 0) {
                    recomputeRows()
                    listView?.post { refreshAdapterOnUi() }
                } else if ((channelEraMask and 0x2000) != 0
                    || (channelEraMask and 8) != 0 || (channelEraMask and 16) != 0
                    || (channelEraMask and 32) != 0 || (channelEraMask and 4) != 0) {
                    adapter?.notifyItemChanged(avatarRow)
                    adapter?.notifyItemChanged(nameRow)
                }
            }
        } else if (id == NotificationCenter.chatPropertiesUpdated) {
            // Needs loaded full info and at least three arguments: the peer, a change kind and the
            // new value.
            if (chatExtras == null) return
            if (args.size > 2) {
                val peer = args[0]
                if (peer is TLRPC.TlPeer) {
                    // The peer must match this chat: a megagroup by channel_id, another channel by
                    // channel_id or chat_id, and a plain chat by chat_id; any other peer is
                    // ignored.
                    if (ChatUtils.isMegagroup(chat)) { if (peer.channel_id != chat!!.id) return }
                    else if (ChatUtils.isChannel(chat)) { if (peer.channel_id != chat!!.id && peer.chat_id != chat!!.id) return }
                    else { if (peer.chat_id != chat!!.id) return }
                    // Kind 1 replaces the tag codes and kind 2 the geo point; both are saved to
                    // storage and only the affected rows are rebound, without recomputeRows, so
                    // the set of rows stays as it was.
                    when (args[1] as Int) {
                        1 -> {
                            chatExtras!!.tagCodes = args[2] as ArrayList<Int>
                            getMessagesStorage().saveChatFull(chatExtras, false)
                            groupGame = ChatUtils.getTagField(currentAccount, chatExtras)
                            adapter?.notifyItemChanged(tagsRow)
                            adapter?.notifyItemChanged(geoRow)
                        }
                        2 -> {
                            chatExtras!!.geoPoint = args[2] as TLRPC.GeoPointBase
                            getMessagesStorage().saveChatFull(chatExtras, false)
                            adapter?.notifyItemChanged(inviteRow)
                        }
                    }
                }
            }
        } else if (id == NotificationCenter.groupNickNameChanged) {
            // The nickname is stored only in a channel's full info; other full-info types ignore
            // this event.
            if (chatExtras is TLRPC.TL_channelFull) {
                (chatExtras as TLRPC.TL_channelFull).nick_name = args[0] as String
                adapter?.notifyItemChanged(nickRow)
            }
        } else if (id == NotificationCenter.channelExpansionLoaded) {
            // New stats can add the stats row, so rows are rebuilt before the full refresh.
            channelExpansion = args[0] as AuthTypes.ChannelStats
            recomputeRows()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Both helpers notify a full data change; the notification handlers post them through the list
     * view so they run after the current layout pass.
     */
    private fun refreshAdapterOnUi() { adapter?.notifyDataSetChanged() }
    private fun refreshAdapterAsync() { adapter?.notifyDataSetChanged() }

    /**
     * Opens a nickname editor limited to 20 characters; an empty nickname is allowed only when the
     * chat is not anonymous.
     */
    private fun showNickEditor() {
        val bundle = Bundle()
        bundle.putString("title", LocaleController.getString("myNickInGroup", R.string.myNickInGroup))
        bundle.putInt("maxLength", 20)
        bundle.putString("menuItemText", LocaleController.getString("Done", R.string.Done))
        bundle.putBoolean("canEmpty", !(chat != null && chat!!.anonymous))
        if (chatExtras is TLRPC.TL_channelFull) bundle.putString("defaultText", (chatExtras as TLRPC.TL_channelFull).nick_name)

        val p = TextEditActivity()
        p.setCallback(object : TextEditActivity.Callback {
            override fun onDone(text: String) {
            // In an anonymous chat the nickname is first sent as a ChannelNickName request; only
            // on Success is the trimmed nickname applied locally with the flag true, and any other
            // answer shows the unavailable toast on the UI thread. Otherwise the nickname is
            // applied directly with the flag false.
            if (chat!!.anonymous) {
                val r = AuthTypes.ChannelNickName().apply {
                    channel = getMessagesController().getInputChannel(chat)
                    nickName = text
                }
                getConnectionsManager().sendRequest(r) { response, error ->
                    if (response is TLRPC.Success) {
                        getMessagesController().changeNickInGroup(chatId, getUserConfig().getClientUserId(), text.trim(), true, p)
                    } else {
                        AndroidUtilities.runOnUIThread(Runnable { showNickUnavailable() })
                    }
                }
            } else {
                getMessagesController().changeNickInGroup(chatId, getUserConfig().getClientUserId(), text.trim(), false, p)
            }
        }
        })
        p.setArguments(bundle)
        presentFragment(p)
    }

    private fun showNickUnavailable() {
        showToast(LocaleController.getString("GroupNickNameNotAvailable", R.string.GroupNickNameNotAvailable))
    }

    /**
     * Nested class that holds the fragment explicitly: on selection it closes the tag editor and
     * then sends the tags, returning early when the chat is null.
     */
    private class GroupTagsCallback(
        private val editor: TagsEditor,
        private val groupInfo: GroupInfoEditActivity
    ) : TagsEditor.Callback {
        override fun onTagsSelected(tags: ArrayList<Int>) {
            editor.finishFragment()
            if (groupInfo.chat == null) return
            // Megagroups are addressed as a channel peer and other chats as a chat peer, as in the
            // invite row.
            val peer = if (ChatUtils.isMegagroup(groupInfo.chat)) {
                org.normebex.tgnet.TLRPC.InputChannel2().apply {
                    channel_id = groupInfo.chat!!.id
                    access_hash = groupInfo.chat!!.access_hash
                }
            } else {
                org.normebex.tgnet.TLRPC.InputChatPeer().apply {
                    chat_id = groupInfo.chat!!.id
                    access_hash = groupInfo.chat!!.access_hash
                }
            }
            groupInfo.getMessagesController().updateChatTags(peer, tags)
        }
    }

    /**
     * Opens a multi-line editor limited to 255 characters that may be left empty; the current text
     * and a hint are prefilled only when the full info is a channel's.
     */
    private fun showAboutEditor() {
        val bundle = Bundle()
        bundle.putString("title", LocaleController.getString("groupAbout1", R.string.groupAbout1))
        bundle.putInt("maxLength", 255)
        bundle.putString("menuItemText", LocaleController.getString("Done", R.string.Done))
        bundle.putBoolean("breakLine", true)
        bundle.putBoolean("canEmpty", true)
        if (chatExtras is TLRPC.TL_channelFull) {
            bundle.putString("defaultText", chatExtras!!.about)
            bundle.putString("defaultHintText", LocaleController.getString("group_about_hint", R.string.group_about_hint))
        }
        val p = TextEditActivity()
        p.setCallback(object : TextEditActivity.Callback {
            override fun onDone(text: String) {
            // Nothing happens when the text is unchanged; otherwise the local copy is updated
            // first, so rebuilding rows can add or drop the about text row. For example, an empty
            // about set to "Hi" adds that row. The change is then sent to the controller.
            if (chatExtras?.about != text) {
                if (chatExtras != null) chatExtras!!.about = text
                recomputeRows()
                adapter?.notifyDataSetChanged()
                getMessagesController().updateChatAbout(chatId, text, chatExtras)
            }
        }
        })
        p.setArguments(bundle)
        presentFragment(p)
    }

    /**
     * Does nothing unless the user may edit the chat info; the picker is told not to finish
     * itself, so the delegate closes it.
     */
    private fun showLocationPicker() {
        if (!ChatUtils.canEditInfo(chat)) return
        val fragment: MomentLocationActivity = MomentLocationActivity(null)
        val bundle = Bundle()
        bundle.putBoolean("finishAfterSelect", false)
        fragment.setArguments(bundle)
        fragment.delegate = object : MomentLocationActivity.LocationDelegate {
            override fun onLocationSelected(info: MomentLocationActivity.LocationInfo?) {
                fragment.finishFragment()
                if (chat == null) return
                // With a null selection, the GeoAddress is sent with its default field values.
                val geo = AuthTypes.GeoAddress().apply {
                    if (info != null) {
                        name = info.name; address = info.address
                        lat = info.lat; _long = info.lng
                    }
                }
                val peer = if (ChatUtils.isMegagroup(chat)) {
                    org.normebex.tgnet.TLRPC.InputChannel2().apply {
                        channel_id = chat!!.id; access_hash = chat!!.access_hash
                    }
                } else {
                    org.normebex.tgnet.TLRPC.InputChatPeer().apply {
                        chat_id = chat!!.id; access_hash = chat!!.access_hash
                    }
                }
                getMessagesController().updateChatLocation(peer, geo)
            }
        }
        presentFragment(fragment)
    }

    // -- Adapter & inner view --

    private inner class GroupInfoAdapter(private val c: Context) : RecyclerListView.SelectionAdapter() {

        /**
         * All row positions come from recomputeRows; spacers count too.
         */
        override fun getItemCount(): Int = rowCount

        /**
         * Spacer rows of type -1, the about text and the stats card are not clickable.
         */
        override fun isEnabled(hl: RecyclerView.ViewHolder?): Boolean {
            val pos = hl?.getAdapterPosition()
            // Spacer rows (type -1), the about text and the stats card are never clickable.
            return hl?.getItemViewType() != -1
                && (pos != aboutTextRow && pos != statsRow)
        }

        /**
         * Type 0 is the location or game cell, 1 a settings row with a value, 2 the tags label, 3
         * the expandable about text, 4 the switch row, 5 the stats card, 6 the avatar, and any
         * other type, which covers spacers, is a HeaderCell used as a gap of HEADER_PAD dp.
         */
        override fun onCreateViewHolder(parent: ViewGroup, vt: Int): RecyclerView.ViewHolder {
            return try {
                val view: View?
                when (vt) {
                    0 -> {
                        view = ImageTextLabelCell(c).apply {
                            setTextSize(AndroidUtilities.getFontSize(FONT_BODY))
                            setBackgroundColor(Theme.getColor("discoveryItemBackground"))
                            // Fixed rows are ROW_HEIGHT, which is 49 dp, tall; the about text,
                            // stats card, avatar and spacers wrap their content.
                            setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(ROW_HEIGHT + 0f)))
                        }
                    }
                    1 -> {
                        view = TextSettingsCell_New(c).apply {
                            setHeight(AndroidUtilities.dp(ROW_HEIGHT + 0f))
                            setTextSize(AndroidUtilities.getFontSize(FONT_BODY))
                            setValueTextSize(AndroidUtilities.getFontSize(FONT_BODY))
                            setBackgroundColor(Theme.getColor("discoveryItemBackground"))
                            setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(ROW_HEIGHT + 0f)))
                        }
                    }
                    2 -> {
                        view = GroupInfoLabelCell(c).apply {
                            setTextSize(AndroidUtilities.getFontSize(FONT_BODY))
                            setBackgroundColor(Theme.getColor("discoveryItemBackground"))
                            setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(ROW_HEIGHT + 0f)))
                        }
                    }
                    3 -> {
                        view = ExpandableTextView(c).apply {
                            getTextView().setTextSize(1, AndroidUtilities.getFontSize(FONT_BODY))
                            setBackgroundColor(Theme.getColor("discoveryItemBackground"))
                            setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                        }
                    }
                    4 -> {
                        view = TextCheckCell(c).apply {
                            setHeight(AndroidUtilities.dp(ROW_HEIGHT + 0f))
                            setTextSize(AndroidUtilities.getFontSize(FONT_BODY).toInt())
                            setBackgroundColor(Theme.getColor("discoveryItemBackground"))
                            setLayoutParams(RecyclerView.LayoutParams(-1, AndroidUtilities.dp(ROW_HEIGHT + 0f)))
                        }
                    }
                    5 -> {
                        view = UserStatsView(c).apply {
                            setBackground(Theme.createRoundRectDrawable(AndroidUtilities.dp(10f), Theme.getColor("discoveryItemBackground")))
                            setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                        }
                    }
                    6 -> {
                        view = AvatarCell(c).apply {
                            setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                        }
                    }
                    else -> {
                        view = HeaderCell(c).apply {
                            setHeight(AndroidUtilities.dp(HEADER_PAD))
                            setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                        }
                    }
                }
                RecyclerListView.Holder(view)
            } catch (e: Exception) {
                e.printStackTrace()
                val view = View(c)
                RecyclerListView.Holder(view)
            }
        }

        /**
         * Casts the cell by view type and fills it by position; every exception is caught and
         * printed, so one failing row leaves only that row unfilled.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            try {
                when (holder.getItemViewType()) {
                    1 -> {
                        val c7 = holder.itemView as TextSettingsCell_New
                        applyCornerBackground(position, c7)
                        // Type 1 is shared by the name, nick, sound, about and username rows, so
                        // the position decides the content; an empty title leaves the cell text as
                        // it was.
                        if (position == nameRow) {
                            if (chat?.title != null && chat!!.title!!.isNotEmpty()) {
                                c7.setText(chat!!.title!!, false)
                            }
                        } else if (position == nickRow) {
                            if (chatExtras is TLRPC.TL_channelFull) {
                                val key = LocaleController.getString("myNickInGroup", R.string.myNickInGroup)
                                c7.setTextValueIcon(key, (chatExtras as TLRPC.TL_channelFull).nick_name, R.drawable.btn_menulist_arrow_r, false)
                            } else {
                                val key = LocaleController.getString("myNickInGroup", R.string.myNickInGroup)
                                c7.setTextValueIcon(key, "", R.drawable.btn_menulist_arrow_r, false)
                            }
                        } else if (position == soundRow) {
                            // The stored "NoSound" value is shown as the localized No Sound label.
                            var value = getNotificationsController().getGlobalSoundName()
                            if (value == "NoSound") value = LocaleController.getString("NoSound", R.string.NoSound)
                            c7.setTextValueIcon(LocaleController.getString("Sound", R.string.Sound), value, R.drawable.btn_menulist_arrow_r, false)
                        } else if (position == aboutRow) {
                            c7.setTextAndIcon(LocaleController.getString("groupAbout1", R.string.groupAbout1), R.drawable.btn_menulist_arrow_r, false)
                        } else if (position == usernameRow) {
                            if (chat?.username != null) c7.setText(chat!!.username!!, false)
                        }
                    }
                    0 -> {
                        val t2 = holder.itemView as ImageTextLabelCell
                        applyCornerBackground(position, t2)
                        t2.setTextSize(AndroidUtilities.getFontSize(FONT_BODY))
                        if (position == geoRow) {
                            // When no game is bound, the second argument is true and the label
                            // falls back to Unbound.
                            t2.setGame(true, groupGame == null, groupGame?.name ?: LocaleController.getString("Unbound", R.string.Unbound))
                        } else if (position == inviteRow) {
                            // Only the creator is passed as able to edit, matching the creator
                            // check in onRowClick, together with the user's own location.
                            t2.setGeo(ChatUtils.getGeoPoint(chatExtras), true, false, ChatUtils.isCreator(chat), getMessagesController().getUserLocation())
                        }
                    }
                    2 -> {
                        val k2 = holder.itemView as GroupInfoLabelCell
                        applyCornerBackground(position, k2)
                        if (position == tagsRow) k2.setTags(ChatUtils.getTagsText(chatExtras),
                            ChatUtils.canEditInfo(chat) && !ChatUtils.isGameBound(chatExtras))
                    }
                    3 -> {
                        val c = holder.itemView as ExpandableTextView
                        applyCornerBackground(position, c)
                        var about = if (chatExtras != null) chatExtras!!.about!! else ""
                        // The loop repeats because one replace pass can leave long runs: five
                        // newlines become four, then three, then two.
                        while (about.contains("\n\n\n")) about = about.replace("\n\n\n", "\n\n")
                        c.setText(MomentsUtils.formatText(SpannableString.valueOf(about).toString(), this@GroupInfoEditActivity))
                    }
                    4 -> {
                        val i6 = holder.itemView as TextCheckCell
                        applyCornerBackground(position, i6)
                        if (position == notificationsRow) {
                            i6.setTextAndCheck(LocaleController.getString("ProfileMessageNotifications", R.string.ProfileMessageNotifications),
                                getNotificationsController().isDialogNotificationsEnabled(-chatId.toLong()), true)
                        }
                    }
                    5 -> {
                        val j2 = holder.itemView as UserStatsView
                        // The stats card stays empty until stats have loaded.
                        if (channelExpansion != null) {
                            j2.setYesterdayText(channelExpansion!!.message_count)
                            j2.setSexRate(channelExpansion!!.male_female_ratio)
                            j2.setAverageAgeText(channelExpansion!!.average_age)
                        }
                    }
                    6 -> {
                        val a = holder.itemView as AvatarCell
                        // This is where the fragment gets its avatarView reference, used by the
                        // menu, the upload callback and the photo viewer.
                        avatarView = a.avatarView
                        if (position == avatarRow) {
                            avatarView?.setVisibility(View.VISIBLE)
                            if (chat?.photo != null) {
                                // The small photo is shown in the row, and its location also
                                // decides whether the menu offers Open and Delete.
                                photoLocation = chat!!.photo!!.photo_small
                                avatarView?.setImage(photoLocation, "100_100", avatarPlaceholder)
                            } else {
                                avatarView?.setImageDrawable(avatarPlaceholder)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The first matching branch wins, and any position without a row field, spacers included,
         * gets type -1.
         */
        override fun getItemViewType(pos: Int): Int {
            when (pos) {
                inviteRow, geoRow -> return 0
                nameRow, nickRow, soundRow, usernameRow -> return 1
                tagsRow -> return 2
                aboutTextRow -> return 3
                soundRow -> return 1
                notificationsRow -> return 4
                statsRow -> return 5
                tagsRow -> return 2
                aboutRow -> return 1
                avatarRow -> return 6
                else -> return -1
            }
        }

        // Rounds the corners of the first / last row of each card section
        private fun applyCornerBackground(i: Int, view: View) {
            // A radius of 16 dp on the first two corner arguments rounds the top of a card, on the
            // last two the bottom, and on all four a stand-alone card; other rows get square
            // corners.
            val color = Theme.getColor("windowBackgroundWhite")
            when {
                // Tags and notifications start their cards, while sound and the about text end
                // theirs.
                i == tagsRow || i == notificationsRow -> {
                    AndroidUtilities.setCornerBackground(view, AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(), 0f, 0f, color)
                }
                i == soundRow || i == aboutTextRow -> {
                    AndroidUtilities.setCornerBackground(view, 0f, 0f, AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(), color)
                }
                i == aboutRow -> {
                    var about = chatExtras?.about
                    // The about row is square when the about text row follows it, and rounded at
                    // the bottom when it ends the card itself.
                    if (about != null && about.isNotEmpty()) {
                        AndroidUtilities.setCornerBackground(view, 0f, 0f, 0f, 0f, color)
                    } else {
                        AndroidUtilities.setCornerBackground(view, 0f, 0f, AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(), color)
                    }
                }
                // The name and nick rows are each a stand-alone card, rounded on all four corners.
                i == nameRow || i == nickRow -> {
                    AndroidUtilities.setCornerBackground(view, AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(), AndroidUtilities.dp(16f).toFloat(), color)
                }
                else -> AndroidUtilities.setCornerBackground(view, 0f, 0f, 0f, 0f, color)
            }
        }
    }

    /**
     * Avatar row: a circular image above a "set avatar" label, centered horizontally.
     */
    inner class AvatarCell(context: Context) : LinearLayout(context) {
        var avatarView: BackupImageView? = null

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            avatarView = BackupImageView(context).apply {
                // A round radius of 51 dp on an image 102 dp wide makes it a full circle.
                setRoundRadius(AndroidUtilities.dp(51f))
            }
            addView(avatarView, LayoutHelper.createLinear(100 + 2, 100 + 2))

            val tv = TextView(context)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
            tv.setTextColor(Theme.getColor("mainColor"))
            tv.setText(LocaleController.getString("set_avatar", R.string.set_avatar))
            // The label wraps its content, with 4 dp above it and 10 dp below.
            addView(tv, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 4, 0, 10))
        }
    }

    companion object {
        /**
         * ROW_HEIGHT and HEADER_PAD are in dp and are converted with AndroidUtilities.dp;
         * FONT_BODY is passed to AndroidUtilities.getFontSize, and its result is the text size.
         */
        const val ROW_HEIGHT: Int = 49
        const val FONT_BODY: Int = 30
        const val HEADER_PAD: Float = 24f
    }

}
