package org.normebex.messenger;

/** A document of the account's own secure storage, as MediaFileCache.loadFileWithPriority takes it. */
public class SecureDocument {
}
