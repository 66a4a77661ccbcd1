package org.normebex.ui;

import org.normebex.messenger.AndroidUtilities;

/**
 * Widths made of a base and a number of equal gaps.
 */
public class SpacingUtils {

    /** The base width plus count gaps of gapDp each. */
    public static int addSpacing(float gapDp, int count, int base) {
        return base + AndroidUtilities.dp(gapDp) * count;
    }
}
