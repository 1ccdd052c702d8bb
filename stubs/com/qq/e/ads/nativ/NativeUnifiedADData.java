// Stand-in for the youlianghui (GDT) SDK's self-render ad material: one 1280x720 image on the stand-in server.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

import standin.ads.StandInAdView;

public class NativeUnifiedADData {

    private NativeADEventListener listener;
    private boolean exposed;

    NativeUnifiedADData() {
    }

    public String getTitle() {
        return "youlianghui selfrender";
    }

    public String getDesc() {
        return "优量汇 自渲染 stand-in";
    }

    public String getImgUrl() {
        return StandInAdView.IMAGE_URL;
    }

    public List<String> getImgList() {
        return Collections.singletonList(StandInAdView.IMAGE_URL);
    }

    public String getIconUrl() {
        return StandInAdView.IMAGE_URL;
    }

    /** 1: a single image. */
    public int getAdPatternType() {
        return 1;
    }

    public int getPictureWidth() {
        return 1280;
    }

    public int getPictureHeight() {
        return 720;
    }

    public boolean isAppAd() {
        return false;
    }

    public String getCTAText() {
        return null;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** Reports a click when a click view is tapped and the exposure once the container is on screen. */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        // logoParams is ignored in this stub; the SDK uses it to place its ad logo in the
        // container.
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                });
            }
        }
        if (container.isAttachedToWindow()) {
            expose();
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    expose();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void expose() {
        if (!exposed && listener != null) {
            exposed = true;
            listener.onADExposed();
        }
    }

    /** The stand-in's material is an image: there is no video to bind or preload. */
    public void bindMediaView(MediaView mediaView, VideoOption videoOption, NativeADMediaListener mediaListener) {
    }

    /**
     * Never calls the listener back in this stub, unlike the SDK, which reports the video as
     * cached or failed.
     */
    public void preloadVideo(VideoPreloadListener preloadListener) {
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
