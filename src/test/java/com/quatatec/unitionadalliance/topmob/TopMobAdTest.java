/*
 * Runs each TopMob ad class through the SDK once the plugin has stored its app id, and checks that
 * TopMob served the position. The splash is closed while the activity is paused, and the template
 * position is checked to come back as a self-render ad.
 */
package com.quatatec.unitionadalliance.topmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatatec.unitionadbase.utils.SpUtils;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

/** Each TopMob ad class through MidasAdSdk.loadAd at the stand-in server's topmob positions. */
public class TopMobAdTest extends GameTestBase {

    /** Shows the position (a view ad in a container, as a host app does) until its exposure. */
    private void show(String position, boolean inContainer) {
        // Loading waits until SpUtils holds a non-empty value under the plugin's class name, the
        // mark of a finished init.
        assertTrue(waitFor(() -> !SpUtils.getString(TopMobPlugin.class.getName(), "").isEmpty(), 5000));
        showAd(position, inContainer, 5000);
        assertEquals("topmob", loaded.parallelStrategy.adUnion);
    }

    @Test
    public void splash() {
        show("topmob_splash", true);
        assertNotNull(findText("topmob splash"));
        // The splash is not closed by close(); the shared helper closes it while paused and
        // expects the report on resume.
        closeWhilePausedReportsOnResume();
    }

    @Test
    public void rewardVideo() {
        show("topmob_reward", false);
        assertTrue(has("complete", 3000));
        close("close");
    }

    @Test
    public void interaction() {
        show("topmob_interaction", false);
        assertNotNull(findText("topmob interaction"));
        close("close");
    }

    @Test
    public void banner() {
        show("topmob_banner", true);
        assertNotNull(findText("topmob banner"));
        close("close");
    }

    @Test
    public void templateAsSelfRender() {
        show("topmob_template", true);
        // The template position must be served as a self-adapting ad carrying the self-render
        // title.
        assertTrue(loaded.isSelfAdaption);
        assertEquals("topmob selfrender", loaded.title);
        close("close");
    }

    @Test
    public void selfRender() {
        show("topmob_selfrender", true);
        assertEquals("topmob selfrender", loaded.title);
        assertNotNull(findText("topmob selfrender"));
        loaded.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        close("关闭广告");
    }
}
