/*
 * Shows a KsAdSDK content page in this fragment and inserts ad views into it as sub items, one
 * round at a time. loadSubAd starts a round: it clears mShowItemMap, replaces mFinishedCount and
 * requests one or two ad positions through InvokeProxyUtils. Each answer stores its view and bumps
 * the counter. Once the counter equals requestItemCount, setSubItem sorts the views by position
 * and adds them to the page, creating the page first if there is none. Page loads start further
 * rounds, and a push string builds a fresh page from that push.
 */
package com.quatatec.unitionadalliance.kuaishou.drawfeed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.quatatec.unitionadalliance.kuaishou.R;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.base.BaseDrawFeedFragment;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.utils.DrawFeedUtils;
import com.quatatec.unitionadbase.utils.InvokeProxyUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 快手智能信息流 广告
 */

public class DrawFeedFragment extends BaseDrawFeedFragment {

    /**
     * Inflated once and kept, so a later onCreateView returns the same view instead of inflating
     * again.
     */
    private View mContentView;
    /**
     * Null until the first round completes or a push arrives; setSubItem adds to it when set and
     * creates it otherwise.
     */
    private KsContentPage mContentPage;
    /**
     * Number of sub ads to request per round. It starts at 2 and is later set from the page's
     * getSubCountInPage after each page load, at most the 2 positions a round requests.
     */
    private int requestItemCount = 2;
    /**
     * Counts finished callbacks of the current round, successes and errors alike, so a round
     * completes even when some requests fail. Each round gets a new counter.
     */
    private AtomicInteger mFinishedCount = new AtomicInteger(0);
    /**
     * Views of the current round keyed by position index, 1 for the first ad position and 2
     * otherwise; cleared at the start of each round.
     */
    private LinkedHashMap<Integer, KsContentPage.SubShowItem> mShowItemMap = new LinkedHashMap<>();
    /**
     * Lets only the fragment's first page load add the list passed to initKsDrawVideo; it turns
     * false after that and is not set back.
     */
    private boolean isFirstLoad = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.midas_fragment_draw_feed, container, false);
        }
        loadSubAd(requestItemCount);
        return mContentView;
    }

    private AbsAdBusinessCallback buildAdBusinessCallback() {
        // Answers of an earlier round, which a new round has replaced, are ignored.
        final AtomicInteger round = mFinishedCount;
        return new AbsAdBusinessCallback() {
            @Override
            public void onAdLoaded(AdInfoModel adInfoModel) {
                if (round != mFinishedCount) return;
                // The counter rises before the view check, so a loaded model without a view still
                // counts toward finishing the round.
                mFinishedCount.incrementAndGet();
                if (adInfoModel != null && adInfoModel.view != null) {
                    int index;
                    // The first position goes to index 1; any other position id goes to index 2.
                    if (TextUtils.equals(adInfoModel.adPositionId, DrawFeedUtils.getAdPosition1())) {
                        index = 1;
                    } else {
                        index = 2;
                    }
                    // A second answer for an index already present is dropped, so each index holds
                    // at most one view.
                    if (!mShowItemMap.containsKey(index)) {
                        mShowItemMap.put(index, new DrawVideoSubShowItem(adInfoModel.view));
                    }
                }
                updateAdContentPage();
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMsg) {
                if (round != mFinishedCount) return;
                mFinishedCount.incrementAndGet();
                updateAdContentPage();
            }

        };
    }

    private void updateAdContentPage() {
        // Exact match: with requestItemCount 2, one success plus one error reach 2 and setSubItem
        // runs with a single view.
        if (mFinishedCount.get() == requestItemCount) {
            setSubItem();
        }
    }


    @Override
    public void updateContentByPush(String pushStr) {
        // Empty pushes are ignored; otherwise a new page is built from the push with no sub items
        // handed over.
        if (TextUtils.isEmpty(pushStr)) {
            return;
        }
        initKsDrawVideo(null, pushStr);
    }

    private void setSubItem(){

       // LinkedHashMap keeps arrival order, so entries are sorted by index: if position 2 answers
       // first the map holds {2, 1} and the list becomes [1, 2].
       List<Map.Entry<Integer, KsContentPage.SubShowItem>> sortedEntries = new ArrayList<>(mShowItemMap.entrySet());
        Collections.sort(sortedEntries, (o1, o2) -> {
            return o1.getKey().compareTo(o2.getKey());
        });
        List<KsContentPage.SubShowItem> subShowItemList = new ArrayList<>();

        for (Map.Entry<Integer, KsContentPage.SubShowItem> entry: sortedEntries) {
            subShowItemList.add(entry.getValue());
        }

        // Later rounds add straight to the live page; without a page the list goes to
        // initKsDrawVideo, whose first page load adds it. If every request failed the list is
        // empty.
        if (mContentPage != null) {
            mContentPage.addSubItem(subShowItemList);
        } else {
            initKsDrawVideo(subShowItemList, null);
        }
    }

    private void initKsDrawVideo(List<KsContentPage.SubShowItem> subShowItemList, String pushStr) {
        try {
            // An unset id (0) is replaced by a fixed default before the scene is built.
            if (GlobalConstants.sKsContentId == 0) {
                GlobalConstants.sKsContentId = 5165000031L;
            }

            KsScene ksScene = new KsScene.Builder(GlobalConstants.sKsContentId).adNum(1).build();


            if (KsAdSDK.getLoadManager() == null) {
                return;
            }
            // A push string selects the push-based page, otherwise the plain content page is
            // loaded; either way mContentPage is replaced.
            if (!TextUtils.isEmpty(pushStr)) {
                mContentPage = KsAdSDK.getLoadManager().loadContentPageByPush(ksScene, pushStr);
            } else {
                mContentPage = KsAdSDK.getLoadManager().loadContentPage(ksScene);
            }


            mContentPage.setAddSubEnable(true);
            mContentPage.addPageLoadListener(new KsContentPageLoadListener() {
                @Override
                public void onLoadFinish(KsContentPage ksContentPage, int count) {
                    if (isFirstLoad) {
                        mContentPage.addSubItem(subShowItemList);
                        isFirstLoad = false;
                    }

                    // Skips starting a new round when DrawFeedUtils.isFastCallback(3000) is true
                    // and count is 0.
                    boolean isFirstCallFast = DrawFeedUtils.isFastCallback(3000) && count == 0;
                    if (isFirstCallFast) {
                        return;
                    }
                    // Each later page load starts a round sized to the sub slots the page reports,
                    // at most the 2 positions that loadSubAd requests.
                    requestItemCount = Math.min(mContentPage.getSubCountInPage(), 2);
                    TraceAdLogger.debug("ContentPage onLoadFinish 可插入广告个数 :" + requestItemCount);
                    loadSubAd(requestItemCount);
                }
            });
            // The page's fragment replaces the container only while a fragment manager exists and
            // the activity is attached and not finishing; allowing state loss keeps a commit after
            // state saving from throwing.
            if (getFragmentManager() != null && getActivity() != null && !getActivity().isFinishing()) {
                getFragmentManager().beginTransaction().replace(R.id.midas_ks_video_container,
                        mContentPage.getFragment()).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // Any exception while building the page is printed and not rethrown.
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field; callers pass the field, and onLoadFinish sets it first, so
     * updateAdContentPage compares against the same count.
     */
    private void loadSubAd(int requestItemCount) {

        // Clearing the map and replacing the counter before any request makes answers of the
        // previous round fail the round check in the callbacks.
        mShowItemMap.clear();
        mFinishedCount = new AtomicInteger(0);
        // 1 requests the first position only; any value above 1 requests both, and 0 or less
        // requests nothing, so that round never reaches setSubItem.
        if (requestItemCount == 1) {
            InvokeProxyUtils.loadAd(DrawFeedUtils.getAdPosition1(), buildAdBusinessCallback());
        }
        if (requestItemCount > 1) {
            InvokeProxyUtils.loadAd(DrawFeedUtils.getAdPosition1(), buildAdBusinessCallback());
            InvokeProxyUtils.loadAd(DrawFeedUtils.getAdPosition2(), buildAdBusinessCallback());
        }

    }


}
