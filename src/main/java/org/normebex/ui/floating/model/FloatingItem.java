/*
 * Pairs a mini-program with its icon. The program is fixed at construction, while the icon can be
 * set later.
 */
package org.normebex.ui.floating.model;

import android.graphics.drawable.BitmapDrawable;

import org.normebex.ui.miniProgram.MiniProgramInfo2;

/** One minimized mini-program in the floating bubble, with its icon once loaded. */
public class FloatingItem {

    private MiniProgramInfo2 miniProgram;
    /**
     * Null until set; DefaultAddHandler creates items with no icon.
     */
    private BitmapDrawable icon;

    public FloatingItem(MiniProgramInfo2 miniProgram, BitmapDrawable icon) {
        this.miniProgram = miniProgram;
        this.icon = icon;
    }

    public MiniProgramInfo2 getMiniProgram() {
        return miniProgram;
    }

    /**
     * Returns the same object as getMiniProgram.
     */
    public MiniProgramInfo2 getMiniProgramInfo() {
        return miniProgram;
    }

    public BitmapDrawable getIcon() {
        return icon;
    }

    public void setIcon(BitmapDrawable icon) {
        this.icon = icon;
    }
}
