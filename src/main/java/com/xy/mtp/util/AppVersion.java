package com.xy.mtp.util;

import android.content.Context;

public class AppVersion {
    /**
     * Get version name, or an empty string if it cannot be read
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        return versionName;
    }
}
