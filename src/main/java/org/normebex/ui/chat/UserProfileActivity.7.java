package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import org.normebex.messenger.FragmentFactory;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatHistoryState;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.query.MediaDataController3;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.RequestDelegate;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarBackDrawable;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Stories.ProfileStoriesView;
import org.normebex.ui.components.SnackView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.voip.VoipHelper;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.ChatRightsEditor;
import org.normebex.ui.nearby.NearbyManager;

import srv.contact.Contact;

/**
 * Profile screen for a single user, identified by the "user_id" argument. It keeps its rows in
 * step with user, block, encrypted chat and shared media notifications.
 */
public class UserProfileActivity
  extends BaseFragment
  implements NotificationCenter.NotificationCenterDelegate
{
  ProfileAdapter adapter;
  private AvatarDrawable avatarDrawable;
  AvatarImageView avatarImage;
  private ActionBarMenuItem actionBar2;
  private ProfileBackgroundView headerView;
  private boolean isBlocked;
  private boolean isBlocked2;
  private ActionBarMenuItem actionBarItem;
  private int userId;
  private long dialogId;
  private TLRPC.User user;
  private float animationProgress;
  private int editNoteRow;
  private boolean privateBanned;
  private int banChatId;
  private Rect hitRect;
  private ActionButtonsView optionsLayout;
  private ProfileHeaderLayout headerLayout2;
  private boolean actionBarVisible = true;
  private int avatarRadius = AndroidUtilities.dp(7.0F);
  final int actionBarHeight3;
  private TLRPC.EncryptedChat chatInfo;
  private long lastUpdateTime;
  private int chatPosition;
  private ChatHistoryState[] messageBuckets;
  private AuthTypes.UserFull userFullInfo;
  private int membersCount;
  boolean actionBarExpanded;
  private boolean hasChatLoaded;
  private boolean hideAddAndBlockButtons;
  private GradientDrawable headerBackground;
  private TLRPC.ChatParticipant userInfo;
  float titleScale;
  private float headerOffset;
  private int messageCount;
  private boolean isTouchActive;
  private boolean isScrolling;
  private boolean isAtBottom;
  boolean hasChanged;
  private int avatarRow;
  
  private int actionBarHeight2;
  private int actionBarHeight;
  int animationStyle;
  private boolean isInChatList;
  boolean forceFinish;
  private ChatTabPage.ChatTabView bottomMenu;
  private boolean isDeleteEnabled = true;
  private ProfileStoriesView storiesView;
  private boolean isCallEnabled = false;
  private TLRPC.ChannelParticipant botInfo;
  int actionBarHeight4;
  private boolean isInvite;
  Contact.PrivateSetting.Builder privateSettings = Contact.PrivateSetting.newBuilder();
  private float animationProgress2;
  private Context context;
  private float initialTranslationY;
  
  private ActionBarMenuItem cancelButton;
  
  RecyclerListView listView;
  private ActionBarMenuItem editButton;
  
  class ProfileAdapter
    extends RecyclerListView.SelectionAdapter
  {
    private Context context;
    
    ProfileAdapter(Context context1) {
      this.context = context1;
    }
    
    /**
     * A full-width row of the given height, with 16dp side margins.
     */
    private RecyclerView.LayoutParams createParams(int height) {
      RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, height);
      params.setMargins(AndroidUtilities.dp(16.0F), 0, AndroidUtilities.dp(16.0F), 0);
      return params;
    }
    
    private boolean animateMoments = false;
  }
  
  @Override
  public boolean onFragmentCreate()
  {
    userId = this.arguments.getInt("user_id", 0);
    privateBanned = this.arguments.getBoolean("privateBanned");
    banChatId = this.arguments.getInt("ban_chat_id", 0);
    // Holds the "mergeDialogId" argument. When it is non-zero, media of a second dialog is
    // appended after this dialog's media runs out.
    lastUpdateTime = this.arguments.getLong("mergeDialogId", 0L);
    hideAddAndBlockButtons = this.arguments.getBoolean("hideAddAndBlackList");
    this.arguments.getInt("chat_id", 0);
    if (userId != 0) {
      dialogId = this.arguments.getLong("dialog_id", 0L);
      for (int a = 0; a < messageBuckets.length; a++) {
        messageBuckets[a] = new ChatHistoryState(dialogId);
        // A dialog whose low 32 bits are zero is an encrypted one. For example, 5L << 32 starts
        // its cursor at Integer.MIN_VALUE, and every other dialog starts at Integer.MAX_VALUE.
        messageBuckets[a].maxId[0] = ((int) dialogId == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE);
      }
      messageBuckets[MediaDataController3.MEDIA_HISTORY_TYPE].loading = true;
      if (dialogId != 0L) {
        // The encrypted chat id is the high half of the dialog id. For example, 0x0000000700000000
        // looks up chat 7.
        chatInfo = getMessagesController().getEncryptedChat((int)(dialogId >> 32));
      }
      if (user == null) {
        user = getMessagesController().getUser(userId);
        if (user == null) {
          return false;
        }
      } 
      forceFinish = hasLoadedUser();
      // True only when the profile shown is the signed-in account's own.
      isCallEnabled = userId == getUserConfig().getClientUserId();
      getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
      getNotificationCenter().addObserver(this, NotificationCenter.userUpdated);
      getNotificationCenter().addObserver(this, NotificationCenter.encryptedChatCreated);
      getNotificationCenter().addObserver(this, NotificationCenter.encryptedChatUpdated);
      getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersDidLoad);
      getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
      getNotificationCenter().addObserver(this, NotificationCenter.userFullInfoDidLoad);
      if (chatInfo != null) {
        getNotificationCenter().addObserver(this, NotificationCenter.didReceiveNewMessages);
      }
      isBlocked = getMessagesController().blockedUsers.contains(userId);
      if (user.bot) {
        isBlocked2 = true;
        getUserFullLoader().loadBotInfo(user.id, true, classGuid);
      }
    } else {
      return false;
    } 
    updateUserState();
    getSharedMediaLoader().loadMediaCount(userId, MediaDataController3.MEDIA_COUNT_TYPE, classGuid, true);
    getNotificationCenter().addObserver(this, NotificationCenter.dialogSettingsUpdated);
    getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
    getNotificationCenter().addObserver(this, NotificationCenter.closeChats);
    getNotificationCenter().addObserver(this, NotificationCenter.profileSettingsChanged);
    getNotificationCenter().addObserver(this, NotificationCenter.userProfileChanged);
    getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
    updateRows();
    loadUserInfo();
    return true;
  }
  
  public void openChatForMessage(MessageObject messageObject) {
    Bundle args = new Bundle();
    // Falls back to the user id when no dialog id was passed. The same rule picks the dialog in
    // the dialogSettingsUpdated handler, so both must change together.
    long dialog_id = this.dialogId != 0L ? this.dialogId : this.userId;
    // The low 32 bits pick the peer and the high 32 bits pick the kind. For example, (1L << 32) |
    // 42 gives high 1 and opens chat 42. -100 gives low -100 and high -1 (sign extension), so it
    // opens chat 100. 7L << 32 gives low 0, so it opens encrypted chat 7.
    int lower_part = (int)dialog_id;
    int high_id = (int)(dialog_id >> 32);
    if (lower_part != 0) {
      if (high_id == 1) {
        args.putInt("chat_id", lower_part);
      } else if (lower_part > 0) {
        args.putInt("user_id", lower_part);
      } else if (lower_part < 0) {
        TLRPC.Chat chat = MessagesController.getInstance(this.currentAccount).getChat(-lower_part);
        if (chat != null && chat.migrated_to != null) {
          // The old negative id is passed as "migrated_to" before lower_part is replaced. Swapping
          // these two lines would store the new channel id instead.
          args.putInt("migrated_to", lower_part);
          lower_part = -chat.migrated_to.channel_id;
        } 
        args.putInt("chat_id", -lower_part);
      } 
    } else {
      args.putInt("enc_id", high_id);
    } 
    args.putInt("message_id", messageObject.getId());
    presentFragment(FragmentFactory.create(NotificationCenter.getInstance(this.currentAccount), NotificationCenter.closeChats, new Object[0], args), false, false);
  }
  
  @Override
  protected ActionBar createActionBar(Context context) {
    ActionBar actionBar = new ActionBar(context) {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
          // touches on the avatar are left to the avatar view
          avatarImage.getHitRect(hitRect);
          if (hitRect.contains((int)event.getX(), (int)event.getY())) {
            return false;
          }
          return super.onTouchEvent(event);
        }
      };
    
    actionBar.setBackgroundColor(0);
    actionBar.setBackButtonDrawable(new ActionBarBackDrawable(false));
    actionBar.setCastShadows(false);
    // The action bar is not placed by the base fragment. createView adds it by hand above the
    // avatar header and below the stories view, and that order sets which one draws on top.
    actionBar.setAddToContainer(false);
    actionBar.setClipContent(true);
    // Only phones draw the action bar under the status bar.
    actionBar.setOccupyStatusBar(!AndroidUtilities.isTablet());
    return actionBar;
  }
  
  @Override
  public void onPause() {
    super.onPause();
    getNotificationCenter().removeObserver(this, NotificationCenter.mediaDidLoad);
    getNotificationCenter().removeObserver(this, NotificationCenter.dialogSettingsUpdated);
    getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
    getNotificationCenter().removeObserver(this, NotificationCenter.closeChats);
    getNotificationCenter().removeObserver(this, NotificationCenter.userProfileChanged);
    getNotificationCenter().removeObserver(this, NotificationCenter.profileSettingsChanged);
    if (userId != 0) {
      getNotificationCenter().removeObserver(this, NotificationCenter.userUpdated);
      getNotificationCenter().removeObserver(this, NotificationCenter.encryptedChatCreated);
      getNotificationCenter().removeObserver(this, NotificationCenter.encryptedChatUpdated);
      getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersDidLoad);
      getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
      getNotificationCenter().removeObserver(this, NotificationCenter.userFullInfoDidLoad);
      getMessagesController().cancelLoadFullUser(userId);
      getMessagesController().cancelLoadUser(userId);
      if (chatInfo != null) {
        getNotificationCenter().removeObserver(this, NotificationCenter.didReceiveNewMessages);
      }
    } 
    if (isDeleteEnabled) {
      NearbyManager.NearbyManagerHelper.clear();
    }
    
    // The privacy builder is handed over on every pause, not only when the screen closes.
    Contact.PrivateSetting.Builder finalWriter = privateSettings;
    if (finalWriter != null) {
      updatePrivacySetting(finalWriter);
    }
  }
  
  @Override
  public View createView(Context context) {
    Theme.createProfileResources(context);
    updateScreenSize();
    loadChatInfo();
    this.context = context;
    this.hasView = true;
    headerOffset = actionBarHeight3;
    setupActionBar();
    FrameLayout frameLayout;
    this.fragmentView = frameLayout = new ProfileRootLayout(context);
    frameLayout.setBackgroundColor(Theme.getColor("key_profile_bg"));
    createListView(context, frameLayout);
    if (banChatId != 0) {
      if (botInfo == null) {
        TLRPC.TL_channels_addChannelParticipant request = new TLRPC.TL_channels_addChannelParticipant();
        request.channel = getMessagesController().getInputChannel(banChatId);
        request.user_id = getMessagesController().getInputUser(userId);
        // The reply arrives off the main thread, so botInfo is assigned on the UI thread. If the
        // request fails, botInfo stays null and the rights editor below opens with no banned
        // rights.
        getConnectionsManager().sendRequest(request, new RequestDelegate() {
              @Override
              public void run(final TlObject response, TLRPC.RpcError error) {
                if (response != null) {
                  AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                          botInfo = ((TLRPC.ChannelParticipantResult)response).participant;
                        }
                      });
                }
              }
            });
      } 
      FrameLayout frameLayout1 = new FrameLayout(context) {
          @Override
          protected void onDraw(Canvas canvas) {
            int h2 = Theme.composeShadowDrawable.getIntrinsicHeight();
            Theme.composeShadowDrawable.setBounds(0, 0, getMeasuredWidth(), h2);
            Theme.composeShadowDrawable.draw(canvas);
            canvas.drawRect(0.0F, h2, getMeasuredWidth(), getMeasuredHeight(), Theme.composeBackgroundPaint);
          }
        };
      frameLayout1.setWillNotDraw(false);
      // -1 is MATCH_PARENT and 83 is BOTTOM | LEFT, so the bar is pinned across the bottom edge.
      frameLayout.addView(frameLayout1, LayoutHelper.createFrame(-1, 51, 83));
      frameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ChatRightsEditor editor = new ChatRightsEditor(userId, banChatId, null, (botInfo != null) ? botInfo.banned_rights : null, 1, true);
              editor.setDelegate(new ChatRightsEditor.ChatRightsEditorCallback() {
                    @Override
                    public void didSetRights(int rights, TLRPC.ChatAdminRights rightsAdmin, TLRPC.BannedRights rightsBanned, String rank) {
                      finishFragment();
                    }
                  });
              presentFragment(editor);
            }
          });
      TextView textView = new TextView(context);
      textView.setTextColor(Theme.getColor("windowBackgroundWhiteRedText"));
      textView.setTextSize(1, 15.0F);
      textView.setGravity(17);
      textView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
      textView.setText(LocaleController.getString("BanFromTheGroup", app.messenger.client.resources.R.string.BanFromTheGroup));
      frameLayout1.addView(textView, LayoutHelper.createFrame(-2, -2.0F, 17, 0.0F, 1.0F, 0.0F, 0.0F));
      // The 48dp bottom padding lets the last rows scroll clear of the ban bar.
      this.listView.setPadding(0, AndroidUtilities.dp(90.0F), 0, AndroidUtilities.dp(48.0F));
      this.listView.setBottomGlowOffset(AndroidUtilities.dp(48.0F));
    } else {
      // Without the ban bar, the list only needs room for the header above it.
      this.listView.setPadding(0, actionBarHeight3, 0, 0);
    } 
    addOverlayView(context, frameLayout);
    createAvatarHeader(context, frameLayout);
    frameLayout.addView(actionBar);
    frameLayout.addView(this.storiesView, LayoutHelper.createFrame(-1, -1));
    buildHeaderViews(context, frameLayout);
    updateScrollLayout();
    this.listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 1 is dragging: the keyboard is hidden as soon as the user starts a drag.
            // isScrolling is cleared on any state except 2 (settling).
            if (newState == 1) {
              AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
            }
            if (UserProfileActivity.this.isScrolling && newState != 2) {
              UserProfileActivity.this.isScrolling = false;
            }
          }
          
          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (UserProfileActivity.this.headerLayout2 != null && UserProfileActivity.this.headerLayout2.getTop() <= 0 && UserProfileActivity.this.isChildScrolledToTop()) {
              UserProfileActivity.this.updateSearchButtons(true);
            } else if (UserProfileActivity.this.headerLayout2 != null) {
              UserProfileActivity.this.updateSearchButtons(false);
              UserProfileActivity.this.hideSearchBar();
            } 
            // True once the list cannot scroll any further down.
            UserProfileActivity.this.isAtBottom = !UserProfileActivity.this.listView.canScrollVertically(1);
            updateHeaderOffset();
          }
        });
    setupExpandAnimator();
    addBottomViews(frameLayout);
    finishViewSetup();
    // Added last so the snack view draws above every other child. Gravity 80 is BOTTOM.
    frameLayout.addView(snackView = new SnackView(context), LayoutHelper.createFrame(-1, -2, 80));
    return this.fragmentView;
  }
  
  public boolean isSearchViewOpen() {
    return (bottomMenu != null && bottomMenu.isSearchOpen());
  }
  
  @Override
  public void didReceivedNotification(int id, int account, final Object... args) {
    if (id == NotificationCenter.updateInterfaces) {
      this.user = getMessagesController().getUser(userId);
      int updateMask = ((Integer)args[0]).intValue();
      if (userId != 0) {
        // Flags 0x1, 0x2 and 0x4 rebuild every row. Flag 0x400 alone rebinds only the avatar row.
        if ((updateMask & 0x2) != 0 || (updateMask & 0x1) != 0 || (updateMask & 0x4) != 0) {
          updateProfileInfo();
          updateRows();
          this.adapter.notifyDataSetChanged();
        } 
        if ((updateMask & 0x400) != 0) {
          updateProfileInfo();
          if (this.adapter != null)
            this.adapter.notifyItemChanged(this.avatarRow); 
        } 
      } 
    } else if (id == NotificationCenter.userInfoDidLoad) {
      TLRPC.ChatParticipant currentInvite = (TLRPC.ChatParticipant)args[0];
      if (currentInvite.user_id == userId) {
        this.userInfo = currentInvite;
        updateRows();
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged(); 
      } 
    } else if (id == NotificationCenter.userUpdated) {
      this.user = getMessagesController().getUser(userId);
      updateUserState();
    } else if (id == NotificationCenter.dialogSettingsUpdated) {
      long uid = ((Long)args[0]).longValue();
      long did = (this.dialogId != 0L) ? this.dialogId : this.userId;
      if (uid == did && this.listView != null) {
        int count = this.listView.getChildCount();
        for (int j = 0; j < count; j++) {
          View child = this.listView.getChildAt(j);
          // Rebinds just the visible row at chatPosition and stops at the first match. If that row
          // is off screen, nothing happens here and it picks up the new settings when it is next
          // bound.
          RecyclerView.ViewHolder holder = (RecyclerListView.Holder) this.listView.getChildViewHolder(child);
          if (holder.getAdapterPosition() == this.chatPosition) {
            this.adapter.onBindViewHolder(holder, this.chatPosition);
            return;
          } 
        } 
      } 
    } else if (id == NotificationCenter.encryptedChatCreated) {
      if (this.hasChatLoaded) {
        UserProfileActivity userProfileActivity = this;
        // Opening the secret chat is posted to the main thread and happens only after
        // hasChatLoaded is set.
        AndroidUtilities.runOnUIThread(() -> userProfileActivity.openSecretChat(args));
      } 
    } else if (id == NotificationCenter.encryptedChatUpdated) {
      TLRPC.EncryptedChat encryptedChat = (TLRPC.EncryptedChat)args[0];
      if (this.chatInfo != null && encryptedChat.id == this.chatInfo.id) {
        this.chatInfo = encryptedChat;
        updateRows();
        if (this.adapter != null)
          this.adapter.notifyDataSetChanged(); 
      } 
    } else if (id == NotificationCenter.blockedUsersDidLoad) {
      this.isBlocked = getMessagesController().blockedUsers.contains(userId);
      this.optionsLayout.updateButton(7);
      updateRows();
      if (this.adapter != null)
        this.adapter.notifyDataSetChanged(); 
    } else if (id == NotificationCenter.closeChats) {
      finishFragment();
    } else if (id == NotificationCenter.userFullInfoDidLoad) {
      int user = ((Integer)args[0]).intValue();
      if (user == userId) {
        this.user = getMessagesController().getUser(userId);
        if (this.hasChanged)
          this.isTouchActive = true; 
        this.userFullInfo = getMessagesController().getUserFullInfo(userId);
        // The UI work is posted to the main thread. userFullInfo is read when the runnable runs,
        // not when the notification arrives.
        AndroidUtilities.runOnUIThread(new Runnable() {
              @Override
              public void run() {
                if (storiesView != null)
                  storiesView.setStories(userFullInfo.user_full.stories); 
                if (avatarImage != null)
                  avatarImage.setHasStories(hasActiveStories()); 
                UserProfileActivity.this.updateProfileInfo();
                UserProfileActivity.this.updateRows();
                if (adapter != null)
                  adapter.notifyDataSetChanged(); 
              }
            });
      } 
    } else if (id == NotificationCenter.didReceiveNewMessages) {
      long did = ((Long)args[0]).longValue();
      if (did == this.dialogId) {
        ArrayList<MessageObject> messages = (ArrayList<MessageObject>)args[1];
        for (int i = 0; i < messages.size(); i++) {
          MessageObject messageObject = messages.get(i);
          if (this.chatInfo != null) {
            TLRPC.GeoBase geoBase = messageObject.messageOwner.action;
            if (geoBase instanceof TLRPC.MessageActionEncrypted && geoBase.encryptedAction instanceof TLRPC.EncryptedAction && 
              this.adapter != null)
              this.adapter.notifyDataSetChanged(); 
          } 
        } 
      } 
    } else if (id == NotificationCenter.userProfileChanged) {
      // The user is re-read only when one was already set. updateProfileInfo runs either way.
      if (this.user != null)
        this.user = getMessagesController().getUser(userId); 
      updateProfileInfo();
    } else if (id == NotificationCenter.profileSettingsChanged) {
      updateProfileInfo();
      this.adapter.notifyDataSetChanged();
    } else if (id == NotificationCenter.mediaDidLoad) {
      long uid = ((Long)args[0]).longValue();
      // Only replies tagged with this fragment's classGuid are taken. Loads started by other
      // screens for the same dialog are ignored.
      if (((Integer)args[3]).intValue() == this.classGuid) {
        int type = ((Integer)args[4]).intValue();
        if (type == MediaDataController3.MEDIA_HISTORY_TYPE) {
          this.messageBuckets[type].loading = false;
          this.messageBuckets[type].totalCount = (Integer)args[1];
          ArrayList<MessageObject> arr = (ArrayList<MessageObject>)args[2];
          // True for an encrypted dialog, meaning one whose low 32 bits are zero.
          boolean isEnd = ((int)this.dialogId == 0);
          // 0 for this dialog, 1 for the merged one
          int updateTo = (uid == this.dialogId) ? 0 : 1;
          for (int i = 0; i < arr.size(); i++) {
            MessageObject messageObject = arr.get(i);
            this.messageBuckets[type].addMessage(messageObject, false, isEnd);
          } 
          // endReached is tracked separately for this dialog (slot 0) and the merged one (slot 1).
          this.messageBuckets[type].endReached[updateTo] = ((Boolean)args[5]).booleanValue();
          if (updateTo == 0) {
            // Once this dialog is exhausted and a merged dialog exists, loading goes on there in
            // pages of 50, from the cursor kept in maxId[1]. loading is set first so the bucket
            // stays marked busy until that page arrives.
            if (this.messageBuckets[type].endReached[updateTo] && this.lastUpdateTime != 0L) {
              this.messageBuckets[type].loading = true;
              getSharedMediaLoader().loadMedia(this.lastUpdateTime, 50, this.messageBuckets[type].maxId[1], type, true, this.classGuid);
            } 
          } 
        } 
      } 
    } 
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    TLRPC.User user = getMessagesController().getUser(userId);
    if (user == null) {
      return;
    }
    if (getParentActivity() == null) {
      return;
    }
    // Request 101 needs one grant and 102 needs two. A grant result of 0 means granted. An empty
    // result array, as from a cancelled request, is treated as a denial.
    if (requestCode == 101) {
      if (grantResults.length > 0 && grantResults[0] == 0) {
        VoipHelper.startCall(this.currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), 1);
      } else {
        VoipHelper.permissionDenied(getParentActivity(), null);
      } 
    } else if (requestCode == 102) {
      if (grantResults.length > 1 && grantResults[0] == 0 && grantResults[1] == 0) {
        VoipHelper.startCall(this.currentAccount, user, getParentActivity(), getMessagesController().getUserFull(user.id), 2);
      } else {
        // The camera is checked first, so when both permissions are denied only the camera message
        // is shown.
        if (getParentActivity().checkCallingOrSelfPermission("android.permission.CAMERA") != 0) {
          VoipHelper.cameraPermissionDenied(getParentActivity(), null);
          return;
        } 
        if (getParentActivity().checkCallingOrSelfPermission("android.permission.RECORD_AUDIO") != 0) {
          VoipHelper.permissionDenied(getParentActivity(), null);
          return;
        } 
      } 
    } 
  }
  
  @Override
  public void onResume() {
    super.onResume();
    // 32 is SOFT_INPUT_ADJUST_PAN: the window pans instead of resizing when the keyboard opens.
    getParentActivity().getWindow().setSoftInputMode(32);
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
    updateScreenSize();
    
    if (this.headerLayout2 != null) {
      this.headerLayout2.refresh();
    }
    
    updateProfileInfo();
    attachPreDrawListener();
  }
  
  @Override
  protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    if (!backward && this.animationStyle != 0 && this.actionBarVisible) {
      this.hasChanged = false;
      if (this.isTouchActive) {
        updateSearchButtons(false);
      }
    } 
    getNotificationCenter().setAnimationInProgress(false);
  }
  
  /**
   * Kept from code shrinking so the property can still be found by name at run time. The setter
   * below carries the same annotation.
   */
  @Keep
  public float getAnimationProgress() {
    return this.animationProgress;
  }
  
  @Override
  protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    // hasChanged is raised only for a forward, animated open while the bar is collapsed.
    // onTransitionAnimationEnd clears it.
    if (!backward && this.animationStyle != 0 && this.actionBarVisible && !this.actionBarExpanded) {
      this.hasChanged = true;
    }
    int[] allowedNotifications = { NotificationCenter.dialogsNeedReload, NotificationCenter.closeChats, NotificationCenter.dialogSettingsUpdated };
    getNotificationCenter().setAllowedNotificationsDuringAnimation(allowedNotifications);
    // Must be paired with the false call in onTransitionAnimationEnd. While the flag is set, only
    // the three ids listed above are allowed through.
    getNotificationCenter().setAnimationInProgress(true);
  }
  
  public void setSearchMode(boolean enabled) {
    this.isInChatList = enabled;
    if (this.editButton != null) {
      if (enabled) {
        // The cancel item is created once, on first use, and only hidden or shown after that. Its
        // text is white (-1) when hasLoadedUser() is true.
        if (this.cancelButton == null) {
          this.cancelButton = this.actionBar.createMenu().addItem(5, LocaleController.getString("Cancel", app.messenger.client.resources.R.string.Cancel));
          this.cancelButton.getTextView().setTextColor(!hasLoadedUser() ? Theme.getColor("actionBarDefaultIcon") : -1);
        } else {
          this.cancelButton.setVisibility(0);
        } 
        // 8 is GONE and 0 is VISIBLE. The edit and cancel items are never shown together.
        this.editButton.setVisibility(8);
      } else {
        this.editButton.setVisibility(0);
        if (this.cancelButton != null) {
          this.cancelButton.setVisibility(8);
        }
      } 
    }
  }
  
  @Keep
  public void setAnimationProgress(float progress) {
    this.animationProgress = progress;
    this.listView.setAlpha(progress);
    // Slides the list in from the right. At progress 0.5 the offset is 24dp, and at 1 it is 0.
    this.listView.setTranslationX((AndroidUtilities.dp(48.0F) - AndroidUtilities.dp(48.0F) * progress));
    // blend the header from the action bar colour towards the profile colour
    int profileUserInfo = Theme.getColor("profile_userinfo");
    int actionBarDefault = Theme.getColor("actionBarDefault");
    int rD = Color.red(actionBarDefault);
    int gD = Color.green(actionBarDefault);
    int bD = Color.blue(actionBarDefault);
    int rInfo = Color.red(profileUserInfo);
    int gInfo = Color.green(profileUserInfo);
    int bInfo = Color.blue(profileUserInfo);
    // Linear blend per channel. For example, red 0 blending towards 200 at progress 0.25 gives 50.
    // Color.rgb drops any alpha, so the result is opaque.
    int rFD = rD + (int)((rInfo - rD) * progress);
    int gFD = gD + (int)((gInfo - gD) * progress);
    int bFD = bD + (int)((bInfo - bD) * progress);
    this.headerView.setBackgroundColor(Color.rgb(rFD, gFD, bFD));
    // This replaces the headerOffset set in createView for as long as the animation runs.
    this.headerOffset = (int)(this.titleScale * progress);
    int cR = AvatarDrawable.getProfileBackColorForId(this.userId);
    int cG = AvatarDrawable.getColorForId(this.userId);
    // Blends the avatar from getColorForId towards getProfileBackColorForId. The two are equal for
    // some ids, and then nothing is redrawn.
    if (cR != cG) {
      int aD = Color.red(cG);
      int agC = Color.green(cG);
      int bgC = Color.blue(cG);
      int rD1 = (int)((Color.red(cR) - aD) * progress);
      int gD1 = (int)((Color.green(cR) - agC) * progress);
      int bD1 = (int)((Color.blue(cR) - bgC) * progress);
      this.avatarDrawable.setColor(Color.rgb(aD + rD1, agC + gD1, bgC + bD1));
      this.avatarImage.invalidate();
    } 
    updateScrollLayout();
  }
}
