package com.draralix.CameraLib.store;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draralix.CameraLib.AppConfig;
import com.draralix.CameraLib.AppState;
import com.draralix.android.CameraMask.R;

import common.CrashLogger;

import g.l_2;

import java.util.ArrayList;

import listeners.RenderReadyListener;

import network.NetworkListener;

import shop.ButtonClickListener;
import shop.ItemAdapter;
import shop.ItemRepository;
import shop.ItemsCallback;
import shop.SkuItem;

import y5.h_2;
import y5.m_2;
import y5.n_2;
import y5.o_2;

public class StoreActivity extends l_2 implements ItemsCallback
{
	/**
	 * One adapter is shared by every StoreActivity. It is also the lock that guards its activity
	 * and callback fields, which BillingDataSource reads under the same lock.
	 */
	public static final ItemAdapter itemAdapter;
	static {
		final ArrayList<SkuItem> items = ItemRepository.getInstance().items;
		final ItemAdapter adapter = new ItemAdapter();
		new ArrayList<>();
		// This stays null until onCreate attaches an activity. BillingDataSource posts a list
		// refresh only while it is set.
		adapter.activity = null;
		adapter.items = items;
		itemAdapter = adapter;
	}
	@Override
	public final void onPointerCaptureChanged(boolean hasCapture)
	{}

	public m_2 billingHelper = null;
	/**
	 * Analytics errors are swallowed so the store link still opens.
	 */
	public void clickedOpenPsy(View v){
		AppState state = AppConfig.state;
		try{
			// Log the "OpenPsy" analytics event
			FirebaseAnalytics analytics = CrashLogger.analytics;
			Bundle bundle = new Bundle();
			i1_2 measurement = analytics.a;
			measurement.b(new c1_2(measurement, null, "OpenPsy", bundle, false));
		} catch(Exception e){}
		startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.example.android.PsychedelicCamera")));
	}
	@Override
	public final void onActivityResult(int requestCode, 
			int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
    @Override
    public final void onCreate(Bundle b) {
		// The activity and callback are attached under the adapter lock, so code synchronized on
		// the adapter never sees only one of them set.
		synchronized(itemAdapter){
			itemAdapter.activity = this;
			itemAdapter.callback = this;
            super.onCreate(b);
			CrashLogger.init(this);
			setContentView(R.layout.activity_store);
			ListView listView = (ListView) findViewById(R.id.itemsList);
			listView.setAdapter(itemAdapter);

			try {
				listView.addHeaderView(getLayoutInflater().inflate(R.layout.store_intro, null));
				((TextView)findViewById(R.id.Store_intro_text)).setText(AppConfig.storeIntroText);
			} catch (Exception e) {
				// This returns before the buttons, billing helper and network callback are set up.
				CrashLogger.report(new Exception("Error inflating store, resid=" + AppConfig.storeIntroText));
				return;
			}


			findViewById(R.id.RateAppBtn).setOnClickListener(
				new ButtonClickListener(this,0));
			findViewById(R.id.MailUsBtn).setOnClickListener(
				new ButtonClickListener(this,1));

			billingHelper = m_2.f(listView);
			AppConfig.mainScreen.renderReadyListener =
				new RenderReadyListener(10, this);

			((Button) findViewById(R.id.consumeBtn)).setVisibility(View.GONE);

            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			final NetworkRequest request = new NetworkRequest.Builder().build();
			// This registration pairs with the unregister call in onDestroy, which uses the same
			// callback instance.
			connectivityManager.registerNetworkCallback(request, networkCallback);

			refreshItems();
		}
    }
	public ConnectivityManager connectivityManager;
	/**
	 * The callback is created once per activity, so register and unregister receive the same
	 * object.
	 */
	public final NetworkListener networkCallback = new NetworkListener(4, this);
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		connectivityManager.unregisterNetworkCallback(networkCallback);
	}
	
	@Override
	public final void onStop(){
		// The adapter lock is held while stopping, so this does not interleave with code
		// synchronized on the adapter.
		synchronized(itemAdapter){super.onStop();}
	}
	
    /**
     * The list is always redrawn. The billing step needs billingHelper, which stays null until
     * onCreate assigns it.
     */
    public final void refreshItems(){
		if(itemAdapter != null)
			itemAdapter.notifyDataSetChanged();
        if(billingHelper == null)return;
        if(CrashLogger.isOnline(this))
		{
			try {
				billingHelper.a(3);
			} catch (Exception e) {
				CrashLogger.report(e);
			}
		}
		else
		{
			// Queue the notice for display; on Android Q+ the duration follows the accessibility timeout
			final m_2 notice = billingHelper;
			final o_2 manager = o_2.b();
			int duration = notice.k;
			// A duration of -2 is passed through unchanged.
			if (duration != -2 && Build.VERSION.SDK_INT >= 29) {
				duration = ib.a_2.b(notice.A, duration);
			}
			final h_2 callback = notice.t;
			synchronized (manager.a) {
				// If the callback owns the current entry, only its duration changes. Its queued
				// messages are removed before it is handled again.
				if (manager.c(callback)) {
					final n_2 current = manager.c;
					current.b = duration;
					manager.b.removeCallbacksAndMessages(current);
					manager.f(manager.c);
				} else {
					final n_2 next = manager.d;
					// A pending entry for the same callback, compared by identity, is reused
					// rather than a second one being queued.
					if (next != null && callback != null && next.a.get() == callback) {
						manager.d.b = duration;
					} else {
						manager.d = new n_2(duration, callback);
					}
					final n_2 current = manager.c;
					if (current == null || !manager.a(current, 4)) {
						manager.c = null;
						manager.g();
					}
				}
			}
		}
    }
}
