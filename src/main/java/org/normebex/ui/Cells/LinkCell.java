/*
 * Builds a vertical stack of title, text and link views, which setMessageObject fills. The web
 * page comes from the message's media when that media is a web page. Otherwise it comes from the
 * first web address in the message text, wrapped in a new WebPage that has only its url set. Each
 * view is hidden when its text is empty. A click reaches the delegate only when there is a
 * delegate and a page, and isSelectable returns true.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MessageObject;
import org.normebex.tgnet.TLRPC;

import java.util.regex.Matcher;

/**
 * A row of a links page: the web page's title, the message's text and the link. A tap hands the
 * web page to the delegate while the delegate lets the row be selected.
 */
public class LinkCell extends LinearLayout {

    public interface Delegate {
        boolean isSelectable();

        void onWebPageSelected(TLRPC.WebPage webPage);
    }

    public Delegate delegate;
    private final TextView titleView;
    private final TextView textView;
    private final TextView linkView;
    private TLRPC.WebPage webPage;

    public LinkCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xff222222);
        addView(titleView);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff555555);
        addView(textView);
        linkView = new TextView(context);
        linkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        linkView.setTextColor(0xff2f8cd8);
        linkView.setSingleLine(true);
        addView(linkView);
        setOnClickListener(v -> {
            // isSelectable is asked at tap time, so the delegate can allow or block selection
            // while the row stays on screen.
            if (delegate != null && webPage != null && delegate.isSelectable()) {
                delegate.onWebPageSelected(webPage);
            }
        });
    }

    /** Shows the message's web page, or the first link of its text as a page of its own. */
    public void setMessageObject(MessageObject messageObject) {
        TLRPC.FanContentBase media = messageObject.messageOwner.media;
        // Any other media kind, or no media, leaves webPage null, so the text is searched next.
        webPage = media instanceof TLRPC.MessageMediaWebPage ? media.webpage : null;
        CharSequence text = messageObject.messageText;
        if (webPage == null && text != null) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            // Only the first match is used; if the text holds two addresses, only the first
            // becomes the page.
            if (matcher.find()) {
                // A page built here has no title, so the title view stays hidden for it.
                webPage = new TLRPC.WebPage();
                webPage.url = matcher.group();
            }
        }
        titleView.setText(webPage != null ? webPage.title : null);
        titleView.setVisibility(webPage == null || TextUtils.isEmpty(webPage.title) ? GONE : VISIBLE);
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so a message without text hides the text
        // view.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        linkView.setText(webPage != null ? webPage.url : null);
        linkView.setVisibility(webPage == null || TextUtils.isEmpty(webPage.url) ? GONE : VISIBLE);
    }
}
