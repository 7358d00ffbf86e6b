/*
 * Downloads the file attached to a chat message and shows its progress. initToolbar reads the
 * EMFileMessageBody from the "msgbody" Intent extra and starts the download through the Hyphenate
 * chat manager, adding a share-secret header when one is present. The SDK callback turns each
 * event into a Message for DownloadHandler, which runs on the thread that created the activity.
 * That handler moves the progress bar and closes the activity on success. On failure it deletes
 * the local file and shows an error text.
 */
package com.ixmeza.wolan.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;
import com.ixmeza.wolan.util.LogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DownLoadFileActivity extends BaseActivity {

    @BindView(R.id.progressBar) ProgressBar mProgressBar;
    @BindView(R.id.textView) TextView mTextView;

    /**
     * Target path of the download, kept so that a failed download can delete whatever was written
     * there.
     */
    private File localFile;

    /**
     * Created while the activity is constructed on the main thread, so it is tied to the main
     * Looper. The SDK callbacks below only post messages to it and never touch views directly.
     */
    private DownloadHandler handler = new DownloadHandler(this);

    @Override
    protected void initToolbar() {
        super.initToolbar();

        titleView.setText(R.string.download_file);

        // The body comes from the launching Intent under "msgbody"; without that extra, body is
        // null and the next line throws.
        EMFileMessageBody body = getIntent().getParcelableExtra("msgbody");
        localFile = new File(body.getLocalUrl());

        Map<String, String> headers = new HashMap<>();
        // The header is added only when the message carries a non-empty secret; otherwise the
        // headers map stays empty.
        if (!TextUtils.isEmpty(body.getSecret())) {
            headers.put("share-secret", body.getSecret());
        }

        EMClient.getInstance().chatManager().downloadFile(
                body.getRemoteUrl(), body.getLocalUrl(),
                headers, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        handler.sendMessage(handler.obtainMessage(SHOWLOADSUCCESS));
                    }

                    @Override
                    public void onError(int code, String error) {
                        handler.sendMessage(handler.obtainMessage(SHOWLOADFAIL));
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        Message msg = handler.obtainMessage(SHOWLOADPROGRESS);
                        // The percentage travels in arg1 and is applied to mProgressBar in
                        // handleMessage.
                        msg.arg1 = progress;

                        LogUtils.debug("downloadFile", "onProgress()", msg.arg1 + "");
                        handler.sendMessage(msg);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_show_file);
        // Views are bound before initToolbar, because it starts the download whose messages write
        // to mProgressBar and mTextView.
        ButterKnife.bind(this);

        initToolbar();
    }

    /**
     * Message what codes; they only need to differ from each other.
     */
    private static final int SHOWLOADPROGRESS = 350;
    private static final int SHOWLOADFAIL = 500;
    private static final int SHOWLOADSUCCESS = 200;

    private static class DownloadHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a closed activity alive. Messages
         * that arrive after the activity is collected are dropped.
         */
        private WeakReference<DownLoadFileActivity> activityRef;

        DownloadHandler(DownLoadFileActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DownLoadFileActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case SHOWLOADSUCCESS:
                        // Success closes the screen at once; nothing else is shown.
                        activity.finish();
                        break;
                    case SHOWLOADPROGRESS:
                        activity.mProgressBar.setProgress(msg.arg1);
                        break;
                    case SHOWLOADFAIL:
                        // Remove the partially downloaded file
                        if (activity.localFile != null && activity.localFile.exists() && activity.localFile.isFile()) {
                            activity.localFile.delete();
                        }
                        // Shows a fixed failure text asking the user to check that the network is
                        // available.
                        activity.mTextView.setText("下载失败,请检查网络是否可用");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
