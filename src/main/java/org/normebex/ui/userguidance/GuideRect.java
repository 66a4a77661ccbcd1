package org.normebex.ui.userguidance;

/**
 * A highlighted area of a guide, in screen pixels.
 */
public class GuideRect {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    public GuideRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public int getBottom() {
        return top + height;
    }
}
