/*
 * One screen serves two purposes, selected by the "userid" extra. Without it (value -1) the screen
 * sends general feedback; with it the screen reports that user. The submit button is enabled only
 * while the trimmed text is non-empty. A click builds the form fields, shows progress and posts
 * them through UserApi on an IO thread. The result is handled on the main thread, and the activity
 * closes on success.
 */
package com.ixmeza.wolan.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.profile.api.UserApi;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.et_feedback)
    EditText mEtFeedback;

    @BindView(R.id.btn_submit)
    Button mBtnSubmit;

    private int userId;

    /**
     * The subscription is added to subscriptions together with the activity's other requests. The
     * success path runs only when handleResponse returns false. Errors go to showError.
     */
    private void submitFeedback(HashMap<String, String> data) {
        UserApi userApi = RetrofitClient.getRetrofit().create(UserApi.class);
        Subscription subscription = userApi.sendFeedback(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<String>>() {

                    @Override
                    public void onCompleted() {
                        // nothing...
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ObjectResponse<String> response) {
                        if (!handleResponse(response)) {
                            hideProgress();
                            showMessage("提交成功");
                            finish();
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    @Override
    protected void initToolbar() {
        super.initToolbar();

        // -1 is both the default and the value that selects feedback mode, so a missing extra
        // means feedback.
        userId = getIntent().getIntExtra("userid", -1);
        titleView.setText(userId == -1 ? R.string.feedback : R.string.report);
        mEtFeedback.setHint(userId == -1 ? R.string.you_for_our_feedback : R.string.reason_of_report);

        mEtFeedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing...
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // nothing...
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text of spaces alone leaves the button disabled, because the check trims
                // first.
                mBtnSubmit.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void onClick() {
        HashMap<String, String> data = new HashMap<>();
        // "1" marks feedback and "2" marks a report. Only a report carries to_user_id.
        data.put("type", userId == -1 ? "1" : "2");
        if (userId != -1) {
            data.put("to_user_id", String.valueOf(userId));
        }
        data.put("content", mEtFeedback.getText().toString().trim());
        showProgress(null);
        submitFeedback(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // initToolbar must run after binding, because it attaches the watcher to mEtFeedback.
        ButterKnife.bind(this);
        initToolbar();
    }
}
