// Stand-in for the Umeng share SDK's ShareAction (6.0-era API, com.umeng.socialize.ShareAction): not the SDK.
// share() keeps what it was given (getLastShare()) and, as no platform app is installed here, reports
// onError to the listener on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static volatile ShareAction lastShare;

    private UMImage media;
    private String text;
    private String title;
    private String targetUrl;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        lastShare = this;
        final UMShareListener listener = callback;
        final SHARE_MEDIA media = platform;
        // The SDK opens the chosen platform's share screen and then calls onResult, onError or
        // onCancel; this stub opens nothing, and with no callback set share() only records itself.
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(media, new Throwable("share to " + media + " failed: the platform app is not installed"));
                }
            });
        }
    }

    /** The last ShareAction whose share() ran, or null. */
    public static ShareAction getLastShare() {
        return lastShare;
    }

    public UMImage getMedia() {
        return media;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }
}
