/*
 * Lays out and draws a two-line header inside a chat message cell: a title line and a localized
 * "from" line with the user's name in a medium typeface. layoutText must run before draw; it
 * builds both text layouts and sets the paddings, textWidth and textHeight, which draw then uses
 * to place the text from the cell's right edge for outgoing messages or from its left edge
 * otherwise. The header is built only when the message media is MessageMediaPeer; otherwise both
 * sizes are set to zero.
 */
package org.normebex.ui.Cells;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Stories.StoriesHelper;
import org.normebex.ui.components.CustomTypefaceSpan;

import w260fk.n922gf.e19tb.df20c.R;

public class ReplyNameDrawer {
    StaticLayout nameLayout;
    StaticLayout textLayout;
    /**
     * Widest line plus 12dp, 20dp and the cell's left inset; zero when the message has no peer
     * media.
     */
    int textWidth;
    int textHeight;
    float drawX;
    float drawY;
    float topPadding;
    float sideInset;
    public boolean highlighted;

    public void draw(Canvas canvas, ChatMessageCell cell){
        // The text starts 8dp below the top padding, or 2dp higher when the cell has a top offset.
        drawY = AndroidUtilities.dp(8) + topPadding;
        if(cell.hasTopOffset){
            drawY -= AndroidUtilities.dp(2);
        }
        RectF rectF = AndroidUtilities.rectTmp;
        if(cell.getMessageObject().isOutOwner()){
            // For outgoing messages x is measured back from the right edge. At density 2 with
            // width 1000, no reply offset or inset and textWidth 300: x = 1000 - 24 - 300 = 676,
            // and drawX = 676 + 48 - 24 = 700.
            int replyOffset = -(AndroidUtilities.dp(12) + cell.replyOffset) + cell.getLeftInset();
            float x = cell.getMeasuredWidth() + replyOffset - textWidth;
            drawX = x + AndroidUtilities.dp(24) - sideInset;
            rectF.set(cell.getMeasuredWidth() - textWidth - sideInset, topPadding, cell.getMeasuredWidth() - sideInset, cell.getMeasuredHeight() - topPadding);
        }else {
            float offsetX;
            // Incoming messages shift right by 48dp when the cell leaves room for an avatar; at
            // density 2 drawX becomes 96 + 24 + 24 = 144.
            if (cell.hasAvatarOffset) {
                offsetX = AndroidUtilities.dp(48f);
            } else {
                offsetX = 0;
            }
            drawX = offsetX + this.sideInset + AndroidUtilities.dp(12);
            rectF.set(offsetX + this.sideInset, topPadding, offsetX + this.sideInset + textWidth, cell.getMeasuredHeight() - topPadding);
        }
        // The paint is shared through Theme, so its color is set again on every draw for the
        // message's direction.
        if (cell.getMessageObject().isOutOwner()) {
            Theme.replyNamePaint.setColor(cell.getThemedColor("chat_outReplyNameText"));
        } else {
            Theme.replyNamePaint.setColor(cell.getThemedColor("chat_inReplyNameText"));
        }
        canvas.save();
        canvas.translate(drawX, drawY);
        if (textLayout != null) {
            textLayout.draw(canvas);
            // The name line is drawn below the title with a 2dp gap; with no title layout it
            // starts at drawY.
            canvas.translate(0, textLayout.getHeight() + AndroidUtilities.dp(2));
        }
        if (nameLayout != null) {
            nameLayout.draw(canvas);
        }
        canvas.restore();
    }

    public void layoutText(ChatMessageCell cell){

        // The title is fetched again on every layout.
        CharSequence title = StoriesHelper.getTitle();
        String userName;
        MessageObject messageObject = cell.getMessageObject();
        if(messageObject != null && messageObject.messageOwner != null && messageObject.messageOwner.media instanceof TLRPC.MessageMediaPeer) {
            TLRPC.MessageMediaPeer messageMediaPeer = (TLRPC.MessageMediaPeer) messageObject.messageOwner.media;
            // Looked up through this cell's account; an unknown user shows "DELETED" and a null
            // first name becomes an empty string.
            TLRPC.User user = MessagesController.getInstance(cell.currentAccount).getUser(messageMediaPeer.peer.user_id);
            if (user == null) {
                userName = "DELETED";
            } else {
                userName = user.first_name;
            }
            CharSequence text;
            // The name gets 40% of the maximum text width (tablet width on tablets) less the width
            // of "From ". With 600 available and a prefix of 50, the name is ellipsized to 190
            // pixels.
            int nameMaxWidth = (int) ((AndroidUtilities.isTablet() ? AndroidUtilities.getTabletWidth() : cell.getMaxTextWidth()) * 0.4f);
            String from = LocaleController.getString("From", R.string.From);
            int w = (int) Math.ceil(Theme.measurePaint.measureText(from + " "));

            if (userName == null) {
                userName = "";
            }
            // Newlines become spaces so the name stays on one line before ellipsizing.
            String ellipsized = (String) TextUtils.ellipsize(userName.replace('\n', ' '), Theme.ellipsizePaint, nameMaxWidth - w, TextUtils.TruncateAt.END);

            String fullText = LocaleController.getString("FromFormatted", R.string.FromFormatted);
            // startFrom marks where the name begins in the formatted text, as long as the text
            // before the placeholder formats unchanged; a pattern without %1$s gets no typeface
            // span.
            int startFrom = fullText.indexOf("%1$s");

            text = String.format(fullText, ellipsized);

            if (startFrom >= 0) {
                text = new SpannableStringBuilder(text);
                ((SpannableStringBuilder) text).setSpan(new CustomTypefaceSpan(AndroidUtilities.getTypeface("fonts/rmedium.ttf")), startFrom, startFrom + ellipsized.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }

            int w_text = (int) (Theme.replyNamePaint.measureText(title, 0, title.length()) + 1);
            // Each layout is as wide as its measured text plus 1 pixel and 10dp, so it fits on a
            // single line.
            textLayout = new StaticLayout(title, Theme.replyNamePaint, w_text + AndroidUtilities.dp(10), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            int w_name = (int) (Theme.replyNamePaint.measureText(text, 0, text.length()) + 1);
            nameLayout = new StaticLayout(text, Theme.replyNamePaint, w_name + AndroidUtilities.dp(10), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            topPadding = AndroidUtilities.dp(4);
            sideInset = AndroidUtilities.dp(12);
            // h is 4dp + title height + 2dp + name height + 4dp; at density 2 with two 40-pixel
            // lines that is 100, and textHeight adds the top padding twice to give 116.
            int h = 0;
            h += AndroidUtilities.dp(4);
            h += textLayout.getHeight();
            h += AndroidUtilities.dp(2);
            h += nameLayout.getHeight();
            h += AndroidUtilities.dp(4);
            textHeight = (int) (h + topPadding * 2.0f);
            // Width is the wider layout plus 32dp and the left inset; a 300-pixel layout at
            // density 2 with no inset gives 364.
            int message_replyTextWidth = Math.max(textLayout.getWidth(), nameLayout.getWidth());
            int w_sum = message_replyTextWidth + AndroidUtilities.dp(12);
            w_sum += AndroidUtilities.dp(20) + cell.getLeftInset();
            textWidth = w_sum;
            return;
        }
        // The paddings are still set on this path, so draw positions stay the same whether or not
        // a header exists.
        topPadding = AndroidUtilities.dp(4);
        sideInset = AndroidUtilities.dp(12);

        textHeight = 0;
        textWidth = 0;
    }
}
