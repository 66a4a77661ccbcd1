package org.normebex.messenger;

/**
 * The edits chosen for a video before it is sent (none are made here: it goes as recorded).
 */
public class VideoEditedInfo {
    public long startTime = -1;
    public long endTime = -1;
}
