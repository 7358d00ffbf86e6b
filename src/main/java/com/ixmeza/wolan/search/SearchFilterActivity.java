/*
 * Lets the user pick a sex filter and a city for the search, starting from the map passed in under
 * "param1" and handing the updated map back as "data" when confirm is pressed. onCreate binds the
 * views and restores them from the map. Tapping the city text opens SelectCityActivity with
 * request code 300, and its result writes "city_code" and "address" into the map. Confirm writes
 * "sex" from the radio group last and closes the screen.
 */
package com.ixmeza.wolan.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.common.SelectCityActivity;
import com.ixmeza.wolan.profile.entity.City;
import com.ixmeza.wolan.util.LogUtils;

import java.util.HashMap;

/**
 * 搜索过滤条件页
 */
public class SearchFilterActivity extends BaseActivity {

    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;
    @BindView(R.id.rg_sex)
    RadioGroup mRgSex;
    @BindView(R.id.tv_selected_city)
    TextView mTvSelectedCity;

    /**
     * Holds the string keys "sex", "city_code" and "address". It is read from the launching intent
     * in onCreate, so every other method expects it to be set already.
     */
    private HashMap<String, String> filterParams;

    private void restoreFilterViews() {
        int checkId;
        // Maps the stored sex string to a radio button: "1" selects male, "0" selects female, and
        // any other value, such as the caller's default "2", selects no limit.
        switch (filterParams.get("sex")) {
            case "1":
                checkId = R.id.rb_male;
                break;
            case "0":
                checkId = R.id.rb_female;
                break;
            default:
                checkId = R.id.rb_no_limit;
        }
        mRgSex.check(checkId);
        mTvSelectedCity.setText(filterParams.get("address"));
    }

    /**
     * Reverses the mapping in restoreFilterViews: male gives 1 and female gives 0. No limit, or no
     * checked button, keeps the starting value 2.
     */
    private int getSexValue() {
        int sex = 2;
        switch (mRgSex.getCheckedRadioButtonId()) {
            case R.id.rb_male:
                sex = 1;
                break;
            case R.id.rb_female:
                sex = 0;
                break;
        }
        return sex;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 300:
                City city = data.getParcelableExtra("intent_city");
                // The city code is stored as its decimal string, matching the string-only map.
                filterParams.put("city_code", String.valueOf(city.getGbCode()));
                String address = data.getStringExtra("intent_address");
                LogUtils.debug("SearchFilterActivity.class", "onActivityResult", address);
                // When the picker returns no address text, the city's own name is shown and stored
                // instead.
                if (address == null) {
                    address = city.getGbName();
                }
                mTvSelectedCity.setText(address);
                filterParams.put("address", address);
                break;
        }
    }

    @OnClick({R.id.btn_confirm, R.id.tv_selected_city})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm: {
                Intent intent = new Intent();
                // Sex is written only on confirm. Backing out without confirming gives no OK
                // result, so the caller ignores the screen and keeps its old values.
                filterParams.put("sex", String.valueOf(getSexValue()));
                intent.putExtra("data", filterParams);
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(0, R.anim.top_out);
                break;
            }
            case R.id.tv_selected_city: {
                Intent intent = new Intent(this, SelectCityActivity.class);
                intent.putExtra("hasAll", true);
                startActivityForResult(intent, 300);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_filter_popup);
        ButterKnife.bind(this);

        // init
        Intent intent = getIntent();
        filterParams = (HashMap<String, String>) intent.getSerializableExtra("param1");
        restoreFilterViews();
    }
}
