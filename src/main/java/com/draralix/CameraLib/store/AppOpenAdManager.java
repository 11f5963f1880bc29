/*
 * Shows a full-screen ad each time the whole app process comes back to the foreground, and
 * requests one when none can be shown. The constructor registers the manager for activity
 * callbacks, which keep currentActivity set to the activity most recently started or resumed. It
 * also registers for process lifecycle events, whose ON_START reaches onStart. An ad is shown only
 * when AdUtils.canShowAds() allows it, isAdShowing is false and appOpenAd is non-null. loadAd
 * sends no request while appOpenAd is non-null.
 */
package com.draralix.CameraLib.store;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.internal.ads.we;

import shop.AdUtils;
import shop.FullScreenCallback;
import shop.LoadCallback;

import l3.e_2;
import l3.f_2;

/** Shows app open ads when the app moves to the foreground. */
public class AppOpenAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{
	/**
	 * Nothing in this class assigns it, so it stays null until outside code stores an ad, and
	 * loadAd returns early for as long as it is non-null.
	 */
	public we appOpenAd = null;
	public Activity currentActivity;
	/**
	 * Static, so building a second manager replaces the ad unit id that every instance's loadAd
	 * uses.
	 */
	public static String adUnitId;
	public final Application application;
	/**
	 * When true, onStart shows nothing and falls through to loadAd instead.
	 */
	public static boolean isAdShowing;
	
	/** Registers for activity and process lifecycle callbacks. */
	public AppOpenAdManager(Application application, String id){
		adUnitId = id;
		this.application = application;
		application.registerActivityLifecycleCallbacks(this);
		ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
	}
	/** Request an ad. */
	public final void loadAd() {
		// Do not load ad if there is an unused ad.
		if(appOpenAd != null)
			return;
		{
			LoadCallback loadCallback = new LoadCallback(this);
			f_2 request = new f_2(new e_2());
			we.a(application,
					adUnitId,
					request,
					loadCallback);
		}
	}
    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onStart() {
		if(AdUtils.canShowAds()) {
			if(!isAdShowing) {
				// The return below skips loadAd, so no request is sent in the same call that shows
				// an ad.
				if(appOpenAd != null){
					FullScreenCallback fullScreenCallback =
							new FullScreenCallback(1, this);
					appOpenAd.b.a = fullScreenCallback;
					AdUtils.lastAdShownTime = System.currentTimeMillis();
					// currentActivity is whatever onActivityStarted or onActivityResumed last
					// stored, or null after any activity's onActivityDestroyed.
					appOpenAd.b(currentActivity);
					return;
				}
			}
			// Reached when ads are allowed but nothing was shown, either because isAdShowing is
			// true or because appOpenAd is null.
			loadAd();
		}
	}
	@Override
	public final void onActivityCreated(Activity activity, 
			Bundle savedInstanceState)
	{}

	/**
	 * Clears currentActivity when any activity is destroyed, even one other than the stored one.
	 */
	@Override
	public final void onActivityDestroyed(Activity activity)
	{currentActivity = null;}

	@Override
	public final void onActivityPaused(Activity activity)
	{}

	@Override
	public final void onActivityResumed(Activity activity)
	{currentActivity = activity;}

	@Override
	public final void onActivitySaveInstanceState(Activity activity,
			Bundle outState)
	{}


	@Override
	public final void onActivityStarted(Activity activity)
	{
		currentActivity = activity;
	}

	@Override
	public final void onActivityStopped(Activity activity)
	{}
		
}
