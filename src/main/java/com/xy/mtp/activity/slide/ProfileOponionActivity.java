/*
 * Collects feedback text and submits it for the logged-in user. forwwardToOpinion reads the edit
 * field and sends a logged-out user to login. Otherwise it checks the text before calling
 * Opinion.requestOpinion with the current user id. When the reply's "rc" is "1", a success toast
 * is shown and the screen closes; other replies show "msg" and failures show the error text.
 * releaseResources cancels any pending Opinion request.
 */
package com.xy.mtp.activity.slide;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.user.Opinion;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.http.request.JsonRequests.JsonCallback;
import com.xy.mtp.util.ToastUtil;

import org.json.JSONObject;

/*
 *  意见反馈
 */
public class ProfileOponionActivity extends BaseActivity {

    private EditText opinionEdit;

    private String opinionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opinion_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        opinionEdit = (EditText) findViewById(R.id.opinion_edit);
    }

    @Override
    protected void releaseResources() {
        Opinion.cancelRequest();
    }

    public void forwwardToOpinion(View view) {
        opinionText = opinionEdit.getText().toString();

        // Login is checked before the text, so a logged-out user is redirected even when the field
        // is empty.
        if (MtpApplication.isLoggedIn()) {
            if (TextUtils.isEmpty(opinionText)) {
                ToastUtil.showLongToast(this, "请输入反馈意见");
            } else if (opinionText.length() > 500) {
                ToastUtil.showLongToast(this, "反馈意见过长");
            } else {
                Opinion.requestOpinion(this, MtpApplication.getCurrentUserId(), opinionText, new JsonCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        if (response != null) {
                            if (TextUtils.equals(response.optString("rc"), "1")) {
                                ToastUtil.showLongToast(ProfileOponionActivity.this, "意见反馈成功");
                                // Closing only on success keeps the typed text in place for a
                                // retry after an error reply.
                                finish();
                            } else {
                                ToastUtil.showShortToast(ProfileOponionActivity.this, response.optString("msg"));
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        ToastUtil.showShortToast(ProfileOponionActivity.this, strMsg);
                    }
                });
            }
        } else {
            goToLogin();
        }
    }

}
