package org.normebex.ui.components;

/**
 * One piece of a chat shown on its settings screen: what it is (its key, e.g. "title") and its
 * text.
 */
public class ComponentViews {
    public final String key;
    public final CharSequence text;

    public ComponentViews(String key, CharSequence text) {
        this.key = key;
        this.text = text;
    }
}
