/*
 * Wraps a caller's AbsAdBusinessCallback and forwards each ad event to it after doing shared
 * bookkeeping: trace logging, statistics reports, frequency counters and close caching.
 * mLastOperateTime is set when an ad loads and again at first exposure. Each statistics call
 * receives it, so a report carries the time of the previous load or exposure. Exposure and click
 * side effects run once per instance, guarded by isShowed and isClicked. Ads at an operation
 * position skip statistics reporting but still update the counters and the close cache.
 */
package com.quatatec.unitionadbusiness.abs;

import android.text.TextUtils;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdType;
import com.quatatec.unitionadbase.utils.InvokeProxyUtils;
import com.quatatec.unitionadbase.utils.StatisticUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;
import com.quatatec.unitionadbusiness.provider.AdCloseFrequencyProvider;
import com.quatatec.unitionadbusiness.provider.AdCountFrequencyProvider;
import com.quatatec.unitionadbusiness.provider.AdTimeIntervalProvider;
import com.quatatec.unitionadbusiness.utils.AdBusinessUtils;

/**
 * 描述:广告中间层逻辑Callback <p>
 * MiddleLogicLayerCallBack
 */

public class MiddleLogicLayerCallBack extends AbsAdBusinessCallback {


    /**
     * Target for every forwarded event; onAdClose is the only handler whose forwarding sits inside
     * a try block.
     */
    private AbsAdBusinessCallback mAbsAdCallBack;

    /**
     * 是否展示过
     */
    protected boolean isShowed = false;

    /**
     * 是否点击过
     */
    private boolean isClicked = false;

    /**
     * 记录上一次操作（加载、曝光）的时间戳
     */
    private long mLastOperateTime;

    public MiddleLogicLayerCallBack(AbsAdBusinessCallback callBack) {
        this.mAbsAdCallBack = callBack;
    }


    @Override
    public void onAdLoaded(AdInfoModel adInfoModel) {
        super.onAdLoaded(adInfoModel);
        // Stamped before forwarding so the first exposure report measures from load time.
        mLastOperateTime = System.currentTimeMillis();
        mAbsAdCallBack.onAdLoaded(adInfoModel);
    }

    @Override
    public void onAdLoadError(String errorCode, String errorMsg) {
        super.onAdLoadError(errorCode, errorMsg);
        mAbsAdCallBack.onAdLoadError(errorCode, errorMsg);
    }

    @Override
    public void onAdExposure(AdInfoModel adInfoModel) {
        super.onAdExposure(adInfoModel);
        //广告运营位置的不进行埋点上报
        if (!isShowed) {
            TraceAdLogger.process("广告曝光事件", adInfoModel);
            isShowed = true;
            // Counts against the parallel strategy's adId only when one is attached.
            if (adInfoModel.parallelStrategy != null)
                AdBusinessUtils.increaseFrequencyControlCount(adInfoModel.parallelStrategy.adId);
            if (!adInfoModel.isOperationPosition) {
                StatisticUtils.advertisingOfferShow(adInfoModel, mLastOperateTime);
            }
            // Reset after the exposure report, so later click, close and reward reports measure
            // from exposure rather than load.
            mLastOperateTime = System.currentTimeMillis();
            mAbsAdCallBack.onAdExposure(adInfoModel);
            String adPositionId = adInfoModel.adPositionId;
            //记录广告位曝光时间
            AdTimeIntervalProvider.getsInstance().saveExposureTimeMillis(adPositionId);
            //记录相同广告位曝光次数
            AdCountFrequencyProvider.getsInstance().increasePositionFrequencyCount(adPositionId);
        }
    }

    @Override
    public void onAdClick(AdInfoModel adInfoModel) {
        super.onAdClick(adInfoModel);
        //广告运营位置的不进行埋点上报
        if (!isClicked) {
            TraceAdLogger.process("广告点击事件", adInfoModel);
            if (!adInfoModel.isOperationPosition)
                StatisticUtils.advertisingClick(adInfoModel, mLastOperateTime);
            isClicked = true;
        }
        mAbsAdCallBack.onAdClick(adInfoModel);
    }

    @Override
    public void onAdClose(AdInfoModel adInfoModel) {
        // If any step throws, the remaining steps, such as forwarding or the close cache write,
        // are skipped and only the stack trace is printed.
        try {

            TraceAdLogger.process("广告关闭事件", adInfoModel);
            super.onAdClose(adInfoModel);
            String adType = adInfoModel.adType;
            //广告运营位置的不进行埋点上报
            if (!adInfoModel.isOperationPosition) {
                //激励广告关闭和非激励关闭事件区分
                if (TextUtils.equals(AdType.REWARD_VIDEO.adType, adType)) {
                    StatisticUtils.advertisingRewardedClose(adInfoModel, mLastOperateTime);
                } else {
                    StatisticUtils.advertisingClose(adInfoModel, mLastOperateTime);
                }
            }
            mAbsAdCallBack.onAdClose(adInfoModel);
            //广告关闭后存入缓存
            AdCloseFrequencyProvider.getsInstance().saveCloseParams(adInfoModel.adPositionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChangeAnotherAd(AdInfoModel adInfoModel) {
        super.onChangeAnotherAd(adInfoModel);
        // Starts a new load for the same position with the wrapped callback rather than this
        // wrapper, so the new ad's events bypass this bookkeeping.
        InvokeProxyUtils.loadAd(adInfoModel.adPositionId, mAbsAdCallBack);
        mAbsAdCallBack.onChangeAnotherAd(adInfoModel);
    }


    @Override
    public void onAdVideoComplete(AdInfoModel adInfoModel) {
        super.onAdVideoComplete(adInfoModel);
        TraceAdLogger.process("广告激励事件", adInfoModel);
        String adType = adInfoModel.adType;
        //广告运营位置的不进行埋点上报
        if (!adInfoModel.isOperationPosition && TextUtils.equals(AdType.REWARD_VIDEO.adType, adType)) {
            StatisticUtils.advertisingRewarded(adInfoModel, mLastOperateTime);
        }
        mAbsAdCallBack.onAdVideoComplete(adInfoModel);

    }
}
