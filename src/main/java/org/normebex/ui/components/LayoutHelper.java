/*
 * Builds FrameLayout, LinearLayout and RelativeLayout params from dp values. Every overload ends
 * in one that calls getSize for width and height and passes each margin to AndroidUtilities.dp.
 * The shorter overloads only cast their arguments or fill in defaults: weight 0, gravity -1,
 * alignParent -1, or no margins at all. A size and a margin are therefore converted differently: a
 * negative size passes through unchanged, while a margin is always scaled.
 */
package org.normebex.ui.components;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.normebex.messenger.AndroidUtilities;

/**
 * Layout params in dp: sizes of MATCH_PARENT (-1) and WRAP_CONTENT (-2) are kept, others and the margins
 * are converted from dp to pixels.
 */
public class LayoutHelper {

    /**
     * These equal the platform's ViewGroup.LayoutParams values, so callers can pass -1 or -2
     * directly or use these names.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;

    /**
     * Any negative size is returned unchanged, so MATCH_PARENT and WRAP_CONTENT survive. Any other
     * value is scaled: getSize(-1) gives -1, while getSize(48) gives the pixel value of dp(48). A
     * negative value other than -1 or -2 also passes through untouched.
     */
    private static int getSize(float size) {
        return (int) (size < 0 ? size : AndroidUtilities.dp(size));
    }

    // ---- FrameLayout ----

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
        // Margins skip the sign check in getSize, so each one is always scaled by dp, including
        // zero and negative values.
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static FrameLayout.LayoutParams createFrame(float width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // The float width is truncated to int before sizing. For example, 48.7 becomes 48 dp, and
        // -1f stays MATCH_PARENT.
        return createFrame((int) width, height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Widening height to float sends the call to the first overload. The int margins widen to
        // float there as well.
        return createFrame(width, (float) height, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        // The cast routes the call to the float-height overload, so both variants size the view
        // the same way.
        return createFrame(width, (float) height, gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height) {
        return new FrameLayout.LayoutParams(getSize(width), getSize(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height) {
        // The call goes through the float-height overload for the same reason as above.
        return createFrame(width, (float) height);
    }

    // ---- LinearLayout ----

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // Weight goes straight to the LinearLayout params and is not scaled. Gravity is set after
        // the margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        params.gravity = gravity;
        return params;
    }

    /**
     * This overload does the same as the float-margin one above. It exists so that calls with
     * all-int arguments resolve here without casts.
     */
    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        params.gravity = gravity;
        return params;
    }

    /**
     * This overload builds the params without a weight, so the platform default of 0 applies.
     */
    public static LinearLayout.LayoutParams createLinear(int width, float height, int gravity, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Weight 0 means the view takes only its measured size and gets no share of leftover
        // space.
        return createLinear(width, height, 0f, gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Gravity -1 matches the LinearLayout.LayoutParams default of no gravity, so the parent's
        // gravity decides placement.
        return createLinear(width, height, weight, -1, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float leftMargin, float topMargin, float rightMargin, float bottomMargin) {
        // Casting height to float selects the float-margin overload, which takes gravity -1 and no
        // weight.
        return createLinear(width, (float) height, -1, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Fills in both defaults at once: weight 0 and gravity -1.
        return createLinear(width, height, 0f, -1, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getSize(width), getSize(height));
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height), weight);
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height) {
        return new LinearLayout.LayoutParams(getSize(width), getSize(height));
    }

    // ---- RelativeLayout ----

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin, int alignParent) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getSize(width), getSize(height));
        // A negative alignParent, which is what the shorter overloads pass as -1, adds no rule.
        // Any value of 0 or more is added as a single rule verb with no anchor view.
        if (alignParent >= 0) {
            params.addRule(alignParent);
        }
        params.setMargins(AndroidUtilities.dp(leftMargin), AndroidUtilities.dp(topMargin), AndroidUtilities.dp(rightMargin), AndroidUtilities.dp(bottomMargin));
        return params;
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // Uses -1 so the params get margins but no alignment rule.
        return createRelative(width, height, leftMargin, topMargin, rightMargin, bottomMargin, -1);
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height, int alignParent) {
        // Zero margins still go through dp, which keeps every path the same.
        return createRelative(width, height, 0, 0, 0, 0, alignParent);
    }

    public static RelativeLayout.LayoutParams createRelative(int width, int height) {
        return createRelative(width, height, 0, 0, 0, 0, -1);
    }
}
