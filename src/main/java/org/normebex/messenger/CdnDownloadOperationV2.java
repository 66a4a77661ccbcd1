package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;

import java.io.File;

/** A CDN file's download with several parts asked for at once (CDN enabled). */
public class CdnDownloadOperationV2 extends CdnDownloadOperation {

    public CdnDownloadOperationV2(int account, TLRPC.FileLocation location, int size, TLRPC.DescriptionType document,
                                  File dir, File cacheDir, String ext, CdnDelegate delegate) {
        super(account, location, size, document, dir, cacheDir, ext, delegate, true);
    }
}
