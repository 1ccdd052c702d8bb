/*
 * Wraps one already built ad view as a content page sub item of view type 1, returning that same
 * view instance each time the page instantiates it.
 */
package com.quatatec.unitionadalliance.kuaishou.drawfeed;

import android.view.View;

import com.kwad.sdk.api.KsContentPage;

public class DrawVideoSubShowItem extends KsContentPage.SubShowItem {
    private View templateView;
    private static final int DRAW_ITEM = 1;

    public DrawVideoSubShowItem(View templateView) {
        this.templateView = templateView;
    }


    @Override
    public int getItemViewType() {
        return DRAW_ITEM;
    }

    @Override
    public View instantiateItem() {
        return templateView;
    }

}
