/*
 * Builds and shows an alert dialog for editing a remark, prefilled with the given nickname. The
 * constructor inflates the layout, binds the input views and attaches a watcher that validates on
 * every edit. showDialog must be called next, because it shows the dialog and stores the positive
 * button that validation enables or disables. Pressing that button revalidates the text and passes
 * it to the listener only when it is valid.
 */
package com.ixmeza.wolan.message;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.util.RegexUtils;

public class UpdateMarkDialog extends AlertDialog.Builder {

    private Context context;
    private View dialogView;
    private OnMarkUpdateListener listener;

    @BindView(R.id.et_name)
    TextInputEditText mEtName;
    @BindView(R.id.textInputLayout)
    TextInputLayout mTextInputLayout;

    /**
     * Null until showDialog returns, and validateName dereferences it.
     */
    private Button updateButton;

    protected UpdateMarkDialog(@NonNull Context context, String nickname,
                               OnMarkUpdateListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        dialogView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_mark, null);
        ButterKnife.bind(this, dialogView);
        // 输入框添加默认的用户名
        if (nickname != null) {
            mEtName.append(nickname);
        }
        // 用户名输入框监听
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit revalidates, which updates the error text and the button's enabled
                // state.
                validateName(s.toString());
            }
        });
    }

    /**
     * 校验用户名
     *
     * @param name 用户名
     * @return 校验结果
     */
    private boolean validateName(String name) {
        boolean isValid;
        // Matches 1 to 10 characters, each a digit, an ASCII letter or a CJK character in U+4E00
        // to U+9FA5. The empty string fails, and "张三abc" passes with 5 characters.
        isValid = RegexUtils.isMatch(
                "^[0-9A-Za-z\\u4e00-\\u9fa5]{1,10}$", name);
        if (isValid) {
            mTextInputLayout.setError(null);
            updateButton.setEnabled(true);
        } else {
            mTextInputLayout.setError("备注为1到10个中文、数字或字母");
            updateButton.setEnabled(false);
        }
        return isValid;

    }

    public void showDialog() {
        // show() creates the dialog, so the positive button exists only afterwards and is fetched
        // from show()'s return value.
        updateButton = setTitle(R.string.text_update_nickname)
                .setView(dialogView)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.update,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = mEtName.getText().toString();
                                // Checked again because this handler reads the text directly; an
                                // invalid name never reaches the listener.
                                if (validateName(name)) {
                                    listener.onMarkUpdated(name);
                                }

                            }
                        })
                .show()
                .getButton(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * 修改备注回调接口
     */
    public interface OnMarkUpdateListener {
        /**
         * 备注修改后回调.
         * @param name 修改后值
         */
        void onMarkUpdated(String name);
    }
}
