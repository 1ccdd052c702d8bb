// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): an image of a native ad's material.
package com.kwad.sdk.api;

public class KsImage {

    private final String imageUrl;
    private final int width;
    private final int height;

    KsImage(String imageUrl, int width, int height) {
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
}
