/*
 * Receives the foreground and background changes that ForegroundCallbacks reports.
 */
package com.quatatec.unitionadbusiness.lifecyler;

/**
 * 应用前后台切换
 */
public interface LifecycleListener {

    void onBecameForeground();

    void onBecameBackground();
}
