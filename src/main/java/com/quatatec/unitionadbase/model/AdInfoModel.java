/*
 * Holds one ad's data and rendering state: the union, slot and strategy it came from, its text and
 * image material, layout sizes and display settings, plus the View built for it. addInContainer
 * moves that view into a FrameLayout, sized either from the union template size in dp or by
 * wrap_content. Binding and lifecycle calls are forwarded to the adapter set through setAdapter
 * when it is an AbsBaseAd, and do nothing otherwise. setNativeStyle recolors known child views of
 * the ad view, treating -1 as unset. Models sort by their strategy weight, highest first.
 */
package com.quatatec.unitionadbase.model;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quatatec.unitionadbase.R;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.config.NativeCustomStyle;
import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.utils.ViewUtils;
import com.quatatec.unitionadbase.widget.LeagueLogoLayout;
import com.quatatec.unitionadbase.widget.OperateActionView;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusConstraintLayout;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusTextView;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusViewDelegate;

import java.util.List;

/**
 * Desc: AD data
 */
public class AdInfoModel implements Comparable<AdInfoModel> {


    public AdPatternType adPatternType;

    private boolean isTimeOut = false;

    public boolean isTimeOut() {
        return isTimeOut;
    }

    public void setTimeOut(boolean timeOut) {
        isTimeOut = timeOut;
    }

    /**
     * ad width
     */
    public int materialWidth;


    /**
     * ad height
     */
    public int materialHeight;

    /**
     * is OperationPosition
     * = true : operation bit
     * = false : general
     */
    public boolean isOperationPosition;


    /**
     * union of the ad, e.g. gdt or csj
     */
    public String adUnion;

    /**
     * Advertising Classification, e.g. Splash / Feed / DrawVideo
     */
    public String adType;

    /**
     * ParallelStrategy entity
     */
    public ParallelStrategy parallelStrategy;

    /**
     * complete list of parallel strategies for this ad slot
     */
    public List<ParallelStrategy> parallelList;

    public long cacheBeginTime;
    public Object cacheObject;
    public Object extraCacheObject;

    public AdNativeWrapModel adNativeWrapModel;

    /**
     * Kept as Object; bindAdToView, onResume and onDestroy act on it only when it is an AbsBaseAd.
     */
    protected Object adapter;

    public BaseAdEvent adEvent;
    /**
     * display ad view
     */
    public View view;
    public View videoView;

    /**
     * stylistic
     */
    public int template;

    /**
     * union template width
     */
    public float unionTemplateWidth;

    /**
     * union template height
     */
    public float unionTemplateHeight;

    /**
     * external id
     */
    public String adPositionId;
    public String csjPrimeRit = "";

    /**
     * Content type
     */
    public int contentType;

    /**
     * content url
     */
    public String contentUrl;

    /**
     * Title
     */
    public String title;
    /**
     * Subject
     */
    public String subject;
    /**
     * description
     */
    public String description;

    /**
     * ad source
     */
    public String source;
    /**
     * ico
     */
    public String iconUrl;
    /**
     * Picture
     */
    public String imageUrl;

    /**
     * Picture
     */
    public List<String> imageUrlList;

    /**
     * check logo drawable
     */
    public Bitmap leagueLogo;

    /**
     * template style id
     */
    public String styleId;
    /**
     * request timeout
     */
    public int requestSourceTimeOut = 5;

    /**
     * View effective reporting level
     */
    public int pvLevel = 2;

    /**
     * Skip button position
     */
    public int skipPosition = 2;

    /**
     * Maximum countdown
     */
    public int countDown;

    public int csjLoadSeq = -1;
    public int guideStyle;
    public String guideText;
    public String buttonText;
    public StatisticBaseProperties statisticBaseProperties;

    /**
     * Whether within fs
     */
    public boolean isSplashFullScreen = true;

    /**
     * Whether to download type
     */
    public boolean isDownloadType;


    /**
     * Whether to play in a loop
     */
    public boolean needLoop = false;
    /**
     * Multi combined ad display situation
     */
    public int templateUseScenario;

    /**
     * Self-adaptive (self-render) layout
     */
    public boolean isSelfAdaption;


    public void addInContainer(FrameLayout frameLayout) {
        // Any failure inside is swallowed and the method returns, leaving the container in
        // whatever state it had reached.
        try {
            if (frameLayout == null || view == null) {
                return;
            }
            // The container is made visible before the view is moved, so it stays visible even if
            // a later step throws.
            frameLayout.setVisibility(View.VISIBLE);
            // Resets the container's height to wrap_content, so it follows the ad's height rather
            // than a height set earlier.
            if (frameLayout.getLayoutParams() != null) {
                frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // A View can have only one parent, so it is detached from any earlier container first;
            // otherwise addView would throw.
            if (view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ViewGroup viewParent = (ViewGroup) view.getParent();
                viewParent.removeView(view);
            }
            frameLayout.removeAllViews();
            // With a known template size, e.g. 300 x 250 dp, the view is scaled by
            // DeviceUtils.scaleView and added with those sizes converted to pixels by dp2px. If
            // either size is 0 or less, the view is centered with wrap_content instead.
            if (unionTemplateWidth > 0 && unionTemplateHeight > 0) {
                DeviceUtils.scaleView(frameLayout, view, unionTemplateWidth, unionTemplateHeight);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DeviceUtils.dp2px(unionTemplateWidth), DeviceUtils.dp2px(unionTemplateHeight));
                frameLayout.addView(view, lp);
            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                frameLayout.addView(view, lp);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public int compareTo(AdInfoModel o) {
        // Orders by parallelStrategy.weight, highest first: a weight of 80 against 50 gives 50 -
        // 80 = -30, so the 80 model sorts first. Both models need a non-null parallelStrategy.
        return o.parallelStrategy.weight - parallelStrategy.weight;
    }

    public void setAdapter(Object adapter) {
        this.adapter = adapter;
    }

    /**
     * Passes this model, the container and the click views to the adapter; without an AbsBaseAd
     * adapter the call does nothing.
     */
    public void bindAdToView(ViewGroup container, List<View> clickView) {
        if (adapter != null && adapter instanceof AbsBaseAd) {
            AbsBaseAd baseAd = (AbsBaseAd) adapter;
            baseAd.bindAdToView(this, container, clickView);
        }
    }

    public void onResume() {
        if (adapter != null && adapter instanceof AbsBaseAd) {
            AbsBaseAd baseAd = (AbsBaseAd) adapter;
            baseAd.onResume(this);
        }
    }

    /**
     * Like onResume, hands this model to the adapter so it can act on the matching ad.
     */
    public void onDestroy() {
        if (adapter != null && adapter instanceof AbsBaseAd) {
            AbsBaseAd baseAd = (AbsBaseAd) adapter;
            baseAd.onDestroy(this);
        }
    }


    /**
     * to set custom style
     * @param nativeCustomStyle
     */
    public void setNativeStyle(NativeCustomStyle nativeCustomStyle) {
        // Any exception while restyling is caught and printed, so a partly applied style can
        // remain.
        try {
            if (view == null || nativeCustomStyle == null) {
                return;
            }
            int baseBgColor = nativeCustomStyle.getBackGroundColor();
            // -1 marks a color as unset. The container is looked up by id inside the ad view; a
            // RadiusConstraintLayout gets its background through its delegate, and any other
            // container gets a plain background color.
            if (baseBgColor != -1) {
                ViewGroup bgContainer = view.findViewById(R.id.uikit_layout_ad_container);
                if (bgContainer != null) {
                    if (bgContainer instanceof RadiusConstraintLayout) {
                        RadiusConstraintLayout radiusConstraintLayout = (RadiusConstraintLayout) bgContainer;
                        RadiusViewDelegate delegate = radiusConstraintLayout.getDelegate();
                        delegate.setBackgroundColor(baseBgColor);
                    } else {
                        bgContainer.setBackgroundColor(baseBgColor);
                    }
                }
            }
            // Unlike the background color, these text colors are passed on here without a -1
            // check.
            ViewUtils.setTextViewColor(view, R.id.uikit_tv_ad_source, nativeCustomStyle.getSourceTextColor());
            ViewUtils.setTextViewColor(view, R.id.uikit_tv_ad_title, nativeCustomStyle.getTitleTextColor());
            ViewUtils.setTextViewColor(view, R.id.uikit_tv_ad_desc, nativeCustomStyle.getDescribeTextColor());

            int actionBgColor = nativeCustomStyle.getActionBackGroundColor();
            int actionStrokeColor = nativeCustomStyle.getActionStrokeColor();
            int actionTextColor = nativeCustomStyle.getActionTextColor();
            // The action button is restyled only when all three of its colors are set, and only if
            // it is a RadiusTextView with a delegate; its stroke is 0.5 dp.
            if (actionBgColor != -1 && actionStrokeColor != -1 && actionTextColor != -1) {
                View actionView = view.findViewById(R.id.uikit_tv_ad_operate_action);
                if (actionView instanceof RadiusTextView) {
                    RadiusTextView radiusOperateView = (RadiusTextView) actionView;
                    RadiusViewDelegate enterDelegate = radiusOperateView.getDelegate();
                    if (null != enterDelegate) {
                        enterDelegate.setBackgroundColor(actionBgColor);
                        enterDelegate.setStrokeColor(actionStrokeColor);
                        enterDelegate.setStrokeWidth(DeviceUtils.dp2px(0.5f), false);
                        enterDelegate.setTextColor(actionTextColor);
                    }
                }
            }

            // The same view id is checked again as an OperateActionView, so whichever of the two
            // widget types the layout uses gets its matching style.
            int arrowColor = nativeCustomStyle.getOperateArrowColor();
            if (arrowColor != -1) {
                View actionView = view.findViewById(R.id.uikit_tv_ad_operate_action);
                if (actionView instanceof OperateActionView) {
                    OperateActionView operateView = (OperateActionView) actionView;
                    operateView.setPaintColor(arrowColor);
                }
            }

            ViewUtils.setTextViewColor(view, R.id.uikit_tv_ad_browse_count, nativeCustomStyle.getBrowserTextColor());
            ViewUtils.setTextViewColor(view, R.id.uikit_tv_ad_publish_time, nativeCustomStyle.getPublishTimeTextColor());

            int logoTextColor = nativeCustomStyle.getLogoTextColor();
            int logoStrokeColor = nativeCustomStyle.getLogoStrokeColor();
            // The logo colors are applied as a pair; one unset value skips both.
            if (logoTextColor != -1 && logoStrokeColor != -1) {
                LeagueLogoLayout leagueLogoLayout = view.findViewById(R.id.uikit_iv_league_logo);
                if (null != leagueLogoLayout) {
                    leagueLogoLayout.set(logoStrokeColor, logoTextColor);
                }
            }

            boolean isTop = nativeCustomStyle.isPickOrientationTop();
            // Only a true value is applied; false leaves the logo's current orientation untouched.
            if (isTop) {
                LeagueLogoLayout leagueLogoLayout = view.findViewById(R.id.uikit_iv_league_logo);
                if (null != leagueLogoLayout) {
                    leagueLogoLayout.setPickOrientationTop(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
