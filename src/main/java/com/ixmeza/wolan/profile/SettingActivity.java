/*
 * Wires three rows of the settings layout to open the password change, feedback and about screens.
 */
package com.ixmeza.wolan.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;

/**
 * 系统设置：修改密码、意见反馈、关于我们
 */
public class SettingActivity extends BaseActivity {

    /**
     * Each row id maps to one destination, and a click with any other id is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_update_pass:
                    // 已登录用户修改密码，走 resetPassword
                    Intent intent = new Intent(SettingActivity.this, ModifyPasswordActivity.class);
                    intent.putExtra("type", "resetpass");
                    startActivity(intent);
                    break;
                case R.id.tv_feedback:
                    // 不带 userid，即意见反馈
                    navigateTo(FeedbackActivity.class);
                    break;
                case R.id.tv_about:
                    navigateTo(AboutWoLanActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(R.string.system_setting);
        // The rows are looked up here, so setContentView must run first, as it does in onCreate.
        findViewById(R.id.tv_update_pass).setOnClickListener(clickListener);
        findViewById(R.id.tv_feedback).setOnClickListener(clickListener);
        findViewById(R.id.tv_about).setOnClickListener(clickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolbar();
    }
}
