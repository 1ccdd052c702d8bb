/*
 * Prepares ad strategy models before requests are made. fixFrequencyWithParallelStrategy drops
 * parallel entries whose daily show count from AdBusinessUtils has reached their showNum, and
 * transformAdStrategyOuterLayer turns each splash source into its own serial layer; both change
 * the passed lists in place. getUnitRequestType classifies a set of layers by how many have more
 * than one source. setAdInfoModelExtraParamsConfig copies template and display settings from a
 * layer onto an AdInfoModel.
 */
package com.quatatec.unitionadbusiness.utils;

import android.text.TextUtils;

import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdNativeWrapModel;
import com.quatatec.unitionadbase.model.AdStrategyLayerModel;
import com.quatatec.unitionadbase.model.AdType;
import com.quatatec.unitionadbase.model.ParallelStrategy;
import com.quatatec.unitionadbase.model.SerialStrategy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class StrategyUtils {
    /**
     * 禁用缓存广告类型 目前只有开屏使用
     */
    public static boolean isDisableCacheType(String adType) {
        return TextUtils.equals(AdType.SPLASH.adType, adType);
    }

    /**
     * 移除已达到展示频次的parallel策略
     *
     * @param parallelStrategyArrayList parallel策略
     */
    public static synchronized void fixFrequencyWithParallelStrategy(final ArrayList<ParallelStrategy> parallelStrategyArrayList) {
        // A null or empty list is left untouched.
        if (parallelStrategyArrayList == null) {
            return;
        }
        try {
            if (parallelStrategyArrayList.size() == 0) {
                return;
            }
            final Iterator<ParallelStrategy> iterator = parallelStrategyArrayList.iterator();
            synchronized (iterator) {
                while (iterator.hasNext()) {
                    final ParallelStrategy parallelStrategy = iterator.next();
                    //showNum为0不需要进行展示频率约束
                    if (parallelStrategy.showNum != 0) {
                        // Example: with showNum 3, a count of 3 today gives false and the entry is
                        // removed, while a count of 2 keeps it.
                        final boolean needNewRequest = AdBusinessUtils.obtainFrequencyControlCount(parallelStrategy.adId) < parallelStrategy.showNum;
                        if (!needNewRequest) {
                            // Removing through the iterator lets the loop continue over the same
                            // list.
                            iterator.remove();
                        }
                    }

                }
            }

        } catch (Exception e) {
            // An exception, such as a null element, stops filtering and leaves the entries already
            // removed out of the list.
            e.printStackTrace();
        }
    }

    /**
     * 顶层AdStrategyLayerModel策略转换 禁用缓存类型时将每个parallel策略拆分为单独的串行层
     */
    public static AdStrategyLayerModel transformAdStrategyOuterLayer(final AdStrategyLayerModel adStrategyLayerModel) {
        // The layer model must be non-null.
        if (isDisableCacheType(adStrategyLayerModel.adType)) {
            final List<SerialStrategy> transSerialStrategyList = new ArrayList<>();
            final List<SerialStrategy> adsStrategyLists = adStrategyLayerModel.adsStrategy;
            for (SerialStrategy serialStrategy : adsStrategyLists) {
                final ArrayList<ParallelStrategy> parallelStrategyList = serialStrategy.adList;
                // Sorts the original parallel list in place by ParallelStrategy's natural order,
                // which fixes the order of the new layers.
                Collections.sort(parallelStrategyList);
                for (ParallelStrategy parallelStrategy : parallelStrategyList) {
                    // Each parallel entry becomes a one-entry serial layer keeping its parent's
                    // requestOrder, so layers [A, B] and [C] become [A], [B] and [C].
                    final SerialStrategy subSerialStrategy = new SerialStrategy();
                    subSerialStrategy.requestOrder = serialStrategy.requestOrder;
                    subSerialStrategy.adList = new ArrayList<>();
                    subSerialStrategy.adList.add(parallelStrategy);
                    transSerialStrategyList.add(subSerialStrategy);
                }
            }
            // The new layers are built in a separate list first, then copied into the same list
            // object, so any holder of adsStrategy sees the split layers.
            adsStrategyLists.clear();
            adsStrategyLists.addAll(transSerialStrategyList);
        }
        return adStrategyLayerModel;
    }

    /**
     * 获取UnitRequestType
     */
    public static int getUnitRequestType(final List<SerialStrategy> serialStrategyList) {

        // The list must be non-null.
        int multiSourceLayerCount = 0;
        final int size = serialStrategyList.size();
        for (SerialStrategy serialStrategy : serialStrategyList) {
            if (serialStrategy.adList != null && serialStrategy.adList.size() > 1) {
                multiSourceLayerCount++;
            }
        }
        int unitRequestType = 0;
        // Returns 1 when every layer has two or more sources, 2 when only some do and 0 when none
        // do; e.g. three layers with one multi-source layer give 2. An empty list gives 1, since
        // both counts are 0.
        if (multiSourceLayerCount == size) {
            unitRequestType = 1;
        } else if (multiSourceLayerCount >= 1) {
            unitRequestType = 2;
        }
        return unitRequestType;
    }

    /**
     * 将模板信息作用与AdInfoModel
     */
    public static void setAdInfoModelExtraParamsConfig(final AdStrategyLayerModel adStrategyLayerModel, AdInfoModel adInfoModel) {
        // A null layer leaves the model unchanged; adInfoModel itself must be non-null.
        if (adStrategyLayerModel != null) {
            // isSelfAdaption 1 sets the flag, 2 reads the first template, and any other value, 1
            // included, takes the default-template branch below.
            adInfoModel.isSelfAdaption = adStrategyLayerModel.isSelfAdaption == 1;
            adInfoModel.subject = adStrategyLayerModel.subject;
            if (adStrategyLayerModel.isSelfAdaption == 2) {
                if (adStrategyLayerModel.templates != null && adStrategyLayerModel.templates.size() > 0) {
                    // Only the first template is used; with no templates the model keeps its
                    // earlier values.
                    adInfoModel.styleId = adStrategyLayerModel.templates.get(0).styleId;
                    adInfoModel.pvLevel = adStrategyLayerModel.templates.get(0).pvLevel;
                    adInfoModel.skipPosition = adStrategyLayerModel.templates.get(0).skipPosition;
                    adInfoModel.guideStyle = adStrategyLayerModel.templates.get(0).guideStyle;
                    adInfoModel.guideText = adStrategyLayerModel.templates.get(0).guideText;
                    adInfoModel.needLoop = adStrategyLayerModel.templates.get(0).loopshow == 1;

                    final int countdown = adStrategyLayerModel.templates.get(0).countdown;
                    // A countdown of 0 stays 0; any other value gains 2, so 5 becomes 7.
                    if (countdown == 0) {
                        adInfoModel.countDown = 0;
                    } else {
                        adInfoModel.countDown = countdown + 2;
                    }
                }

            } else {
                // Falls back to a new AdNativeWrapModel so the model never holds a null wrap model
                // on this branch.
                adInfoModel.adNativeWrapModel = adStrategyLayerModel.defaultTemplateStyle != null ?
                        adStrategyLayerModel.defaultTemplateStyle :
                        new AdNativeWrapModel();
                //自定义模板
                adInfoModel.templateUseScenario = adStrategyLayerModel.templateUsescenario;
                adInfoModel.template = adStrategyLayerModel.template;

                //使用固定参数
                adInfoModel.countDown = 5;
                adInfoModel.needLoop = true;
                adInfoModel.pvLevel = 2;
            }
        }
    }
}
