/*
 * Downloads an update APK through the system DownloadManager and installs it once the download
 * finishes. enqueueDownload asks getDownloadFile for a fresh target path, which empties the target
 * folder and saves the path, then stores the returned download id; both live in SharedPrefs under
 * the keys below. DownloadCompleteReceiver matches the finished id against the stored one, passes
 * the saved path to installApk, and removes the id, after which isDownloadComplete can report the
 * file as ready. installApk launches the installer only for an existing archive whose signatures
 * equal the running app's.
 */
package com.xy.mtp.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.xy.mtp.R;
import com.xy.mtp.util.SharedPrefs;

import java.io.File;
import java.util.Arrays;

public class DownloadHelper {
    /**
     * Long.MIN_VALUE is read as "no pending download" by both isDownloadComplete and the receiver.
     */
    private static final String DOWNLOAD_ID_KEY = "download_id";
    private static final String PATH_KEY = "path";

    public static void enqueueDownload(Context context, String url, String fileName) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager != null) {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                    | DownloadManager.Request.NETWORK_MOBILE);
            request.setTitle(context.getString(R.string.app_download_notify_tip));

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // The extension comes from the URL text, e.g. ".../app.apk" gives apk, which maps to
            // the Android package-archive type.
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = mime.getMimeTypeFromExtension(fileExtension);
            request.setMimeType(mimeType);

            request.setVisibleInDownloadsUi(true);
            request.setShowRunningNotification(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            File file = getDownloadFile(context, fileName);
            Uri downloadUri = Uri.fromFile(file);
            request.setDestinationUri(downloadUri);

            long downloadId = manager.enqueue(request);

            // Saved so the receiver can tell this download's completion broadcast from others.
            SharedPrefs.putValue(context, DOWNLOAD_ID_KEY, Long.valueOf(downloadId));
        }
    }

    public static File getDownloadFile(Context context, String fileName) {
        String downloadRoot = Environment.getExternalStorageDirectory()
                + File.separator + "download" + File.separator + "mtp" + File.separator;
        File targetDirectory = new File(downloadRoot);
        // Removes earlier downloads before the new target path is recorded.
        deleteFilesIn(targetDirectory);
        targetDirectory.mkdirs();
        // e.g. fileName "2.1" gives <external storage>/download/mtp/mtp2.1.apk.
        String targetPath = downloadRoot + "mtp" + fileName + ".apk";
        File targetFile = new File(targetPath);
        targetFile.deleteOnExit();
        // The path is recorded before the download starts, so a later getSavedPath reflects the
        // newest request even while it is still running.
        SharedPrefs.putValue(context, PATH_KEY, targetPath);
        return targetFile;
    }

    /**
     * Only direct entries are deleted; a subfolder goes only if it is already empty, since
     * File.delete does not recurse.
     */
    private static void deleteFilesIn(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File sourceFile : files) {
                    if (sourceFile != null) {
                        sourceFile.delete();
                    }
                }
            }
        }
    }

    public static boolean isDownloadComplete(Context context, String versionCode) {
        String savedPath = getSavedPath(context);
        long downloadId = (Long) SharedPrefs.getValue(context,
                DOWNLOAD_ID_KEY, Long.valueOf(Long.MIN_VALUE));
        File file = new File(savedPath);
        // True only when the receiver has removed the id, a path is saved, it contains versionCode
        // and the file exists; e.g. a saved .../mtp/mtp21.apk with versionCode "21" and no pending
        // id passes.
        return downloadId == Long.MIN_VALUE
                && !TextUtils.isEmpty(savedPath)
                && savedPath.contains(versionCode)
                && file.exists();
    }

    public static String getSavedPath(Context context) {
        return (String) SharedPrefs.getValue(context, PATH_KEY, "");
    }

    public static void installApk(Context context, String absolutePath) {
        File file = new File(absolutePath);
        if (file.exists() && hasMatchingSignature(context, file.getAbsolutePath())) {
            Intent installAppIntent = new Intent(Intent.ACTION_VIEW);
            // From Android 7 a file: URI may not leave the app, so the installer reads it through the app's provider.
            Uri data = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
            installAppIntent.setDataAndType(data, "application/vnd.android.package-archive");
            // The download receiver's context is no activity: the installer opens in a task of its own.
            installAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(installAppIntent);
        }
    }

    private static boolean hasMatchingSignature(Context context, String archivePath) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
            // An archive the package manager cannot parse, or one without signatures, is refused.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                // The -1 fallback differs from the Long.MIN_VALUE default, so with no id stored
                // nothing matches.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                long prevId = (Long) SharedPrefs.getValue(context,
                        DOWNLOAD_ID_KEY, Long.valueOf(Long.MIN_VALUE));
                if (downloadId == prevId) {
                    String filePath = (String) SharedPrefs.getValue(context, PATH_KEY, "");
                    if (!TextUtils.isEmpty(filePath)) {
                        installApk(context, filePath);
                    }
                    // Removed even when no path was saved or the install did not start, so the
                    // same id is not handled twice.
                    SharedPrefs.removeValue(context, DOWNLOAD_ID_KEY);
                }
            }
        }
    }
}
