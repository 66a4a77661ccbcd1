/*
 * Hold-to-record voice control: holding the round button for 300 ms starts a recording in
 * MediaController, shows a running timer, and lets the finger slide outward toward a delete
 * position. Touch events on the button drive the start, the slide progress and the release.
 * NotificationCenter recording events drive the timer, the typing status, the length limit and the
 * stop paths. Both routes end in stopRecording, which resets the views and removes the observers
 * that animateRecordingStart added. The progress field, from 0 to 1, links the slide gesture to
 * the ring, hint, wave and trash views, and at release it decides whether finishRecording reports
 * the recording to the delegate.
 */
package org.normebex.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;

import org.normebex.messenger.FileLog;
import org.normebex.messenger.MediaController;
import org.normebex.messenger.MessageObject;
import org.normebex.messenger.MessagesController;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.LocaleController;
import org.normebex.ui.ActionBar.Theme;
import org.normebex.ui.Cells.CellFactory;

import org.normebex.app.resources.R;

/**
 * The view-constructor lint is suppressed because both constructors take arguments beyond Context,
 * so the view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class RecordAudioView extends FrameLayout implements NotificationCenter.NotificationCenterDelegate {
    private static final String TAG = "RecordAudioView";

    /**
     * Shows the elapsed time as mm:ss. onLayout positions it in this view, and it is scaled in
     * from zero height when recording starts.
     */
    private TextView timerView;
    /**
     * While recording, its max height is animated from the cached textViewHeight down to 0, which
     * collapses the hint; stopRecording restores it.
     */
    private TextView touchHintView;
    /**
     * Its alpha falls as progress rises, and stopRecording may replace its text.
     */
    private TextView sendHintView;

    /**
     * Holds the divider, hint, wave and trash views. While idle it sits 35dp lower, and it moves
     * up to 0 when recording starts; getSlideLayout returns it.
     */
    private FrameLayout slideLayout;
    private FrameLayout recordButton;
    /**
     * A stroked circle whose alpha follows progress; each invalidate call redraws it.
     */
    private View ringView;
    private LottieAnimationView trashAnimation;
    private LottieAnimationView recordingAnimation;
    private LottieAnimationView deleteWaveAnimation;

    /**
     * Holds the result of the delegate check on the last ACTION_DOWN. MOVE, UP and CANCEL are
     * handled only when it is true.
     */
    private boolean canRecord;
    private RecordAudioDelegate delegate;

    /**
     * The latest duration from recordProgressChanged. 500 ms is the threshold for reporting a
     * recording to the delegate, and stopRecording sets the value back to 0.
     */
    private long recordDurationMs = 0;
    /**
     * The second value at which the last typing status was sent, so each qualifying second sends
     * only once.
     */
    private long lastRecordSecond;

    /**
     * The slide amount from 0 to 1. At exactly 1 the timer colours switch, the wave becomes fully
     * visible, and finishRecording skips the delegate.
     */
    private double progress = 0;

    /**
     * The running start or stop animation, or null. A touch start and slide updates are ignored
     * while it is set.
     */
    private AnimatorSet animatorSet;

    /**
     * The touchHintView height, cached on the first measure; -1 means not yet measured.
     */
    private int textViewHeight = -1;

    /**
     * 0 while idle; becomes 1 when the start animation ends. recordStopRequested resets the views
     * without a current recording only when it is 1.
     */
    private int animationState = 0;
    /**
     * True from a successful delegate onStart until the views are reset.
     */
    private boolean recordingStarted;
    /**
     * Set on the first accepted press, before the 300 ms delay. stopRecording does nothing unless
     * it is true, and clears it once the reset finishes.
     */
    private boolean recordingEnabled;

    /**
     * The delayed start posted on ACTION_DOWN. It is cancelled on release, at the length limit and
     * on recordStopRequested, so a tap shorter than the delay never starts recording.
     */
    private Runnable startRecordRunnable;
    private long dialogId;

    /**
     * Selects the 60 second limit instead of 300 seconds, and fixed button and timer backgrounds.
     */
    private boolean fromKnock;

    /**
     * Latches once progress reaches 1, so the haptic click fires only once per reach; it is
     * cleared when progress drops below 1.
     */
    private boolean maxReachedSlide;
    /**
     * The account captured at construction, used for notifications, the typing status and
     * startRecording.
     */
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Plays haptic feedback on the given view.
     * @param v the view that performs the feedback
     */
    private static void performHaptic(View v) {
        // The OPPO branch uses VIRTUAL_KEY instead of LONG_PRESS; both ignore the global haptic
        // setting. Any exception is logged, so a haptic failure does not propagate out of the
        // click listener that calls this.
        try {
            if (Build.MANUFACTURER.equalsIgnoreCase("OPPO"))
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            else
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        } catch (Exception exception) {
            FileLog.e(exception);
        }
    }

    /**
     * Builds the non-knock variant.
     */
    public RecordAudioView(@NonNull Context context, MessageObject reply) {
        this(context, reply, false);
    }

    /**
     * performClick reaches performHaptic through the click listener set in the constructor. Sound
     * effects are turned off, so no click sound plays.
     */
    private void clickRecordButton() {
        recordButton.performClick();
    }

    /**
     * Runs the start transition: the strip moves up, the timer bounces in, the button shrinks to
     * 0.85, the recording animation grows and the touch hint collapses. All of these run together
     * for up to 400 ms. It then registers for the events handled in didReceivedNotification;
     * stopRecording removes the same set, so the two must stay paired.
     */
    private void animateRecordingStart() {
        // On Android, cancelling runs the old set's end listener before the new set below replaces
        // the field.
        if (animatorSet != null) {
            animatorSet.cancel();
        }

        sendHintView.setText(LocaleController.getString("AudioSendHint", R.string.AudioSendHint));

        // The trash animation restarts from its first frame on each start.
        trashAnimation.setProgress(0.0f);
        recordingAnimation.playAnimation();

        ValueAnimator[] animators = {
                ObjectAnimator.ofFloat(slideLayout, "translationY", AndroidUtilities.dp(35.0f), 0).setDuration(100),
                ObjectAnimator.ofFloat(timerView, "scaleY", 0f, 1.2f, 0.9f, 1.1f, 1.0f).setDuration(400),
                ObjectAnimator.ofFloat(timerView, "scaleX", 0.6f, 1.0f).setDuration(100),
                ObjectAnimator.ofFloat(recordButton, "scaleX", 1.0f, 0.8f, 0.85f).setDuration(200),
                ObjectAnimator.ofFloat(recordButton, "scaleY", 1.0f, 0.8f, 0.85f).setDuration(200),
                ObjectAnimator.ofFloat(recordingAnimation, "alpha", 0.0f, 1.0f).setDuration(200),
                ObjectAnimator.ofFloat(recordingAnimation, "scaleX", 0.0f, 1.0f).setDuration(200),
                ObjectAnimator.ofFloat(recordingAnimation, "scaleY", 0.0f, 1.0f).setDuration(200),
                ObjectAnimator.ofInt(touchHintView, "maxHeight", textViewHeight, 0).setDuration(200),
        };
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(animators);

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the field lets slide updates through, and the state value tells
                // recordStopRequested that the start has finished.
                animatorSet = null;
                animationState = 1;
            }
        });
        animatorSet.start();

        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.recordStartError);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.recordProgressChanged);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.recordInterrupted);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.recordStopped);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.recordCancelled);
        // recordStopRequested is registered on the instance for account 0, and stopRecording
        // removes it from that same instance.
        NotificationCenter.getInstance(0).addObserver(this, NotificationCenter.recordStopRequested);
    }

    /**
     * Maps progress onto the views. At progress 0.5 the wave and the send hint are both at alpha
     * 0.5, and the trash frame is 0.5 × 0.3235 ≈ 0.162. Only a progress of exactly 1 switches the
     * timer to the end drawable and colour.
     */
    private void updateRecordingViews() {
        if (progress == 1) {
            timerView.setBackground(Theme.recordTimerEndDrawable);
            timerView.setTextColor(Theme.getColor("key_keyboard_record_timer_text_ecolor"));
        } else {
            timerView.setBackground(Theme.recordTimerStartDrawable);
            timerView.setTextColor(Theme.getColor("key_keyboard_record_timer_text_scolor"));
        }

        ringView.invalidate();

        deleteWaveAnimation.setAlpha((float) progress);
        sendHintView.setAlpha((float) (1f - progress));

        // During the slide the trash animation stays between 0 and about 0.32 of its range.
        // stopRecording uses the later 0.647 to 1 range only when the slide ended at 1.
        float wantedProgress = (float) (progress * 0.3235294222831726);
        trashAnimation.setProgress(wantedProgress);
    }

    /**
     * Delays the click by 50 ms on the button's message queue.
     */
    private void scheduleClick() {
        recordButton.postDelayed(this::clickRecordButton, 50);
    }

    /**
     * Updates the slide progress from the touch distance to the button centre.
     * @param ev event to perform action based on
     */
    private void updateSlideProgress(MotionEvent ev) {
        // Distance is measured from the button centre in the button's own coordinates, then
        // reduced by 35dp, so the first 35dp count as no slide. The next 60dp map linearly to
        // 0..1. Example: a touch 65dp from the centre leaves 30dp, giving progress 0.5; at 95dp or
        // more progress is clamped to 1.
        float mecX = recordButton.getMeasuredWidth() / 2.0f;
        float mecY = recordButton.getMeasuredHeight() / 2.0f;
        double distance = Math.sqrt(Math.pow(Math.abs(ev.getX() - mecX), 2.0) + Math.pow(Math.abs(ev.getY() - mecY), 2.0)) - AndroidUtilities.dp(35.0f);

        if (distance > 0) {
            progress = (distance / AndroidUtilities.dp(60.0f));
            if (progress > 1) progress = 1;
            // Falling below 1 re-arms the haptic click.
            if (progress < 1) maxReachedSlide = false;
            if (!maxReachedSlide && progress == 1) {
                maxReachedSlide = true;
                try {
                    scheduleClick();
                } catch (Exception e) {
                    FileLog.e(e);
                }
            }
        } else {
            // Touches inside the 35dp dead zone give 0.
            progress = 0;
        }
        updateRecordingViews();
    }

    public View getSlideLayout() {
        return slideLayout;
    }

    public boolean isRecordingStarted() {
        return recordingStarted;
    }

    /**
     * Stops the recording UI and resets the views, animated when send is set.
     */
    @SuppressLint("SetTextI18n")
    private void stopRecording(boolean send, boolean timeout) {
        // Returns at once unless a press is active. In the animated path the flag is cleared only
        // when the animation ends.
        if (!recordingEnabled) return;
        MediaController.setRecordingState(false);
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }

        // Captured before progress is reset, so the trash animator below still knows whether the
        // slide ended at the delete position.
        boolean showWave = progress == 1;

        progress = 0;
        ringView.invalidate();
        if (send) {
            // With timeout set, the hint text is left as it is; otherwise it depends on the same
            // 500 ms threshold that finishRecording uses. A tap released before the 300 ms start
            // delay leaves recordDurationMs at 0, so RecordAudioTooShort is picked.
            if (!timeout) {
                if (recordDurationMs >= 500) {
                    sendHintView.setText(LocaleController.getString("AudioSendHint", R.string.AudioSendHint));
                } else {
                    sendHintView.setText(LocaleController.getString("RecordAudioTooShort", R.string.RecordAudioTooShort));
                }
            }
            // Reverses the start transition. The strip animator has no duration set, so it runs
            // for Android's default 300 ms, which sets how long the whole set lasts.
            ValueAnimator[] animators = {
                    ObjectAnimator.ofFloat(slideLayout, "translationY", 0, AndroidUtilities.dp(35.0f)),
                    ObjectAnimator.ofFloat(timerView, "scaleY", 1, 0).setDuration(200),
                    ObjectAnimator.ofFloat(timerView, "scaleX", 1, 0.6f).setDuration(200),
                    ObjectAnimator.ofFloat(recordButton, "scaleX", 0.8f, 1.05f, 1f).setDuration(200),
                    ObjectAnimator.ofFloat(recordButton, "scaleY", 0.8f, 1.05f, 1f).setDuration(200),
                    ObjectAnimator.ofFloat(recordingAnimation, "alpha", 1f, 0).setDuration(200),
                    ObjectAnimator.ofFloat(recordingAnimation, "scaleX", 1f, 0).setDuration(200),
                    ObjectAnimator.ofFloat(recordingAnimation, "scaleY", 1f, 0).setDuration(200),
                    ObjectAnimator.ofInt(touchHintView, "maxHeight", 0, textViewHeight).setDuration(200),
                    ObjectAnimator.ofFloat(trashAnimation, "progress", showWave ? 0.64705884f : trashAnimation.getProgress(), showWave ? 1 : 0).setDuration(200),
            };
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.addListener(new AnimatorListenerAdapter() {

                private void resetSlide() {
                    slideLayout.setTranslationY(AndroidUtilities.dp(35.0f));
                }

                @SuppressLint("SetTextI18n")
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorSet = null;
                    // Only a non-timeout stop posts an extra reset of the strip to 35dp.
                    if (!timeout) AndroidUtilities.runOnUiThread(this::resetSlide);
                    recordingStarted = false;
                    timerView.setText("00:00");
                    trashAnimation.setProgress(0);
                    recordingAnimation.cancelAnimation();
                    // Called with progress already 0, so it restores the start colours and hides
                    // the wave.
                    updateRecordingViews();
                    // The delegate receives onStop only after the animation, and before
                    // recordingEnabled is cleared.
                    if (delegate != null) delegate.onStop();
                    recordingEnabled = false;
                    animationState = 0;
                }
            });
            animatorSet.start();
        } else {
            // An immediate reset, used when the view is hidden. It sets the same end values as the
            // animated path directly and tells the delegate at once.
            slideLayout.setTranslationY(AndroidUtilities.dp(35.0f));

            timerView.setScaleX(0f);
            timerView.setScaleY(0.6f);

            recordButton.setScaleX(1f);
            recordButton.setScaleY(1f);

            recordingAnimation.setAlpha(0f);
            recordingAnimation.setScaleX(0f);
            recordingAnimation.setScaleY(0f);

            animatorSet = null;

            if (touchHintView != null) {
                recordingStarted = false;
                touchHintView.setMaxHeight(textViewHeight);
            }

            timerView.setText("00:00");
            trashAnimation.setProgress(0);

            recordingEnabled = false;
            animationState = 0;

            updateRecordingViews();
            if (delegate != null) delegate.onStop();
        }

        // Removes the observers that animateRecordingStart added, on both the animated and the
        // immediate path.
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.recordStartError);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.recordProgressChanged);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.recordInterrupted);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.recordStopped);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.recordCancelled);
        NotificationCenter.getInstance(0).removeObserver(this, NotificationCenter.recordStopRequested);

        recordDurationMs = 0;
    }

    /**
     * Stops the recording in {@link MediaController}; unless the slide reached the delete
     * position, a long enough recording is reported to the delegate and kept.
     */
    public void finishRecording() {
        // Example: on release at progress 0.4, two seconds into an active press, the delegate gets
        // onSendRecording and MediaController receives 1. On release at progress 1,
        // MediaController receives 0 and the delegate is not told.
        if (progress < 1) {
            if (delegate != null && recordingEnabled && recordDurationMs >= 500) {
                delegate.onSendRecording();
            }
            MediaController.getInstance().stopRecording(1);
        } else {
            MediaController.getInstance().stopRecording(0);
        }
    }

    public void setDelegate(RecordAudioDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Read when a recording starts and on each typing update.
     */
    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    /**
     * Handles the events registered in animateRecordingStart. recordStopped with state 0,
     * cancellation and start errors stop with timeout true; interruption stops with timeout false.
     * Progress events update the timer, send the typing status and enforce the length limit.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.recordStopped) {
            // Only state 0 in the second argument resets the views; other states and shorter
            // argument arrays are ignored.
            if (args != null && args.length > 1) {
                int state = (Integer) args[1];
                if (state == 0) {
                    stopRecording(true, true);
                }
            }
        } else if (id == NotificationCenter.recordInterrupted || id == NotificationCenter.recordCancelled) {
            if (id == NotificationCenter.recordCancelled) {
                stopRecording(true, true);
            } else {
                stopRecording(true, false);
            }
        } else if (id == NotificationCenter.recordProgressChanged) {
            // Example: 125400 ms gives second 125 and the text 02:05.
            recordDurationMs = (long) args[0];
            long second = recordDurationMs / 1000;
            String duration = String.format("%02d:%02d", second / 60, second % 60);
            // Typing is sent at most once per second value, and only on a multiple of 5 that
            // differs from the last one sent, for example at 5, 10 and 15 s.
            if (lastRecordSecond != second && second % 5 == 0) {
                lastRecordSecond = second;
                MessagesController.getInstance(currentAccount).sendTyping(dialogId, 1, 0);
            }
            if (timerView != null) {
                timerView.setText(duration);
            }
            // The limit is 300 s, or 60 s for a knock. Crossing it cancels any pending start and
            // asks MediaController to stop with 1, as a normal release does; this branch does not
            // reset the views itself.
            if (second >= (!fromKnock ? 300L : 60L)) {
                AndroidUtilities.cancelRunOnUiThread(startRecordRunnable);
                MediaController.getInstance().stopRecording(1);
            }
        } else if (id == NotificationCenter.recordStartError) {
            stopRecording(true, true);
            // An args[0] of 1 selects the MicBusy toast, and any other value or a missing argument
            // selects AudioException. The views are reset before the toast.
            if (args != null && args.length > 0 && (int) args[0] == 1) {
                AndroidUtilities.showToast(LocaleController.getString("MicBusy", R.string.MicBusy));
            } else {
                AndroidUtilities.showToast(LocaleController.getString("AudioException", R.string.AudioException));
            }
        } else if (id == NotificationCenter.recordStopRequested) {
            // Without a current recording, the views are reset only after the start animation has
            // finished. With one, finishRecording decides whether to report it and then stops it.
            AndroidUtilities.cancelRunOnUiThread(startRecordRunnable);
            if (MediaController.getInstance().getCurrentRecording() == null) {
                if (animationState == 1) {
                    stopRecording(true, false);
                }
            } else {
                finishRecording();
            }
        }
    }

    /**
     * Asks every ancestor not to intercept, so a scrolling parent cannot take over the press or
     * slide gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Repositions the timer after the default layout: centred horizontally, with its bottom edge
     * at a quarter of this view's height. Example: a 360 by 400 px view with a 200 px wide timer
     * gives left 80, right 280 and bottom 100.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int mecX = (right - left) / 2;
        int mecY = (bottom - top) / 4;
        int birds = timerView.getMeasuredWidth() / 2;
        timerView.layout(mecX - birds, mecY - timerView.getMeasuredHeight(), mecX + birds, mecY);
    }

    /**
     * The hint height is cached only on the first measure, so the collapse and restore animators
     * keep a fixed target even while the hint's max height is 0.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (textViewHeight < 0) {
            textViewHeight = touchHintView.getMeasuredHeight();
        }
    }

    /**
     * Showing the view notifies the delegate. Hiding it during a press first stops MediaController
     * through finishRecording, then resets the views at once without animation.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            if (delegate != null) delegate.onShown();
        } else if (recordingEnabled) {
            finishRecording();
            stopRecording(false, true);
        }
    }

    /**
     * Builds the view tree. A full-size container stacks the ring, the looping recording animation
     * and the round button in the centre; the timer is added to this view; and the slide strip
     * holds the divider, send hint, delete wave and trash animations.
     */
    @SuppressLint("SetTextI18n")
    public RecordAudioView(@NonNull Context context, MessageObject replyingMessageObject, boolean knock) {
        super(context);
        fromKnock = knock;

        setClickable(true);

        FrameLayout container = new FrameLayout(context);
        addView(container, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ringView = new View(context) {

            Paint paint;

            {
                paint = new Paint();
                paint.setColor(0xFFFF3B30);
                paint.setStrokeWidth(AndroidUtilities.dp(2.0f));
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Alpha is progress × 0.45 × 255, truncated: 0 at rest, 57 at progress 0.5 and 114
                // at progress 1.
                paint.setAlpha((int) (progress * 0.45 * 255.0));
                // The radius is inset by 1dp, half the 2dp stroke width, so the stroke stays
                // inside the view bounds.
                canvas.drawCircle(getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f, getMeasuredWidth() / 2.0f - AndroidUtilities.dp(1.0f), paint);
            }
        };
        container.addView(ringView, LayoutHelper.createFrame(180, 180, Gravity.CENTER));

        recordingAnimation = new LottieAnimationView(context);
        // fromAssetSync parses on the calling thread. A null value leaves the view empty, and any
        // exception is only printed, so construction continues.
        try {
            LottieComposition composition;
            if (Theme.isNightTheme()) {
                composition = LottieCompositionFactory.fromAssetSync(getContext(), "json/anim/recording_night.json").getValue();
            } else composition = LottieCompositionFactory.fromAssetSync(getContext(), "json/anim/recording.json").getValue();
            if (composition != null) recordingAnimation.setComposition(composition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A repeat count of -1 loops forever. The view stays invisible at scale 0 until
        // animateRecordingStart grows it.
        recordingAnimation.setRepeatCount(-1);
        recordingAnimation.setAlpha(0.0f);
        recordingAnimation.setScaleX(0.0f);
        recordingAnimation.setScaleY(0.0f);
        recordingAnimation.playAnimation();
        container.addView(recordingAnimation, LayoutHelper.createFrame(170, 170, Gravity.CENTER));

        GradientDrawable gradientDrawable = new GradientDrawable();
        if (this.fromKnock) gradientDrawable.setColor(Color.parseColor("#707094"));
        else gradientDrawable.setColor(Theme.getColor("key_keyboard_record_button_color"));
        // 56.5dp is half of the 113 size given to the button's frame below.
        gradientDrawable.setCornerRadius(AndroidUtilities.dp(56.5f));

        recordButton = new FrameLayout(context) {

            MotionEvent pendingEvent;

            // Runs after the 300 ms delay with a copy of the down event. It starts only if the
            // press is still active, nothing has started, no animation is running, and the down
            // point lies inside the button's on-screen rectangle. Raw coordinates are used because
            // that rectangle is global. If the delegate's onStart refuses, the recording state is
            // set back to false.
            private void startRecordingAt(MotionEvent event, MessageObject replyingMessageObject) {
                if (recordingEnabled) {
                    Rect rect = new Rect();
                    getGlobalVisibleRect(rect);

                    if (!isRecordingStarted() && animatorSet == null && rect.contains((int) event.getRawX(),(int) event.getRawY())) {
                        MediaController.setRecordingState(true);
                        if (delegate.onStart()) {
                            recordingStarted = true;
                            scheduleClick();
                            animateRecordingStart();
                            MediaController.getInstance().startRecording(currentAccount, dialogId, replyingMessageObject);
                        } else {
                            MediaController.setRecordingState(false);
                        }
                    }
                }
            }

            private void postStart(MotionEvent event, MessageObject replyingMessageObject) {
                AndroidUtilities.runOnUiThread(() -> startRecordingAt(event, replyingMessageObject));
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    // Asked on every press. A refusal still consumes the down event, and later
                    // MOVE, UP and CANCEL events get the default handling.
                    canRecord = delegate.canStartRecording();
                    if (!canRecord) {
                        return true;
                    }

                    pendingEvent = event;
                    // During a video or voice call, only the matching messages appear and no start
                    // is scheduled.
                    if (AndroidUtilities.isInVideoCall() || AndroidUtilities.isInVoiceCall()) {
                        if (AndroidUtilities.isInVideoCall()) {
                            AndroidUtilities.showMessage(LocaleController.getString("VoIPOnVideoCall", R.string.VoIPOnVideoCall));
                        }
                        if (AndroidUtilities.isInVoiceCall()) {
                            AndroidUtilities.showMessage(LocaleController.getString("VoIPOnVoiceCall", R.string.VoIPOnVoiceCall));
                        }
                    } else {
                        // Only the first press of a cycle creates the runnable. The event is
                        // copied with obtain because the framework recycles the original after
                        // dispatch.
                        if (!recordingEnabled && !isRecordingStarted()) {
                            recordingEnabled = true;
                            MotionEvent downEvent = MotionEvent.obtain(event);
                            startRecordRunnable = () -> postStart(downEvent, replyingMessageObject);
                        }
                        // A release before the 300 ms delay cancels this. If a cycle is already
                        // active, the existing runnable is posted again.
                        AndroidUtilities.runOnUiThreadDelayed(startRecordRunnable, 300L);
                    }
                    return true;
                } else if (action == MotionEvent.ACTION_MOVE && canRecord) {
                    // Slide updates wait until recording has started and its animation has ended.
                    if (recordingEnabled && isRecordingStarted() && animatorSet == null) {
                        updateSlideProgress(event);
                    }
                } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && canRecord) {
                    // The order matters: finishRecording reads the current progress, and
                    // stopRecording then zeroes it. Swapping those two calls would make every
                    // release look like progress 0.
                    AndroidUtilities.cancelRunOnUiThread(startRecordRunnable);
                    finishRecording();
                    stopRecording(true, false);
                    return true;
                }
                return super.onTouchEvent(event);
            }
        };
        // Because performHaptic is the click listener, each performClick from scheduleClick gives
        // haptic feedback, both on start and on reaching the delete position.
        recordButton.setHapticFeedbackEnabled(true);
        recordButton.setSoundEffectsEnabled(false);
        recordButton.setOnClickListener(RecordAudioView::performHaptic);
        recordButton.setBackground(gradientDrawable);
        container.addView(recordButton, LayoutHelper.createFrame(113, 113, Gravity.CENTER));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        recordButton.addView(linearLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.icon_voice);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayout.addView(imageView);

        touchHintView = new TextView(context);
        touchHintView.setTextColor(Color.WHITE);
        touchHintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        touchHintView.setText(LocaleController.getString("TouchFoRecord", R.string.TouchFoRecord));

        timerView = CellFactory.addViewAndCreateTextView(linearLayout, touchHintView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 6f, 0, 0), context);

        timerView.setText("00:00");
        timerView.setPadding(0, 0, 0, AndroidUtilities.dp(10.0f));
        // Multiplies Theme's start drawable by the theme colour; updateRecordingViews switches
        // between this drawable and the end drawable.
        Theme.recordTimerStartDrawable.setColorFilter(Theme.getColor("key_keyboard_record_timer_bg_scolor"), PorterDuff.Mode.MULTIPLY);

        if (fromKnock) timerView.setBackground(Theme.recordTimerKnockDrawable);
        else timerView.setBackground(Theme.recordTimerStartDrawable);
        timerView.setGravity(Gravity.CENTER);
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timerView.setTextColor(Theme.getColor("key_keyboard_record_timer_text_scolor"));
        // The pivot is 45dp across and 55dp down, the bottom centre of the 90 by 55 frame the
        // timer is added with, so scaling grows it upward from there.
        timerView.setPivotX(AndroidUtilities.dp(45.0f));
        timerView.setPivotY(AndroidUtilities.dp(55.0f));
        // Starts collapsed. animateRecordingStart scales it in, and stopRecording returns it to
        // these values.
        timerView.setScaleY(0.0f);
        timerView.setScaleX(0.6f);
        addView(timerView, LayoutHelper.createFrame(90, 55));

        slideLayout = new FrameLayout(context);
        // 35dp matches the start animation's starting value and the resets in stopRecording.
        slideLayout.setTranslationY(AndroidUtilities.dp(35.0f));

        View swipeDivider = new View(context);
        swipeDivider.setBackgroundColor(Theme.getColor("key_keyboard_record_hint_bar_color"));
        slideLayout.addView(swipeDivider, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 35, Gravity.BOTTOM));

        sendHintView = new TextView(context);
        sendHintView.setText(LocaleController.getString("AudioSendHint", R.string.AudioSendHint));
        sendHintView.setTextColor(Theme.getColor("key_global_general_text_color"));
        sendHintView.setGravity(Gravity.CENTER);
        slideLayout.addView(sendHintView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 35, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        deleteWaveAnimation = new LottieAnimationView(context);
        try {
            LottieComposition composition = LottieCompositionFactory.fromAssetSync(context, "json/anim/delete_wave.json").getValue();
            if (composition != null) deleteWaveAnimation.setComposition(composition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        deleteWaveAnimation.setRepeatCount(-1);
        // Loops only frames 29 to 79 while invisible; updateRecordingViews fades it in as progress
        // rises.
        deleteWaveAnimation.setMinAndMaxFrame(29, 79);
        deleteWaveAnimation.playAnimation();
        deleteWaveAnimation.setAlpha(0.0f);
        slideLayout.addView(deleteWaveAnimation, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 35, Gravity.BOTTOM));

        trashAnimation = new LottieAnimationView(context);
        try {
            LottieComposition composition;
            if (Theme.isNightTheme()) {
                composition = LottieCompositionFactory.fromAssetSync(getContext(), "json/anim/ashbin_night.json").getValue();
            } else composition = LottieCompositionFactory.fromAssetSync(getContext(), "json/anim/ashbin.json").getValue();
            if (composition != null) trashAnimation.setComposition(composition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Never played or looped; it moves only through setProgress and the progress animator in
        // stopRecording.
        trashAnimation.setRepeatCount(0);
        slideLayout.addView(trashAnimation, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 90, Gravity.BOTTOM));
    }

    /**
     * canStartRecording is asked on each press, and onStart gates the actual start, with false
     * cancelling it. onSendRecording comes only from finishRecording, for an active press of at
     * least 500 ms that did not reach the delete position. onStop ends every view reset, and
     * onShown follows the view becoming visible.
     */
    public interface RecordAudioDelegate {
        boolean onStart();

        void onSendRecording();

        void onStop();

        void onShown();

        boolean canStartRecording();
    }
}
