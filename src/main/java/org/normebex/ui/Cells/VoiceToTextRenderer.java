/*
 * Measures, draws and handles taps for the speech-to-text part of a voice message inside a
 * ChatMessageCell, reading and writing many of the cell's fields directly. measure picks a bubble
 * width and then, for type 2 messages, one of three height paths keyed on convert_state 0, 1 or 2.
 * draw paints the cell's text container and then either the convert button, the looping loading
 * animation or the message's text blocks, chosen by isConverting and hasConvertError.
 * drawConvertStatus paints the state-specific backgrounds and stores the converted bubble's
 * bounds, which drawTextLines copies into touchRect. A completed tap on the button drawn by
 * drawConvertButton sets convert_state to 1 and relayouts the cell.
 */
package org.normebex.ui.Cells;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.MotionEvent;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

import org.normebex.messenger.AccountConfig;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.ChatUtils;
import org.normebex.messenger.FileLog;
import org.normebex.messenger.LocaleController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessageUpdater;
import org.normebex.messenger.MessagesController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.components.ChatFeedbackType;

import w260fk.n922gf.e19tb.df20c.R;

public class VoiceToTextRenderer {
    /**
     * Fixed 80dp size, used as the minimum width of the converted bubble, the width of the state 1
     * bubble and the loading animation's offset from the right edge.
     */
    private static final int iconSize = AndroidUtilities.dp(80);
    private Context context;

    private ChatMessageCell cell;

    /**
     * Bounds of the converted bubble as last drawn by drawConvertStatus in state 2; they stay at
     * their last values until that branch runs again.
     */
    private float textLeft, textTop, textRight, textBottom;

    /**
     * Both backgrounds are assigned only in drawConvertStatus for type 2 messages in state 1 or 2,
     * and keep their value across later draws.
     */
    public Drawable convertedBackground = null;
    Drawable convertingBackground = null;


    private StaticLayout placeholderText;
    /**
     * Stays false until setButtonVisible(true), which keeps the convert button undrawn and
     * disabled.
     */
    private boolean buttonVisible = false;
    private boolean clickable = false;
    private boolean hidden = false;

    private LottieDrawable loadingAnimation;


    private String titleLayout = LocaleController.getString("ChatVoiceToText", R.string.ChatVoiceToText);
    /**
     * Updated only when the button is actually drawn, so handleConvertTouch hit-tests against the
     * last drawn position.
     */
    private RectF buttonRect = new RectF();
    private RectF touchRect = new RectF();

    private String tag = "";

    /**
     * Set by ACTION_DOWN inside the enabled button and cleared by ACTION_UP or ACTION_CANCEL.
     */
    private boolean pressed = false;

    // set while the convert button is not drawn, so it cannot be clicked
    private boolean buttonDisabled = false;
    /**
     * Any short locale name containing "en" widens the placeholder layout to 145dp and the button
     * to 58dp.
     */
    private String language = "";
    /**
     * Each measure path subtracts this from bubbleWidth when the cell is checked.
     */
    public int spacing = AndroidUtilities.dp(15);


    public VoiceToTextRenderer(Context context, ChatMessageCell cell) {
        this.cell = cell;
        tag = "ChatMessageCell";
        // The locale is read once, so a later locale change does not alter the widths chosen by
        // this renderer.
        this.language = LocaleController.getInstance().getCurrentLocale().shortName;
        this.context = context;
        createLayout(context);
    }


    //unread dot
    private void drawUnreadDot(Canvas canvas, MessageObject messageObject) {
        // A hidden renderer draws no dot.
        if (hidden) {
            return;
        }
        // The dot is drawn for non-single messages or checked cells; the paint switches to
        // unreadDotColor when the message is downloaded or the chat is blocked. It sits 25dp right
        // of and below the cell start, with a 2.5dp radius.
        if (!messageObject.isSingleMessage() || cell.isChecked) {
            Paint unreadDotPaint = Theme.unreadDotColorAlt;
            if (messageObject.isDownloaded() || isRestricted()) {
                unreadDotPaint = Theme.unreadDotColor;
            }

            canvas.drawCircle(
                    cell.startX + AndroidUtilities.dp(25),
                    cell.startY + AndroidUtilities.dp(25),
                    AndroidUtilities.dp(2.5f),
                    unreadDotPaint
            );
        }
    }

    private void initAnimation(Context context) {
        loadingAnimation = new LottieDrawable();
        loadingAnimation.enableMergePathsForKitKatAndAbove(true);

        // The composition loads asynchronously and the asset is picked by the theme at creation
        // time; until onResult runs the drawable has no composition to draw.
        LottieCompositionFactory.fromAsset(context.getApplicationContext(),
                        Theme.isDarkTheme() ? "json/anim/loading_night.json" : "json/anim/loading_day.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        loadingAnimation.setComposition(result);
                    }
                });

        // Loops forever, restarting from the first frame each time.
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimation.setRepeatMode(LottieDrawable.RESTART);

        // Each animation frame invalidates the cell so it is redrawn with the next frame while the
        // animation runs.
        loadingAnimation.addAnimatorUpdateListener(animation -> onAnimationUpdate(animation));
    }


    private void measureUnconverted(MessageObject messageObject) {

        // measure resets bubbleWidth before calling this, so the checked-state reduction does not
        // build up across measures.
        if (cell.isChecked) {
            cell.bubbleWidth -= spacing;
        }

        cell.computeLayout(cell.bubbleWidth, messageObject);

        cell.updateMessageInfo(messageObject);

        // setHeight for VoiceToText button
        cell.cellHeight = AndroidUtilities.dp(50) + cell.textOffset;
        if (cell.hasAvatar) {
            cell.textOffset -= AndroidUtilities.dp(1);
        }

    }


    private void measureConverted(MessageObject messageObject) {

        if (cell.isChecked) {
            cell.bubbleWidth -= spacing;
        }

        cell.computeLayout(cell.bubbleWidth, messageObject);

        cell.updateMessageInfo(messageObject);

        MessageObject msg = cell.getMessageObject();
        // The text layout is built lazily from converted_string, since the line count below needs
        // it.
        if (msg.textLayout == null) {
            msg.buildTextLayout(msg.message.converted_string);
        }

        // setHeight for VoiceToText button
        cell.cellHeight = AndroidUtilities.dp(msg.textLayout.getLineCount() <= 1 ? 98 : 50);
        if (msg.textLayout.getLineCount() > 1) {
            cell.cellHeight += msg.textHeight;
            cell.cellHeight += AndroidUtilities.dp(15);
        }

        cell.cellHeight += AndroidUtilities.dp(msg.hasTopLine() ? 37 : 0);

    }

    private void measureConverting(MessageObject messageObject) {

        if (cell.isChecked) {
            cell.bubbleWidth -= spacing;
        }

        cell.computeLayout(cell.bubbleWidth, messageObject);

        cell.updateMessageInfo(messageObject);

        // setHeight for VoiceToText button
        cell.cellHeight = AndroidUtilities.dp(100);

        cell.cellHeight += AndroidUtilities.dp(cell.getMessageObject().hasTopLine() ? 37 : 0);
    }


    private void createLayout(Context context) {
        initAnimation(context);

        // The button label is wrapped to 145dp for locales containing "en" and 140dp otherwise,
        // with no extra line spacing.
        placeholderText = new StaticLayout(titleLayout,
                Theme.textPaint,
                AndroidUtilities.dp(
                        language.indexOf("en") != -1 ? 145 : 140),
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f, false);
    }

    private boolean isOffsetLayout(MessageObject messageObject) {
        // True only for incoming voice messages in a cell showing its side icon; the draw methods
        // then shift their content 48dp to the right and measure narrows the bubble.
        return cell.showSideIcon && !messageObject.isOutgoing() && messageObject.isVoice();
    }

    private boolean isRestricted() {
        return ChatUtils.isBlocked(cell.chatId);
    }


    private void onAnimationUpdate(ValueAnimator animation) {
        cell.invalidate();
    }

    private void drawConvertButton(Canvas canvas) {

        // Returning here leaves buttonDisabled and buttonRect at their previous values.
        if (!AccountConfig.getInstance(cell.currentAccount).voiceToTextEnabled) {
            return;
        }

        MessageObject msg = cell.getMessageObject();
        int x = cell.bubbleWidth + AndroidUtilities.dp(15);
        int round = AndroidUtilities.dp(25);
        int round1 = AndroidUtilities.dp(25);
        int top = 0;

        int pad = AndroidUtilities.dp(5);
        int pad2 = AndroidUtilities.dp(5);

        // In state 0 with no caption and no top line the button sits 5dp below startY; otherwise
        // it sits at half the cell height minus 8dp. A checked cell overrides both with
        // checkboxTop plus 5dp.
        if (msg.message.convert_state == 0) {
            if (cell.captionLayout != null || msg.hasTopLine()) {
                top = cell.getMeasuredCellHeight() / 2 - (AndroidUtilities.dp(3) + pad);
            } else {
                top = cell.startY + AndroidUtilities.dp(5);
            }
        } else {
            top = cell.getMeasuredCellHeight() / 2 - (AndroidUtilities.dp(3) + pad);
        }

        // The button starts 15dp past the bubble and moves right by the checkbox width plus 5dp
        // when checked and by the side icon width plus 5dp for the offset layout. With a 270dp
        // bubble and neither shift, it spans 285dp to 339dp, or to 343dp for "en".
        x += cell.isChecked ? (Theme.checkDrawable.getIntrinsicWidth() + pad2) : 0;
        x += isOffsetLayout(msg) ? (cell.sideIcon.getWidth() + pad2) : 0;
        int right = x + (AndroidUtilities.dp(54));

        if (cell.isChecked) {
            top = cell.checkboxTop + pad;
        }
        int bot = top + AndroidUtilities.dp(24);

        if (language.indexOf("en") != -1) {
            right = x + (AndroidUtilities.dp(58));
        }

        int textX = x + AndroidUtilities.dp(9);
        int textY = top + AndroidUtilities.dp(5.5f);

        // This check runs after the geometry is computed but before buttonRect is updated, so a
        // hidden, invisible or blocked button keeps its old rect while handleConvertTouch refuses
        // it.
        if (hidden || !buttonVisible || isRestricted()) {
            buttonDisabled = true;
            return;
        } else {
            buttonDisabled = false;
        }
        if (buttonRect == null || placeholderText == null)
            return;

        buttonRect.set(x, top, right, bot);

        // 25dp corner radii on a 24dp tall rect give fully rounded ends.
        canvas.drawRoundRect(buttonRect, round, round1, Theme.placeholderPaint);

        canvas.save();
        canvas.translate(textX, textY);
        placeholderText.draw(canvas);
        canvas.restore();
    }

    private void drawTextLines(Canvas canvas) {

        // The loading animation is stopped whenever text lines are drawn, as draw calls this only
        // when the message is not converting.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }

        MessageObject message = cell.getMessageObject();

        float textY = 0;

        // With no text blocks this returns before touchRect is updated, so touchRect keeps its
        // previous bounds.
        if (message == null || message.message == null || message.textBlocks == null || message.textBlocks.isEmpty()) {
            return;
        }

        int size = message.textBlocks.size();
        int heightAdjustment = AndroidUtilities.dp(message.textLayout.getLineCount() > 1 ? 50 : 58);

        for (int i = 0; i < size; i++) {
            MessageObject.TextBlock block = message.textBlocks.get(i);

            // Blocks with empty text are skipped without touching the canvas.
            if (block.layout.getText().equals("")) {
                continue;
            }

            canvas.save();

            // Each caption line adds 20dp and a top line adds 1dp; with cell.textY 10dp, block
            // offset 0, one text line and two caption lines, textY is 10 + 58 + 40 = 108dp.
            if (cell.captionLayout != null) {
                textY = cell.textY + block.offsetY + heightAdjustment + (AndroidUtilities.dp(20) * cell.captionLayout.getLineCount()) + AndroidUtilities.dp(message.hasTopLine() ? 1 : 0);
            } else {
                textY = cell.textY + block.offsetY + heightAdjustment + AndroidUtilities.dp(message.hasTopLine() ? 1 : 0);
            }

            // For the cell's own user, text starts 10dp inside the converted bubble; otherwise it
            // starts at a fixed 19dp, plus 48dp for the offset layout.
            float textX = ((cell.currentUser != null && cell.currentUser.self) ? textLeft + AndroidUtilities.dp(10) : AndroidUtilities.dp(19));
            textX += isOffsetLayout(message) ? AndroidUtilities.dp(48) : 0;
            canvas.translate(textX, textY);

            // A failing block is logged and skipped, and restore still runs so the canvas save
            // stack stays balanced.
            try {
                block.layout.draw(canvas);
            } catch (Exception e) {
                FileLog.e(e);
            }
            canvas.restore();
        }

        // The touch area is the converted bubble, with its right edge extended to at least
        // bubbleWidth.
        touchRect.set(textLeft, textTop, Math.max(textRight, cell.bubbleWidth), textBottom);
    }

    private void drawLoadingAnimation(Canvas canvas) {

        MessageObject messageObject = cell.getMessageObject();

        if (loadingAnimation != null) {

            int x = 0;
            int y = 0;

            // Outgoing messages place the animation 78dp short of the right edge, incoming ones
            // 12dp right of the avatar; it sits 54dp below startY plus 20dp per caption line.
            x = messageObject.isOutgoing() ? cell.getMeasuredWidth() - iconSize + AndroidUtilities.dp(2) : cell.avatarX + AndroidUtilities.dp(12);
            y = cell.startY + AndroidUtilities.dp(54);

            if (cell.captionLayout != null) {
                y += (AndroidUtilities.dp(20) * cell.captionLayout.getLineCount());
            }

            // Starting only when stopped keeps repeated draws from restarting the loop.
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }

            canvas.save();
            canvas.translate(x, y);
            loadingAnimation.draw(canvas);
            canvas.restore();
        }
    }


    public boolean isInsideTouchArea(MotionEvent event) {
        if (touchRect == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // Only an ACTION_DOWN inside touchRect counts; every other action returns false.
        return event.getAction() == MotionEvent.ACTION_DOWN && touchRect.contains(x, y);
    }

    public boolean handleConvertTouch(MotionEvent event) {
        if (!cell.getAccountConfig().isVoiceToTextEnabled()) {
            return false;
        }
        boolean result = false;
        MessageObject messageObject = cell.getMessageObject();

        // Downloaded messages never get button handling.
        if (placeholderText == null || messageObject.isDownloaded()) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down on the enabled button starts a press, consumes the event and redraws; a down
            // elsewhere clears any press.
            if (buttonRect.contains(x, y) && !buttonDisabled) {
                pressed = true;
                result = true;
                cell.invalidate();
            } else {
                pressed = false;
            }
        } else {
            // Any later event is consumed only if a press is active; ACTION_MOVE keeps the press,
            // while up or cancel ends it and only an up inside the button goes on to start
            // conversion.
            boolean wasPressed = pressed;
            if (wasPressed) {
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    pressed = false;
                    if (event.getAction() != MotionEvent.ACTION_UP || !buttonRect.contains(x, y)) {
                        return wasPressed;
                    }

                    String conv = messageObject.message.converted_string != null ? messageObject.message.converted_string : "";
                    // When converted text already exists the tap ends here and returns false
                    // without starting conversion.
                    if (!conv.equals("")) {
                        return result;
                    }

                    // The state is set locally to 1, passed to MessageUpdater with empty text,
                    // then the cell is relayouted so measure takes the converting path, and
                    // finally the delegate is told.
                    messageObject.message.convert_state = 1;
                    messageObject.isConvertRequested = true;
                    cell.feedbackHandler.performFeedback(ChatFeedbackType.VOICE_TO_TEXT);


                    MessageUpdater.getInstance(cell.currentAccount).updateConvertState(messageObject, 1, "");

                    cell.updateMessageLayout(messageObject, cell.cellWidth, cell.layoutHeight, cell.cellFlags);

                    if (cell.delegate != null) {
                        cell.delegate.onVoiceToTextChanged(messageObject);
                    }
                }
            }
            // keeps the event once the button was pressed
            result = wasPressed;
        }

        return result;
    }



    /**
     * Picks the state 1 or 2 backgrounds for type 2 messages, then for convertible messages in a
     * non-zero state draws the converting block, then the state 1 or state 2 bubble beneath it,
     * then the small button bubble. A pending needsRefresh triggers one relayout and is then
     * cleared.
     */
    public void drawConvertStatus(Canvas canvas) {

        MessageObject msg = cell.getMessageObject();

        Drawable convertedBubble = null;
        Drawable convertButtonBubble = null;


        // Incoming and outgoing messages get separate background sets, and the dark theme swaps
        // the button to its night variants; cachedLayout is cleared on every such draw.
        if (msg.type == 2) {

            if (msg.message.convert_state == 1 || msg.message.convert_state == 2) {
                cell.cachedLayout = null;
                if (!msg.isOutgoing()) {

                    convertingBackground = Theme.convertingBackgroundIncoming;
                    convertedBubble = Theme.convertedBackgroundIncoming;
                    convertedBackground = convertedBubble;

                    convertButtonBubble = Theme.convertButtonIncoming;
                    if (Theme.isDarkTheme())
                        convertButtonBubble = Theme.convertButtonIncomingNight;

                } else {

                    convertingBackground = Theme.convertingBackgroundOutgoing;
                    convertedBubble = Theme.convertedBackgroundOutgoing;
                    convertedBackground = convertedBubble;

                    convertButtonBubble = Theme.convertButtonOutgoing;
                    if (Theme.isDarkTheme())
                        convertButtonBubble = Theme.convertButtonOutgoingNight;
                }
                // The button bubble is 20dp square, offset 1dp down.
                cell.setBackgroundBounds(convertButtonBubble, 0, AndroidUtilities.dp(1), AndroidUtilities.dp(20), AndroidUtilities.dp(20));
            }
        }

        if (msg.isConvertible()) {
            if (msg.message.convert_state == 0) {
                if (msg.needsRefresh) {
                    cell.updateMessageLayout(msg, cell.cellWidth, cell.layoutHeight, cell.cellFlags);
                    msg.needsRefresh = false;
                }
            } else {
                //drawing the bubble block
                int x = !msg.isOutgoing() ? AndroidUtilities.dp(9) : cell.getMeasuredWidth() - cell.bubbleWidth - AndroidUtilities.dp(8);
                int height;
                if (convertingBackground != null) {
                    // The converting block is 50dp tall, plus 20dp per caption line and 38dp with
                    // a top line, so one caption line and a top line give 108dp. The bubbles below
                    // start at this height minus 5dp, overlapping its bottom edge.
                    height = AndroidUtilities.dp(50);
                    if (cell.captionLayout != null && cell.captionLayout.getLineCount() > 0) {
                        height += AndroidUtilities.dp(20) * cell.captionLayout.getLineCount();
                    }
                    if (msg.hasTopLine()) {
                        height += AndroidUtilities.dp(38);
                    }

                    cell.setBackgroundBounds(convertingBackground, 0, AndroidUtilities.dp(1), cell.bubbleWidth, height);

                    canvas.save();
                    canvas.translate(AndroidUtilities.dp(isOffsetLayout(msg) ? 48 : 0) + x, AndroidUtilities.dp(-2));
                    convertingBackground.draw(canvas);
                    canvas.restore();
                } else {
                    height = 0;
                }
                int x_add = AndroidUtilities.dp(5);
                // converting state
                if (convertedBubble != null && msg.message.convert_state == 1) {

                    // In state 1 an 80dp by 50dp bubble is drawn below the converting block.
                    cell.setBackgroundBounds(convertedBubble, 0, AndroidUtilities.dp(1), iconSize, AndroidUtilities.dp(50));
                    canvas.save();
                    int _x = (!msg.isOutgoing() ? AndroidUtilities.dp(9) : cell.getMeasuredWidth() - iconSize - AndroidUtilities.dp(8));
                    canvas.translate(AndroidUtilities.dp(isOffsetLayout(msg) ? 48 : 0) + _x, height - x_add);
                    convertedBubble.draw(canvas);
                    canvas.restore();
                    if (msg.needsRefresh) {
                        cell.updateMessageLayout(msg, cell.cellWidth, cell.layoutHeight, cell.cellFlags);
                        msg.needsRefresh = false;
                    }
                }

                // converted state
                if (convertedBackground != null && msg.message.convert_state == 2) {

                    // Width is textWidth plus 20dp, never under 80dp; height is 16dp plus
                    // textHeight for several lines, or 50dp plus textOffset for one line (45dp
                    // with a top line), and 50dp plus textOffset again when textHeight is not
                    // positive. A textWidth of 150dp over three lines of 60dp gives 170dp by 76dp.
                    int cell_border_height = AndroidUtilities.dp(16);
                    int cell_border_width = AndroidUtilities.dp(20) + msg.textWidth;
                    if (msg.textWidth <= 0) {
                        cell_border_width = iconSize;
                    }
                    String converted = msg.message.converted_string != null ? msg.message.converted_string : "";

                    int converted_length = converted.length();

                    if (converted_length == 1 || (converted_length > 1 && AndroidUtilities.isEmojiOnly(converted.trim()))) {
                        if (msg.textWidth < iconSize) {
                            cell_border_width = iconSize;
                        }
                    }

                    if (msg.textLayout != null) {
                        if (msg.textLayout.getLineCount() > 1) {
                            cell_border_height += msg.textHeight;
                        } else {
                            cell_border_height = AndroidUtilities.dp(50) + cell.textOffset;
                            if (msg.hasTopLine()) {
                                cell_border_height = AndroidUtilities.dp(45);
                            }
                        }
                    }

                    if (msg.textHeight <= 0) {
                        cell_border_height = AndroidUtilities.dp(50) + cell.textOffset;
                    }
                    cell_border_width = cell_border_width > iconSize ? cell_border_width : iconSize;
                    cell.setBackgroundBounds(convertedBackground, 0, AndroidUtilities.dp(1), cell_border_width, cell_border_height);
                    canvas.save();
                    // Outgoing bubbles are right-aligned with an 8dp margin; incoming ones start
                    // at the block's x.
                    int _x = (!msg.isOutgoing() ? x : cell.getMeasuredWidth() - cell_border_width - AndroidUtilities.dp(8));
                    float corner_x = AndroidUtilities.dp(isOffsetLayout(msg) ? 48 : 0) + _x;
                    float corner_y = height - x_add;


                    // These bounds feed drawTextLines, which positions self-user text from
                    // textLeft and builds touchRect from them.
                    textLeft = corner_x;
                    textTop = corner_y;
                    textRight = corner_x + cell_border_width;
                    textBottom = corner_y + cell_border_height;


                    canvas.translate(corner_x, corner_y);
                    convertedBackground.draw(canvas);

                    canvas.restore();

                    if (msg.needsRefresh) {
                        cell.updateMessageLayout(msg, cell.cellWidth, cell.layoutHeight, cell.cellFlags);
                        msg.needsRefresh = false;
                    }
                }


                if (convertButtonBubble != null) {

                    canvas.save();
                    // Incoming button bubbles sit 14dp right of the block start, outgoing ones
                    // 37dp from the right edge, vertically at 2dp plus the block height minus
                    // 15dp.
                    int _x = (!msg.isOutgoing() ? AndroidUtilities.dp(14) + x : cell.getMeasuredWidth() - AndroidUtilities.dp(37));
                    canvas.translate(AndroidUtilities.dp(isOffsetLayout(msg) ? 48 : 0) + _x, AndroidUtilities.dp(2) + (height - (x_add * 3)));
                    convertButtonBubble.draw(canvas);
                    canvas.restore();
                }
            }
        }

    }

    public void draw(Canvas canvas) {
        MessageObject message = cell.getMessageObject();

        // The text container is drawn at the same offset in both branches; only what follows it
        // differs.
        if (!message.isConverting() && !message.hasConvertError()) {
            canvas.save();
            canvas.translate(cell.startX, AndroidUtilities.dp(29) + cell.textOffset + cell.bottomInset);
            cell.textContainer.draw(canvas);
            canvas.restore();
            drawConvertButton(canvas);
        } else {
            canvas.save();
            canvas.translate(cell.startX, AndroidUtilities.dp(29) + cell.textOffset + cell.bottomInset);
            cell.textContainer.draw(canvas);
            canvas.restore();
            if (message.isConverting()) {
                drawLoadingAnimation(canvas);
            } else {
                drawTextLines(canvas);
            }
        }
        // The unread dot is drawn last so it sits above everything else.
        drawUnreadDot(canvas, message);
    }


    public void setClickable(boolean value) {
        clickable = value;
    }


    /**
     * Hiding suppresses both the unread dot and the convert button, which also becomes untappable.
     */
    public void setHidden(boolean value) {
        hidden = value;
    }


    public void measure(MessageObject messageObject) {
        // bubbleWidth is reset here before the state-specific path adjusts it.
        cell.offsetFlag = !cell.isOutgoing;

        if (AndroidUtilities.isTablet()) {
            // Width is the screen width minus 50dp, or minus 102dp on tablets and 120dp on phones
            // for the offset layout, capped at 270dp. A 360dp phone screen gives 270dp, or 240dp
            // with the offset layout.
            cell.bubbleWidth = Math.min(
                    AndroidUtilities.getScreenWidth() - AndroidUtilities.dp((isOffsetLayout(messageObject) && !messageObject.isOutgoing()) ? 102 : 50),
                    AndroidUtilities.dp(270)
            );
        } else {
            cell.bubbleWidth = Math.min(
                    AndroidUtilities.displaySize.x - AndroidUtilities.dp((isOffsetLayout(messageObject) && !messageObject.isOutgoing()) ? 120 : 50),
                    AndroidUtilities.dp(270)
            );
        }

        // Messages of other types, or in any other state, go through no measure path, so
        // cellHeight is left as it was.
        if (messageObject.type == 2 && messageObject.message.convert_state == 0) {
            measureUnconverted(messageObject);
        } else if (messageObject.type == 2 && messageObject.message.convert_state == 1) {
            measureConverting(messageObject);
        } else if (messageObject.type == 2 && messageObject.message.convert_state == 2) {
            measureConverted(messageObject);
        }

    }

    public void setButtonVisible(boolean value) {
        buttonVisible = value;
    }


}
