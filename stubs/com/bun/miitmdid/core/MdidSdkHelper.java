// Stand-in for the MSA OAID SDK: answers at once through OnSupport with this device's OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /** The stand-in device's OAID, the same for the whole run. */
    private static final String OAID = UUID.randomUUID().toString();

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return OAID;
            }
        });
        return 0;
    }
}
