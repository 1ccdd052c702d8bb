/*
 * Lists the ad kinds the engine handles, each with the string the strategy data uses;
 * BaseStrategyProvider matches its splash value with TextUtils.equals.
 */
package com.quatatec.unitionadbase.model;

/**
 * 广告类型，adType 与策略接口下发的 adType 一致
 */
public enum AdType {
    SPLASH("splash"),
    REWARD_VIDEO("reward"),
    FULL_SCREEN_VIDEO("fullscreen"),
    INTERACTION("interaction"),
    BANNER("banner"),
    NATIVE_TEMPLATE("template"),
    SELF_RENDER("selfrender"),
    BUOY("buoy"),
    DRAW("draw");

    public final String adType;

    AdType(String adType) {
        this.adType = adType;
    }
}
