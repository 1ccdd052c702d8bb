/*
 * Runs each MobVista ad class through the SDK. Every test first waits for the plugin's
 * initialisation, then shows the position, checks that MobVista served it, and closes it by the
 * text of its close control.
 */
package com.quatatec.unitionadalliance.mobvista;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatatec.unitionadbase.utils.SpUtils;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

/** Each MobVista ad class through MidasAdSdk.loadAd at the stand-in server's mobvista positions. */
public class MobVistaAdTest extends GameTestBase {

    /** Shows the position (a view ad in a container, as a host app does) until its exposure. */
    private void show(String position, boolean inContainer) {
        // The plugin's app id is kept in SpUtils under the plugin's class name, and a non-empty
        // value marks the plugin initialised, so the load never starts before that.
        assertTrue(waitFor(() -> !SpUtils.getString(MobVistaPlugin.class.getName(), "").isEmpty(), 5000));
        showAd(position, inContainer, 5000);
        assertEquals("mobvista", loaded.parallelStrategy.adUnion);
    }

    @Test
    public void rewardVideo() {
        show("mobvista_reward", false);
        // Only the reward video waits for completion, with a 3000 limit; the full-screen test
        // closes as soon as the exposure is seen.
        assertTrue(has("complete", 3000));
        assertNotNull(findText("mobvista reward"));
        close("close");
    }

    @Test
    public void fullScreenVideo() {
        show("mobvista_fullscreen", false);
        assertNotNull(findText("mobvista fullscreen"));
        close("close");
    }

    @Test
    public void interaction() {
        show("mobvista_interaction", false);
        assertNotNull(findText("mobvista interaction"));
        close("close");
    }

    @Test
    public void banner() {
        show("mobvista_banner", true);
        assertNotNull(findText("mobvista banner"));
        close("close");
    }

    @Test
    public void selfRender() {
        show("mobvista_selfrender", true);
        // The loaded model's title and the text on screen are checked separately, so a view that
        // shows the title without the model carrying it, or the other way round, fails.
        assertEquals("mobvista selfrender", loaded.title);
        assertNotNull(findText("mobvista selfrender"));
        loaded.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        close("关闭广告");
    }
}
