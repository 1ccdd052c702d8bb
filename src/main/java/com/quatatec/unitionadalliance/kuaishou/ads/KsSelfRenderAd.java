/*
 * Loads a single Kuaishou native ad and maps its material onto the shared AdInfoModel so that a
 * separately supplied view service can draw it. requestAd registers this object as the model's
 * adapter, loads one ad, caches it in cacheObject and fills in titles, images, pattern type and
 * button text through setMaterielToAdInfoModel before reporting success. showAd asks the routed
 * AdNativeService to build the view. Its click callback passes the container and clickable views
 * to adInfoModel.bindAdToView. bindAdToView registers those views with the cached KsNativeAd and
 * sends clicks and impressions to adInfo.adEvent, which showAd sets beforehand.
 */
package com.quatatec.unitionadalliance.kuaishou.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.quatatec.unitionadalliance.kuaishou.KsBaseAd;
import com.quatatec.unitionadalliance.kuaishou.R;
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
 * <p>Description自渲染快手</p>
 */
public class KsSelfRenderAd extends KsBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        try {
            // Registered before the load, so the model already refers back to this object when
            // bindAdToView is reached from the view callback.
            adInfoModel.setAdapter(this);
            String adId = adInfoModel.parallelStrategy.adId;
            long position = 0;
            try {
                if (!TextUtils.isEmpty(adId)) {
                    position = Long.parseLong(adId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // adNum(1) asks for a single ad, which matches the code below reading only the first
            // list entry.
            KsScene ksScene = new KsScene.Builder(position).adNum(1).build();
            KsAdSDK.getLoadManager().loadNativeAd(ksScene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int code, String msg) {
                    onLoadError(code + "", msg);
                }

                @Override
                public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                    // A null first entry counts as empty too, so nativeAd below is never null.
                    if (list == null || list.size() == 0 || list.get(0) == null) {
                        onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
                        return;
                    }
                    KsNativeAd nativeAd = list.get(0);
                    adInfoModel.cacheObject = nativeAd;
                    // The material is copied into the model before onLoadSuccess, so success
                    // listeners see a filled model.
                    setMaterielToAdInfoModel(nativeAd);
                    onLoadSuccess();
                }
            });
        } catch (Exception e) {
            onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        //点击事件回调
        AdNativeService service = ARouter.getInstance().navigation(AdNativeService.class);
        Activity activity = ActionUtils.getCurrentActivity();
        // The view is built only when the service resolves and the activity is alive; otherwise
        // the method still goes on to attach the download listener.
        if (service != null && activity != null && !activity.isFinishing()) {
            service.initView(activity);
            SimpleAdCallback adCallback = new SimpleAdCallback() {
                @Override
                public void onClickView(View view, List<View> clickViews, FrameLayout.LayoutParams params) {
                    super.onClickView(view, clickViews, params);
                    //在渲染成功的广告中添加交互类型的view到广告容器中(注意：非交互类型的view不要添加到广告容器中，否则影响计费)
                    if (adInfoModel != null) {
                        adInfoModel.bindAdToView((ViewGroup) view, clickViews);
                    }

                }
            };
            adCallback.setExtraInfo(adInfoModel, adBusinessCallback);
            // adEvent must be set before bindView, because the interaction listener in
            // bindAdToView reads adInfo.adEvent when a click or impression happens.
            adInfoModel.adEvent = adCallback;
            service.bindView(adInfoModel, adCallback);

        }
        // Both steps work on the cached ad from requestAd; a model holding a different object type
        // skips the download listener.
        if (adInfoModel != null
                && adInfoModel.cacheObject != null
                && adInfoModel.cacheObject instanceof KsNativeAd) {
            KsNativeAd nativeAd = (KsNativeAd) adInfoModel.cacheObject;
            nativeAd.setDownloadListener(new KsAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onProgressUpdate(int progress) {

                }

                @Override
                public void onDownloadFinished() {

                }

                @Override
                public void onDownloadFailed() {

                }

                @Override
                public void onInstalled() {

                }
            });

        }
    }


    /**
     * Fills the model from the ad's material. Image URLs are collected, the first one becomes
     * imageUrl, the pattern type comes from the material type, missing texts fall back to
     * defaults, and imageUrlList is padded to at least three entries for three-image layouts.
     */
    private void setMaterielToAdInfoModel(KsNativeAd nativeAd) {
        Context context = ContextUtils.getContext();
        List<String> imageUrlList = new ArrayList<>();
        List<KsImage> list = nativeAd.getImageList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                KsImage picture = list.get(i);
                if (picture != null) {
                    // Size comes only from a non-null first image; if entry 0 is null, width and
                    // height stay as they were even when later images exist.
                    if (i == 0) {
                        adInfoModel.materialWidth = picture.getWidth();
                        adInfoModel.materialHeight = picture.getHeight();
                        TraceAdLogger.debug("快手物料宽高:   宽 ： " + adInfoModel.materialWidth + "高 : " + adInfoModel.materialHeight);
                    }
                }
            }
            // Null entries are skipped, so the list can be shorter than the SDK list and its
            // indices may not match.
            for (KsImage image : list) {
                if (image == null) {
                    continue;
                }
                imageUrlList.add(image.getImageUrl());
            }

        }
        if (imageUrlList.size() > 0) {
            adInfoModel.imageUrl = imageUrlList.get(0);
        }


        AdPatternType adPatternType;
        int materialType = nativeAd.getMaterialType();

        switch (materialType) {
            case 2:           //大图类型
                adPatternType = AdPatternType.BIG_IMG_TYPE;
                break;
            case 1:              //视频类型
                adPatternType = AdPatternType.VIDEO_TYPE;
                KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                        .dataFlowAutoStart(true)                                                    //非WiFi环境下是否自动播放
                        .videoSoundEnable(false)                                                    //视频播放是否有声音
                        .build();
                adInfoModel.videoView = nativeAd.getVideoView(context, videoPlayConfig);
                if (nativeAd.getVideoCoverImage() != null) {
                    // For video ads, the cover image replaces the first material image as
                    // imageUrl, and that value also feeds the icon fallback below.
                    adInfoModel.imageUrl = nativeAd.getVideoCoverImage().getImageUrl();
                }
                break;

            case 3:       //组图类型
                adPatternType = AdPatternType.THREE_IMG_TYPE;
                break;
            default:
                adPatternType = AdPatternType.SMALL_IMG_TYPE;
        }

        adInfoModel.adPatternType = adPatternType;
        // The model keeps this same list object, so the padding done at the end of the method also
        // shows up in adInfoModel.imageUrlList.
        adInfoModel.imageUrlList = imageUrlList;
        if (!TextUtils.isEmpty(nativeAd.getAppName())) {
            adInfoModel.title = nativeAd.getAppName();
        }
        if (!TextUtils.isEmpty(nativeAd.getAdDescription())) {
            adInfoModel.description = nativeAd.getAdDescription();
        }
        // When the ad has no app icon, the main image (or video cover) is used as the icon
        // instead.
        adInfoModel.iconUrl = TextUtils.isEmpty(nativeAd.getAppIconUrl()) ? adInfoModel.imageUrl : nativeAd.getAppIconUrl();

        adInfoModel.isDownloadType = nativeAd.getInteractionType() == 1;
        if (!TextUtils.isEmpty(nativeAd.getActionDescription())) {
            adInfoModel.buttonText = nativeAd.getActionDescription();
        } else {
            // The built-in fallback labels mean download now for download ads and view details
            // otherwise.
            adInfoModel.buttonText = adInfoModel.isDownloadType ? "立即下载" : "查看详情";
        }

        adInfoModel.leagueLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.midas_kuaishu_league_logo);
        adInfoModel.adUnion = adInfoModel.parallelStrategy.adUnion;
        // Padding repeats the last URL until there are three, for example [a] becomes [a, a, a]
        // and [a, b] becomes [a, b, b]; lists with three or more entries are left unchanged.
        if (imageUrlList.size() > 0) {
            if (imageUrlList.size() == 1) {
                String pic = imageUrlList.get(0);
                imageUrlList.add(pic);
                imageUrlList.add(pic);
            }
            if (imageUrlList.size() == 2) {
                String pic = imageUrlList.get(1);
                imageUrlList.add(pic);

            }
        } else {
            // With no material images, for example a video ad with only a cover, imageUrl is
            // repeated three times; if it is empty as well, the list stays empty.
            if (!TextUtils.isEmpty(adInfoModel.imageUrl)) {
                imageUrlList.add(adInfoModel.imageUrl);
                imageUrlList.add(adInfoModel.imageUrl);
                imageUrlList.add(adInfoModel.imageUrl);
            }
        }

    }


    @Override
    public void bindAdToView(AdInfoModel adInfo, ViewGroup container, List<View> clickViews) {
        // instanceof is false for a null cacheObject, so an unloaded model also returns here
        // without registering anything.
        if (adInfo == null || !(adInfo.cacheObject instanceof KsNativeAd)) {
            return;
        }
        KsNativeAd nativeAd = (KsNativeAd) adInfo.cacheObject;
        nativeAd.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                // adEvent is read when the event fires rather than when the views are registered,
                // so it picks up the callback showAd set, and an unset callback just drops the
                // event.
                if (adInfo.adEvent != null) {
                    adInfo.adEvent.onAdClick();
                }

            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                if (adInfo.adEvent != null) {
                    adInfo.adEvent.onAdShowExposure();
                }
            }
        });

    }


}
