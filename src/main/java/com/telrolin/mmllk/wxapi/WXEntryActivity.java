package com.telrolin.mmllk.wxapi;

import com.quatatec.smartgamesdk.base.WXCallbackActivity;

/**
 * The activity WeChat answers to (<package>.wxapi.WXEntryActivity); the handling is WXCallbackActivity's.
 */
public class WXEntryActivity extends WXCallbackActivity
{
}
