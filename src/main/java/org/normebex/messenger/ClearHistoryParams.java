package org.normebex.messenger;

/** What MessagesController.clearHistory clears: the dialog, the kind of clearing, and whether for everyone. */
public class ClearHistoryParams {
    public final long dialogId;
    public final int type;
    public final boolean forAll;

    public ClearHistoryParams(long dialogId, int type, boolean forAll) {
        this.dialogId = dialogId;
        this.type = type;
        this.forAll = forAll;
    }
}
