/*
 * Keeps shared easing curves as static interpolator instances that screens read directly. Each one
 * is built once when the class loads, and every caller reuses that same instance.
 */
package org.normebex.ui.components;

import android.view.animation.Interpolator;

/**
 * The easing curves the screens animate and scroll with.
 */
public class Interpolators {

    public static final Interpolator EASE = CubicBezierInterpolator.DEFAULT;
    public static final Interpolator SMOOTH = new CubicBezierInterpolator(0.25, 0.1, 0.25, 1);
    public static final Interpolator SMOOTH_SCROLL = new CubicBezierInterpolator(0.2, 0.8, 0.4, 1);
    /**
     * This is the same object as SMOOTH_SCROLL, so both names always give one curve.
     */
    public static final Interpolator SCROLL_INTERPOLATOR = SMOOTH_SCROLL;
    public static final Interpolator INTERPOLATOR = new CubicBezierInterpolator(0.4, 0, 0.2, 1);
    public static final Interpolator TRANSITION = new CubicBezierInterpolator(0.3, 0, 0.1, 1);
}
