/*
 * Shows a QR code image fetched through the app-version check. initData asks AppUpdate for version
 * info. When the reply's "rc" is "1", the JSON is mapped to VersionBaseInfo and the QR code URL in
 * its data is loaded into the image view. Otherwise the reply's "msg", or the failure text, is
 * shown as a toast. releaseResources cancels the pending AppUpdate request.
 */
package com.xy.mtp.activity.slide;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.account.AppUpdate;
import com.xy.mtp.bean.account.VersionBaseInfo;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.util.log.Logger;

import org.json.JSONObject;

public class AppVersionCodeActivity extends BaseActivity {

    /**
     * Assigned in initViews and filled by the success callback, so it must be set before a reply
     * arrives.
     */
    private ImageView qrCodeImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_version_code;
    }

    @Override
    protected void initData() {
        AppUpdate.checkAppVersion(this, null, null, new JsonCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    if (TextUtils.equals(response.optString("rc"), "1")) {
                        VersionBaseInfo baseInfo = JSON.parseObject(response.toString(), VersionBaseInfo.class);
                        if (baseInfo != null && baseInfo.getData() != null) {
                            Logger.debug("" + baseInfo.getData().getqRcodeURL());
                            // Concatenating with "" turns a null URL into the text "null" instead
                            // of passing null to the loader.
                            ImageLoader.loadImage(AppVersionCodeActivity.this, "" + baseInfo.getData().getqRcodeURL(), qrCodeImage);
                        }
                    } else {
                        ToastUtil.showShortToast(AppVersionCodeActivity.this, response.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                ToastUtil.showShortToast(AppVersionCodeActivity.this, strMsg);
            }
        });
    }

    @Override
    protected void releaseResources() {
        AppUpdate.cancelRequest();
    }

    @Override
    protected void initViews() {
        super.initViews();
        qrCodeImage = (ImageView) findViewById(R.id.app_version_code);
    }
}
