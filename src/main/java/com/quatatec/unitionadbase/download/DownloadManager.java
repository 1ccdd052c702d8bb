/*
 * Wraps one okdownload DownloadTask built from the Builder's url, folder, file name and Wi-Fi
 * flag. checkDownLoad and isSameTaskPendingOrRunning ask okdownload's StatusUtil about that task.
 * downloadFile enqueues the task and turns okdownload's speed-listener callbacks into the simpler
 * DownLoadListener: taskStart, progress with the total length from infoReady, and taskEnd. A task
 * whose file is already completed is reported as a start followed by a COMPLETED end, with no
 * network work. DownIntentService calls the two checks first, then downloadFile.
 */
package com.quatatec.unitionadbase.download;

import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.quatatec.unitionadbase.download.listener.DownLoadListener;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadManager {


    /**
     * Set once in the constructor, so every instance that was built successfully holds a task,
     * because initTask throws before assigning it when the url is empty.
     */
    private DownloadTask task;
    /**
     * This listener from the Builder is used when downloadFile is called with null.
     */
    private DownLoadListener listener;


    private DownloadManager(Context context, String url, String filePath, String fileName, boolean isOnlyWifi, DownLoadListener listener) {

        initTask(context, url, filePath, fileName, isOnlyWifi, listener);
    }

    private void initTask(Context context, String url, String filePath, String fileName, boolean isOnlyWifi, DownLoadListener listener) {
        this.listener = listener;
        // An empty url makes Builder.build() throw before any task exists.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException("url is null");
        }

        // Without a folder, files go to the external cache directory, or to the internal cache
        // when getExternalCacheDir returns null because external storage is unavailable.
        File parentFile = TextUtils.isEmpty(filePath) ? getParentFile(context) : new File(filePath);

        if (TextUtils.isEmpty(fileName)) {
            //如果为空，则去url中截取最后一个"/"之后的部分
            int lastSlashIndex = url.lastIndexOf("/");
            fileName = url.substring(lastSlashIndex + 1);
            //如果截取后依然为空，则按照当前时间走
            if (TextUtils.isEmpty(fileName)) {
                fileName = System.currentTimeMillis() + ".apk";
            }
        }

        // With pass-if-completed off, okdownload does not skip a file it already has complete, so
        // downloadFile's own COMPLETED check is what prevents a second download. Progress
        // callbacks arrive at most once every 16 ms.
        task = new DownloadTask.Builder(url, parentFile)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(16)
                .setPassIfAlreadyCompleted(false)
                .setWifiRequired(isOnlyWifi)
                .build();

    }


    private static File getParentFile(Context context) {
        File externalSaveDir = context.getExternalCacheDir();
        if (externalSaveDir == null) {
            return context.getCacheDir();
        } else {
            return externalSaveDir;
        }
    }


    /**
     * True only when StatusUtil reports this task's file as COMPLETED. Pending, running, idle and
     * unknown all give false.
     */
    public boolean checkDownLoad() {
        if (task == null) {
            throw new RuntimeException("task is null");
        }
        StatusUtil.Status status = StatusUtil.getStatus(task);
        if (status == StatusUtil.Status.COMPLETED) {
            return true;
        }

        return false;
    }

    /**
     * Asks okdownload whether a task with the same url and file is already queued or running, so
     * the caller can avoid enqueueing a duplicate.
     */
    public boolean isSameTaskPendingOrRunning() {
        if (task == null) {
            throw new RuntimeException("task is null");
        }
        return StatusUtil.isSameTaskPendingOrRunning(task);
    }

    /**
     * The path is the parent folder plus the file name set in initTask, and it is known before any
     * download starts.
     */
    public String getFilePath() {
        return task.getFile().getPath();
    }


    public void downloadFile(DownLoadListener listener) {
        if (task == null) {
            throw new RuntimeException("task is null");
        }
        // Without a listener here, the one given to the Builder is used.
        if (listener == null && this.listener != null) {
            downloadFile(this.listener);
            return;
        }

        // A completed file skips the enqueue. The listener gets taskStart and then
        // taskEnd(COMPLETED, null) synchronously on the caller's thread, so DownIntentService
        // follows its normal install path.
        StatusUtil.Status status = StatusUtil.getStatus(task);
        if (status == StatusUtil.Status.COMPLETED) {
            if (listener != null) {
                listener.taskStart();
                listener.taskEnd(EndCause.COMPLETED, null);
            }
            return;
        }

        task.enqueue(new DownloadListener4WithSpeed() {
            // Filled in by infoReady, which okdownload calls before any progress callback. It
            // stays 0 until then.
            private long totalLength;

            @Override
            public void taskStart(DownloadTask task) {
                if (listener != null) {
                    listener.taskStart();
                }
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {

            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {

            }

            @Override
            public void infoReady(DownloadTask task, BreakpointInfo info, boolean fromBreakpoint, Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                totalLength = info.getTotalLength();
            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, SpeedCalculator blockSpeed) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, SpeedCalculator taskSpeed) {
                if (listener != null) {
                    listener.progress(currentOffset, totalLength);
                }
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info, SpeedCalculator blockSpeed) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, SpeedCalculator taskSpeed) {

                if (listener != null) {
                    listener.taskEnd(cause, realCause);
                }
            }
        });
    }


    /**
     * Only the context and url are required. A file path or file name left empty is resolved in
     * initTask, and the Wi-Fi flag defaults to false.
     */
    public static class Builder {
        final String url;
        final Context context;

        //文件保存路径
        private String filePath;
        //文件url最后保存的文件名
        private String fileName;
        //是否只在wifi下才下载
        private boolean isOnlyWifi = false;
        private DownLoadListener loadListener;


        public Builder(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        public DownloadManager.Builder setOnlyWifi(boolean onlyWifi) {
            isOnlyWifi = onlyWifi;
            return this;
        }

        public DownloadManager.Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }


        public DownloadManager.Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadManager.Builder setListener(DownLoadListener loadListener) {
            this.loadListener = loadListener;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(context, url, filePath, fileName, isOnlyWifi, loadListener);
        }
    }
}
