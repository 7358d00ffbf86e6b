// Stand-in for the chat SDK's com.hyphenate.EMCallBack (in-process replacement, see EMHub).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
