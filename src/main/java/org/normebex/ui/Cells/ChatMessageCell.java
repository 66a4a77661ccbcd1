package org.normebex.ui.Cells;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.StaticLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.normebex.messenger.AccountConfig;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.UserConfig;
import org.normebex.tgnet.TLRPC;
import org.normebex.ui.components.ChatFeedbackType;

/**
 * The cell of one message in a chat: its bubble (textContainer) and, for a voice message, the
 * voice-to-text parts that VoiceToTextRenderer measures, draws and takes touches for.
 * invalidateBubble redraws the bubble after the message's state changed.
 */
public class ChatMessageCell extends FrameLayout {

    public interface ChatMessageCellDelegate {
        void onVoiceToTextChanged(MessageObject messageObject);
    }

    public ChatMessageCellDelegate delegate;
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
    /** The bubble of the message's own line. */
    public final GradientDrawable textContainer = new GradientDrawable();
    public final ChatFeedbackType feedbackHandler;

    private MessageObject messageObject;
    private final VoiceToTextRenderer voiceToText;

    public ChatMessageCell(Context context) {
        super(context);
        setWillNotDraw(false);
        feedbackHandler = new ChatFeedbackType(this);
        sideIcon = new View(context);
        textContainer.setCornerRadius(AndroidUtilities.dp(12));
        voiceToText = new VoiceToTextRenderer(context, this);
    }

    public void setMessageObject(MessageObject messageObject) {
        this.messageObject = messageObject;
        isOutgoing = messageObject.isOutgoing();
        currentUser = MessagesController.getInstance(currentAccount).getUser(messageObject.messageOwner.from_id);
        chatId = messageObject.getDialogId() < 0 ? (int) -messageObject.getDialogId() : 0;
        voiceToText.setButtonVisible(messageObject.isConvertible() && !messageObject.isOutgoing());
        requestLayout();
        invalidate();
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
        return Math.max(0, (cellWidth > 0 ? cellWidth : AndroidUtilities.displaySize.x) - AndroidUtilities.dp(80));
    }

    public int getThemedColor(String key) {
        return org.normebex.ui.ActionBar.Theme.getColor(key);
    }

    public AccountConfig getAccountConfig() {
        return AccountConfig.getInstance(currentAccount);
    }

    /** The bubble of the message's line: bubbleWidth wide, 36dp high. */
    public void computeLayout(int width, MessageObject messageObject) {
        textContainer.setColor(messageObject.isOutgoing() ? 0xffdcf8c6 : 0xffffffff);
        textContainer.setBounds(0, 0, Math.max(0, width - AndroidUtilities.dp(10)), AndroidUtilities.dp(36));
    }

    /** Where the message starts: at the right for an outgoing message, else at the left. */
    public void updateMessageInfo(MessageObject messageObject) {
        isOutgoing = messageObject.isOutgoing();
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
        cellWidth = width;
        layoutHeight = height;
        cellFlags = flags;
        voiceToText.measure(messageObject);
        requestLayout();
        invalidate();
    }

    public void setBackgroundBounds(Drawable drawable, int left, int top, int right, int bottom) {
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
        cellHeight = AndroidUtilities.dp(50);
        if (messageObject != null) {
            voiceToText.measure(messageObject);
        }
        setMeasuredDimension(width, cellHeight);
        layoutHeight = cellHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (messageObject == null) {
            return;
        }
        if (messageObject.messageOwner.media instanceof TLRPC.MessageMediaPeer) {
            replyNameDrawer.layoutText(this);
            replyNameDrawer.draw(canvas, this);
        }
        if (messageObject.isConvertible()) {
            voiceToText.drawConvertStatus(canvas);
        }
        voiceToText.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (messageObject != null && messageObject.isConvertible() && voiceToText.handleConvertTouch(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
