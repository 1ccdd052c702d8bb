package com.quatatec.unitionadbase.model;

/**
 * 自定义模板样式（策略的 defaultTemplateStyle）
 */
public class AdNativeWrapModel {
}
