package com.quatatec.unitionadalliance.youlianghui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Youlianghui ads (J14-J20) through MidasAdSdk.loadAd at the stand-in server's positions. */
public class YlhAdTest extends GameTestBase {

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
                events.add("error");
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
    }

    private boolean has(String event) {
        return waitFor(() -> events.contains(event), 10000);
    }

    /** Loads, puts a view ad (splash too: AdSplashTemplateView) in a container, sees the exposure (and a video's end), closes. */
    private void assertShownAndClosed(String position, boolean video, boolean view) {
        load(position);
        assertTrue(events.toString(), has("loaded"));
        if (view) {
            assertTrue(waitFor(() -> loaded.view != null, 5000));
            FrameLayout container = new FrameLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
            loaded.addInContainer(container);
        }
        assertTrue(events.toString(), has("exposure"));
        assertTrue(!video || has("complete"));
        assertTrue(tap("close"));
        assertTrue(has("close"));
    }

    @Test
    public void fullScreenAds() {
        assertShownAndClosed("youlianghui_reward", true, false);
        events.clear();
        assertShownAndClosed("youlianghui_fullscreen", false, false);
        events.clear();
        assertShownAndClosed("youlianghui_interaction", false, false);
    }

    @Test
    public void viewAds() {
        assertShownAndClosed("youlianghui_splash", false, true);
        events.clear();
        assertShownAndClosed("youlianghui_banner", false, true);
        events.clear();
        assertShownAndClosed("youlianghui_template", false, true);
    }

    @Test
    public void selfRenderWithLeagueLogoClose() {
        load("youlianghui_selfrender");
        assertTrue(events.toString(), has("loaded"));
        FrameLayout container = new FrameLayout(activity);
        activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        loaded.addInContainer(container);
        assertTrue(events.toString(), has("exposure"));
        assertNotNull(findText("youlianghui selfrender"));
        container.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        assertTrue(tap("关闭广告"));
        assertTrue(has("close"));
    }

    /** Error 2001 (SDK not initialised) clears the plugin's app id, so the next load initialises again. */
    @Test
    public void error2001ClearsTheAppIdAndTheNextLoadInitsAgain() {
        assertTrue(waitFor(() -> "youlianghui-app-1".equals(SpUtils.getString(YlhPlugin.class.getName(), "")), 10000));
        GDTADManager.getInstance().initWith(app(), "");
        load("youlianghui_reward");
        assertTrue(has("error"));
        assertFalse(events.contains("loaded"));
        events.clear();
        load("youlianghui_reward");
        assertTrue(events.toString(), has("loaded"));
    }
}
