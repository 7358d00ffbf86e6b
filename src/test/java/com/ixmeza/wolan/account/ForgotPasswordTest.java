/*
 * Drives the password reset screen against the server. One test resets a password from the login
 * screen and checks that only the new password then signs in. The other walks the form's refusals
 * in order (unregistered number, mismatched passwords, missing code, wrong code) and confirms the
 * first password still works.
 */
package com.ixmeza.wolan.account;

import com.ixmeza.wolan.Harness;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.profile.ModifyPasswordActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The forgotten password, reached from the login screen. */
public class ForgotPasswordTest extends Harness {

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() {
        server.addUser("13800000001", "secret1", "小明", 1, 110100, "北京");
        ChooseActivity login = launch(ChooseActivity.class);
        click(login, R.id.tv_find_password);
        ModifyPasswordActivity reset = next(ModifyPasswordActivity.class);
        type(reset, R.id.et_phone_number, "13800000001");
        click(reset, R.id.btn_verify_code);
        awaitToast("已发送，请注意查收");
        // The code button is expected to be disabled once a code has been sent.
        assertFalse(reset.findViewById(R.id.btn_verify_code).isEnabled());
        // The code is read from the server for that number, so this must come after the send
        // request.
        type(reset, R.id.et_verify_code, server.code("13800000001"));
        type(reset, R.id.et_reset_pwd, "secret2");
        type(reset, R.id.et_re_pwd, "secret2");
        click(reset, R.id.btn_modify);
        awaitToast("修改成功");
        // A successful reset is expected to start the login screen, and the test continues on that
        // new instance.
        login = next(ChooseActivity.class);

        type(login, R.id.tv_username, "13800000001");
        type(login, R.id.tv_password, "secret1");
        click(login, R.id.btn_login);
        // The old password must now be refused before the new one signs in.
        awaitToast("用户名或密码错误");
        signIn("13800000001", "secret2");
    }

    @Test
    public void refusalsOfTheResetForm() {
        server.addUser("13800000001", "secret1", "小明", 1, 110100, "北京");
        ModifyPasswordActivity reset = launch(ModifyPasswordActivity.class);
        type(reset, R.id.et_phone_number, "13800000002");
        click(reset, R.id.btn_verify_code);
        awaitToast("该手机号未注册");
        type(reset, R.id.et_phone_number, "13800000001");
        type(reset, R.id.et_reset_pwd, "secret2");
        type(reset, R.id.et_re_pwd, "secret3");
        click(reset, R.id.btn_modify);
        // Checked at once rather than awaited, so password mismatch and a missing code must be
        // refused on the click, before any request.
        assertEquals("两次密码不一致", toast());
        type(reset, R.id.et_re_pwd, "secret2");
        click(reset, R.id.btn_modify);
        assertEquals("请输入验证码", toast());
        // This code was never sent, so the reply is expected to be the wrong-code toast.
        type(reset, R.id.et_verify_code, "123456");
        click(reset, R.id.btn_modify);
        awaitToast("验证码错误");
        // Signing in with the first password shows that none of the refused attempts changed it.
        signIn("13800000001", "secret1");
    }
}
