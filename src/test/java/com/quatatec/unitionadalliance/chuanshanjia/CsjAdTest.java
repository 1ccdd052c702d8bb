package com.quatatec.unitionadalliance.chuanshanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** J14-J21 for chuanshanjia: each ad type through MidasAdSdk.loadAd at its stand-in position. */
public class CsjAdTest extends GameTestBase {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private AdInfoModel model;

    private void load(String type) {
        MidasAdSdk.loadAd("chuanshanjia_" + type, new AbsAdBusinessCallback() {
            @Override
            public void onAdLoaded(AdInfoModel adModel) {
                model = adModel;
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
        await("loaded");
        assertEquals("chuanshanjia", model.parallelStrategy.adUnion);
    }

    private void await(String event) {
        assertTrue(events.toString(), waitFor(() -> events.contains(event), 10000));
    }

    private void showAndClose(String type, boolean video) {
        load(type);
        exposureThenClose(video, "close");
    }

    /** Waits for exposure (and video end), taps the close words and waits for one close. */
    private void exposureThenClose(boolean video, String... closeWords) {
        await("exposure");
        if (video) {
            await("complete");
        }
        for (String word : closeWords) {
            assertTrue(word, tap(word));
            idle();
        }
        await("close");
        assertEquals(events.toString(), 1, events.stream().filter("close"::equals).count());
    }

    /** A view ad is put in a container the way a host app does. */
    private FrameLayout viewAd(String type, String... closeWords) {
        load(type);
        assertTrue(waitFor(() -> model.view != null, 5000));
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        model.addInContainer(container);
        exposureThenClose(false, closeWords);
        return container;
    }

    @Test
    public void splash() {
        viewAd("splash", "close");
    }

    @Test
    public void rewardVideo() {
        showAndClose("reward", true);
    }

    @Test
    public void fullScreenVideo() {
        showAndClose("fullscreen", true);
    }

    @Test
    public void interaction() {
        showAndClose("interaction", false);
    }

    @Test
    public void banner() {
        viewAd("banner", "close");
    }

    @Test
    public void nativeTemplate() {
        FrameLayout container = viewAd("template", "close");
        // AdEmptyView reported the show: the template was scaled to the container, which got its height
        assertTrue(container.getLayoutParams().height > 0);
    }

    @Test
    public void selfRenderThroughTheTemplateAndItsClosePopUp() {
        viewAd("selfrender", "广告", "关闭广告");
        assertEquals("chuanshanjia selfrender", model.title);
    }

    @Test
    public void draw() {
        viewAd("draw", "close");
    }
}
