package com.draralix.CameraLib.store.billing;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;

import g.q0_2;

public class BillingDataSource_LifecycleAdapter implements GeneratedAdapter {

    public final BillingDataSource mDataSource;

    public BillingDataSource_LifecycleAdapter(BillingDataSource datasource) {
        mDataSource = datasource;
    }

    /**
     * Only ON_RESUME is forwarded. Nothing runs when hasLogger is true. When s is given, resume()
     * runs only if s.j("resume") returns true.
     */
    @Override
    public final void a(Lifecycle.Event event, boolean hasLogger,  q0_2 s) {
        boolean hasLogger2 = s != null;
        if (hasLogger)
            return;

        
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger2 || s.j("resume")) {
                mDataSource.resume();
            }
        }
    }
}
