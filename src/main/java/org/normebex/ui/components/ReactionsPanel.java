package org.normebex.ui.components;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.ui.components.Reactions.ReactionsLayout;

/**
 * The layer over a chat where a picked reaction shows: the reaction's emoticon grows at the
 * point where it was picked and fades away.
 */
public class ReactionsPanel extends FrameLayout {

    public ReactionsPanel(Context context) {
        super(context);
    }

    public void showReaction(ReactionsLayout.Reaction reaction, float x, float y) {
        TextView view = new TextView(getContext());
        view.setText(reaction.emoticon);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        view.setX(x);
        view.setY(y);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        view.animate().scaleX(1.6f).scaleY(1.6f).alpha(0f).setDuration(600).withEndAction(() -> removeView(view)).start();
    }
}
