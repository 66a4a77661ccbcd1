package org.normebex.messenger;

/** A file that a web address names, as MediaFileCache.loadFileWithPriority takes it. */
public class WebFile {
}
