/*
 * Loads one native self-render ad through NativeUnifiedAD, copies its material into adInfoModel,
 * and hands rendering to an AdNativeService obtained from ARouter. requestAd registers this class
 * as the model's adapter and asks for an ad. It keeps the first returned NativeUnifiedADData in
 * cacheObject and fills the pattern type, images, texts and logo before calling onLoadSuccess.
 * showAd attaches exposure and click listeners. It then gives the service a NativeAdContainer root
 * and a SimpleAdCallback whose click-view, resume and destroy events go back through adInfoModel.
 * bindAdToView, onResume and onDestroy then work on the cached SDK data.
 */
package com.quatatec.unitionadalliance.youlianghui.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.quatatec.unitionadalliance.youlianghui.R;
import com.quatatec.unitionadalliance.youlianghui.YlhBaseAd;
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

/**
 * Description :优量汇自渲染广告(非模板)
 *
 */
public class YlhSelfRenderAd extends YlhBaseAd {
    @Override
    public void requestAd() {
        super.requestAd();
        // The SimpleAdCallback built in showAd calls adInfoModel.bindAdToView, onResume and
        // onDestroy, and these reach this instance through this registration.
        adInfoModel.setAdapter(this);
        String currentPID = adInfoModel.parallelStrategy.adId;
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(ContextUtils.getContext(), currentPID, new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                onLoadError(adError.getErrorCode() + "", adError.getErrorMsg()
                );
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> nativeUnifiedADDataList) {
                // Once isTimeOut() is true, every non-null ad that arrives late is destroyed, and
                // neither success nor error is reported.
                if (isTimeOut()) {
                    if (nativeUnifiedADDataList != null && nativeUnifiedADDataList.size() > 0) {
                        for (NativeUnifiedADData ad : nativeUnifiedADDataList) {
                            if (ad != null) {
                                ad.destroy();
                            }
                        }
                    }
                    return;
                }
                // Only the first item is used. A null list, an empty list or a null first item is
                // reported as AD_LOAD_EMPTY.
                if (nativeUnifiedADDataList != null && nativeUnifiedADDataList.size() != 0 && nativeUnifiedADDataList.get(0) != null) {
                    NativeUnifiedADData nativeUnifiedADData = nativeUnifiedADDataList.get(0);
                    adInfoModel.cacheObject = nativeUnifiedADData;
                    // The material is copied before onLoadSuccess, so the model is already filled
                    // when success is announced.
                    YlhSelfRenderAd.this.setMaterielToAdInfoModel(nativeUnifiedADData);
                    onLoadSuccess();
                } else {
                    ErrorCode error = ErrorCode.AD_LOAD_EMPTY;
                    onLoadError(error.errorCode, error.errorMsg);

                }
            }
        });
        nativeUnifiedAD.setVideoPlayPolicy(1);
        nativeUnifiedAD.setVideoADContainerRender(1);
        // Asks for a single ad, which matches the use of only the first list item above.
        nativeUnifiedAD.loadData(1);
    }

    @Override
    public void showAd() {

        // Exposure and click reporting are attached only for cached NativeUnifiedADData. The view
        // binding below still runs without them.
        if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof NativeUnifiedADData) {
            NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adInfoModel.cacheObject;
            nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    onAdShowExposure();
                }

                @Override
                public void onADClicked() {
                    // 点击回调
                    onAdClick();
                }

                @Override
                public void onADError(AdError adError) {

                }

                @Override
                public void onADStatusChanged() {

                }
            });
        }

        AdNativeService adScheduler = ARouter.getInstance().navigation(AdNativeService.class);
        Activity currentActivity = ActionUtils.getCurrentActivity();
        // If the service is missing, or the activity is null or finishing, nothing is bound and
        // adInfoModel.adEvent keeps its earlier value.
        if (adScheduler != null && currentActivity != null && !currentActivity.isFinishing()) {
            adScheduler.initView(currentActivity);
            // The root must be a NativeAdContainer, because bindAdToView calls the SDK's view
            // binding only for that type.
            NativeAdContainer nativeAdContainer = new NativeAdContainer(currentActivity);
            adScheduler.setYlhRootView(nativeAdContainer);
            SimpleAdCallback simpleAdCallback = new SimpleAdCallback() {

                @Override
                public void onClickView(View rootView, List<View> clickViews, FrameLayout.LayoutParams params) {
                    super.onClickView(rootView, clickViews, params);
                    if(adInfoModel != null){
                        // Forwards the service's root and click views to bindAdToView through the
                        // model. rootView is cast to ViewGroup without a check.
                        adInfoModel.bindAdToView((ViewGroup) rootView, clickViews);
                    }
                }

                @Override
                public void onResume() {
                    if (adInfoModel != null) {
                        adInfoModel.onResume();
                    }
                }

                @Override
                public void onDestroy() {
                    if (adInfoModel != null) {
                        adInfoModel.onDestroy();
                    }
                }
            };
            simpleAdCallback.setExtraInfo(adInfoModel, adBusinessCallback);
            // The callback becomes the model's event target, replacing any earlier one.
            adInfoModel.adEvent = simpleAdCallback;
            adScheduler.bindView(adInfoModel, simpleAdCallback);
        }

    }

    /**
     * Maps the SDK's pattern type to an AdPatternType and copies images, size, title, description,
     * icon, button text and union onto adInfoModel. The image list is a new copy, so the padding
     * below never changes the SDK's own list.
     */
    private void setMaterielToAdInfoModel(NativeUnifiedADData nativeUnifiedADData) {
        Context context = ContextUtils.getContext();
        AdPatternType adPatternType;
        int patternType = nativeUnifiedADData.getAdPatternType();
        List<String> imgList = new ArrayList<>();
        if (nativeUnifiedADData.getImgList() != null && nativeUnifiedADData.getImgList().size() > 0) {
            imgList.addAll(nativeUnifiedADData.getImgList());
        }
        switch (patternType) {
            // Pattern type 2 gets a full-size MediaView in videoView, which bindAdToView later
            // binds with the video options.
            case 2:
                //视频
                adPatternType = AdPatternType.VIDEO_TYPE;
                MediaView mediaView = new MediaView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mediaView.setLayoutParams(layoutParams);
                adInfoModel.videoView = mediaView;
                // The preload callbacks are empty, so whether the cache succeeded is never
                // checked.
                nativeUnifiedADData.preloadVideo(new VideoPreloadListener() {

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onVideoCacheFailed(int errorNo, String errorMsg) {

                    }
                });
                break;
            case 3:
                //组图
                adPatternType = AdPatternType.THREE_IMG_TYPE;
                // Pads the list to three entries by repeating images. [a] becomes [a,a,a] and
                // [a,b] becomes [a,b,b]. Lists of three or more are left as they are.
                if (imgList.size() > 0) {
                    if (imgList.size() == 1) {
                        String img = imgList.get(0);
                        imgList.add(img);
                        imgList.add(img);
                    }
                    if (imgList.size() == 2) {
                        String img = imgList.get(1);
                        imgList.add(img);
                    }
                }
                break;
            case 1:
            case 4:
                //1280x720 为大图，其余为小图
                if (nativeUnifiedADData.getPictureWidth() == 1280 && nativeUnifiedADData.getPictureHeight() == 720) {
                    adPatternType = AdPatternType.BIG_IMG_TYPE;
                } else {
                    adPatternType = AdPatternType.SMALL_IMG_TYPE;
                }
                break;
            // Any pattern type not listed is treated as a big image.
            default:
                adPatternType = AdPatternType.BIG_IMG_TYPE;
                break;
        }
        adInfoModel.materialWidth = nativeUnifiedADData.getPictureWidth();
        adInfoModel.materialHeight = nativeUnifiedADData.getPictureHeight();
        TraceAdLogger.debug("优量汇物料宽高:   宽 ： " + adInfoModel.materialWidth + "高 : " + adInfoModel.materialHeight);
        adInfoModel.leagueLogo = BitmapFactory.decodeResource(ContextUtils.getContext().getResources(), R.drawable.midas_ylh_league_logo);
        adInfoModel.adPatternType = adPatternType;
        adInfoModel.imageUrl = nativeUnifiedADData.getImgUrl();

        // The model keeps a reference to imgList itself, so the padding added at the end of this
        // method is still visible through imageUrlList.
        adInfoModel.imageUrlList = imgList;
        // Title and description are overwritten only when non-empty, so any earlier values on the
        // model stay.
        if (!TextUtils.isEmpty(nativeUnifiedADData.getTitle())) {
            adInfoModel.title = nativeUnifiedADData.getTitle();
        }
        if (!TextUtils.isEmpty(nativeUnifiedADData.getDesc())) {
            adInfoModel.description = nativeUnifiedADData.getDesc();
        }
        // The icon falls back to the main image URL only when getIconUrl returns null, not when it
        // returns an empty string.
        adInfoModel.iconUrl = nativeUnifiedADData.getIconUrl() != null ? nativeUnifiedADData.getIconUrl() : adInfoModel.imageUrl;
        adInfoModel.isDownloadType = nativeUnifiedADData.isAppAd();
        String callToAction = nativeUnifiedADData.getCTAText();
        //下载应用类型和浏览类型分别显示对应按钮文字
        adInfoModel.buttonText = !TextUtils.isEmpty(callToAction) ? callToAction : (nativeUnifiedADData.isAppAd() ? "立即下载" : "查看详情");
        adInfoModel.adUnion = adInfoModel.parallelStrategy.adUnion;
        // With no images at all, the list becomes imageUrl three times, for example [u,u,u], to
        // match the three-image layout.
        if (imgList.size() == 0) {
            imgList.add(adInfoModel.imageUrl);
            imgList.add(adInfoModel.imageUrl);
            imgList.add(adInfoModel.imageUrl);
        }
    }

    @Override
    public void bindAdToView(AdInfoModel adInfoModel, ViewGroup rootView, List<View> clickViews) {
        try {
            if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof NativeUnifiedADData) {
                NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adInfoModel.cacheObject;
                if (rootView instanceof NativeAdContainer) {
                    FrameLayout.LayoutParams ylhParams = new FrameLayout.LayoutParams(0, 0);
                    nativeUnifiedADData.bindAdToView(ContextUtils.getContext(), (NativeAdContainer) rootView, ylhParams, clickViews);
                }

                // Muted auto-play, a cover image, the detail page, and no progress bar or user
                // control.
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayPolicy(1)
                        .setAutoPlayMuted(true)
                        .setNeedCoverImage(true)
                        .setNeedProgressBar(false)
                        .setEnableDetailPage(true)
                        .setEnableUserControl(false)
                        .build();
                if (adInfoModel.videoView != null) {
                    nativeUnifiedADData.bindMediaView((MediaView) adInfoModel.videoView, videoOption, new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {

                        }

                        @Override
                        public void onVideoLoading() {

                        }

                        @Override
                        public void onVideoReady() {

                        }

                        @Override
                        public void onVideoLoaded(int videoDuration) {

                        }

                        @Override
                        public void onVideoStart() {

                        }

                        @Override
                        public void onVideoPause() {

                        }

                        @Override
                        public void onVideoResume() {

                        }

                        @Override
                        public void onVideoCompleted() {

                        }

                        @Override
                        public void onVideoError(AdError adError) {

                        }

                        @Override
                        public void onVideoStop() {

                        }

                        @Override
                        public void onVideoClicked() {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(AdInfoModel adInfoModel) {
        super.onResume(adInfoModel);
        if (adInfoModel != null) {
            if (adInfoModel.cacheObject instanceof NativeUnifiedADData) {
                NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adInfoModel.cacheObject;
                nativeUnifiedADData.resume();
            }
        }
    }

    //销毁
    @Override
    public void onDestroy(AdInfoModel adInfoModel) {
        super.onDestroy(adInfoModel);
        if (adInfoModel != null) {
            try {
                if (adInfoModel.cacheObject instanceof NativeUnifiedADData) {
                    NativeUnifiedADData nativeUnifiedADData = (NativeUnifiedADData) adInfoModel.cacheObject;
                    nativeUnifiedADData.destroy();
                    TraceAdLogger.debug("ylh self render ad destroy : " + adInfoModel.title);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
