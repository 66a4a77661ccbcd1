package org.normebex.ui.moment.messenger;

/** What a link in a text points at: a page of the app's own link host, or any other web page. */
public enum LinkType {
    INTERNAL,
    WEB
}
