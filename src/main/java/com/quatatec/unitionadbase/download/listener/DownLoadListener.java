package com.quatatec.unitionadbase.download.listener;

/**
 * 下载过程回调
 */
public interface DownLoadListener {

    void taskStart();

    void progress(long currentOffset, long totalLength);

    void taskEnd();
}
