/*
 * Orders active-user records by date_active, newest first, by subtracting the first record's value
 * from the second's.
 */
package org.normebex.ui;

import java.util.Comparator;

import org.normebex.tgnet.TLRPC;

public final class ActiveDateComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        return ((TLRPC.ActiveUser) second).date_active - ((TLRPC.ActiveUser) first).date_active;
    }
}
