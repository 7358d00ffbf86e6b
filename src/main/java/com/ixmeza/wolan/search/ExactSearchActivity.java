/*
 * Hosts a keyword search screen. It places a SearchChildFragment in the search_fragment container
 * and shows the clear icon only while the search box holds text. On the keyboard's search action
 * it hides the keyboard and passes the typed text to that fragment's search method.
 * ButterKnife.bind must run before initToolbar, because initToolbar uses the bound view fields.
 */
package com.ixmeza.wolan.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.widgets.EmojiFilterEditText;

public class ExactSearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EmojiFilterEditText mEtSearch;
    @BindView(R.id.iv_clear)
    ImageView mIvClear;

    /**
     * The listeners come from the generated binding, which wires btn_back and iv_clear to this
     * method. Back finishes with a fade-out exit animation. Clear empties the box, and the text
     * watcher then hides the clear icon.
     */
    @OnClick
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
                break;
            case R.id.iv_clear:
                mEtSearch.setText(null);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exact_search);
        ButterKnife.bind(this);
        initToolbar();
    }

    @Override
    protected void initToolbar() {
        // The fragment is built without arguments, so its filter map stays null and it searches by
        // keyword. Its position stays 0, so it sets up its list as soon as its view is made.
        final SearchChildFragment fragment = new SearchChildFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment, fragment)
                .commit();

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClear.setVisibility(s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action with non-empty text is consumed. Any other action, or an
                // empty box, returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText())) {
                    hideKeyboard();
                    fragment.search(getSearchText());
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtSearch.getWindowToken(), 0);
    }

    private String getSearchText() {
        return mEtSearch.getText().toString();
    }

}
