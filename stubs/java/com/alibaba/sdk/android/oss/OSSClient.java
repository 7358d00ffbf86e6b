// Stand-in for Aliyun OSS's com.alibaba.sdk.android.oss.OSSClient: a bucket is a local folder,
// context.getFilesDir()/oss/<bucket>, and an object is the file <bucket folder>/<key>.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OSSClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private final File root;

    /**
     * Unlike the SDK's client, which sends requests to the endpoint using the provider's
     * credentials, this stub ignores endpoint, credentialProvider and conf and writes objects
     * under the app's files folder.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        this.root = new File(context.getFilesDir(), "oss");
    }

    /** Copies the file on a worker thread, then calls back there. */
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        return new OSSAsyncTask<PutObjectResult>(executor.submit(new Runnable() {
            @Override
            public void run() {
                File source = new File(String.valueOf(request.getUploadFilePath()));
                if (request.getUploadFilePath() == null || !source.isFile()) {
                    completedCallback.onFailure(request,
                            new ClientException("file not found: " + request.getUploadFilePath()), null);
                    return;
                }
                File target = new File(new File(root, request.getBucketName()), request.getObjectKey());
                try {
                    copy(source, target);
                } catch (IOException e) {
                    completedCallback.onFailure(request, new ClientException(e.getMessage(), e), null);
                    return;
                }
                // Both ids are fresh random UUIDs rather than values returned by the service.
                completedCallback.onSuccess(request, new PutObjectResult(
                        UUID.randomUUID().toString(), UUID.randomUUID().toString()));
            }
        }));
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
