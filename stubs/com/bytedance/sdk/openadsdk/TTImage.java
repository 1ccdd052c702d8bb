// Stand-in for the chuanshanjia ad SDK's TTImage: an image URL and its size.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

public class TTImage {

    private final String imageUrl;
    private final int width;
    private final int height;

    TTImage(String imageUrl, int width, int height) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl);
    }
}
