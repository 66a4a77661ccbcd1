/*
 * Holds static debug switches and reads the installed app's version name from the package manager,
 * falling back to a fixed default when it can't.
 */
package org.normebex.messenger;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Build switches and the app's version as the package manager reports it.
 */
public class BuildVars {

    public static boolean DEBUG_VERSION = false;
    /**
     * DEBUG and LOGS_ENABLED copy DEBUG_VERSION once, at class load; setting DEBUG_VERSION later
     * does not change them.
     */
    public static boolean DEBUG = DEBUG_VERSION;
    public static boolean LOGS_ENABLED = DEBUG_VERSION;

    public static String getVersionName() {
        try {
            Context context = ApplicationLoader.applicationContext;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // Reached when the lookup throws or the package reports no version name.
        return "1.0";
    }

    public static String getAppVersion() {
        return getVersionName();
    }
}
