/*
 * Fetches the device OAID through MdidSdkHelper. getDeviceIds starts the SDK with this object as
 * its listener, and OnSupport forwards the supplier's OAID to the AppIdsUpdater given to the
 * constructor. getOAid wraps that callback into a blocking call on the current thread.
 */
package com.quatatec.smartgamesdk.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MittHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    public MittHelper(AppIdsUpdater callback){
        _listener = callback;
    }

    public void getDeviceIds(Context cxt) {
        // The init result code is only logged; a failing code does not stop or report anything
        // else.
        int resultCode = initMdidSdk(cxt);
        TraceAdLogger.debug("resultCode = " + resultCode);
    }

    private int initMdidSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier the listener is never called, so getOAid waits its full second and
        // returns an empty string.
        if (_supplier == null) {
            return;
        }
        String OAid = _supplier.getOAID();
        if(null != _listener){
            _listener.onOAidCallback(OAid);
        }
    }

    public interface AppIdsUpdater {
        void onOAidCallback(@NonNull String oAid);
    }

    public static String getOAid(Context ctx){
        if(null == ctx){
            // A null context returns at once without starting the SDK.
            return "";
        }
        // The array lets the lambda store the result. OnSupport may come after InitSdk returns, so
        // its answer is awaited for up to a second; without one "" is returned.
        final String []OAid = {""};
        final CountDownLatch answered = new CountDownLatch(1);
         MittHelper helper = new MittHelper((oaid) -> {
            TraceAdLogger.debug("-->OAid: = " + oaid);
            OAid[0] = oaid;
            answered.countDown();
        });
        helper.getDeviceIds(ctx);
        try {
            answered.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and whatever OAID was stored by then, possibly "",
            // is returned.
            Thread.currentThread().interrupt();
        }
        return OAid[0];
    }
}
