// Stand-in for the MIntegral (MobVista) ad SDK: full-screen (interstitial) video listener.
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String placementId, String unitId);

    void onVideoLoadSuccess(String placementId, String unitId);

    void onVideoLoadFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String errorMsg);

    void onVideoAdClicked(String placementId, String unitId);

    void onVideoComplete(String placementId, String unitId);

    void onAdCloseWithIVReward(boolean isCompleteView, int rewardAmount);

    void onEndcardShow(String placementId, String unitId);
}
