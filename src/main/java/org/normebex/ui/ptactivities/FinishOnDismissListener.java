/*
 * Finishes the held DismissibleFragment when the dialog it is attached to is dismissed, so closing
 * the dialog also closes the screen.
 */
package org.normebex.ui.ptactivities;

import android.content.DialogInterface;

public final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	public final DismissibleFragment fragment;

	public FinishOnDismissListener(DismissibleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		fragment.finishFragment();
	}
}
