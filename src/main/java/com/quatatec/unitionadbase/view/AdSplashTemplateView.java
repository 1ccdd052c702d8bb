/*
 * Lays out a splash ad and runs its countdown. bindView puts the ad view in the template, adds a
 * skip button in the chosen corner and posts a tick once a second on this view. The tick mTick and
 * close() share mCountDown and mClosed. close() is the single exit, reached from the skip tap or
 * from the tick reaching 0, and it stops the tick before removing the template and calling
 * onCloseAd. bindView may be called again: it clears the old views and any pending tick first.
 */
package com.quatatec.unitionadbase.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.widget.AdBaseView;
import com.quatatec.unitionadbase.widget.SplashSkipView;

/**
 * Splash template: the network's splash view over the whole template except the host's bottom
 * area (AdConfig.getSplashBottomHeight), and a skip button with the countdown in the corner that
 * AdInfoModel.skipPosition names. Tapping skip, or the countdown reaching 0, closes the ad.
 */
public class AdSplashTemplateView extends AdBaseView {

    /**
     * Replaced on every bindView; mTick writes into it, and mTick is only posted after it is set.
     */
    private SplashSkipView mSkipView;
    /**
     * Seconds left; each run of mTick lowers it by one.
     */
    private int mCountDown;
    /**
     * Guards close() so onCloseAd is reported at most once per bind; bindView resets it.
     */
    private boolean mClosed;

    /**
     * Example: countDown 3 shows "3s"; after one second the first run shows "2s", the second run
     * shows "1s", and the third run takes it to 0 and closes, so the ad lasts about three seconds.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCountDown--;
            if (mCountDown <= 0) {
                close();
            } else {
                mSkipView.setText(mCountDown + "s");
                // Posts itself again; only the removeCallbacks calls in close and bindView end
                // this chain.
                postDelayed(this, 1000);
            }
        }
    };

    public AdSplashTemplateView(Context context) {
        super(context);
    }

    @Override
    public void bindView(View adView, AdInfoModel adInfoModel) {
        // Clears the views of an earlier bind, so re-binding never stacks two ad views or two skip
        // buttons.
        removeAllViews();
        if (adView != null) {
            // A View can have only one parent; addView throws if the ad view is still attached
            // elsewhere.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (GlobalConstants.sAdConfig != null) {
                // Leaves the host's bottom area uncovered; with no config the ad fills the whole
                // template.
                adParams.bottomMargin = GlobalConstants.sAdConfig.getSplashBottomHeight();
            }
            addView(adView, adParams);
        }

        mSkipView = new SplashSkipView(mContext);
        mSkipView.setStyle(Color.parseColor("#66000000"), Color.WHITE, Color.parseColor("#99FFFFFF"));
        // A tap closes at once, whatever the countdown shows.
        mSkipView.setOnClickListener(v -> close());
        LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int margin = DeviceUtils.dp2px(16);
        skipParams.setMargins(margin, margin, margin, margin);
        // skipPosition: 1 top left, 2 top right, 3 bottom left, 4 bottom right; others as 2.
        int position = adInfoModel.skipPosition;
        // Example: position 4 gives bottom and right; position 0 or 7 fails both tests and gives
        // top and right, as 2 does.
        skipParams.addRule(position == 3 || position == 4 ? ALIGN_PARENT_BOTTOM : ALIGN_PARENT_TOP);
        skipParams.addRule(position == 1 || position == 3 ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
        if (position == 3 || position == 4) {
            // Bottom corners are lifted by the host's bottom height on top of the 16 dp margin, so
            // the button sits on the ad view rather than over the host area.
            skipParams.bottomMargin += GlobalConstants.sAdConfig != null ? GlobalConstants.sAdConfig.getSplashBottomHeight() : 0;
        }
        addView(mSkipView, skipParams);

        // A countdown of 0 shows only the skip button; the ad then stays until skipped.
        mClosed = false;
        mCountDown = adInfoModel.countDown;
        mSkipView.setText(mCountDown > 0 ? mCountDown + "s" : "");
        // Drops a tick left over from a previous bind, so two countdowns never run at once.
        removeCallbacks(mTick);
        if (mCountDown > 0) {
            // Held by the view until it is attached, so the countdown starts when the splash shows.
            postDelayed(mTick, 1000);
        }
    }

    /**
     * Closes once: stops the countdown, takes the template off the screen and reports the close.
     */
    private void close() {
        // The skip tap and the final tick can both reach here; the flag keeps the close from being
        // reported twice.
        if (mClosed) {
            return;
        }
        mClosed = true;
        // Needed when close comes from the skip tap while ticks are still pending.
        removeCallbacks(mTick);
        // The close is reported even when the template has no parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onCloseAd();
    }
}
