/*
 * Not abstract, so a plain instance serves as a listener that ignores both events.
 */
package com.quatatec.unitionadbase.impl;

/**
 * View 挂上/离开窗口的空回调，按需覆写
 */
public class SimpleWindowViewListener {

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
