/*
 * Builds a self-render ad card inside this AdBaseView from an AdInfoModel. It inflates the
 * template, fills the text, picks a media form, and wires the league logo pop-up to change or
 * close the ad. It then passes the clickable views and their root to onClickView. Images load
 * asynchronously over the SDK's OkHttp client and are set back on the main thread. Window attach
 * and detach drive onResumeResource and onDestroyResource, except that a detach inside a list
 * keeps the resources.
 */
package com.quatatec.unitionadbase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatatec.unitionadbase.R;
import com.quatatec.unitionadbase.http.utils.HttpHelp;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdPatternType;
import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.utils.ViewUtils;
import com.quatatec.unitionadbase.widget.AdBaseView;
import com.quatatec.unitionadbase.widget.LeagueLogoLayout;
import com.quatatec.unitionadbase.widget.OperateActionView;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusConstraintLayout;
import com.quatatec.unitionadbase.widget.listener.SelectPickPopListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Self-render template: title, media (video, three images or one image), description, league
 * logo with its change-another / close pop-up, source and action button.
 */
public class AdNativeTemplateView extends AdBaseView {

    /**
     * Shared by all instances to post decoded images from the OkHttp callback thread to the UI
     * thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public AdNativeTemplateView(Context context) {
        super(context);
    }

    @Override
    public void bindView(AdInfoModel adInfoModel) {
        // Clearing first means a repeated bindView replaces the old template instead of stacking a
        // second one.
        removeAllViews();
        // Youlianghui's SDK needs its own container as the root of the clickable views.
        ViewGroup root = this;
        if (mYlhRootView != null) {
            // A view can have only one parent, so mYlhRootView is detached from any earlier parent
            // before being added here; adding it while still attached would throw.
            if (mYlhRootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mYlhRootView.getParent()).removeView(mYlhRootView);
            }
            addView(mYlhRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            root = mYlhRootView;
        }
        // Inflating with attachToRoot false still gives the template the root's layout params; it
        // is then added explicitly.
        View template = LayoutInflater.from(mContext).inflate(R.layout.midas_native_ad_template, root, false);
        root.addView(template);

        RadiusConstraintLayout container = template.findViewById(R.id.uikit_layout_ad_container);
        container.getDelegate().setRadius(DeviceUtils.dp2px(8));
        container.getDelegate().setBackgroundColor(Color.WHITE);

        TextView titleView = template.findViewById(R.id.uikit_tv_ad_title);
        TextView descView = template.findViewById(R.id.uikit_tv_ad_desc);
        TextView sourceView = template.findViewById(R.id.uikit_tv_ad_source);
        titleView.setText(adInfoModel.title);
        descView.setText(adInfoModel.description);
        sourceView.setText(adInfoModel.source);

        OperateActionView actionView = template.findViewById(R.id.uikit_tv_ad_operate_action);
        actionView.setText(adInfoModel.buttonText);
        actionView.getDelegate().setRadius(DeviceUtils.dp2px(12));
        // The border takes the button's current text colour, so it always matches the label.
        actionView.getDelegate().setStrokeColor(actionView.getCurrentTextColor());
        actionView.getDelegate().setStrokeWidth(DeviceUtils.dp2px(0.5f), false);

        LeagueLogoLayout leagueLogoLayout = template.findViewById(R.id.uikit_iv_league_logo);
        leagueLogoLayout.setLeagueLogo(adInfoModel.leagueLogo);
        leagueLogoLayout.setSelectPickPopListener(new SelectPickPopListener() {
            @Override
            public void toChangeAnother() {
                onChangeAnotherAd();
            }

            @Override
            public void toClose() {
                // Removal happens only when the parent is a ViewGroup; onCloseAd is called either
                // way.
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(AdNativeTemplateView.this);
                }
                onCloseAd();
            }
        });

        FrameLayout mediaView = template.findViewById(R.id.midas_fl_ad_media);
        bindMedia(mediaView, adInfoModel);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(container);
        clickViews.add(titleView);
        clickViews.add(mediaView);
        clickViews.add(descView);
        clickViews.add(actionView);
        // Without mYlhRootView the rounded card is the root; with it, that container is passed
        // instead, while the same five views stay clickable.
        onClickView(root == this ? container : root, clickViews);
    }

    /**
     * Video material shows the network's video view. Three-image material shows three images in a
     * row; any other material shows its main image (or its icon when it has none).
     */
    private void bindMedia(FrameLayout mediaView, AdInfoModel adInfoModel) {
        // Both conditions must hold; video type without a view, or three-image type with fewer
        // than three URLs, falls through to the single-image branch.
        if (adInfoModel.adPatternType == AdPatternType.VIDEO_TYPE && adInfoModel.videoView != null) {
            View videoView = adInfoModel.videoView;
            // Detached from any earlier parent, such as the media frame of a previous bind, since
            // it cannot be added twice.
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            mediaView.addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (adInfoModel.adPatternType == AdPatternType.THREE_IMG_TYPE
                && adInfoModel.imageUrlList != null && adInfoModel.imageUrlList.size() >= 3) {
            LinearLayout row = new LinearLayout(mContext);
            for (int i = 0; i < 3; i++) {
                ImageView imageView = newImageView();
                // Zero width with weight 1 splits the row into three equal shares; each image
                // after the first gets a 3 dp left gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = i == 0 ? 0 : DeviceUtils.dp2px(3);
                row.addView(imageView, params);
                loadImage(imageView, adInfoModel.imageUrlList.get(i));
            }
            mediaView.addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            ImageView imageView = newImageView();
            mediaView.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Falls back to the icon when the main image URL is empty; if both are empty, the grey
            // placeholder stays.
            loadImage(imageView, !TextUtils.isEmpty(adInfoModel.imageUrl) ? adInfoModel.imageUrl : adInfoModel.iconUrl);
        }
    }

    private ImageView newImageView() {
        ImageView imageView = new ImageView(mContext);
        // CENTER_CROP fills the cell and crops the overflow, and the grey background shows until a
        // bitmap arrives.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#FFEEEEEE"));
        return imageView;
    }

    /**
     * Fetches the picture with the SDK's HTTP client and sets it on the main thread. A failed
     * fetch leaves the grey placeholder.
     */
    private static void loadImage(final ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        HttpHelp.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response and its body whether or not decoding
                // succeeds.
                try (Response imageResponse = response) {
                    if (imageResponse.isSuccessful() && imageResponse.body() != null) {
                        // Decoding runs on the OkHttp callback thread at full size; a non-success
                        // response or undecodable bytes leave the placeholder.
                        final Bitmap bitmap = BitmapFactory.decodeStream(imageResponse.body().byteStream());
                        if (bitmap != null) {
                            sMainHandler.post(() -> imageView.setImageBitmap(bitmap));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called on every attach, including when a list reattaches a recycled card.
        onResumeResource();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // In a recycled list the view is detached and attached again, so the ad is kept there.
        if (!ViewUtils.isRecycleView(this)) {
            // Outside a list, any detach, including a temporary removal by the parent, releases
            // the ad's resources.
            onDestroyResource();
        }
    }
}
