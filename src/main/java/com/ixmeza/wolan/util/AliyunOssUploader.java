/*
 * Uploads local image files to an OSS bucket using temporary STS credentials, cached as JSON in
 * the "aliyun_sts" preference. uploadFileAuto checks whether the cached credentials exist and stay
 * valid for at least another minute. If so it uploads at once; otherwise it first fetches new
 * credentials through AccountApi, stores them, then uploads. Results reach the UploadCallback
 * given to the constructor, with the object key on success. stsJson is read from preferences once
 * in the constructor and replaced whenever new credentials arrive.
 */
package com.ixmeza.wolan.util;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.ixmeza.wolan.WolanApplication;
import com.ixmeza.wolan.account.api.AccountApi;
import com.ixmeza.wolan.account.entity.StsCredentials;
import com.ixmeza.wolan.base.response.ObjectResponse;
import com.ixmeza.wolan.common.RetrofitClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传文件到阿里云OSS
 */

public class AliyunOssUploader {

    /**
     * Receives the results of both credential fetches and uploads.
     */
    private UploadCallback callback;
    /**
     * Cached credential JSON, null or empty if nothing was ever stored; isStsValid treats that as
     * invalid.
     */
    private String stsJson;

    public interface UploadCallback {
        void onUploadSuccess(String key);

        void onUploadFailure(Throwable throwable);
    }

    public AliyunOssUploader(UploadCallback callback) {
        this.callback = callback;
        stsJson = PrefsUtils.getString(WolanApplication.getInstance(), "aliyun_sts");
    }

    /**
     * Builds a new client on each call from the current stsJson, so credentials must already be
     * cached. With null stsJson, Gson returns null and the getter calls below throw
     * NullPointerException.
     */
    public OSSAsyncTask uploadFile(final String path, int fileType) {

        Gson gson = new Gson();
        StsCredentials credentials = gson.fromJson(stsJson, StsCredentials.class);
        final String accessKeyId = credentials.getAccessKeyId();
        final String accessKeySecret = credentials.getAccessKeySecret();
        final String securityToken = credentials.getSecurityToken();
        final String expiration = credentials.getExpiration();

        LogUtils.debug("AliyunOSSUtil.class", "upload", path);
        // Hands the SDK a token built from the captured credential values. If building the token
        // throws, the error is logged and null is returned.
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() {
                OSSFederationToken token = null;
                try {
                    token = new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug("AliyunOSSUtil.class", "TOKEN", "错误");
                }
                return token;
            }
        };
        String endpoint = "oss-cn-shenzhen.aliyuncs.com";
        OSSClient oss = new OSSClient(WolanApplication.getInstance(), endpoint, credentialProvider, null);
        // Keys take the form picture/<random UUID>_<fileType>.jpg, for example
        // picture/<uuid>_0.jpg from uploadFileToDefault, so every upload writes a new object.
        final String objectKey = "picture/" + UUID.randomUUID().toString() + "_" + fileType + ".jpg";
        LogUtils.debug("AliyunOSSUtil.class", "UUID", objectKey);
        // 构造上传请求

        PutObjectRequest put = new PutObjectRequest("txwg", objectKey, path);

        OSSAsyncTask task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            //上传成功执行
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                LogUtils.debug("AliyunOSSUtil.class", "upload callback", String.format("上传成功servercallback=%s  ETag=%s RequestId=%s", result.getServerCallbackReturnBody(), result.getETag(), result.getRequestId()));
                // Cuts everything up to and including the first slash, so the callback receives
                // <uuid>_<fileType>.jpg without the picture/ prefix.
                String key = objectKey.substring(objectKey.indexOf("/") + 1, objectKey.length());
                callback.onUploadSuccess(key);
            }

            //上传失败执行
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                LogUtils.debug("AliyunOSSUtil.class", "clientException", clientException + "");
                LogUtils.debug("AliyunOSSUtil.class", "serviceException", serviceException + "");
                LogUtils.debug("AliyunOSSUtil.class", "serviceException", request.getUploadFilePath() + "");
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    clientException.printStackTrace();
                    callback.onUploadFailure(clientException);
                }
                // The two checks are independent: onUploadFailure is called once for each
                // exception that is present.
                if (serviceException != null) {
                    // 服务异常
                    callback.onUploadFailure(serviceException);
                    LogUtils.error("AliyunOSSUtil.class", "ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
        return task;
    }

    public void uploadFileAuto(String path) {
        if (isStsValid()) {
            uploadFileToDefault(path);
        } else {
            refreshStsAndUpload(path);
        }
    }

    /**
     * Valid means the stored JSON exists and its expiration, parsed as UTC in
     * yyyy-MM-dd'T'HH:mm:ss'Z' form, is at least 60 s away. An expiration 90 s ahead passes, 30 s
     * ahead fails, and an unparsable date fails.
     */
    public boolean isStsValid() {
        if (TextUtils.isEmpty(stsJson)) {
            return false;
        } else {
            Gson gson = new Gson();
            StsCredentials credentials = gson.fromJson(stsJson, StsCredentials.class);
            LogUtils.debug("AliyunOSSUtil.class", "checkSTS()", credentials.getExpiration());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.CHINA);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            long expiredTime;
            try {
                expiredTime = sdf.parse(credentials.getExpiration()).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            return expiredTime - System.currentTimeMillis() >= 60 * 1000;
        }
    }

    public OSSAsyncTask uploadFileToDefault(String path) {
        return uploadFile(path, 0);
    }

    /**
     * Requests credentials on an IO thread and handles the reply on the main thread. A status_code
     * of 0 counts as success; any other code, or an error from the request, goes to
     * onUploadFailure.
     */
    public void fetchStsAndUpload(final String path, final int type) {
        AccountApi service = RetrofitClient.getRetrofit().create(AccountApi.class);
        service.getOssCredentials()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ObjectResponse<StsCredentials>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        callback.onUploadFailure(throwable);
                    }

                    @Override
                    public void onNext(ObjectResponse<StsCredentials> stsCredentialsObjectResponse) {
                        if (stsCredentialsObjectResponse.getStatus_code() == 0) {
                            LogUtils.debug("AliyunOSSUtil.class", "GetTST", stsCredentialsObjectResponse.toString());
                            // Saved both in memory and in preferences before uploading, because
                            // uploadFile reads stsJson and new uploader instances load the stored
                            // value.
                            stsJson = new Gson().toJson(stsCredentialsObjectResponse.getData());
                            PrefsUtils.putString(WolanApplication.getInstance(), "aliyun_sts", stsJson);
                            uploadFile(path, type);


                        } else {
                            callback.onUploadFailure(new Exception("上传失败"));
                        }
                    }

                });

    }

    public void refreshStsAndUpload(String path) {
        fetchStsAndUpload(path, 0);
    }
}
