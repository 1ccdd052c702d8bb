/*
 * Checks the SDK entry points in the running game. init fills the plugin map from the
 * configuration and reads each plugin's app id, and preInit applies stored ids. Failing config
 * requests are retried a limited number of times. askReadyStatus answers from the cache or by
 * loading, and the unitary listener is stored as given. The activity stack drops a finished
 * activity. A return from the background clears close records only once the hot-start interval has
 * passed. Private SDK state is read or reset by reflection, and global config changes are undone
 * in finally blocks.
 */
package com.quatatec.unitionadproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatatec.smartgamesdk.GameOpenSDK;
import com.quatatec.smartgamesdk.base.BaseApplication;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.impl.ApplicationLifecycleListener;
import com.quatatec.unitionadbase.impl.IUnitaryListener;
import com.quatatec.unitionadbase.provider.AdSplashService;
import com.quatatec.unitionadbase.provider.LifeCycleManager;
import com.quatatec.unitionadbase.provider.UnitaryProvider;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbusiness.provider.AdCloseFrequencyProvider;
import com.quatatec.unitionadbusiness.provider.AlliancePluginProvider;
import com.quatatec.unitionadbusiness.provider.ApiProvider;
import com.quatatec.unitionadbusiness.utils.AdBusinessUtils;
import com.telrolin.mmllk.testing.GameTestBase;
import com.telrolin.mmllk.testing.StandInSystem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/** J12 MidasAdSdk.init, J11 askReadyStatus, J25 registerUnitaryListener, J26 hot start. */
public class MidasAdSdkTest extends GameTestBase {

    private static String appIdOf(String union) throws Exception {
        // The app id field is private and declared on AbsAlliancePlugin, so it is looked up on
        // that class and read from the plugin instance.
        Field field = AbsAlliancePlugin.class.getDeclaredField("sLocalAppId");
        field.setAccessible(true);
        return (String) field.get(AlliancePluginProvider.getsInstance().getAlliancePlugin(union));
    }

    private long configRequests() {
        // Only requests whose text contains the config path with its appId query are counted, so
        // other ad API calls are left out.
        return server.requests.stream().filter(r -> r.contains("/config/v3/ads?appId=")).count();
    }

    @Test
    public void initInitialisesThePluginsFromTheConfiguration() throws Exception {
        List<String> unions = Arrays.asList("chuanshanjia", "kuaishou", "mobvista", "topmob", "youlianghui");
        // Comparing TreeSets ignores order and requires exactly these five unions as map keys.
        assertEquals(new TreeSet<>(unions), new TreeSet<>(AlliancePluginProvider.getsInstance().getAlliancePluginMap().keySet()));
        // The app ids are set by an init that runs asynchronously, so the check is retried, and a
        // reflection failure counts as not set yet.
        assertTrue(waitFor(() -> {
            try {
                return "youlianghui-app-1".equals(appIdOf("youlianghui")) && "chuanshanjia-app-1".equals(appIdOf("chuanshanjia"));
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        assertEquals("topmob-app-1", appIdOf("topmob"));
        // The source valid time is held in milliseconds: 1800 * 1000 = 1,800,000.
        assertEquals(1800 * 1000L, GlobalConstants.sAdsSourceValidTime);
        assertEquals("standin-mobvista-key", GlobalConstants.sMobVistaAppKey);
        assertEquals(5165000099L, GlobalConstants.sKsContentId);
        assertNotNull(ARouter.getInstance().navigation(AdSplashService.class));

        // preInit: app ids stored by an earlier run, unless the union is disabled
        SpUtils.setString(AlliancePluginProvider.getsInstance().getAlliancePlugin("youlianghui").getClass().getName(), "stored-ylh");
        SpUtils.setString(AlliancePluginProvider.getsInstance().getAlliancePlugin("topmob").getClass().getName(), "stored-topmob");
        AdConfig config = GlobalConstants.sAdConfig;
        // The ids above are stored under each plugin's class name, the key the union tests wait
        // on. This config keeps only the app id and disables topmob's init, and every other
        // setting stays at the builder default until the finally.
        GlobalConstants.sAdConfig = new AdConfig.Build().setAppId(config.getAppId()).setDisableAllianceInitVariableArray("topmob").build();
        try {
            AdBusinessUtils.preInit();
            assertTrue(waitFor(() -> {
                try {
                    return "stored-ylh".equals(appIdOf("youlianghui"));
                } catch (Exception e) {
                    return false;
                }
            }, 5000));
            // topmob keeps the id it got from the server config, not the stored one, because its
            // init is disabled.
            assertEquals("topmob-app-1", appIdOf("topmob"));
        } finally {
            GlobalConstants.sAdConfig = config;
        }

        // the configuration is asked up to 3 times while it fails
        setStatic(ApiProvider.class.getName(), "sConfigRequestCount", 0);
        // The counter was reset just before this, so the three attempts are counted from zero; it
        // is reset again in the finally so later tests also start from zero.
        long before = configRequests();
        server.adApiDown = true;
        try {
            ApiProvider.obtainConfigurationConfig();
            // A fixed 2000 wait instead of a condition gives a fourth attempt time to appear: with
            // 5 requests before, the count must be exactly 8.
            waitFor(() -> false, 2000);
            assertEquals(before + 3, configRequests());
        } finally {
            server.adApiDown = false;
            setStatic(ApiProvider.class.getName(), "sConfigRequestCount", 0);
        }
    }

    @Test
    public void askReadyStatusAnswersFromTheCacheOrALoad() {
        List<Boolean> answers = new CopyOnWriteArrayList<>();
        // The first answer may need a load and gets up to 10000.
        GameOpenSDK.askReadyStatus("chuanshanjia_reward", answers::add);
        assertTrue(waitFor(() -> answers.size() == 1, 10000));
        GameOpenSDK.askReadyStatus("chuanshanjia_reward", answers::add);
        // The second answer must come within 1000, which the ad cached by the first call allows.
        assertTrue(waitFor(() -> answers.size() == 2, 1000));
        GameOpenSDK.askReadyStatus("no_such_position", answers::add);
        assertTrue(waitFor(() -> answers.size() == 3, 10000));
        // The extra 500 gives any duplicate answer time to appear, and the list comparison then
        // checks count and order together, ending with false for the unknown position.
        waitFor(() -> false, 500);
        assertEquals(Arrays.asList(true, true, false), answers);
    }

    @Test
    public void registerUnitaryListenerStoresIt() {
        IUnitaryListener listener = new IUnitaryListener() {
        };
        MidasAdSdk.registerUnitaryListener(listener);
        // assertSame checks identity, so the provider holds this exact listener.
        assertSame(listener, UnitaryProvider.getInstance().getUnitaryListener());
    }

    @Test
    public void aFinishingActivityLeavesTheActivityStackWhereverItStands() throws Exception {
        // The lifecycle listener is a private field of BaseApplication, read by reflection to
        // reach its activity stack.
        Field field = BaseApplication.class.getDeclaredField("activityLifecycleCallbacks");
        field.setAccessible(true);
        ApplicationLifecycleListener lifecycle = (ApplicationLifecycleListener) field.get(BaseApplication.getInstance());
        // a second screen opens, then the game is brought back to the front over it and finishes
        ActivityController<Activity> second = StandInSystem.launch(Activity.class, null);
        second.pause();
        controller.resume();
        activity.finish();
        controller.pause();
        // The finished game must be gone from the stack, while the second screen, paused but not
        // finished, stays.
        assertFalse(lifecycle.getActivityStack().contains(activity));
        assertTrue(lifecycle.getActivityStack().contains(second.get()));
    }

    @Test
    public void hotStartClearsTheCloseRecordsAfterTheInterval() {
        List<String> seen = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every action that is not the background one is recorded as foreground, and the
                // filter lets only these two actions through.
                seen.add(intent.getAction().equals(ApplicationLifecycleListener.ACTION_BACKGROUND_CHANGED) ? "background" : "foreground");
            }
        };
        IntentFilter filter = new IntentFilter(ApplicationLifecycleListener.ACTION_BACKGROUND_CHANGED);
        filter.addAction(ApplicationLifecycleListener.ACTION_FOREGROUND_CHANGED);
        LocalBroadcastManager.getInstance(app()).registerReceiver(receiver, filter);
        LifeCycleManager.getInstance().registerLifeCycleCallback(new LifeCycleManager.OnLifeCycleCallback() {
            @Override
            public void onResume(Activity activity) {
                seen.add("resume");
            }

            @Override
            public void onPause(Activity activity) {
                seen.add("pause");
            }

            @Override
            public void onDestroy(Activity activity) {
                seen.add("destroy");
            }
        });
        AdCloseFrequencyProvider close = AdCloseFrequencyProvider.getsInstance();
        // A close mode and a close record are saved for engine_close before the first trip to the
        // background.
        close.saveServerCloseSenseMode("engine_close", 2);
        close.saveCloseParams("engine_close");

        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();
        // A trip to the background shorter than the hot-start interval leaves the close record, so
        // the position stays unavailable.
        assertFalse(close.isAvailable("engine_close"));

        controller.pause().stop();
        idle();
        // Moving the stored background time back by exactly the interval makes the next resume see
        // at least the full interval passed: now - (now - interval) = interval, and the close
        // record is then cleared.
        SpUtils.setLong("sp_key_background_time", System.currentTimeMillis() - GlobalConstants.sAdConfig.getHotFlashIntervalTime());
        controller.restart().resume();
        idle();
        assertTrue(close.isAvailable("engine_close"));
        controller.pause().stop();
        idle();
        controller.destroy();
        idle();
        // Local broadcasts are delivered on the looper after the lifecycle callbacks of the same
        // step. So each pause is followed by background and each resume by foreground, and destroy
        // ends the list.
        assertEquals(Arrays.asList("pause", "background", "resume", "foreground", "pause", "background", "resume", "foreground",
                "pause", "background", "destroy"), seen);
    }
}
