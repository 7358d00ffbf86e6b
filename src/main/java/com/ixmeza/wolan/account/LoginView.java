/*
 * Receives login results from LoginPresenter: success, or an error with a state code.
 */
package com.ixmeza.wolan.account;

public interface LoginView {
    void onLoginSuccess();

    void onLoginError(int state,Throwable e);
}
