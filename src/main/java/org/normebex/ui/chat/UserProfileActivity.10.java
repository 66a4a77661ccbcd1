package org.normebex.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.ImageReceiver;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.ActionBar;
import org.normebex.ui.ActionBar.ActionBarMenuItem;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.SpacingUtils;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.voip.VoipHelper;

/**
 * Profile screen that listens for NotificationCenter events. It builds its action row from the
 * user, block and dialog state.
 */
public class UserProfileActivity extends BaseFragment implements
		NotificationCenter.NotificationCenterDelegate {

	private TextView titleTextView;
	private AvatarDrawable avatarDrawable;
	private ActionBarMenuItem otherItem;
	private TLRPC.ChatFull chatInfo;
	private int blockPosition;
	private MediaPagerLayout headerLayout2;
	private boolean isSettingsOpen;
	private ActionButtonsView optionsLayout;
	private int userId;
	private boolean isBlocked;
	private int editNoteRow;
	boolean transitionInProgress;
	private int pendingRequestId;
	private boolean layoutReady;
	int animationStyle;
	private float headerOffset;
	private int colorPrimary;
	private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
	private TLRPC.ChatParticipant participant;
	private ActionBarPopupWindow popupWindow;
	private TLRPC.EncryptedChat encryptedChat;
	private TLRPC.User user;
	private int bottomCount;
	private ActionBarMenuItem editItem;
	int actionBarHeight;
	private boolean hasProfileOptions;
	RecyclerListView listView;
	private GradientDrawable headerBackground;
	private int positionX;
	private int positionY;
	private boolean actionBarVisible = true;
	private boolean isCallEnabled = false;
	private int avatarRadius = AndroidUtilities.dp(7);
	private boolean hasDialog;

	private class ActionButtonsView extends LinearLayout {
		public static final int ACTION_NOTIFICATIONS = 0;
		public static final int ACTION_MEDIA = 1;
		public static final int ACTION_SEARCH = 2;
		public static final int ACTION_OPTIONS = 3;
		public static final int ACTION_EDIT = 4;
		public static final int ACTION_CALL = 5;
		public static final int ACTION_BLOCK = 6;
		public static final int ACTION_REPORT = 7;
		public static final int ACTION_INVITE = 8;
		public static final int ACTION_LEAVE = 9;
		public static final int ACTION_MUTE = 4;
		public static final int ACTION_SHARE = 4;
		public static final int ACTION_VIDEO_CALL = 10;
		private int maxVisibleButtons = 4;
		private float buttonScale = 1.0f;
		private boolean isExpanded = false;
		public GradientDrawable buttonBackground = new GradientDrawable();
		private int textColor = Theme.getColor("mainColor");
		private ArrayList<Integer> actionIds = new ArrayList<>();
		private ArrayList<Integer> overflowActionIds = new ArrayList<>();
		private ArrayList<ActionButton> buttonViews = new ArrayList<>();

		public ActionButtonsView(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			buttonBackground.setCornerRadius(AndroidUtilities.dp(16));
			setPadding(BrowserDrawableUtils.applyBackgroundColor("windowBackgroundWhite", buttonBackground, 16), AndroidUtilities.dp(10), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
		}

		private void rebuildButtons() {
			// Any list containing id 4 raises the limit to 5. Nothing shown sets it back, so later
			// rebuilds keep 5.
			if(actionIds.contains(4)) maxVisibleButtons=5;
			// too many actions: the last visible slot becomes the options button
			if (actionIds.size() > maxVisibleButtons) {
				actionIds.add(maxVisibleButtons - 1, ACTION_OPTIONS);
			}

			int count = visibleButtonCount();
			removeAllViews();
			buttonViews.clear();

			for (int i = 0; i < count; i++) {
				ActionButton button = new ActionButton(getContext());
				button.bind(actionIds.get(i));
				// Every button gets the same GradientDrawable instance, so changing
				// buttonBackground's colour recolours all of them together. Buttons that have gone
				// through applyColors use their own drawable instead.
				button.setBackground(buttonBackground);
				button.setTint(textColor);

				button.setOnClickListener(view -> handleButtonClick(button));

				addView(button, LayoutHelper.createLinear(-1, -1, 1f));
				buttonViews.add(button);

				if (i != count - 1) {
					addView(new Space(getContext()), LayoutHelper.createLinear(10, -2));
				}
			}
			// Item 0 of the open popup is hidden while notifications for this user are muted and
			// shown otherwise.
			if(popupWindow!=null&&popupWindow.isShowing()&&hasProfileOptions){
				if(getNotificationsController().isMuted(userId))
				popupLayout.getItemAt(0).setVisibility(View.GONE);
				else popupLayout.getItemAt(0).setVisibility(View.VISIBLE);
			}
		}

		private int visibleButtonCount() {
			return Math.min(actionIds.size(), maxVisibleButtons);
		}

		private void onButtonClickView(ActionButton button, View view) {
			handleButtonClick(button);
		}

		private void handleButtonClick(ActionButton button) {
			// Clicks are dropped while the icon is scaled below 0.8.
			if (button.iconView.getScaleX() < 0.8) return;
			int id = button.buttonId;
			performAction(id);
		}

		/**
		 * Returns false for an id with no case, and true once an action has been started.
		 */
		private boolean performAction(int id) {
			switch (id) {
				case ACTION_NOTIFICATIONS:
					showNotificationMenu();
					break;
				case ACTION_MEDIA:
					sendUserRequest();
					break;
				case ACTION_SEARCH:
					showChatPicker();
					break;
				case ACTION_OPTIONS:
					// The options button is found by the same rule: its index in actionIds times
					// two, which skips the Space views placed between buttons.
					applyNotificationSettings((ActionButton) optionsLayout.getChildAt(actionIds.indexOf(ACTION_OPTIONS) * 2));
					break;
				case ACTION_EDIT:
					openChat(false);
					break;
				case ACTION_CALL:
					VoipHelper.placeCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(userId), 1);
					break;
				case ACTION_BLOCK:
					confirmSecretChat();
					break;
				case ACTION_REPORT:
					showBlockDialog();
					break;
				case ACTION_INVITE:
					presentFragment(AndroidUtilities.createFragment(1, userId, 0));
					break;
				case ACTION_LEAVE:
					openChat(true);
					break;
				case ACTION_VIDEO_CALL:
					VoipHelper.placeCall(currentAccount, user, getParentActivity(), getMessagesController().getUserFull(userId), 2);
					break;
				default:
					return false;
			}
			return true;
		}

		public int getPreferredWidth() {
			// Each visible button contributes 30dp of icon padding to the preferred width.
			int iconPadding = AndroidUtilities.dp(30) * visibleButtonCount();
			return SpacingUtils.addSpacing(6.0f, visibleButtonCount() * 2, iconPadding);
		}

		public ArrayList<Integer> getOverflowIds() {
			overflowActionIds.clear();
			if (actionIds.contains(ACTION_OPTIONS)) {
				for (int i = 0; i < actionIds.size(); i++) {
					int id = actionIds.get(i);
					// Ids after index 3 count as overflow, and only when an options entry exists;
					// without one, this returns an empty list.
					if (i > 3) {
						overflowActionIds.add(id);
					}
				}
			}
			return overflowActionIds;
		}

		public void updateButtons() {
			actionIds.clear();
			boolean isSelfChat = !isCallEnabled && pendingRequestId == -1;
			// && binds tighter than ||, so this is true either for the first condition alone or
			// for restricted users with pendingRequestId other than -1.
			boolean canEdit = isSelfChat || isRestrictedUser() && pendingRequestId != -1;
			if (canEdit) {
				// The user's own profile gets a fixed set of edit, notifications and leave, and
				// returns before the shared tail.
				if (ChatUtils.isUserSelf(user)) {
					actionIds.add(ACTION_EDIT);
					actionIds.add(ACTION_NOTIFICATIONS);
					actionIds.add(ACTION_LEAVE);
					rebuildButtons();
					return;
				} else if (isRestrictedUser() && pendingRequestId != -1) {
					if (!(user.bot || isBlocked || !hasDialog))
						actionIds.add(ACTION_NOTIFICATIONS);
					if (user.contact && chatInfo == null)
						actionIds.add(ACTION_BLOCK);
					if (blockPosition == -1)
						actionIds.add(ACTION_REPORT);
					actionIds.add(ACTION_INVITE);
					rebuildButtons();
					return;
				} else {
					TLRPC.UserFull userInfo = getMessagesController().getUserFull(userId);
					if (!hasDialog) {
						if (colorPrimary != user.id) {
							actionIds.add(ACTION_EDIT);
						} else {
							if ((userInfo == null || userInfo.phone_calls_available) && (!isBlocked || user.contact)) {
								actionIds.add(ACTION_CALL);
								actionIds.add(ACTION_VIDEO_CALL);
							}
						}

						// Call buttons are added here only when edit is already in the list, calls
						// are not known to be unavailable, and the user is either not blocked or
						// is a contact.
						if (actionIds.contains(ACTION_EDIT) && (null == userInfo || userInfo.phone_calls_available) && (!isBlocked || user.contact)) {
							actionIds.add(ACTION_CALL);
							actionIds.add(ACTION_VIDEO_CALL);
						} else if (!isBlocked) {
							actionIds.add(ACTION_NOTIFICATIONS);
						}
					} else {
						if (!isBlocked || user.contact) {
							{ actionIds.add(ACTION_EDIT);}
						}
						if (userInfo != null && userInfo.phone_calls_available && (!isBlocked || user.contact)) {
							actionIds.add(ACTION_CALL);
							actionIds.add(ACTION_VIDEO_CALL);
						}
						// Notifications are offered only for a non-bot, unblocked user who already
						// has a dialog in dialogsById.
						if (!user.bot && !isBlocked && getMessagesController().dialogsById.containsKey((long) userId)) {
							actionIds.add(ACTION_NOTIFICATIONS);
						}
					}
					if (chatInfo == null) actionIds.add(ACTION_LEAVE);
					if (user.contact) actionIds.add(ACTION_SEARCH);

				}
			} else if (isCallEnabled) {
				actionIds.add(ACTION_EDIT);
				actionIds.add(ACTION_LEAVE);
				rebuildButtons();
				return;
			}
			// Shared tail for the branches that fall through: block only for a contact outside a
			// chat, invite always, and report only when blockPosition is -1.
			if (user.contact && chatInfo == null)
				actionIds.add(ACTION_BLOCK);
			actionIds.add(ACTION_INVITE);
			if (blockPosition == -1) actionIds.add(ACTION_REPORT);

			rebuildButtons();
		}

		public void updateButton(int id) {
			// Buttons and spacers alternate as children, so the button for the id at list index i
			// is child i * 2. If the id is absent, indexOf gives -1, getChildAt(-2) returns null,
			// and the instanceof check returns without doing anything.
			View btn = getChildAt(actionIds.indexOf(id) * 2);
			if (!(btn instanceof ActionButton)) return;

			((ActionButton) btn).bind(id);
		}

		public void setColors(int color, int textColor) {
			buttonBackground.setColor(color);
			this.textColor = textColor;
			for (ActionButton button : buttonViews) {
				button.applyColors(color, textColor);
			}
		}

		class ActionButton extends LinearLayout {
			private int buttonId;
			private GradientDrawable backgroundDrawable = new GradientDrawable();
			public int iconTint = Theme.getColor(Theme.key_profileActionIcon);
			public ImageView iconView;
			public TextView labelView;

			public ActionButton(Context context) {
				super(context);
				backgroundDrawable.setCornerRadius(AndroidUtilities.dp(10));
				setOrientation(VERTICAL);
				setGravity(Gravity.CENTER);

				iconView = new ImageView(context);
				iconView.setColorFilter(iconTint);
				addView(iconView, LayoutHelper.createLinear(20, 20));

				labelView = new TextView(context);
				labelView.setGravity(Gravity.CENTER);
				labelView.setMaxLines(1);
				labelView.setEllipsize(TextUtils.TruncateAt.END);
				labelView.setTextSize(11);
				labelView.setTextColor(iconTint);
				addView(labelView, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 4, 0, 0));
			}

			public void setIcon(int resId) {
				iconView.setImageResource(resId);
			}

			/**
			 * Empty or null text is ignored here, whereas setIconAndLabel sets whatever text it is
			 * given.
			 */
			public void setLabel(String text) {
				if (!TextUtils.isEmpty(text))
					labelView.setText(text);
			}

			public void setIconAndLabel(int iconResId, String text) {
				if (labelView != null)
					labelView.setText(text);
				if (iconView != null)
					iconView.setImageResource(iconResId);
			}

			public void setTint(int color) {
				iconTint = color;
				iconView.setColorFilter(color);
				labelView.setTextColor(iconTint);
			}

			/**
			 * Id -1 makes the button INVISIBLE rather than GONE, so it keeps its weighted slot in
			 * the row.
			 */
			public void bind(int id) {
				setId(id);
				if (id != -1) {
					if (getVisibility() != View.VISIBLE) {
						setVisibility(View.VISIBLE);
						setEnabled(true);
					}

					setIconAndLabel(getRowIcon(id), getRowTitle(id));
				} else {
					setVisibility(View.INVISIBLE);
					setEnabled(false);
				}
			}

			public void applyColors(int backgroundColor, int textColor) {
				backgroundDrawable.setColor(backgroundColor);
				iconTint = textColor;
				setBackground(backgroundDrawable);
				setTint(textColor);
			}

			/**
			 * getId and setId read and write buttonId only. They never call the View versions,
			 * which performAction's dispatch through buttonId relies on.
			 */
			@Override
			public int getId() {
				return buttonId;
			}

			@Override
			public void setId(int id) {
				buttonId = id;
			}

			@Override
			public void setOnClickListener(@Nullable OnClickListener l) {
				super.setOnClickListener(l);
			}
		}
	}

	public class AvatarImageView extends BackupImageView {
		private final Paint paint;

		private final RectF clipRect = new RectF();
		public boolean drawOverlay = true;
		public float overlayScale = 1;
		private float revealProgress;
		private ImageReceiver imageReceiver;
		private boolean hasStories;

		public AvatarImageView(Context context) {
			super(context);
			setHasOverlay(true);
			imageReceiver = new ImageReceiver(this);
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
		}

		@Override
		public void setRoundRadius(int value) {
			super.setRoundRadius(value);
			imageReceiver.setRoundRadius(value);
		}

		public void resetReveal() {
			imageReceiver.clearImage();
			revealProgress = 0;
			invalidate();
		}

		public float getRevealProgress() {
			return revealProgress;
		}

		public void setRevealProgress(float value) {
			revealProgress = value;
			invalidate();
		}

		public void setImageLocation(TLRPC.FileLocation image, String filter, Drawable thumb) {
			imageReceiver.setImage(image, null, filter, thumb, null, null, 0, null, 0);
		}

		public void setPlaceholder(Drawable drawable) {
			imageReceiver.setDrawable(drawable);
		}

		public void setHasStories(boolean has) {
			if (hasStories == has) {
				return;
			}
			hasStories = has;
			invalidate();
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			imageReceiver.onAttachedToWindow();
		}

		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			imageReceiver.onDetachedFromWindow();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// With stories, the main image is inset 3.5dp on every side, truncated to whole
			// pixels. At density 2 that is 7px, so a 100px view draws an 86px image.
			float imageSize = 0;
			if (revealProgress < 1) {
				if (hasStories) {
					imageSize = (int) AndroidUtilities.dpf(3.5f);
				}
				// The main image is drawn only until the reveal is complete, at 1.
				ImageReceiver receiver = mainImageReceiver;
				if (receiver != null && revealProgress < 1) {
					receiver.setImageCoords(imageSize, imageSize, getMeasuredWidth() - imageSize * 2, getMeasuredHeight() - imageSize * 2);
					if (drawOverlay) {
						mainImageReceiver.draw(canvas);
					}
				}
			}

			// The second image fades in over the first, using revealProgress as its alpha. If it
			// has no drawable yet, a black rounded rect is drawn instead with alpha 255 *
			// progress; for example, 0.5 gives 127.
			if (revealProgress > 0) {
				if (imageReceiver.getDrawable() != null) {
					imageReceiver.setImageBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
					imageReceiver.setAlpha(revealProgress);
					imageReceiver.draw(canvas);
				} else {
					clipRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
					paint.setAlpha((int) (255 * revealProgress));
					float radius = imageReceiver.getRoundRadius();
					canvas.drawRoundRect(clipRect, radius, radius, paint);
				}
			}
		}
	}

	private class ProfileBackgroundView extends View {
		private Paint paint = new Paint();
		private int backgroundColor;

		public ProfileBackgroundView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int actionBarHeight = ActionBar.getCurrentActionBarHeight() + (parentLayout.drawsUnderStatusBar() ? AndroidUtilities.statusBarHeight : 0);
			float currentActionBarHeight = actionBarHeight + headerOffset;
			// h is the bar height truncated to int. The sub-pixel strip between h and the float
			// height is filled with the window background colour.
			int h = (int) (currentActionBarHeight * 1);
			if (h != 0) {
				paint.setColor(backgroundColor);
				canvas.drawRect(0, 0, getMeasuredWidth(), h, paint);
			}
			if (h != currentActionBarHeight) {
				paint.setColor(Theme.getColor("windowBackgroundWhite"));
				canvas.drawRect(0, h, getMeasuredWidth(), currentActionBarHeight, paint);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(width, height + AndroidUtilities.dp(3));
		}

		/**
		 * Only the paint colour changes; the View's own background drawable is left as it is.
		 */
		@Override
		public void setBackgroundColor(int backgroundColor) {
			if (backgroundColor != this.backgroundColor) {
				this.backgroundColor = backgroundColor;
				paint.setColor(backgroundColor);
				invalidate();
			}
		}
	}

	class NestedScrollContainer extends FrameLayout implements NestedScrollingParent3 {
		private NestedScrollingParentHelper scrollHelper = new NestedScrollingParentHelper(this);

		public NestedScrollContainer(Context context) {
			super(context);
		}

		@Override
		public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
			return super.onNestedPreFling(target, velocityX, velocityY);
		}

		@Override
		public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
			actionBarHeight = 0;
			if (target == listView && bottomCount != -1 && isSettingsOpen) {
				boolean searchVisible = parentLayout.isSearchFieldVisible();
				int webViewScrollY = headerLayout2.getTop();

				// dy < 0 means scrolling toward the top. While the header's top is at or above 0,
				// the inner list is scrolled first.
				if (dy < 0) {
					boolean scrollWebView = false;
					if (webViewScrollY <= 0) {
						RecyclerView currentRecyclerView = headerLayout2.getCurrentRecyclerView();
						LinearLayoutManager linearLayoutManager = (LinearLayoutManager) currentRecyclerView.getLayoutManager();
						int position = linearLayoutManager.findFirstVisibleItemPosition();
						if (position != RecyclerView.NO_POSITION) {
							RecyclerView.ViewHolder holder = currentRecyclerView.findViewHolderForAdapterPosition(position);
							int height = holder != null ? holder.itemView.getTop() : -1;
							int paddingTop = currentRecyclerView.getPaddingTop();
							if (height != paddingTop || position != 0) {
								if (position != 0) {
									consumed[1] = dy;
								} else {
									// On the first item, at most the distance back to the padding
									// is consumed. For example, with dy = -30 and the item 12px
									// above the padding, max(-30, -12) consumes -12.
									consumed[1] = Math.max(dy, height - paddingTop);
								}
								currentRecyclerView.scrollBy(0, dy);
								scrollWebView = true;
							}
						}
					}
					if (searchVisible) {
						if (!scrollWebView && webViewScrollY < 0) {
							// For example, dy = -30 with the header top at -10 gives -30 - (-10) =
							// -20 consumed.
							int diff = dy - Math.max(webViewScrollY, dy);
							consumed[1] = diff;
						} else {
							consumed[1] = dy;
						}
					}
				} else if (searchVisible) {
					RecyclerView currentRecyclerView = headerLayout2.getCurrentRecyclerView();
					consumed[1] = dy;
					if (webViewScrollY > 0) {
						int diff = dy - Math.min(dy, dy);
						consumed[1] = diff;
					}
					if (consumed[1] > 0) {
						currentRecyclerView.scrollBy(0, consumed[1]);
					}
				}
			}
		}

		/**
		 * The type-aware overloads below do the work; these are empty.
		 */
		@Override
		public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
		}

		@Override
		public void onNestedScrollAccepted(View child, View target, int axes, int type) {
			scrollHelper.onNestedScrollAccepted(child, target, axes);
		}

		@Override
		public boolean onStartNestedScroll(View child, View target, int axes, int type) {
			// Only vertical nested scrolls are accepted, and none at all while bottomCount is -1.
			return bottomCount != -1 && axes == ViewCompat.SCROLL_AXIS_VERTICAL;
		}

		@Override
		public void onStopNestedScroll(View child) {
		}

		/**
		 * Scroll left unconsumed by the list is passed to the inner list, but only while the
		 * header sits exactly at top 0.
		 */
		@Override
		public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
			if (target == listView && bottomCount != -1 && isSettingsOpen) {
				RecyclerView currentRecyclerView = headerLayout2.getCurrentRecyclerView();
				int webViewScrollY = headerLayout2.getTop();
				if (webViewScrollY == 0) {
					consumed[1] = dyUnconsumed;
					currentRecyclerView.scrollBy(0, dyUnconsumed);
				}
			}
		}

		@Override
		public void onStopNestedScroll(View target, int type) {
			scrollHelper.onStopNestedScroll(target);
		}

	}


	private class ChatHeaderView extends FrameLayout {
		private BackupImageView avatarView;
		private ImageView badgeView;
		private TextView titleView;
		private Paint dividerPaint;
		private AvatarDrawable avatarDrawable;

		public ChatHeaderView(@NonNull Context context) {
			super(context);
			init();
		}

		private void init() {
			setWillNotDraw(false);
			dividerPaint = new Paint();
			dividerPaint.setAntiAlias(true);
			dividerPaint.setStyle(Paint.Style.FILL);
			dividerPaint.setColor(Theme.getColor("key_global_divider"));
			dividerPaint.setStrokeWidth(1);
			avatarDrawable = new AvatarDrawable();
			avatarView = new BackupImageView(getContext());
			avatarView.setRoundRadius(AndroidUtilities.dp(18));

			addView(avatarView, LayoutHelper.createFrame(36, 36, Gravity.CENTER_VERTICAL | Gravity.LEFT, 20, 0, 0, 0));
			badgeView = new ImageView(getContext());

			int padding = AndroidUtilities.dp(3);
			badgeView.setPadding(padding, padding, padding, padding);
			badgeView.setVisibility(GONE);
			// 67dp is the 20dp avatar margin plus the 36dp avatar plus an 11dp gap. The badge,
			// title and divider all start there.
			addView(badgeView, LayoutHelper.createFrame(AndroidUtilities.dp(7), AndroidUtilities.dp(7), Gravity.CENTER_VERTICAL, 67, 0, 0, 0));
			titleView = new TextView(getContext());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.getTextSize(30));
			titleView.setTextColor(Theme.getColor("key_day323232_nightffffff"));
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			addView(titleView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER_VERTICAL, 67, 0, 20, 0));
		}

		/**
		 * A null chat leaves the previous avatar, title and badge in place.
		 */
		public void bindChat(TLRPC.Chat chat) {
			if (chat != null) {
				TLRPC.FileLocation photoLocation = chat.photo != null ? chat.photo.photo_small : null;
				avatarDrawable.setInfo(chat);
				avatarView.setImage(photoLocation, "37_37", avatarDrawable);
				titleView.setText(chat.title);
				// Forum is checked before gigagroup and megagroup. Anything else gets the channel
				// icon.
				if (ChatUtils.isForum(chat)) {
					badgeView.setImageDrawable(Theme.forumDrawable);
				} else if (ChatUtils.isGigagroup(chat)) {
					badgeView.setImageDrawable(Theme.gigagroupDrawable);
				} else if (chat.megagroup) {
					badgeView.setImageDrawable(Theme.groupDrawable);
				} else {
					badgeView.setImageDrawable(Theme.channelDrawable);
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The divider runs from the text start to the right edge on the bottom pixel row,
			// leaving the space under the avatar clear.
			canvas.drawLine(AndroidUtilities.dp(67), getHeight() - 1, getWidth(), getHeight() - 1, dividerPaint);
		}
	}


}
