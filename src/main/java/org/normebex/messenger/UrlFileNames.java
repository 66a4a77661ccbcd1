package org.normebex.messenger;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Names of files that are downloaded from a web address: the MD5 of the address, so one address
 * always gives one name.
 */
public class UrlFileNames {

    public static void appendName(String url, StringBuilder sb, String separator) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            sb.append(Utilities.bytesToHex(md.digest((url != null ? url : "").getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            FileLog.e(e);
            sb.append(url != null ? url.hashCode() : 0);
        }
        sb.append(separator);
    }
}
