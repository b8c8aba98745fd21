/*
 * Collects the second half of a sign-up (phone number, its SMS code, a gender picked on a separate
 * list screen, and a password) and joins it with the name, email and address from the "user"
 * extra. The work is a chain. forwardToRegister validates the fields, shows loadingDialog and
 * verifies the code with AuthCode. Only when rc is "1" does it call register, which sends
 * everything through Register and, on success, opens login and finishes. requestPhoneCode runs on
 * its own and needs only checkPhone to pass. The phone, code, password and gender fields are
 * filled by these steps and read later by register.
 */
package com.xy.mtp.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.account.AuthCode;
import com.xy.mtp.account.PhoneCode;
import com.xy.mtp.account.Register;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.bean.MtpAccount;
import com.xy.mtp.http.request.JsonRequests;
import com.xy.mtp.util.PhoneValidator;
import com.xy.mtp.util.ToastUtil;

import org.json.JSONObject;

/**
 * Register, step 2: phone with its SMS code, gender and password. Step 1 (RegisterActivity)
 * hands over name, email and address as the "user" extra.
 */
public class RegisterNextActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches, so only the gender picker's result can set
     * gender.
     */
    private static final int REQUEST_GENDER = 1;
    private EditText phoneEdit, codeEdit, passwordEdit, confirmEdit;
    private TextView genderView;
    /**
     * Input captured at validation time. register reads phone, password and gender from here
     * rather than from the views, so text edited while requests run does not change what is sent.
     * gender stays null until a pick comes back.
     */
    private String phone, code, password, gender;
    private MtpAccount account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_next_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing extra is replaced by a fresh MtpAccount, so register never dereferences null.
        // Its email, address and name are then whatever a new MtpAccount returns.
        account = (MtpAccount) getIntent().getSerializableExtra("user");
        if (account == null) {
            account = new MtpAccount();
        }
        phoneEdit = (EditText) findViewById(R.id.register_phone);
        codeEdit = (EditText) findViewById(R.id.register_code);
        genderView = (TextView) findViewById(R.id.register_gender);
        passwordEdit = (EditText) findViewById(R.id.register_password);
        confirmEdit = (EditText) findViewById(R.id.register_password_confirm);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void releaseResources() {
        // All three request kinds that this screen can start are cancelled together when it
        // releases its resources.
        PhoneCode.cancelRequest();
        AuthCode.cancelRequest();
        Register.cancelRequest();
    }

    /**
     * Checks the phone number; shows a toast and returns false when it is empty or badly formed.
     */
    private boolean checkPhone() {
        // Side effect: stores the trimmed number in the phone field, which requestPhoneCode and
        // register then send, so spaces typed around the number are never sent.
        phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToast(this, "手机号不能为空");
            return false;
        }
        if (!PhoneValidator.isPhoneNumber(phone)) {
            ToastUtil.showShortToast(this, "手机号格式不正确");
            return false;
        }
        return true;
    }

    /**
     * Asks the server to send an SMS code to the phone.
     *
     * @param view the view
     */
    public void requestPhoneCode(View view) {
        if (!checkPhone()) {
            return;
        }
        PhoneCode.requestPhoneCode(this, phone, new JsonRequests.JsonCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                // Success is signalled by rc "1" inside a successful response. Any other rc
                // carries its reason in msg, which is shown as is.
                if (TextUtils.equals(json.optString("rc"), "1")) {
                    ToastUtil.showShortToast(RegisterNextActivity.this, "验证码已发送");
                } else {
                    ToastUtil.showShortToast(RegisterNextActivity.this, json.optString("msg"));
                }
            }

            @Override
            public void onFailure(int errorCode, String description) {
                ToastUtil.showShortToast(RegisterNextActivity.this, description);
            }
        });
    }

    /**
     * Opens the gender list; the pick comes back in onActivityResult.
     *
     * @param view the view
     */
    public void pickGender(View view) {
        // Starts RegisterCityActivity with a "gender" extra, the same way ProfileDataActivity
        // opens it for genders (it opens it with no extra for cities). The pick is read back under
        // the "gender" key.
        Intent intent = new Intent(this, RegisterCityActivity.class);
        intent.putExtra("gender", "gender");
        startActivityForResult(intent, REQUEST_GENDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves any earlier gender and its label in place.
        if (requestCode == REQUEST_GENDER && resultCode == RESULT_OK && data != null) {
            gender = data.getStringExtra("gender");
            genderView.setText(gender);
        }
    }

    /**
     * Checks the fields, verifies the SMS code, then creates the user.
     *
     * @param view the view
     */
    public void forwardToRegister(View view) {
        if (!checkPhone()) {
            return;
        }
        code = codeEdit.getText().toString().trim();
        // Unlike phone and code, passwords are not trimmed, so spaces count as characters and must
        // match in both fields.
        password = passwordEdit.getText().toString();
        String confirm = confirmEdit.getText().toString();
        // Checks run in order and only the first failure is shown. An empty confirm with a
        // non-empty password fails at the equality check.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToast(this, "验证码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToast(this, "密码不能为空");
        } else if (!TextUtils.equals(password, confirm)) {
            ToastUtil.showShortToast(this, "两次输入的密码不一致");
        } else {
            // The dialog stays up across both requests. It is dismissed here on verification
            // failure, or later by register's callbacks; the success branch below leaves it
            // showing.
            loadingDialog.show();
            AuthCode.requestAuthCode(this, phone, code, new JsonRequests.JsonCallback() {
                @Override
                public void onSuccess(JSONObject json) {
                    if (TextUtils.equals(json.optString("rc"), "1")) {
                        // Registration starts only after the server accepts the phone and code
                        // pair.
                        register();
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.showShortToast(RegisterNextActivity.this, json.optString("msg"));
                    }
                }

                @Override
                public void onFailure(int errorCode, String description) {
                    loadingDialog.dismiss();
                    ToastUtil.showShortToast(RegisterNextActivity.this, description);
                }
            });
        }
    }

    /**
     * The phone number is the user name; the new user then logs in on the login screen.
     */
    private void register() {
        // The phone is passed twice, as the first argument and again after the name. The step-one
        // email, address and name come from account, and gender may be null if no gender was
        // picked.
        Register.register(this, phone, "", password, "", account.getEmail(), account.getAddress(),
                null, account.getName(), phone, gender, new JsonRequests.JsonCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        loadingDialog.dismiss();
                        if (TextUtils.equals(json.optString("rc"), "1")) {
                            ToastUtil.showShortToast(RegisterNextActivity.this, "注册成功，请登录");
                            // On success the user is sent to login and this screen is closed, so
                            // Back does not return to the finished form.
                            goToLogin();
                            finish();
                        } else {
                            ToastUtil.showShortToast(RegisterNextActivity.this, json.optString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String description) {
                        loadingDialog.dismiss();
                        ToastUtil.showShortToast(RegisterNextActivity.this, description);
                    }
                });
    }
}
