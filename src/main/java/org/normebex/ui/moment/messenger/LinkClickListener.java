package org.normebex.ui.moment.messenger;

import androidx.annotation.NonNull;

/** Hears a tap on a link a LinkParser made; returns whether it handled the tap. */
public interface LinkClickListener {
    boolean onLinkClick(@NonNull LinkResult linkResult);
}
