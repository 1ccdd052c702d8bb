package com.quatatec.unitionadbase.impl;

/**
 * 定制化监听，由 MidasAdSdk.registerUnitaryListener 注册
 */
public interface IUnitaryListener {
}
