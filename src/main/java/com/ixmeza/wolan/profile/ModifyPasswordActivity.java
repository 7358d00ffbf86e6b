/*
 * Lets the user change or reset a password using a phone number, a new password typed twice and a
 * texted verification code. onCreate binds the views and then calls initToolbar, which creates the
 * account API and reads the "type" intent extra. onClick later uses that extra to choose
 * resetPassword or changePassword. The verify-code button checks the phone and requests a code; on
 * success it disables itself while a 60-second countdown relabels it. Each request runs on the IO
 * scheduler, is observed on the main thread and is added to the inherited subscriptions
 * collection.
 */
package com.ixmeza.wolan.profile;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.ChooseActivity;
import com.ixmeza.wolan.account.api.AccountApi;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.util.RegexUtils;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPasswordActivity extends BaseActivity {

    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.et_reset_pwd)
    EditText mEtResetPwd;
    @BindView(R.id.et_re_pwd)
    EditText mEtRePwd;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.btn_verify_code)
    Button mBtnVerifyCode;
    private AccountApi accountApi;
    /**
     * Read in initToolbar. Only the exact value "resetpass" selects resetPassword; any other
     * value, including a missing extra (null), selects changePassword.
     */
    private String type;


    /**
     * Runs for 60 seconds and ticks once a second. At 42,300 ms left, integer division labels the
     * button 42. onFinish restores the label and re-enables the button that sendVerifyCode
     * disabled.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mBtnVerifyCode.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            mBtnVerifyCode.setText(R.string.get_verification_code);
            mBtnVerifyCode.setEnabled(true);
        }
    };

    @OnClick({R.id.btn_verify_code, R.id.btn_modify})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verify_code:
                // The pattern accepts exactly eleven digits, so a ten-digit number, or one with
                // spaces or a leading "+", is rejected before any request is made.
                if (!RegexUtils.isMatch("^[\\d]{11}$", getPhoneNumber())) {
                    showMessage("请输入正确的手机号码");
                } else {
                    sendVerifyCode();
                }
                break;
            case R.id.btn_modify:
                if (validateInput()) {
                    // The progress indicator opens here, and the success branch of each request
                    // hides it.
                    showProgress(null);
                    if ("resetpass".equals(type)) {
                        resetPassword();
                    } else {
                        changePassword();
                    }

                }
                break;
        }
    }

    private String getPhoneNumber() {
        return mEtPhoneNumber.getText().toString();
    }

    private String getNewPassword() {
        return mEtResetPwd.getText().toString();
    }

    private String getRePassword() {
        return mEtRePwd.getText().toString();
    }

    private String getVerifyCode() {
        return mEtVerifyCode.getText().toString();
    }


    /**
     * Checks the fields in a fixed order and shows only the first failing message; it returns true
     * only when all checks pass. The password must be 6 to 20 word characters (letters, digits or
     * underscore), so "abc12" fails and "abc_123" passes. The repeat must match exactly, and the
     * code must be non-empty but is not checked further.
     */
    private boolean validateInput() {
        if (!RegexUtils.isMatch("^[\\d]{11}$", getPhoneNumber())) {
            showMessage("请输入正确的手机号码");
        } else if (!RegexUtils.isMatch("^[\\w]{6,20}$", getNewPassword())) {
            showMessage("密码必须为6-20个字符");
        } else if (!TextUtils.equals(getNewPassword(), getRePassword())) {
            showMessage("两次密码不一致");
        } else if (TextUtils.isEmpty(getVerifyCode())) {
            showMessage("请输入验证码");
        } else {
            return true;
        }

        return false;
    }

    private void sendVerifyCode() {
        showProgress("正在发送");

        HashMap<String, String> map = new HashMap<>();
        map.put("phone", getPhoneNumber());
        // The type sent is always "resetpass", whichever mode the screen is in.
        map.put("type", "resetpass");
        Subscription subscription = accountApi.sendVerificationCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        // A false result from handleResponse is treated as success. Only on that
                        // path is progress hidden, the countdown started and the button disabled.
                        if (!handleResponse(stringObjectResponse)) {
                            hideProgress();
                            countDownTimer.start();
                            mBtnVerifyCode.setEnabled(false);
                            showMessage("已发送，请注意查收");
                        }
                    }
                });

        subscriptions.add(subscription);

    }

    /**
     * Sends the phone number as username, together with the new password and the code, through the
     * account API's forgotPassword call. On success it shows a message and navigates to
     * ChooseActivity.
     */
    private void changePassword() {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", getPhoneNumber());
        map.put("password", getNewPassword());
        map.put("code", getVerifyCode());
        Subscription subscription = accountApi.forgotPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        if (!handleResponse(stringObjectResponse)) {
                            hideProgress();
                            showMessage("修改成功");
                            navigateTo(ChooseActivity.class);
                        }
                    }
                });

        subscriptions.add(subscription);

    }


    /**
     * Builds a UserApi from the shared Retrofit instance and sends only the new password and the
     * code, with no phone number. On success the activity finishes instead of navigating away.
     */
    private void resetPassword() {


        UserApi api = RetrofitClient.getRetrofit().create(UserApi.class);
        HashMap<String, String> map = new HashMap<>();

        map.put("password", getNewPassword());
        map.put("code", getVerifyCode());
        Subscription subscription = api.resetPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> stringObjectResponse) {
                        if (!handleResponse(stringObjectResponse)) {
                            hideProgress();
                            showMessage("修改成功");
                            finish();
                        }
                    }
                });

        subscriptions.add(subscription);

    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // sendVerifyCode and changePassword use accountApi, so this method must run before the
        // user can click.
        accountApi = RetrofitClient.getRetrofit().create(AccountApi.class);
        titleView.setText(R.string.tv_update_pass);
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops further ticks from relabelling the button after the
        // activity is destroyed.
        countDownTimer.cancel();
    }
}
