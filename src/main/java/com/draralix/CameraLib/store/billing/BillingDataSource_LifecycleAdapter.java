package com.draralix.CameraLib.store.billing;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class BillingDataSource_LifecycleAdapter implements GeneratedAdapter {

    public final BillingDataSource mDataSource;

    public BillingDataSource_LifecycleAdapter(BillingDataSource datasource) {
        mDataSource = datasource;
    }

    /**
     * Only ON_RESUME is forwarded. Nothing runs when onAny is true. When logger is given, resume()
     * runs only if logger.approveCall("resume", 1) returns true.
     */
    @Override
    public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny)
            return;

        
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("resume", 1)) {
                mDataSource.resume();
            }
        }
    }
}
