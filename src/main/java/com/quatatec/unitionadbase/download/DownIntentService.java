/*
 * Runs APK downloads and installs on the IntentService worker thread. startDownIntentService packs
 * a DownloadParameter's url, name and icon URL into an ACTION_DOWNLOAD intent. onHandleIntent
 * sends that intent to onDownloadFile, and sends any other intent that carries EXTRA_PATH to
 * installApp. onDownloadFile builds a DownloadManager and stops early if the same task is queued
 * or already complete. Otherwise it enqueues the task with a listener that drives a
 * DownLoadNotificationHelper progress notification and installs the file when the download
 * completes. Tapping the finished notification sends an intent back here with EXTRA_PATH, which is
 * why the non-download branch exists.
 */
package com.quatatec.unitionadbase.download;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.quatatec.unitionadbase.download.bean.DownloadParameter;
import com.quatatec.unitionadbase.download.listener.DownLoadListener;
import com.quatatec.unitionadbase.utils.ContextUtils;

public class DownIntentService extends IntentService {

    private static final String TAG = "DownIntentService";

    public static final String ACTION_DOWNLOAD = "ACTION_DOWNLOAD";
    public static final String ACTION_INSTALL = "ACTION_INSTALL";
    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";
    public static final String EXTRA_ICON_URL = "EXTRA_ICON_URL";
    public static final String EXTRA_PATH = "EXTRA_PATH";

    public DownIntentService() {
        super("DownIntentService");
    }

    /**
     * A blank name or icon URL is left out of the intent, so onDownloadFile reads null and guesses
     * a name from the url instead.
     */
    public static void startDownIntentService(DownloadParameter parameter) {
        Intent intent = new Intent(parameter.getContext(), DownIntentService.class);
        intent.setAction(ACTION_DOWNLOAD);
        intent.putExtra(EXTRA_URL, parameter.getUrl());
        String name = parameter.getName();
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(EXTRA_FILE_NAME, name);
        }
        String iconUrl = parameter.getIconUrl();
        if (!TextUtils.isEmpty(iconUrl)) {
            intent.putExtra(EXTRA_ICON_URL, iconUrl);
        }
        parameter.getContext().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_DOWNLOAD.equals(action)) {
                final String url = intent.getStringExtra(EXTRA_URL);
                final String fileName = intent.getStringExtra(EXTRA_FILE_NAME);
                final String iconUrl = intent.getStringExtra(EXTRA_ICON_URL);
                onDownloadFile(url, fileName, iconUrl);
            }
            else {
                // Any intent whose action is not ACTION_DOWNLOAD ends up here, including the
                // action-less intent sent when the finished-download notification is tapped.
                String pathFile = intent.getStringExtra(EXTRA_PATH);
                if (!TextUtils.isEmpty(pathFile)) {
                    installApp(DownIntentService.this, pathFile);
                }
            }
        }
    }

    private void onDownloadFile(String url, String fileName, String iconUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(fileName)) {
            // The APK MIME type is passed as the hint for the extension of the guessed name.
            fileName = URLUtil.guessFileName(url, "", "application/vnd.android.package-archive");
        }

        DownloadManager downloadManager = new DownloadManager.Builder(this, url)
                .setFileName(fileName)
                .build();
        // The order matters. A queued or running task is checked first, so a repeated request only
        // shows a toast instead of enqueueing a duplicate. Only after that is an already completed
        // file installed directly.
        if (downloadManager.isSameTaskPendingOrRunning()) {
            Log.d(TAG, "下载中。。。");
            showToastByRunnable("正在下载" + fileName);
            return;
        }
        if (downloadManager.checkDownLoad()) {
            Log.d(TAG, "下载完成");
            showToastByRunnable(fileName + "已经下载完成");
            installApp(getApplicationContext(), downloadManager.getFilePath());
            return;
        }
        showToastByRunnable(fileName + "正在下载中");
        DownLoadNotificationHelper downLoadNotificationHelper = new DownLoadNotificationHelper.Builder(getApplication())
                .setAppName(fileName)
                .build();
        // Each download takes a fresh id from the shared static counter, so downloads running at
        // the same time keep separate notifications. This one id is used for progress, for cancel
        // and for the finished state.
        int notifyId = DownLoadNotificationHelper.getNotifyId();
        downloadManager.downloadFile(new DownLoadListener() {
            @Override
            public void taskStart() {
                Log.d(TAG, "taskStart");
            }

            @Override
            public void progress(long currentOffset, long totalLength) {
                Log.d(TAG, "progress， currentOffset=" + currentOffset + ", totalLength=" + totalLength);
                // These callbacks are throttled to at most one every 16 ms by the task that
                // DownloadManager builds, and each one reposts the notification with the new size
                // text.
                downLoadNotificationHelper.showNotify(notifyId, (int) totalLength, (int) currentOffset);
            }

            @Override
            public void taskEnd(EndCause cause, Exception realCause) {
                Log.d(TAG, "taskEnd " + cause, realCause);
                // A failed or cancelled download has no file to install: its progress notification goes.
                if (cause != EndCause.COMPLETED) {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(notifyId);
                    return;
                }
                // The install is requested before the notification switches to its tap-to-install
                // state, so the install prompt appears even if the notification is never tapped.
                installApp(getApplicationContext(), downloadManager.getFilePath());
                downLoadNotificationHelper.downloadFinishShowNotify(notifyId, downloadManager.getFilePath());
            }
        });
    }

    /**
     * An empty path is ignored. Otherwise installing is handed to DownloadUtils, using either the
     * application context or this service.
     */
    private void installApp(Context context, String pathFile) {
        if (TextUtils.isEmpty(pathFile)) {
            return;
        }
        Log.d(TAG, "开始安装。。。");

        DownloadUtils.getInstance().installApp(context, pathFile);
    }

    /**
     * onHandleIntent runs on a worker thread, so the toast is posted to the main looper, and it
     * uses the context from ContextUtils rather than this service.
     */
    private void showToastByRunnable(String message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ContextUtils.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
