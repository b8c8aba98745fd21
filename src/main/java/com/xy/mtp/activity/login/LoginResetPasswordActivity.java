/*
 * Offers two actions: contacting support, which requests a chat token for a signed-in user or
 * opens LoginActivity otherwise, and starting a new registration in RegisterActivity.
 */
package com.xy.mtp.activity.login;

import android.content.Intent;
import android.view.View;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.util.ChatHelper;

public class LoginResetPasswordActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_reset_layout;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Forward to contact.
     *
     * @param view the view
     */
    public void forwardToContact(View view){
        if (MtpApplication.isLoggedIn()) {
            ChatHelper.requestToken(LoginResetPasswordActivity.this,MtpApplication.getCurrentUserId(),MtpApplication.getUsername());
        } else {
            Intent intent = new Intent(LoginResetPasswordActivity.this,LoginActivity.class);
            // Clears the screens above an existing LoginActivity instead of adding a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Foward to new.
     *
     * @param view the view
     */
    public void fowardToNew(View view){
        startActivity(new Intent(LoginResetPasswordActivity.this,RegisterActivity.class));
    }
}
