/*
 * Lets the user choose completed or incomplete and returns that choice to the caller, then closes.
 * The result carries a display string under "_choose_status" and a numeric code under
 * "_choose_code".
 */
package com.ixmeza.wolan.kuajie;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;

public class ChooseStatusActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_status);
        ButterKnife.bind(this);

        initToolbar();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        titleView.setText(R.string.app_complete_status);
    }

    /**
     * Both status views route here, and the view id decides the extras, for example tv_complete
     * gives the text_completed string and code 1, while tv_incomplete gives code 0; the result is
     * always RESULT_OK.
     */
    @OnClick({R.id.tv_complete,R.id.tv_incomplete})
    public void onClick(View view) {
        Intent data = new Intent();
        switch (view.getId()){
            case R.id.tv_complete:
                data.putExtra("_choose_status",getString(R.string.text_completed));
                data.putExtra("_choose_code",1);
                break;
            case R.id.tv_incomplete:
                data.putExtra("_choose_status",getString(R.string.text_incomplete));
                data.putExtra("_choose_code",0);
                break;
        }
        setResult(RESULT_OK,data);
        finish();
    }
}
