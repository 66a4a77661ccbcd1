package org.normebex.ui.Cells;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;

import io.tatotalk.app.R;

/**
 * A channel profile row with a title on the left and a value on the right: the channel's link
 * (public ones under the link prefix) or the chat bound to it.
 */
public class ChannelDetailsCell extends FrameLayout {

    private final TextView titleView;
    private final TextView valueView;

    public ChannelDetailsCell(Context context) {
        super(context);
        int pad = AndroidUtilities.dp(16);
        setPadding(pad, 0, pad, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Theme.getColor(Theme.key_dialogTextBlack));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.START));
        valueView = new TextView(context);
        valueView.setSingleLine(true);
        valueView.setTextColor(Theme.getColor(Theme.key_dialogTextGray));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END));
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** The link row: a public channel shows its link under the prefix, a private one only the link. */
    public void setLinkInfo(String link, boolean showTitle, boolean needDivider, boolean isPublic, String linkPrefix) {
        titleView.setText(showTitle ? LocaleController.getString("ShareLink", R.string.ShareLink) : "");
        valueView.setText(isPublic && linkPrefix != null && link != null && !link.contains("/") ? linkPrefix + "/" + link : link);
    }

    /** The bound chat row: its name, or the "unbound" text when there is none. */
    public void setBoundInfo(boolean hasLinkAbove, boolean unbound, String name) {
        titleView.setText(LocaleController.getString("AssociatedGroup", R.string.AssociatedGroup));
        valueView.setText(name);
        valueView.setAlpha(unbound ? 0.6f : 1f);
    }
}
