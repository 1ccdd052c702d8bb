/*
 * Process-wide holder of one IUnitaryListener: each set replaces the previous one, null clears it,
 * and the getter returns null until something is set.
 */
package com.quatatec.unitionadbase.provider;

import com.quatatec.unitionadbase.impl.IUnitaryListener;

/**
 * 保存定制化监听
 */
public class UnitaryProvider {

    private static final UnitaryProvider sInstance = new UnitaryProvider();

    private IUnitaryListener mUnitaryListener;

    public static UnitaryProvider getInstance() {
        return sInstance;
    }

    public void setUnitaryListener(IUnitaryListener unitaryListener) {
        mUnitaryListener = unitaryListener;
    }

    public IUnitaryListener getUnitaryListener() {
        return mUnitaryListener;
    }
}
