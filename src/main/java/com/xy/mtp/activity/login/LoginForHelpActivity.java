/*
 * Requests a password-reset email. SendRemindPassword checks the entered address, adds it as
 * "email" to RetrofitClient's common parameters and sends resetPassword asynchronously. The Call
 * is kept so releaseResources can cancel it, and only rc "1" shows a confirmation and closes the
 * screen. Two other actions return to login or, for a signed-in user, request a chat token for
 * support; a signed-out user is sent to LoginActivity instead.
 */
package com.xy.mtp.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.BaseBean;
import com.xy.mtp.config.RetrofitClient;
import com.xy.mtp.util.ChatHelper;
import com.xy.mtp.util.PhoneValidator;
import com.xy.mtp.util.ToastUtil;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Login for help activity.
 */
public class LoginForHelpActivity extends BaseActivity {
    private EditText emailEdit;
    /**
     * Holds the latest reset request so it can be cancelled when resources are released; another
     * tap replaces it.
     */
    private Call<BaseBean> resetCall;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_help_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        emailEdit = (EditText) findViewById(R.id.reset_pwd_edt);
    }

    @Override
    protected void releaseResources() {
        if (resetCall != null) {
            resetCall.cancel();
        }
    }

    /**
     * Send remind password.
     *
     * @param view the view
     */
    public void SendRemindPassword(View view){
        final String email = emailEdit.getText().toString();
        // An empty address and a badly formed one each get their own toast, and no request is
        // sent.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showLongToast(LoginForHelpActivity.this, "请输入邮箱");
        } else {
            if (!PhoneValidator.isEmail(email)) {
                ToastUtil.showLongToast(LoginForHelpActivity.this, "邮箱格式不正确，请重新输入");
            } else {
                Map<String,String> map = RetrofitClient.buildCommonParams();
                map.put("email",email);
                resetCall = RetrofitClient.memberShopService.resetPassword(map);
                resetCall.enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
                        // Only rc "1" closes the screen. Any other rc shows the server's msg and
                        // leaves the screen open.
                        if (response!=null){
                            // A null body gives no toast and leaves the screen as it is.
                            BaseBean baseBean = response.body();
                            if (baseBean!=null && TextUtils.equals(baseBean.getRc(),"1")){
                                ToastUtil.showShortToast(LoginForHelpActivity.this,"重置密码申请提交成功，请注意查收邮件进行密码重置");
                                finish();
                            } else if (baseBean!=null) {
                                ToastUtil.showShortToast(LoginForHelpActivity.this,baseBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        // Network errors and cancelled calls end up here, and the throwable's
                        // message is shown unchanged.
                        ToastUtil.showShortToast(LoginForHelpActivity.this,t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * Forward to login.
     *
     * @param view the view
     */
    public void forwardToLogin(View view){
        goToLogin();
    }

    /**
     * Forward to sercive.
     *
     * @param view the view
     */
    public void forwardToSercive(View view){
        if (MtpApplication.isLoggedIn()) {
            ChatHelper.requestToken(LoginForHelpActivity.this,MtpApplication.getCurrentUserId(),MtpApplication.getUsername());
        } else {
            Intent intent = new Intent(LoginForHelpActivity.this,LoginActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing LoginActivity in the task and closes
            // the screens above it, rather than stacking another login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
