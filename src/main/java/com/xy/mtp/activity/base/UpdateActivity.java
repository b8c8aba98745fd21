/*
 * Base for screens that check for an app update on start. initData, and so onCreate, calls
 * checkVersion, which sends the current version name and "Android" to AppUpdate. When the response
 * has rc "1", the JSON is parsed into VersionBaseInfo; if the server version compares higher, an
 * install prompt is shown when that version's APK is already downloaded, and otherwise a
 * download-complete receiver is registered and an update dialog offered. The download uses the
 * system DownloadManager when it is enabled, otherwise a DownloadManager dialog is shown. finish
 * and onDestroy cancel the pending request and unregister the receiver, guarded by finishCalled as
 * in BaseActivity.
 */
package com.xy.mtp.activity.base;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xy.mtp.R;
import com.xy.mtp.bean.account.VersionBaseInfo;
import com.xy.mtp.bean.account.VersionDataInfo;
import com.xy.mtp.avatar.DownloadManagerUtils;
import com.xy.mtp.download.DownloadHelper;
import com.xy.mtp.account.AppUpdate;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.AppVersion;
import com.xy.mtp.widget.dialog.MaterialDialog;

import org.json.JSONObject;

public abstract class UpdateActivity extends BaseActivity {

    /**
     * Stays null until showUpdateDialog registers it, so a non-null value means it is registered
     * and must be unregistered.
     */
    private DownloadHelper.DownloadCompleteReceiver downloadCompleteReceiver;

    /**
     * Subclasses that override initData must call super to keep the version check.
     */
    @Override
    protected void initData() {
        checkVersion();
    }

    /**
     * The update request and receiver are released before super.finish, which sets finishCalled so
     * onDestroy skips a second unregister.
     */
    @Override
    public void finish() {
        AppUpdate.cancelRequest();
        if (downloadCompleteReceiver != null) {
            unregisterReceiver(downloadCompleteReceiver);
        }
        releaseResources();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // destroyed without finish() (on rotation, or closed by the system): release what finish() releases
        if (!finishCalled) {
            AppUpdate.cancelRequest();
            if (downloadCompleteReceiver != null) {
                unregisterReceiver(downloadCompleteReceiver);
            }
        }
        super.onDestroy();
    }

    /**
     * When forced is 1, back and outside touches cannot dismiss the dialog; the only caller passes
     * 0. The one button installs the APK from the path DownloadHelper saved.
     */
    private void showInstallDialog(final Context context, int forced) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(R.string.install_tip).setMessage(R.string.install_message_tip)
                .addPositiveButton(R.string.now_install_tip, new MaterialDialog.OnButtonClickListener() {

                    @Override
                    public void onClick(MaterialDialog dialog) {
                        dialog.dismiss();
                        String path = DownloadHelper.getSavedPath(context);
                        DownloadHelper.installApk(context, path);
                    }
                });
        dialog.setCanceledOnTouchOutside(forced != 1);
        dialog.setCancelable(forced != 1);
        dialog.show();
    }

    /**
     * The receiver is registered before the dialog appears, so a download started from it cannot
     * complete unobserved. The message is null, and the server's version string is used as the
     * download filename.
     */
    private void showUpdateDialog(VersionDataInfo data) {

        // 注册下载完成监听中心
        registerDownloadReceiver();
        // 显示升级对话框
        showOptionalUpdateDialog(null, "http://update.example" + data.getDownloadUrl(), data.getAppVersion());
    }

    private void registerDownloadReceiver() {

        // 注册广播监听系统的下载完成事件。
        downloadCompleteReceiver = new DownloadHelper.DownloadCompleteReceiver();
        // The system sends this broadcast for every finished DownloadManager download, not only
        // this one.
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, intentFilter);
    }

    private void showOptionalUpdateDialog(String message, final String url, final String filename) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.app_update_tip).setMessage(message)
                .addPositiveButton(R.string.confirm_update_tip, new MaterialDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        dialog.dismiss();
                        if (DownloadManagerUtils.isDownloadManagerEnabled(UpdateActivity.this)) {
                            DownloadHelper.enqueueDownload(UpdateActivity.this, url, filename);
                        } else {
                            DownloadManagerUtils.showDownloadManagerDialog(UpdateActivity.this);
                        }
                    }
                }).addNegativeButton(R.string.cancel_update_tip, null);
        dialog.show();
    }

    private void showForceUpdateDialog(String message, final String url, final String filename) {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle(R.string.app_force_update_tip).setMessage(message)
                .addPositiveButton(R.string.confirm_update_tip, new MaterialDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(MaterialDialog dialog) {
                        dialog.dismiss();
                        if (DownloadManagerUtils.isDownloadManagerEnabled(UpdateActivity.this)) {
                            DownloadHelper.enqueueDownload(UpdateActivity.this, url, filename);
                        } else {
                            DownloadManagerUtils.showDownloadManagerDialog(UpdateActivity.this);
                        }
                    }
                });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A null result and every failure are ignored: no retry and no message, so the screen just
     * shows no dialog.
     */
    private void checkVersion() {
        AppUpdate.checkAppVersion(this, AppVersion.getVersionName(this), "Android",
                new JsonRequests.JsonCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result == null) {
                            return;
                        }
                        handleVersionResponse(result);
                    }

                    @Override
                    public void onFailure(int statusCode, String desc) {

                    }
                });
    }

    /**
     * A dialog appears only when rc is "1", the data is present, isNewVersion is false, and
     * AppVersion.compare of the server version against the installed one is positive.
     */
    private void handleVersionResponse(JSONObject result) {
        String rc = result.optString("rc");
        if (TextUtils.equals(rc, "1")) {
            VersionBaseInfo versionInfo = JSON.parseObject(result.toString(),
                    VersionBaseInfo.class);
            if (versionInfo != null && versionInfo.getData() != null) {
                if (!versionInfo.getData().isNewVersion()
                        && AppVersion.compare(versionInfo.getData().getAppVersion(), String.valueOf(AppVersion.getVersionName(this))) > 0) {
                    // 若已经下载了目标版本，弹出安装提示框即可。
                    if (DownloadHelper.isDownloadComplete(
                            this, versionInfo.getData().getAppVersion())) {
                        showInstallDialog(this, 0);
                    } else {
                        showUpdateDialog(versionInfo.getData());
                    }
                }
            }
        }
    }

}
