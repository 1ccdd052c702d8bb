// Stand-in for ARouter's IProvider (com.alibaba.android.arouter): a service found through navigation(Class).
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {
    void init(Context context);
}
