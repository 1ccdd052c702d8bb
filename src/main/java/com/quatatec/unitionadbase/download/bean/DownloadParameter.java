/*
 * Carries a download's context and url, which are set through the Builder and read through
 * getters. The constructor is private, so Builder.build is the only way to make one.
 */
package com.quatatec.unitionadbase.download.bean;

import android.content.Context;

/**
 * 下载参数
 */
public class DownloadParameter {

    private Context context;
    private String url;
    //文件名，为空时按url推断
    private String name;
    //通知栏图标地址
    private String iconUrl;

    private DownloadParameter(Builder builder) {
        // Only context and url are copied from the Builder.
        this.context = builder.context;
        this.url = builder.url;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public static class Builder {
        /**
         * Final, so neither value can change after construction.
         */
        final Context context;
        final String url;

        public Builder(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public DownloadParameter build() {
            return new DownloadParameter(this);
        }
    }
}
