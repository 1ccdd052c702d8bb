/*
 * Shows every ad type of one union at its server position and closes it, checking completion for
 * the reward video. It also checks that a splash closed while paused is reported on resume, and
 * that the league-logo entry closes a self-render ad. The last test breaks the library's
 * initialisation to check that one load fails and the next load succeeds again.
 */
package com.quatatec.unitionadalliance.youlianghui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.managers.GDTADManager;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

/** Youlianghui ads (J14-J20) through MidasAdSdk.loadAd at the stand-in server's positions. */
public class YlhAdTest extends GameTestBase {

    /** Loads, puts a view ad (splash too: AdSplashTemplateView) in a container, sees the exposure (and a video's end), closes. */
    private void assertShownAndClosed(String position, boolean video, boolean view) {
        showAd(position, view, 10000);
        // For a non-video ad the condition is already true, so has() is never waited on.
        assertTrue(!video || has("complete"));
        close("close");
    }

    @Test
    public void fullScreenAds() {
        // The three full-screen positions run one after another in one test, each one closed
        // before the next load starts.
        assertShownAndClosed("youlianghui_reward", true, false);
        assertShownAndClosed("youlianghui_fullscreen", false, false);
        assertShownAndClosed("youlianghui_interaction", false, false);
    }

    @Test
    public void viewAds() {
        assertShownAndClosed("youlianghui_splash", false, true);
        assertShownAndClosed("youlianghui_banner", false, true);
        assertShownAndClosed("youlianghui_template", false, true);
    }

    @Test
    public void splashClosedWhilePausedIsReportedOnResume() {
        showAd("youlianghui_splash", true, 10000);
        closeWhilePausedReportsOnResume();
    }

    @Test
    public void selfRenderWithLeagueLogoClose() {
        showAd("youlianghui_selfrender", true, 10000);
        assertNotNull(findText("youlianghui selfrender"));
        loaded.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        close("关闭广告");
    }

    /** Error 2001 (SDK not initialised) clears the plugin's app id, so the next load initialises again. */
    @Test
    public void error2001ClearsTheAppIdAndTheNextLoadInitsAgain() {
        assertTrue(waitFor(() -> "youlianghui-app-1".equals(SpUtils.getString(YlhPlugin.class.getName(), "")), 10000));
        // The library's manager is initialised again here, outside the plugin, only after the wait
        // above shows that the plugin's own init has finished.
        GDTADManager.getInstance().initWith(app(), "");
        loadAd("youlianghui_reward");
        // The caller sees -203 for this failure. contains reads the list as it stands rather than
        // waiting, so no loaded may have arrived by then.
        assertTrue(has("error:-203"));
        assertFalse(events.contains("loaded"));
        loadAd("youlianghui_reward");
        assertTrue(events.toString(), has("loaded"));
    }
}
