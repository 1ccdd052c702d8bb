/*
 * Loads one feed ad for self-rendering, copies its materials into adInfoModel and reports load
 * success. The materials are images, title, description, icon, button text, pattern type and
 * download flag. requestAd also registers this object as the model's adapter. showAd passes the
 * model and a SimpleAdCallback to an AdNativeService obtained through ARouter. The callback's
 * onClickView hands the view and click views to the model's bindAdToView. This class's
 * bindAdToView override registers the feed ad on that view and forwards clicks and exposure to the
 * model's adEvent.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.R;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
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
 * 描述：原生广告<br/>
 */
public class CsjSelfRenderAd extends CsjBaseAd {

    /**
     * Calls super.requestAd and registers itself as the model's adapter before loading.
     */
    @Override
    public void requestAd() {
        super.requestAd();
        adInfoModel.setAdapter(this);
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();

        adSlotBuilder.setCodeId(adInfoModel.parallelStrategy.adId) //广告ID
                .setSupportDeepLink(true)
                .setIsAutoPlay(true)
                .setAdCount(1);
        //设置广告加载序列及主代码位
        CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);

        final AdSlot adSlot = adSlotBuilder.build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ContextUtils.getContext());
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                onLoadError(code + "", message);
            }

            @MainThread
            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // Only the first ad is used; a null or empty result reports AD_LOAD_EMPTY.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    ErrorCode error = ErrorCode.AD_LOAD_EMPTY;
                    onLoadError(error.errorCode, error.errorMsg);
                    return;
                }

                TTFeedAd ttFeedAd = list.get(0);
                if (ttFeedAd == null) {
                    ErrorCode error = ErrorCode.AD_LOAD_EMPTY;
                    onLoadError(error.errorCode, error.errorMsg);
                    return;
                }

                // The feed ad is cached before its materials are copied, and bindAdToView later
                // reads it back from cacheObject.
                adInfoModel.cacheObject = ttFeedAd;
                setMaterielToAdInfoModel(ttFeedAd);

                onLoadSuccess();
            }
        });
    }

    @Override
    public void showAd() {
        AdNativeService adScheduler = ARouter.getInstance().navigation(AdNativeService.class);
        final Activity activity = ActionUtils.getCurrentActivity();

        // A missing service, no current activity or a finishing activity skips showing entirely,
        // and adEvent is left unchanged.
        if (adScheduler != null && activity != null && !activity.isFinishing()) {
            adScheduler.initView(activity);
            SimpleAdCallback simpleAdCallback = new SimpleAdCallback() {
                @Override
                public void onClickView(View view, List<View> clickViews, FrameLayout.LayoutParams params) {
                    super.onClickView(view, clickViews, params);
                    if (adInfoModel != null) {
                        adInfoModel.bindAdToView((ViewGroup) view, clickViews);
                    }
                }
            };

            simpleAdCallback.setExtraInfo(adInfoModel, adBusinessCallback);

            // Stored as adEvent so the interaction listener registered in bindAdToView can reach
            // it; until this assignment, the null checks in that listener skip every forward.
            adInfoModel.adEvent = simpleAdCallback;

            adScheduler.bindView(adInfoModel, simpleAdCallback);
        }
    }


    private void setMaterielToAdInfoModel(TTFeedAd ttFeedAd) {
        if (ttFeedAd == null) {
            return;
        }
        List<String> imageUrlList = new ArrayList<>();

        List<TTImage> list = ttFeedAd.getImageList();
        if (list != null && list.size() > 0) {
            // Null images are skipped, so the URL list can be shorter than the SDK list. Material
            // size comes only from index 0 and is left unset when that entry is null.
            for (int i = 0; i < list.size(); i++) {
                TTImage image = list.get(i);
                if (image != null) {
                    imageUrlList.add(image.getImageUrl());

                    if (i == 0) {
                        adInfoModel.materialWidth = image.getWidth();
                        adInfoModel.materialHeight = image.getHeight();
                        String tips = "穿山甲物料宽高: " + "  宽 ： " + adInfoModel.materialWidth + "高 : " + adInfoModel.materialHeight;
                        TraceAdLogger.debug(tips);
                    }

                }
            }
        }


        int imageMode = ttFeedAd.getImageMode();

        //2、小图
        //4、组图
        //5、视频
        //其他按大图处理
        AdPatternType adPatternType;
        // Any image mode other than 2, 4 or 5 falls through to BIG_IMG_TYPE.
        switch (imageMode) {
            case 2: {
                adPatternType = AdPatternType.SMALL_IMG_TYPE;
                break;
            }
            case 4: {
                adPatternType = AdPatternType.THREE_IMG_TYPE;
                break;
            }
            case 5: {
                adPatternType = AdPatternType.VIDEO_TYPE;
                break;
            }
            default: {
                adPatternType = AdPatternType.BIG_IMG_TYPE;
            }
        }
        adInfoModel.adPatternType = adPatternType;

        if (imageUrlList.size() > 0) {
            adInfoModel.imageUrl = imageUrlList.get(0);
        }
        // The model holds this same list object, so the padding at the end of the method changes
        // what the model sees.
        adInfoModel.imageUrlList = imageUrlList;

        adInfoModel.videoView = ttFeedAd.getAdView();
        adInfoModel.source = ttFeedAd.getSource();

        // Title and description overwrite the model only when they are non-empty; otherwise any
        // earlier values stay.
        if (!TextUtils.isEmpty(ttFeedAd.getTitle())) {
            adInfoModel.title = ttFeedAd.getTitle();
        }
        if (!TextUtils.isEmpty(ttFeedAd.getDescription())) {
            adInfoModel.description = ttFeedAd.getDescription();
        }
        // The icon falls back to the first image URL when the SDK icon is missing or invalid.
        adInfoModel.iconUrl = ttFeedAd.getIcon() != null
                && ttFeedAd.getIcon().isValid() ? ttFeedAd.getIcon().getImageUrl() : adInfoModel.imageUrl;
        adInfoModel.buttonText = ttFeedAd.getButtonText();
        //加载资源
        adInfoModel.leagueLogo = BitmapFactory.decodeResource(ContextUtils.getContext().getResources(),
                R.drawable.midas_csj_league_logo);

        int interactionType = ttFeedAd.getInteractionType();
        // Only interaction type 4 marks the ad as a download ad.
        adInfoModel.isDownloadType = interactionType == 4;
        adInfoModel.adUnion = adInfoModel.parallelStrategy.adUnion;

        // 图片列表补足到三张
        if (imageUrlList.size() > 0) {
            if (imageUrlList.size() == 1) {
                String url = imageUrlList.get(0);
                imageUrlList.add(url);
                imageUrlList.add(url);
            }
            if (imageUrlList.size() == 2) {
                String url = imageUrlList.get(1);
                imageUrlList.add(url);
            }

        } else if (!TextUtils.isEmpty(adInfoModel.imageUrl)) {
            imageUrlList.add(adInfoModel.imageUrl);
            imageUrlList.add(adInfoModel.imageUrl);
            imageUrlList.add(adInfoModel.imageUrl);
        }
    }

    @Override
    public void bindAdToView(final AdInfoModel adInfoModel, ViewGroup viewGroup, List<View> clickViews) {
        // Models holding any other cached object are ignored.
        if (!(adInfoModel.cacheObject instanceof TTFeedAd)) {
            return;
        }
        TTFeedAd ttFeedAd = (TTFeedAd) adInfoModel.cacheObject;
        // The same clickViews list serves as both the click views and the creative views. Clicks
        // reported through either onAdClicked or onAdCreativeClick go to adEvent.onAdClick.
        ttFeedAd.registerViewForInteraction(viewGroup, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (adInfoModel.adEvent != null) {
                    adInfoModel.adEvent.onAdClick();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (adInfoModel.adEvent != null) {
                    adInfoModel.adEvent.onAdClick();
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (adInfoModel.adEvent != null) {
                    adInfoModel.adEvent.onAdShowExposure();
                }
            }
        });
    }
}
