package com.draralix.CameraLib.store;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/** Forwards lifecycle events to {@link AppOpenAdManager}. */
public class AppOpenAdManager_LifecycleAdapter implements GeneratedAdapter
{
	public final AppOpenAdManager manager;

	public AppOpenAdManager_LifecycleAdapter(AppOpenAdManager manager){
		this.manager = manager;
	}

	/**
	 * Only ON_START is forwarded. Nothing runs when onAny is true. When logger is given, onStart
	 * runs only if logger.approveCall("onStart", 1) returns true.
	 */
	@Override
	public final void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
		boolean hasLogger = logger != null;
		if (onAny)
			return;

		if (event == Lifecycle.Event.ON_START) {
			if (!hasLogger || logger.approveCall("onStart", 1)) {
				manager.onStart();
			}
		}
	}
}
