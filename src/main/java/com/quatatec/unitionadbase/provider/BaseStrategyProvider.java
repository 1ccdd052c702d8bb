/*
 * Holds the state of one ad position request, which subclasses drive: the serial layers still to
 * request, the current layer, success and failure lists, show flags and a one-second best-waiting
 * timer. Subclasses fetch the strategy and request sources through listeners from
 * buildIRequestAdListener. Each result comes back in adResourceRequestSuccess or
 * adResourceRequestFailed together with its start time. Every timer posts to the main looper, so
 * ticks and timeouts run on the main thread. Errors reach the business callback at most once per
 * instance.
 */
package com.quatatec.unitionadbase.provider;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.impl.IRequestAdListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdStrategyLayerModel;
import com.quatatec.unitionadbase.model.AdType;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.model.ParallelStrategy;
import com.quatatec.unitionadbase.model.SerialStrategy;
import com.quatatec.unitionadbase.model.StatisticBaseProperties;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位策略引擎的状态、最佳等待定时器与回调；一次请求一个实例
 */
public abstract class BaseStrategyProvider {

    /**
     * 开屏从拉取策略到展示的最长时间（秒）
     */
    private static final int SPLASH_STARTING_TIME_OUT = 10;
    /**
     * 开屏交给联盟展示后等待曝光的最长时间（秒）
     */
    private static final int SPLASH_SHOWING_TIME_OUT = 5;

    /**
     * The splash timeouts are posted here as anonymous runnables, so stopRunnable does not cancel
     * them; they rely on their flag checks when they fire.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    protected String mAdPositionId;
    protected AbsAdBusinessCallback mAdBusinessCallback;
    //true：仅缓存（预加载），false：展示
    protected boolean isOnlyCacheAd;
    protected String mAdType;
    protected AdStrategyLayerModel mAdStrategyLayerModel;

    //尚未请求的串行层
    protected List<SerialStrategy> mSerialStrategyList = new ArrayList<>();
    //全部串行层
    protected List<SerialStrategy> mOriSerialStrategyList = new ArrayList<>();
    //当前层
    protected SerialStrategy mSerialStrategy;
    protected List<ParallelStrategy> mLoadSuccessList = new ArrayList<>();
    protected List<ParallelStrategy> mLoadFailedList = new ArrayList<>();
    protected String csjPrimeRit = "";

    //最佳等待定时器已走的秒数
    protected int mTimeCount;
    private boolean isRunning;

    protected long mFirstTriggerStartRequestAdSourceTime;
    protected long mFirstTriggerEndRequestAdSourceTime;
    protected boolean isAdPositionUnitRequested;
    protected boolean isAdPositionFirstResourceRequested;
    protected int mUnitRequestNum;
    protected int mUnitRequestType;
    protected StatisticBaseProperties mStatisticBaseProperties;

    //已曝光
    protected boolean isAdShowed;
    //已进入展示流程
    protected boolean doShowing;
    //已交给联盟展示
    protected boolean hasCallbackBusiness;
    //开屏已回调关闭
    protected boolean hasCallbackClose;
    //曝光后的补缓存只做一次
    protected boolean showAfterOnlyCacheOnce;
    //错误只回调一次
    private boolean hasCallbackError;

    /**
     * One stored Runnable lets removeCallbacks match the posted tick; a fresh lambda on each post
     * would never be removed.
     */
    private final Runnable mRunnable = this::runnableEvent;

    /**
     * 每秒一次，由子类计数并决定结束或继续
     */
    protected abstract void runnableEvent();

    protected abstract void strategyApiRequest();

    protected abstract void adResourceRequest();

    protected abstract void adResourceRequestSuccess(AdInfoModel adInfoModel, long beginLoadTime);

    protected abstract void adResourceRequestFailed(AdInfoModel adInfoModel, String errorCode, String errorMsg, long beginLoadTime);

    protected abstract void cacheAfterShow(AdInfoModel adInfoModel);

    /**
     * 开始或继续计时；停止后重新开始时从 0 计数
     */
    protected void startRunnable() {
        // Only a start from the stopped state resets the count; calling again while running keeps
        // mTimeCount, so runnableEvent can re-arm the next tick without losing progress.
        if (!isRunning) {
            isRunning = true;
            mTimeCount = 0;
        }
        // Removing first keeps at most one tick pending, and each call pushes the next tick a full
        // 1000 ms away.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * 停止计时，mTimeCount 保留停止时的值
     */
    protected void stopRunnable() {
        isRunning = false;
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * 展示模式且尚未展示
     */
    protected boolean isShowModeAndNotShow() {
        // After the splash starting timeout sets isAdShowed, this stays false for the rest of the
        // request.
        return !isOnlyCacheAd && !isAdShowed && !doShowing;
    }

    /**
     * 业务错误回调，一个请求只回调一次
     */
    protected void setErrorCallback(AbsAdBusinessCallback adBusinessCallback, String errorCode, String errorMsg) {
        // A null callback returns without setting the flag, so a later call with a real callback
        // can still report.
        if (hasCallbackError || adBusinessCallback == null) {
            return;
        }
        // The flag is set before calling out, so an error raised from inside onAdLoadError is
        // dropped.
        hasCallbackError = true;
        TraceAdLogger.process("广告位:" + mAdPositionId + " 回调错误 错误码:" + errorCode + " 错误信息:" + errorMsg);
        adBusinessCallback.onAdLoadError(errorCode, errorMsg);
    }

    /**
     * 每个广告源一个监听，记下开始请求的时间
     */
    protected IRequestAdListener buildIRequestAdListener() {
        // Captured when the listener is built, so build it just before the source request; both
        // result handlers receive it as beginLoadTime.
        final long beginLoadTime = System.currentTimeMillis();
        return new IRequestAdListener() {
            @Override
            public void onLoadSuccess(AdInfoModel adInfoModel) {
                adResourceRequestSuccess(adInfoModel, beginLoadTime);
            }

            @Override
            public void onLoadError(AdInfoModel adInfoModel, String errorCode, String errorMsg) {
                adResourceRequestFailed(adInfoModel, errorCode, errorMsg, beginLoadTime);
            }
        };
    }

    private boolean isSplashShowMode() {
        return !isOnlyCacheAd && TextUtils.equals(AdType.SPLASH.adType, mAdType);
    }

    /**
     * 开屏在限定时间内未进入展示：回调超时，此后不再展示
     */
    protected void splashStartingTimeOutException() {
        if (!isSplashShowMode()) {
            return;
        }
        // Checked 10000 ms after the call: if neither doShowing nor isAdShowed is set, the tick
        // stops, isAdShowed is set and AD_REQUEST_TIME_OUT is reported.
        mHandler.postDelayed(() -> {
            if (!doShowing && !isAdShowed) {
                stopRunnable();
                isAdShowed = true;
                TraceAdLogger.process("开屏启动超时 广告位:" + mAdPositionId);
                ErrorCode error = ErrorCode.AD_REQUEST_TIME_OUT;
                setErrorCallback(mAdBusinessCallback, error.errorCode, error.errorMsg);
            }
        }, SPLASH_STARTING_TIME_OUT * 1000L);
    }

    /**
     * 开屏交给联盟后限定时间内未曝光：回调超时
     */
    protected void splashShowingTimeOutException() {
        if (!isSplashShowMode()) {
            return;
        }
        // Fires 5000 ms later and only reports; it neither stops the tick nor sets a flag, and
        // setErrorCallback drops it if an error was already sent.
        mHandler.postDelayed(() -> {
            if (!isAdShowed) {
                TraceAdLogger.process("开屏展示超时 广告位:" + mAdPositionId);
                ErrorCode error = ErrorCode.AD_REQUEST_TIME_OUT;
                setErrorCallback(mAdBusinessCallback, error.errorCode, error.errorMsg);
            }
        }, SPLASH_SHOWING_TIME_OUT * 1000L);
    }
}
