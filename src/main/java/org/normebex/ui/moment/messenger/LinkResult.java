/*
 * Holds one match and its offsets in the text; getType compares the match's host with the host of
 * MessagesController.linkPrefix to choose INTERNAL or WEB.
 */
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
        if (host == null || host.isEmpty()) {
            return LinkType.WEB;
        }
        String prefixHost = hostOf(host);
        String urlHost = hostOf(url);
        // Only the host itself or a subdomain counts: with prefix host a.org, docs.a.org is
        // INTERNAL but xa.org is WEB; an empty prefix host always gives WEB.
        return !prefixHost.isEmpty() && (urlHost.equals(prefixHost) || urlHost.endsWith("." + prefixHost)) ? LinkType.INTERNAL : LinkType.WEB;
    }

    private static String hostOf(String s) {
        int i = s.indexOf("://");
        if (i >= 0) s = s.substring(i + 3);
        int end = s.length();
        for (char c : new char[] {'/', '?', '#', '\\'}) {
            int j = s.indexOf(c);
            if (j >= 0 && j < end) end = j;
        }
        s = s.substring(0, end);
        s = s.substring(s.lastIndexOf('@') + 1);
        int colon = s.indexOf(':');
        if (colon >= 0) s = s.substring(0, colon);
        return s.toLowerCase(java.util.Locale.ROOT);
    }

    public LinkResult(String url, int start, int end) {
        this.url = url;
        this.start = start;
        this.end = end;
    }
}
