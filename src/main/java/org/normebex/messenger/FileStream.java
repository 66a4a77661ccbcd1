package org.normebex.messenger;

/**
 * A reader that plays a file while it is still being downloaded; MediaFileCache hands it to the
 * download of that file.
 */
public class FileStream {
}
