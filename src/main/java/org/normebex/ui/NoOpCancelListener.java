/*
 * Answers a CancellationSignal cancel with an empty callback, so cancelling runs nothing here.
 */
package org.normebex.ui;

import android.os.CancellationSignal;

public final class NoOpCancelListener implements CancellationSignal.OnCancelListener {

    @Override
    public final void onCancel() {}
}
