/*
 * Builds one shared Retrofit lazily and reuses it until the configured base URL changes. It reads
 * the URL on every call, compares it with the one used for the last build, and rebuilds the OkHttp
 * client and Retrofit when they differ. An interceptor adds a bearer Authorization header from the
 * stored account token. Services created earlier keep the Retrofit they were made from.
 */
package com.ixmeza.wolan.common;

import android.content.Context;
import android.text.TextUtils;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.entity.AccessToken;
import com.ixmeza.wolan.util.PrefsUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is a setting: the "base_url" pref when set, else the
 * string resource base_url. The Retrofit is built again when that URL has changed. Every request
 * carries the signed-in member's token, when there is one.
 */
public class RetrofitClient {

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static String getBaseUrl() {
        Context context = WolanApplication.getInstance();
        // An empty or missing pref falls back to the packaged resource, so clearing it restores
        // the default server.
        String baseUrl = PrefsUtils.getString(context, "base_url");
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = context.getString(R.string.base_url);
        }
        return baseUrl;
    }

    /**
     * Synchronized so two threads calling at once cannot both rebuild and overwrite the shared
     * fields.
     */
    public static synchronized Retrofit getRetrofit() {
        String baseUrl = getBaseUrl();
        // Example: the pref changes from URL A to URL B, so the next call sees B differ from
        // retrofitBaseUrl A and rebuilds; further calls with B reuse it.
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            // The token is read on each request rather than at build time, so
                            // signing in or out takes effect without rebuilding Retrofit.
                            AccessToken token = WolanApplication.getAccountInfo();
                            if (token != null && !TextUtils.isEmpty(token.getAccess_token())) {
                                request = request.newBuilder()
                                        .header("Authorization", "Bearer " + token.getAccess_token())
                                        .build();
                            }
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // Retrofit rejects a base URL whose path does not end in "/", so both the pref and the
            // resource must keep that ending.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }
}
