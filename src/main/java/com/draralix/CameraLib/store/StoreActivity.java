/*
 * Runs the store screen. It has a list backed by one static ItemAdapter that holds the
 * ItemRepository items, a header with intro text, two button listeners and a snackbar shown while
 * offline. onCreate attaches this activity to the shared adapter under the adapter's lock, sets a
 * render-ready listener on the main screen, registers a network callback and calls refreshItems.
 * onDestroy detaches the adapter and the listener only if this instance is still the one attached.
 * refreshItems redraws the list and shows or hides the snackbar from CrashLogger.isOnline.
 */
package com.draralix.CameraLib.store;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.draralix.CameraLib.AppConfig;
import com.draralix.android.CameraMask.R;

import common.CrashLogger;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import listeners.RenderReadyListener;

import network.NetworkListener;

import shop.ButtonClickListener;
import shop.ItemAdapter;
import shop.ItemRepository;
import shop.ItemsCallback;
import shop.SkuItem;

public class StoreActivity extends AppCompatActivity implements ItemsCallback
{
	/**
	 * Shared by every StoreActivity instance and by BillingDataSource, which both lock on it
	 * before reading or changing its activity or notifying it.
	 */
	public static final ItemAdapter itemAdapter;
	static {
		// The adapter holds the same list object the repository exposes, so repository item
		// changes appear on the next notifyDataSetChanged.
		final ArrayList<SkuItem> items = ItemRepository.getInstance().items;
		final ItemAdapter adapter = new ItemAdapter();
		// This is null until onCreate attaches an activity, and again once that one is destroyed.
		// BillingDataSource posts a list refresh only while it is set.
		adapter.activity = null;
		adapter.items = items;
		itemAdapter = adapter;
	}
	@Override
	public final void onPointerCaptureChanged(boolean hasCapture)
	{}

	public Snackbar snackbar = null;
	/**
	 * The analytics call is wrapped so that a null or failing CrashLogger.analytics cannot stop
	 * the Play Store link from opening.
	 */
	public void clickedOpenPsy(View v){
		try{
			// Log the "OpenPsy" analytics event
			FirebaseAnalytics analytics = CrashLogger.analytics;
			Bundle bundle = new Bundle();
			analytics.logEvent("OpenPsy", bundle);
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
		// BillingDataSource checks adapter.activity under this same lock, so it waits until this
		// setup finishes before posting a list refresh.
		synchronized(itemAdapter){
			itemAdapter.activity = this;
			itemAdapter.callback = this;
            super.onCreate(b);
			CrashLogger.init(this);
			setContentView(R.layout.activity_store);
			ListView listView = findViewById(R.id.itemsList);
			listView.setAdapter(itemAdapter);

			// If the header fails, the method returns after reporting. The buttons, snackbar,
			// listener and network callback are then never set up, and snackbar stays null, but
			// adapter.activity still points here.
			try {
				listView.addHeaderView(getLayoutInflater().inflate(R.layout.store_intro, null));
				((TextView)findViewById(R.id.Store_intro_text)).setText(AppConfig.storeIntroText);
			} catch (Exception e) {
				CrashLogger.report(new Exception("Error inflating store, resid=" + AppConfig.storeIntroText));
				return;
			}


			findViewById(R.id.RateAppBtn).setOnClickListener(
				new ButtonClickListener(this,0));
			findViewById(R.id.MailUsBtn).setOnClickListener(
				new ButtonClickListener(this,1));

			// Built but not shown here; refreshItems decides whether to show or dismiss it.
			snackbar = Snackbar.make(listView, "No internet connection found.", Snackbar.LENGTH_INDEFINITE);
			// Replaces any listener the main screen had; onDestroy clears it only while this
			// activity is still the adapter's.
			AppConfig.mainScreen.renderReadyListener =
				new RenderReadyListener(10, this);

			findViewById(R.id.consumeBtn).setVisibility(View.GONE);

            connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			final NetworkRequest request = new NetworkRequest.Builder().build();
			connectivityManager.registerNetworkCallback(request, networkCallback);

			refreshItems();
		}
    }
	public ConnectivityManager connectivityManager;
	/**
	 * One listener per activity instance, so the same object is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	public final NetworkListener networkCallback = new NetworkListener(4, this);
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		// The destroyed store lets go of the shared adapter and the main screen's listener.
		synchronized(itemAdapter){
			// A newer store activity may already have taken the adapter in its onCreate; this
			// check keeps an older instance's onDestroy from detaching the newer one.
			if (itemAdapter.activity == this) {
				itemAdapter.activity = null;
				itemAdapter.callback = null;
				AppConfig.mainScreen.renderReadyListener = null;
			}
		}
		// Null when onCreate returned early on a header error, before registering the callback.
		if (connectivityManager != null)
			connectivityManager.unregisterNetworkCallback(networkCallback);
	}
	
	@Override
	public final void onStop(){
		// super.onStop runs while holding the adapter lock, so it cannot overlap onCreate, the
		// locked part of onDestroy or the BillingDataSource checks on the adapter.
		synchronized(itemAdapter){super.onStop();}
	}
	
    /**
     * The list is always redrawn. The offline snackbar is shown or hidden only once onCreate has
     * made it.
     */
    public final void refreshItems(){
		if(itemAdapter != null)
			itemAdapter.notifyDataSetChanged();
        if(snackbar == null)return;
        // Online dismisses the snackbar and offline shows it; a failing dismiss is reported
        // instead of thrown.
        if(CrashLogger.isOnline(this))
		{
			try {
				snackbar.dismiss();
			} catch (Exception e) {
				CrashLogger.report(e);
			}
		}
		else
		{
			snackbar.show();
		}
    }
}
