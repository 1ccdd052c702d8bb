/*
 * Base for one concrete ad that reports its load result back to AbsAlliancePlugin. The plugin
 * installs an RxJava emitter and a listener before calling requestAd. Subclasses then call
 * onLoadSuccess or onLoadError, which pass through a wrapper that ends the timeout stream and
 * forwards the result unless the request already timed out. adInfoModel is inherited from
 * BaseAdEvent.
 */
package com.quatatec.unitionadbase.abs;

import android.view.View;
import android.view.ViewGroup;

import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.IRequestAdListener;
import com.quatatec.unitionadbase.model.AdInfoModel;

import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * 具体广告实现类的父类
 */
public abstract class AbsBaseAd extends BaseAdEvent {

    private ObservableEmitter<Object> observableEmitter;
    private IRequestAdListener iRequestAdListener;

    public void setObservableEmitter(ObservableEmitter<Object> observableEmitter) {
        this.observableEmitter = observableEmitter;
    }

    /**
     * Emits one item and then completes, so the plugin's timeout operator stops; skipped when no
     * emitter was set.
     */
    private void onCompleteRxJava() {
        if (observableEmitter != null) {
            observableEmitter.onNext(1);
            observableEmitter.onComplete();
        }
    }

    //判断当前广告源是否广告超时了
    protected boolean isTimeOut() {
        return adInfoModel != null && adInfoModel.isTimeOut();
    }

    public void setIRequestAdListener(final IRequestAdListener iRequestAdListener) {
        // Checks isTimeOut first, so a result arriving after the timeout reaches neither the
        // stream nor the caller.
        this.iRequestAdListener = new IRequestAdListener() {
            @Override
            public void onLoadSuccess(AdInfoModel adInfoModel) {
                if (isTimeOut()) return;
                onCompleteRxJava();
                iRequestAdListener.onLoadSuccess(adInfoModel);
            }

            @Override
            public void onLoadError(AdInfoModel adInfoModel, String errorCode, String errorMsg) {
                if (isTimeOut()) return;
                onCompleteRxJava();
                iRequestAdListener.onLoadError(adInfoModel, errorCode, errorMsg);
            }
        };
    }

    /**
     * Does nothing when no listener was installed, as when requestAd runs without going through
     * the plugin.
     */
    protected void onLoadSuccess() {
        if (iRequestAdListener != null) {
            iRequestAdListener.onLoadSuccess(adInfoModel);
        }
    }

    protected void onLoadError(String errorCode, String errorMsg) {
        if (iRequestAdListener != null) {
            iRequestAdListener.onLoadError(adInfoModel, errorCode, errorMsg);
        }
    }

    /**
     * 预加载广告
     */
    public abstract void requestAd();

    //展示广告
    public abstract void showAd();

    public void bindAdToView(AdInfoModel infoModel, ViewGroup container, List<View> clickViewArray) {

    }

    public void onResume(AdInfoModel adModel) {

    }

    public void onDestroy(AdInfoModel adModel) {

    }


}
