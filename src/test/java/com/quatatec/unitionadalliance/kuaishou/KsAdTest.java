package com.quatatec.unitionadalliance.kuaishou;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Kuaishou ads (J15, J16, J19, J20, J21) through MidasAdSdk.loadAd at the stand-in server's positions. */
public class KsAdTest extends GameTestBase {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdInfoModel loaded;

    private void load(String position) {
        MidasAdSdk.loadAd(position, new AbsAdBusinessCallback() {
            @Override
            public void onAdLoaded(AdInfoModel adModel) {
                loaded = adModel;
                events.add("loaded");
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                events.add("error " + errorCode + " " + errorMsg);
            }

            @Override
            public void onAdExposure(AdInfoModel adModel) {
                events.add("exposure");
            }

            @Override
            public void onAdClose(AdInfoModel adModel) {
                events.add("close");
            }

            @Override
            public void onAdVideoComplete(AdInfoModel adModel) {
                events.add("complete");
            }
        });
        assertTrue(events.toString(), has("loaded"));
    }

    private boolean has(String event) {
        return waitFor(() -> events.contains(event), 10000);
    }

    /** Puts the loaded view ad in a container of the activity, as a host app does. */
    private FrameLayout putInContainer() {
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        loaded.addInContainer(container);
        return container;
    }

    private void assertVideo(String position) {
        load(position);
        assertTrue(events.toString(), has("exposure"));
        assertTrue(has("complete"));
        assertTrue(tap("close"));
        assertTrue(has("close"));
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
        load("kuaishou_template");
        putInContainer();
        assertTrue(events.toString(), has("exposure"));
        assertTrue(tap("close"));
        assertTrue(has("close"));
    }

    @Test
    public void selfRenderWithLeagueLogoClose() {
        load("kuaishou_selfrender");
        FrameLayout container = putInContainer();
        assertTrue(events.toString(), has("exposure"));
        assertNotNull(findText("kuaishou selfrender"));
        container.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        assertTrue(tap("关闭广告"));
        assertTrue(has("close"));
    }

    @Test
    public void drawAd() {
        load("kuaishou_draw");
        putInContainer();
        assertTrue(events.toString(), has("exposure"));
        assertNotNull(findText("kuaishou draw"));
    }

    @Test
    public void drawFeedFragmentShowsContentWithSubAds() {
        AdConfig game = GlobalConstants.sAdConfig;
        GlobalConstants.sAdConfig = new AdConfig.Build().setAppId(game.getAppId()).setChannel(game.getChannel())
                .setIsFormal(game.isIsFormal()).setDrawFeedAdPositions("draw_feed_1", "draw_feed_2").build();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FrameLayout root = new FrameLayout(host);
            root.setId(View.generateViewId());
            host.setContentView(root);
            host.getSupportFragmentManager().beginTransaction().add(root.getId(), MidasAdSdk.getDrawFeedFragment()).commitNow();
            // the content page (content id from the server's config) with the sub-ads of both draw positions
            assertTrue(waitFor(() -> findText("kuaishou content 5165000099") != null && findText("kuaishou draw") != null, 10000));
            View content = findText("kuaishou content 5165000099");
            assertTrue(((ViewGroup) content.getParent()).getChildCount() >= 3);
        } finally {
            GlobalConstants.sAdConfig = game;
        }
    }
}
