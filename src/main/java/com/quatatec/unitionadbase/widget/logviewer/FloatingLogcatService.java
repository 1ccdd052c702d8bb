/*
 * Runs logcat as a child process and mirrors its output in an overlay window across the bottom
 * third of the screen. onCreate adds the window and then starts a reader thread. That thread posts
 * each line to the main thread, where appendLine keeps a bounded queue and refreshes the text.
 * onDestroy ends the process and removes the window. mLogView also marks whether the window
 * exists: it is null when adding failed or after teardown, and appendLine then drops lines.
 */
package com.quatatec.unitionadbase.widget.logviewer;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayDeque;

/**
 * Floating window over the app that shows the latest trace_ad lines written by TraceAdLogger, read
 * from logcat. It does not take touches, so the app below stays usable.
 */
public class FloatingLogcatService extends Service {

    /**
     * The command whose output lines the window shows.
     */
    static String[] sLogcatCommand = {"logcat", "-v", "time", "-s", "trace_ad"};
    /**
     * Cap on the lines kept in mLines and shown at once.
     */
    private static final int MAX_LINES = 30;

    /**
     * Main-thread handler; the reader thread hands every line over through it and never touches
     * the view or mLines itself.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only on the main thread through appendLine, so it needs no locking.
     */
    private final ArrayDeque<String> mLines = new ArrayDeque<>();
    private WindowManager mWindowManager;
    private TextView mLogView;
    /**
     * Set on the reader thread once logcat starts; onDestroy destroys it, which ends the stream
     * and so the read loop.
     */
    private Process mProcess;

    /**
     * Starts the window only when the ad config asks for it (AdConfig.isShowLogWindow).
     */
    public static void launch(Application application) {
        AdConfig config = GlobalConstants.sAdConfig;
        if (application != null && config != null && config.isShowLogWindow()) {
            application.startService(new Intent(application, FloatingLogcatService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLogView = new TextView(this);
        mLogView.setTextColor(Color.GREEN);
        mLogView.setTextSize(10);
        mLogView.setBackgroundColor(Color.parseColor("#99000000"));
        mLogView.setGravity(Gravity.BOTTOM);
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O on; TYPE_PHONE is the type
        // before that.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Example: on a display 1920 px tall the window is 640 px high. FLAG_NOT_FOCUSABLE leaves
        // key input with the app below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 3,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        try {
            mWindowManager.addView(mLogView, params);
        } catch (Exception e) {
            // Without the overlay permission there is no window to show.
            mLogView = null;
            stopSelf();
            return;
        }
        // readLine blocks, so reading runs on its own thread, started only after the window is in
        // place.
        new Thread(this::readLogcat, "midas-logcat").start();
    }

    private void readLogcat() {
        try {
            // redirectErrorStream merges logcat's error output into the same stream, so its errors
            // show in the window too.
            mProcess = new ProcessBuilder(sLogcatCommand).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                final String logLine = line;
                // Each line is a separate post and runs in order on the main thread.
                mHandler.post(() -> appendLine(logLine));
            }
        } catch (Exception e) {
            // A failure to start or read logcat shows as one last line in the window.
            final String error = "logcat: " + e.getMessage();
            mHandler.post(() -> appendLine(error));
        }
    }

    /**
     * Keeps the newest MAX_LINES lines, the newest at the bottom.
     */
    private void appendLine(String line) {
        // Drops lines that arrive after the window failed or was removed.
        if (mLogView == null) {
            return;
        }
        mLines.addLast(line);
        if (mLines.size() > MAX_LINES) {
            mLines.removeFirst();
        }
        // Rejoins all kept lines on each call, at most MAX_LINES of them.
        mLogView.setText(TextUtils.join("\n", mLines));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned before the thread started or logcat failed to start.
        if (mProcess != null) {
            mProcess.destroy();
        }
        if (mLogView != null) {
            // mLogView is non-null only after a successful addView, so there is a window to
            // remove.
            mWindowManager.removeView(mLogView);
            mLogView = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started, never bound, so there is no binder.
        return null;
    }
}
