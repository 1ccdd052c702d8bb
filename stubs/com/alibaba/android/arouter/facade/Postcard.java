// Stand-in for ARouter's Postcard (com.alibaba.android.arouter): a route path with its string extras.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    /** Starts the activity whose @Route has this path; null when no activity has it. */
    public Object navigation(Context context) {
        // A path that routes to a provider gives null here, unlike ARouter, which returns the
        // provider instance.
        Class<?> target = ARouter.getInstance().findActivity(path);
        if (target == null || context == null) {
            return null;
        }
        Intent intent = new Intent(context, target);
        intent.putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }
}
