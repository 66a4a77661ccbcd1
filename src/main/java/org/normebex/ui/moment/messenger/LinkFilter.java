package org.normebex.ui.moment.messenger;

import androidx.annotation.NonNull;

/** Chooses which of the links a LinkParser finds become links. */
public interface LinkFilter {
    boolean accept(@NonNull LinkResult linkResult);
}
