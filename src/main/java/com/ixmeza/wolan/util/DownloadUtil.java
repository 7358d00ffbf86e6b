/*
 * Wraps the system DownloadManager to fetch an APK into the app's external Downloads files
 * directory as wolan.apk. It also removes downloads and reports a download's progress by id.
 */
package com.ixmeza.wolan.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

/**
 * Download manager for apk downloads
 */

public class DownloadUtil {

    private DownloadManager downloadManager;
    private Context context;

    public DownloadUtil(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The download runs only over Wi-Fi, and its notification stays after completion. Returns the
     * id that removeDownloads and queryDownloadStatus take.
     */
    public long enqueueDownload(String apkUrl) {
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "wolan.apk");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("下载中");
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.allowScanningByMediaScanner();
        return downloadManager.enqueue(request);
    }

    public void removeDownloads(long... ids) {
        downloadManager.remove(ids);
    }

    /**
     * 查询下载的信息
     *
     * @param downloadId 正在下载的文件的id
     * @return 返回一个长度为3的int[]：
     * index 0: 已下载的字节数
     * index 1: 总需下载的字节数
     * index 2: 任务状态
     * new int[]{-1, -1, 0}表示任务不存在
     */
    public int[] queryDownloadStatus(long downloadId) {
        // These defaults are returned when the cursor is null or has no row for the id. Otherwise
        // each slot is overwritten from the first row, and the finally block closes the cursor.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // Compare this value against DownloadManager's STATUS_ constants, such as
                // STATUS_SUCCESSFUL.
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }
}
