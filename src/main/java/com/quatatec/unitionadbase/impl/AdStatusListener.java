/*
 * Called with one flag saying whether the ad slot is ready.
 */
package com.quatatec.unitionadbase.impl;

/**
 * 广告位是否就绪
 */
public interface AdStatusListener {

    void callback(boolean isReady);
}
