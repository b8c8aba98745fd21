/*
 * Adds a share sheet on top of BaseActivity. showCommonShareActionSheet creates one
 * ShareActionSheet on first use, with this activity as its item listener. onItemSelected maps the
 * picked item to a SHARE_MEDIA platform, and each share method takes the subclass's ShareAction,
 * sets that platform and the shared result listener, and starts the share. Results appear as
 * toasts, and onActivityResult passes activity results on to UMShareAPI so that results from the
 * platform reach the share SDK.
 */
package com.xy.mtp.activity.base;

import android.content.Intent;
import android.view.View;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xy.mtp.R;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;
import com.xy.mtp.widget.dialog.ShareActionSheet;

public abstract class ShareActivity extends BaseActivity implements
        ShareActionSheet.OnShareItemClickListener {

    private ShareActionSheet shareDialog;

    /**
     * Called once to test for null and again to build the share; returning null skips the share
     * with no message.
     */
    public abstract ShareAction getShareAction();

    /**
     * One listener serves all four platforms; it turns success, error and cancel into toasts, and
     * errors are also logged when a throwable is supplied.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtil.showLongToast(ShareActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (throwable != null) {
                Logger.log(throwable.toString());
            }
            ToastUtil.showLongToast(ShareActivity.this, "分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtil.showLongToast(ShareActivity.this, "分享取消");
        }
    };

    public void showCommonShareActionSheet(View v) {
        // The sheet is built once and reused; the isShowing check keeps a repeated tap from
        // showing it twice.
        if (shareDialog == null) {
            shareDialog = new ShareActionSheet(this, R.style.style_action_sheet_dialog_second);
            shareDialog.setOnShareItemClickListener(this);
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }

    }

    @Override
    public void onItemSelected(int which) {
        // Any value other than the first three, including unexpected ones, falls through to the
        // WEIXIN_CIRCLE share.
        if (which == ShareActionSheet.SHARE_QQ) {
            shareToQq();
        } else if (which == ShareActionSheet.SHARE_WEIBO) {
            shareToWeibo();
        } else if (which == ShareActionSheet.SHARE_WEIXIN) {
            shareToWeixin();
        } else {
            shareToWeixinCircle();
        }
    }

    private void shareToQq() {
        if (getShareAction() != null) {
            Logger.log("qq分享");
            getShareAction().setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                    .share();
        }
    }

    private void shareToWeibo() {
        if (getShareAction() != null) {
            Logger.log("微博分享");
            getShareAction().setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                    .share();
        }
    }

    private void shareToWeixin() {
        if (getShareAction() != null) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                    .share();
        }
    }

    private void shareToWeixinCircle() {
        if (getShareAction() != null) {
            getShareAction().setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                    .share();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after super so the share SDK receives every result that comes back to this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
