/*
 * Follows an APK download, started by an ad click or a direct request, through OkDownload to the
 * installer intent, checking notifications, toasts and the server's request log. Downloads reach
 * the server through the connection factory that StandInSystem.setUp installs.
 * StandInSystem.waitFor runs the services and activities that the download code starts. An install
 * shows up in StandInSystem.startedActivities as an ACTION_VIEW intent with the APK MIME type, and
 * the installs helper counts those. Notifications are read from Robolectric's shadow of
 * NotificationManager.
 */
package com.telrolin.mmllk.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.quatatec.unitionadbase.download.DownIntentService;
import com.quatatec.unitionadbase.download.DownLoadNotificationHelper;
import com.quatatec.unitionadbase.download.DownloadUtils;
import com.quatatec.unitionadbase.download.bean.DownloadParameter;
import com.quatatec.smartgamesdk.GameOpenSDK;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** J23: an operation ad's click downloads the APK from the stand-in server and hands it to the installer. */
public class DownloadTest extends GameTestBase {

    /**
     * Fetched through OkDownload, whose connections go through server.redirect as set up by
     * StandInSystem.setUp.
     */
    private static final String APK = "https://adsense-api.example/stand-in/game.apk";

    /**
     * Installer intents carry no component, so StandInSystem only records them; this counts the
     * recorded ones whose MIME type is the package-archive type.
     */
    private static long installs() {
        return StandInSystem.startedActivities.stream()
                .filter(i -> Intent.ACTION_VIEW.equals(i.getAction())
                        && "application/vnd.android.package-archive".equals(i.getType())).count();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static Notification lastNotification() {
        return notifications().get(0);
    }

    /**
     * String.valueOf turns a missing text into "null" instead of throwing, so a mismatch shows up
     * in the assertEquals message.
     */
    private static String text(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void operationAdClickDownloadsThenInstalls() {
        // the game shows the loaded operation ad's view (rendered by AdNativeService) in its screen
        GameOpenSDK.loadAd("operation", new AbsAdBusinessCallback() {
            @Override
            public void onAdLoaded(AdInfoModel adInfoModel) {
                // The ad view must be in the activity's content to be shown, since tap only finds
                // views that are shown.
                activity.addContentView(adInfoModel.view, new ViewGroup.LayoutParams(-1, -2));
            }
        });
        assertTrue(waitFor(() -> findText("Stand-in Game") != null, 10000));
        assertTrue(tap("Stand-in Game"));
        assertTrue(waitFor(() -> installs() == 1, 20000));
        File apk = new File(app().getExternalCacheDir(), "game.apk");
        // The file is kept in the external cache under the URL's file name and must exceed 200
        // KiB, that is 204800 bytes.
        assertTrue(apk.length() > 200 * 1024);
        assertEquals("下载完成， 请点击安装", text(lastNotification()));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /stand-in/game.apk")));

        // a second click finds the finished file: no new download, straight to the installer
        int requests = server.requests.size();
        assertTrue(tap("Stand-in Game"));
        assertTrue(waitFor(() -> installs() == 2, 10000));
        assertEquals("game.apk已经下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void downIntentServiceBranches() throws Exception {
        DownloadParameter parameter = new DownloadParameter.Builder(app(), APK).build();
        // new download, then the same file again while it is running
        DownloadUtils.downloadApk(parameter);
        // This call comes while the first download is still running, so it must produce a
        // different toast from the first call and no second download.
        DownloadUtils.downloadApk(parameter);
        assertTrue(waitFor(() -> installs() == 1, 20000));
        assertTrue(ShadowToast.showedToast("game.apk正在下载中"));
        assertTrue(ShadowToast.showedToast("正在下载game.apk"));
        // progress was shown in the notification, then the finished one; its tap installs (ACTION_INSTALL path)
        Notification done = lastNotification();
        assertEquals("下载完成， 请点击安装", text(done));
        // Sending the finished notification's PendingIntent runs its install path, giving a second
        // installer intent.
        done.contentIntent.send();
        assertTrue(waitFor(() -> installs() == 2, 10000));
    }

    @Test
    public void aFailedDownloadInstallsNothingAndEachFinishedOneKeepsItsFile() throws Exception {
        // the server has no such file: no installer and no "finished" notification
        DownloadUtils.downloadApk(new DownloadParameter.Builder(app(), "https://adsense-api.example/stand-in/missing.apk").build());
        // The request must be made even though the server has no such file.
        assertTrue(waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith("GET /stand-in/missing.apk")), 10000));
        // assertFalse on a 2 s wait: in that time neither an installer intent nor any notification
        // may appear.
        assertFalse(waitFor(() -> installs() > 0 || !notifications().isEmpty(), 2000));

        // two finished downloads: each notification's tap installs its own file, not the newest one
        for (String name : new String[]{"first.apk", "second.apk"}) {
            // Each helper gets its own app name, which the notification title carries after a
            // fixed prefix that is removed below.
            DownLoadNotificationHelper helper = new DownLoadNotificationHelper.Builder(app()).setAppName(name).build();
            // Both calls take getNotifyId(); the count of two below requires distinct ids, since a
            // repeated id would replace the first notification.
            helper.downloadFinishShowNotify(DownLoadNotificationHelper.getNotifyId(), new File(app().getExternalCacheDir(), name).getPath());
        }
        assertEquals(2, notifications().size());
        for (Notification done : notifications()) {
            // Removing the title's fixed prefix gives back the file name, for example "first.apk".
            String name = String.valueOf(done.extras.getCharSequence(Notification.EXTRA_TITLE)).replace("正在下载", "");
            // The saved intent's EXTRA_PATH must end with this notification's own file name, not
            // the file name of the later download.
            assertTrue(shadowOf(done.contentIntent).getSavedIntent().getStringExtra(DownIntentService.EXTRA_PATH).endsWith("/" + name));
        }
    }
}
