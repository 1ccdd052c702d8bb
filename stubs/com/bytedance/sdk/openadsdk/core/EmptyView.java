// Stand-in for the chuanshanjia ad SDK's core.EmptyView: a plain invisible view; its own show check is not stood in.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.view.View;

public class EmptyView extends View {

    public EmptyView(Context context, View adView) {
        super(context);
    }

    public interface a {
        void a(boolean hasWindowFocus);

        void a();

        void b();

        void a(View view);
    }
}
