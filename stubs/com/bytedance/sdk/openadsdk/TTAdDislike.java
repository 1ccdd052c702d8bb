// Stand-in for the chuanshanjia ad SDK's TTAdDislike (only its callback type is used).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
