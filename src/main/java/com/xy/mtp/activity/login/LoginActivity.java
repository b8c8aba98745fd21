/*
 * Signs a user in with a username and password. On success it stores the account, sets the current
 * user on MtpApplication, opens TabMainActivity and closes this screen. initData clears the stored
 * account, so after a login it holds only what that login saved. The screen also links to
 * registration and password help, and toggles whether the password is shown.
 */
package com.xy.mtp.activity.login;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.TabMainActivity;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.account.Login;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.avatar.AccountStorage;
import com.xy.mtp.util.ToastUtil;

import org.json.JSONObject;

/**
 * The type Login activity.
 */
public class LoginActivity extends BaseActivity {
    private EditText usernameEdit,passwordEdit;
    private String username,password;
    private UserBean user;
    /**
     * Records which input type the password field currently has; VisiblePassword flips it.
     */
    private boolean passwordVisible = false;

    @Override
    protected void initViews() {
        super.initViews();
        usernameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_passward);
        user = new UserBean();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void initData() {
        AccountStorage.clearAccount(this);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Forward to register.
     *
     * @param view the view
     */
    public void forwardToRegister(View view){
        startActivity(new Intent(this,RegisterActivity.class));
    }

    /**
     * Forward to login.
     *
     * @param view the view
     */
    public void forwardToLogin(View view){
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();
        // The username is checked first, so with both fields empty only the username toast
        // appears.
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showShortToast(this, "用户名不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this, "用户密码不能为空");
        } else {
            loadingDialog.show();
           Login.login(this, username, password, new JsonRequests.JsonCallback() {
               @Override
               public void onSuccess(JSONObject jsonObject) {
                   loadingDialog.dismiss();
                   // rc "1" means the login was accepted, and other values show the server's msg.
                   // An accepted login with empty data leaves the screen open with no message.
                   if (TextUtils.equals("1",jsonObject.optString("rc"))) {
                       if (!TextUtils.isEmpty(jsonObject.optString("data"))){
                          // The data object is serialized with Gson and saved. The saved value is
                          // then read back, and its getNameValuePairs gives the UserBean.
                          String data = new Gson().toJson(jsonObject.optJSONObject("data"));
                           AccountStorage.saveAccount(LoginActivity.this,data);
                           // If nothing loads back, the empty UserBean made in initViews becomes
                           // the current user instead.
                           if (AccountStorage.loadLogin(LoginActivity.this)!=null){
                               user = AccountStorage.loadLogin(LoginActivity.this).getNameValuePairs();
                           }
                           user.setPropelling(true);
                           MtpApplication.setUser(user);
                           Intent intent = new Intent(LoginActivity.this,TabMainActivity.class);
                           startActivity(intent);
                           LoginActivity.this.finish();
                       }
                   } else {
                       ToastUtil.showLongToast(LoginActivity.this,jsonObject.optString("msg"));
                   }
               }

               @Override
               public void onFailure(int errorCode, String description) {
                   loadingDialog.dismiss();
                   ToastUtil.showShortToast(LoginActivity.this,description);
               }
           });
        }
    }

    /**
     * Visible password.
     *
     * @param view the view
     */
    public void VisiblePassword(View view){
        if (passwordVisible) {
            // Hiding combines TYPE_CLASS_TEXT with the password variation, while showing sets the
            // visible-password variation alone.
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
            passwordVisible = false;
        } else {
            passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordVisible = true;
        }
    }

    /**
     * Login for help.
     *
     * @param view the view
     */
    public void LoginForHelp(View view){
        startActivity(new Intent(this,LoginForHelpActivity.class));
    }
}
