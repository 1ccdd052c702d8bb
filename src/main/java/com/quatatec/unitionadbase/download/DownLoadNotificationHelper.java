/*
 * Shows the progress notification and the completion notification for one download. The Builder
 * collects the context and app name, and the constructor immediately runs init. init creates a
 * low-importance channel on Android O and later, picks the small icon, and sets an ongoing title.
 * showNotify with lengths updates the progress bar and the size text. downloadFinishShowNotify
 * turns the same notification into a dismissable one whose tap starts DownIntentService with the
 * file path. Notification ids come from one static counter shared by every instance.
 */
package com.quatatec.unitionadbase.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import com.quatatec.unitionadbase.R;

import java.lang.reflect.Method;

public class DownLoadNotificationHelper {

    private Context context;
    private String iconUrl;
    private String appName;

    /**
     * Starts at 2000 and grows by one on each getNotifyId call, for the life of the process.
     */
    private static int sNextNotifyId = 2000;

    private NotificationManager mNotificationManager = null;
    private Notification.Builder mBuilder = null;


    private int REQUEST_CODE = 2345;

    private DownLoadNotificationHelper(Builder builder) {
        this.context = builder.context;
        this.iconUrl = builder.iconUrl;
        this.appName = builder.appName;
        init(context);
    }

    /**
     * Post-increment: the first call returns 2000, the next 2001, and so on.
     */
    public static int getNotifyId() {
        return sNextNotifyId++;
    }

    public void init(Context context) {

        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "2000" is fixed, so every download posts to one shared channel.
            // Creating it again on later downloads does not make a second channel.
            NotificationChannel channel = new NotificationChannel(
                    "2000", "下载进度", NotificationManager.IMPORTANCE_LOW);
            //指示灯颜色
            channel.setLightColor(Color.parseColor("#FFB000"));
            //Boolean值	是否开启指示灯
            channel.enableLights(false);
            //Boolean值	是否允许震动
            channel.enableVibration(false);
            //int值	锁屏场景下，用户是否可以看到这类通知，由于安全原因区分对待。
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId("2000");
        }

        //获取应用图标
        final PackageManager pm = context.getPackageManager();
        // Zero marks "no icon found", so the default mipmap is chosen below if the package lookup
        // fails.
        int icon = 0;

        try {
            PackageInfo pInfo = pm.getPackageInfo(context.getPackageName(), 0);
            icon = pInfo.applicationInfo.icon;
            // icon is already set from applicationInfo at this point, so an exception in this
            // reflective resource load leaves it unchanged. The loaded drawable itself is not
            // kept.
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assetManager, pInfo.applicationInfo.sourceDir);
            Resources oRes = context.getResources();
            Resources res = new Resources(assetManager, oRes.getDisplayMetrics(), oRes.getConfiguration());
            res.getDrawable(icon);
            assetManager.close();
        } catch (Exception e) {
        }
        if (icon == 0) {
            //兜底使用默认icon
            icon = R.mipmap.iv_midas_small_icon_default;
        }

        // PRIORITY_MAX only matters before Android O, where there is no channel. Ongoing with no
        // auto-cancel keeps the progress notification in place until downloadFinishShowNotify
        // changes it.
        mBuilder.setSmallIcon(icon)
                .setContentTitle("正在下载" + appName)
                .setPriority(Notification.PRIORITY_MAX)
                .setOngoing(true)
                .setAutoCancel(false);
    }

    public void showNotify(int notifyId, int totalLength, int currentOffset) {
        if (mBuilder == null) {
            return;
        }
        if (mNotificationManager == null) {
            return;
        }
        // The progress bar is determinate. For example, an offset of 1,536,000 out of 3,145,728
        // bytes shows 1.46MB/3.00MB.
        mBuilder.setProgress(totalLength, currentOffset, false).setContentText(ByteUtils.getPrintSize(currentOffset) + "/" + ByteUtils.getPrintSize(totalLength));
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    public void downloadFinishShowNotify(int notifyId, String pathFile) {
        if (mBuilder == null) {
            return;
        }
        if (mNotificationManager == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // The last progress state is reposted first, and the finished state below replaces it
        // under the same id.
        mNotificationManager.notify(notifyId, mBuilder.build());
        // No action is set, so DownIntentService treats this intent as an install request and
        // reads EXTRA_PATH.
        Intent intent = new Intent(context, DownIntentService.class);
        intent.putExtra(DownIntentService.EXTRA_PATH, pathFile);
        // Each notification's own request code keeps its file apart from the other downloads'.
        PendingIntent contentIntent = PendingIntent.getService(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // With ongoing off and auto-cancel on, the user can swipe the notification away, and
        // tapping it clears it.
        mBuilder.setContentIntent(contentIntent).setContentText("下载完成， 请点击安装").setOngoing(false).setAutoCancel(true);
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    /**
     * Reposts whatever the builder currently holds under the given id, without changing anything.
     */
    public void showNotify(int notifyId) {
        if (mBuilder == null) {
            return;
        }
        if (mNotificationManager == null) {
            return;
        }
        mNotificationManager.notify(notifyId, mBuilder.build());
    }

    public static class Builder {
        final Context context;

        private String iconUrl;
        private String appName;


        public Builder(Context context) {
            this.context = context;
        }

        public DownLoadNotificationHelper.Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public DownLoadNotificationHelper.Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public DownLoadNotificationHelper build() {
            return new DownLoadNotificationHelper(this);
        }
    }

}
