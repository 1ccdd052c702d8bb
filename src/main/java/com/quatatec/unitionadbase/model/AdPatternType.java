/*
 * Declaration order fixes the ordinals: BIG_IMG_TYPE is 0 and VIDEO_TYPE is 3.
 */
package com.quatatec.unitionadbase.model;

/**
 * 自渲染广告素材样式
 */
public enum AdPatternType {
    BIG_IMG_TYPE,
    SMALL_IMG_TYPE,
    THREE_IMG_TYPE,
    VIDEO_TYPE
}
