/*
 * Once Mobile Ads initialization completes, builds a banner AdView inside the activity's ad
 * container, sizes it as an anchored adaptive banner for the current orientation, and starts
 * loading it. It writes the adShown, adContainer and adView fields of the shared AdActivity, and
 * AdInitTask reads adShown to avoid repeating the work.
 */
package app.timer.ui;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valvirel.watasiha.simplesequentialtimer.AdActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

public final class AdLoadCallback implements OnInitializationCompleteListener {
	
	public final AdActivity activity;
	
	public AdLoadCallback(AdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onInitializationComplete(InitializationStatus status) {
		final AdActivity activity = this.activity;
		// Set first so a later AdInitTask run returns early.
		activity.adShown = true;
		activity.adContainer = (FrameLayout) activity.findViewById(R.id.ad_view_container);
		// Create an ad.
		activity.adView = new AdView(activity);
		activity.adView.setAdUnitId(activity.getString(R.string.ad_unit_id));
		activity.adContainer.addView(activity.adView);
		activity.adView.setVisibility(View.VISIBLE);
		activity.adView.setAdListener(new AdActivityListener(activity));
		AdRequest adRequest = new AdRequest.Builder().build();

		// The ad width is the smaller side of the screen in dp.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();        
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float heightPixels = outMetrics.heightPixels;
		float density = outMetrics.density;

		int adWidth = (int)(widthPixels / density);
		int adHeight = (int)(heightPixels / density);
		// Taking the smaller side keeps the width the same in either orientation; e.g. 1080x2340
		// px at density 2.75 gives 392x850 dp after truncation, so 392 dp.
		int adWidthInParent = Math.min(adWidth, adHeight);

		AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidthInParent);
		// The size is set before loadAd, as AdView needs a size before it can load.
		activity.adView.setAdSize(adSize);

		activity.adView.loadAd(adRequest);
	}
}
