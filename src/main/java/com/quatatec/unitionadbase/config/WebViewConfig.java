package com.quatatec.unitionadbase.config;

/**
 * 自定义网页配置（AdConfig.Build.setWebViewConfig）
 */
public class WebViewConfig {
}
