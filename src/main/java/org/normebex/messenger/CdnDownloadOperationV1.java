package org.normebex.messenger;

import org.normebex.tgnet.TLRPC;

import java.io.File;

/** A CDN file's download one part at a time (CDN not enabled). */
public class CdnDownloadOperationV1 extends CdnDownloadOperation {

    public CdnDownloadOperationV1(int account, TLRPC.FileLocation location, int size, TLRPC.DescriptionType document,
                                  File dir, File cacheDir, String ext, CdnDelegate delegate) {
        super(account, location, size, document, dir, cacheDir, ext, delegate, false);
    }
}
