/*
 * Starts the game SDK from resource values inside onCreate, before the Unity activity sets itself
 * up, and exposes the current activity through static getters. sInstance is set first in onCreate,
 * so the getters return null until the first onCreate and after that return the most recently
 * created instance.
 */
package com.telrolin.mmllk;

import android.content.Context;
import android.os.Bundle;

import com.quatatec.smartgamesdk.GameOpenSDK;
import com.quatatec.smartgamesdk.config.InitConfig;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity game's activity. Keeps its instance for GameSdk and starts the game SDK with the
 * configuration in res/values/gamesdk_config.xml.
 */
public class GameActivity extends UnityPlayerActivity
{
    /**
     * Never cleared in this class; it holds the most recently created activity.
     */
    private static GameActivity sInstance;

    public static GameActivity getInstance()
    {
        return sInstance;
    }

    /**
     * The same object as getInstance, typed as Context.
     */
    public static Context getContext()
    {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Set first, so getInstance already returns this activity during the rest of onCreate, SDK
        // init included.
        sInstance = this;

        // The game SDK starts before super.onCreate, so its lifecycle listeners (set up by init) see
        // this activity's creation too.
        InitConfig initConfig = new InitConfig.Build()
                .setAppId(getString(R.string.gamesdk_app_id))
                .setChannel(ChannelUtils.getChannel(this))
                .setProductId(getString(R.string.gamesdk_product_id))
                .setIsFormal(getResources().getBoolean(R.bool.gamesdk_is_formal))
                .setServerUrl(getString(R.string.gamesdk_server_url))
                .setBusinessUrl(getString(R.string.gamesdk_business_url))
                .setWxAppId(getString(R.string.gamesdk_wx_app_id))
                .setUmAppKey(getString(R.string.gamesdk_um_app_key))
                .setBugLyAppKey(getString(R.string.gamesdk_bugly_app_key))
                .build();
        GameOpenSDK.init(getApplication(), initConfig);
        GameOpenSDK.setIMei();

        super.onCreate(savedInstanceState);
    }
}
