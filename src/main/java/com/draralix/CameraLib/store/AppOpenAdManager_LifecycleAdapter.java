package com.draralix.CameraLib.store;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;

import g.q0_2;

/** Forwards lifecycle events to {@link AppOpenAdManager}. */
public class AppOpenAdManager_LifecycleAdapter implements GeneratedAdapter
{
	public final AppOpenAdManager manager;

	public AppOpenAdManager_LifecycleAdapter(AppOpenAdManager manager){
		this.manager = manager;
	}

	/**
	 * Only ON_START is forwarded. Nothing runs when hasLogger is true. When s is given, onStart
	 * runs only if s.j("onStart") returns true.
	 */
	@Override
	public final void a(Lifecycle.Event event, boolean hasLogger,  q0_2 s) {
		boolean hasLogger2 = s != null;
		if (hasLogger)
			return;

		if (event == Lifecycle.Event.ON_START) {
			if (!hasLogger2 || s.j("onStart")) {
				manager.onStart();
			}
		}
	}
}
