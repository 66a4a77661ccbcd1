package cn.hutool.core.net.multipart;

import java.io.File;

/** Stand-in for a shortened string helper: the file's path and a suffix, appended to the builder. */
public final class c_2 {
    private c_2() {
    }

    public static String a(File file, StringBuilder builder, String suffix) {
        return builder.append(file).append(suffix).toString();
    }
}
