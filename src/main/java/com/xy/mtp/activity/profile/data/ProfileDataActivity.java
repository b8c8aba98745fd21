/*
 * Shows the signed-in user's profile held by MtpApplication and lets each field be changed on the
 * server one at a time, plus a password change. Name, email and mobile are typed into an
 * InputDialog. Gender and city are picked on RegisterCityActivity and come back through
 * onActivityResult. Every path ends in updateProfile, which resends the whole profile with one
 * field replaced. After rc "1" the in-memory user is updated, saved with AccountStorage and
 * redrawn, and a name change is posted on EventBus. Password changes go through PasswordChange
 * separately and touch no stored data.
 */
package com.xy.mtp.activity.profile.data;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.activity.login.RegisterCityActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.avatar.AccountStorage;
import com.xy.mtp.bean.LoginBean;
import com.xy.mtp.bean.account.UserBean;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.image.ImageLoader;
import com.xy.mtp.user.profile.PasswordChange;
import com.xy.mtp.user.profile.ProfileUpdate;
import com.xy.mtp.util.PhoneValidator;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.CircleImageView;
import com.xy.mtp.widget.dialog.InputDialog;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 个人资料：显示用户资料，修改单项资料（经服务器），修改密码
 */
public class ProfileDataActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Two distinct codes let onActivityResult tell the gender pick from the city pick, since both
     * come from the same list screen.
     */
    private static final int genderRequestCode = 201;
    private static final int cityRequestCode = 202;

    private CircleImageView avatarView;
    private TextView usernameView, nameView, genderView, cityView, emailView, mobileView;
    private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
    //头像路径(不含主机)
    private String avatar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_data_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The avatar path is supplied by the caller. If it is missing or empty, initData skips
        // loading and the view stays as inflated.
        avatar = getIntent().getStringExtra("user_avatar");
        avatarView = (CircleImageView) findViewById(R.id.profile_data_avatar);
        usernameView = (TextView) findViewById(R.id.profile_data_username);
        nameView = (TextView) findViewById(R.id.profile_data_name);
        genderView = (TextView) findViewById(R.id.profile_data_gender);
        cityView = (TextView) findViewById(R.id.profile_data_city);
        emailView = (TextView) findViewById(R.id.profile_data_email);
        mobileView = (TextView) findViewById(R.id.profile_data_mobile);
        oldPasswordInput = (EditText) findViewById(R.id.profile_data_old_password);
        newPasswordInput = (EditText) findViewById(R.id.profile_data_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.profile_data_confirm_password);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        findViewById(R.id.profile_data_name_layout).setOnClickListener(this);
        findViewById(R.id.profile_data_gender_layout).setOnClickListener(this);
        findViewById(R.id.profile_data_city_layout).setOnClickListener(this);
        findViewById(R.id.profile_data_email_layout).setOnClickListener(this);
        findViewById(R.id.profile_data_mobile_layout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(avatar)) {
            // Only a non-empty path is loaded. The fixed prefix is joined to the path to form the
            // full address passed to ImageLoader.
            ImageLoader.loadAvatar(this, "http://mall.example" + avatar, avatarView);
        }
        showUser();
    }

    @Override
    protected void releaseResources() {
        ProfileUpdate.cancelRequest();
        PasswordChange.cancelRequest();
    }

    private void showUser() {
        // Reads the shared current user on every call, so it reflects the setters applied in
        // updateProfile. With no user, the views keep their previous text.
        UserBean user = MtpApplication.getCurrentUser();
        if (user == null) {
            return;
        }
        usernameView.setText(user.getUsername());
        nameView.setText(user.getName());
        genderView.setText(user.getGender());
        cityView.setText(user.getAddress());
        emailView.setText(user.getEmail());
        mobileView.setText(user.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.profile_data_name_layout:
                editField("昵称", "name");
                break;
            case R.id.profile_data_email_layout:
                editField("邮箱", "email");
                break;
            case R.id.profile_data_mobile_layout:
                editField("手机号码", "mobile");
                break;
            case R.id.profile_data_gender_layout:
                //性别列表
                Intent genderIntent = new Intent(this, RegisterCityActivity.class);
                // The "gender" extra is the only difference from the city case below, which starts
                // the same screen with no extras.
                genderIntent.putExtra("gender", "gender");
                startActivityForResult(genderIntent, genderRequestCode);
                break;
            case R.id.profile_data_city_layout:
                //城市列表
                startActivityForResult(new Intent(this, RegisterCityActivity.class), cityRequestCode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data are ignored. A null or empty extra is later
        // stopped by updateProfile's empty check.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == genderRequestCode) {
            updateProfile("gender", data.getStringExtra("gender"));
        } else if (requestCode == cityRequestCode) {
            // The picked city is sent as the address field, which is what cityView displays.
            updateProfile("address", data.getStringExtra("city"));
        }
    }

    /**
     * title labels the dialog. field is the key updateProfile switches on: name, email or mobile.
     */
    private void editField(String title, final String field) {
        new InputDialog(this, title, new InputDialog.OnInputConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, String value) {
                // Empty input is ignored. Other input is trimmed, so a value of only spaces
                // becomes empty and is then dropped by updateProfile.
                if (!TextUtils.isEmpty(value)) {
                    updateProfile(field, value.trim());
                }
            }
        }).show();
    }

    /**
     * 修改一项资料：其余各项按当前用户资料一并提交
     */
    private void updateProfile(final String field, final String value) {
        final UserBean user = MtpApplication.getCurrentUser();
        if (user == null || TextUtils.isEmpty(value)) {
            return;
        }
        // Mobile and email are validated with PhoneValidator before any request. An invalid value
        // shows a toast and nothing is sent or changed.
        if (TextUtils.equals(field, "mobile") && !PhoneValidator.isPhoneNumber(value)) {
            ToastUtil.showShortToast(this, "请输入正确的手机号码");
            return;
        }
        if (TextUtils.equals(field, "email") && !PhoneValidator.isEmail(value)) {
            ToastUtil.showShortToast(this, "请输入正确的邮箱");
            return;
        }
        // Builds the full profile with only the named field replaced. For example, for field
        // "address" with a picked city, address takes that city while email, name, mobile and
        // gender are copied from the current user.
        final String email = TextUtils.equals(field, "email") ? value : user.getEmail();
        final String name = TextUtils.equals(field, "name") ? value : user.getName();
        final String address = TextUtils.equals(field, "address") ? value : user.getAddress();
        final String mobile = TextUtils.equals(field, "mobile") ? value : user.getMobile();
        final String gender = TextUtils.equals(field, "gender") ? value : user.getGender();
        // Dismissed in both callbacks, including the null-response case.
        loadingDialog.show();
        ProfileUpdate.updateProfile(this, email, name, MtpApplication.getCurrentUserId(), user.getUsername(),
                address, mobile, gender, new JsonRequests.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingDialog.dismiss();
                        // A null response ends silently after the dialog is closed, with no local
                        // change.
                        if (response == null) {
                            return;
                        }
                        if (TextUtils.equals(response.optString("rc"), "1")) {
                            // The local copy is updated only after the server confirms, and it
                            // uses exactly the values that were sent. Memory, storage and the
                            // screen therefore match the request.
                            user.setEmail(email);
                            user.setName(name);
                            user.setAddress(address);
                            user.setMobile(mobile);
                            user.setGender(gender);
                            saveUser(user);
                            showUser();
                            ToastUtil.showShortToast(ProfileDataActivity.this, "修改成功");
                            if (TextUtils.equals(field, "name")) {
                                //通知个人中心和侧滑菜单更新昵称
                                UserBean nameBean = new UserBean();
                                nameBean.setName(name);
                                nameBean.setTag("user_name");
                                EventBus.getDefault().post(nameBean);
                            }
                        } else {
                            ToastUtil.showShortToast(ProfileDataActivity.this, response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtil.showShortToast(ProfileDataActivity.this, errorMsg);
                    }
                });
    }

    /**
     * 保存修改后的用户，下次启动仍是新资料
     */
    private void saveUser(UserBean user) {
        // Stores the Gson JSON of a new LoginBean filled from the user through setNameValuePairs.
        // Other LoginBean content keeps its defaults.
        LoginBean loginBean = new LoginBean();
        loginBean.setNameValuePairs(user);
        AccountStorage.saveAccount(this, new Gson().toJson(loginBean));
    }

    /**
     * 修改密码
     *
     * @param view
     */
    public void changePassword(View view) {
        // Passwords are compared untrimmed, and checks stop at the first failure.
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(oldPassword)) {
            ToastUtil.showShortToast(this, "请输入原密码");
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showShortToast(this, "请输入新密码");
            return;
        }
        if (!TextUtils.equals(newPassword, confirmPasswordInput.getText().toString())) {
            ToastUtil.showShortToast(this, "两次输入的新密码不一致");
            return;
        }
        loadingDialog.show();
        // Only the user id and the two passwords are sent; the profile and the stored account are
        // untouched.
        PasswordChange.changePassword(this, MtpApplication.getCurrentUserId(), oldPassword, newPassword,
                new JsonRequests.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        loadingDialog.dismiss();
                        if (response == null) {
                            return;
                        }
                        if (TextUtils.equals(response.optString("rc"), "1")) {
                            ToastUtil.showShortToast(ProfileDataActivity.this, "密码修改成功");
                            // The inputs are cleared only on success. After a server error they
                            // stay filled so they can be corrected.
                            oldPasswordInput.setText("");
                            newPasswordInput.setText("");
                            confirmPasswordInput.setText("");
                        } else {
                            ToastUtil.showShortToast(ProfileDataActivity.this, response.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        ToastUtil.showShortToast(ProfileDataActivity.this, errorMsg);
                    }
                });
    }
}
