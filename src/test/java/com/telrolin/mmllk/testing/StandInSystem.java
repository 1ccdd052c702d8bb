/*
 * Plays the part of the Android system around the app for the test harness and the console. It
 * records started activities and launches them onto a stack, creates and starts the requested
 * services, and reads the window list to find, tap and draw views. setUp must run for each
 * Application before the app starts, because it rebinds OkDownload and clears the stack and the
 * service map. After that, waitFor is the loop that drives everything: Robolectric only queues
 * started services and activities, and this class drains those queues on each pass. All state is
 * static and shared by every caller in the JVM.
 */
package com.telrolin.mmllk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadUrlConnection;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * What Android itself does around the app, shared by the test harness and the console: OkDownload's context
 * (its provider), the disk's free space, starting the services the app asks for, the screen (find, tap, shot).
 */
public final class StandInSystem {

    /** Every activity intent the app started; those naming an activity class were launched, the others (installer...) only recorded. */
    public static final List<Intent> startedActivities = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Service controllers by class name, so a service is created once and later intents only start
     * it again.
     */
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();
    /**
     * The activity stack with the top at the head: push, peek and pop act on the front activity.
     */
    private static final Deque<ActivityController<? extends Activity>> sActivities = new ArrayDeque<>();
    /**
     * Start ids increase across all services and are never reset by setUp.
     */
    private static int sStartId;

    private StandInSystem() {
    }

    /** Per Application: the device's Android id, OkDownload with the app's context (downloads of the code's hosts go to the server), free disk space. */
    public static void setUp(Application app, StandInServer server) throws Exception {
        // a device's id, made per run; Android answers it from Settings.System too (moved to Secure), Robolectric does not
        String androidId = String.format("%016x", new Random().nextLong());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // OkDownload's singleton field is cleared by reflection, so setSingletonInstance can
        // install an instance bound to this Application.
        Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        // Every download connection opens server.redirect(url) instead of the URL it was given.
        OkDownload.setSingletonInstance(new OkDownload.Builder(app)
                .connectionFactory(url -> new DownloadUrlConnection(server.redirect(url)))
                .build());
        for (File dir : new File[]{app.getCacheDir(), app.getExternalCacheDir(), app.getFilesDir()}) {
            if (dir != null) {
                // Each app folder reports 1 << 20 (1,048,576) blocks with 1 << 19 (524,288) free
                // and available, so the free-space checks get fixed numbers.
                ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
            }
        }
        // Controllers from the previous Application are dropped, so the new app's services and
        // activities are built fresh.
        sServices.clear();
        startedActivities.clear();
        sActivities.clear();
    }

    /** Runs the main looper along with real time (and the services the app started) until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        // The deadline in nanoseconds: ms = 5000 gives now + 5,000,000,000.
        long end = System.nanoTime() + ms * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            startServices();
            startActivities();
            // Tested after the queues are drained, so a condition on a newly started activity sees
            // it already launched.
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is always tested at least once, even when ms is 0.
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                // A real sleep lets background threads such as downloads make progress; idleFor
                // then advances the looper's clock by the same 10 ms so delayed posts come due.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Creates (once) and starts each service the app asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent;
        // Drains Robolectric's queue; a service started from inside startCommand is queued and
        // handled in this same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> controller = sServices.get(name);
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    sServices.put(name, controller);
                }
                // withIntent hands this intent to onStartCommand, and each start gets the next id.
                controller.withIntent(intent).startCommand(0, ++sStartId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Launches each activity the app started by class (WXEntryActivity, WebPageActivity...), as Android would. */
    @SuppressWarnings("unchecked")
    public static void startActivities() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Every intent is recorded; only those with a component are launched, so installer and
            // similar intents are kept for inspection only.
            startedActivities.add(intent);
            if (intent.getComponent() != null) {
                try {
                    // A launched activity may start others; those are queued and drained by this
                    // same loop.
                    launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // a finished activity goes, and the one below it comes back to the front
        while (sActivities.size() > 1 && sActivities.peek().get().isFinishing()) {
            sActivities.pop().pause().stop().destroy();
            sActivities.peek().resume().windowFocusChanged(true);
        }
    }

    /** Starts an activity as Android would: the one below pauses, the new one is resumed with window focus. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        if (!sActivities.isEmpty()) {
            // The covered activity loses focus first and then pauses.
            sActivities.peek().windowFocusChanged(false).pause();
        }
        // setup() takes the new activity through create, start and resume and makes it visible
        // before it gains focus.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        sActivities.push(controller);
        return controller;
    }

    /** The windows on screen, bottom first (activities, dialogs, pop-ups). */
    @SuppressWarnings("unchecked")
    public static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            // The windows come from WindowManagerGlobal's hidden mViews list, reached by
            // reflection.
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Copied, so windows added or removed later do not affect the caller's iteration.
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown view whose text is this text, top window first; null if there is none. */
    public static View findText(String text) {
        List<View> windows = windows();
        // The top window is last in the list, so the search runs backwards.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = findText(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // A view that is not shown is skipped along with its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        // The text is trimmed before comparing, so a label " close " matches "close".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are scanned last first, matching the ones drawn on top.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing this text, or its nearest clickable parent. */
    public static boolean tap(String text) {
        View view = findText(text);
        // Climbs until it reaches a clickable view or a parent that is not a View, such as the
        // root above the window's top view.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // False when no view is found, or when performClick calls no click listener.
        return view != null && view.performClick();
    }

    /** Saves a picture of the screen (every window at its place) as PNG. */
    public static void shot(File file) throws IOException {
        DisplayMetrics metrics = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The picture is the size of the display metrics, with each window drawn at its own screen
        // offset.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows()) {
            if (window.isShown()) {
                int[] at = new int[2];
                window.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
