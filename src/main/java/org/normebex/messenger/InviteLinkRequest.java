package org.normebex.messenger;

/** What the invite link screen shows: the chat (or link), the kind of link and the number of columns of its page. */
public class InviteLinkRequest {
    public final String target;
    public final int type;
    public final int mode;

    public InviteLinkRequest(String target, int type, int mode) {
        this.target = target;
        this.type = type;
        this.mode = mode;
    }
}
