/*
 * Handles a background-job broadcast by checking its job type and, for type 1, sending this
 * device's push registration id to the account API. The request is fired and forgotten: it runs
 * off the main thread and nothing is done with its outcome.
 */
package com.ixmeza.wolan.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixmeza.wolan.account.api.AccountApi;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;

import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Receives "com.ixmeza.wolan.ACTION_BACKJOB", sent after a login. On job_type 1 it binds this
 * device's push registration id to the signed-in account.
 */
public class BackJobReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing job_type extra reads as 0 and does nothing.
        if (intent.getIntExtra("job_type", 0) == 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("registration_id", JPushInterface.getRegistrationID(context));
            // Subscribed on the io scheduler, so onReceive returns before the request ends; the
            // empty callbacks below drop both the response and any error.
            RetrofitClient.getRetrofit().create(AccountApi.class).bindPushRegistration(map)
                    .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ObjectResponse<String>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ObjectResponse<String> response) {

                }
            });
        }
    }
}
