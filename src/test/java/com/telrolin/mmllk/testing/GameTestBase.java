/*
 * Every Robolectric test of the game extends this class. Each test gets a fresh Application, but
 * the SDK keeps statics across tests, so startGame resets them before the activity launches and
 * inits the SDK again. Everything asynchronous is awaited through StandInSystem.waitFor, which
 * also starts the services and activities the app asked for. The message, ad and tap helpers are
 * conditions over that loop. The recorder is added before the launch, so startup messages are
 * kept, and removed after each test, so it never adds to a finished test's list.
 */
package com.telrolin.mmllk.testing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Starts the stand-in server, points HttpHelp at it, clears the SDK's singletons and starts GameActivity
 * as Android would (BaseApplication, then the launcher activity, which inits GameOpenSDK -> MidasAdSdk).
 * Records every UnitySendMessage in {@link #unity} (the JSON message of GameSdk's callback), and the
 * callbacks of the last {@link #loadAd} in {@link #events} / {@link #loaded}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * Copy-on-write, so a message appended while messages() iterates causes no
     * ConcurrentModificationException.
     */
    protected final List<JSONObject> unity = new CopyOnWriteArrayList<>();
    protected StandInServer server;
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    /** The last loadAd's callbacks: "loaded", "error:<code>", "exposure", "click", "complete", "close", "change". */
    protected List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Written by the ad callback and read by later waits; volatile, so a write made on another
     * thread is seen.
     */
    protected volatile AdInfoModel loaded;
    /**
     * Every message must be JSON; a message that does not parse throws, so the failure surfaces at
     * the sender instead of the message being lost.
     */
    private final UnityPlayer.MessageListener recorder = (object, method, message) -> {
        try {
            unity.add(new JSONObject(message));
        } catch (Exception e) {
            throw new IllegalStateException(message, e);
        }
    };

    @Before
    public void startGame() throws Exception {
        server = StandInServer.get();
        // HttpHelp is pointed at the server before anything in the app can send a request.
        server.redirectHttpHelp();
        // The server is shared across tests, so a flag set by an earlier test is cleared here.
        server.adApiDown = false;
        // Must come before the launch; otherwise GameActivity's init would reuse singletons and
        // cached preferences tied to the previous test's Application.
        resetSdkState();
        StandInSystem.setUp(app(), server);
        // Registered before the launch, so messages sent during startup are recorded too.
        UnityPlayer.addMessageListener(recorder);
        controller = StandInSystem.launch(GameActivity.class, null);
        activity = controller.get();
        // Runs the main looper once, so tasks posted during the launch have run before the test
        // body starts.
        idle();
    }

    @After
    public void stopRecording() {
        UnityPlayer.removeMessageListener(recorder);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and services the app started) until the condition holds; false after ms. */
    protected static boolean waitFor(BooleanSupplier condition, long ms) {
        return StandInSystem.waitFor(condition, ms);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Unity messages with this path ("ad", "login.guest", ...). */
    protected List<JSONObject> messages(String path) {
        // A new list on every call, holding only the messages seen so far; waits therefore call
        // messages() again on each pass.
        List<JSONObject> found = new CopyOnWriteArrayList<>();
        for (JSONObject message : unity) {
            if (path.equals(message.optString("path"))) {
                found.add(message);
            }
        }
        return found;
    }

    /** Waits for a Unity message with this path and code. */
    protected boolean waitForMessage(String path, int code, long ms) {
        // Uses optInt, so a message without "code" counts as code 0.
        return waitFor(() -> messages(path).stream().anyMatch(m -> m.optInt("code") == code), ms);
    }

    /** MidasAdSdk.loadAd of the position, recording its callbacks in a new {@link #events} list. */
    protected void loadAd(String position) {
        // Each loadAd gets a fresh list, captured in seen, so late callbacks from an earlier ad go
        // into that ad's own list and not into the new one.
        List<String> seen = events = new CopyOnWriteArrayList<>();
        // Cleared, so a wait on loaded cannot see the previous ad.
        loaded = null;
        MidasAdSdk.loadAd(position, new AbsAdBusinessCallback() {
            @Override
            public void onAdLoaded(AdInfoModel adModel) {
                loaded = adModel;
                seen.add("loaded");
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                seen.add("error:" + errorCode);
            }

            @Override
            public void onAdExposure(AdInfoModel adModel) {
                seen.add("exposure");
            }

            @Override
            public void onAdClick(AdInfoModel adModel) {
                seen.add("click");
            }

            @Override
            public void onAdVideoComplete(AdInfoModel adModel) {
                seen.add("complete");
            }

            @Override
            public void onAdClose(AdInfoModel adModel) {
                seen.add("close");
            }

            @Override
            public void onChangeAnotherAd(AdInfoModel adModel) {
                seen.add("change");
            }
        });
    }

    /** Waits (10 s at most) until the last loadAd recorded this event. */
    protected boolean has(String event) {
        return has(event, 10000);
    }

    protected boolean has(String event, long ms) {
        // Reads the field once, so a later loadAd that replaces it does not change the list this
        // wait watches.
        List<String> seen = events;
        return waitFor(() -> seen.contains(event), ms);
    }

    /** Waits for the ad's view and puts it in a container in the activity's content, as a host app does. */
    protected FrameLayout inContainer(AdInfoModel ad) {
        // If the view never appears within 5 s, the failure message lists the events recorded so
        // far.
        assertTrue(events.toString(), waitFor(() -> ad.view != null, 5000));
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // idle then runs the layout and the tasks posted by the newly attached view before
        // returning.
        ad.addInContainer(container);
        idle();
        return container;
    }

    /** Loads the position until it shows: a view ad in a container (inContainer), a full-screen one by itself. */
    protected void showAd(String position, boolean inContainer, long ms) {
        loadAd(position);
        // Each stage gets its own ms, so showAd can take up to twice ms, plus up to 5 s in
        // inContainer waiting for the view.
        assertTrue(events.toString(), has("loaded", ms));
        if (inContainer) {
            inContainer(loaded);
        }
        assertTrue(events.toString(), has("exposure", ms));
    }

    /** Taps the word that closes the shown ad and waits for its close. */
    protected void close(String word) {
        assertTrue(word, tap(word));
        assertTrue(events.toString(), has("close"));
    }

    /** A splash closed while the game is paused (a click left it) reports its close only once the game resumes. */
    protected void closeWhilePausedReportsOnResume() {
        // Paused first, so the close tap happens while the game is in the background.
        controller.pause();
        assertTrue(tap("close"));
        // While paused, no close may be reported within 500 ms.
        assertFalse(events.toString(), has("close", 500));
        controller.resume();
        // at once, well before the splash template's own 5 s countdown would close it
        assertTrue(events.toString(), has("close", 1000));
    }

    /** The shown view of the current top activity whose text is the given text, or null. */
    protected static View findText(String text) {
        return StandInSystem.findText(text);
    }

    /** Clicks the view showing this text (or its nearest clickable parent); false if none is shown. */
    protected static boolean tap(String text) {
        return StandInSystem.tap(text);
    }

    /** Clears the statics that outlive one test's Application (singletons, cached preferences). */
    private static void resetSdkState() throws Exception {
        // Cleared, so SpUtils holds no preferences of the previous test's Application.
        setStatic("com.quatatec.unitionadbase.utils.SpUtils", "sp", null);
        setStatic("com.quatatec.unitionadbase.utils.ContextUtils", "sApplication", app());
        setStatic("com.quatatec.smartgamesdk.utils.WXHelper", "sInstance", null);
        // Each provider's sInstance is replaced with a new object made through its declared
        // no-argument constructor, opened with setAccessible, so no provider keeps state from the
        // previous test.
        for (String name : new String[]{"AdCacheProvider", "AdCloseFrequencyProvider", "AlliancePluginProvider"}) {
            Class<?> type = Class.forName("com.quatatec.unitionadbusiness.provider." + name);
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            setStatic(type.getName(), "sInstance", constructor.newInstance());
        }
        // The map is emptied in place through the reflected field rather than replaced.
        clearStaticMap("com.quatatec.unitionadbusiness.provider.ApiProvider", "sStrategyJsonMap");
        // FileProvider keeps the folders of the first app it served; each test has new temp folders
        clearStaticMap("androidx.core.content.FileProvider", "sCache");
    }

    private static void clearStaticMap(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        ((Map<?, ?>) f.get(null)).clear();
    }

    /**
     * Any reflection failure, such as a renamed class or field, propagates out of startGame and
     * fails the test before its body runs.
     */
    protected static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
