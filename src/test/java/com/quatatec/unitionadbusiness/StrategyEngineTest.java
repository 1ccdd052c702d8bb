package com.quatatec.unitionadbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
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
import java.util.concurrent.CopyOnWriteArrayList;

/** J13: the strategy engine behind loadAd / preLoad, against the stand-in server's positions. */
public class StrategyEngineTest extends GameTestBase {

    /** Records the business callbacks as "loaded:<union>", "exposure", "close", "error:<code>". */
    static class Recorder extends AbsAdBusinessCallback {
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile AdInfoModel model;

        @Override
        public void onAdLoaded(AdInfoModel adModel) {
            model = adModel;
            events.add("loaded:" + adModel.adUnion);
        }

        @Override
        public void onAdLoadError(String errorCode, String errorMsg) {
            events.add("error:" + errorCode);
        }

        @Override
        public void onAdExposure(AdInfoModel adModel) {
            events.add("exposure");
        }

        @Override
        public void onAdClose(AdInfoModel adModel) {
            events.add("close");
        }

        boolean has(String event) {
            return waitFor(() -> events.contains(event), 10000);
        }
    }

    private Recorder load(String position) {
        Recorder recorder = new Recorder();
        MidasAdSdk.loadAd(position, recorder);
        return recorder;
    }

    private static boolean tracked(String eventCode, String key, String value) {
        return waitFor(() -> NiuDataAPI.getTrackedEvents().stream().anyMatch(e -> e.eventCode.equals(eventCode)
                && value.equals(e.properties.optString(key))), 10000);
    }

    @Test
    public void layersGoOnAfterAnUnknownUnion() {
        Recorder recorder = load("engine_two_layers");
        assertTrue(recorder.has("loaded:chuanshanjia"));
        assertTrue(recorder.has("exposure"));
        assertTrue(tracked("ad_source_request", "result_code", "-208"));
        assertEquals("1", NiuDataAPI.getTrackedEvents().stream().filter(e -> e.eventCode.equals("ad_source_request")
                && e.properties.optString("result_code").equals("-208")).findFirst().get().properties.optString("priority_s"));
    }

    @Test
    public void theHeavierSourceIsAwaitedUntilItTimesOut() {
        // chuanshanjia (weight 5) never answers; youlianghui (weight 1) answers at once
        AbsAlliancePlugin silent = new AbsAlliancePlugin() {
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
        silent.setUnionCode("chuanshanjia");
        AlliancePluginProvider.getsInstance().getAlliancePluginMap().put("chuanshanjia", silent);
        long start = System.currentTimeMillis();
        Recorder recorder = load("engine_parallel");
        assertTrue(tracked("ad_source_request", "ad_union", "youlianghui"));
        waitFor(() -> false, 1500);
        assertTrue(recorder.events.isEmpty());
        assertTrue(recorder.has("loaded:youlianghui"));
        assertTrue(System.currentTimeMillis() - start >= 4000);
        assertTrue(tracked("ad_source_request", "result_code", "-205"));
    }

    @Test
    public void cacheKeepsWeightOrderIncludeRelationsAndValidTime() {
        // engine_shownum first: the show below counts against its source's adId
        MidasAdSdk.preLoad("engine_shownum");
        assertTrue(waitFor(() -> AdCacheProvider.getInstance().obtainAdInfoFromCache("engine_shownum") != null, 10000));
        long validTime = GlobalConstants.sAdsSourceValidTime;
        GlobalConstants.sAdsSourceValidTime = 0;
        try {
            assertNull(AdCacheProvider.getInstance().obtainAdInfoFromCache("engine_shownum"));
        } finally {
            GlobalConstants.sAdsSourceValidTime = validTime;
        }

        MidasAdSdk.preLoad("engine_parallel");
        assertTrue(waitFor(() -> cacheSize("engine_parallel") == 2, 10000));
        assertEquals("chuanshanjia", AdCacheProvider.getInstance().obtainAdInfoFromCache("engine_parallel").adUnion);
        Recorder recorder = load("engine_parallel");
        assertTrue(recorder.has("loaded:chuanshanjia"));
        assertEquals(1, cacheSize("engine_parallel"));

        MidasAdSdk.preLoad("draw_feed_2");
        assertTrue(waitFor(() -> AdCacheProvider.getInstance().obtainAdInfoFromCache("draw_feed_1") != null, 10000));
    }

    private static int cacheSize(String position) {
        List<AdInfoModel> all = AdCacheProvider.getInstance().obtainAllCache(position);
        return all == null ? 0 : all.size();
    }

    @Test
    public void aSavedStrategyServesWhenTheServerIsDown() {
        Recorder first = load("chuanshanjia_reward");
        assertTrue(first.has("exposure"));
        server.adApiDown = true;
        try {
            Recorder second = load("chuanshanjia_reward");
            assertTrue(second.has("loaded:chuanshanjia"));
            assertTrue(tracked("ad_strategy_request", "strategy_type", "1"));
            Recorder unknown = load("kuaishou_reward");
            assertTrue(unknown.has("error:-101"));
        } finally {
            server.adApiDown = false;
        }
    }

    @Test
    public void frequencyControlsBlockThePosition() {
        // showNum 1 of the source: a second request finds no source left
        assertTrue(load("engine_shownum").has("exposure"));
        assertTrue(load("engine_shownum").has("error:-203"));
        // 60 s between two shows
        assertTrue(load("engine_interval").has("exposure"));
        assertTrue(load("engine_interval").has("error:-202"));
        // one show a day
        assertTrue(load("engine_daily").has("exposure"));
        assertTrue(load("engine_daily").has("error:-202"));
        // not again in this run once closed
        Recorder closed = load("engine_close");
        assertTrue(closed.has("exposure"));
        Recorder again = load("engine_close");
        assertTrue(again.has("loaded:chuanshanjia"));
        assertTrue(tap("close"));
        assertTrue(again.has("close"));
        assertTrue(load("engine_close").has("error:-202"));
    }

    @Test
    public void operationPositionsAndErrors() {
        Recorder operation = load("operation_web");
        assertTrue(operation.has("exposure"));
        assertTrue(operation.model.isOperationPosition);
        assertEquals("Stand-in Page", operation.model.title);

        assertTrue(load("").has("error:-200"));
        assertTrue(load("engine_empty").has("error:-103"));
        AdConfig config = GlobalConstants.sAdConfig;
        GlobalConstants.sAdConfig = null;
        try {
            assertTrue(load("chuanshanjia_reward").has("error:-201"));
        } finally {
            GlobalConstants.sAdConfig = config;
        }
        assertFalse(load("no_such_position").events.contains("exposure"));
    }
}
