package org.normebex.ui.chat;

import android.view.View;

import org.normebex.ui.moment.messenger.MomentController;

/**
 * Item of the popup shown on a long press of the group link row: it copies the link and closes
 * the popup.
 */
class PopupItemListener implements View.OnClickListener {
    final GroupProfile_V2 fragment;

    PopupItemListener(final GroupProfile_V2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MomentController.getInstance().copyText(fragment.getInviteLink());
        if (fragment.popupWindow2 != null) {
            fragment.popupWindow2.dismiss();
        }
    }
}
