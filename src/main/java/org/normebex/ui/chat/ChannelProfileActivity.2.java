package org.normebex.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;

import java.util.ArrayList;
import java.util.HashMap;

import app.tato.client.res.R;
import kotlin.Unit;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.GroupAvatarBuilder;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.tgnet.AuthTypes;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.TlObject;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.PhotoViewer;
import org.normebex.ui.components.AutoDeletePicker;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.PhotoHeaderView;
import org.normebex.ui.components.VerifiedDrawable;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.moment.ui.MomentLocationActivity;
import org.normebex.ui.myviews.LoadingView;
import org.normebex.ui.nearby.NearbyManager;

public class ChannelProfileActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
	androidx.recyclerview.widget.g0_2 layoutManager;

	private TextView titleView;
	private ImageFilterView avatarImage;
	private TextView subtitleView;
	private TextView subtitleView2;
	private ActionsBar headerView;
	private TLRPC.ChatFull chatFull3;
	private TLRPC.ChatInvite exportedInvite;

	private LoadingView loadingView;
	PhotoHeaderView footerView;
	private BottomTabsLayout bottomView;
	private AvatarDrawable avatarDrawable;
	private DividerView dividerView;

	ChannelSelectionAdapter adapter;
	private TLRPC.ChatInviteLink chatLocation;
	private LinearLayout locationContainer;
	private LinearLayout actionsLayout;

	private int chatId;
	Context context;
	private TLRPC.Chat chat2;
	private TLRPC.AccountPassword passwordSettings;
	private long linkedChatId;
	private String chatTitle;

	private int onlineCount = -1;
	AvatarImageView avatarView;

	//Position
	private int headerPosition;
	private int participantsRow;
	private int codesPosition;
	private int actionsPosition;
	private int actionRowPosition;
	private int aboutPosition;
	private int inviteLinkPosition;
	private int geoPointPosition;
	private int adminsRow;
	private int bannedRow;
	private int recentActionsRow;
	private int blockedRow;
	private int footerRowPosition;
	private int adminsPosition;
	private int blacklistPosition;
	private int linkRowPosition;
	private int availableReactionsPosition;

	private int memberRowCount;
	int inviteType;

	private float collapsedTranslationY;
	private float scrollFraction;

	private float bottomMargin;
	private ArrayList<Integer> filteredIndexes;

	private TextPaint textPaint = new TextPaint();
	private SparseArray<Integer> participantIndexes = new SparseArray<>();
	private ArrayList<TLRPC.User> extraUsers = new ArrayList<>();
	private AuthTypes.GameTagField boundChat = null;
	private boolean needsRefresh = true;

	private void refreshChatInfo() {
		if(avatarView == null || titleView == null) return;
		needsRefresh = true;
		String chatTypeString = null;
		int connectionState = getConnectionsManager().getConnectionState();
		if (connectionState == 2) {
			chatTypeString = LocaleController.getString("WaitingForNetwork", R.string.WaitingForNetwork);
		} else if (connectionState == 1) {
			chatTypeString = LocaleController.getString("Connecting", R.string.Connecting);
		} else if (connectionState == 5) {
			chatTypeString = LocaleController.getString("Updating", R.string.Updating);
		} else if (connectionState == 4) {
			chatTypeString = LocaleController.getString("ConnectingToProxy", R.string.ConnectingToProxy);
		}

		hasAddButton = isNicknameEditable();

		if (chatId != 0) {
			// Labels are added again further down on every call, so old ones are cleared first to
			// avoid duplicates.
			actionsLayout.removeAllViews();
			// If the controller has no chat cached, the last chat seen in chat2 is reused.
			TLRPC.Chat localChat = getMessagesController().getChat(chatId);
			if (localChat != null) {
				chat2 = localChat;
			} else {
				localChat = chat2;
			}

			String chatSubtitle;
			avatarImage.setElevation(context.getResources().getDimension(R.dimen.groupIconElevation));
			avatarImage.setTranslationZ(context.getResources().getDimension(R.dimen.groupIconZ));
			avatarImage.setBackground(context.getResources().getDrawable(R.drawable.dialog_list_group_circle_bg));
			avatarImage.setImageDrawable(Theme.groupAvatarDrawable);
			if (ChatUtils.isChannel(localChat)) {
				// Counts are shown for megagroups, and for channels whose count is known to a
				// non-admin who can't view participants. Everything else gets a loading or
				// public/private label.
				if (chatFull3 != null && (chat2.megagroup || (chatFull3.participants_count != 0 && !chat2.admin && !chatFull3.can_view_participants))) {
					// Groups of up to 200 get an exact count, plus the online count when more than
					// one member is online. Larger ones get a short number.
					if (chat2.megagroup && chatFull3.participants_count <= 200) {
						if (onlineCount > 1 && chatFull3.participants_count >= 0) {
							chatSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count), LocaleController.formatPluralString("OnlineCount", onlineCount));
						} else {
							chatSubtitle = LocaleController.formatPluralString("Members", chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count);
						}
					} else {
						// formatShortNumber puts the rounded count in result[0]. The plural form
						// is chosen for that value, and its digits are then replaced by the short
						// text. Negative counts are shown as 0.
						int[] result = new int[1];
						String shortNumber = LocaleController.formatShortNumber(chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count, result);
						if (chat2.megagroup) {
							chatSubtitle = LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber);
						} else {
							chatSubtitle = LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber);
						}
					}
				} else {
					if (chat2.megagroup) {
						chatSubtitle = LocaleController.getString("Loading", R.string.Loading).toLowerCase();
					} else {
						// A set 0x40 bit in flags selects the public label.
						if ((localChat.flags & 0x40) != 0) {
							chatSubtitle = LocaleController.getString("ChannelPublic", R.string.ChannelPublic).toLowerCase();
						} else {
							chatSubtitle = LocaleController.getString("ChannelPrivate", R.string.ChannelPrivate).toLowerCase();
						}
					}
				}
			} else {
				int count2 = localChat.participants_count;
				if (chatFull3 != null) {
					// With full info present, the count is the size of the loaded participant list
					// rather than participants_count.
					count2 = chatFull3.participants.participants.size();
				}
				if (count2 >= 0 && onlineCount > 1) {
					chatSubtitle = String.format("%s, %s", LocaleController.formatPluralString("Members", count2), LocaleController.formatPluralString("OnlineCount", onlineCount));
				} else {
					chatSubtitle = LocaleController.formatPluralString("Members", count2);
				}
			}

			if (localChat.title != null && !titleView.getText().equals(localChat.title)) {
				chatTitle = localChat.title;
				titleView.setText(localChat.title);
			}

			if (localChat.verified) {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, new VerifiedDrawable(Theme.verifiedBackgroundDrawable, Theme.verifiedCheckDrawable), null);
				titleView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
			} else {
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}

			updateChatIcon(localChat, subtitleView);

			// While not connected, the connection status replaces the member subtitle.
			if (chatTypeString != null) {
				subtitleView.setText(chatTypeString);
			} else {
				if (chat2.megagroup && chatFull3 != null && chatFull3.participants_count <= 200 && onlineCount > 0) {
					// The text is compared first so an unchanged subtitle isn't set again.
					if (!subtitleView.getText().equals(chatSubtitle)) {
						subtitleView.setText(chatSubtitle);
					}
				} else {
					if (ChatUtils.isChannel(chat2) && chatFull3 != null && chatFull3.participants_count != 0 && (chat2.megagroup || chat2.broadcast)) {
						int[] result = new int[1];
						String shortNumber = LocaleController.formatShortNumber(chatFull3.participants_count < 0 ? 0 : chatFull3.participants_count, result);
						if (chat2.megagroup) {
							subtitleView.setText(LocaleController.formatPluralString("Members", result[0]).replace(String.format("%d", result[0]), shortNumber));
						} else {
							subtitleView.setText(LocaleController.formatPluralString("Subscribers", result[0]).replace(String.format("%d", result[0]), shortNumber));
						}
					} else {
						if (!subtitleView.getText().equals(chatSubtitle)) {
							subtitleView.setText(chatSubtitle);
						}
					}
				}
			}

			TLRPC.FileLocation photoBig = null;
			TLRPC.FileLocation photoSmall = null;
			if (localChat.photo != null) {
				photoSmall = localChat.photo.photo_small;
				photoBig = localChat.photo.photo_big;
				if (localChat.photo.users != null) {
					Bitmap combinedBitmap = GroupAvatarBuilder.createCombinedBitmap(localChat.photo.users, AndroidUtilities.dp(42), AndroidUtilities.dp(42));
					if (combinedBitmap != null) {
						avatarView.setCombinedBitmap(combinedBitmap);
						// When a combined bitmap is built, the method ends here. The avatar
						// drawable, footer photos, location row, labels and header scroll update
						// are then not refreshed in this pass.
						return;
					}
				}
			}
			avatarDrawable.setInfo(localChat);
			avatarView.setImage(photoSmall, "50_50", avatarDrawable);
			// The small avatar is hidden while the photo viewer shows this chat's big photo.
			avatarView.getImageReceiver().setVisible(!PhotoViewer.getInstance().isShowingImage(photoBig), false);

			footerView.setPhotos(getChatPhotoBig(), getPhotoSmall());

			// A location from full info wins. Otherwise the row shows only if the invite link
			// holds a geo point that formats to non-empty text.
			if (ChatUtils.hasLocation(chatFull3)) {
				locationContainer.setVisibility(View.VISIBLE);
				subtitleView2.setText(ChatUtils.getLocationText(chatFull3));
			} else {
				if (chatLocation != null && !TextUtils.isEmpty(ChatUtils.formatGeoPoint(chatLocation.inputGeoPoint))) {
					locationContainer.setVisibility(View.VISIBLE);
				} else {
					locationContainer.setVisibility(View.GONE);
				}
			}

			if (ChatUtils.isGameBound(chatFull3) || ChatUtils.canShowGame(chat2, chatFull3)) {
				if (boundChat != null) {
					FrameLayout topicLabel = createLabelWithIcon(2, boundChat.name, R.drawable.icon_list_game);
					actionsLayout.addView(topicLabel, LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
				}
			}

			if (ChatUtils.hasTagCodes(chatFull3)) {
				String mainTarify = ChatUtils.getTagCodesText(chatFull3);
				FrameLayout codeLabel = createLabelWithIcon(1, mainTarify, -1);
				actionsLayout.addView(codeLabel, LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
			} else {
				// Tag codes come from full info first, then from the invite link.
				if (chatLocation != null && chatLocation.tagCodes.size() > 0) {
					String targifs = ChatUtils.formatTagCodes(chatLocation.tagCodes);
					FrameLayout codeLabel = createLabelWithIcon(1, targifs, -1);
					actionsLayout.addView(codeLabel, LayoutHelper.createLinear(-2, 22, Gravity.CENTER_VERTICAL, 5, 0, 0, 0));
				}
			}
			updateHeaderOnScroll();
		}
	}

	private void openLocationPicker() {
		// Only connection state 3 allows picking; any other state shows a toast and stops.
		if (getConnectionsManager().getConnectionState() != 3) {
			AndroidUtilities.showToast(LocaleController.getString("InternetError", R.string.InternetError));
			return;
		}
		if (!ChatUtils.canEditLocation(chat2)) {
			return;
		}
		MomentLocationActivity fragment = new MomentLocationActivity(null);
		Bundle args = new Bundle();
		args.putBoolean("finishAfterSelect", false);
		fragment.setArguments(args);
		fragment.delegate = new MomentLocationActivity.LocationDelegate() {
			@Override
			public void onLocationSelected(MomentLocationActivity.LocationInfo place) {
				// The picker is closed before the update is sent. A null place sends a geo point
				// with no fields set.
				fragment.finishFragment();
				if (chat2 == null) return;
				TLRPC.InputGeoPoint geoPoint = new AuthTypes.InputGeoPlace();
				if (place != null) {
					geoPoint.name = place.name;
					geoPoint.address = place.address;
					geoPoint.lat = place.lat;
					geoPoint._long = place.lng;
				}
				TLRPC.TlPeer peer;
				// The peer type follows the chat kind; both carry id and access_hash.
				if (ChatUtils.isChannelPeer(chat2)) {
					peer = new TLRPC.InputChannel2();
					peer.channel_id = chat2.id;
					peer.access_hash = chat2.access_hash;
				} else {
					peer = new TLRPC.InputChat2();
					peer.chat_id = chat2.id;
					peer.access_hash = chat2.access_hash;
				}
				getMessagesController().updateChatLocation(peer, geoPoint);
			}
		};
		presentFragment(fragment);
	}

	/**
	 * Kotlin callers see Unit; the value returned is always null.
	 */
	private Unit clearHeaderPadding() {
		if (bottomView != null) {
			bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(), bottomView.getPaddingRight(), 0);
		}
		return null;
	}

	private boolean hasAddButton = false;
	private SparseArray<Integer> rowPositions = new SparseArray<>();

	/**
	 * Rebuilds the row layout from scratch. Every position is reset to -1, meaning "row absent",
	 * and inviteType serves as the running row count. Example: an accessible chat with a username
	 * and an about text, but no manage rights, gives inviteLinkPosition 1, aboutPosition 2, count
	 * 6 and actionsPosition 5. With manage rights the admin rows take 4 to 9, the count is 12 and
	 * actionsPosition is 11.
	 */
	private void computeRows() {
		rowPositions.clear();
		aboutPosition = -1;
		headerPosition = -1;
		participantsRow = -1;
		codesPosition = -1;
		geoPointPosition = -1;
		inviteLinkPosition = -1;
		adminsRow = -1;
		bannedRow = -1;
		recentActionsRow = -1;
		blockedRow = -1;
		actionsPosition = -1;
		memberRowCount = 0;
		adminsPosition = -1;
		blacklistPosition = -1;
		linkRowPosition = -1;
		actionRowPosition = -1;
		availableReactionsPosition = -1;
		footerRowPosition = -1;
		inviteType = 0;
		if (chatId > 0 && chat2 != null) {
			if (ChatUtils.isProfileAccessible(chat2)) {
				// Slot 0 is taken before any named row, so named rows start at 1.
				inviteType++;
				if (!TextUtils.isEmpty(chat2.username) || ChatUtils.hasInviteLink(chat2)) {
					inviteLinkPosition = inviteType++;
				}
				if (chatFull3 != null && !chatFull3.about.isEmpty()) {
					aboutPosition = inviteType++;
				}
				if (inviteLinkPosition != -1 || aboutPosition != -1) {
					// One unnamed row follows the link/about block, and only when that block has
					// at least one row.
					inviteType++;
				}
				if (ChatUtils.canManageChat(chat2)) {
					adminsPosition = inviteType++;
					blacklistPosition = inviteType++;
					actionRowPosition = inviteType++;
					linkRowPosition = inviteType++;
					availableReactionsPosition = inviteType++;
					footerRowPosition = inviteType++;
				}
				// Two trailing rows are always added; actionsPosition is the first of them.
				inviteType = inviteType + 2;
				actionsPosition = inviteType - 1;
			}
		} else if (chatId < 0) {
			if (!ChatUtils.isChannel(chat2)) {
				if (chatFull3 != null && !(chatFull3.participants instanceof TLRPC.ChatParticipantsForbidden)) {
					inviteType += filteredIndexes.size();
				}
			}
		}
		adjustFloatingButtonMargin();
	}

	private void editTags() {
		// Tags can be edited only by managers, and only while the tags aren't locked. The current
		// tags are preselected.
		if (ChatUtils.canManageChat(chat2) && !ChatUtils.isTagsLocked(chatFull3)) {
			ChatTagsActivity fr = new ChatTagsActivity();
			fr.setDelegate(new ChatTagsActivity.Delegate() {
				@Override
				public void onTagsSelected(@db.l_2
							  ArrayList<Integer> ids) {
					fr.finishFragment();
					if (chat2 == null) return;
					TLRPC.TlPeer peer;
					if (ChatUtils.isChannelPeer(chat2)) {
						peer = new TLRPC.InputChannel2();
						peer.channel_id = chat2.id;
						peer.access_hash = chat2.access_hash;
					} else {
						peer = new TLRPC.InputChat2();
						peer.chat_id = chat2.id;
						peer.access_hash = chat2.access_hash;
					}
					getMessagesController().updateChatTags(peer, ids);
				}
			});
			fr.setMode(ChatTagsActivity.Mode.FOR_EDIT);
			if (chatFull3 != null) {
				fr.setSelectedTags(chatFull3.tagCodes);
			}
			presentFragment(fr);
		}
	}

	private void onChatClick(View v) {
		if (chatLocation != null) {
			// With an invite link present, anonymous chats request invite details instead of
			// updating the nickname.
			if (chat2.anonymous) {
				requestInviteDetails();
			} else {
				updateNicknameRemote("");
			}
		} else {
			getMessagesController().addUserToChat(chatId, getUserConfig().getCurrentUser(), null, null, 0, null, false, this, 0L);
		}
	}

	private void openChatEditor() {
		Bundle args;
		args = new Bundle();
		args.putInt("chat_id", chatId);
		ChatEditActivity fragment = new ChatEditActivity(args);
		fragment.setInfo(chatFull3);
		presentFragment(fragment);
	}

	private HashMap<Integer, TLRPC.ChatParticipant2> participantMap = new HashMap<>();

	private void indexParticipants() {
		if (chat2 != null && chat2.megagroup) {
			if (chatFull3 instanceof TLRPC.ChannelFull) {
				// Entries are keyed by user_id, so a repeated id keeps the last participant.
				// Nothing is removed here, so the map keeps entries across calls.
				if (chatFull3.participants == null) return;
				for (int i1 = 0; i1 < chatFull3.participants.participants.size(); i1++) {
					TLRPC.ChatParticipant2 p = chatFull3.participants.participants.get(i1);
					participantMap.put(p.user_id, p);
				}
			}
		}
	}

	private void onRemoveConfirmed(DialogInterface dialog, int which) {
		removeChatMember(0);
	}

	private void openParticipant(int index) {
		// Index 11 opens the chat editor instead of a participant.
		if (index == 11) {
			openChatEditor();
			return;
		}
		ArrayList<TLRPC.ChatParticipant2> list = ChatUtils.getParticipants(chatFull3);
		// With a filter active, the visible index is mapped to a list index. An index past the
		// filter opens nothing.
		if (!filteredIndexes.isEmpty()) {
			if (index < filteredIndexes.size()) {
				index = filteredIndexes.get(index);
			} else {
				return;
			}
		}
		TLRPC.ChatParticipant2 part;
		if (index >= 0 && index < list.size()) {
			part = list.get(index);
		} else {
			part = null;
		}
		int user_id = 0;
		if (part != null) {
			user_id = part.user_id;
		} else if (extraUsers.size() > 0) {
			user_id = extraUsers.get(participantIndexes.get(index)).id;
		}

		// Neither an unknown id nor the current user is opened.
		if (user_id == 0 || user_id == getUserConfig().getClientUserId()) {
			return;
		}
		TLRPC.User tuser = getMessagesController().getUser(user_id);
		// In anonymous chats only contacts can be opened.
		if (tuser == null || chat2.anonymous && !tuser.contact) {
			return;
		}
		Bundle args0 = new Bundle();
		// The profile is told private messages are barred for non-contacts of a channel that
		// disallows them.
		if (ChatUtils.isChannelPeer(chat2) && !ChatUtils.allowsPrivateMessages(chat2) && !getUserConfig().isContact(getMessagesController().getUser(user_id))) {
			args0.putBoolean("privateBanned", true);
			args0.putInt("chat_id", chat2.id);
		}
		args0.putInt("user_id", user_id);
		if (chat2 != null) {
			NearbyManager.NearbyManagerHelper.reportUserOpened(user_id, 6, chat2.id);
		}

		ProfileNavigator.open(getParentActivity(), args0);
	}

	private void scheduleUpdateOnDraw() {
		if (fragmentView == null) {
			return;
		}
		// The header view is cached only when the row exists and is currently bound to an
		// ActionsBar.
		if (headerPosition != -1 && layoutManager != null) {
			View header = layoutManager.findViewByPosition(headerPosition);
			if (header instanceof ActionsBar) {
				headerView = (ActionsBar)header;
			}
		}
		// This one-shot listener removes itself after the first pre-draw. It returns true so that
		// frame still draws.
		fragmentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (fragmentView != null) {
					checkScrollPosition();
					updateHeaderOnScroll();
					fragmentView.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});
	}

	private void onPasswordInfoResult(TLRPC.RpcError error, TlObject response) {
		// The loading view is dismissed even when the request fails. Errors are not reported here.
		loadingView.dismiss();
		if (error == null) {
			try {
				passwordSettings = (TLRPC.AccountPassword)response;
				// extend the salt by 8 bytes
				byte[] new_salt = new byte[passwordSettings.new_salt.length + 8];
				System.arraycopy(passwordSettings.new_salt, 0, new_salt, 0, passwordSettings.new_salt.length);
				passwordSettings.new_salt = new_salt;

				// With recovery set, the editor opens in type 1; otherwise the user is asked to
				// enable verification.
				if (passwordSettings instanceof TLRPC.RecoverablePassword && passwordSettings.has_recovery) {
					Bundle args = new Bundle();
					args.putInt("chat_id", chatId);
					args.putInt("type", 1);
					ChatEditActivity fragment = new ChatEditActivity(args);
					fragment.setInfo(chatFull3);
					presentFragment(fragment);
				} else {
					showAlert(LocaleController.getString("TransferGroupHint", R.string.TransferGroupHint), LocaleController.getString("EnableVerification", R.string.EnableVerification), this::onEnableVerificationClick, LocaleController.getString("", R.string.Cancel), this::onRemoveConfirmed);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void loadChannelFull() {
		// Once an invite has been exported, no further request is sent.
		if (exportedInvite != null) {
			return;
		}
		TLRPC.TL_channels_exportChannelInvite req = new TLRPC.TL_channels_exportChannelInvite();
		req.channel = getMessagesController().getInputChannel(chatId);
		// The response is handled on the UI thread. The invite row is refreshed on both success
		// and failure.
		getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> {
			if (error == null) {
				exportedInvite = (TLRPC.ChatInvite)response;
			} else if (error.text.equals("CHANNEL_RESTRICTED") || error.text.equals("CHAT_RESTRICTED")) {
				AutoDeletePicker.processError(currentAccount, error, chatId);
			}
			if (adapter != null) {
				adapter.notifyItemChanged(inviteLinkPosition);
			}
		}));
	}

	private void onPasswordInfoResponse(TlObject response, TLRPC.RpcError error) {
		// Moves the result to the UI thread, with the arguments passed in error-first order.
		AndroidUtilities.runOnUIThread(() -> onPasswordInfoResult(error, response));
	}
}
