/*
 * Handles the first sign-up screen, collecting a phone number, an SMS verification code and a
 * password, and requesting the code from the server. After a successful send, a 60-second
 * countdown disables the resend link and restores it on finish; onDestroy cancels the countdown.
 * The next-step button validates every field in a fixed order and passes them to
 * FillProfileActivity in a RegisterEntity extra, while the login link goes to ChooseActivity and
 * closes this screen. onCreate binds the views before initToolbar builds the API proxy and the
 * styled texts, so both exist before any click handler runs.
 */
package com.ixmeza.wolan.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.api.AccountApi;
import com.ixmeza.wolan.account.entity.RegisterEntity;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.RegisterAgreementActivity;
import com.ixmeza.wolan.util.RegexUtils;
import com.ixmeza.wolan.util.StatusBarHelper;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends BaseActivity {
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_username)
    EditText mTvUsername;
    @BindView(R.id.tv_verification_code)
    EditText mTvVerificationCode;
    @BindView(R.id.tv_get_verification)
    TextView mTvGetVerification;
    @BindView(R.id.rl_verification)
    RelativeLayout mRlVerification;
    @BindView(R.id.tv_password)
    EditText mTvPassword;
    @BindView(R.id.btn_next_step)
    Button mBtnNextStep;
    @BindView(R.id.cb_user_deal)
    CheckBox mCbUserDeal;
    @BindView(R.id.tv_immediately_login)
    TextView mTvImmediatelyLogin;
    /**
     * Created in initToolbar rather than at construction; sendVerificationCode depends on it being
     * set.
     */
    private AccountApi accountApi;

    /**
     * Counts down 60 seconds in one-second ticks. For example, with 42,300 ms left the label shows
     * 42, because integer division drops the remainder.
     */
    private CountDownTimer verificationTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetVerification.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Restores the original label and re-enables the link that sendVerificationCode
            // disabled.
            mTvGetVerification.setText(R.string.get_verification_code);
            mTvGetVerification.setEnabled(true);
        }
    };

    private String getUsername() {
        return mTvUsername.getText().toString();
    }

    private String getVerificationCode() {
        return mTvVerificationCode.getText().toString();
    }

    private String getPassword() {
        return mTvPassword.getText().toString();
    }

    /**
     * Shows only the first failing message and returns true only when every check passes: exactly
     * 11 digits, a non-empty code, 6 to 20 word characters, and the agreement box ticked.
     */
    private boolean validateInput() {
        if (!RegexUtils.isMatch("^[\\d]{11}$", getUsername())) {
            showMessage("请输入正确的手机号");
        } else if (TextUtils.isEmpty(getVerificationCode())) {
            showMessage("请输入验证码");
        }else if(!RegexUtils.isMatch("^[\\w]{6,20}$", getPassword())){
            showMessage("密码为6-20位字符");
        }else if(!mCbUserDeal.isChecked()){
            showMessage("请同意慧界协议");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Requests a code of type "register" for the entered phone number; the progress indicator is
     * shown before the call starts.
     */
    private void sendVerificationCode() {
        showProgress("正在发送");
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", getUsername());
        map.put("type", "register");
        Subscription subscription = accountApi.sendVerificationCode(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ObjectResponse<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors go to showError; this path does not start the countdown, so the link
                // stays enabled.
                showError(e);
            }

            @Override
            public void onNext(ObjectResponse<String> response) {
                // Only when handleResponse returns false does the send count as done: progress is
                // hidden, the countdown starts, and the link is disabled until onFinish.
                if (!handleResponse(response)) {
                    hideProgress();
                    verificationTimer.start();
                    mTvGetVerification.setEnabled(false);
                    showMessage("已发送，请注意查收");
                }
            }
        });
        // Stored in the inherited subscriptions collection alongside this screen's other requests.
        subscriptions.add(subscription);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // The proxy is built here because onCreate always calls initToolbar after binding the
        // views.
        accountApi = RetrofitClient.getRetrofit().create(AccountApi.class);

        // characters 5..9 of the agreement text form the clickable link
        SpannableStringBuilder stringBuilder=new SpannableStringBuilder(getString(R.string.user_register_deal));
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                navigateTo(RegisterAgreementActivity.class);
            }
        },5,9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpan on the checkbox text receive taps.
        mCbUserDeal.setMovementMethod(LinkMovementMethod.getInstance());
        mCbUserDeal.setText(stringBuilder);

        SpannableString spannableString=new SpannableString("已有账号?立即登录");
        // Underlines from index 7 to the end, which covers the last two of the string's nine
        // characters.
        spannableString.setSpan(new UnderlineSpan(),7,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvImmediatelyLogin.setText(spannableString);
    }

    @OnClick({R.id.tv_get_verification, R.id.btn_next_step, R.id.tv_immediately_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verification:
                // Only the phone format is checked before requesting a code; the other fields are
                // checked at the next step.
                if (!RegexUtils.isMatch("^[\\d]{11}$", getUsername())) {
                    showMessage("请输入正确的手机号");
                } else {
                    sendVerificationCode();
                }
                break;
            case R.id.btn_next_step:
                if (validateInput()) {
                    Intent intent = new Intent(this, FillProfileActivity.class);
                    RegisterEntity accountInfo = new RegisterEntity();
                    accountInfo.setUsername(getUsername());
                    accountInfo.setCode(getVerificationCode());
                    accountInfo.setPassword(getPassword());
                    // The three entered values travel together under the "account_info" key.
                    intent.putExtra("account_info", accountInfo);
                    startActivity(intent);
                }
                break;
            case R.id.tv_immediately_login:
                navigateTo(ChooseActivity.class);
                // Finishing removes this screen from the back stack once the login choice screen
                // is opened.
                RegisterActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        new StatusBarHelper(this).makeStatusBarTransparent();
        // Binding must come before initToolbar, because initToolbar sets text on the bound
        // checkbox and login view.
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks that would otherwise update the label after the activity
        // is destroyed.
        verificationTimer.cancel();
    }
}
