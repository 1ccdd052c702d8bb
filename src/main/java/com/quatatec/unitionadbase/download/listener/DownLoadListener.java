/*
 * Reports one download's start, its progress as bytes done against total length, and its end with
 * okdownload's EndCause.
 */
package com.quatatec.unitionadbase.download.listener;

import com.liulishuo.okdownload.core.cause.EndCause;

/**
 * 下载过程回调
 */
public interface DownLoadListener {

    void taskStart();

    void progress(long currentOffset, long totalLength);

    /**
     * 下载结束：cause 为 COMPLETED 时文件完整，其余为失败或取消，realCause 为其异常（可为 null）
     */
    void taskEnd(EndCause cause, Exception realCause);
}
