package com.telrolin.mmllk.console;

import com.telrolin.mmllk.GameActivity;
import com.telrolin.mmllk.GameSdk;
import com.telrolin.mmllk.testing.StandInSystem;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import standin.server.StandInServer;

/**
 * The start command: the stand-in server, then the app under Robolectric (BaseApplication, then GameActivity),
 * then the Unity side's calls from standard input, one a line: a GameSdk method and its arguments
 * ({@code pollAd chuanshanjia_reward}, {@code getDeviceInfo}, {@code event appId name {"k":1}}; the last
 * argument takes the rest of the line), or {@code tap <text>}, {@code shot <file.png>}, {@code wait <ms>}.
 * Each call runs on the main thread; then the main looper runs until the replies have arrived.
 * Prints "= value" for a call's return value and "unity <object> <method> <message>" for each UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameConsole {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(GameConsole.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exit status is 0 only when the test passed; an exception out of session counts as a
        // failure and its trace is printed first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void console() throws Exception {
        // setUp takes both the application and the server, so the server is fetched and redirected
        // before the app is set up and launched.
        StandInServer server = StandInServer.get();
        server.redirectHttpHelp();
        StandInSystem.setUp(RuntimeEnvironment.getApplication(), server);
        StandInSystem.launch(GameActivity.class, null);
        System.out.println("stand-in server on " + server.baseUrl() + "; GameActivity started; type GameSdk calls");
        session(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Reads and runs the lines until the input ends (the app must be started); the app runs on while it waits for a line. */
    public static void session(BufferedReader in, PrintStream out) throws Exception {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Built with new String so the sentinel is a distinct object; the == test below then ends
        // the session even if the user types the same text.
        String end = new String("end of input");
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Queued after end of input or after a read error, so the loop below gets its end
            // marker either way.
            lines.add(end);
        }, "console-input");
        reader.setDaemon(true);
        reader.start();
        AtomicLong lastEvent = new AtomicLong();
        UnityPlayer.MessageListener printer = (object, method, message) -> {
            out.println("unity " + object + " " + method + " " + message);
            lastEvent.set(System.nanoTime());
        };
        UnityPlayer.addMessageListener(printer);
        try {
            while (true) {
                // Each waitFor call is bounded by 1000 ms; the loop repeats it until the reader
                // has queued a line.
                while (lines.isEmpty()) {
                    StandInSystem.waitFor(() -> !lines.isEmpty(), 1000);
                }
                String line = lines.take();
                if (line == end) {
                    return;
                }
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                out.println("> " + line);
                try {
                    run(line, out);
                } catch (Exception e) {
                    // When a reflected GameSdk method throws, invoke wraps the exception in
                    // InvocationTargetException, so printing the cause shows the method's own
                    // exception.
                    out.println("! " + (e.getCause() != null ? e.getCause() : e));
                }
                // the replies have arrived when no message or server request came for a second (at most 15 s)
                lastEvent.set(System.nanoTime());
                // A one-element array lets the lambda below update the last seen request count.
                // Example: a call that makes server requests at 0.2 s and gets a Unity message at
                // 0.7 s ends the wait near 1.7 s; the 15000 bound caps a stream that never pauses.
                int[] requests = {StandInServer.get().requests.size()};
                StandInSystem.waitFor(() -> {
                    if (StandInServer.get().requests.size() != requests[0]) {
                        requests[0] = StandInServer.get().requests.size();
                        lastEvent.set(System.nanoTime());
                    }
                    return System.nanoTime() - lastEvent.get() > 1_000_000_000L;
                }, 15000);
            }
        } finally {
            UnityPlayer.removeMessageListener(printer);
        }
    }

    private static void run(String line, PrintStream out) throws Exception {
        // The line is already trimmed and nonempty, so the first token is the command word and
        // rest is everything after it.
        String name = line.split("\\s+", 2)[0];
        String rest = line.substring(name.length()).trim();
        switch (name) {
            case "tap":
                out.println(StandInSystem.tap(rest) ? "tapped " + rest : "! no view shows " + rest);
                return;
            case "shot":
                StandInSystem.shot(new File(rest));
                out.println("saved " + rest);
                return;
            case "wait":
                // The condition never becomes true, so this waits the full number of milliseconds;
                // a non-numeric value throws here and session prints it.
                StandInSystem.waitFor(() -> false, Long.parseLong(rest));
                return;
            default:
        }
        // getMethods also returns inherited public methods; only the first static one with a
        // matching name is tried.
        for (Method method : GameSdk.class.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                int count = method.getParameterCount();
                // The split limit makes the last argument take the rest of the line: with three
                // parameters, appId name {"k":1} gives appId, name and {"k":1}. An empty rest
                // yields one empty string, so a one-parameter method then receives "". With no
                // parameters, any text after the name is ignored.
                String[] args = count == 0 ? new String[0] : rest.split("\\s+", count);
                if (args.length != count) {
                    out.println("! " + name + " takes " + count + " argument(s)");
                    return;
                }
                // Every argument is passed as a String; a method with other parameter types makes
                // invoke throw, and session prints that exception.
                Object value = method.invoke(null, (Object[]) args);
                if (method.getReturnType() != void.class) {
                    out.println("= " + value);
                }
                return;
            }
        }
        out.println("! unknown call " + name);
    }
}
