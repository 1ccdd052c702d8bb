/*
 * Helpers that walk a view's Context chain or parent chain, plus a text colour setter.
 */
package com.quatatec.unitionadbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * View 工具
 */
public class ViewUtils {

    /**
     * 由 View 的 Context 找到所在 Activity，找不到时为 null
     */
    public static Activity getActivityFromView(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper around an Activity; a chain that
        // ends in a base Context that is not a wrapper returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 是否处于列表（RecyclerView / AbsListView）中，列表中的 View 会反复挂上和离开窗口
     */
    public static boolean isRecycleView(View view) {
        // view must be non-null. Every ancestor is checked, and RecyclerView is matched by
        // class-name suffix, so no compile-time dependency on it is needed.
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof AbsListView || parent.getClass().getName().endsWith("RecyclerView")) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * 设置文字颜色，-1 表示不修改
     */
    public static void setTextViewColor(View root, int id, int color) {
        // Opaque white is also -1 as an int, so white cannot be set through this method; a missing
        // view, or one that is not a TextView, is left alone.
        if (root == null || color == -1) {
            return;
        }
        View view = root.findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }
}
