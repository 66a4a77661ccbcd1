/*
 * Scans the text with the platform's web address pattern and covers each match the filter accepts
 * (every match when no filter is set) with a span: a URLSpan with a scheme added when no click
 * listener is set, otherwise a clickable span that hands the match to the listener.
 */
package org.normebex.ui.moment.messenger;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * Finds the web links in a text and turns the ones its filter accepts into link spans.
 */
public class LinkParser {
    private LinkFilter linkFilter;

    public LinkParser(Context context) {
    }

    private LinkClickListener linkClickListener;

    /** A tap on a link goes to the listener instead of opening it. */
    public void setOnLinkClickListener(LinkClickListener listener) {
        linkClickListener = listener;
    }

    public void setLinkFilter(LinkFilter filter) {
        linkFilter = filter;
    }

    public SpannableStringBuilder parse(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            LinkResult result = new LinkResult(matcher.group(), matcher.start(), matcher.end());
            if (linkFilter == null || linkFilter.accept(result)) {
                // The kind of span is chosen at parse time, so setting a listener later does not
                // change spans already returned.
                Object span = linkClickListener == null ? new URLSpan(withScheme(result.url)) : new android.text.style.ClickableSpan() {
                    @Override
                    public void onClick(@androidx.annotation.NonNull android.view.View widget) {
                        linkClickListener.onLinkClick(result);
                    }
                };
                // The matcher's offsets apply to builder unchanged, since it holds the same
                // characters as text.
                builder.setSpan(span, result.start, result.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    private static String withScheme(String url) {
        return url.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*://.*") ? url : "http://" + url;
    }
}
