/*
 * Stores a fixed set of chat and reaction arguments and, when run, passes them unchanged to
 * ChatFragment2.runDeferredOverlay, so that call can be queued as a Runnable and executed later.
 */
package org.normebex.ui;

import org.normebex.messenger.MessageObject;
import org.normebex.ui.components.Reactions.ReactionsLayout;
import org.normebex.ui.components.ReactionsPanel;

public final class DeferredOverlayTask implements Runnable {
    public final ChatFragment2 fragment;
    public final boolean firstOption;
    public final boolean secondOption;
    public final int value;
    public final boolean thirdOption;
    public final ReactionsPanel panel;
    public final float x;
    public final float y;
    public final ReactionsLayout.Reaction reaction;
    public final MessageObject message;

    /**
     * Stores each argument in its own final field in parameter order; nothing is checked or
     * copied.
     */
    public DeferredOverlayTask(ChatFragment2 chatFragment2, boolean z, boolean z2, int i, boolean z3, ReactionsPanel reactionsPanel, float f, float f2, ReactionsLayout.Reaction reaction, MessageObject messageObject) {
        this.fragment = chatFragment2;
        this.firstOption = z;
        this.secondOption = z2;
        this.value = i;
        this.thirdOption = z3;
        this.panel = reactionsPanel;
        this.x = f;
        this.y = f2;
        this.reaction = reaction;
        this.message = messageObject;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Passes the fields in the same order the constructor received them, so the target sees
        // the original argument list.
        ChatFragment2.runDeferredOverlay(this.fragment, this.firstOption, this.secondOption, this.value, this.thirdOption, this.panel, this.x, this.y, this.reaction, this.message);
    }
}
