package org.normebex.messenger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The extensions of files that are downloaded from a web address, kept per address once found;
 * clearCache forgets them.
 */
public class MediaHelper {

    private static volatile MediaHelper instance;
    private final ConcurrentHashMap<String, String> extensions = new ConcurrentHashMap<>();

    public static MediaHelper getInstance() {
        MediaHelper local = instance;
        if (local == null) {
            synchronized (MediaHelper.class) {
                local = instance;
                if (local == null) {
                    instance = local = new MediaHelper();
                }
            }
        }
        return local;
    }

    public void clearCache() {
        extensions.clear();
    }

    /**
     * The extension of the address's last path part ("a/b.png?x=1" gives "png"), else the fallback
     * (the MIME subtype), else "jpg".
     */
    public static String extensionFor(String url, String fallback) {
        if (url == null) {
            return fallback == null || fallback.isEmpty() ? "jpg" : fallback;
        }
        String key = url + "|" + fallback;
        String cached = getInstance().extensions.get(key);
        if (cached != null) {
            return cached;
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
        if (ext == null || ext.length() > 4) {
            ext = fallback == null || fallback.isEmpty() ? "jpg" : fallback;
        }
        getInstance().extensions.put(key, ext);
        return ext;
    }
}
