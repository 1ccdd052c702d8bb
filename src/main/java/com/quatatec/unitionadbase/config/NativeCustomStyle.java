/*
 * Holds the color settings of a rendered native ad as private int fields that start at -1, plus
 * one boolean, pickOrientationTop, that starts false. The class computes nothing and only hands
 * these values out through getters.
 */
package com.quatatec.unitionadbase.config;

/**
 * Colors for a rendered native ad, read by AdInfoModel.setNativeStyle. -1 means "keep the
 * template's own color".
 */
public class NativeCustomStyle {

    /**
     * Each getter returns its field unchanged; any check for -1 is left to whoever reads the
     * value.
     */
    private int backGroundColor = -1;
    private int sourceTextColor = -1;
    private int titleTextColor = -1;
    private int describeTextColor = -1;
    private int actionBackGroundColor = -1;
    private int actionStrokeColor = -1;
    private int actionTextColor = -1;
    private int operateArrowColor = -1;
    private int browserTextColor = -1;
    private int publishTimeTextColor = -1;
    private int logoTextColor = -1;
    private int logoStrokeColor = -1;
    /**
     * Not a color, so the -1 default does not apply; it starts false.
     */
    private boolean pickOrientationTop;

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public int getSourceTextColor() {
        return sourceTextColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getDescribeTextColor() {
        return describeTextColor;
    }

    public int getActionBackGroundColor() {
        return actionBackGroundColor;
    }

    public int getActionStrokeColor() {
        return actionStrokeColor;
    }

    public int getActionTextColor() {
        return actionTextColor;
    }

    public int getOperateArrowColor() {
        return operateArrowColor;
    }

    public int getBrowserTextColor() {
        return browserTextColor;
    }

    public int getPublishTimeTextColor() {
        return publishTimeTextColor;
    }

    public int getLogoTextColor() {
        return logoTextColor;
    }

    public int getLogoStrokeColor() {
        return logoStrokeColor;
    }

    public boolean isPickOrientationTop() {
        return pickOrientationTop;
    }
}
