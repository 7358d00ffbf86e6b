/*
 * Turns server replies and request failures into user feedback shown on one Context.
 * handleResponse checks a BaseResponse status code and shows a toast, or for an unauthenticated
 * 500 reply opens ChooseActivity and calls ActivityStack.exitAll; showError maps an exception type
 * to fixed text through getErrorMessage. Both dismiss a showing progress dialog before reporting,
 * though handleResponse does so only for a nonzero status. The toast and dialog are created on
 * first use and then reused.
 */
package com.ixmeza.wolan.base;

import android.accounts.NetworkErrorException;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.account.ChooseActivity;
import com.ixmeza.wolan.base.response.BaseResponse;
import com.ixmeza.wolan.common.ActivityStack;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * 错误处理
 */
public class ResponseErrorHandler {
    private Context context;
    protected ProgressDialog progressDialog;
    protected Toast toast;

    public ResponseErrorHandler(Context context) {
        this.context = context;
    }

    /**
     * 隐藏加载框
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showMessage(@StringRes int resId) {
        showToast(context.getResources().getText(resId));
    }

    public void showToast(CharSequence text) {
        // The toast is built once and afterwards only its text changes, so a quick series of
        // messages replaces the shown text instead of queueing separate toasts.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    protected void showProgress(String msg) {
        // The first call builds an indeterminate dialog that the user cannot cancel; later calls
        // only change its message, so it must be closed through hideProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(msg);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    /**
     * 显示错误消息
     *
     * @param e Throwable
     */
    public void showError(Throwable e) {
        hideProgress();
        showToast(getErrorMessage(e));
    }

    /**
     * 处理响应消息
     *
     * @param response result 实体
     * @return boolean
     */
    public boolean handleResponse(BaseResponse response) {
        boolean handled = false;
        // Zero means no error: the method returns false and leaves any progress dialog showing.
        // Any nonzero code returns true even when nothing is shown, as for a 500 whose message
        // matches neither check.
        if (response.getStatus_code() != 0) {
            handled = true;
            hideProgress();
            final int status = response.getStatus_code();
            if (status == 403) {
                showMessage(R.string.unauthorized_msg);
            } else if (500 == status) {
                String msg = response.getMessage();
                if ("Unauthenticated.".equals(msg)) {
                    showMessage(R.string.authority_invalidate);
                    context.startActivity(new Intent(context, ChooseActivity.class));
                    ActivityStack.exitAll();
                } else if (msg != null && msg.contains("No query results for model")) {
                    showMessage(R.string.cant_query_user);
                }
            } else {
                // Codes other than 403 and 500 show the server's own message text.
                showToast(response.getMessage());
            }
        }
        return handled;
    }

    /**
     * Also prints the stack trace; a type matching none of the checks keeps the default
     * unknown-error text.
     */
    public String getErrorMessage(Throwable e) {
        e.printStackTrace();
        String errorMessage = "未知错误";
        if (e instanceof HttpException) {
            errorMessage = "服务器异常";
        } else if (e instanceof ConnectException) {
            errorMessage = "网络连接失败";
        } else if (e instanceof NetworkErrorException) {
            errorMessage = "网络错误";
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            errorMessage = "连接超时";
        }
        return errorMessage;
    }
}
