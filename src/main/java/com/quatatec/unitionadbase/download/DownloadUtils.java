/*
 * Starts apk downloads through DownIntentService and hands a finished file to the system
 * installer. downloadApk is static, while installApp needs the eagerly created instance from
 * getInstance.
 */
package com.quatatec.unitionadbase.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.quatatec.unitionadbase.download.bean.DownloadParameter;

import java.io.File;

/**
 * 下载工具：启动下载服务，下载完成后交给系统安装
 */
public class DownloadUtils {

    private static final DownloadUtils sInstance = new DownloadUtils();

    public static DownloadUtils getInstance() {
        return sInstance;
    }

    /**
     * 下载apk，由DownIntentService处理下载中、已下载和新下载
     */
    public static void downloadApk(DownloadParameter parameter) {
        DownIntentService.startDownIntentService(parameter);
    }

    /**
     * 安装apk，文件经FileProvider(authority: 包名.fileprovider)交给安装器
     */
    public void installApp(Context context, String pathFile) {
        // getUriForFile throws IllegalArgumentException when no provider with this authority
        // covers the path, so the manifest's provider must use the same authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(pathFile));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
