package org.normebex.ui.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.g0_2;
import org.normebex.PhoneFormat.PhoneFormat;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserObjectUtils;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.BotSquare.BotSquareManager;
import org.normebex.ui.BotSquare.db.BotSquareData;
import org.normebex.ui.Cells.HeaderCell;
import org.normebex.ui.Cells.MomentsCell;
import org.normebex.ui.Cells.TextLabelCell;
import org.normebex.ui.Cells.UserInfoCell;
import org.normebex.ui.chat.profile.ExpandableTextView;
import org.normebex.ui.components.EncryptionKeyDialog;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.nearby.ContactSourceText;
import tato.messenger.app.res.R;

public class UserProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
	boolean isFullyLoaded;
	private LinearLayout headerLayout;
	private int addContactRow;
	private int lastTouchY;
	private AuthTypes.UserFullInfo userFullInfo;
	private int avatarSize;
	private int blockPosition;
	private int headerMaxY;
	private ProfileHeaderLayout headerLayout2;
	private ActionBarMenuItem actionBar;
	private ProfileBackgroundView headerView;
	private ActionButtonsView optionsLayout;
	private int userId;
	private long dialogId;
	private boolean isContact;
	private boolean isBlocked;
	private boolean hasChatLoaded;
	private int headerOffset;
	private int mainPageRow;
	private int pendingRequestId;
	private float startFraction;
	private float endFraction;
	private int displayMode;
	private int deletePosition;
	float animationFrom;
	private int messageCount;
	private int commonGroupsRow;
	private int momentsPosition;
	private int rowTimezone;
	private int bioRow;
	private int encryptedChatRow;
	private ActionButtonsView.ActionButton activeButton;
	private int introRow;
	private int bottomCount;
	private int copyPosition;
	private int optionsRow;
	private int iconSize;
	private int dividerHeight;
	private int membersCount;
	private int cellHeight;
	private ActionBarMenuItem secondMenuItem;
	private int addToGroupRow;
	private int chatPosition;
	RecyclerListView listView;
	g0_2 layoutManager;
	private int avatarColor;
	ProfileAdapter adapter;
	private int paddingTop;
	private int editNoteRow;
	private int contactCardPosition;
	private int encryptionKeyRow;
	int itemCount = 0;
	private int avatarRadius = AndroidUtilities.dp(7);
	private boolean friendRequestSent;
	final int actionBarHeight;

	/**
	 * Adapter for the profile list. Each row index field holds the adapter position of one row,
	 * and -1 marks a row that is not shown (see the introRow check). getItemViewType, isStickyRow
	 * and onBindViewHolder must agree on which fields map to which view type.
	 */
	class ProfileAdapter extends RecyclerListView.SelectionAdapter {

		private Context context;
		private boolean animateMoments = false;
		public ProfileAdapter(Context ctx) {
			context = ctx;
		}

        private void runHeaderUpdate() {
            updateHeaderOffset();
        }

        /**
         * Posted rather than run directly, so the header offset is measured after the list has
         * laid out the row's new height.
         */
        private void scheduleRefresh() {
            listView.post(this::runHeaderUpdate);
        }

		@Override
		public int getItemViewType(int position) {
			// The first matching branch wins, so a row index listed here can never reach the later
			// view types, even if it is also listed there.
			if (position == editNoteRow ||
                    position == avatarSize ||
                    position == displayMode ||
                    position == membersCount ||
                    position == addToGroupRow ||
                    position == avatarColor ||
                    position == messageCount ||
                    position == commonGroupsRow ||
                    chatPosition == position ||
                    position == lastTouchY ||
                    position == blockPosition ||
                    position == mainPageRow ||
                    position == contactCardPosition ||
                    position == encryptionKeyRow ||
                    position == addContactRow ||
                    position == deletePosition ||
                    position == copyPosition ||
                    position == encryptedChatRow ||
                    position == headerMaxY) {
				return 1;
			} else if (position == momentsPosition) {
                // On tablets the moments row becomes a plain spacer of type 0.
                return (!AndroidUtilities.IS_TABLET)? 2: 0;
			} else if (position == iconSize || position == rowTimezone) {
                return 3;
            } else if (position == bottomCount) {
                return 4;
            } else if (position == pendingRequestId && !isFullyLoaded) {
                return 5;
            } else if (position == optionsRow) {
                return 10;
            } else if (position == bioRow || position == introRow) {
                return 6;
            }

			return 0;
		}

		@Override
		public boolean isStickyRow(RecyclerView.ViewHolder holder) {
			int position = holder.getAdapterPosition();
			// No row is sticky while userId is 0.
			return userId != 0 &&
					(position == editNoteRow ||
                            position == avatarSize ||
                            position == displayMode ||
                            position == addToGroupRow ||
                            position == avatarColor ||
                            position == momentsPosition ||
                            position == encryptedChatRow ||
                            position == copyPosition ||
                            position == commonGroupsRow ||
                            chatPosition == position ||
                            position == lastTouchY ||
                            position == blockPosition ||
                            position == mainPageRow ||
                            position == contactCardPosition ||
                            position == encryptionKeyRow ||
                            position == deletePosition ||
                            position == addContactRow ||
                            position == iconSize || position == rowTimezone);
		}

        /**
         * Rows from dividerHeight to cellHeight form one grouped card. Its first row rounds only
         * the top corners and its last row only the bottom ones, and the rows between stay square.
         * The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left,
         * so the first four values are the top corners.
         */
        public Drawable createRowBackground(int position) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Theme.getColor("windowBackgroundWhite"));
            if (position == dividerHeight || position == cellHeight) {
                // A block with one row gets all four corners rounded.
                if (dividerHeight == cellHeight) {
                    gd.setCornerRadius(AndroidUtilities.dp(16));
                    return gd;
                }

                if (position == dividerHeight)
                    gd.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0, 0});
                else
                    gd.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
            } else if (position <= cellHeight && position >= dividerHeight) {
            	// rows inside the grouped block keep square corners
            } else if (position == addContactRow) {
              // Checked only when addContactRow lies outside the grouped block, because the range
              // branch above matches first.
              gd.setCornerRadii(new float[]{AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), 0, 0, 0,  0});
            } else if (position == blockPosition) {
                gd.setCornerRadii(new float[]{0, 0, 0, 0, AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16)});
            } else {
                // Any other row is drawn as a stand-alone card with all corners rounded.
                gd.setCornerRadius(AndroidUtilities.dp(16));
            }
            return gd;
        }

		@Override
		public int getItemCount() {
			return itemCount;
		}

		@Override
		public void notifyDataSetChanged() {
			// The options view is cached by the type 10 bind, so its buttons are refreshed here
			// even when that row is not rebound.
			if (optionsLayout != null) {
				optionsLayout.updateButtons();
			}
			super.notifyDataSetChanged();
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.User user = getMessagesController().getUser(userId);

            switch (holder.getItemViewType()) {
                case 0:
                    // The last row is the bottom spacer and uses avatarRadius (7dp). Every other
                    // spacer is 13dp.
                    if (position == itemCount - 1) {
                        ((HeaderCell) holder.itemView).setHeight(avatarRadius);
                    } else {
                        ((HeaderCell) holder.itemView).setHeight(AndroidUtilities.dp(13));
                    }
                    break;
                case 3:
                    InfoRowView view = (InfoRowView) holder.itemView;
                    if (position == addContactRow) {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_info_add_contact);
                        Theme.setDrawableColor(icon, Theme.getColor("actionBarDefaultIcon"));
                        view.setContent(icon, LocaleController.getString("Add_Contact", R.string.Add_Contact));
                    } else if (position == iconSize) {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_info_send_message);
                        Theme.setDrawableColor(icon, Theme.getColor("actionBarDefaultIcon"));
                        view.setContent(icon, LocaleController.getString("profileSendMessage", R.string.profileSendMessage));
                    } else if (position == rowTimezone) {
                        Drawable icon = ContextCompat.getDrawable(context, R.drawable.icon_info_voice_video_call);
                        Theme.setDrawableColor(icon, Theme.getColor("actionBarDefaultIcon"));
                        view.setContent(icon, LocaleController.getString("profileVoiceCall", R.string.profileVoiceCall));
                    }
                    return;
                case 1:
				UserInfoCell cell = (UserInfoCell) holder.itemView;
                    // Holders are recycled, so leftover title, value and clickability from the
                    // previous row are cleared before binding.
                    cell.clear();
                    cell.setItemClickable(false);
                cell.setBackground(createRowBackground(position));
				// The last row of the grouped block draws no divider, because the card's rounded
				// bottom edge ends it.
				cell.setDividerVisible(position == cellHeight? false: true);
				if (position == editNoteRow) {
                    		cell.setTitle(LocaleController.getString("EditNote", R.string.EditNote));
                    	} else if (position == avatarSize) {
                    		String mobile = "";
	                    	if(UserObjectUtils.hasValidPhone(user)){
	                    		// The stored phone has no leading plus. For example, "15551234567"
	                    		// becomes "+15551234567" before it is normalised and formatted.
	                    		String phone = "+" + user.phone;
		                		phone = PhoneFormat.getInstance().stripInput(phone);
		            				mobile = PhoneFormat.getInstance().format(phone);
	                    	}
                    		cell.setValueColor(Theme.getColor("mainColor"));
                    		cell.setValue(LocaleController.getString("MyPhoneNum", R.string.MyPhoneNum), mobile);

                    	} else if(position == displayMode){
                    	  String mailbox = "";
	                    	if(UserObjectUtils.hasValidEmail(user)){
		                		mailbox = AndroidUtilities.formatEmail(user.email);
	                    	}
                    		cell.setValue(LocaleController.getString("Email", R.string.Email), mailbox);
                    	} else if(position == messageCount){
						String src = (String) ContactSourceText.SOURCE.fromUser(userFullInfo).getText();
                    		cell.setValue(LocaleController.getString("emptySource", R.string.emptySource), src);
                    	} else if (position == membersCount) {
						String value = "-";
						if(user != null && !TextUtils.isEmpty(user.username)) {
							value = "@"+ user.username;
						}
						// The "@" counts toward the 32 characters. A 40-character value becomes
						// its first 32 characters plus "...", 35 in total.
						if(value.length() > 32) {
							value = value.substring(0, 32) + "...";
						}
						cell.setValueColor(Theme.getColor("mainColor"));
						cell.setValue(LocaleController.getString("Username", R.string.Username), value);
						cell.setLinkable(true);
                        cell.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Keeps the raw screen coordinates of the last press for later
                                // use. Returning false leaves the click and long-press handling to
                                // the cell.
                                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                    startFraction = motionEvent.getRawX();
                                    endFraction = motionEvent.getRawY();
                                }
                                return false;
                            }
                        });
                    	} else if(position == addToGroupRow){
                    		cell.setTitle(LocaleController.getString("addToGroup", R.string.addToGroup));
                    	} else if(position == avatarColor){
                    		BotSquareData data = BotSquareManager.BotSquareRepository.get(currentAccount, botSquareKey).getData(userId);
                    		cell.setTitle(data!=null? data.getAbout(): null);
                    	} else if(position == commonGroupsRow){
						TLRPC.UserFull userFull = getMessagesController().getUserFull(userId);
						// Shows 0 until the full user info has been loaded.
						cell.setValue(LocaleController.getString("GroupsInCommon", R.string.GroupsInCommon), String.format("%d", userFull != null? userFull.common_chats_count: 0));
                    	} else if(position == chatPosition){
                    		cell.setTitle(LocaleController.getString("SharedMedia", R.string.SharedMedia));
                    	} else if(position == blockPosition){
			cell.setAction(LocaleController.getString(!isBlocked? "AddToBlackListRow": "DeleteUserBlockList", !isBlocked? R.string.AddToBlackListRow: R.string.DeleteUserBlockList), !isBlocked? R.drawable.icon_info_addblacklist: R.drawable.icon_info_removeblacklist, Theme.getColor("key_profile_label_red"));
		} else if(position == addContactRow) {
					String text = LocaleController.getString("AddFriends", R.string.AddFriends);
					SpannableStringBuilder span = new SpannableStringBuilder(text);
					String suffix = "";
					if(friendRequestSent) {
						suffix = "\t\t\t(" +LocaleController.getString("requestsSent", R.string.requestsSent) + ")";
						span.append(suffix);
					}
					// Only the appended "requests sent" suffix is coloured. The range runs from
					// the end of the base text to the end of the builder.
					span.setSpan(new ForegroundColorSpan(Theme.getColor(Theme.KEY_REQUEST_SENT)), span.length() - suffix.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					cell.setAction(span, R.drawable.icon_info_addfriend, Theme.getColor("key_profile_label_text"));
					} else if(position == mainPageRow) {
						cell.setTitle(LocaleController.getString("AddToBMainPage", R.string.AddToBMainPage));
                    	} else if(position == lastTouchY){
                    		if(dialogId != 0){
                    			long id = dialogId;
                    		} else if(userId != 0){
                    			int id = userId;
                    		}
	                	cell.setTitle(LocaleController.getString("ProfileMessageNotifications", R.string.ProfileMessageNotifications));
                    	} else if(position == contactCardPosition){
                    		// The upper 32 bits of dialogId carry the encrypted chat id. For
                    		// example, a dialogId of 5L << 32 gives 5.
                    		int i = (int)(dialogId >> 32);
	                	int ttl = getMessagesController().getEncryptedChat(i).ttl;
					String value;
					// A ttl of 0 means messages never expire.
					if (ttl == 0) {
						value = LocaleController.getString("ShortMessageLifetimeForever", R.string.ShortMessageLifetimeForever);
					} else {
						value = LocaleController.formatTtl(ttl);
					}
	                	cell.setTitle(LocaleController.getString("MessageLifetime", R.string.MessageLifetime));
                    	} else if(position == encryptionKeyRow){
	                	int i = (int)(dialogId >> 32);
						new EncryptionKeyDialog().show(getMessagesController().getEncryptedChat(i));
	                	cell.setTitle(LocaleController.getString("EncryptionKey", R.string.EncryptionKey));
                    	} else if (position == encryptedChatRow) {
                        cell.setTitle(LocaleController.getString("StartEncryptedChat",  R.string.StartEncryptedChat));
                    	} else if (position == copyPosition) {
                    		cell.setTitle(LocaleController.getString("Share", R.string.Share));
                    	} else if (position == headerMaxY) {
                    		cell.setValueColor(Theme.getColor("mainColor"));
		    cell.setLinkable(true);
		    cell.setValue(LocaleController.getString("NickName", R.string.NickName), userFullInfo.userNameInfo.getFirstName() + userFullInfo.userNameInfo.getLastName());
                    	}
                    break;
                case 2:
				MomentsCell cell1 = (MomentsCell) holder.itemView;
                    cell1.setMoments(LocaleController.getString("MomentsNew", R.string.MomentsNew), userId, animateMoments);
				// Only the first bind skips the animation. Every later rebind of the moments row
				// animates.
				animateMoments = true;
                    break;
                case 6:
                    ExpandableTextView textView = (ExpandableTextView) holder.itemView;
                    textView.setBackground(createRowBackground(position));
                    // Expanding or collapsing changes the row height, so the header offset has to
                    // be recomputed afterwards.
                    textView.setOnToggleListener(() -> {
                        scheduleRefresh();
                    });
				if(position == bioRow){
                        String bio = userFullInfo.user_full.about;
                        textView.setTitle(LocaleController.getString("UserBio", R.string.UserBio));
                        textView.setText(bio);
				// The bio draws a divider only when an intro row follows it.
				if(introRow != -1) {
					textView.setShowDivider(Boolean.TRUE);
				} else {
					textView.setShowDivider(Boolean.FALSE);
				}
                    	} else if(position == introRow) {
						String intro = userFullInfo.user_full.introduction;
						textView.setTitle(LocaleController.getString("UserIntro", R.string.UserIntro));
						textView.setText(intro);
					}
                    break;
                case 7:
                    ((TextLabelCell) holder.itemView).getIndicator().setActive(false);
                    break;
                case 10:
				// This reference is what notifyDataSetChanged refreshes.
				optionsLayout = (ActionButtonsView)holder.itemView;
			optionsLayout.updateButtons();
                    break;
            }
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view;
			switch (viewType){
                case 0:
                    view = new HeaderCell(context);
				view.setBackgroundColor(Theme.getColor("key_profile_bg"));
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(12)));
                    break;
			case 7: {
                    view = new TextLabelCell(context);
                    view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				break;
			}
                case 5: { // blank filler below the list
                    // The filler takes the screen height minus both action bar heights, a scaled
                    // 170dp block and a 10dp margin.
                    float height = AndroidUtilities.getDisplayMetrics(getParentActivity()).heightPixels
                            - parentLayout.getActionBarHeight() - actionBarHeight - AndroidUtilities.dp(AndroidUtilities.scale(170)) - AndroidUtilities.dp(10);
                    view = new View(context);
                    view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int)height));
				break;
			}
                case 6:
				ExpandableTextView expandableTextView = new ExpandableTextView(context);
                    expandableTextView.setCanExpand(true);

                    view = expandableTextView;
                    TextView tw = expandableTextView.getTextView();
                    tw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scale(30));
				expandableTextView.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
				ViewGroup.MarginLayoutParams lp6 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
				lp6.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
				view.setLayoutParams(lp6);
                    break;
                case 10:
				view = new ActionButtonsView(context);
				view.setLayoutParams(createParams(AndroidUtilities.dp(58)));
                    break;
                case 1:
				view = new UserInfoCell(context);
				view.setLayoutParams(createParams(AndroidUtilities.dp(61)));
                    break;
                case 2:
				view = new MomentsCell(context);
				view.setBackground(Theme.createRoundDrawable(AndroidUtilities.dp(10), Theme.getColor("key_profile_container_bg")));
				ViewGroup.MarginLayoutParams lp5 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
				lp5.setMargins(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), AndroidUtilities.dp(6));
				view.setLayoutParams(lp5);
				break;
                case 3:
                	view = new InfoRowView(context);
				view.setBackgroundColor(Theme.getColor("discoveryItemBackground"));
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(AndroidUtilities.scale(98))));
                    break;
                case 4:
                    // One header view is shared by every holder of type 4. It is created once and
                    // then reused.
                    if (headerLayout2 == null) {
                        headerLayout2 = new ProfileHeaderLayout(context);
                        headerLayout2.initTabs(context);
                    }
                    // A View can have only one parent. The shared header is detached from the
                    // holder that held it before, or adding it again would throw.
                    if (headerLayout2.getParent() != null) {
                        ((ViewGroup)headerLayout2.getParent()).removeView(headerLayout2);
                    }
                    view = headerLayout2;
                    break;
                // Unknown view types get an empty, content-sized view so that binding never works
                // on a null view.
                default: {
                    view = new View(context);
					view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    break;
                }
            }
			return new RecyclerListView.Holder(view);
		}
	}
}
