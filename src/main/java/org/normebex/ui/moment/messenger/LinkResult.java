package org.normebex.ui.moment.messenger;

/** A link found in a text: its address and where it stands. */
public class LinkResult {
    public final String url;
    public final int start;
    public final int end;

    public String getUrl() {
        return url;
    }

    /** A link under the app's own link host is internal. */
    public LinkType getType() {
        String host = org.normebex.messenger.MessagesController.linkPrefix;
        return host != null && !host.isEmpty() && url.contains(host) ? LinkType.INTERNAL : LinkType.WEB;
    }

    public LinkResult(String url, int start, int end) {
        this.url = url;
        this.start = start;
        this.end = end;
    }
}
