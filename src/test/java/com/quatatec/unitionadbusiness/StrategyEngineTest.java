/*
 * Exercises the strategy engine behind loadAd and preLoad. The checks cover layers, parallel
 * sources and their weights, the cache, a saved strategy, frequency limits and error codes.
 * Results are read from two places: the caller's events, and the analytics events tracked through
 * NiuDataAPI. The analytics list is shared across tests, so only events after this test's start
 * are counted. Global settings changed by a test are restored in finally blocks.
 */
package com.quatatec.unitionadbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbusiness.provider.AdCacheProvider;
import com.quatatec.unitionadbusiness.provider.AlliancePluginProvider;
import com.quatatec.unitionadproxy.MidasAdSdk;
import com.telrolin.mmllk.testing.GameTestBase;

import org.junit.Test;

import java.util.List;

/** J13: the strategy engine behind loadAd / preLoad, against the stand-in server's positions. */
public class StrategyEngineTest extends GameTestBase {

    /** Waits for the last load's "loaded" and checks the union it came from. */
    private boolean loadedFrom(String union) {
        // Both parts must hold, and the union is read from the loaded model itself, not from its
        // parallel strategy.
        return has("loaded") && union.equals(loaded.adUnion);
    }

    /** NiuData's stand-in keeps the events of earlier tests: only this test's count. */
    private final int eventsBefore = NiuDataAPI.getTrackedEvents().size();

    private List<NiuDataAPI.Event> trackedHere() {
        List<NiuDataAPI.Event> all = NiuDataAPI.getTrackedEvents();
        // JUnit creates a new instance for each test method, so eventsBefore is the list size just
        // before that test, and every call re-reads the list so events tracked during a wait are
        // seen.
        return all.subList(eventsBefore, all.size());
    }

    private boolean tracked(String eventCode, String key, String value) {
        // The check passes on the first event with this code whose property equals the value, and
        // gives up after 10000.
        return waitFor(() -> trackedHere().stream().anyMatch(e -> e.eventCode.equals(eventCode)
                && value.equals(e.properties.optString(key))), 10000);
    }

    @Test
    public void layersGoOnAfterAnUnknownUnion() {
        // The two-layer position still loads from chuanshanjia even though a -208 is tracked with
        // priority_s "1", so the engine moved on rather than stopping.
        loadAd("engine_two_layers");
        assertTrue(loadedFrom("chuanshanjia"));
        assertTrue(has("exposure"));
        assertTrue(tracked("ad_source_request", "result_code", "-208"));
        // findFirst always finds an event here, because tracked() above already waited for one.
        assertEquals("1", trackedHere().stream().filter(e -> e.eventCode.equals("ad_source_request")
                && e.properties.optString("result_code").equals("-208")).findFirst().get().properties.optString("priority_s"));
    }

    @Test
    public void theHeavierSourceIsAwaitedUntilItTimesOut() {
        // chuanshanjia (weight 5) never answers; youlianghui (weight 1) answers at once
        AbsAlliancePlugin silent = new AbsAlliancePlugin() {
            // The ad returned here never reports from requestAd, so whatever ad type the position
            // asks for, this source never answers.
            AbsBaseAd ad() {
                return new AbsBaseAd() {
                    @Override
                    public void requestAd() {
                    }

                    @Override
                    public void showAd() {
                    }
                };
            }

            @Override
            public void init(String remoteAppId) {
            }

            @Override protected AbsBaseAd getSplashAd() { return ad(); }
            @Override protected AbsBaseAd getRewardVideoAd() { return ad(); }
            @Override protected AbsBaseAd getFullScreenVideoAd() { return ad(); }
            @Override protected AbsBaseAd getInteractionAd() { return ad(); }
            @Override protected AbsBaseAd getBannerAd() { return ad(); }
            @Override protected AbsBaseAd getNativeTemplateAd() { return ad(); }
            @Override protected AbsBaseAd getSelfRenderAd() { return ad(); }
            @Override protected AbsBaseAd getBuoyAd() { return ad(); }
            @Override protected AbsBaseAd getDrawAd() { return ad(); }
        };
        // With this union code and its entry in the provider's map, the silent plugin replaces the
        // real chuanshanjia plugin for the loads that follow.
        silent.setUnionCode("chuanshanjia");
        AlliancePluginProvider.getsInstance().getAlliancePluginMap().put("chuanshanjia", silent);
        long start = System.currentTimeMillis();
        loadAd("engine_parallel");
        // The lighter source is requested and tracked, yet nothing reaches the caller for 1500
        // more, because the engine keeps waiting for the heavier source.
        assertTrue(tracked("ad_source_request", "ad_union", "youlianghui"));
        waitFor(() -> false, 1500);
        assertTrue(events.isEmpty());
        assertTrue(loadedFrom("youlianghui"));
        // Four seconds or more between loadAd and the youlianghui result show that the heavier
        // source was waited for until it timed out, and that timeout is tracked as -205.
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertTrue(tracked("ad_source_request", "result_code", "-205"));
    }

    @Test
    public void cacheKeepsWeightOrderIncludeRelationsAndValidTime() {
        // engine_shownum first: the show below counts against its source's adId
        MidasAdSdk.preLoad("engine_shownum");
        assertTrue(waitFor(() -> AdCacheProvider.getInstance().obtainAdInfoFromCache("engine_shownum") != null, 10000));
        long validTime = GlobalConstants.sAdsSourceValidTime;
        // A valid time of 0 makes the cached entry count as expired, so the lookup returns null;
        // the finally restores the time before the next preload.
        GlobalConstants.sAdsSourceValidTime = 0;
        try {
            assertNull(AdCacheProvider.getInstance().obtainAdInfoFromCache("engine_shownum"));
        } finally {
            GlobalConstants.sAdsSourceValidTime = validTime;
        }

        MidasAdSdk.preLoad("engine_parallel");
        // Both sources of the parallel position end up cached, and the head of the cache is the
        // heavier chuanshanjia entry.
        assertTrue(waitFor(() -> cacheSize("engine_parallel") == 2, 10000));
        assertEquals("chuanshanjia", AdCacheProvider.getInstance().obtainAdInfoFromCache("engine_parallel").adUnion);
        // The load takes the head entry from the cache, leaving one of the two.
        loadAd("engine_parallel");
        assertTrue(loadedFrom("chuanshanjia"));
        assertEquals(1, cacheSize("engine_parallel"));

        MidasAdSdk.preLoad("draw_feed_2");
        // Preloading draw_feed_2 must also fill the cache of draw_feed_1, the position it
        // includes.
        assertTrue(waitFor(() -> AdCacheProvider.getInstance().obtainAdInfoFromCache("draw_feed_1") != null, 10000));
    }

    private static int cacheSize(String position) {
        List<AdInfoModel> all = AdCacheProvider.getInstance().obtainAllCache(position);
        // A position never cached can return null here, and that counts as 0.
        return all == null ? 0 : all.size();
    }

    @Test
    public void aSavedStrategyServesWhenTheServerIsDown() {
        // The first load fetches the strategy and stores it, and the later loads depend on that
        // stored copy.
        loadAd("chuanshanjia_reward");
        assertTrue(has("exposure"));
        // With the ad API down, the same position must load from the stored strategy, tracked with
        // strategy_type "1", while a position never loaded has nothing stored and fails with -101.
        server.adApiDown = true;
        try {
            loadAd("chuanshanjia_reward");
            assertTrue(loadedFrom("chuanshanjia"));
            assertTrue(tracked("ad_strategy_request", "strategy_type", "1"));
            loadAd("kuaishou_reward");
            assertTrue(has("error:-101"));
        } finally {
            server.adApiDown = false;
        }
    }

    @Test
    public void frequencyControlsBlockThePosition() {
        // showNum 1 of the source: a second request finds no source left
        loadAd("engine_shownum");
        assertTrue(has("exposure"));
        loadAd("engine_shownum");
        assertTrue(has("error:-203"));
        // 60 s between two shows
        loadAd("engine_interval");
        assertTrue(has("exposure"));
        loadAd("engine_interval");
        assertTrue(has("error:-202"));
        // one show a day
        loadAd("engine_daily");
        assertTrue(has("exposure"));
        loadAd("engine_daily");
        assertTrue(has("error:-202"));
        // not again in this run once closed
        loadAd("engine_close");
        assertTrue(has("exposure"));
        loadAd("engine_close");
        // Without a close, a second show of engine_close is still served; only after the tapped
        // close does the third load fail with -202.
        assertTrue(loadedFrom("chuanshanjia"));
        assertTrue(tap("close"));
        assertTrue(has("close"));
        loadAd("engine_close");
        assertTrue(has("error:-202"));
    }

    @Test
    public void errorsForAnEmptyPositionAndNoConfig() {
        // An empty position gives -200, and a position with no sources gives -103.
        loadAd("");
        assertTrue(has("error:-200"));
        loadAd("engine_empty");
        assertTrue(has("error:-103"));
        AdConfig config = GlobalConstants.sAdConfig;
        // A null global config gives -201, and the finally puts the game's config back for later
        // tests.
        GlobalConstants.sAdConfig = null;
        try {
            loadAd("chuanshanjia_reward");
            assertTrue(has("error:-201"));
        } finally {
            GlobalConstants.sAdConfig = config;
        }
    }
}
