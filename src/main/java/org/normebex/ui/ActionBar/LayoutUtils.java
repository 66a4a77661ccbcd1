package org.normebex.ui.ActionBar;

import org.normebex.messenger.AndroidUtilities;

/**
 * Positions inside a row.
 */
public class LayoutUtils {

    /** The start of what follows a leading part of baseDp: the space after it split into four times parts. */
    public static int getOffset(int baseDp, int width, int parts) {
        return AndroidUtilities.dp(baseDp) + Math.max(0, width - AndroidUtilities.dp(baseDp)) / Math.max(1, parts * 4);
    }
}
