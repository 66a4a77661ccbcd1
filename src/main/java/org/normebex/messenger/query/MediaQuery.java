package org.normebex.messenger.query;

/** Counts of the media kinds a profile keeps. */
public final class MediaQuery {
    public static final int MEDIA_TYPES_COUNT = MediaDataController3.MEDIA_TYPE_COUNT;

    private MediaQuery() {
    }
}
