/*
 * Hosts an AttachMenuView sized to the full screen inside a vertical LinearLayout, and drives the
 * slide animations around it. The parent passed in is treated as a ChatActivityEnterView: it
 * supplies the fragment for the menu and is told through onBotClosed when the close animation
 * ends. The botOpened flag gates showBot, which animates both the parent and this view from 100dp
 * up back to their resting position and then clears the flag. A hints-updated notification with an
 * empty hint list triggers that same close, so the observer registered at construction must be
 * removed through unregisterObserver.
 */
package org.normebex.ui.components.ChatAttachView;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.messenger.NotificationCenter;
import org.normebex.messenger.UserConfig;
import org.normebex.messenger.query.MediaDataController;
import org.normebex.ui.ChatFragment2;
import org.normebex.ui.components.ChatActivityEnterView;

public class ChatAttachView extends LinearLayout implements NestedScrollingParent, NotificationCenter.NotificationCenterDelegate {

    public static final int ATTACH_TYPE_10 = 10;
    public static final int ATTACH_TYPE_11 = 11;
    public static final int ATTACH_TYPE_12 = 12;
    public static final int ATTACH_TYPE_13 = 13;
    public static final int ATTACH_TYPE_14 = 14;
    public static final int ATTACH_TYPE_15 = 15;

    public static final int MODE_NONE = -10;
    private static final String TAG = "ChatAttachView";

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    public static final int MODE_8 = 8;
    public static final int MODE_9 = 9;

    private static final String TRANSLATION_Y_PROPERTY = "translationY";
    private static final int ANIM_DURATION_MS = 400;
    private NestedScrollingParentHelper nestedHelper;

    private ViewGroup containerView;
    private Context context;
    private AttachMenuView botList;

    private boolean botOpened;
    private boolean animating;
    private AccelerateDecelerateInterpolator interpolator=new AccelerateDecelerateInterpolator();
    /**
     * Duration for the next showBot; showBotImmediately sets it to 0, and both the end and cancel
     * paths restore defaultDuration.
     */
    private int animDuration = 400;
    private int defaultDuration =400;
    private boolean locked;
    /**
     * Captured at construction and used for registering and removing the observer and for the
     * hints lookup.
     */
    private int account= UserConfig.selectedAccount;
    private boolean slideAnimating;
    private OffsetListener offsetListener;
    /**
     * Passed to the menu when it is created; the AttributeSet constructor leaves it false.
     */
    private boolean fromKnock;


    public ChatAttachView(Context context, ViewGroup parent, boolean fromKnock) {
        super(context);
        this.fromKnock=fromKnock;
        initView(context, parent);
    }

    public ChatAttachView(Context context, ViewGroup parent) {
        this(context, parent,false);
    }

    public ChatAttachView(Context context, ViewGroup parent, AttributeSet attrs) {
        super(context, attrs);
        initView(context, parent);

    }

    private int getAttachHeight() {
        return AndroidUtilities.getScreenHeight();
    }

    private void initView(Context context, ViewGroup parent){
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        this.context=context;
        this.containerView = parent;
        nestedHelper=new NestedScrollingParentHelper(this);
        addBotView();
        NotificationCenter.getInstance(account).addObserver(this,NotificationCenter.HINTS_DID_UPDATE);
    }

    private void addBotView(){
        // The existing menu is reused unless resetBotView cleared it, so a rebuild re-adds the
        // same instance.
        if(botList==null) {
            // The cast requires a non-null parent to be a ChatActivityEnterView; with no parent
            // the menu gets a null fragment.
            ChatFragment2 chat=containerView==null?null:((ChatActivityEnterView) containerView).getParentFragment();
            botList = new AttachMenuView(account,context,chat,fromKnock);
        }
        // Callers clear all children first, because adding a view that still has a parent throws
        // IllegalStateException. Width and height are read from the screen on each call, so a
        // rebuild after rotation picks up new values.
        addView(botList,new LayoutParams(AndroidUtilities.getRealScreenSize().x, AndroidUtilities.getScreenHeight()));
    }
    
    
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Checks the hints of this view's own account, not the account passed with the
        // notification; only an empty list closes the menu.
        if(id==NotificationCenter.HINTS_DID_UPDATE&& MediaDataController.getInstance(this.account).hints.isEmpty()){
            showBot();
        }
    }
    
    public void resetBotView(){
        // The next rebuild then creates a fresh AttachMenuView; the old one is only detached by
        // that rebuild.
        botList=null;
        rebuildChildren();
    }

    public void showBot(){
        // Does nothing unless setBotOpened(true) was called and no close has finished since.
        if(!isBotOpened()) return;
        // slides the container and this view back from their raised position
        ObjectAnimator animator1=ObjectAnimator.ofFloat(containerView,TRANSLATION_Y_PROPERTY,-AndroidUtilities.dp(100),0);
        // Both animators read animDuration before either ends, so they share one duration; only
        // this one carries the interpolator and the listener.
        animator1.setDuration(animDuration);
        animator1.setInterpolator(this.interpolator);
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel share the same reset, so botOpened clears and the duration is
                // restored even when the animation is cut short.
                animating=false;
                botOpened =false;
                animDuration=defaultDuration;
                if(containerView!=null){
                    ((ChatActivityEnterView)containerView).onBotClosed();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating=false;
                botOpened =false;
                animDuration=defaultDuration;
                if(containerView!=null){
                    ((ChatActivityEnterView)containerView).onBotClosed();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation)  {}
        });
        animator1.start();

        ObjectAnimator animator2=ObjectAnimator.ofFloat(this,TRANSLATION_Y_PROPERTY,-AndroidUtilities.dp(100),0);
        animator2.setDuration(animDuration);
        animator2.start();
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedHelper.getNestedScrollAxes();
    }

    public void showBotImmediately(){
        // A zero duration makes the close go straight to its end values; the end listener still
        // runs and restores the default duration.
        animDuration = 0;
        showBot();
    }

    public boolean isBotOpened() {
        return botOpened;
    }

    /**
     * The owner must call this when done. It also releases the menu view.
     */
    public void unregisterObserver(){
        // Stops hints updates and releases the menu; the botList reference itself stays set.
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.HINTS_DID_UPDATE);
        if(botList!=null){
            botList.release();
        }
    }
    
    public void lockScroll(){
        locked=true;
    }
    
    public void unlockScroll(){
        locked=false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Children are recreated so the menu's size is taken from the new screen dimensions.
        removeAllViews();
        addBotView();
        requestLayout();
        int mOldScreenOrientation=newConfig.orientation;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Flings are never consumed here, so the child handles them itself.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        nestedHelper.onNestedScrollAccepted(child,target,axes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts only vertical nested scrolls; the pre-scroll and scroll callbacks consume
        // nothing.
        return axes==ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onStopNestedScroll(View target) {
        nestedHelper.onStopNestedScroll(target);
    }

    /**
     * Re-adds the current menu, or a new one if resetBotView cleared it.
     */
    public void rebuildChildren() {
        removeAllViews();
        addBotView();
        requestLayout();
    }

    public void setBotOpened(boolean botOpened) {
        this.botOpened = botOpened;
    }

    public void animateOffset(OffsetListener listener){
        // Only one slide runs at a time; the flag is set when the animator starts and cleared on
        // end or cancel.
        if(slideAnimating) return;
        // Reports offsets from 0 down to minus the screen height over 350ms; on a 2000-pixel
        // screen the listener sees values from 0 to -2000 along the accelerate-decelerate curve.
        ValueAnimator animator=ValueAnimator.ofFloat(0,-AndroidUtilities.getScreenHeight());
        animator.setDuration(350);
        animator.setInterpolator(interpolator);
        animator.addListener(new Animator.AnimatorListener(){
            @Override
            public void onAnimationStart(Animator animation) {
                slideAnimating=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                slideAnimating=false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                slideAnimating=false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener is captured per call; if it is null the animation still runs but
                // reports nothing.
                if(listener!=null) listener.onOffsetChanged((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public interface OffsetListener{
        void onOffsetChanged(float offset);
    }
    
    @Override
    public void scrollTo(int x, int y) {

    }
}
