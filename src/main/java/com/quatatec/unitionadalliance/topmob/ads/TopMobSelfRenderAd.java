/*
 * Loads a native ad, copies its material into the shared AdInfoModel, and has a renderer service
 * found through ARouter build the layout. requestAd registers this object as the model's adapter
 * and keeps the SDK loader in extraCacheObject. AdCallback.onAdLoaded fills the model and stores
 * the first ad in cacheObject. In showAd, the renderer's click-view callback passes the root and
 * clickable views to adInfoModel.bindAdToView, and bindAdToView here binds the SDK data, plus the
 * media view for video, to them. onDestroy releases both the ad data and the loader.
 */
package com.quatatec.unitionadalliance.topmob.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meishu.sdk.core.ad.recycler.RecyclerAdData;
import com.meishu.sdk.core.ad.recycler.RecyclerAdListener;
import com.meishu.sdk.core.ad.recycler.RecyclerAdLoader;
import com.meishu.sdk.core.ad.recycler.RecyclerAdMediaListener;
import com.meishu.sdk.core.ad.recycler.RecylcerAdInteractionListener;
import com.quatatec.unitionadalliance.topmob.R;
import com.quatatec.unitionadalliance.topmob.TopMobBaseAd;
import com.quatatec.unitionadbase.impl.SimpleAdCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdPatternType;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.provider.AdNativeService;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TopMobSelfRenderAd extends TopMobBaseAd {


    @Override
    public void requestAd() {
        super.requestAd();
        // The adapter is set on every request, before any load result can arrive.
        this.adInfoModel.setAdapter(this);
        final String adId = adInfoModel.parallelStrategy.adId;
        Activity activity = ActionUtils.getCurrentActivity();
        if (null != activity) {
            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            // The event sink is attached before loadAd, so it is in place even if the SDK reports
            // back at once; bindAdToView later routes clicks through it.
            adInfoModel.adEvent = adCallback;

            // Only the first returned ad is used in onAdLoaded.
            RecyclerAdLoader recyclerAdLoader = new RecyclerAdLoader(activity, adId, 1, adCallback, true);
            recyclerAdLoader.loadAd();
            // The loader is kept on the model so onDestroy can release it along with the ad data.
            adInfoModel.extraCacheObject = recyclerAdLoader;
        }
    }

    @Override
    public void showAd() {
        super.showAd();

        // Rendering depends on an AdNativeService provided through ARouter. If none is registered,
        // showAd ends without building a view.
        AdNativeService adScheduler = ARouter.getInstance().navigation(AdNativeService.class);
        Activity activity = ActionUtils.getCurrentActivity();
        // A missing or finishing activity ends showAd before any view is created.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (adScheduler != null && activity != null) {
            adScheduler.initView(activity);
            SimpleAdCallback adCallback = new SimpleAdCallback() {
                @Override
                public void onClickView(View view, List<View> clickViews, FrameLayout.LayoutParams ylhParams) {
                    super.onClickView(view, clickViews, ylhParams);
                    if (adInfoModel != null) {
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
            // Attaches the model and adBusinessCallback to the callback before bindView hands it
            // to the renderer.
            adCallback.setExtraInfo(adInfoModel, adBusinessCallback);
            adScheduler.bindView(adInfoModel, adCallback);
        }
    }

    private class AdCallback extends SimpleAdCallback implements RecyclerAdListener {

        @Override
        public void onAdLoaded(List<RecyclerAdData> list) {
            // A null or empty list, or a null first element, counts as an empty load and is
            // reported with AD_LOAD_EMPTY.
            if (list == null
                    || list.size() == 0
                    || list.get(0) == null) {

                ErrorCode errorCode = ErrorCode.AD_LOAD_EMPTY;
                TopMobSelfRenderAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
            } else {

                // If the request has already timed out, every returned ad is destroyed and neither
                // success nor error is reported.
                if (TopMobSelfRenderAd.this.isTimeOut()) {
                    //已经超时，不走后续
                    if (list.size() > 0) {
                        for (RecyclerAdData recyclerAdData : list) {
                            if (recyclerAdData != null) {
                                recyclerAdData.destroy();
                            }
                        }
                    }
                    return;
                }

                // Material is copied before the ad is cached and success is signalled, so the
                // model is complete when onLoadSuccess runs.
                RecyclerAdData data = list.get(0);
                setMaterielToAdInfoModel(data);
                adInfoModel.cacheObject = data;
                TopMobSelfRenderAd.this.onLoadSuccess();
            }
        }

        @Override
        public void onAdError() {
            ErrorCode errorCode = ErrorCode.AD_TOP_MOB_LOAD_FAILED;
            TopMobSelfRenderAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
        }


        @Override
        public void onAdExposure() {
            super.onAdShowExposure();
        }

        @Override
        public void onAdClosed() {
            onAdClose();
        }
    }

    /**
     * Fills the display fields of adInfoModel from one ad's material, with fallbacks between image
     * and icon and an image list padded to three entries.
     */
    private void setMaterielToAdInfoModel(RecyclerAdData data) {
        Context context = ContextUtils.getContext();
        List<String> imageUrlList = new ArrayList<>();
        String[] imgUrls = data.getImgUrls();
        if (imgUrls.length > 0) {
            imageUrlList.addAll(Arrays.asList(data.getImgUrls()));
        }

        if (imageUrlList.size() > 0) {
            // The main image is the first image URL. With no images, imageUrl keeps whatever value
            // it had before this call.
            adInfoModel.imageUrl = imageUrlList.get(0);
        }

        String iconUrl = data.getIconUrl();
        // Icon and main image fall back on each other. With no images and icon i, both become i.
        // With images [a] and no icon, both become a.
        adInfoModel.iconUrl = !TextUtils.isEmpty(iconUrl) ? iconUrl : adInfoModel.imageUrl;
        if (TextUtils.isEmpty(adInfoModel.imageUrl)) {
            adInfoModel.imageUrl = iconUrl;
        }
        AdPatternType adPatternType;
        int sourceStyleType = data.getAdPatternType();
        // Pattern 2 becomes video and gets a fresh FrameLayout that bindAdToView later fills with
        // the media view. Pattern 11 becomes small image. Patterns 3 and 7, and any other value,
        // fall to big image.
        switch (sourceStyleType) {
            case 2:
                adPatternType = AdPatternType.VIDEO_TYPE;
                adInfoModel.videoView = new FrameLayout(ContextUtils.getContext());
                break;

            case 11:
                adPatternType = AdPatternType.SMALL_IMG_TYPE;
                break;

            case 3:
            case 7:
            default:
                adPatternType = AdPatternType.BIG_IMG_TYPE;
                break;
        }

        //TopMob自渲染，联盟无Logo，只能设置一个默认Logo
        adInfoModel.leagueLogo = BitmapFactory.decodeResource(context.getResources(), R.drawable.midas_topmob_league_logo);
        // Material width and height are copied as the SDK reports them and logged.
        adInfoModel.materialWidth = data.getWidth();
        adInfoModel.materialHeight = data.getHeight();
        TraceAdLogger.debug("TopMob物料宽高:   宽 ： " + adInfoModel.materialWidth + "高 : " + adInfoModel.materialHeight);
        adInfoModel.adPatternType = adPatternType;
        // The model holds this same list object, so the padding below is visible through
        // adInfoModel.imageUrlList.
        adInfoModel.imageUrlList = imageUrlList;
        if (!TextUtils.isEmpty(data.getTitle())) {
            adInfoModel.title = data.getTitle();
        }
        if (!TextUtils.isEmpty(data.getDesc())) {
            adInfoModel.description = data.getDesc();
        }
        // Interaction type 1 marks a download ad, and the button label then switches from the
        // details text to the download text.
        adInfoModel.isDownloadType = data.getInteractionType() == 1;
        adInfoModel.buttonText = !adInfoModel.isDownloadType ? "查看详情" : "立即下载";
        adInfoModel.adUnion = adInfoModel.parallelStrategy.adUnion;

        // Pads to at least three entries for three-image layouts. [a] becomes [a, a, a]; its size
        // is then 3, so the next check is skipped. [a, b] becomes [a, b, b], and three or more
        // entries stay as they are.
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
        } else {
            //无图片时用主图补足三张
            imageUrlList.add(adInfoModel.imageUrl);
            // With no images this yields three copies of imageUrl, which may be the icon URL set
            // above.
            imageUrlList.add(adInfoModel.imageUrl);
            imageUrlList.add(adInfoModel.imageUrl);
        }
    }

    @Override
    public void bindAdToView(AdInfoModel adInfoModel, ViewGroup viewGroup, List<View> clickViews) {
        // Does nothing unless cacheObject holds a loaded ad; the adInfoModel parameter shadows the
        // field.
        if (adInfoModel != null && adInfoModel.cacheObject instanceof RecyclerAdData) {
            RecyclerAdData recyclerAdData = (RecyclerAdData) adInfoModel.cacheObject;
            recyclerAdData.bindAdToView(viewGroup.getContext(), viewGroup, clickViews, new RecylcerAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    // Clicks go to the AdCallback stored as adEvent in requestAd, if one exists.
                    if (adInfoModel.adEvent != null) {
                        adInfoModel.adEvent.onAdClick();
                    }
                }
            });
            //如果有视频的话，把视频绑定到videoView中
            if (adInfoModel.videoView != null) {
                // videoView is set only for pattern 2, where it is the FrameLayout created in
                // setMaterielToAdInfoModel, so the cast holds. The media callbacks do nothing.
                recyclerAdData.bindMediaView((ViewGroup) adInfoModel.videoView, new RecyclerAdMediaListener() {
                    @Override
                    public void onVideoLoaded() {
                    }

                    @Override
                    public void onVideoStart() {
                    }

                    @Override
                    public void onVideoPause() {
                    }

                    @Override
                    public void onVideoCompleted() {
                    }

                    @Override
                    public void onVideoError() {
                    }
                });
            }
        }
    }


    @Override
    public void onDestroy(AdInfoModel adInfoModel) {
        // Ad data and loader are released separately. Either may be absent, for example when no
        // activity was available to start a load, and is then skipped.
        if (adInfoModel != null && adInfoModel.cacheObject instanceof RecyclerAdData) {
            RecyclerAdData recyclerAdData = (RecyclerAdData) adInfoModel.cacheObject;
            recyclerAdData.destroy();
        }
        if (adInfoModel != null && adInfoModel.extraCacheObject instanceof RecyclerAdLoader) {
            RecyclerAdLoader recyclerAdLoader = (RecyclerAdLoader) adInfoModel.extraCacheObject;
            recyclerAdLoader.destroy();
        }
    }
}
