/*
 * A small rounded ad badge built wholly in code. It holds a round logo image and a fixed text
 * label. When show_arrow is set, it adds an arrow and makes the whole badge clickable to open
 * SelectPickPopView. XML attributes pick the text color, stroke color, text size, arrow drawable
 * and one of two color modes. White mode draws a thin stroke over a transparent background and
 * puts a dark circle behind the logo. Black mode fills the badge dark. The children are chained
 * left to right by constraints on view ids, each centered vertically.
 */
package com.quatatec.unitionadbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quatatec.unitionadbase.R;
import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.widget.corners.widget.MidasRadiusImageView;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusConstraintLayout;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusViewDelegate;
import com.quatatec.unitionadbase.widget.listener.SelectPickPopListener;

public class LeagueLogoLayout extends RadiusConstraintLayout {
    /**
     * These are the values of the color_mode attribute. Any other value gets neither background
     * branch and no stroke.
     */
    private static final int WHITE_MODE = 0;
    private static final int BLACK_MODE = 1;

    private float textSize;
    private int textColor;
    private int strokeColor;
    private boolean isShowArrow;
    private int colorMode;
    private Drawable arrowDrawable;
    private boolean pickOrientationTop;

    private MidasRadiusImageView leagueLogoImageView;
    private TextView adTextView;
    private ImageView arrowImageView;

    private SelectPickPopListener selectPickPopListener;

    public void setPickOrientationTop(boolean pickOrientationTop) {
        this.pickOrientationTop = pickOrientationTop;
    }

    public void setSelectPickPopListener(SelectPickPopListener selectPickPopListener) {
        this.selectPickPopListener = selectPickPopListener;
    }

    public LeagueLogoLayout(Context context) {
        this(context, null);
    }

    public LeagueLogoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeagueLogoLayout, 0, 0);
        isShowArrow = typedArray.getBoolean(R.styleable.LeagueLogoLayout_show_arrow, false);
        // The defaults are semi-transparent white text and a faint grey stroke, written as ARGB
        // hex.
        textColor = typedArray.getColor(R.styleable.LeagueLogoLayout_text_color, Color.parseColor("#CCFFFFFF"));
        strokeColor = typedArray.getColor(R.styleable.LeagueLogoLayout_stroke_color, Color.parseColor("#30979797"));
        arrowDrawable = typedArray.getDrawable(R.styleable.LeagueLogoLayout_arrow_drawable_id);
        // The size is read as a plain integer and later applied in sp units, so the default gives
        // 8sp text.
        textSize = typedArray.getInteger(R.styleable.LeagueLogoLayout_a_text_size, 8);
        // Black mode applies when the attribute is absent.
        colorMode = typedArray.getInt(R.styleable.LeagueLogoLayout_color_mode, BLACK_MODE);
        // The array is recycled right after the last read and must not be touched afterwards.
        typedArray.recycle();
        RadiusViewDelegate radiusViewDelegate = getDelegate();
        if (leagueLogoImageView == null) {
            leagueLogoImageView = new MidasRadiusImageView(context);
            // The id comes from hashCode so that sibling constraints below can refer to this view.
            leagueLogoImageView.setId(leagueLogoImageView.hashCode());
            leagueLogoImageView.setOval(true);
            leagueLogoImageView.mutateBackground(true);
        }
        if (colorMode == WHITE_MODE) {
            radiusViewDelegate.setStrokeColor(strokeColor);
            radiusViewDelegate.setStrokeWidth(DeviceUtils.dp2px(0.5f), false);
            radiusViewDelegate.setBackgroundColor(Color.TRANSPARENT);
            leagueLogoImageView.setBackgroundColor(Color.parseColor("#80000000"));
        } else if (colorMode == BLACK_MODE) {
            radiusViewDelegate.setBackgroundColor(Color.parseColor("#80000000"));
        }
        // The logo is a fixed 8 dp square, pinned to the parent's left edge and centered
        // vertically.
        LayoutParams logoLayoutParams = new LayoutParams(DeviceUtils.dp2px(8), DeviceUtils.dp2px(8));
        logoLayoutParams.leftMargin = DeviceUtils.dp2px(0.5f);
        logoLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        logoLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        logoLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        addView(leagueLogoImageView, logoLayoutParams);

        adTextView = new TextView(context);
        adTextView.setId(adTextView.hashCode());
        adTextView.setText("广告");
        adTextView.setPadding(0, 0, 0, DeviceUtils.dp2px(0.9f));
        adTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        adTextView.setTextColor(textColor);
        LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.leftMargin = DeviceUtils.dp2px(2);
        textLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        textLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // The text is chained to the right of the logo, which relies on the logo id set above.
        textLayoutParams.leftToRight = leagueLogoImageView.getId();
        addView(adTextView, textLayoutParams);

        // Without the arrow no click listener is set, so the badge never opens the pop-up.
        if (isShowArrow) {
            arrowImageView = new ImageView(context);
            arrowImageView.setAlpha(0.6f);
            if (arrowDrawable == null) {
                // A custom arrow_drawable_id wins. Otherwise the mode picks the image, and any
                // mode other than white gets the black-mode arrow.
                arrowImageView.setImageResource(colorMode == WHITE_MODE ? R.mipmap.iv_midas_white_mode_down_arrow : R.mipmap.iv_midas_black_mode_down_arrow);
            } else {
                arrowImageView.setImageDrawable(arrowDrawable);
            }
            // The lambda reads pickOrientationTop and selectPickPopListener at click time, so
            // setting them after construction still takes effect. Each click builds a new pop-up.
            setOnClickListener((v) -> SelectPickPopView.show(v, pickOrientationTop, new SelectPickPopListener() {
                @Override
                public void toChangeAnother() {
                    if (selectPickPopListener != null) {
                        selectPickPopListener.toChangeAnother();
                    }
                }

                @Override
                public void toClose() {
                    if (selectPickPopListener != null) {
                        selectPickPopListener.toClose();
                    }
                }
            }));
            LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgLayoutParams.leftMargin = DeviceUtils.dp2px(2);
            imgLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            imgLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            // The arrow is chained after the text, giving the order logo, text, arrow.
            imgLayoutParams.leftToRight = adTextView.getId();
            addView(arrowImageView, imgLayoutParams);
        }
        int left = DeviceUtils.dp2px(2.65f);
        int top = DeviceUtils.dp2px(1.5f);
        setPadding(left, top, left, top);
    }

    /**
     * Changes the stroke and label colors after construction; the logo background and the arrow
     * keep what the constructor set.
     */
    public void set(@ColorInt int strokeColor, @ColorInt int linkTextColor) {
        RadiusViewDelegate radiusViewDelegate = getDelegate();
        radiusViewDelegate.setStrokeColor(strokeColor);
        adTextView.setTextColor(linkTextColor);
    }

    public void setLeagueLogo(Bitmap bitmap) {
        // Exceptions from setting the bitmap are swallowed.
        try {
            if (leagueLogoImageView != null) {
                leagueLogoImageView.setImageBitmap(bitmap);
            }
        } catch (Exception e) {

        }
    }


}
