/*
 * Any Context of the app gives the same channel, since it is read from the string resource
 * gamesdk_channel.
 */
package com.telrolin.mmllk;

import android.content.Context;

/**
 * The app's channel, from res/values/gamesdk_config.xml (the same value GameActivity gives the game SDK).
 */
public class ChannelUtils
{
    public static String getChannel(Context context)
    {
        return context.getString(R.string.gamesdk_channel);
    }
}
