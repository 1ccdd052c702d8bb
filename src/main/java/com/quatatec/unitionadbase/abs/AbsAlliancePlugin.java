/*
 * Base for an ad-network plugin that maps an ad type string to a concrete AbsBaseAd and drives it
 * on the current activity's UI thread. requestAd gives the ad its model and listener, then wraps
 * the load in an RxJava stream whose timeout marks the model as timed out and reports an error.
 * show attaches the model and business callback to the ad, then calls showAd. Subclasses supply
 * one AbsBaseAd per type through the nine protected getters and do their own setup in init.
 */
package com.quatatec.unitionadbase.abs;

import android.text.TextUtils;

import com.quatatec.unitionadbase.impl.IRequestAdListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdType;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * 初始化广告插件，父类
 */
public abstract class AbsAlliancePlugin {

    /**
     * Stored and read back through unionCode(); this class does not use it itself.
     */
    private String unionCode;
    /**
     * Local app id kept for subclasses; nothing here reads it.
     */
    protected String sLocalAppId;

    public void setUnionCode(String unionCode) {
        this.unionCode = unionCode;
    }

    public String unionCode() {
        return unionCode;
    }

    public void setsLocalAppId(String sLocalAppId) {
        this.sLocalAppId = sLocalAppId;
    }

    /**
     * Plugin-specific setup with the id supplied by the caller; this base class never calls it.
     */
    public abstract void init(String remoteAppId);

    /**
     * Returns early when ActionUtils reports no activity for the model. The model and callback go
     * to both the ad event and the ad before showAd, so the ad can report exposure, click and
     * close through them. An unknown type shows nothing, and exceptions are printed rather than
     * rethrown.
     */
    public void show(AdInfoModel adModel, AbsAdBusinessCallback absAdBusinessCallback) {
        try {

            if (ActionUtils.isActivityNotExist(adModel)) {
                return;
            }
            Objects.requireNonNull(ActionUtils.getCurrentActivity()).runOnUiThread(() -> {
                AbsBaseAd absBaseAd = pickAbsBaseAd(adModel.adType);
                if (absBaseAd != null) {
                    try {
                        if (adModel.adEvent != null) {
                            adModel.adEvent.setExtraInfo(adModel, absAdBusinessCallback);
                        }
                        absBaseAd.setExtraInfo(adModel, absAdBusinessCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    absBaseAd.showAd();
                }
            });
            // Runs right after posting: called off the UI thread, onAdLoaded can fire before
            // showAd, and it fires even when no ad matched the type.
            absAdBusinessCallback.onAdLoaded(adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty position id returns with no listener call; a missing activity reports
     * ACTIVITY_HAVE_EMPTY at once, before anything is posted.
     */
    public void requestAd(AdInfoModel adModel, boolean isOnlyCache, IRequestAdListener requestAdListener) {
        try {
            if (TextUtils.isEmpty(adModel.adPositionId)) {
                return;
            }
            if (ActionUtils.getCurrentActivity() == null) {
                ErrorCode error = ErrorCode.ACTIVITY_HAVE_EMPTY;
                requestAdListener.onLoadError(adModel, error.errorCode, error.errorMsg);
                return;
            }
            ActionUtils.getCurrentActivity().runOnUiThread(() -> {
                AbsBaseAd absBaseAd = pickAbsBaseAd(adModel.adType);
                if (absBaseAd != null) {
                    //设置广告的实体类
                    absBaseAd.setAdInfoModel(adModel);
                    // Model and listener must be set before requestAd below; setIRequestAdListener
                    // wraps the listener so that late results are dropped once the model is marked
                    // timed out.
                    absBaseAd.setIRequestAdListener(requestAdListener);
                    // Checked after the listener is installed, but the error goes straight to the
                    // caller rather than through the wrapper.
                    if (adModel.parallelStrategy == null) {
                        ErrorCode error = ErrorCode.AD_REQUEST_PARALLEL_STRATEGY_EXCEPTION;
                        requestAdListener.onLoadError(adModel, error.errorCode, error.errorMsg);
                        return;
                    }
                    long timeOut = adModel.requestSourceTimeOut;
                    // The ad receives the emitter before its request starts; its first success or
                    // error emits one item and completes, which ends the stream and cancels the
                    // timeout.
                    Observable<Object> observable = Observable.create(
                            emitter -> {
                                absBaseAd.setObservableEmitter(emitter);
                                absBaseAd.requestAd();
                            });
                    // The timeout counts in seconds. With requestSourceTimeOut 5, a result at 4 s
                    // completes the stream, while a result at 6 s finds the stream already failed
                    // at 5 s.
                    observable.subscribeOn(AndroidSchedulers.mainThread())
                            .timeout(timeOut, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<Object>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(Object o) {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    TraceAdLogger.process("广告源请求超时 Throwable : " + e.getMessage());
                                    if (adModel.parallelStrategy != null) {
                                        TraceAdLogger.process("广告源请求超时", adModel);
                                    }
                                    // Marking the model makes AbsBaseAd's wrapped listener ignore
                                    // any later success or error for this request.
                                    adModel.setTimeOut(true);
                                    if (requestAdListener != null) {
                                        ErrorCode errorCode = ErrorCode.AD_REQUEST_TIME_OUT;
                                        requestAdListener.onLoadError(adModel, errorCode.errorCode, errorCode.errorMsg);
                                    }
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else {
                    // The type string matched none of the nine known types, or its getter returned
                    // null.
                    ErrorCode error = ErrorCode.BUSINESS_AD_NO_AD_TYPE;
                    requestAdListener.onLoadError(adModel, error.errorCode, error.errorMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected abstract AbsBaseAd getSplashAd();

    protected abstract AbsBaseAd getRewardVideoAd();

    protected abstract AbsBaseAd getFullScreenVideoAd();

    protected abstract AbsBaseAd getInteractionAd();

    protected abstract AbsBaseAd getBannerAd();

    protected abstract AbsBaseAd getNativeTemplateAd();

    protected abstract AbsBaseAd getSelfRenderAd();

    protected abstract AbsBaseAd getBuoyAd();

    protected abstract AbsBaseAd getDrawAd();

    /**
     * Compares the type with each AdType constant using null-safe TextUtils.equals. A null or
     * unrecognized type yields null, which show ignores and requestAd reports as
     * BUSINESS_AD_NO_AD_TYPE.
     */
    private AbsBaseAd pickAbsBaseAd(String adType) {
        AbsBaseAd absBaseAd = null;
        if (TextUtils.equals(AdType.SPLASH.adType, adType)) {
            absBaseAd = getSplashAd();
        } else if (TextUtils.equals(AdType.BANNER.adType, adType)) {
            absBaseAd = getBannerAd();
        } else if (TextUtils.equals(AdType.INTERACTION.adType, adType)) {
            absBaseAd = getInteractionAd();
        } else if (TextUtils.equals(AdType.FULL_SCREEN_VIDEO.adType, adType)) {
            absBaseAd = getFullScreenVideoAd();
        } else if (TextUtils.equals(AdType.REWARD_VIDEO.adType, adType)) {
            absBaseAd = getRewardVideoAd();
        } else if (TextUtils.equals(AdType.NATIVE_TEMPLATE.adType, adType)) {
            absBaseAd = getNativeTemplateAd();
        } else if (TextUtils.equals(AdType.SELF_RENDER.adType, adType)) {
            absBaseAd = getSelfRenderAd();
        } else if (TextUtils.equals(AdType.BUOY.adType, adType)) {
            absBaseAd = getBuoyAd();
        } else if (TextUtils.equals(AdType.DRAW.adType, adType)) {
            absBaseAd = getDrawAd();
        }
        return absBaseAd;
    }
}
