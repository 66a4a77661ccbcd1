package org.normebex.messenger;

/**
 * Mini-program (applet) data handed to pages that open one.
 */
public class Applets {

    /** An applet entry: its token, the entry user's id, its id and its address. */
    public static class AppData {
        public String token;
        public long entryUid;
        public String appid;
        public String url;
    }
}
