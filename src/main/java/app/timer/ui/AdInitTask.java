package app.timer.ui;

import android.os.RemoteException;

import c.b.b.a.e.a.br;
import c.b.b.a.e.a.f10;
import c.b.b.a.e.a.jr;
import c.b.b.a.e.a.k10;
import c.b.b.a.e.a.kn;
import c.b.b.a.e.a.wa0;
import c.b.b.a.e.a.wp;
import c.b.b.a.e.a.xp;
import c.b.b.a.e.a.yp;
import c.b.b.a.e.a.zp;

import com.valvirel.watasiha.simplesequentialtimer.AdActivity;

/**
 * Starts ad initialization once, or else queues or runs an AdLoadCallback depending on how far
 * initialization has got.
 */
public final class AdInitTask implements Runnable {
	
	public final AdActivity activity;
	
	public AdInitTask(AdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		final AdActivity activity = this.activity;
		// A banner that already exists needs no second load.
		if (activity.adShown)
			return;
		final AdLoadCallback adLoadCallback = new AdLoadCallback(activity);
		final zp sdkManager = zp.a();
		// Every check and update of the state happens under this lock, so two runs cannot both
		// start initialization.
		synchronized (sdkManager.c_4) {
			if (sdkManager.e) {
				// initialization is running: wait for it
				zp.a().b.add(adLoadCallback);
			} else if (sdkManager.f) {
				// already initialized
				adLoadCallback.a(sdkManager.c());
			} else {
				// Set before the work below so later runs queue their callback instead of
				// initializing again.
				sdkManager.e = true;
				zp.a().b.add(adLoadCallback);
				try {
					if (false)
						throw (RemoteException) null;
					if (f10.a == null)
						f10.a = new f10();
					f10.a.a(activity, null);
					sdkManager.d(activity);
					sdkManager.d_3.c1(new yp(sdkManager));
					sdkManager.d_3.n0(new k10());
					sdkManager.d_3.b();
					sdkManager.d_3.i0(null, new c.b.b.a.c.b_2<>(null));
					jr.a(activity);
					br<Boolean> initFlag = jr.c3;
					if (!kn.a.d.a(initFlag).booleanValue() && !sdkManager.b().endsWith("0")) {
						c.b.b.a.b.k.d.U1("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
						sdkManager.h = new xp(sdkManager);
						wa0.a.post(new wp(sdkManager, adLoadCallback));
					}
				} catch (RemoteException e) {
					c.b.b.a.b.k.d.j2("MobileAdsSettingManager initialization failed", e);
				}
			}
		}
	}
}
