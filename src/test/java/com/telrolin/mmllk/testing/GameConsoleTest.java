/*
 * Feeds GameConsole.session a script of Unity calls and a tap, then checks its echoed output.
 * Input lines are echoed with "> ", return values with "= ", forwarded messages as "unity ..."
 * lines and unknown calls with "! ". Because it runs inside GameTestBase, the game is already
 * started when the session begins.
 */
package com.telrolin.mmllk.testing;

import static org.junit.Assert.assertTrue;

import com.telrolin.mmllk.console.GameConsole;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

/** The start command's session: Unity's lines in, return values and Unity messages out. */
public class GameConsoleTest extends GameTestBase {

    @Test
    public void runsUnityCallsAndTaps() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String lines = "getChannel\nguest\npollAd chuanshanjia_reward\ntap close\nnoSuchCall\n";
        // The session prints UTF-8 with autoflush and the bytes are read back with the same
        // charset, so the captured text holds everything the session wrote.
        GameConsole.session(new BufferedReader(new StringReader(lines)), new PrintStream(bytes, true, "UTF-8"));
        String out = bytes.toString("UTF-8");
        assertTrue(out, out.contains("> getChannel\n= "));
        assertTrue(out, out.contains("unity BackgroundLayer OnSdk {\"path\":\"login.guest\",\"code\":0"));
        assertTrue(out, out.contains("{\"path\":\"ad\",\"code\":1,\"message\":\"\",\"payload\":\"chuanshanjia_reward\"}"));
        assertTrue(out, out.contains("tapped close"));
        assertTrue(out, out.contains("{\"path\":\"ad\",\"code\":2,"));
        assertTrue(out, out.contains("! unknown call noSuchCall"));
    }
}
