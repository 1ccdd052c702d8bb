/*
 * Loads each ad type of one union through the SDK, waits for its exposure (and a video's
 * completion), then closes it and checks that exactly one close arrives. load checks which union
 * served the ad, and showAndClose covers the full-screen types. viewAd first puts the loaded view
 * in a container and returns that container for further checks. Every wait fails with the whole
 * event list as its message.
 */
package com.quatatec.unitionadalliance.chuanshanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

/** J14-J21 for chuanshanjia: each ad type through MidasAdSdk.loadAd at its stand-in position (self-render: AdViewsTest). */
public class CsjAdTest extends GameTestBase {

    private void load(String type) {
        // The position is the union prefix plus the type, so "reward" loads "chuanshanjia_reward".
        loadAd("chuanshanjia_" + type);
        await("loaded");
        // A load served by another union of the position's strategy fails here even though an ad
        // arrived.
        assertEquals("chuanshanjia", loaded.parallelStrategy.adUnion);
    }

    private void await(String event) {
        assertTrue(events.toString(), has(event));
    }

    private void showAndClose(String type, boolean video) {
        load(type);
        exposureThenClose(video);
    }

    /** Waits for exposure (and video end), taps close and waits for one close. */
    private void exposureThenClose(boolean video) {
        await("exposure");
        if (video) {
            await("complete");
        }
        assertTrue(tap("close"));
        await("close");
        // Counting the closes catches a close reported more than once, which the await above would
        // let pass.
        assertEquals(events.toString(), 1, events.stream().filter("close"::equals).count());
    }

    /** A view ad is put in a container the way a host app does. */
    private FrameLayout viewAd(String type) {
        load(type);
        // The container is kept before the close so nativeTemplate can still read its layout
        // height afterwards.
        FrameLayout container = inContainer(loaded);
        exposureThenClose(false);
        return container;
    }

    @Test
    public void splash() {
        viewAd("splash");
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
        viewAd("banner");
    }

    @Test
    public void nativeTemplate() {
        FrameLayout container = viewAd("template");
        // AdEmptyView reported the show: the template was scaled to the container, which got its height
        assertTrue(container.getLayoutParams().height > 0);
    }

    @Test
    public void draw() {
        viewAd("draw");
    }
}
