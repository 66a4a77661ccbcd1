/*
 * Builds a vertical panel in code and keeps the views that update changes. Each tap on the mic
 * button flips its state and passes the new state to the session of VoipHelper's current group
 * call. Leave and End both go through VoipHelper.endGroupCall, with false and with true. update
 * fills in the title and status from the values VoipHelper passes in.
 */
package org.normebex.ui.components.voip;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.voip.group.GroupCallController;
import org.normebex.messenger.voip.group.MicWaveButton;

import w260fk.n922gf.e19tb.df20c.R;

/**
 * The panel of a group call: the chat's title, who else is in the call, the mic button (tap to
 * mute or speak), Leave, and End for all for the call's creator.
 */
public class GroupCallDialog extends Dialog {

    private final TextView titleView;
    private final TextView statusView;
    private final MicWaveButton micButton;
    private final Button endButton;

    public GroupCallDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        layout.addView(titleView);

        statusView = new TextView(context);
        layout.addView(statusView);

        micButton = new MicWaveButton(context);
        // The panel opens with the mic shown as muted; the session is not told at this point.
        micButton.setMuted(true);
        micButton.setOnClickListener(v -> onMicClick());
        layout.addView(micButton);

        Button leaveButton = new Button(context);
        leaveButton.setText(LocaleController.getString("GroupCallLeave", R.string.GroupCallLeave));
        leaveButton.setOnClickListener(v -> VoipHelper.endGroupCall(false));
        layout.addView(leaveButton);

        endButton = new Button(context);
        endButton.setText(LocaleController.getString("GroupCallEnd", R.string.GroupCallEnd));
        // Stays hidden until update reports that this user created the call.
        endButton.setVisibility(View.GONE);
        endButton.setOnClickListener(v -> VoipHelper.endGroupCall(true));
        layout.addView(endButton);

        setContentView(layout);
        // Only touches outside are blocked; the dialog is still cancelable, so the back key can
        // close it.
        setCanceledOnTouchOutside(false);
    }

    private void onMicClick() {
        GroupCallController controller = VoipHelper.getGroupCallController();
        // Flips the shown state: a muted button becomes unmuted and shows speaking, and the
        // reverse.
        boolean muted = !micButton.isMuted();
        micButton.setMuted(muted);
        micButton.setSpeaking(!muted);
        // With no call in progress only the button changes, so the button and the session can
        // disagree.
        if (controller != null) {
            controller.getSession().setMicrophoneMuted(muted);
        }
    }

    /**
     * Reads the button's state, not the session's.
     */
    public boolean isMicMuted() {
        return micButton.isMuted();
    }

    /** Shows the call's state: connecting, or how many others are in it; End for all only for the creator. */
    public void update(String title, boolean connected, int remoteCount, boolean creator) {
        String callTitle = LocaleController.getString("GroupCallTitle", R.string.GroupCallTitle);
        // A null or empty chat title falls back to the generic group call title.
        titleView.setText(title != null && !title.isEmpty() ? title : callTitle);
        // remoteCount fills the participants string once connected; before that it is not shown.
        statusView.setText(connected
                ? LocaleController.formatString("GroupCallParticipants", R.string.GroupCallParticipants, remoteCount)
                : LocaleController.getString("GroupCallConnecting", R.string.GroupCallConnecting));
        endButton.setVisibility(creator ? View.VISIBLE : View.GONE);
    }
}
