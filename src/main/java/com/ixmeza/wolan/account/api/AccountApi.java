/*
 * Retrofit service for the account endpoints. Each method names a path relative to the Retrofit
 * base URL and returns an rx Observable. The Observable emits the server's ObjectResponse wrapper,
 * typed by the payload that endpoint returns: a String, an AccessToken or StsCredentials.
 */
package com.ixmeza.wolan.account.api;

import com.ixmeza.wolan.account.entity.AccessToken;
import com.ixmeza.wolan.account.entity.RegisterEntity;
import com.ixmeza.wolan.account.entity.StsCredentials;
import com.ixmeza.wolan.base.response.ObjectResponse;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface AccountApi {

    /**
     * The map becomes the request body through the Retrofit instance's converter, so its keys must
     * match the field names the endpoint expects.
     */
    @POST("code")
    Observable<ObjectResponse<String>> sendVerificationCode(@Body HashMap<String, String> loginForm);

    /**
     * Unlike the other form posts, this one yields an AccessToken payload.
     */
    @POST("oauth/token")
    Observable<ObjectResponse<AccessToken>> login(@Body HashMap<String, String> loginForm);

    @POST("register")
    Observable<ObjectResponse<String>> register(@Body RegisterEntity registerForm);

    @POST("forgotpass")
    Observable<ObjectResponse<String>> forgotPassword(@Body HashMap<String, String> form);

    /**
     * This is the only GET and the only call with no request body.
     */
    @GET("oss")
    Observable<ObjectResponse<StsCredentials>> getOssCredentials();

    @POST("jpush/registration")
    Observable<ObjectResponse<String>> bindPushRegistration(@Body HashMap<String, String> data);

}
