/*
 * Error listener that accepts every reported error and discards it without any action.
 */
package org.normebex.ui;

import org.normebex.messenger.SettingsRepository;

public final class IgnoreErrorListener implements SettingsRepository.ErrorListener {
    @Override // org.normebex.messenger.SettingsRepository.ErrorListener
    public final void onError(Throwable th) {
    }
}
