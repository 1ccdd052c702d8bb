package com.quatatec.unitionadbase.base;

import androidx.fragment.app.Fragment;

/**
 * The draw-feed page that MidasAdSdk.getDrawFeedFragment hands to the host app.
 */
public abstract class BaseDrawFeedFragment extends Fragment {

    /**
     * Opens the page that a push message names.
     */
    public abstract void updateContentByPush(String pushStr);
}
