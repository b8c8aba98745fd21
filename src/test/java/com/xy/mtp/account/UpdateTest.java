/*
 * Tests the update check. Before each test a download-provider package is installed, so the app
 * sees a download manager. Lowering the installed version name makes the server's version newer.
 * The dialog is answered through its buttons. lastDownload reads the id the app saved in
 * preferences, looks up that request in the shadow download manager, and fetches its URL to prove
 * the server serves an APK. The check at start and the check from the menu enqueue different URLs.
 */
package com.xy.mtp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** Job 7: the update check at start and from the menu, against the version in the server's data (1.0). */
public class UpdateTest extends Screens {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phoneHasADownloadManager() {
        PackageInfo downloads = new PackageInfo();
        // A bare PackageInfo with only the package name is enough to make the provider count as
        // installed.
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(downloads);
    }

    /** The URL of the download the app enqueued last, once the server is seen to answer it with the APK. */
    private String lastDownload() throws Exception {
        // -1 is what comes back when the app saved no download id.
        long id = app.getSharedPreferences("mtp", Context.MODE_PRIVATE).getLong("download_id", -1);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = shadowOf(shadowOf(manager).getRequest(id)).getUri().toString();
        HttpURLConnection apk = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, apk.getResponseCode());
        assertEquals("application/vnd.android.package-archive", apk.getContentType());
        // Only the first two bytes are compared, decoded as ISO-8859-1 so each byte maps to one
        // char.
        assertEquals("PK", new String(apk.getInputStream().readAllBytes(), 0, 2, "ISO-8859-1")); // a zip, as APKs are
        return url;
    }

    @Test
    public void theCurrentVersionShowsNoDialogAndTheMenuSaysItIsCurrent() {
        TabMainActivity main = mainScreen().get();
        main.findViewById(R.id.profile_slide_version).performClick();
        assertTrue(toast("当前为最新版本~~"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anOlderInstallIsOfferedTheServersVersionAtStartAndFromTheMenu() throws Exception {
        // A version name below the server's makes the check at start offer the update, which the
        // dialog's button accepts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        TabMainActivity main = mainScreen().get();
        tapInDialog("更新");
        // The check at start and the one from the menu enqueue different hosts, so each check's
        // own URL is verified.
        assertEquals("http://update.example/download/mtp-1.0.apk", lastDownload());

        main.findViewById(R.id.profile_slide_version).performClick();
        tapInDialog("更新");
        assertEquals("http://app.example/download/mtp-1.0.apk", lastDownload());
    }

    @Test
    public void aRotatedScreenOffersTheUpdateWithOneDownloadReceiver() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        ActivityController<TabMainActivity> main = mainScreen();
        // The later button closes the dialog without enqueueing a download.
        tapInDialog("以后再说");
        main.recreate(); // a rotation: destroyed without finish()
        tapInDialog("以后再说");
        // Counts receivers whose filter has the download-complete action; after two creations
        // exactly one must remain.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count());
    }
}
