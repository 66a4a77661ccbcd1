/*
 * Draws a fading ring just outside the avatar image while stories are set, and turns taps and long
 * presses on that avatar into onTap and onLongPress. The avatar's bounds are recomputed from
 * window positions on every draw and touch, so the ring follows the avatar as it moves or scales.
 * setStories and setExpandProgress drive what is drawn, and each setter asks for a redraw.
 */
package org.normebex.ui.Stories;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.normebex.messenger.AndroidUtilities;
import org.normebex.tgnet.TLStories;

/**
 * Overlay of a profile header: a ring around the avatar while the user has stories. A tap on the
 * ringed avatar calls onTap, a long press onLongPress.
 */
public class ProfileStoriesView extends View implements StoryViewer.PlaceProvider {

    private final int currentAccount;
    private final long userId;
    private final View avatarContainer;
    private final View avatarImage;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF avatarRect = new RectF();
    private TLStories.Types.PeerStories stories;
    private float expandProgress;
    private float expandRight;
    private float expandY;
    private float left;
    private float right;
    private float top;
    private boolean longPressed;

    public ProfileStoriesView(Context context, int currentAccount, long userId, View avatarContainer, View avatarImage, Object resourcesProvider) {
        super(context);
        this.currentAccount = currentAccount;
        this.userId = userId;
        this.avatarContainer = avatarContainer;
        this.avatarImage = avatarImage;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AndroidUtilities.dp(2));
        ringPaint.setColor(0xff3d9bf2);
        // Without stories the listener returns false, so the long press is not consumed.
        setOnLongClickListener(v -> {
            if (!hasStories()) {
                return false;
            }
            // Marking the long press keeps the ACTION_UP that ends it from also counting as a tap.
            longPressed = true;
            onLongPress();
            return true;
        });
    }

    public void setStories(TLStories.Types.PeerStories stories) {
        this.stories = stories;
        invalidate();
    }

    private boolean hasStories() {
        return stories != null && !stories.stories.isEmpty();
    }

    /** How far the header has grown into the full photo (0..1); the ring fades out with it. */
    public void setExpandProgress(float progress) {
        expandProgress = progress;
        invalidate();
    }

    public void setExpandCoords(float right, boolean animated, float y) {
        expandRight = right;
        expandY = y;
        invalidate();
    }

    /** The bounds of the title row the ring keeps clear of. */
    public void updateLayout(float left, float right, float top, boolean immediate) {
        this.left = left;
        this.right = right;
        this.top = top;
        invalidate();
    }

    protected void onTap(StoryViewer.PlaceProvider provider) {
    }

    protected void onLongPress() {
    }

    private void updateAvatarRect() {
        int[] self = new int[2];
        int[] avatar = new int[2];
        getLocationInWindow(self);
        avatarImage.getLocationInWindow(avatar);
        // The container's horizontal scale sizes both sides. An 84 px image at window (100, 200),
        // with this view at (0, 150) and scale 0.5, gives the rect (100, 50) to (142, 92).
        float scale = avatarContainer.getScaleX();
        avatarRect.set(avatar[0] - self[0], avatar[1] - self[1],
                avatar[0] - self[0] + avatarImage.getWidth() * scale, avatar[1] - self[1] + avatarImage.getHeight() * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasStories()) {
            return false;
        }
        updateAvatarRect();
        // Touches outside the avatar return false so that views beneath can take them.
        if (!avatarRect.contains(event.getX(), event.getY())) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            longPressed = false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !longPressed) {
            onTap(this);
        }
        // super still runs so the long-click listener can fire; the result is true either way,
        // which keeps the rest of the gesture coming here.
        return super.onTouchEvent(event) || true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasStories() || expandProgress >= 1f || avatarContainer.getVisibility() != VISIBLE) {
            return;
        }
        updateAvatarRect();
        // Alpha falls as expandProgress rises: 0.4 gives 153, and at 1 nothing is drawn at all.
        ringPaint.setAlpha((int) (255 * (1f - expandProgress)));
        // A negative inset grows the rect by 3 dp on every side, so the ring sits just outside the
        // avatar.
        float inset = -AndroidUtilities.dp(3);
        avatarRect.inset(inset, inset);
        canvas.drawOval(avatarRect, ringPaint);
    }
}
