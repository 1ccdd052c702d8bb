/*
 * Holds the three values that StatisticUtils.base copies into every data point of one ad position
 * request. All sources of that request share one instance, so a later setter call shows in their
 * later events.
 */
package com.quatatec.unitionadbase.model;

/**
 * 一次广告位请求共用的数据点公共属性
 */
public class StatisticBaseProperties {

    private String unitRequestId;
    private int unitBestWaiting;
    private String priorityS;

    public String getUnitRequestId() {
        return unitRequestId;
    }

    public void setUnitRequestId(String unitRequestId) {
        this.unitRequestId = unitRequestId;
    }

    public int getUnitBestWaiting() {
        return unitBestWaiting;
    }

    public void setUnitBestWaiting(int unitBestWaiting) {
        this.unitBestWaiting = unitBestWaiting;
    }

    public String getPriorityS() {
        return priorityS;
    }

    public void setPriorityS(String priorityS) {
        this.priorityS = priorityS;
    }
}
