package org.normebex.messenger;

/**
 * The base of the account's file parts (MediaFileCache): the account's getters and its CDN
 * setting.
 */
public class BaseFileController extends BaseController {

    /** Whether files that may come from a CDN are downloaded in parallel parts (CdnDownloadOperationV2). */
    public static class CdnConfig {
        public static final String CDN_PROPERTY = "messenger.cdn.enabled";

        public boolean isCdnEnabled() {
            return Boolean.parseBoolean(System.getProperty(CDN_PROPERTY, "false"));
        }
    }

    private final CdnConfig cdnConfig = new CdnConfig();

    public BaseFileController(int num) {
        super(num);
    }

    public CdnConfig getCdnConfig() {
        return cdnConfig;
    }
}
