/*
 * Requests one Mintegral native ad with video and copies its campaign into the shared AdInfoModel
 * as display material. Later it binds that campaign to views supplied by a native-rendering
 * service. requestAd keeps the native handler in extraCacheObject, and a successful load stores
 * the first Campaign in cacheObject and a new MTGMediaView in videoView. showAd looks up
 * AdNativeService through ARouter and gives it a callback whose view and destroy events call the
 * model's bindAdToView and onDestroy. bindAdToView here needs all three cached objects, and
 * onDestroy releases the handler and media view, so binding must come first.
 */
package com.quatatec.unitionadalliance.mobvista.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.quatatec.unitionadalliance.mobvista.MobVistaBaseAd;
import com.quatatec.unitionadalliance.mobvista.R;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleAdCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdPatternType;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.provider.AdNativeService;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 信息流自渲染
 *
 */
public class MobVistaSelfRenderAd extends MobVistaBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        // The adapter is set on the model before loading; the callbacks built in showAd call
        // bindAdToView and onDestroy on the model, not on this object.
        adInfoModel.setAdapter(this);
        String adId = adInfoModel.parallelStrategy.adId;
        Map<String, Object> properties = MtgNativeHandler.getNativeProperties("", adId);
        // Video support is enabled and one ad is requested, matching onAdLoaded, which uses only
        // the first campaign.
        properties.put("videoSupport", true);
        properties.put("ad_num", 1);
        MtgNativeHandler nativeHandler = new MtgNativeHandler(properties, ContextUtils.getContext());
        AdCallback adCallback = new AdCallback();
        adCallback.setAdInfoModel(adInfoModel);
        nativeHandler.setAdListener(adCallback);
        adInfoModel.adEvent = adCallback;
        // Only the handler is cached here; cacheObject gets the campaign on load, and bindAdToView
        // needs both.
        adInfoModel.extraCacheObject = nativeHandler;
        nativeHandler.load();
    }

    private class AdCallback extends BaseAdEvent implements NativeListener.NativeAdListener {

        @Override
        public void onAdLoaded(List<Campaign> list, int template) {
            // A null or empty list, or a null first entry, falls through to the empty-load error;
            // any campaigns after the first are ignored.
            if (list != null && list.size() != 0 && list.get(0) != null) {
                Campaign campaign = list.get(0);
                adInfoModel.cacheObject = campaign;
                // Material is copied into the model before success is reported.
                setMaterielToAdInfoModel(campaign);
                MobVistaSelfRenderAd.this.onLoadSuccess();
                return;
            }
            MobVistaSelfRenderAd.this.onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
        }

        @Override
        public void onAdLoadError(String message) {
            MobVistaSelfRenderAd.this.onLoadError(ErrorCode.AD_MGT_LOAD_FAILED.errorCode, message);
        }

        @Override
        public void onAdClick(Campaign campaign) {
            onAdClick();
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {

        }

        @Override
        public void onLoggingImpression(int adSourceType) {
            // Exposure is reported from the SDK's impression-logging callback, not from showAd.
            onAdShowExposure();
        }
    }

    /**
     * Fills display fields from the campaign; the pattern is always video, and each load creates a
     * fresh media view that starts with sound off.
     */
    private void setMaterielToAdInfoModel(Campaign campaign) {

        Context context = ContextUtils.getContext();

        //广告类型
        adInfoModel.adPatternType = AdPatternType.VIDEO_TYPE;
        //设置视频
        MTGMediaView videoView = new MTGMediaView(context);
        videoView.setProgressVisibility(true);
        videoView.setSoundIndicatorVisibility(true);
        videoView.setVideoSoundOnOff(false);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoView.setLayoutParams(params);
        adInfoModel.videoView = videoView;

        String iconUrl = campaign.getIconUrl();
        List<String> imageList = new ArrayList<>();
        // Material size is fixed at 160 by 90, a 16:9 ratio, and is not read from the campaign.
        adInfoModel.materialWidth = 16 * 10;
        adInfoModel.materialHeight = 9 * 10;
        TraceAdLogger.debug("MobVista物料宽高: " + "  宽 ： " + adInfoModel.materialWidth + "高 : " + adInfoModel.materialHeight);

        // If the campaign has no image URL, the icon URL is used instead; the chosen URL is then
        // added three times, so the list always holds three equal entries.
        String imageUrl = TextUtils.isEmpty(campaign.getImageUrl()) ? iconUrl : campaign.getImageUrl();
        imageList.add(imageUrl);
        imageList.add(imageUrl);
        imageList.add(imageUrl);

        adInfoModel.imageUrlList = imageList;
        adInfoModel.imageUrl = imageUrl;
        adInfoModel.leagueLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.midas_mobvista_league_logo);

        // Title and description are set only when non-empty; otherwise any earlier values on the
        // model stay.
        if (!TextUtils.isEmpty(campaign.getAppName())) {
            adInfoModel.title = campaign.getAppName();
        }
        if (!TextUtils.isEmpty(campaign.getAppDesc())) {
            adInfoModel.description = campaign.getAppDesc();
        }
        adInfoModel.isDownloadType = true;
        // Icon and image fall back on each other: with icon "a" and no image, both become "a";
        // with image "b" and no icon, both become "b".
        adInfoModel.iconUrl = TextUtils.isEmpty(iconUrl) ? adInfoModel.imageUrl : iconUrl;
        String adCall = campaign.getAdCall();
        // An empty call-to-action from the campaign is replaced by a fixed download label.
        adInfoModel.buttonText = TextUtils.isEmpty(adCall) ? "立即下载" : adCall;
        adInfoModel.adUnion = adInfoModel.parallelStrategy.adUnion;
    }

    @Override
    public void showAd() {
        super.showAd();
        AdNativeService adDeliveryService = ARouter.getInstance().navigation(AdNativeService.class);
        Activity activity = ActionUtils.getCurrentActivity();
        // Binding is skipped with no service, no current activity, or a finishing activity;
        // nothing is reported in that case.
        if (adDeliveryService != null && activity != null && !activity.isFinishing()) {
            adDeliveryService.initView(activity);
            SimpleAdCallback simpleAdCallback = new SimpleAdCallback() {

                @Override
                public void onClickView(View view, List<View> clickViews, FrameLayout.LayoutParams logoParams) {
                    super.onClickView(view, clickViews, logoParams);
                    if (adInfoModel != null) {
                        // The service's root view and click views are handed back to the model for
                        // binding.
                        adInfoModel.bindAdToView((ViewGroup) view, clickViews);
                    }
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    if (adInfoModel != null) {
                        adInfoModel.onDestroy();
                    }
                }
            };
            // The model and business callback are attached to the callback before bindView passes
            // it to the service.
            simpleAdCallback.setExtraInfo(adInfoModel, adBusinessCallback);
            adDeliveryService.bindView(adInfoModel, simpleAdCallback);
        }
    }

    /**
     * Does nothing unless the media view, campaign and native handler are all present with the
     * expected types, which holds only after a successful load.
     */
    @Override
    public void bindAdToView(AdInfoModel adInfoModel, ViewGroup nativeAdLayout, List<View> clickViewList) {
        if (adInfoModel != null) {
            View videoView = adInfoModel.videoView;
            Object object = adInfoModel.cacheObject;
            Object nativeObject = adInfoModel.extraCacheObject;
            if (videoView != null && object != null && nativeObject != null) {
                if (videoView instanceof MTGMediaView && object instanceof Campaign && nativeObject instanceof MtgNativeHandler) {
                    MTGMediaView mediaView = (MTGMediaView) videoView;
                    Campaign campaign = (Campaign) object;
                    MtgNativeHandler nativeHandler = (MtgNativeHandler) nativeObject;
                    // The media view gets the campaign and a listener whose only active callback
                    // forwards video clicks to the model's adEvent; the other callbacks are empty.
                    mediaView.setNativeAd(campaign);
                    mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
                        @Override
                        public void onStartRedirection(Campaign campaign, String url) {

                        }

                        @Override
                        public void onFinishRedirection(Campaign campaign, String url) {

                        }

                        @Override
                        public void onRedirectionFailed(Campaign campaign, String url) {

                        }

                        @Override
                        public void onVideoAdClicked(Campaign campaign) {
                            if (adInfoModel.adEvent != null) {
                                adInfoModel.adEvent.onAdClick();
                            }
                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onEnterFullscreen() {

                        }

                        @Override
                        public void onExitFullscreen() {

                        }
                    });
                    // The handler then registers the whole layout and the click views for this
                    // campaign.
                    nativeHandler.registerView(nativeAdLayout, clickViewList, campaign);
                }
            }
        }
    }

    /**
     * Releases the handler and destroys the media view only when both are present with the
     * expected types. Any exception is caught and printed, in which case the log line is skipped.
     */
    @Override
    public void onDestroy(AdInfoModel adInfoModel) {
        try {
            if (adInfoModel != null) {
                View videoView = adInfoModel.videoView;
                Object nativeObject = adInfoModel.extraCacheObject;
                if (videoView != null && nativeObject != null) {
                    if (videoView instanceof MTGMediaView && nativeObject instanceof MtgNativeHandler) {
                        MTGMediaView mediaView = (MTGMediaView) videoView;
                        MtgNativeHandler nativeHandler = (MtgNativeHandler) nativeObject;
                        nativeHandler.release();
                        mediaView.destory();
                    }
                }
            }
            TraceAdLogger.debug("MobVista 资源回收");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
