/*
 * Shows each ad type of one union at its server position and closes it. The full-screen videos are
 * also checked for completion, and self-render and draw ads for their rendered title text. The
 * self-render test closes through the entry reached by clicking the league logo. The draw-feed
 * test swaps the global AdConfig for one with two draw positions and restores it in a finally
 * block, so later tests keep the game's configuration.
 */
package com.quatatec.unitionadalliance.kuaishou;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Kuaishou ads (J15, J16, J19, J20, J21) through MidasAdSdk.loadAd at the stand-in server's positions. */
public class KsAdTest extends GameTestBase {

    private void assertVideo(String position) {
        // false keeps the full-screen videos out of a container, unlike the template, self-render
        // and draw tests, which pass true.
        showAd(position, false, 10000);
        assertTrue(has("complete"));
        close("close");
    }

    @Test
    public void rewardVideo() {
        assertVideo("kuaishou_reward");
    }

    @Test
    public void fullScreenVideo() {
        assertVideo("kuaishou_fullscreen");
    }

    @Test
    public void nativeTemplate() {
        showAd("kuaishou_template", true, 10000);
        close("close");
    }

    @Test
    public void selfRenderWithLeagueLogoClose() {
        showAd("kuaishou_selfrender", true, 10000);
        assertNotNull(findText("kuaishou selfrender"));
        // idle runs the main looper after the logo click, so the entry with that text exists
        // before close taps it.
        loaded.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        close("关闭广告");
    }

    @Test
    public void drawAd() {
        showAd("kuaishou_draw", true, 10000);
        assertNotNull(findText("kuaishou draw"));
    }

    @Test
    public void drawFeedFragmentShowsContentWithSubAds() {
        AdConfig game = GlobalConstants.sAdConfig;
        // Only the app id, channel and formal flag are copied, and every other setting takes the
        // builder's default while this test runs.
        GlobalConstants.sAdConfig = new AdConfig.Build().setAppId(game.getAppId()).setChannel(game.getChannel())
                .setIsFormal(game.isIsFormal()).setDrawFeedAdPositions("draw_feed_1", "draw_feed_2").build();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FrameLayout root = new FrameLayout(host);
            root.setId(View.generateViewId());
            host.setContentView(root);
            // commitNow attaches the fragment before it returns, so the wait below starts with the
            // fragment already in place.
            host.getSupportFragmentManager().beginTransaction().add(root.getId(), MidasAdSdk.getDrawFeedFragment()).commitNow();
            // the content page (content id from the server's config) with the sub-ads of both draw positions
            assertTrue(waitFor(() -> findText("kuaishou content 5165000099") != null && findText("kuaishou draw") != null, 10000));
            View content = findText("kuaishou content 5165000099");
            // The content text's parent must hold at least three children, so a page with the
            // content and fewer than two other views fails.
            assertTrue(((ViewGroup) content.getParent()).getChildCount() >= 3);
        } finally {
            GlobalConstants.sAdConfig = game;
        }
    }
}
