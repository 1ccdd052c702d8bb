// Stand-in for the chuanshanjia ad SDK's TTAdNative: every load answers on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;

public class TTAdNative {

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeOut) {
        // timeOut is ignored and onTimeout is never called here, unlike the SDK, which reports a
        // timeout when loading runs past it.
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            // Cached follows the load at once here; the SDK calls it only after the video has
            // downloaded.
            listener.onRewardVideoCached();
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "interaction");
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "banner");
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "template");
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, "draw");
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, listener::onError, () -> listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(context))));
    }

    private void loadExpress(AdSlot slot, NativeExpressAdListener listener, String type) {
        answer(slot, listener::onError, () -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(context, type, slot))));
    }

    /** Nothing is served before init or for an empty slot id. */
    private static void answer(AdSlot slot, BiConsumer<Integer, String> error, Runnable load) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TTAdSdk.isInit()) {
                error.accept(40000, "TTAdSdk is not initialised");
            } else if (TextUtils.isEmpty(slot.codeId)) {
                error.accept(40006, "empty code id");
            } else {
                // Past these checks a load always succeeds, never ending in no fill or a network
                // error as the SDK's can.
                load.run();
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }
}
