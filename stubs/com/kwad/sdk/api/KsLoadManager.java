// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): loads ads and content pages.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Every load answers on the main thread: an error before init or for slot id 0, else scene.adNum ads.
 */
public class KsLoadManager {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    public interface DrawAdListener {
        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }

    private interface ErrorListener {
        void onError(int code, String msg);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        load(scene, listener::onError, KsRewardVideoAd::new, listener::onRewardVideoAdLoad);
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        load(scene, listener::onError, KsFullScreenVideoAd::new, listener::onFullScreenVideoAdLoad);
    }

    public void loadFeedAd(KsScene scene, FeedAdListener listener) {
        load(scene, listener::onError, KsFeedAd::new, listener::onFeedAdLoad);
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        load(scene, listener::onError, KsNativeAd::new, listener::onNativeAdLoad);
    }

    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        load(scene, listener::onError, KsDrawAd::new, listener::onDrawAdLoad);
    }

    public KsContentPage loadContentPage(KsScene scene) {
        return new KsContentPage(scene.posId);
    }

    /**
     * The push argument is ignored in this stub, so this gives the same page as loadContentPage;
     * the SDK uses it to pick the content.
     */
    public KsContentPage loadContentPageByPush(KsScene scene, String push) {
        return new KsContentPage(scene.posId);
    }

    private <T> void load(KsScene scene, ErrorListener error, Supplier<T> ad, Consumer<List<T>> loaded) {
        handler.post(() -> {
            if (!KsAdSDK.isInit()) {
                error.onError(40001, "kuaishou stand-in: SDK not initialised");
            } else if (scene.posId == 0) {
                error.onError(40002, "kuaishou stand-in: empty slot id");
            } else {
                List<T> list = new ArrayList<>();
                for (int i = 0; i < scene.adNum; i++) {
                    list.add(ad.get());
                }
                loaded.accept(list);
            }
        });
    }
}
