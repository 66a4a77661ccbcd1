package org.normebex.ui.chat;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.e_2;
import io.tatotalk.app.databinding.DialogGroupNicknameBinding;

import java.util.ArrayList;
import java.util.HashMap;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageFormatter;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.browser.BrowserDrawableUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.tgnet.GameTagField;
import org.normebex.ui.ActionBar.ActionBarDrawables;
import org.normebex.ui.ActionBar.ActionBarPopupWindow;
import org.normebex.ui.ActionBar.AlertDialog;
import org.normebex.ui.ActionBar.BaseFragment;
import org.normebex.ui.ActionBar.BottomSheet;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.TextCheckCell;
import org.normebex.ui.ChatFragment;
import org.normebex.ui.ChatSettingsFragment;
import org.normebex.ui.ChatTabPage;
import org.normebex.ui.GroupEditFragment;
import org.normebex.ui.components.AutoDeleteTimerView;
import org.normebex.ui.components.AvatarDrawable;
import org.normebex.ui.components.LayoutHelper;
import org.normebex.ui.components.ScrollUtils;
import org.normebex.ui.components.SeekBarView;
import org.normebex.ui.components.common.RecyclerListView;
import org.normebex.ui.components.dialog.qrcodeDialog.QRCodeBottomDialog;
import org.normebex.ui.moment.messenger.MomentController;

/**
 * Group profile screen. It builds the header, tab pages, popups and dialogs for one chat, and
 * routes list clicks by comparing positions against the row-index fields.
 */
public class GroupProfile_V2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, ChatFragment.ChatFragmentDelegate {
    /**
     * Clear-history confirmation. The "clear for all" check cell is attached only for a megagroup
     * creator, or an admin whose admin_rights allow delete_messages. In every other case the cell
     * is still created and handed to confirmClearHistory, but the user never sees it.
     */
    private void showClearHistoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", w260fk.n922gf.e19tb.df20c.R.string.AppName));
        builder.setMessage(LocaleController.getString("AreYouSureClearHistory", w260fk.n922gf.e19tb.df20c.R.string.AreYouSureClearHistory));
        TextCheckCell cell = new TextCheckCell(getContext());
        cell.setPadding(0, 0, 0, AndroidUtilities.dp(20));
        cell.setOnClickListener(view -> {
            onClearOptionClick(cell, view);
        });
        // A non-megagroup chat never gets the cell, whatever the user's rights.
        if (ChatUtils.isMegagroup(chat)) {
            if (chat.creator) {
                cell.setText(LocaleController.getString("ClearForAll", w260fk.n922gf.e19tb.df20c.R.string.ClearForAll));
                builder.setView(cell);
            } else if (ChatUtils.hasAdminRights(chat) && chat.admin_rights != null) {
                if (chat.admin_rights.delete_messages) {
                    cell.setText(LocaleController.getString("ClearForAll", w260fk.n922gf.e19tb.df20c.R.string.ClearForAll));
                    builder.setView(cell);
                }
            }
        }
        builder.setPositiveButton(LocaleController.getString("OK", w260fk.n922gf.e19tb.df20c.R.string.OK), (dialog, which) -> confirmClearHistory(cell, dialog, which));
        builder.setNegativeButton(LocaleController.getString("Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel), null);
        showDialog(builder.create());
    }

    private void onInviteClicked(View view) {
        openInviteLink();
    }

    /**
     * True only when chat is loaded and the user is still a member.
     */
    private boolean hasChat() {
        return chat != null && !ChatUtils.isNotInChat(chat);
    }

    /**
     * Writes the raw animated fraction into animStart as a side effect. With alphaRange at {0, 1}
     * the lerped value equals that fraction, e.g. 0.3 becomes 0.3.
     */
    private void onAlphaAnimationUpdate(ValueAnimator animator) {
        float value = AndroidUtilities.lerp(alphaRange, animStart = animator.getAnimatedFraction());
        applyExpansionProgress(value);
    }

    /**
     * Reads chat.anonymous, so chat must be non-null. Anonymous groups and groups opened from
     * nearby never allow adding members.
     */
    private boolean canAddMembers() {
        return !ChatUtils.isNotInChat(chat) && ChatUtils.canInviteUsers(currentAccount, chat, chatFull3, getCurrentBannedRights()) && !fromNearby && !chat.anonymous;
    }

    private void openInviteLink() {
        MomentController.getInstance().openLink(inviteLink);
    }

    private void refreshEditItem() {
        if (listAdapter != null) {
            listAdapter.notifyItemChanged(codesPosition);
        }
    }

    /**
     * Requires initPopupLayout to have run first, because it uses popupLayout's swipe-back
     * container.
     */
    private void showTtlDialog(Context context) {
        memberListAdapter = new AutoDeleteTimerView(context, popupLayout.getSwipeBack(), new AutoDeleteTimerView.AutoDeleteTimerDelegate() {
            @Override
            public void onSettingsClick() {
                presentFragment(new ChatSettingsFragment());
                dismiss();
            }

            @Override
            public void onTimeSelected(int time) {
                showAutoDeleteTimer(time);
            }

            @Override
            public void dismiss() {
                dismissCurrentDialog();
                popupWindow.dismiss();
                if (popupLayout.getSwipeBack() != null) {
                    popupLayout.getSwipeBack().closeForeground(false);
                }
            }
        }, false, 0, getResourceProvider());
        // Keeps the index returned by addViewToSwipeBack so this page can be addressed later.
        location[0] = popupLayout.addViewToSwipeBack(memberListAdapter.windowLayout);
        // A missing full-chat record is treated as period 0.
        int period = chatFull3 != null ? chatFull3.ttl_period : 0;
        memberListAdapter.setTime(period);
    }

    /**
     * Keeps the chosen tag, then sends it to the server as a one-element code list for this
     * channel.
     */
    private void updateInviteCode(GameTagField tag) {
        bannedRights = tag;
        // Posted so the adapter is only touched on the UI thread.
        AndroidUtilities.runOnUIThread(() -> refreshEditItem());
        TLRPC.TlPeer input = new TLRPC.InputChannel2();
        input.channel_id = chat.id;
        input.access_hash = chat.access_hash;
        ArrayList<Integer> list = new ArrayList<>();
        list.add(tag.code);
        getMessagesController().updateChannelCodes(input, list);
    }

    /**
     * Idempotent. The layout and its listeners are built once and reused on later calls.
     */
    private void initPopupLayout() {
        if (popupLayout != null) {
            return;
        }
        clipRect = new Rect();

        popupLayout = new ActionBarPopupWindow.ActionBarPopupWindowLayout(getParentActivity(), w260fk.n922gf.e19tb.df20c.R.drawable.popup_fixed_alert2, getResourceProvider(), 1);
        popupLayout.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        // mutate() makes the color filter apply only to this drawable instance and not to other
        // users of the same resource.
        Drawable drawable = getParentActivity().getDrawable(w260fk.n922gf.e19tb.df20c.R.drawable.popup_fixed_alert).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor("actionBarDefaultSubmenuBackground"), PorterDuff.Mode.MULTIPLY));
        popupLayout.setBackgroundDrawable(drawable);
        popupLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only a fresh ACTION_DOWN outside the layout's hit rect dismisses the popup.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && popupWindow != null && popupWindow.isShowing()) {
                    view.getHitRect(clipRect);
                    if (!clipRect.contains((int) event.getX(), (int) event.getY())) {
                        popupWindow.dismiss();
                    }
                }
                // Returning false leaves the touch unconsumed, so child items still receive it.
                return false;
            }
        });
        popupLayout.setDispatchKeyEventListener(keyEvent -> {
            // A repeat count of 0 lets a held back key dismiss once rather than on every repeat.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The checks run in order, so if two row indices are equal the first match wins. The QR branch
     * also needs canInviteMembers(); when that fails, the position is compared with the remaining
     * rows.
     */
    private void onMenuItemClick(View view, int position, float x, float y) {
        if (position == dialogCount && canInviteMembers()) {
            showQrCodeDialog();
        } else if (position == avatarRow) {
            onAvatarRowClick();
        } else if (position == boundRow) {
            onBoundRowClick();
        } else if (position == codesPosition) {
            if (ChatUtils.canChangeInfo(chat) && ChatUtils.isEditAllowed(chatFull3)) {
                Bundle bundle = android.support.v4.media.session.b_2.a("editGroupFlag", true);
                GroupEditFragment editFragment = new GroupEditFragment(bundle);
                editFragment.setCallback(tag -> updateInviteCode(tag));
                presentFragment(editFragment);
            }
        } else if (position == reportRow) {
            openChatSettings();
        }
    }

    /**
     * Nickname prompt for an anonymous group, prefilled with randomNickName.
     */
    private void showNickNameDialog(String randomNickName) {
        DialogGroupNicknameBinding binding = DialogGroupNicknameBinding.inflate(LayoutInflater.from(context));
        AlertDialog dialog = new AlertDialog.Builder(context).setView(binding.getRoot()).create();
        binding.avatarImage.setImage(ChatUtils.getPhotoLocation(chat, true), "100_100", dataAdapter);
        binding.avatarImage.setRoundRadius(AndroidUtilities.dp(50));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Theme.getColor("dialogBackground"));
        binding.avatarBackground.setBackground(drawable);
        var drawable2 = ActionBarDrawables.getDrawable(context, w260fk.n922gf.e19tb.df20c.R.drawable.popup_fixed_alert);
        drawable2.setColorFilter(new PorterDuffColorFilter(Theme.getColor("dialogBackground"), PorterDuff.Mode.MULTIPLY));
        binding.contentContainer.setBackground(drawable2);
        binding.titleText.setText(chat.title);
        binding.titleText.setTextColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        binding.descriptionText.setText(chatFull3 != null ? chatFull3.about : "");
        binding.descriptionText.setTextColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        binding.nickNameInput.setTextColor(Theme.getColor(Theme.KEY_TEXT_PRIMARY));
        binding.nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.doneButton.setEnabled(!TextUtils.isEmpty(s.toString()));
                // Shows the remaining characters out of 20. "tato" gives 16, and text longer than
                // 20 gives a negative number.
                binding.counterText.setText(Integer.toString(20 - s.toString().length()));
                if (TextUtils.isEmpty(s.toString())) {
                    binding.hintText.setText(LocaleController.getString("GroupNickNameCannotBeEmpty", w260fk.n922gf.e19tb.df20c.R.string.GroupNickNameCannotBeEmpty));
                    binding.hintText.setTextColor(Theme.getColor("key_text_red"));
                } else {
                    binding.hintText.setText(LocaleController.getString("PleaseEnterYourNickNameInAnonymousGroup", w260fk.n922gf.e19tb.df20c.R.string.PleaseEnterYourNickNameInAnonymousGroup));
                    binding.hintText.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
                }
            }
        });
        // The watcher is attached before setText, so the prefill already runs afterTextChanged.
        // That sets the done button and counter for the initial text.
        binding.nickNameInput.setText(randomNickName);

        binding.counterText.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(BrowserDrawableUtils.fillAndGetStrokeWidth(Theme.KEY_INPUT_BACKGROUND, gradientDrawable, 1), Theme.getColor("key_dayededed_night414141"));
        gradientDrawable.setCornerRadius(AndroidUtilities.dp(5));
        binding.inputContainer.setBackground(gradientDrawable);
        // Runs after the prefill. It replaces whatever hint the watcher set, including the red
        // empty-text hint, with the default hint.
        binding.hintText.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
        binding.hintText.setText(LocaleController.getString("PleaseEnterYourNickNameInAnonymousGroup", w260fk.n922gf.e19tb.df20c.R.string.PleaseEnterYourNickNameInAnonymousGroup));
        // ARGB color with alpha 0x33, about 20% opacity.
        binding.divider.setBackgroundColor(0x3393979B);
        binding.doneButton.setTextColor(Theme.getColor("key_global_light_color"));
        binding.doneButton.setText(LocaleController.getString("Completed", w260fk.n922gf.e19tb.df20c.R.string.Completed));
        binding.doneButton.setOnClickListener(view -> onNickNameSubmit(binding, dialog, view));

        binding.cancelButton.setTextColor(Theme.getColor(Theme.KEY_TEXT_SECONDARY));
        binding.cancelButton.setText(LocaleController.getString("Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel));
        binding.cancelButton.setOnClickListener(view -> dialog.dismiss());

        dialog.setDismissOnOutsideTouch(true);
        dialog.show();
    }

    private boolean isPopupShowing() {
        ViewGroup viewGroup = getSelectedTabView();
        if (viewGroup instanceof ChatTabPage) {
            return ((ChatTabPage) viewGroup).isPopupShowing();
        }
        return false;
    }

    /**
     * The popup is created lazily and reused. It shows only for the dialogCount row, but the
     * method always returns true, so every long click is consumed.
     */
    private boolean showQuickPopup(View view, int clickedView2) {
        if (clickedView2 == dialogCount) {
            if (popupWindow2 == null) {
                popupWindow2 = MomentController.getInstance().createPopupWindow(view.getContext(), new PopupItemListener(this));
            }

            // Anchored at the stored x and y, minAvatarScale and maxAvatarScale, each shifted 50dp
            // up and left.
            popupWindow2.showAtLocation(view, Gravity.START | Gravity.TOP, (int) minAvatarScale - AndroidUtilities.dp(50), (int) maxAvatarScale - AndroidUtilities.dp(50));
        }
        return true;
    }

    /**
     * Does nothing for restricted chats, while a QR dialog is already showing, or when the
     * activity is gone or finishing.
     */
    private void showQrCodeDialog() {

        if (chat.restricted) {
            return;
        }

        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            return;
        }

        if (getParentActivity() == null || getParentActivity().isFinishing()) {
            return;
        }

        qrCodeDialog = new QRCodeBottomDialog.Builder().setFragment(this).setIndex(chat.id).setTitle(chat.title).setStyle(1).setMode(2).setHint(getInviteLink()).build();
        qrCodeDialog.show();
    }

    private void showDisbandGroupDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
        // setTitleAndMessage fills the builder's title and message. Its return value, built from
        // the Cancel string, becomes the negative button label.
        builder.setNegativeButton(MessageFormatter.setTitleAndMessage("AppName", w260fk.n922gf.e19tb.df20c.R.string.AppName, builder, "DisbandGroupHint", w260fk.n922gf.e19tb.df20c.R.string.DisbandGroupHint, "Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel), (dialog, which) -> dismissCurrentDialog());
        builder.setPositiveButton(LocaleController.getString("DisbandGroup", w260fk.n922gf.e19tb.df20c.R.string.DisbandGroup), (dialog, which) -> disbandGroup(dialog, which));
        builder.setButtonColors(Theme.getColor("text_important"), Theme.getColor("dialogButton"));
        if (visibleDialog != null) visibleDialog.dismiss();
        AlertDialog alert = builder.create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * With a photo and no forced scroll, smoothly scrolls the first visible row by its stored
     * offset. If the child, holder or idIndexMap entry is missing, it falls back to
     * showProfilePhoto().
     */
    private void scrollToTop(View view) {
        if (!forceScroll && hasPhoto()) {
            scrolling = true;
            autoScrolling = true;
            View childAt = listView.getChildAt(0);
            if (childAt != null) {
                RecyclerView.ViewHolder holder = listView.findContainingViewHolder(childAt);
                if (holder != null) {
                    Integer integer = idIndexMap.get(holder.getAdapterPosition());
                    if (integer != null) {
                        // Example: padding 0, child top -300, action bar 150 and stored offset 0
                        // give 0 + 300 - 150 + 0 = 150, so the list scrolls up by 150px.
                        int autoScrollHeight = listView.getPaddingTop() - childAt.getTop() - actionBar.getMeasuredHeight() + integer;
                        listView.smoothScrollBy(0, -autoScrollHeight, ScrollUtils.SCROLL_DURATION);
                        return;
                    }
                }
            }
        }
        showProfilePhoto();
    }

    /**
     * Mute bottom sheet. OK applies muteDuration, which is in seconds, to this dialog.
     */
    private void showNotificationSettings() {
        final BottomSheet.AlertDialogBuilder builder = new BottomSheet.AlertDialogBuilder(getParentActivity(), false);

        bottomSheet = builder.create();
        bottomSheet.setDelegate(new BottomSheet.BottomSheetDelegate() {
            @Override
            public boolean canDismiss() {
                return true;
            }

            @Override
            public void onClosed() {
                // Resets the scroll offset each time the sheet closes.
                maxScrollOffset = 0;
            }

            @Override
            public void onOpenAnimationEnd() {
            }

            @Override
            public void onOpenAnimationStart() {
            }
        });

        LinearLayout layout = new LinearLayout(getParentActivity());
        layout.setOrientation(LinearLayout.VERTICAL);

        var linearLayout1 = new RelativeLayout(getParentActivity());
        layout.addView(linearLayout1, LayoutHelper.createLinear(-1, -2));

        TextView textView = new TextView(getParentActivity());
        textView.setLines(1);
        textView.setSingleLine(true);
        textView.setText(LocaleController.getString("Cancel", w260fk.n922gf.e19tb.df20c.R.string.Cancel));
        textView.setTextColor(Theme.getColor("divider"));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
        textView.setTextSize(1, 16);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });
        // The trailing 9, 11 and 14 on these calls equal RelativeLayout's ALIGN_PARENT_LEFT,
        // ALIGN_PARENT_RIGHT and CENTER_HORIZONTAL. Cancel sits left, OK right and the title in
        // the center.
        linearLayout1.addView(textView, LayoutHelper.createRelative(-2, -2, 20, 10, 0, 0, 9));

        TextView textView1 = new TextView(getParentActivity());
        textView1.setLines(1);
        textView1.setSingleLine(true);
        textView1.setText(LocaleController.getString("OK", w260fk.n922gf.e19tb.df20c.R.string.OK));
        textView1.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        textView1.setTextSize(1, 16);
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                // Uses muteDuration as last set by the seek bar. The field keeps its value between
                // openings of the sheet.
                headerView.updateInfoButton(getNotificationsController().setMuteFor(getDialogId(), muteDuration));
            }
        });
        linearLayout1.addView(textView1, LayoutHelper.createRelative(-2, -2, 0, 10, 20, 0, 11));

        TextView textView2 = new TextView(getParentActivity());
        textView2.setLines(1);
        textView2.setSingleLine(true);
        textView2.setText(LocaleController.getString("CustomNotifications", w260fk.n922gf.e19tb.df20c.R.string.CustomNotifications));
        textView2.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        textView2.setTextSize(1, 16);
        linearLayout1.addView(textView2, LayoutHelper.createRelative(-2, -2, 0, 10, 0, 0, 14));

        View view3 = new View(getParentActivity());
        view3.setBackgroundColor(Theme.getColor("divider"));
        layout.addView(view3, LayoutHelper.createLinearWithMargins(-1, 1, 0, 20, 0, 0));

        TextView textView3 = new TextView(getParentActivity());
        textView3.setSingleLine(false);
        textView3.setText(LocaleController.getString("CustomizeDescription", w260fk.n922gf.e19tb.df20c.R.string.CustomizeDescription));
        textView3.setTextColor(Theme.getColor("key_group_tab_textNormal"));
        textView3.setTextSize(1, 16);

        layout.addView(textView3, LayoutHelper.createLinearWithGravity(-2, -2, Gravity.CENTER_HORIZONTAL, 20, 30, 20, 0));

        var linearLayout2 = new RelativeLayout(getParentActivity());

        // Reusing the variable for the range labels does not affect the OK button already added.
        textView1 = new TextView(getParentActivity());
        textView1.setText("1" + LocaleController.getString("Hour", w260fk.n922gf.e19tb.df20c.R.string.Hour));
        textView1.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        textView1.setTextSize(1, 13);
        linearLayout2.addView(textView1, LayoutHelper.createRelative(-2, -2, 20, 40, 0, 0, 9));

        textView1 = new TextView(getParentActivity());
        textView1.setText("7" + LocaleController.getString("Day", w260fk.n922gf.e19tb.df20c.R.string.Day));
        textView1.setTextColor(Theme.getColor("actionBarDefaultSubmenuItem"));
        textView1.setTextSize(1, 13);
        linearLayout2.addView(textView1, LayoutHelper.createRelative(-2, -2, 0, 40, 20, 0, 11));

        layout.addView(linearLayout2, LayoutHelper.createLinear(-1, -2));

        TextView textView4 = new TextView(getParentActivity());
        textView4.setLines(1);
        textView4.setSingleLine(true);
        textView4.setText("1 " + LocaleController.getString("Hour", w260fk.n922gf.e19tb.df20c.R.string.Hour));
        textView4.setTextColor(Theme.getColor("key_day007ee5_nightd2d2d2"));
        textView4.setTextSize(1, 16);

        SeekBarView seekBarView1 = new SeekBarView(getParentActivity());

        seekBarView1.setColors(Theme.getColor("player_progressBackground"), Theme.getColor("key_day007ee5_nightd2d2d2"));
        seekBarView1.setSize(16, 12);
        seekBarView1.setReportChanges(true);
        seekBarView1.setDelegate(new SeekBarView.SeekBarDelegate() {
            @Override
            public void onProgressChanged(float progress) {
                // first half of the bar picks 1-24 hours, second half 1-7 days
                int num = 0;
                if (progress < 0.5f) {
                    // Hour half: (int)(p * 46) + 1. p = 0 gives 1 h and p = 0.25 gives 12 h (43200
                    // s). Just below 0.5 this yields 23 h, not 24.
                    num = (int) (progress * 23 * 2) + 1;
                    textView4.setText(e_2.a(num, " ").append(LocaleController.getString("Hour", w260fk.n922gf.e19tb.df20c.R.string.Hour)).toString());
                    muteDuration = num * 60 * 60;
                } else {
                    // Day half: (int)((p - 0.5) * 12) + 1. p = 0.5 gives 1 day and p = 0.75 gives
                    // 4 days (345600 s). Only p = 1.0 exactly reaches 7 days.
                    num = (int) ((progress - 0.5f) * 6 * 2) + 1;
                    textView4.setText(e_2.a(num, " ").append(LocaleController.getString("Day", w260fk.n922gf.e19tb.df20c.R.string.Day)).toString());
                    muteDuration = num * 24 * 60 * 60;
                }
            }
        });
        layout.addView(seekBarView1, LayoutHelper.createLinearWithMargins(-1, 50, 20, 20, 20, 0));

        layout.addView(textView4, LayoutHelper.createLinearWithGravity(-2, -2, Gravity.CENTER_HORIZONTAL, 0, 15, 0, 10));

        builder.setCustomView(layout);

        bottomSheet.show();
    }

    private void openChatFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chat.id);
        GroupInfoEditActivity groupInfoEdit = new GroupInfoEditActivity();
        groupInfoEdit.setChatFullWithGame(chatFull3);
        groupInfoEdit.setArguments(bundle);
        presentFragment(groupInfoEdit);
    }

    /**
     * Returns false so the list still handles the touch after the photo is shown.
     */
    private boolean onListTouch(View view) {
        showProfilePhoto();
        return false;
    }

    private TextView titleView;
    private LinearLayout headerLayout;
    private ActionBarPopupWindow.ActionBarPopupWindowLayout popupLayout;
    private ActionsPanel headerView;
    private ActionBarPopupWindow popupWindow;
    private Rect clipRect;
    private GroupTabsView actionLayout;
    float scrollOffset;
    private int maxScrollOffset;
    private boolean scrolling;
    private AvatarDrawable dataAdapter;
    private DividerView dividerView;
    private int rowHeight;
    private long dialogId;
    private TLRPC.Chat chat;
    private String inviteLink;
    private int avatarRow;
    private int boundRow;
    float animStart;
    private int dialogCount;
    private int codesPosition;
    private int infoPosition;
    private int expandedRow;
    private float minAvatarScale;
    private int reportRow;
    private float maxAvatarScale;
    AutoDeleteTimerView memberListAdapter;
    Context context;
    private BottomSheet bottomSheet;
    boolean forceScroll;
    RecyclerListView listView;
    PopupWindow popupWindow2;
    androidx.recyclerview.widget.g0_2 layoutManager;
    boolean autoScrolling;
    private QRCodeBottomDialog qrCodeDialog;
    ListAdapter listAdapter;
    AvatarImageView avatarImage;
    private float cachedHeight;
    private boolean fromNearby;
    private TLRPC.ChatFull chatFull3;
    private boolean allowAnimation = true;
    /**
     * Maps an adapter position to the pixel offset that scrollToTop adds when auto-scrolling.
     */
    HashMap<Integer, Integer> idIndexMap = new HashMap<>();
    private ArrayList<ViewGroup> pageViews = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private float[] alphaRange = {0.0F, 1.0F};
    /**
     * In seconds. 3600 matches the "1 Hour" label the mute sheet starts with.
     */
    private int muteDuration = 3600;
    private GameTagField bannedRights = null;
    /**
     * Single slot holding the swipe-back index of the auto-delete timer page.
     */
    int[] location = new int[1];
}
