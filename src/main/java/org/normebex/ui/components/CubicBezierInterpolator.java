/*
 * Maps animation time to progress along a cubic Bezier whose ends are fixed at (0,0) and (1,1), so
 * only the two inner control points are stored.
 */
package org.normebex.ui.components;

import android.view.animation.Interpolator;

/**
 * An easing curve given by the two control points of a cubic Bezier from (0,0) to (1,1).
 */
public class CubicBezierInterpolator implements Interpolator {

    public static final CubicBezierInterpolator DEFAULT = new CubicBezierInterpolator(0.25, 0.1, 0.25, 1);
    public static final CubicBezierInterpolator EASE_OUT = new CubicBezierInterpolator(0, 0, 0.58, 1);

    private final double x1, y1, x2, y2;

    public CubicBezierInterpolator(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    private static double bezier(double t, double p1, double p2) {
        double u = 1 - t;
        // One coordinate of the curve in Bernstein form, with the end points 0 and 1 already
        // folded in.
        return 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t;
    }

    @Override
    public float getInterpolation(float x) {
        // find t for x by bisection, then give y(t)
        double lo = 0, hi = 1, t = x;
        // Narrows [lo, hi] around the t whose x matches the input, since x grows with t when x1
        // and x2 lie in [0,1]; it stops within 1e-5 or after 30 halvings.
        for (int i = 0; i < 30; i++) {
            double bx = bezier(t, x1, x2);
            if (Math.abs(bx - x) < 1e-5) {
                break;
            }
            if (bx < x) {
                lo = t;
            } else {
                hi = t;
            }
            t = (lo + hi) / 2;
        }
        // The ends map to themselves: x = 0 gives t = 0 and 0, and x = 1 gives t = 1 and 1.
        return (float) bezier(t, y1, y2);
    }
}
