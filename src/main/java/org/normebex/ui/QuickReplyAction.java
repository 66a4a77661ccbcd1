/*
 * Offers a canned, localized text reply as a bottom-sheet menu action during a call. When chosen,
 * it declines the call through the owning VoIPActivity and sends the reply text through it.
 */
package org.normebex.ui;

import android.text.TextUtils;

import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.BottomSheet;

import w260fk.n922gf.e19tb.df20c.R;

class QuickReplyAction extends BottomSheet.MenuAction {

    final boolean isAudio;
    final VoIPActivity activity;
    final int position;

    /**
     * Position is matched against 1 to 4 in sendQuickReply, and isAudio is passed on when
     * declining.
     */
    QuickReplyAction(final VoIPActivity activity, final int position, final boolean isAudio) {
        this.activity = activity;
        this.position = position;
        this.isAudio = isAudio;
    }

    @Override
    public void sendQuickReply() {
        // Position picks one of the predefined reply texts; other values send nothing
        String answer = "";
        switch (position) {
            case 1:
                answer = LocaleController.getString("inconvenientToAnswerPhone", R.string.inconvenientToAnswerPhone);
                break;
            case 2:
                answer = LocaleController.getString("replyYourPhoneMoment", R.string.replyYourPhoneMoment);
                break;
            case 3:
                answer = LocaleController.getString("arriveMoment", R.string.arriveMoment);
                break;
            case 4:
                answer = LocaleController.getString("onTheRoad", R.string.onTheRoad);
                break;
        }
        // For a position outside 1 to 4, such as 0, answer stays empty, so the call is neither
        // declined nor answered.
        if (!TextUtils.isEmpty(answer)) {
            // The call is declined before the reply is sent.
            activity.disableAndDecline(isAudio);
            activity.sendReplyMessage(answer);
        }
    }
}
