/*
 * Settings screen that shows the app version name, a push-notification switch and a cache-clearing
 * action. In initViews the switch state comes from the logged-in user's propelling flag, and JPush
 * is started or stopped to match. initEvents then registers this activity as the switch listener,
 * and open and close update both the flag and JPush. forwardCleanData clears the external cache,
 * the web cache folder under the files directory and all cookies.
 */
package com.xy.mtp.activity.slide;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.avatar.CacheUtils;
import com.xy.mtp.util.AppVersion;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.SlideSwitch;
import com.xy.mtp.widget.SlideSwitch.SlideListener;

import java.io.File;

public class ProfileSetActivity extends BaseActivity implements SlideListener {
	private TextView versionView;
	private SlideSwitch pushSwitch;
	/**
	 * Appended to the absolute path of getFilesDir(), so the folder is <files dir>/web_cache.
	 */
	private final static String WEB_CACHE_DIR = "/web_cache";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_set_layout;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		super.initViews();
		versionView = (TextView) findViewById(R.id.versoin);
		versionView.setText(AppVersion.getVersionName(this));
		pushSwitch = (SlideSwitch) findViewById(R.id.slide_switch_button);
		try {
			Logger.debug("hahaasdadsads" + CacheUtils.getFormattedFolderSize(MtpApplication.getInstance().getCacheDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// the push switch follows the logged-in user's setting
		if (MtpApplication.isLoggedIn()) {
			if (MtpApplication.getCurrentUser().isPropelling()) {
				pushSwitch.setState(true);
				JPushInterface.resumePush(getApplicationContext());
			} else {
				pushSwitch.setState(false);
				JPushInterface.stopPush(getApplicationContext());
				JPushInterface.clearLocalNotifications(getApplicationContext());
				JPushInterface.clearAllNotifications(getApplicationContext());

			}
		} else {
			pushSwitch.setState(false);
		}

	}

	@Override
	protected void initEvents() {
		super.initEvents();
		pushSwitch.setSlideListener(this);
		if (!MtpApplication.isLoggedIn()) {
			// open and close dereference getCurrentUser(), so the switch is locked when no user is
			// logged in.
			pushSwitch.setSlideable(false);
		}

	}

	@Override
	protected void releaseResources() {

	}

	public void forwardCleanData(View view) {
		CacheUtils.clearExternalCache(getApplicationContext());
		ToastUtil.showLongToast(ProfileSetActivity.this, "");
		clearWebViewCache();
		// The CookieSyncManager is created before CookieManager is used, as older Android releases
		// require.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	@Override
	public void open() {
		MtpApplication.getCurrentUser().setPropelling(true);
		// Push is resumed only when it is currently stopped; if it is already running, only the
		// flag changes.
		if (JPushInterface.isPushStopped(getApplicationContext())) {
			JPushInterface.clearLocalNotifications(getApplicationContext());
			JPushInterface.clearLocalNotifications(getApplicationContext());
			JPushInterface.resumePush(getApplicationContext());

		}

	}

	@Override
	public void close() {
		MtpApplication.getCurrentUser().setPropelling(false);
		JPushInterface.stopPush(getApplicationContext());
		JPushInterface.clearAllNotifications(getApplicationContext());
	}

	private void clearWebViewCache() {
		try {
			deleteDatabase("");
			deleteDatabase("");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File f = new File(getFilesDir().getAbsolutePath() + WEB_CACHE_DIR);
		Logger.debug(f.toString() + "");
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + WEB_CACHE_DIR);
		Logger.debug(appCacheDir.exists() + "" + f.exists());
		if (appCacheDir.exists()) {
			deleteRecursively(appCacheDir);
		}

		if (f.exists()) {
			deleteRecursively(f);
		}
	}

	/**
	 * Deletes depth-first, removing each child of a directory before the directory itself, since
	 * File.delete fails on a non-empty directory. A root that does not exist returns without doing
	 * anything.
	 */
	private void deleteRecursively(File root) {
		if (!root.exists()) {
			return;
		} else {
			if (root.isFile()) {
				Logger.debug("asdsadsdsdasdadas");
				root.delete();
			} else if (root.isDirectory()) {
				File files[] = root.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteRecursively(files[i]);
				}
			}
			root.delete();
		}

	}
}
