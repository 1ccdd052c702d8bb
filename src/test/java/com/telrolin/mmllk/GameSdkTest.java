/*
 * Checks the static calls Unity makes on GameSdk against the state that GameActivity's start left
 * in GameOpenSDK, NiuDataAPI and the ad SDK's config. Each test runs after GameTestBase has
 * launched the activity, so init has already run once with app id "10001" and the "official"
 * channel. Tests read that shared static state, or call init again to see which parts it changes.
 * Emulator detection is steered through Robolectric shadows of Build, Bluetooth and the sensor
 * manager. Event tracking is observed both in NiuData's tracked list and in captured standard
 * output.
 */
package com.telrolin.mmllk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.quatatec.smartgamesdk.GameOpenSDK;
import com.quatatec.smartgamesdk.config.InitConfig;
import com.quatatec.smartgamesdk.constant.GlobalConfig;
import com.quatatec.smartgamesdk.utils.LocalPreferencesUtils;
import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.telrolin.mmllk.testing.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

/** J1 getDeviceInfo, J2 getChannel, J3 event, J6 isEmulator, J9 init: GameSdk / GameOpenSDK as GameActivity started them. */
public class GameSdkTest extends GameTestBase {

    @Test
    public void deviceInfo() throws Exception {
        // getDeviceInfo returns a JSON string, and each field is compared with the source the SDK
        // reads rather than with fixed values.
        JSONObject info = new JSONObject(GameSdk.getDeviceInfo());
        assertEquals(NiuDataAPI.getUUID(), info.getString("id"));
        // the IMEI that setIMei gave NiuData at start: the OAID from the OAID SDK
        assertEquals(GlobalConfig.OAid, info.getString("imei"));
        assertEquals(NiuDataAPI.getIMEI(), info.getString("imei"));
        assertEquals("android", info.getString("osSystem"));
        // the Android version, not the app's "1.0"
        assertEquals(Build.VERSION.RELEASE, info.getString("osVersion"));
        assertTrue(info.getInt("screenWidth") > 0 && info.getInt("screenHeight") > 0);
        // the device's Android id that the stand-in system gave
        assertTrue(info.getString("osId").matches("[0-9a-f]{16}"));
        assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), info.getString("osId"));
    }

    @Test
    public void channelIsTheOneTheSdksGot() {
        assertEquals("official", GameSdk.getChannel());
        assertEquals(GameSdk.getChannel(), GlobalConstants.sAdConfig.getChannel());
    }

    @Test
    public void eventIsTrackedAndMalformedJsonDropped() throws Exception {
        // init's track callback also hands each NiuData event to Umeng (its stand-in prints it)
        PrintStream out = System.out;
        ByteArrayOutputStream umeng = new ByteArrayOutputStream();
        // Standard output is captured only around the event call; the finally block restores it
        // even if the call throws, so later tests print normally.
        System.setOut(new PrintStream(umeng, true));
        try {
            GameSdk.event("10001", "level_up", "{\"level\":3}");
        } finally {
            System.setOut(out);
        }
        assertTrue(umeng.toString(), umeng.toString().contains("Umeng stand-in: event 10001 {") && umeng.toString().contains("event_name=level_up"));
        // Taken after the valid event, so the malformed one below can be shown to add nothing.
        int count = NiuDataAPI.getTrackedEvents().size();
        NiuDataAPI.Event last = NiuDataAPI.getTrackedEvents().get(count - 1);
        assertEquals("10001", last.eventCode);
        assertEquals("level_up", last.eventName);
        assertEquals(3, last.properties.getInt("level"));

        // "{level" does not parse as JSON; the tracked list must keep its size, so the whole event
        // is dropped.
        GameSdk.event("10001", "level_up", "{level");
        assertEquals(count, NiuDataAPI.getTrackedEvents().size());
    }

    @Test
    public void isEmulatorChecks() {
        // a phone: release fingerprint, a named Bluetooth adapter, a light sensor
        ShadowBuild.setFingerprint("xiaomi/cepheus/cepheus:11/RKQ1/V12:user/release-keys");
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setDevice("cepheus");
        ShadowBuild.setProduct("cepheus");
        BluetoothAdapter.getDefaultAdapter().setName("MI 9");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Registers a light sensor, so the light-sensor check finds one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        // Asserted one by one, so a failure shows which check fires on this device profile.
        assertFalse(GameSdk.isEmulator_Features());
        assertFalse(GameSdk.isEmulator_NoBlueTooth());
        assertFalse(GameSdk.isEmulator_NoLightSensorManager());
        assertFalse(GameSdk.isEmulator_Cpu() || GameSdk.isEmulator_Pipes());
        assertFalse(GameSdk.isEmulator());

        BluetoothAdapter.getDefaultAdapter().setName("");
        // With only the empty adapter name changed, the test expects this one firing check to be
        // enough to make isEmulator true.
        assertTrue(GameSdk.isEmulator_NoBlueTooth());
        assertTrue(GameSdk.isEmulator());
        // Restored, so the model name below is the only check that fires.
        BluetoothAdapter.getDefaultAdapter().setName("MI 9");

        // An emulator model name makes the feature check fire by itself.
        ShadowBuild.setModel("Android SDK built for x86");
        assertTrue(GameSdk.isEmulator_Features());
        assertTrue(GameSdk.isEmulator());
    }

    @Test
    public void initInTheMainProcessStoresConfigSwitchesEnvironmentAndSetsImeiOnce() {
        // Set by the init that GameActivity ran during setup, which also gave the ad SDK the same
        // app id.
        assertEquals("10001", GlobalConfig.sInitConfig.getAppId());
        assertEquals("10001", GlobalConstants.sAdConfig.getAppId());
        // The stored environment flag is true after the setup's init; the init below with
        // setIsFormal(false) must turn it false.
        assertTrue(LocalPreferencesUtils.getEnvironmentSp());

        // switch to the test environment: the stored user is cleared once
        LocalPreferencesUtils.saveTouristIdInSp("tourist-formal");
        // Same app id and channel as the setup; only the environment differs, so the environment
        // change alone clears the user.
        InitConfig test = new InitConfig.Build().setAppId("10001").setChannel("official").setIsFormal(false).build();
        GameOpenSDK.init(app(), test);
        assertSame(test, GlobalConfig.sInitConfig);
        assertEquals("", GameOpenSDK.getUserId());
        assertFalse(LocalPreferencesUtils.getEnvironmentSp());
        LocalPreferencesUtils.saveTouristIdInSp("tourist-test");
        // A second init in the same environment keeps the newly stored id, so the user is cleared
        // only when the environment changes.
        GameOpenSDK.init(app(), test);
        assertEquals("tourist-test", GameOpenSDK.getUserId());

        // the NiuData IMEI: "" then the device id at the first start, never again after
        assertEquals(GameOpenSDK.getIMei(), NiuDataAPI.getIMEI());
        assertNotEquals("", NiuDataAPI.getIMEI());
        // The IMEI is changed outside the SDK; neither a further init nor an explicit setIMei may
        // overwrite it.
        NiuDataAPI.setIMEI("set-elsewhere");
        GameOpenSDK.init(app(), test);
        GameOpenSDK.setIMei();
        assertEquals("set-elsewhere", NiuDataAPI.getIMEI());

        // in another process of the app (a ":remote" service) init sets nothing up
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName() + ":remote", Process.myPid(), null);
        // Robolectric now reports only a process named "<package>:remote" for this pid, so init
        // sees itself outside the main process.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(remote));
        GameOpenSDK.init(app(), new InitConfig.Build().setAppId("20002").build());
        // The config with app id "20002" was not stored, and the earlier one stays in place.
        assertSame(test, GlobalConfig.sInitConfig);
    }
}
