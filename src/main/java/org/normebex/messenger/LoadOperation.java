package org.normebex.messenger;

/**
 * A download that MediaFileCache started for a file: a FileLoadOperation, or a
 * CdnDownloadOperation.
 */
public interface LoadOperation {
}
