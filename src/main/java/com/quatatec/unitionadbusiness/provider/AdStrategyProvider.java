/*
 * Runs one ad-position request from start to finish. It rejects bad input, uses a cached ad when
 * all three frequency limits allow, and otherwise fetches the server strategy and walks its serial
 * layers one at a time, requesting every parallel source of a layer at once. Each layer restarts a
 * tick timer. The success and failure hooks track per-layer results, fill the cache, and decide
 * whether to show the best cached ad, move on to the next layer, or report final failure.
 * runnableEvent takes the same decisions once the wait runs out. All steps share the instance
 * fields, so go must come first, and in preload mode (isOnlyCacheAd) successes are only cached and
 * reported through onAdLoaded.
 */
package com.quatatec.unitionadbusiness.provider;

import android.os.Looper;
import android.text.TextUtils;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.http.callback.HttpCallback;
import com.quatatec.unitionadbase.impl.IRequestAdListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdStrategyLayerModel;
import com.quatatec.unitionadbase.model.AdType;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.model.ParallelStrategy;
import com.quatatec.unitionadbase.model.SerialStrategy;
import com.quatatec.unitionadbase.provider.BaseStrategyProvider;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.AppUtils;
import com.quatatec.unitionadbase.utils.InvokeProxyUtils;
import com.quatatec.unitionadbase.utils.StatisticUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;
import com.quatatec.unitionadbusiness.abs.MiddleLogicLayerCallBack;
import com.quatatec.unitionadbusiness.operation.OperationRenderAd;
import com.quatatec.unitionadbusiness.utils.ExceptionUtils;
import com.quatatec.unitionadbusiness.utils.StrategyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * DESC      :获取广告位开关信息 && 控制广告拉取
 */
public class AdStrategyProvider extends BaseStrategyProvider {

    /**
     * Hands out a fresh instance on every call, so each request has its own layer lists, tick
     * count and show flags that no other request can disturb.
     */
    public static AdStrategyProvider getInstance() {
        return new AdStrategyProvider();
    }

    /**
     * @param isPreload       是否为预加载，true：预加载，不仅会请求接口，还会下载广告物料，另外，不会处理广告展示，仅处理进入缓存
     * @param adPositionId    广告位id
     * @param adBusinessCallback 接口回调
     */
    public void go(boolean isPreload, String adPositionId, AbsAdBusinessCallback adBusinessCallback) {
        //接口回调
        if (adBusinessCallback == null) {
            // A do-nothing callback stands in for null, so the later onAdLoaded and
            // setErrorCallback calls need no null checks.
            adBusinessCallback = new AbsAdBusinessCallback() {
            };
        }
        //广告位id不合法
        if (TextUtils.isEmpty(adPositionId)) {
            // An empty position id fails at once, before any field is stored or any request is
            // made.
            ErrorCode error = ErrorCode.BUSINESS_AD_POSITION_EMPTY;
            setErrorCallback(adBusinessCallback, error.errorCode, error.errorMsg);
            return;
        }
        //广告配置信息未初始化
        if (GlobalConstants.sAdConfig == null) {
            // Without the global ad config nothing can be requested, so this fails early in the
            // same way.
            ErrorCode error = ErrorCode.AD_REQUEST_PARAMS_EXCEPTION;
            setErrorCallback(adBusinessCallback, error.errorCode, error.errorMsg);
            return;
        }
        // These fields are stored only after validation, because the asynchronous strategy
        // callback and the load hooks read them later.
        mAdPositionId = adPositionId;
        mAdBusinessCallback = adBusinessCallback;
        AdInfoModel cacheInfo = AdCacheProvider.getInstance().obtainAdInfoFromCache(adPositionId);
        // A preload that finds a cache entry returns with no callback at all, neither success nor
        // error.
        if (isPreload) {
            if (cacheInfo != null) {
                //预加载时已存在缓存，不再请求
                return; // 不返回成功
            }
        } else {
            // In show mode the cached ad is used only if the interval, close and count limits all
            // allow it. If any limit blocks, control falls through to a fresh server request,
            // which saves the server limits and checks them again.
            if (cacheInfo != null) {
                //有缓存 优先检测当前广告位是否受控
                boolean isIntervalAvailable = AdTimeIntervalProvider.getsInstance().isAvailable(adPositionId);
                boolean isCloseAvailable = AdCloseFrequencyProvider.getsInstance().isAvailable(adPositionId);
                boolean isCountAvailable = AdCountFrequencyProvider.getsInstance().isAvailable(adPositionId);
                if (isIntervalAvailable && isCloseAvailable && isCountAvailable) {
                    toShow(cacheInfo);
                    return;
                }
            }
        }

        // Must be set before the request starts, since the success, failure and timer paths all
        // branch on it.
        isOnlyCacheAd = isPreload;

        strategyApiRequest();
    }

    /**
     * 定时器执行事件
     * 计算定时器执行次数，决策是否结束轮询，执行不同操作
     */
    @Override
    protected void runnableEvent() {
        // The wait is counted in ticks of this runnable, not in milliseconds. For example, with
        // the default realBestwaiting of 5, the fifth tick ends the wait for the current layer.
        mTimeCount++;
        if (mTimeCount >= mAdStrategyLayerModel.realBestwaiting) {
            stopRunnable();
            /**广告状态可能为：
             * 1.缓存ready，且该广告位有接到广告源请求失败的接口
             * 2.缓存ready，所有广告源请求失败（甚至来不及接收到失败的回调） --> 上报加载失败
             * 3.请求成功，缓存ready，所有广告源请求失败（甚至来不及接收到失败的回调） --> 尚未展示并且前端未处理，上报数据为展示
             * 4.所有广告源加载失败
             * 5.只有一个缓存
             * 6.所有广告源加载成功，有缓存，但是无成功回调，直接执行了这步逻辑
             */
            AdInfoModel cacheInfo = AdCacheProvider.getInstance().obtainAdInfoFromCache(mAdPositionId);
            // If no source produced a cache entry within the wait, the next layer is requested.
            // That restarts the timer, or reports final failure when no layers remain.
            if (cacheInfo == null) {
                adResourceRequest(); //如果没有缓存，则执行下一层拉取
            } else {
                // A cache entry exists, so it is shown only in show mode when nothing has been
                // shown yet.
                if (isShowModeAndNotShow()) {
                    toShow(cacheInfo); //有缓存且为尚未展示的展示模式，则进行展示
                }
            }
            /*****************进行广告请求处理收尾工作*********************/
            if (mLoadSuccessList.size() > 0) {
                //有加载成功的广告源，上报广告位请求数据点
                doReportUnitRequestDataPoint((mFirstTriggerEndRequestAdSourceTime - mFirstTriggerStartRequestAdSourceTime), mLoadSuccessList.size());
                // In preload mode the cached ad is reported as loaded once the wait ends with at
                // least one success.
                if (isOnlyCacheAd) {
                    mAdBusinessCallback.onAdLoaded(cacheInfo);
                }
            } else {
                //提前判断，最后一层全部加载失败
                boolean currentStrategyAllFailed = !(mSerialStrategy != null && mSerialStrategy.adList != null && mLoadFailedList.size() != mSerialStrategy.adList.size());
                // Final failure is reported only when no layers are left and the current one
                // failed completely.
                if (mSerialStrategyList.size() == 0 && currentStrategyAllFailed) {
                    doReportUnitRequestDataPoint(System.currentTimeMillis() - mFirstTriggerStartRequestAdSourceTime, 0);
                    ErrorCode error = ErrorCode.AD_REQUEST_OVER_AND_FAILED;
                    setErrorCallback(mAdBusinessCallback, error.errorCode, error.errorMsg);
                }
            }
        } else {
            // The wait is not over yet, so the timer is re-armed for the next tick; polling goes
            // on one tick at a time.
            startRunnable();
        }
    }


    /**
     * 服务端策略配置接口请求
     */
    @Override
    protected void strategyApiRequest() {

        //存储当前广告位通用基础参数
        isAdPositionUnitRequested = false;
        // Per-request state is reset here: the report-once flag, the first-success flag and the
        // source counter. A new statistics object is shared by every source of this position.
        isAdPositionFirstResourceRequested = false;
        mUnitRequestNum = 0;
        mStatisticBaseProperties = StatisticUtils.buildStatisticBaseProperties();

        // The fetch is asynchronous, so everything that follows happens in onSuccess or onFailure.
        ApiProvider.obtainStrategyInfoFromServer(mAdPositionId, new HttpCallback<AdStrategyLayerModel>() {
            // Taken when the callback object is built, that is just as the request goes out, and
            // used as the start of the strategy-request timing.
            long beginTime = System.currentTimeMillis();

            @Override
            public void onSuccess(int code, String msg, AdStrategyLayerModel bean) {
                // Stored first, so that runnableEvent and the load hooks can read realBestwaiting,
                // realTimeOut, csjLoadSeq and openType.
                mAdStrategyLayerModel = bean;
                /*****************广告点：广告位策略请求，请求成功********************/
                StatisticUtils.strategyConfigurationRequest(mStatisticBaseProperties, mAdPositionId, bean.adStrategyId, "200", "200", msg, beginTime);

                /*****************保存服务端下发的频控配置 *****************/
                long timeInterval = bean.adsenseIntervalMinute;
                int adSenseCloseMode = bean.adsenseClose;
                long frequencyLimit = bean.frequencyLimit;

                // The server limits are saved before the isAvailable checks below, so those checks
                // use the values just received.
                AdTimeIntervalProvider.getsInstance().saveServerTimeInterval(mAdPositionId, timeInterval);
                AdCloseFrequencyProvider.getsInstance().saveServerCloseSenseMode(mAdPositionId, adSenseCloseMode);
                AdCountFrequencyProvider.getsInstance().saveServerCountFrequencyCount(mAdPositionId, frequencyLimit);
                boolean isIntervalLimited = !AdTimeIntervalProvider.getsInstance().isAvailable(mAdPositionId);
                boolean isCloseLimited = !AdCloseFrequencyProvider.getsInstance().isAvailable(mAdPositionId);
                boolean isCountLimited = !AdCountFrequencyProvider.getsInstance().isAvailable(mAdPositionId);

                /*****************广告位开关判断********************/
                if (!isIntervalLimited && !isCloseLimited && !isCountLimited) {
                    // 未配置最佳等待时间时默认为5
                    mAdStrategyLayerModel.realBestwaiting = mAdStrategyLayerModel.realBestwaiting == 0 ? 5 : mAdStrategyLayerModel.realBestwaiting;
                    // realBestwaiting was set to 5 just above when the server sent 0, so a zero
                    // can never end the wait on the first tick. The value used is also recorded in
                    // the statistics.
                    mStatisticBaseProperties.setUnitBestWaiting(mAdStrategyLayerModel.realBestwaiting);

                    // An adsDisType of 2 takes the operation path: no layered requests, no timer
                    // and no cache.
                    boolean isOperation = (bean.adsDisType == 2);
                    if (isOperation) {
                        requestOperation(bean);
                    } else {
                        //保存包含类广告信息关系
                        if (bean.include != null && bean.include.brotherNode != null && bean.include.brotherNode.size() > 0 && !TextUtils.isEmpty(bean.include.parentNode)) {
                            // The include relationship is saved only when both a non-empty brother
                            // list and a parent node are present.
                            AdCacheProvider.getInstance().saveAdPositionIncludeMap(bean.adPostId, bean.include.brotherNode, bean.include.parentNode);
                        }
                        //转换串、并行广告集合
                        AdStrategyLayerModel adStrategyLayerModel = StrategyUtils.transformAdStrategyOuterLayer(bean);

                        if (adStrategyLayerModel.adsStrategy != null) {
                            // mSerialStrategyList is used up as layers are removed, while
                            // mOriSerialStrategyList keeps the full set for the layer number in
                            // logs and for cacheAfterShow.
                            mSerialStrategyList.clear();
                            mSerialStrategyList.addAll(adStrategyLayerModel.adsStrategy);

                            mOriSerialStrategyList.clear();
                            mOriSerialStrategyList.addAll(adStrategyLayerModel.adsStrategy);

                            // The request type comes from the layer structure and is passed into
                            // every source and position statistic.
                            mUnitRequestType = StrategyUtils.getUnitRequestType(mSerialStrategyList);
                        }

                        // Copied into every AdInfoModel built for this request.
                        mAdType = adStrategyLayerModel.adType;

                        //拉取广告属于广告请求的开始
                        mFirstTriggerStartRequestAdSourceTime = System.currentTimeMillis();
                        // The start time is set just before the first layer. The report later uses
                        // the time to the first success, or the current time minus this start on
                        // total failure.
                        adResourceRequest();

                        //开屏启动超时异常检查
                        splashStartingTimeOutException();
                    }
                } else {
                    // At least one limit is active: the log names which ones, then the request
                    // fails without requesting any source.
                    TraceAdLogger.process("服务器受控 "
                            + "广告位:" + mAdPositionId + "时间间隔是否受控:" + (isIntervalLimited ? "是" : "否")
                            + "关闭模式是否受控:" + (isCloseLimited ? "是" : "否")
                            + "频控次数是否受控:" + (isCountLimited ? "是" : "否"));
                    ErrorCode error = ErrorCode.AD_POSITION_NOT_AVAILABLE;
                    setErrorCallback(mAdBusinessCallback, error.errorCode, error.errorMsg);
                }
            }

            // On failure the statistic is sent with an empty strategy id and status "3", and the
            // business callback gets the API code as a string.
            @Override
            public void onFailure(int httpCode, int apiCode, String msg) {
                /*****************广告点：广告位策略请求，请求失败********************/
                StatisticUtils.strategyConfigurationRequest(mStatisticBaseProperties, mAdPositionId, "", httpCode + "", apiCode + "", "3", beginTime);
                // 当前接口回调
                setErrorCallback(mAdBusinessCallback, apiCode + "", msg);

                /*****************异常点：策略接口请求异常********************/
                TraceAdLogger.process("策略接口请求失败 通信错误码:" + httpCode + "接口错误码:" + apiCode + "错误信息 : " + msg);
            }
        });
    }


    /**
     * 广告资源并行请求
     * 获取广告源策略
     * 拉取广告资源
     * 控制广告资源拉取顺序
     */
    @Override
    protected void adResourceRequest() {
        //如果没有策略集合，则结束请求
        if (mSerialStrategyList.size() == 0) {
            /*****************异常点：所有广告源加载失败********************/
            TraceAdLogger.process("广告位:" + mAdPositionId + "广告策略请求完毕且全部请求失败");
            // Reached both when the strategy had no layers and when the last layer has been used
            // up. The timer stops and final failure is reported.
            stopRunnable();
            ErrorCode error = ErrorCode.AD_REQUEST_OVER_AND_FAILED;

            setErrorCallback(mAdBusinessCallback, error.errorCode, error.errorMsg);
            return;
        }
        /*****************广告请求：第n层向下请求********************/
        TraceAdLogger.process("广告位:" + mAdPositionId + "开始第" + (mOriSerialStrategyList.size() - (mSerialStrategyList.size() - 1)) + "层请求");

        // 每次先移除第一个，并记录
        SerialStrategy serialStrategy = mSerialStrategyList.remove(0);
        // Each call takes the next layer off the front. For example, with 3 original layers and 3
        // remaining, the log reads layer 1; with 1 remaining it reads layer 3. The layer is also
        // kept for runnableEvent's all-failed check.
        mSerialStrategy = serialStrategy;
        ArrayList<ParallelStrategy> parallelStrategyList = serialStrategy.adList;

        //修正广告源权重配置
        StrategyUtils.fixFrequencyWithParallelStrategy(parallelStrategyList);

        //如果不存在并行广告源，执行下一层请求
        if (parallelStrategyList == null || parallelStrategyList.size() == 0) {
            // A layer without sources is skipped by recursing into the next one; the recursion
            // ends when the list is empty.
            stopRunnable();
            adResourceRequest();
            return;
        }

        //重新记录该条串行广告源下的并行失败集合
        mLoadFailedList.clear();
        // Both lists are cleared per layer, so the success and failure counts are compared against
        // this layer's size only.
        mLoadSuccessList.clear();

        //按权重排序
        Collections.sort(parallelStrategyList);

        // 每层请求重新开启超时功能
        stopRunnable();
        // Stopping and then starting restarts the timer for this layer, giving it its own full
        // wait.
        startRunnable();

        //累加广告源请求数
        mUnitRequestNum += parallelStrategyList.size();

        // 拷贝一份用于遍历
        ArrayList<ParallelStrategy> tempParallelStrategyList = new ArrayList<>(parallelStrategyList);
        // The loop runs over a copy, and that same copy becomes each model's parallelList, so the
        // hooks measure completeness against this layer's size. After the sort, index 0 is taken
        // as the highest-weight source.
        for (final ParallelStrategy parallelStrategy : tempParallelStrategyList) {
            // Null entries get no request.
            if (parallelStrategy == null) {
                continue;
            }
            // Each source gets its own model, which carries its strategy and the shared layer
            // list.
            AdInfoModel adInfoModel = new AdInfoModel();
            // The first source from the "chuanshanjia" union fixes csjPrimeRit. Because the field
            // is not reset here, later sources and later layers carry the same value.
            if (TextUtils.isEmpty(csjPrimeRit) && TextUtils.equals("chuanshanjia", parallelStrategy.adUnion)) {
                csjPrimeRit = parallelStrategy.adId;
            }

            if (!TextUtils.isEmpty(csjPrimeRit)) {
                adInfoModel.csjPrimeRit = csjPrimeRit;
            }
            adInfoModel.csjLoadSeq = mAdStrategyLayerModel.csjLoadSeq;
            adInfoModel.parallelList = tempParallelStrategyList;
            adInfoModel.adType = mAdType;
            adInfoModel.parallelStrategy = parallelStrategy;
            adInfoModel.adPositionId = mAdPositionId;
            // An openType of 1 marks the splash as full-screen.
            adInfoModel.isSplashFullScreen = mAdStrategyLayerModel.openType == 1;
            adInfoModel.requestSourceTimeOut = mAdStrategyLayerModel.realTimeOut;
            adInfoModel.adUnion = parallelStrategy.adUnion;
            StrategyUtils.setAdInfoModelExtraParamsConfig(mAdStrategyLayerModel, adInfoModel);

            //AdStrategyProvider对多源平台广告位所有ParallelStrategy使用同一StatisticBaseProperties对象
            //同一广告位业务保持信息一致性
            StatisticUtils.insertPropertiesInAdInfoModel(mStatisticBaseProperties, adInfoModel);
            //请求时覆盖公共属性mStatisticBaseProperties
            if (!TextUtils.isEmpty(serialStrategy.requestOrder) && adInfoModel.statisticBaseProperties != null) {
                // The layer's requestOrder, when present, overrides the priority on this model's
                // statistics.
                adInfoModel.statisticBaseProperties.setPriorityS(serialStrategy.requestOrder);
            }
            // The plugin is chosen by the source's union name.
            final AbsAlliancePlugin alliancePlugin = AlliancePluginProvider.getsInstance().getAlliancePlugin(parallelStrategy.adUnion);
            IRequestAdListener adRequestListener = buildIRequestAdListener();
            if (alliancePlugin != null) {
                // The plugin is initialized with the source's app id only when AppUtils allows it
                // for that union code.
                if (AppUtils.enableInit(alliancePlugin.unionCode())) {
                    alliancePlugin.init(parallelStrategy.adsAppId);
                }
                // isOnlyCacheAd is passed along so the plugin knows whether this is a preload.
                alliancePlugin.requestAd(adInfoModel, isOnlyCacheAd, adRequestListener);
            } else {
                /*****************异常点：不支持该广告联盟********************/
                ErrorCode error = ErrorCode.NO_UNION_ERROR;
                // An unknown union is reported through the same listener as a load error, so it
                // counts as a failure in this layer.
                adRequestListener.onLoadError(adInfoModel, error.errorCode, error.errorMsg);
            }
        }
    }

    /**
     * 资源请求成功
     *
     * @param adInfoModel   实体类
     * @param beginLoadTime 开始加载时间
     */
    @Override
    protected void adResourceRequestSuccess(AdInfoModel adInfoModel, long beginLoadTime) {
        // The contains check keeps a repeated callback for the same source from inflating the
        // success count.
        if (!mLoadSuccessList.contains(adInfoModel.parallelStrategy)) {
            mLoadSuccessList.add(adInfoModel.parallelStrategy);
        }

        //第一次有广告源请求成功的时候，把这个时间作为区间截止时间
        if (!isAdPositionFirstResourceRequested) {
            // Only the first success of the whole request sets the end time. The flag is reset per
            // request, not per layer.
            mFirstTriggerEndRequestAdSourceTime = System.currentTimeMillis();
            isAdPositionFirstResourceRequested = true;
        }

        /*****************广告点：广告源请求结果********************/
        StatisticUtils.advertisingSourceRequest(adInfoModel,"200", mUnitRequestType, 1, beginLoadTime);

        //该层广告源全部加载完成，停止定时器并上报
        int allLoadNum = mLoadSuccessList.size() + mLoadFailedList.size();
        // The layer is complete when successes plus failures equal its size. For example, with 3
        // sources, 2 successes and 1 failure make 3: the timer stops and the position report is
        // sent (only once).
        if (allLoadNum == adInfoModel.parallelList.size()) {
            stopRunnable();
            doReportUnitRequestDataPoint((mFirstTriggerEndRequestAdSourceTime - mFirstTriggerStartRequestAdSourceTime), mLoadSuccessList.size());
        }

        //并行广告集合为空，不做后续处理
        if (adInfoModel.parallelStrategy == null || adInfoModel.parallelList == null || adInfoModel.parallelList.size() <= 0) {
            // Without layer information no caching or show decision can be made.
            return;
        }

        // 将成功的推入缓存中
        AdCacheProvider.getInstance().saveAdInfoIntoCache(mAdPositionId, adInfoModel);

        // In preload mode every success is cached and reported; showing is left to a later go call
        // that reads the cache.
        if (isOnlyCacheAd) {
            //不展示 不需要后续进行处理，展示业务使用缓存进行展示
            TraceAdLogger.process("广告源加载成功      非展示模式，加入缓存", adInfoModel);
            mAdBusinessCallback.onAdLoaded(adInfoModel);
        } else if (mTimeCount < mAdStrategyLayerModel.realBestwaiting) {
            //仍在最佳等待时间内，获取到成功的广告，同层可能尚未全部请求结束
            TraceAdLogger.process("广告源加载成功      展示模式，一层总并行个数 ： "
                            + adInfoModel.parallelList.size() + "其中失败个数 ："
                            + mLoadFailedList.size(),
                    adInfoModel);

            // Once the wait has passed, successes are only cached. Within it, if some sources have
            // failed, the best remaining cached ad may now be the best available, so the shared
            // elimination check decides.
            if (mLoadFailedList.size() > 0) {
                //有失败源存在，执行删选失败源逻辑
                eliminateFailedSourcesShowHighestWeightAdFromCache(adInfoModel);
            } else {
                //无失败源存在，判断当前源是否为最高权重
                boolean forefrontSuccess = adInfoModel.parallelStrategy.weight == adInfoModel.parallelList.get(0).weight;
                // With no failures, this source is shown only if its weight ties the first sorted
                // entry. For example, with weights 90 and 60, a success from the 60 source waits,
                // while a success from the 90 source shows at once.
                if (forefrontSuccess) {
                    //当前缓存为最高权重，且没有缓存展示过，进行展示
                    if (!isAdShowed && !doShowing) {
                        // doShowing keeps a second path from starting another show.
                        toShow(adInfoModel);
                    }
                }
            }
        }
    }

    /**
     * 加载失败
     *
     * @param adInfoModel   实体类
     * @param errorCode     错误码
     * @param errorMsg      错误信息
     * @param beginLoadTime 开始加载时间
     */
    @Override
    protected void adResourceRequestFailed(AdInfoModel adInfoModel, String errorCode, String errorMsg, long beginLoadTime) {
        // A repeated failure for the same source is not counted twice.
        if (!mLoadFailedList.contains(adInfoModel.parallelStrategy)) {
            mLoadFailedList.add(adInfoModel.parallelStrategy);
        }

        /*****************广告点：广告源请求结果********************/
        StatisticUtils.advertisingSourceRequest(adInfoModel,errorCode + "", mUnitRequestType, 1, beginLoadTime);

        // With at least one success already in, this failure may complete the layer and trigger
        // the position report.
        if (mLoadSuccessList.size() > 0) {
            //已有成功回调，判断是否全部加载完成，状态为请求成功状态的前提下，进行完成状态判断
            int allLoadNum = mLoadSuccessList.size() + mLoadFailedList.size();
            if (allLoadNum == adInfoModel.parallelList.size()) {
                stopRunnable();
                doReportUnitRequestDataPoint((mFirstTriggerEndRequestAdSourceTime - mFirstTriggerStartRequestAdSourceTime), mLoadSuccessList.size());
            }
            //仅缓存模式，回调加载成功（回调缓存中成功的广告，而非失败的这个）
            if (isOnlyCacheAd) {
                // Preload reports the ad in the cache, not the failed one, and can do so on each
                // failure.
                mAdBusinessCallback.onAdLoaded(AdCacheProvider.getInstance().obtainAdInfoFromCache(mAdPositionId));
            }
        } else {
            //如果当前串行广告源集合为0，且加载失败回调数量与当前并行集合数量一致
            if (mSerialStrategyList.size() == 0 && mLoadFailedList.size() == adInfoModel.parallelList.size()) {
                stopRunnable();
                /*****************异常点：广告源全部请求失败且无缓存********************/
                doReportUnitRequestDataPoint((System.currentTimeMillis() - mFirstTriggerStartRequestAdSourceTime), 0);
                ErrorCode error = ErrorCode.AD_REQUEST_OVER_AND_FAILED;
                setErrorCallback(mAdBusinessCallback, error.errorCode, error.errorMsg);
            }
        }
        TraceAdLogger.process("广告源加载失败 错误码:" + errorCode + "错误信息:" + errorMsg, adInfoModel);
        // Within the wait, a layer that failed completely with an empty cache moves on to the next
        // layer without waiting for the timer. Otherwise show mode rechecks which cached ad can
        // now be shown.
        if (mTimeCount < mAdStrategyLayerModel.realBestwaiting) {
            //仍在最佳等待时间内，让失败源刷掉本地展示缓存，并尝试展示剩余缓存

            if (mLoadFailedList.size() == adInfoModel.parallelList.size()
                    && AdCacheProvider.getInstance().obtainAdInfoFromCache(mAdPositionId) == null) {

                //本层全部失败，且不存在缓存，则执行下一层串行请求
                adResourceRequest();
            } else {
                // Any failure may leave a lower-weight cached ad as the best remaining one.
                if (isShowModeAndNotShow()) {
                    eliminateFailedSourcesShowHighestWeightAdFromCache(adInfoModel);
                }
            }
        } else {
            // After the wait, failure is reported only in show mode when the layer failed
            // completely, the cache is empty and no layers remain.
            if (isShowModeAndNotShow()
                // 如果全部请求失败了，且没有缓存，则不再等待
                && mLoadFailedList.size() == adInfoModel.parallelList.size()
                && AdCacheProvider.getInstance().obtainAdInfoFromCache(mAdPositionId) == null
                && mSerialStrategyList.size() == 0 && isShowModeAndNotShow()) {

                /*****************异常点：广告源全部请求失败且无缓存********************/
                ErrorCode error = ErrorCode.AD_REQUEST_OVER_AND_FAILED;
                setErrorCallback(mAdBusinessCallback, error.errorCode, error.errorMsg);
            }
        }

        // The failed model and its error code are handed to
        // ExceptionUtils.dealWithYlhInitException.
        ExceptionUtils.dealWithYlhInitException(adInfoModel,errorCode);
    }

    /**
     * 广告展示后，缓存为空时预加载下一个广告
     *
     * @param goonLoadAdInfoModel 当前广告缓存
     */
    @Override
    protected void cacheAfterShow(AdInfoModel goonLoadAdInfoModel) {
        // Ad types with caching disabled never start a preload after being shown.
        if (StrategyUtils.isDisableCacheType(goonLoadAdInfoModel.adType)) {
            return;
        }
        // This runs only after an exposure and at most once per instance, so repeated exposures do
        // not start repeated preloads.
        if (isAdShowed && !showAfterOnlyCacheOnce) {
            if (AdCacheProvider.getInstance().obtainAdInfoFromCache(mAdPositionId) == null) {
                TraceAdLogger.process("曝光后开始准备缓存下一个广告", goonLoadAdInfoModel);
                // A preload starts when the cache is empty and either no layers are held, the
                // layer had one source, or every other source in it failed (for example, 2 of 3).
                if (mOriSerialStrategyList.size() == 0) {
                    InvokeProxyUtils.preLoad(mAdPositionId);
                } else if (goonLoadAdInfoModel.parallelList.size() == 1) {
                    InvokeProxyUtils.preLoad(mAdPositionId);
                } else if (mLoadFailedList.size() == goonLoadAdInfoModel.parallelList.size() - 1) {
                    //同层其余广告源均加载失败，且曝光后缓存为空，进行预加载
                    InvokeProxyUtils.preLoad(mAdPositionId);
                }
            }
            //只处理一次，防止重复拉取
            showAfterOnlyCacheOnce = true;
        }
    }


    /**
     * 广告展示
     *
     * @param goonLoadAdInfoModel 实体类
     */
    private void toShow(AdInfoModel goonLoadAdInfoModel) {
        // doShowing is set before the isAdShowed check, so other paths stop calling toShow even
        // when this call returns early.
        doShowing = true;
        //在判断一次，有可能走到这里，Splash已经展示过了。
        if (isAdShowed) {
            return;
        }
        // Cached models are reused, so the position id is written again for the current request.
        if (!TextUtils.isEmpty(mAdPositionId)) {
            //这里是缓存出来的数据，每次需要重新赋值。
            goonLoadAdInfoModel.adPositionId = mAdPositionId;
        }
        //传入包装类构造函数，来获取回调结果
        MiddleLogicLayerCallBack adCallbackWrapper = new MiddleLogicLayerCallBack(mAdBusinessCallback) {
            @Override
            public void onAdExposure(AdInfoModel adInfoModel) {
                // After the parent handles the exposure, isAdShowed follows the wrapper's
                // isShowed, and then cacheAfterShow may start the next preload.
                super.onAdExposure(adInfoModel);

                if (isShowed) {
                    isAdShowed = true;
                }

                cacheAfterShow(adInfoModel);
            }

            @Override
            public void onAdClose(AdInfoModel adInfoModel) {
                //Splash 只返回一次close
                boolean isSplash = TextUtils.equals(AdType.SPLASH.adType, adInfoModel.adType);
                // A splash close reaches the business callback only once, guarded by
                // hasCallbackClose; other ad types pass every close through.
                if (isSplash) {
                    //如果当前关闭事件均没执行过，放行
                    if(!hasCallbackClose){
                        super.onAdClose(adInfoModel);
                    }
                    hasCallbackClose = true;
                } else {
                    super.onAdClose(adInfoModel);
                }
            }
        };
        //主线程
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // show runs directly on the main thread; from any other thread it is posted through
            // mHandler.
            show(goonLoadAdInfoModel, adCallbackWrapper);
        } else {
            //子线程 抛到主线程
            mHandler.post(() -> show(goonLoadAdInfoModel, adCallbackWrapper));
        }
        //开屏展示超时异常检查
        splashShowingTimeOutException();
    }

    /**
     * 广告展示
     *
     * @param goonLoadAdInfoModel 实体类
     * @param adCallbackWrapper   展示回调
     */
    private void show(AdInfoModel goonLoadAdInfoModel, AbsAdBusinessCallback adCallbackWrapper) {
        //当前页面已销毁，不予展示
        if (ActionUtils.isActivityNotExist(goonLoadAdInfoModel)) {
            // The page is gone, so this returns before the cache entry is removed, and the ad
            // stays available.
            TraceAdLogger.debug("页面已销毁，暂时不展示，缓存不消费");
            return;
        }
        String handlerUnion = goonLoadAdInfoModel.parallelStrategy.adUnion;
        ParallelStrategy parallelStrategy = goonLoadAdInfoModel.parallelStrategy;
        final AbsAlliancePlugin alliancePlugin = AlliancePluginProvider.getsInstance().getAlliancePlugin(handlerUnion);
        if (alliancePlugin != null) {
            // Without the loaded ad object there is nothing to show.
            if (goonLoadAdInfoModel.cacheObject == null) {
                return;
            }
            if (goonLoadAdInfoModel.adEvent != null) {
                goonLoadAdInfoModel.adEvent.setExtraInfo(goonLoadAdInfoModel, adCallbackWrapper);
            }

            TraceAdLogger.process("准备ready展示  权重:" + parallelStrategy.weight, goonLoadAdInfoModel);
            // hasCallbackBusiness allows only one plugin show per instance. The entry is removed
            // from the cache before showing so the same ad is not served again.
            if (!hasCallbackBusiness) {
                // 在展示之前将缓存移出去
                AdCacheProvider.getInstance().removeAdInfoFromCache(goonLoadAdInfoModel);
                alliancePlugin.show(goonLoadAdInfoModel, adCallbackWrapper);
                hasCallbackBusiness = true;
            }
        }
    }

    /**
     * 排除失败源后，若缓存中最高权重广告即为剩余源的最高权重，则进行展示
     *
     * @param adInfoModel 当前加载回调的广告信息
     */
    private void eliminateFailedSourcesShowHighestWeightAdFromCache(AdInfoModel adInfoModel) {
        try {
            // The first cache entry is treated as the highest-weight cached ad.
            ArrayList<AdInfoModel> cacheInfoList = AdCacheProvider.getInstance().obtainAllCache(mAdPositionId);
            if (cacheInfoList == null || cacheInfoList.size() <= 0) {
                return;
            }
            // 缓存中最高权重广告
            AdInfoModel highestCacheInfoModel = cacheInfoList.get(0);
            // 并行源集合的拷贝
            ArrayList<ParallelStrategy> copyList = new ArrayList<>(adInfoModel.parallelList);

            synchronized (copyList.iterator()) {
                // 先，移除失败源，
                Iterator<ParallelStrategy> iterator = copyList.iterator();
                // Failed sources are removed by matching adId, which leaves the sources that have
                // succeeded or are still loading.
                while (iterator.hasNext()) {
                    ParallelStrategy parallelStrategy = iterator.next();
                    for (ParallelStrategy failedStrategy : mLoadFailedList) {
                        if (TextUtils.equals(failedStrategy.adId, parallelStrategy.adId)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }

            int highestWeight;
            // 再，看看集合中是否存在没有失败的源，即：成功、还在请求中的
            if (copyList.size() > 0) {
                //按权重排序
                Collections.sort(copyList);
                // After the sort, index 0 holds the best weight still in play.
                highestWeight = copyList.get(0).weight;
            } else {
                // When every source failed, nothing is shown from here.
                return;
            }

            // The best cached ad is shown only when nothing better is still pending. For example,
            // with 80 pending and 50 cached it waits; once 80 fails, 50 is the best remaining and
            // is shown.
            if (highestCacheInfoModel.parallelStrategy.weight == highestWeight) {
                toShow(highestCacheInfoModel);
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failed check shows nothing and does not
            // stop the caller.
            e.printStackTrace();
        }

    }

    /**
     * 只上报一次数据点
     */
    protected void doReportUnitRequestDataPoint(long consumeTime,int success) {
        // Sends the position statistic at most once per request; strategyApiRequest resets the
        // flag.
        if (!isAdPositionUnitRequested) {
            isAdPositionUnitRequested = true;
            StatisticUtils.advertisingPositionRequest(mStatisticBaseProperties, mUnitRequestNum, mUnitRequestType, consumeTime, success);
        }
    }

    /**
     * Uses only the first source of the first layer. If that source is missing, it returns without
     * any callback.
     */
    private void requestOperation(AdStrategyLayerModel adStrategyLayerModel){
        if (adStrategyLayerModel.adsStrategy == null || adStrategyLayerModel.adsStrategy.size() <= 0
                || adStrategyLayerModel.adsStrategy.get(0).adList == null || adStrategyLayerModel.adsStrategy.get(0).adList.size() <= 0){
            return;
        }
        String operationId = adStrategyLayerModel.adsStrategy.get(0).adList.get(0).adId;
        AdInfoModel adInfoModel = new AdInfoModel();
        adInfoModel.isOperationPosition = true;
        adInfoModel.parallelList = adStrategyLayerModel.adsStrategy.get(0).adList;
        adInfoModel.adType = mAdType;
        adInfoModel.parallelStrategy = adStrategyLayerModel.adsStrategy.get(0).adList.get(0);
        adInfoModel.adPositionId = mAdPositionId;
        //AdStrategyProvider对多源平台广告位所有ParallelStrategy使用同一StatisticBaseProperties对象
        //同一广告位业务保持信息一致性
        StatisticUtils.insertPropertiesInAdInfoModel(mStatisticBaseProperties, adInfoModel);
        //请求时覆盖公共属性mStatisticBaseProperties
        if (!TextUtils.isEmpty(adStrategyLayerModel.adsStrategy.get(0).requestOrder) && adInfoModel.statisticBaseProperties != null) {
            adInfoModel.statisticBaseProperties.setPriorityS(adStrategyLayerModel.adsStrategy.get(0).requestOrder);
        }
        adInfoModel.adUnion = adStrategyLayerModel.adsStrategy.get(0).adList.get(0).adUnion;
        StrategyUtils.setAdInfoModelExtraParamsConfig(mAdStrategyLayerModel, adInfoModel);
        // The operation ad is rendered by OperationRenderAd through a wrapper around the business
        // callback, without toShow, the timer or the cache.
        new OperationRenderAd(operationId,adInfoModel,new MiddleLogicLayerCallBack(mAdBusinessCallback)).requestAd();
    }

}
