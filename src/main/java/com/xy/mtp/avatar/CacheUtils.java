/*
 * Wipes the app's local data and reports folder sizes as readable text. The data covers the cache,
 * the external cache, the databases and shared-preferences folders, the files folder and any extra
 * paths. Each clear method hands a File to deleteFile, which relies on deleteFolder's recursive
 * walk, and clearAppData runs every clear step in turn. getFormattedFolderSize joins
 * getFolderSize, which sums file lengths recursively, with formatSize, which scales bytes by 1024
 * into a two-decimal unit string.
 */
package com.xy.mtp.avatar;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    public static void clearCache(Context context) {
        deleteFile(context.getCacheDir());
    }

    public static void clearDatabases(Context context) {
        // Builds the path from the package name, as clearSharedPrefs does; the folder itself is
        // kept and only its contents go.
        deleteFile(new File(new StringBuilder("/data/data/").append(context.getPackageName()).append("/databases").toString()));
    }

    public static void clearSharedPrefs(Context context) {
        File prefsDir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteFile(prefsDir);
    }

    /**
     * 删除数据库
     *
     * @param context
     * @param databaseName
     */
    public static void deleteDatabase(Context context, String databaseName) {
        context.deleteDatabase(databaseName);
    }

    /**
     * 清理数据
     *
     * @param context
     */
    public static void clearFiles(Context context) {
        deleteFile(context.getFilesDir());
    }

    /**
     * 清理SD卡
     *
     * @param context
     */
    public static void clearExternalCache(Context context) {
        // without mounted external storage nothing is touched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
        }
    }

    /**
     * 清理路径的缓存
     *
     * @param path
     */
    public static void deleteFileByPath(String path) {
        deleteFile(new File(path));
    }

    /**
     * 通过清理的一些路径清理
     *
     * @param context
     * @param paths
     */
    public static void clearAppData(Context context, String... paths) {
        CacheUtils.clearCache(context);
        CacheUtils.clearExternalCache(context);
        CacheUtils.clearDatabases(context);
        CacheUtils.clearSharedPrefs(context);
        CacheUtils.clearFiles(context);
        // A null varargs array, as from an explicit null argument, skips the extra paths; the
        // standard folders are cleared first either way.
        if (paths != null) {
            for (String path : paths) {
                CacheUtils.deleteFileByPath(path);
            }
        }
    }

    /**
     * A folder loses its contents and is kept; a plain file is removed.
     */
    private static void deleteFile(File file) {
        deleteFolder(file.getAbsolutePath(), !file.isDirectory());
    }

    public static long getFolderSize(File file) throws Exception {
        long size = 0L;
        try {
            // For a path that is not a folder listFiles yields null, the exception is caught and
            // printed, and the running total, 0 here, is returned; a failure part way returns what
            // was summed so far.
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getFolderSize(files[i]);
                } else {
                    size += files[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Deletes children depth-first with deleteSelf true, so each subfolder is emptied before its
     * own delete is tried; deleteSelf only decides whether path itself is removed.
     */
    public static void deleteFolder(String path, boolean deleteSelf) {
        if (!TextUtils.isEmpty(path))
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolder(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteSelf) {
                    if (!file.isDirectory())
                        file.delete();
                    else if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static String formatSize(double size) {
        double kiloBytes = size / 1024.0D;
        String str;
        if (kiloBytes < 1.0D) {
            // Below 1024 the raw double is printed, e.g. 512 gives "512.0Byte".
            str = size + "Byte";
        } else {
            double megaBytes = kiloBytes / 1024.0D;
            if (megaBytes < 1.0D) {
                // e.g. 1536 bytes is 1.5 KB, shown as "1.50KB".
                str = new BigDecimal(Double.toString(kiloBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gigaBytes = megaBytes / 1024.0D;
                if (gigaBytes < 1.0D) {
                    // e.g. 5242880 bytes is 5120 KB, then 5 MB, shown as "5.00MB".
                    str = new BigDecimal(Double.toString(megaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double teraBytes = gigaBytes / 1024.0D;
                    str = teraBytes < 1.0D
                            ? new BigDecimal(Double.toString(gigaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
                            : new BigDecimal(teraBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                }
            }
        }
        return str;
    }

    public static String getFormattedFolderSize(File file) throws Exception {
        return formatSize(getFolderSize(file));
    }
}
