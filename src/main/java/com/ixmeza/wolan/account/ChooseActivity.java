/*
 * Login screen: it checks for an 11-digit phone number and a non-empty password, hands them to a
 * LoginPresenter and reacts to its LoginView callbacks. initToolbar creates the presenter, so it
 * must run after ButterKnife binding in onCreate. The callbacks wrap their work in runOnUiThread
 * so UI calls run on the main thread whichever thread the presenter uses. They hide the progress
 * shown on submit, then either report the error or broadcast a back-job request and open the main
 * screen.
 */
package com.ixmeza.wolan.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.MainActivity;
import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.profile.ModifyPasswordActivity;
import com.ixmeza.wolan.util.RegexUtils;
import com.ixmeza.wolan.util.StatusBarHelper;

import java.util.HashMap;

public class ChooseActivity extends BaseActivity implements LoginView {
    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.tv_username)
    EditText mTvUsername;
    @BindView(R.id.tv_password)
    EditText mTvPassword;
    @BindView(R.id.tv_find_password)
    TextView mTvFindPassword;
    private LoginPresenter loginPresenter;

    /**
     * Checks in order and shows only the first failure. The username must be exactly 11 digits
     * ("12345678901" passes; a 10-digit or spaced value fails), then the password must be
     * non-empty. A whitespace-only password passes.
     */
    private boolean validateInput() {
        boolean valid = false;
        if (!RegexUtils.isMatch("^[\\d]{11}$", getUsername())) {
            showMessage("请输入正确的手机号码");
        } else if (TextUtils.isEmpty(getPassword())) {
            showMessage("密码不能为空");
        } else {
            valid = true;
        }
        return valid;
    }

    @NonNull
    private String getPassword() {
        return mTvPassword.getText().toString();
    }

    @NonNull
    private String getUsername() {
        return mTvUsername.getText().toString();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        loginPresenter = new LoginPresenter(this);
        SpannableString content = new SpannableString("忘记密码？立即找回");
        // The string has 9 characters, so the span from index 5 to 9 underlines only the four
        // characters after the question mark.
        content.setSpan(new UnderlineSpan(), 5, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvFindPassword.setText(content);
    }

    @Override
    public void onLoginError(final int errorCode, final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // Code 0 shows the throwable's own message and 500 a fixed wrong-credentials text.
                // Any other code goes to showError.
                if (errorCode == 0) {
                    showMessage(throwable.getMessage());
                } else if (errorCode == 500) {
                    showMessage("用户名或密码错误");
                } else {
                    showError(throwable);
                }
            }
        });
    }

    @Override
    public void onLoginSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                // The broadcast carries job_type 1 and is limited to this package. finish then
                // drops the login screen from the back stack after the main screen opens.
                Intent intent = new Intent("com.ixmeza.wolan.ACTION_BACKJOB");
                intent.putExtra("job_type", 1);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                navigateTo(MainActivity.class);
                finish();
            }
        });
    }

    @OnClick({R.id.btn_login, R.id.btn_register,
            R.id.tv_find_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (validateInput()) {
                    showProgress(null);

                    // The map keys username and password make up the presenter's login request.
                    // Progress stays shown until one of the callbacks hides it.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("username", getUsername());
                    map.put("password", getPassword());
                    loginPresenter.login(map);
                }
                break;
            case R.id.btn_register:
                navigateTo(RegisterActivity.class);
                break;

            case R.id.tv_find_password:
                navigateTo(ModifyPasswordActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose);
        new StatusBarHelper(this).makeStatusBarTransparent();
        ButterKnife.bind(this);
        initToolbar();
    }
}
