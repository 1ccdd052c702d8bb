/*
 * Helpers for openadsdk requests. One copies the load-sequence settings from the ad model onto an
 * AdSlot builder; the other finds an AdEmptyView among a ViewGroup's direct children.
 */
package com.quatatec.unitionadalliance.chuanshanjia.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.quatatec.unitionadalliance.chuanshanjia.widget.AdEmptyView;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

public class CsjCommonUtils {

    /**
     * 穿山甲adLoadSeq模式  primeRit  非默认必传参数
     * @param adSlotBuilder
     * @param adInfoModel
     */
    public static void buildAdLoadSeqAndPrimeRit(AdSlot.Builder adSlotBuilder, AdInfoModel adInfoModel) {
        // 穿山甲adLoadSeq模式 （接口如果返回adLoadSeq 和  primeRit字段 则走adLoadSeq模式）
        if (adInfoModel.csjLoadSeq > 0
                && !TextUtils.isEmpty(adInfoModel.csjPrimeRit)) {

            // Both fields are required. A csjLoadSeq of 0 or below, or an empty primeRit, leaves
            // the builder unchanged and only logs that the mode is off.
            TraceAdLogger.debug("#### 穿山甲adLoadSeq模式开启 "
                    + "adLoadSeq : " + adInfoModel.csjLoadSeq + " "
                    + "  primeRit : " + adInfoModel.csjPrimeRit);

            adSlotBuilder.setAdloadSeq(adInfoModel.csjLoadSeq);
            adSlotBuilder.setPrimeRit(adInfoModel.csjPrimeRit);
        } else {
            TraceAdLogger.debug("#### 穿山甲adLoadSeq模式关闭");
        }
    }

    public static AdEmptyView getEmptyView(ViewGroup viewGroup) {
        try {
            // Only direct children are searched, and the first match wins. Null is returned when
            // no child matches or the lookup throws, for example on a null viewGroup.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof AdEmptyView) {
                    return (AdEmptyView) child;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
