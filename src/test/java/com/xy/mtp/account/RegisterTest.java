/*
 * Walks the two registration screens. Step one is reached from the login screen and packs the
 * name, e-mail and picked address into a serializable MtpAccount, passed to step two as the
 * intent's "user" extra. Step two requests an SMS code, types the code read back from the server,
 * and picks a gender through a list activity started for a result. It then submits, after which
 * the new user must log in with the stored details. The negative tests fill the fields one by one
 * and check each toast in the order the screen validates them.
 */
package com.xy.mtp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.mtp.AppRun;
import com.xy.mtp.R;
import com.xy.mtp.activity.login.LoginActivity;
import com.xy.mtp.activity.login.RegisterActivity;
import com.xy.mtp.activity.login.RegisterCityActivity;
import com.xy.mtp.activity.login.RegisterNextActivity;
import com.xy.mtp.application.MtpApplication;
import com.xy.mtp.bean.MtpAccount;
import com.xy.mtp.bean.account.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 2 and 3: register in two steps (name, e-mail, address; then phone, SMS code, gender, password). */
public class RegisterTest extends Screens {

    /**
     * Leaves step one open with the three fields typed, so each test can still pick the address or
     * submit.
     */
    private static RegisterActivity stepOne(String surname, String name, String email) {
        LoginActivity login = LoginTest.loginScreen("", "");
        RegisterActivity register = AppRun.launch(started(login, () -> login.forwardToRegister(null), RegisterActivity.class));
        type(register, R.id.register_surname, surname);
        type(register, R.id.register_name, name);
        type(register, R.id.register_email, email);
        return register;
    }

    @Test
    public void stepOneTakesNameEmailAndTheCityPickerAddressToStepTwo() {
        RegisterActivity register = stepOne("张", "三", "zhang@example.com");
        register.findViewById(R.id.register_adress).performClick();
        // The address dialog is confirmed without changing anything, so its default selection is
        // what the field must show.
        tapInDialog("确定");
        assertEquals("北京市北京市东城区", ((TextView) register.findViewById(R.id.register_adress)).getText().toString());
        // The account travels as the serializable "user" extra, and its name is the surname
        // followed by the given name with no space.
        MtpAccount account = (MtpAccount) started(register, () -> register.forwardToNextRegister(null),
                RegisterNextActivity.class).getSerializableExtra("user");
        assertEquals("张三 zhang@example.com 北京市北京市东城区", account.getName() + " " + account.getEmail() + " " + account.getAddress());
    }

    @Test
    public void stepOneNeedsBothNamesAndAWellFormedEmailIfOneIsGiven() {
        // A missing surname and a missing given name get the same toast.
        stepOne("", "三", "").forwardToNextRegister(null);
        assertTrue(toast("姓名不能为空"));
        RegisterActivity register = stepOne("张", "", "");
        register.forwardToNextRegister(null);
        assertTrue(toast("姓名不能为空"));
        // The open screen is reused for a badly formed e-mail. The assertNull below checks only
        // this third screen, which must have started nothing after its refusals.
        register = stepOne("张", "三", "zhang@");
        register.forwardToNextRegister(null);
        assertTrue(toast("邮箱格式不正确"));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    /** Step two as step one opens it. */
    private static RegisterNextActivity stepTwo() {
        // A valid step one, so step two opens with a complete account.
        RegisterActivity register = stepOne("张", "三", "zhang@example.com");
        return AppRun.launch(started(register, () -> register.forwardToNextRegister(null), RegisterNextActivity.class));
    }

    @Test
    public void stepTwoVerifiesThePhoneAndCreatesTheUserWhoCanThenLogIn() {
        RegisterNextActivity next = stepTwo();
        type(next, R.id.register_phone, "13912345678");
        // The server generates the code, and smsCode reads it back so the test types what the
        // phone would receive.
        next.requestPhoneCode(null);
        assertTrue(toast("验证码已发送"));
        type(next, R.id.register_code, server.smsCode("13912345678"));

        next.pickGender(null);
        // pickGender starts the list for a result. The test launches that intent itself, taps
        // position 1, and hands the list's result code and intent back to step two, as the system
        // would on return.
        ShadowActivity.IntentForResult pick = shadowOf(next).getNextStartedActivityForResult();
        RegisterCityActivity genders = AppRun.launch(pick.intent);
        shadowOf((ListView) genders.findViewById(R.id.register_list)).performItemClick(1);
        assertTrue(genders.isFinishing());
        shadowOf(next).receiveResult(pick.intent, shadowOf(genders).getResultCode(), shadowOf(genders).getResultIntent());
        // Position 1 of the list is the entry shown as 女, which step two writes into the gender
        // field.
        assertEquals("女", ((TextView) next.findViewById(R.id.register_gender)).getText().toString());

        type(next, R.id.register_password, "secret1");
        type(next, R.id.register_password_confirm, "secret1");
        // A successful registration returns to the login screen and does not log the user in.
        started(next, () -> next.forwardToRegister(null), LoginActivity.class);
        assertTrue(toast("注册成功，请登录"));
        assertTrue(next.isFinishing());

        // A real login then reads back fields from both steps: the name and e-mail from step one
        // and the gender from step two.
        assertTrue(AppRun.login("13912345678", "secret1"));
        UserBean user = MtpApplication.getCurrentUser();
        assertEquals("张三 女 zhang@example.com", user.getName() + " " + user.getGender() + " " + user.getEmail());
    }

    @Test
    public void stepTwoChecksPhoneCodeAndPasswords() {
        RegisterNextActivity next = stepTwo();
        // The checks come in the screen's order: phone, phone format, code, password, then the
        // confirmation. Correcting each field lets the next check be reached.
        next.requestPhoneCode(null);
        assertTrue(toast("手机号不能为空"));
        // Seven digits fail the phone format check on submit.
        type(next, R.id.register_phone, "1391234");
        next.forwardToRegister(null);
        assertTrue(toast("手机号格式不正确"));
        type(next, R.id.register_phone, "13912345678");
        next.forwardToRegister(null);
        assertTrue(toast("验证码不能为空"));
        // The code's value is not checked before the passwords pass, so any non-empty code moves
        // on to the password check.
        type(next, R.id.register_code, "000000");
        next.forwardToRegister(null);
        assertTrue(toast("密码不能为空"));
        type(next, R.id.register_password, "secret1");
        type(next, R.id.register_password_confirm, "secret2");
        next.forwardToRegister(null);
        assertTrue(toast("两次输入的密码不一致"));
        type(next, R.id.register_password_confirm, "secret1");
        next.requestPhoneCode(null);
        assertTrue(toast("验证码已发送"));
        // Picks a code sure to differ from the one just sent: 111111 if the server's code happens
        // to be 000000, otherwise 000000.
        type(next, R.id.register_code, server.smsCode("13912345678").equals("000000") ? "111111" : "000000");
        next.forwardToRegister(null);
        assertTrue(toast("验证码错误"));
        assertFalse(next.isFinishing());
    }
}
