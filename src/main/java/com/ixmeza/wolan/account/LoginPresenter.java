/*
 * Drives password login in two network steps followed by a chat-server login, and reports the
 * outcome to a LoginView. login adds the grant fields to the caller's map, clears any stored token
 * and posts the credentials. On a zero status it stores the token and chains into the profile
 * request; the profile is then written to the local database, and the same username and password
 * are passed to loginChat. Network work runs on the io scheduler and results arrive on the main
 * thread, while onLoginSuccess is reached only through the chat SDK's success callback.
 */
package com.ixmeza.wolan.account;

import com.google.gson.Gson;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.api.AccountApi;
import com.ixmeza.wolan.account.entity.AccessToken;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;
import com.ixmeza.wolan.db.UserDao;
import com.ixmeza.wolan.profile.api.UserApi;
import com.ixmeza.wolan.profile.entity.User;
import com.ixmeza.wolan.profile.entity.UserBean;
import com.ixmeza.wolan.util.LogUtils;
import com.ixmeza.wolan.util.PrefsUtils;
import com.ixmeza.wolan.util.SqliteHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginPresenter {
    private AccountApi accountApi;
    private UserApi profileApi;
    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view=view;
        // Both API proxies come from the same Retrofit instance returned by
        // RetrofitClient.getRetrofit.
        accountApi = RetrofitClient.getRetrofit().create(AccountApi.class);
        profileApi=RetrofitClient.getRetrofit().create(UserApi.class);
    }

    /**
     * Persists the token as JSON under the "token" preference key and also keeps an in-memory copy
     * through WolanApplication.setAccountInfo.
     */
    private void saveToken(AccessToken token){
        Gson gson=new Gson();
        String tokenStr=gson.toJson(token);
        PrefsUtils.putString(WolanApplication.getInstance(), "token",tokenStr);
        WolanApplication.setAccountInfo(token);
    }

    /**
     * Clears the user table before inserting, so it holds only this profile; the nested profile
     * takes the bean's id because the profile object is what gets stored.
     */
    private void saveUserProfile(UserBean user){
        UserDao userDao=SqliteHelper.getSession().getUserDao();
        userDao.deleteAll();
        User profile=user.getProfile();
        profile.setId(user.getId());
        userDao.insert(profile);
        WolanApplication.setCurrentUser(profile);
    }

    /**
     * Mutates the caller's map by adding the password-grant fields. The returned Subscription lets
     * the caller cancel the whole chain, including the chained profile request.
     */
    public Subscription login(final HashMap<String,String> params){
        params.put("grant_type","password");
        params.put("client_id","YOUR_CLIENT_ID");
        params.put("client_secret","YOUR_CLIENT_SECRET");
        params.put("scope","*");
        // The old token is removed before the request, so a failed login leaves no earlier token
        // in preferences.
        PrefsUtils.remove(WolanApplication.getInstance(), "token");
        return accountApi.login(params).flatMap(new Func1<ObjectResponse<AccessToken>, Observable<ObjectResponse<UserBean>>>() {
            @Override
            public Observable<ObjectResponse<UserBean>> call(ObjectResponse<AccessToken> response) {
                try {
                    // Status 0 is the success case; only then is the token read from the response.
                    if (response.getStatus_code()==0){
                        AccessToken token=response.getData();
                        // store the absolute expiry time in milliseconds
                        token.setExpires_in(System.currentTimeMillis()+token.getExpires_in()*1000L);
                        // For example, expires_in 3600 becomes the current time plus 3,600,000
                        // before the token is saved.
                        saveToken(token);
                    }else {
                        // A non-zero status ends the chain here, and onError then reports it with
                        // state 500.
                        return Observable.error(new Throwable(response.getMessage()));
                    }
                }catch (Exception e){
                    // Any exception while reading or saving the token also ends the chain and
                    // reaches onError.
                    return Observable.error(e);
                }
                // The profile request starts only after saveToken has run, and its response
                // becomes the onNext value below.
                return profileApi.getProfile();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ObjectResponse<UserBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.onLoginError(500,e);
            }

            @Override
            public void onNext(ObjectResponse<UserBean> response) {
                // A zero status stores the profile, then takes username and password from the same
                // params map for the chat login; the view hears of success only from loginChat.
                if (response.getStatus_code()==0){
                    saveUserProfile(response.getData());
                    loginChat(params.get("username"),params.get("password"));
                }else {
                    // The server's non-zero status is passed through as the state, unlike the
                    // fixed 500 used in onError.
                    view.onLoginError(response.getStatus_code(),new Throwable(response.getMessage()));
                }
            }
        });
    }

    /**
     * Logs into the chat SDK with the given credentials and reports to the view only through the
     * callback.
     */
    public void loginChat(String username,String pwd){
    EMClient.getInstance().login(username, pwd, new EMCallBack() {
        @Override
        public void onError(int code, String message) {
            LogUtils.debug("LoginPresenter","onError","登录环信失败！状态码  "+code+message);
            // Chat login failures reach the view with state 0, which sets them apart from 500 and
            // from server status codes.
            view.onLoginError(0,new Throwable(message));
        }

        @Override
        public void onProgress(int i, String s) {

        }

        @Override
        public void onSuccess() {
            // Groups and conversations are loaded before onLoginSuccess is called, so they are in
            // memory when the view reacts.
            EMClient.getInstance().groupManager().loadAllGroups();//加载所有群和会话；
            EMClient.getInstance().chatManager().loadAllConversations();
            LogUtils.debug("loginFragment","main","登录聊天服务器成功！");
            view.onLoginSuccess();
        }
    });
    }
}
