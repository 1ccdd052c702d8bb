/*
 * Loads an operation slot's content from the server and presents it as a self-rendered ad.
 * requestAd first registers this object as the model's adapter, then fetches an OperateInfoModel
 * by operationId and copies its fields into the shared AdInfoModel. When an AdNativeService and a
 * current activity are both available, that service builds and binds the view, and its onClickView
 * callback calls back into the model's bindAdToView. Load and exposure are then reported to the
 * business callback. bindAdToView installs click listeners that either download an APK or open a
 * web page, chosen by contentType. showAd does nothing, because display already happens inside the
 * load success path.
 */
package com.quatatec.unitionadbusiness.operation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.download.DownloadUtils;
import com.quatatec.unitionadbase.download.bean.DownloadParameter;
import com.quatatec.unitionadbase.http.callback.HttpCallback;
import com.quatatec.unitionadbase.impl.SimpleAdCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.provider.AdNativeService;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbusiness.model.OperateInfoModel;
import com.quatatec.unitionadbusiness.provider.ApiProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 运营位-自渲染
 */
public class OperationRenderAd extends AbsBaseAd {

    /**
     * Server-side operation id, passed unchanged to ApiProvider.obtainOperationInfoFromServer.
     */
    String operationId;

    /**
     * Stores the model and callback in inherited fields so requestAd, the success handler and
     * bindAdToView all use the same instances.
     */
    public OperationRenderAd(String operationId, AdInfoModel adInfoModel, AbsAdBusinessCallback adBusinessCallback) {
        this.operationId = operationId;
        this.adInfoModel = adInfoModel;
        this.adBusinessCallback = adBusinessCallback;
    }

    @Override
    public void requestAd() {
        // Done before the request so the model already refers to this adapter by the time the view
        // is bound on success.
        adInfoModel.setAdapter(this);
        ApiProvider.obtainOperationInfoFromServer(operationId, new HttpCallback<OperateInfoModel>() {
            @Override
            public void onFailure(int httpResponseCode, int errorCode, String message) {
                // The numeric errorCode is sent as text; with a null callback the failure is
                // dropped silently.
                if (adBusinessCallback != null) {
                    adBusinessCallback.onAdLoadError(errorCode + "", message);
                }
            }

            @Override
            public void onSuccess(int httpResponseCode, String strategyType, OperateInfoModel result) {
                // Copied first so the model already carries title, images and url when it is
                // handed to bindView below.
                setMaterielToAdInfoModel(adInfoModel, result);
                AdNativeService adScheduler = ARouter.getInstance().navigation(AdNativeService.class);
                Activity currentActivity = ActionUtils.getCurrentActivity();
                // Without a routed AdNativeService or a foreground activity no view is built, yet
                // the loaded and exposure callbacks below still fire.
                if (adScheduler != null && currentActivity != null) {
                    adScheduler.initView(currentActivity);
                    SimpleAdCallback simpleAdCallback = new SimpleAdCallback() {
                        @Override
                        public void onClickView(View view, List<View> clickViewList, FrameLayout.LayoutParams layoutParams) {
                            // Clicks on the rendered view come back here; the view is cast to
                            // ViewGroup, so the service must pass a ViewGroup or this throws.
                            super.onClickView(view, clickViewList, layoutParams);
                            if (adInfoModel != null) {
                                adInfoModel.bindAdToView((ViewGroup) view, clickViewList);
                            }
                        }
                    };
                    // Gives the callback the model and business callback it reports against.
                    simpleAdCallback.setExtraInfo(adInfoModel, adBusinessCallback);
                    adScheduler.bindView(adInfoModel, simpleAdCallback);
                }
                // Loaded and exposure are reported together right after binding, since showAd adds
                // nothing later.
                adBusinessCallback.onAdLoaded(adInfoModel);
                adBusinessCallback.onAdExposure(adInfoModel);
            }
        });
    }

    @Override
    public void showAd() {

    }

    /**
     * Maps server fields onto the ad model. imgUrl fills both the icon and the main image, and the
     * button label is fixed text. imageUrlList is rebuilt on each call and receives three copies
     * of one URL: imgUrl "a.png" gives [a.png, a.png, a.png]. If imgUrl is null or empty, the list
     * stays empty.
     */
    private void setMaterielToAdInfoModel(AdInfoModel adInfoModel, OperateInfoModel operateInfoModel) {
        adInfoModel.source = operateInfoModel.source;
        adInfoModel.title = operateInfoModel.title;
        adInfoModel.description = operateInfoModel.contentDesc;
        adInfoModel.iconUrl = operateInfoModel.imgUrl;
        adInfoModel.imageUrl = operateInfoModel.imgUrl;
        adInfoModel.contentType = operateInfoModel.contentType;
        adInfoModel.contentUrl = operateInfoModel.url;
        adInfoModel.buttonText = "查看详情";
        adInfoModel.imageUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(adInfoModel.imageUrl)) {
            adInfoModel.imageUrlList.add(adInfoModel.imageUrl);
            adInfoModel.imageUrlList.add(adInfoModel.imageUrl);
            adInfoModel.imageUrlList.add(adInfoModel.imageUrl);
        } else if (!TextUtils.isEmpty(adInfoModel.iconUrl)) {
            adInfoModel.imageUrlList.add(adInfoModel.iconUrl);
            adInfoModel.imageUrlList.add(adInfoModel.iconUrl);
            adInfoModel.imageUrlList.add(adInfoModel.iconUrl);
        }
    }

    /**
     * Sets one listener on each view in clickViewList, replacing any earlier listener. On click,
     * contentType 1 downloads the APK at contentUrl, and 2 or 3 open contentUrl with the title in
     * the routed web page. Any other value only reports the click. Routing uses the adInfoModel
     * parameter, while reporting uses the adBusinessCallback field.
     */
    @Override
    public void bindAdToView(AdInfoModel adInfoModel, ViewGroup adViewParent, List<View> clickViewList) {
        for (View view : clickViewList) {
            view.setOnClickListener(clickedView -> {
                if (adInfoModel.contentType == 1) {
                    DownloadParameter parameter = new DownloadParameter.Builder(ContextUtils.getContext(), adInfoModel.contentUrl).build();
                    DownloadUtils.downloadApk(parameter);
                } else if (adInfoModel.contentType == 2 || adInfoModel.contentType == 3) {
                    // Starts the web page from the current activity when there is one, otherwise
                    // from the context ContextUtils provides.
                    Activity currentActivity = ActionUtils.getCurrentActivity();
                    Context context;
                    if (currentActivity != null) {
                        context = currentActivity;
                    } else {
                        context = ContextUtils.getContext();
                    }
                    ARouter.getInstance()
                            .build("/midas/WebPageActivity")
                            .withString("webview_extra_title", adInfoModel.title)
                            .withString("webview_extra_url", adInfoModel.contentUrl)
                            .navigation(context);
                }
                // Reported on every click, whether or not a known contentType matched.
                adBusinessCallback.onAdClick(adInfoModel);
            });
        }
    }
}
