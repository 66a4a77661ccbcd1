/*
 * Builds one white, padded page with a back icon and a title, leaving the title and body to
 * subclasses; setInfo stores the chat's full info in a field that those subclasses read when
 * fillContent runs.
 */
package org.normebex.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.BaseFragment;

/** A plain page of a chat: its title, and what fillContent shows from the full info setInfo hands over. */
abstract class ChatInfoPage extends BaseFragment {

    protected TLRPC.ChatFull info;

    ChatInfoPage(Bundle args) {
        super(args);
    }

    public void setInfo(TLRPC.ChatFull chatFull) {
        info = chatFull;
    }

    protected abstract String title();

    protected abstract void fillContent(Context context, LinearLayout layout);

    @Override
    public View createView(Context context) {
        // title() and fillContent are called here, each time the view is created, so a subclass
        // must be able to answer both before the page is shown.
        LinearLayout layout = createPage(context, android.R.drawable.ic_media_previous, title(), null, null, Color.WHITE);
        int pad = AndroidUtilities.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        fillContent(context, layout);
        fragmentView = layout;
        return fragmentView;
    }
}
