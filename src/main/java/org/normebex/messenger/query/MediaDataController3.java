package org.normebex.messenger.query;

/**
 * The shared-media types of a chat's media tabs and counts, and the dialog settings types.
 */
public class MediaDataController3 {
    public static final int MEDIA_PHOTO = 0;
    public static final int MEDIA_VIDEO = 1;
    public static final int MEDIA_DOCUMENT = 2;
    public static final int MEDIA_MUSIC = 3;
    public static final int MEDIA_AUDIO = 4;
    public static final int MEDIA_LINK = 5;
    /** The common-groups history of a user's profile. */
    public static final int MEDIA_HISTORY_TYPE = 6;
    /** The number of media types, one history state each. */
    public static final int MAX_COUNT = 7;
    /** Counts of every media type at once. */
    public static final int MEDIA_COUNT_TYPE = -1;
    /** The same values under the names the channel profile reads. */
    public static final int MEDIA_TYPE_COUNT = MAX_COUNT;
    public static final int COUNT_TYPE = MEDIA_COUNT_TYPE;
    public static final int DEFAULT_TYPE = MEDIA_PHOTO;
    public static final int MEDIA_TYPE_CHAT = MEDIA_HISTORY_TYPE;

    /** The dialog settings of a bot. */
    public static final int TYPE_BOT = 1;
}
