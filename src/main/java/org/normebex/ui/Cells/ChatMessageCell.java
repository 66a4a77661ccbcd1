/*
 * Draws one chat message. The text bubble, a sticker image and an optional side icon are child
 * views, while reply names and the voice-to-text parts are painted in onDraw. setMessageObject
 * binds a message and chooses between text and sticker. onMeasure sizes the cell from whichever
 * child is visible, with 50dp as the minimum height. Taps, long presses and side-icon taps go to
 * the delegate only when it is a Delegate, and each carries the x of the last touch-down.
 */
package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.normebex.messenger.AccountConfig;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.browser.BrowserUtils;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.BackupImageView;
import org.normebex.ui.components.ChatFeedbackType;
import org.normebex.ui.components.CustomUrlSpan;

/**
 * The cell of one message in a chat: its bubble (the text view) and, for a voice message, the
 * voice-to-text parts that VoiceToTextRenderer measures, draws and takes touches for.
 * invalidateBubble redraws the bubble after the message's state changed. The message's text is
 * shown in the bubble; a tap, a long press and a tap on the side icon go to the delegate.
 */
public class ChatMessageCell extends FrameLayout {

    /**
     * A host that only implements this interface is told about voice-to-text changes but receives
     * no taps or long presses.
     */
    public interface ChatMessageCellDelegate {
        void onVoiceToTextChanged(MessageObject messageObject);
    }

    /** What the host of the cell (a chat, a media page) does on a tap, a side-icon tap and a long press. */
    public interface Delegate extends ChatMessageCellDelegate {
        /**
         * touchX is the x of the most recent ACTION_DOWN on the cell, or 0 when the cell has not
         * been touched.
         */
        void onMessageClick(ChatMessageCell cell, int cellPosition, MessageObject messageObject, int touchX);

        void onMessageAction(ChatMessageCell cell, int cellPosition, MessageObject messageObject, int touchX);

        boolean onMessageLongClick(ChatMessageCell cell, int cellPosition, MessageObject messageObject, int touchX);

        /** The cell's convert button was pressed: the voice message is turned into text. */
        @Override
        default void onVoiceToTextChanged(MessageObject messageObject) {
            // The conversion runs on UserConfig.selectedAccount, not on the cell's currentAccount.
            org.normebex.messenger.VoiceToTextController.Companion.getInstance(UserConfig.selectedAccount).startConversion(messageObject, null);
        }
    }

    /**
     * The click, side-icon and long-press handlers all check that this is a Delegate before
     * calling it.
     */
    public ChatMessageCellDelegate delegate;
    /** The cell's position in its list, handed to the delegate. */
    public int cellPosition;
    /**
     * This is fixed at construction time from the selected account and is used for the sender
     * lookup and getAccountConfig.
     */
    public int currentAccount = UserConfig.selectedAccount;
    /** The sender of the message. */
    public TLRPC.User currentUser;
    public int chatId;
    public boolean isChecked;
    public boolean hasAvatar;
    public boolean showSideIcon;
    public boolean offsetFlag;
    public boolean isOutgoing;
    public int startX;
    public int startY;
    public int textY;
    public int avatarX;
    public int checkboxTop;
    public int bottomInset;
    public int textOffset;
    public int bubbleWidth;
    public int cellHeight;
    public int cellWidth;
    public int layoutHeight;
    public int cellFlags;
    public StaticLayout captionLayout;
    public StaticLayout cachedLayout;
    public View sideIcon;
    /** What the renderer draws under the message's line: no fill, the text view draws the bubble. */
    public final GradientDrawable textContainer = new GradientDrawable();
    public final ChatFeedbackType feedbackHandler;

    private MessageObject messageObject;
    private final VoiceToTextRenderer voiceToText;
    private final TextView textView;
    /** A sticker's picture (a document with a thumb), shown in place of the text. */
    private final BackupImageView stickerView;
    /**
     * This holds the x of the last ACTION_DOWN and is passed to every delegate callback.
     */
    private int touchX;

    public ChatMessageCell(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and onDraw is where the reply names and
        // voice-to-text parts are painted.
        setWillNotDraw(false);
        feedbackHandler = new ChatFeedbackType(this);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setTextColor(0xff222222);
        textView.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(6), AndroidUtilities.dp(10), AndroidUtilities.dp(6));
        // Children are added in order, so the side icon, added last, draws above the text and the
        // sticker.
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        stickerView = new BackupImageView(context);
        addView(stickerView, new LayoutParams(AndroidUtilities.dp(100), AndroidUtilities.dp(100), Gravity.TOP | Gravity.START));
        sideIcon = new View(context);
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setColor(0xff2f8cd8);
        sideIcon.setBackground(icon);
        sideIcon.setVisibility(GONE);
        sideIcon.setOnClickListener(v -> {
            if (delegate instanceof Delegate && messageObject != null) {
                ((Delegate) delegate).onMessageAction(this, cellPosition, messageObject, touchX);
            }
        });
        addView(sideIcon, new LayoutParams(AndroidUtilities.dp(24), AndroidUtilities.dp(24), Gravity.CENTER_VERTICAL | Gravity.END));
        setOnClickListener(v -> {
            if (delegate instanceof Delegate && messageObject != null) {
                ((Delegate) delegate).onMessageClick(this, cellPosition, messageObject, touchX);
            }
        });
        // The long press is consumed only when a Delegate exists, a message is bound and the
        // delegate returns true.
        setOnLongClickListener(v -> delegate instanceof Delegate && messageObject != null
                && ((Delegate) delegate).onMessageLongClick(this, cellPosition, messageObject, touchX));
        textContainer.setCornerRadius(AndroidUtilities.dp(12));
        voiceToText = new VoiceToTextRenderer(context, this);
    }

    /**
     * messageObject must not be null, because it is dereferenced right away.
     */
    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
        isOutgoing = messageObject.isOutgoing();
        // currentUser is null when the sender is not in the MessagesController cache.
        currentUser = MessagesController.getInstance(currentAccount).getUser(messageObject.messageOwner.from_id);
        // A negative dialog id is treated as a chat: -42 gives chatId 42. A positive id gives 0.
        chatId = messageObject.getDialogId() < 0 ? (int) -messageObject.getDialogId() : 0;
        // The convert button is shown only for convertible messages that are not outgoing.
        voiceToText.setButtonVisible(messageObject.isConvertible() && !messageObject.isOutgoing());
        CharSequence text = messageObject.messageText;
        // A document with empty text shows its file name instead.
        if (TextUtils.isEmpty(text) && messageObject.getDocument() != null) {
            text = messageObject.getFileName();
        }
        setText(text);
        // Each bind creates a new bubble, so a recycled cell picks up the outgoing or incoming
        // colour of its new message.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(AndroidUtilities.dp(12));
        bubble.setColor(isOutgoing ? 0xffdcf8c6 : 0xffffffff);
        textView.setBackground(bubble);
        ((LayoutParams) textView.getLayoutParams()).gravity = Gravity.TOP | (isOutgoing ? Gravity.END : Gravity.START);
        TLRPC.DescriptionType document = messageObject.getDocument();
        TLRPC.FileLocation thumb = MessageObject.getStickerThumb(document);
        // A sticker thumb swaps the text bubble for the 100dp image. Without a thumb the image
        // view is hidden.
        boolean sticker = thumb != null;
        textView.setVisibility(sticker ? GONE : VISIBLE);
        stickerView.setVisibility(sticker ? VISIBLE : GONE);
        if (sticker) {
            stickerView.setImage(thumb, "100_100", "png", null);
            ((LayoutParams) stickerView.getLayoutParams()).gravity = Gravity.TOP | (isOutgoing ? Gravity.END : Gravity.START);
        }
        // showSideIcon is read only here, so it has to be set before setMessageObject is called.
        sideIcon.setVisibility(showSideIcon ? VISIBLE : GONE);
        requestLayout();
        invalidate();
    }

    /** The text the bubble shows, where the host shows more than the message's own text; its web links open on a tap. */
    public void setText(CharSequence text) {
        // Null text becomes an empty string, so Linkify and the span scan always get a valid
        // builder.
        SpannableStringBuilder linked = new SpannableStringBuilder(text != null ? text : "");
        boolean hasLinks = Linkify.addLinks(linked, Linkify.WEB_URLS);
        // The span array is taken before any change, so the CustomUrlSpans added in the loop are
        // not visited again.
        for (URLSpan span : linked.getSpans(0, linked.length(), URLSpan.class)) {
            linked.setSpan(new CustomUrlSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    BrowserUtils.openUrl(widget.getContext(), getURL());
                }
            }, linked.getSpanStart(span), linked.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The original URLSpan is removed so that only the CustomUrlSpan handles a tap on that
            // range.
            linked.removeSpan(span);
        }
        // Link handling is installed on the text view only when Linkify found at least one web
        // URL.
        textView.setMovementMethod(hasLinks ? LinkMovementMethod.getInstance() : null);
        textView.setText(linked);
    }

    public MessageObject getMessageObject() {
        return messageObject;
    }

    /** What ReplyNameDrawer reads to place the title and "From <name>" lines of a shared story. */
    public boolean hasTopOffset;
    public boolean hasAvatarOffset;
    public int replyOffset;
    private final ReplyNameDrawer replyNameDrawer = new ReplyNameDrawer();

    public int getLeftInset() {
        return 0;
    }

    public int getMaxTextWidth() {
        // Before the first measure this falls back to the display width. At density 3, a 1080px
        // width minus dp(80)=240 gives 840, and the result never goes below 0.
        return Math.max(0, (cellWidth > 0 ? cellWidth : AndroidUtilities.displaySize.x) - AndroidUtilities.dp(80));
    }

    public int getThemedColor(String key) {
        return org.normebex.ui.ActionBar.Theme.getColor(key);
    }

    public AccountConfig getAccountConfig() {
        return AccountConfig.getInstance(currentAccount);
    }

    /** The renderer's container under the message's line: bubbleWidth wide, 36dp high. */
    public void computeLayout(int width, MessageObject messageObject) {
        // The container is 10dp narrower than the given width and 36dp tall. A negative width is
        // clamped to 0.
        textContainer.setBounds(0, 0, Math.max(0, width - AndroidUtilities.dp(10)), AndroidUtilities.dp(36));
    }

    /** Where the message starts: at the right for an outgoing message, else at the left. */
    public void updateMessageInfo(MessageObject messageObject) {
        isOutgoing = messageObject.isOutgoing();
        // getMeasuredWidth and bubbleWidth must already be set. With width 1080, bubbleWidth 600
        // and dp(8)=24, an outgoing message gets startX 456.
        startX = isOutgoing ? getMeasuredWidth() - bubbleWidth - AndroidUtilities.dp(8) : AndroidUtilities.dp(9);
        startY = AndroidUtilities.dp(7);
        textY = AndroidUtilities.dp(10);
        textOffset = 0;
    }

    public int getMeasuredCellHeight() {
        return cellHeight;
    }

    /** Lays the message out again (after its convert state changed) and redraws it. */
    public void updateMessageLayout(MessageObject messageObject, int width, int height, int flags) {
        // The values are stored before voiceToText.measure runs, so the renderer reads the new
        // width, height and flags.
        cellWidth = width;
        layoutHeight = height;
        cellFlags = flags;
        voiceToText.measure(messageObject);
        requestLayout();
        invalidate();
    }

    public void setBackgroundBounds(Drawable drawable, int left, int top, int right, int bottom) {
        // A null drawable is ignored.
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }
    }

    public void invalidateBubble() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellWidth = width;
        // Children may be at most getMaxTextWidth wide and have no height limit.
        measureChildren(MeasureSpec.makeMeasureSpec(getMaxTextWidth(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The height comes from whichever of the text or the sticker is visible, plus 8dp.
        int textHeight = (textView.getVisibility() == VISIBLE ? textView : stickerView).getMeasuredHeight() + AndroidUtilities.dp(8);
        // For example, a 100px text plus dp(8)=24 gives 124, which is raised to dp(50)=150 at
        // density 3.
        cellHeight = Math.max(AndroidUtilities.dp(50), textHeight);
        if (messageObject != null) {
            voiceToText.measure(messageObject);
        }
        cellHeight = Math.max(cellHeight, textHeight);
        setMeasuredDimension(width, cellHeight);
        layoutHeight = cellHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is painted until a message is bound.
        if (messageObject == null) {
            return;
        }
        // ReplyNameDrawer is laid out again on every draw, and only for messages whose media is
        // MessageMediaPeer.
        if (messageObject.messageOwner.media instanceof TLRPC.MessageMediaPeer) {
            replyNameDrawer.layoutText(this);
            replyNameDrawer.draw(canvas, this);
        }
        // The convert status is drawn only for convertible messages, but voiceToText.draw runs for
        // every bound message.
        if (messageObject.isConvertible()) {
            voiceToText.drawConvertStatus(canvas);
        }
        voiceToText.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN updates touchX, so the callbacks that follow a tap get the position
        // where the press began.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int) event.getX();
        }
        // For a convertible message the renderer sees the event first. When it takes the event,
        // the cell's own click and long-press handling do not run for it.
        if (messageObject != null && messageObject.isConvertible() && voiceToText.handleConvertTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
