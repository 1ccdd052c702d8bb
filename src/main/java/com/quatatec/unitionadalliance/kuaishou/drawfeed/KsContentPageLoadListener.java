/*
 * Gives the page load callbacks empty bodies, so a subclass such as the one in DrawFeedFragment
 * overrides only onLoadFinish.
 */
package com.quatatec.unitionadalliance.kuaishou.drawfeed;

import com.kwad.sdk.api.KsContentPage;

public class KsContentPageLoadListener implements KsContentPage.OnPageLoadListener {

    @Override
    public void onLoadStart(KsContentPage ksContentPage, int count) {

    }

    @Override
    public void onLoadFinish(KsContentPage ksContentPage, int count) {

    }

    @Override
    public void onLoadError(KsContentPage ksContentPage) {

    }
}
