package com.quatatec.unitionadalliance.topmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Each TopMob ad class through MidasAdSdk.loadAd at the stand-in server's topmob positions. */
public class TopMobAdTest extends GameTestBase {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdInfoModel ad;

    /** Loads and shows the position (a view ad in a container, as a host app does) until its exposure. */
    private void show(String position, boolean inContainer) {
        assertTrue(waitFor(() -> !SpUtils.getString(TopMobPlugin.class.getName(), "").isEmpty(), 5000));
        MidasAdSdk.loadAd(position, new AbsAdBusinessCallback() {
            @Override
            public void onAdLoaded(AdInfoModel adModel) {
                ad = adModel;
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
            public void onAdVideoComplete(AdInfoModel adModel) {
                events.add("complete");
            }

            @Override
            public void onAdClose(AdInfoModel adModel) {
                events.add("close");
            }
        });
        assertTrue(events.toString(), waitFor(() -> ad != null, 5000));
        assertEquals("topmob", ad.parallelStrategy.adUnion);
        if (inContainer) {
            FrameLayout container = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
            ad.addInContainer(container);
        }
        assertTrue(events.toString(), waitFor(() -> events.contains("exposure"), 5000));
    }

    private void close(String word) {
        assertTrue(word, tap(word));
        assertTrue(events.toString(), waitFor(() -> events.contains("close"), 2000));
    }

    @Test
    public void splash() {
        show("topmob_splash", true);
        assertNotNull(findText("topmob splash"));
        close("close");
    }

    @Test
    public void rewardVideo() {
        show("topmob_reward", false);
        assertTrue(waitFor(() -> events.contains("complete"), 3000));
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
        assertTrue(ad.isSelfAdaption);
        assertEquals("topmob selfrender", ad.title);
        close("close");
    }

    @Test
    public void selfRender() {
        show("topmob_selfrender", true);
        assertEquals("topmob selfrender", ad.title);
        assertNotNull(findText("topmob selfrender"));
        ad.view.findViewById(R.id.uikit_iv_league_logo).performClick();
        idle();
        close("关闭广告");
    }
}
