/*
 * Checks whether the system download-manager package is enabled and, if not, helps the user turn
 * it back on. showDownloadManagerDialog asks for confirmation and, on the positive button, opens
 * that package's settings page, falling back to the general application list when the details
 * screen cannot be started.
 */
package com.xy.mtp.avatar;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.xy.mtp.R;
import com.xy.mtp.widget.dialog.MaterialDialog;

public class DownloadManagerUtils
{
    private static final String DOWNLOADS_PACKAGE = "com.android.providers.downloads";

    public static boolean isDownloadManagerEnabled(Context context)
    {
        return checkDownloadManagerEnabled(context);
    }

    @TargetApi(18)
    private static boolean checkDownloadManagerEnabled(Context context)
    {
        PackageManager pm = context.getPackageManager();
        // The default and enabled states both pass; only the listed disabled states make the
        // result false.
        int setting = pm.getApplicationEnabledSetting(DOWNLOADS_PACKAGE);
        if(Build.VERSION.SDK_INT > 18)
        {
            // Above API level 18 the until-used state also counts as disabled; at 18 and below
            // only the two plain disabled states do.
            return setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER &&
                    setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        }
        else
        {
            return setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED &&
                    setting != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        }
    }

    public static void showDownloadManagerDialog(final Context context)
    {
        new MaterialDialog(context)
                .setTitle(R.string.default_dialog_title_tip)
                .setMessage(R.string.app_setting_download_manager_tip)
                .addPositiveButton(R.string.account_confirm_tip, new MaterialDialog.OnButtonClickListener()
                {
                    @Override
                    public void onClick(MaterialDialog dialog)
                    {
                        // Dismisses first so the dialog is gone before the settings screen starts.
                        dialog.dismiss();
                        openDownloadManagerSettings(context);
                    }
                })
                .addNegativeButton(R.string.account_cancel_tip, null)
                .show();
    }

    private static void openDownloadManagerSettings(Context context)
    {
        try
        {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + DOWNLOADS_PACKAGE);
            intent.setData(uri);
            context.startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            e.printStackTrace();
            // Falls back to the list of all applications, from which the user can find the
            // download manager.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }
}
