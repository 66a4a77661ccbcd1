/*
 * Pairs a view with a theme colour key and a bitmask built from the FLAG_ constants. The
 * constructor keeps only the view, the flags and the key, and getKey returns the key.
 */
package org.normebex.ui.ActionBar;

import android.view.View;

/**
 * Ties a view to a theme colour key (what a screen lists in getThemeDescriptions).
 */
public class ThemeDescription {

    /**
     * Each flag is a separate power of two, so flags can be OR-ed into one int; for example
     * FLAG_BACKGROUND | FLAG_SELECTOR is 5.
     */
    public static final int FLAG_BACKGROUND = 1;
    public static final int FLAG_SELECTOR = 4;
    public static final int FLAG_AB_ITEMS = 8;
    public static final int FLAG_AB_TITLE = 16;
    public static final int FLAG_AB_SELECTOR = 32;
    public static final int FLAG_LISTGLOWCOLOR = 64;

    private final View view;
    private final int flags;
    private final String key;

    public ThemeDescription(View view, int flags, Class<?>[] classes, Object paint, Object drawables, Object delegate, String key) {
        this.view = view;
        this.flags = flags;
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
