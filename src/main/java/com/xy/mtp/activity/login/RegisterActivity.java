/*
 * First registration step. It collects surname, name, an optional email and an address chosen in a
 * CityPicker, stores them on an MtpAccount, and passes the account as the "user" extra to
 * RegisterNextActivity. The address is written to the account as soon as it is picked, while name
 * and email are copied only when forwardToNextRegister passes its checks. The one account object
 * therefore carries both kinds of values.
 */
package com.xy.mtp.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.xy.mtp.R;
import com.xy.mtp.activity.base.BaseActivity;
import com.xy.mtp.bean.MtpAccount;
import com.xy.mtp.util.PhoneValidator;
import com.xy.mtp.util.ToastUtil;
import com.xy.mtp.widget.citypick.widget.CityPicker;

/**
 * The type Register activity.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    private EditText surnameEdit,nameEdit,emailEdit;
    private ArrayAdapter<String> genderAdapter;
    private TextView addressView;
    private String name,surname,email,gender,address;
    private MtpAccount account;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        account = new MtpAccount();
        surnameEdit = (EditText) findViewById(R.id.register_surname);
        nameEdit = (EditText) findViewById(R.id.register_name);
        emailEdit = (EditText) findViewById(R.id.register_email);
        addressView = (TextView) findViewById(R.id.register_adress);
        genderAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,getResources().getStringArray(R.array.gender));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        addressView.setOnClickListener(this);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Forward to next register.
     *
     * @param view the view
     */
    public void forwardToNextRegister(View view){
        surname = surnameEdit.getText().toString();
        name = nameEdit.getText().toString();
        email = emailEdit.getText().toString();
        // Surname and name are checked separately but share the same message.
        if (TextUtils.isEmpty(surname)) {
            ToastUtil.showLongToast(this, "姓名不能为空");
        } else if(TextUtils.isEmpty(name)){
            ToastUtil.showLongToast(this, "姓名不能为空");
        } else if ((!TextUtils.isEmpty(email))&&(!PhoneValidator.isEmail(email))) {
            ToastUtil.showLongToast(this, "邮箱格式不正确");
        } else {
            Intent intent = new Intent(RegisterActivity.this, RegisterNextActivity.class);
            Bundle bundle = new Bundle();
            account.setEmail(email);
            // Surname and name are joined with no separator, so "A" and "B" give "AB".
            account.setName(surname+name);
            bundle.putSerializable("user", account);
            intent.putExtras(bundle);
            // This screen stays open, so going back from the next step keeps the entered values.
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_adress:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard before the picker appears, using the window token of the
                // currently focused view.
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                CityPicker cityPicker = new CityPicker(this);
                cityPicker.setTextColor(Color.BLUE);
                cityPicker.setTextSize(20);
                cityPicker.setVisibleItemCount(8);
                cityPicker.setCyclic(true);
                cityPicker.show();
                cityPicker.setOnCityPickListener(new CityPicker.CityPickListener() {
                    @Override
                    public void onCityPicked(String... args) {
                        // The first three picked values are concatenated with no separator into
                        // the address. The text is shown and stored on the account at once.
                        address = args[0] + args[1]  + args[2];
                        addressView.setText(address);
                        account.setAddress(address);
                    }
                });
                break;
            default:
                break;
        }
    }
}
