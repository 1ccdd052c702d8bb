// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the content (short video feed) page with inserted sub-items.
package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Its fragment shows a content word and the sub-items under it. Each page load (the first when the fragment's
 * view is made, the next on a tap of the content word) is reported with the count of sub-items held so far.
 */
public class KsContentPage {

    public abstract static class SubShowItem {
        public abstract int getItemViewType();

        public abstract View instantiateItem();
    }

    public interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int count);

        void onLoadFinish(KsContentPage page, int count);

        void onLoadError(KsContentPage page);
    }

    private static final int SUB_COUNT_IN_PAGE = 2;

    private final long contentId;
    private final List<OnPageLoadListener> listeners = new ArrayList<>();
    private final List<SubShowItem> subItems = new ArrayList<>();
    private boolean addSubEnable;
    private ContentFragment fragment;

    KsContentPage(long contentId) {
        this.contentId = contentId;
    }

    public void setAddSubEnable(boolean enable) {
        addSubEnable = enable;
    }

    public void addPageLoadListener(OnPageLoadListener listener) {
        listeners.add(listener);
    }

    public void addSubItem(List<SubShowItem> items) {
        if (!addSubEnable || items == null) {
            return;
        }
        subItems.addAll(items);
        if (fragment != null && fragment.list != null) {
            for (SubShowItem item : items) {
                fragment.addItem(item);
            }
        }
    }

    public int getSubCountInPage() {
        return SUB_COUNT_IN_PAGE;
    }

    public Fragment getFragment() {
        if (fragment == null) {
            fragment = new ContentFragment();
            fragment.page = this;
        }
        return fragment;
    }

    /**
     * Fires onLoadStart and then onLoadFinish at once, without fetching anything, so onLoadError
     * never comes in this stub, unlike the Kuaishou SDK, whose content page loads its feed over
     * the network.
     */
    private void loadPage() {
        int count = subItems.size();
        for (OnPageLoadListener listener : new ArrayList<>(listeners)) {
            listener.onLoadStart(this, count);
            listener.onLoadFinish(this, count);
        }
    }

    public static class ContentFragment extends Fragment {
        KsContentPage page;
        LinearLayout list;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ScrollView scroll = new ScrollView(inflater.getContext());
            list = new LinearLayout(inflater.getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            scroll.addView(list);
            TextView content = new TextView(inflater.getContext());
            content.setText("kuaishou content " + page.contentId);
            content.setTextColor(Color.WHITE);
            content.setBackgroundColor(Color.DKGRAY);
            content.setMinHeight(400);
            content.setOnClickListener(v -> page.loadPage());
            list.addView(content);
            for (SubShowItem item : page.subItems) {
                addItem(item);
            }
            return scroll;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            page.loadPage();
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            list = null;
        }

        void addItem(SubShowItem item) {
            View view = item.instantiateItem();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            list.addView(view);
        }
    }
}
