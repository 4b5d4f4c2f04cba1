/*
 * Runnable that initializes Mobile Ads for an AdActivity and passes completion to AdLoadCallback.
 */
package app.timer.ui;

import com.google.android.gms.ads.MobileAds;
import com.valvirel.watasiha.simplesequentialtimer.AdActivity;

public final class AdInitTask implements Runnable {
	
	public final AdActivity activity;
	
	public AdInitTask(AdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		final AdActivity activity = this.activity;
		// AdLoadCallback sets adShown, so runs after the banner was built do nothing.
		if (activity.adShown)
			return;
		MobileAds.initialize(activity, new AdLoadCallback(activity));
	}
}
