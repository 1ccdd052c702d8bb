/*
 * Downloads an app update described by an AppVersionEntity extra, which is keyed by the service
 * name. The file is saved to a fixed APK path under DownloadUtils.DOWNLOAD_PATH, named after the
 * version number. Any earlier file at that path is deleted first. The download is skipped when the
 * Wi-Fi flag applies and AppUtils reports no network.
 */
package com.quatatec.unitionadbase.download;

import android.app.IntentService;
import android.content.Intent;

import com.quatatec.unitionadbase.download.bean.AppVersionEntity;
import com.quatatec.unitionadbase.utils.AppUtils;

import java.io.File;

public class DownloadIntentService extends IntentService {
    
    public static final String DOWNLOAD_SERVICE_NAME = "DownloadIntentService";
    
    public DownloadIntentService() {
        super(DOWNLOAD_SERVICE_NAME);
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        if (null != intent) {
            AppVersionEntity versionEntity = (AppVersionEntity) intent.getParcelableExtra(DOWNLOAD_SERVICE_NAME);
            if (null == versionEntity)
                return;
            String url = versionEntity.getDownloadUrl();
            // A version number of 5, for example, gives DOWNLOAD_PATH + "/Download/MIDAS5.apk".
            String path = DownloadUtils.DOWNLOAD_PATH + "/Download/MIDAS" + versionEntity.getVersionNo() + ".apk";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            int isOnlyWifi = versionEntity.getIsOnlyWifi();
            // A flag of 0 is treated as 1. So only values other than 0 and 1 skip the network
            // check, and both 0 and 1 stop the download when there is no connection.
            if (0 == isOnlyWifi) {
                isOnlyWifi = 1;
            }
            if ((1 == isOnlyWifi) && (AppUtils.checkNetWorkDisable())) {//状态为1，且无连接，则不下载
                return;
            }
            int vesionCode = versionEntity.getVersionSerialNo();
            startDownloadTast(url, path, vesionCode);
        }
    }
    
    private void startDownloadTast(String url, String path, int vesionCode) {
        DownloadUtils.download(url, path, new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
            }
            
            @Override
            public void onDownloading(int progress) {
            }
            
            @Override
            public void onDownloadFailed(Exception e) {
            }
        });
    }
}
