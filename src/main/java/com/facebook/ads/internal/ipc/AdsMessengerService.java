/*
 * Bound service that gives clients a Messenger and handles their ad requests on an
 * IncomingHandler. Each message names an ad by STR_AD_ID_KEY. Codes 1 and 2 add or drop that id,
 * with the client's replyTo, in the map held by com.facebook.ads.internal.f.a_2.a(). Later codes
 * look the entry up there, call methods on its stored ad object, then call helper.c.a with a reply
 * code and the id. onDestroy calls a() on each stored ad, empties the map, and unbinds the
 * priority service if bound.
 */
package com.facebook.ads.internal.ipc;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.facebook.ads.internal.b.v;
import com.facebook.ads.internal.d.c;
import com.facebook.ads.internal.d.d;
import com.facebook.ads.internal.d.e;
import com.facebook.ads.internal.d.g;
import com.facebook.ads.internal.d.j;
import com.facebook.ads.internal.z.h.b_2;
import com.facebook.ads.x;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

public class AdsMessengerService extends Service {
	/**
	 * Handler of incoming messages from clients.
	 */
	public static final class IncomingHandler extends Handler {
		private final a_2 helper;

		private IncomingHandler(Context context) {
			helper = new a_2(context);
		}

		@Override
		public final void handleMessage(Message message) {
			// getString returns null when the sender left the key out, and that null is then used
			// as the id.
			String adId = message.getData().getString("STR_AD_ID_KEY");
			switch (message.what) {
				case 1:
					// Registers the sender: a repeat registration for the same id replaces the
					// earlier entry and any ad it held.
					com.facebook.ads.internal.f.a_2.a().a.put(adId, new com.facebook.ads.internal.f.a_2.a_3(adId, message.replyTo));
					// Codes 1 and 2 return here, so they never reach the second switch or the
					// default handler.
					return;
				case 2:
					com.facebook.ads.internal.f.a_2.a().a.remove(adId);
					return;
			}

			// messages not listed here fall back to the default handler
			boolean handled = true;
			switch (message.what) {
				case 1010: {
					String placement = message.getData().getString("STR_PLACEMENT_KEY");
					String bidPayload = message.getData().getString("STR_BID_PAYLOAD_KEY");
					EnumSet cacheFlags = (EnumSet) message.getData().getSerializable("SRL_INT_CACHE_FLAGS_KEY");
					String extraHints = message.getData().getString("STR_EXTRA_HINTS_KEY");
					// The settings bundle is written into a static field on every such request, so
					// the most recent request's bundle is the one kept.
					com.facebook.ads.internal.v.a_2.a = message.getData().getBundle("BUNDLE_SETTINGS_KEY");
					g request = new g(helper.b, null, placement);
					request.d = extraHints;
					request.f = bidPayload;
					request.e = cacheFlags;
					com.facebook.ads.internal.f.a_2.a_3 entry = com.facebook.ads.internal.f.a_2.a().d(adId);
					// With no registered entry, nothing is created and an error naming the id is
					// reported; no reply code is passed on.
					if (entry != null) {
						// The first request creates a d and keeps it on the entry, and a repeat
						// calls a on that d with the new flags and payload. An entry holding any
						// other type is left as is, yet 1015 still goes out.
						if (entry.c == null) {
							d ad = new d(request, helper.c, adId);
							ad.a(request.e, request.f);
							entry.c = ad;
						} else if (entry.c instanceof d) {
							((d) entry.c).a(request.e, request.f);
						}
						helper.c.a(1015, adId, null);
					} else {
						com.facebook.ads.internal.z.h.a_2.b(helper.b, "api", b_2.m,
								new Exception("Missing ad: ".concat(String.valueOf(adId))));
					}
					break;
				}
				case 1011: {
					c ad = com.facebook.ads.internal.f.a_2.a().a(adId);
					if (ad != null && ad instanceof d) {
						((d) ad).b();
						helper.c.a(1016, adId);
					} else {
						com.facebook.ads.internal.z.h.a_2.b(helper.b, "api", b_2.m,
								new Exception("Missing bundle for message: ".concat(String.valueOf(message))));
					}
					break;
				}
				case 1012:
					com.facebook.ads.internal.f.a_2.a().b(adId);
					helper.c.a(1017, adId);
					break;
				case 2000: {
					String placement = message.getData().getString("STR_PLACEMENT_KEY");
					String bidPayload = message.getData().getString("STR_BID_PAYLOAD_KEY");
					boolean failOnCacheFailure = message.getData().getBoolean("BOOL_RV_FAIL_ON_CACHE_FAILURE_KEY");
					String extraHints = message.getData().getString("STR_EXTRA_HINTS_KEY");
					com.facebook.ads.internal.v.a_2.a = message.getData().getBundle("BUNDLE_SETTINGS_KEY");
					j request = new j(helper.b, placement, null);
					request.d = extraHints;
					request.f = bidPayload;
					request.g = failOnCacheFailure;
					// Reward data is taken only when it is an x; anything else leaves request.e
					// unset.
					Serializable serializable = message.getData().getSerializable("SRL_RV_REWARD_DATA_KEY");
					if (serializable instanceof x) {
						request.e = (x) serializable;
					}
					com.facebook.ads.internal.f.a_2.a_3 entry = com.facebook.ads.internal.f.a_2.a().d(adId);
					if (entry != null) {
						// Same reuse rule as code 1010, with e in place of d and 2010 as the
						// reply.
						if (entry.c == null) {
							e ad = new e(request, helper.c, adId);
							ad.a(request.f, request.g);
							entry.c = ad;
						} else if (entry.c instanceof e) {
							((e) entry.c).a(request.f, request.g);
						}
						helper.c.a(2010, adId);
					} else {
						com.facebook.ads.internal.z.h.a_2.b(helper.b, "api", b_2.m,
								new Exception("Missing ad: ".concat(String.valueOf(adId))));
					}
					break;
				}
				case 2001: {
					c ad = com.facebook.ads.internal.f.a_2.a().a(adId);
					if (ad != null && ad instanceof e) {
						((e) ad).a(message.getData().getInt("INT_RV_APP_ORIENTATION_KEY", 0));
						helper.c.a(2011, adId);
					} else {
						com.facebook.ads.internal.z.h.a_2.b(helper.b, "api", b_2.m,
								new Exception("Missing ad: ".concat(String.valueOf(adId))));
					}
					break;
				}
				case 2002:
					com.facebook.ads.internal.f.a_2.a().b(adId);
					helper.c.a(2012, adId);
					break;
				case 2003: {
					c ad = com.facebook.ads.internal.f.a_2.a().a(adId);
					if (ad != null && ad instanceof e) {
						e rewardedAd = (e) ad;
						Serializable serializable = message.getData().getSerializable("SRL_RV_REWARD_DATA_KEY");
						if (serializable instanceof x) {
							x rewardData = (x) serializable;
							rewardedAd.a.e = rewardData;
							// The reward data is always stored on the ad's a.e, but it is pushed
							// to the controller's g_3 only when c_3 is set.
							if (rewardedAd.c_3) {
								com.facebook.ads.internal.c.g controller = rewardedAd.b;
								// Both checks throw IllegalStateException on the handler's thread
								// instead of reporting an error.
								if (controller.g_3 == null) {
									throw new IllegalStateException("no adapter ready to set reward on");
								}
								if (controller.g_3.d() != com.facebook.ads.internal.r.b_2.REWARDED_VIDEO) {
									throw new IllegalStateException("can only set on rewarded video ads");
								}
								((v) controller.g_3).l = rewardData;
							}
						}
					} else {
						com.facebook.ads.internal.z.h.a_2.b(helper.b, "api", b_2.m,
								new Exception("Missing ad: ".concat(String.valueOf(adId))));
					}
					break;
				}
				default:
					handled = false;
					break;
			}

			if (handled) {
				return;
			}
			super.handleMessage(message);
		}
	}

	/**
	 * priorityServiceBound records whether the bind is live, so onDestroy unbinds only a connected
	 * service.
	 */
	private final ServiceConnection priorityServiceConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			priorityServiceBound = true;
		}

		@Override
		public final void onServiceDisconnected(ComponentName componentName) {
			// Clears the flag before unbinding, so onDestroy does not unbind a second time.
			priorityServiceBound = false;
			unbindService(priorityServiceConnection);
		}
	};

	private boolean priorityServiceBound;
	private Messenger messenger;

	@Override
	public void onDestroy() {
		// Each entry's ad, when present, gets a() before the iterator removes the entry, leaving
		// the map empty.
		Iterator<Map.Entry<String, com.facebook.ads.internal.f.a_2.a_3>> it = com.facebook.ads.internal.f.a_2.a().a.entrySet().iterator();
		while (it.hasNext()) {
			c ad = it.next().getValue().c;
			if (ad != null) {
				ad.a();
			}
			it.remove();
		}
		if (priorityServiceBound) {
			unbindService(priorityServiceConnection);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// messenger is set in onCreate, which the service lifecycle runs before onBind.
		return messenger.getBinder();
	}

	@Override
	public void onCreate() {
		com.facebook.ads.internal.v.a_2.d = true;
		com.facebook.ads.internal.o.a_2.a(this);
		com.facebook.ads.internal.o.a_2.b(this);
		messenger = new Messenger(new IncomingHandler(getApplicationContext()));
		// The priority service is bound only when this check passes; the connection's flag then
		// tracks whether it is connected.
		if (com.facebook.ads.internal.t.a_2.Y(getApplicationContext())) {
			bindService(new Intent(getApplicationContext(), AdsProcessPriorityService.class), priorityServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
}
