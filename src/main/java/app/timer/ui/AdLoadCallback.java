package app.timer.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import c.b.b.a.e.a.wa0;

import com.valvirel.watasiha.simplesequentialtimer.AdActivity;
import com.valvirel.watasiha.simplesequentialtimer.R;

/**
 * AdInitTask calls this once initialization reports back; it builds a banner, sizes it from the
 * screen and loads one request.
 */
public final class AdLoadCallback implements c.b.b.a.a.u.c_2 {
	
	public final AdActivity activity;
	
	public AdLoadCallback(AdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void a(c.b.b.a.a.u.b_2 status) {
		final AdActivity activity = this.activity;
		// Set first so AdInitTask returns early and no second banner is created.
		activity.adShown = true;
		activity.adContainer = (FrameLayout) activity.findViewById(R.id.ad_view_container);
		// Create an ad.
		activity.adView = new c.b.b.a.a.h(activity);
		activity.adView.setAdUnitId(activity.getString(R.string.ad_unit_id));
		activity.adContainer.addView(activity.adView);
		activity.adView.setVisibility(View.VISIBLE);
		activity.adView.setAdListener(new BannerAdListener(activity));
		final c.b.b.a.a.e.a_2 adBuilder = new c.b.b.a.a.e.a_2();
		c.b.b.a.a.e adRequest = new c.b.b.a.a.e(adBuilder);

		// The ad width is the smaller side of the screen in dp.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();        
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float heightPixels = outMetrics.heightPixels;
		float density = outMetrics.density;

		// Pixels divided by density give dp; for example, 1080 px at density 3.0 is 360 dp.
		int adWidth = (int)(widthPixels / density);
		int adHeight = (int)(heightPixels / density);
		int adWidthInParent = Math.min(adWidth, adHeight);

		c.b.b.a.a.f baseSize = c.b.b.a.a.f.a;
		Handler handler = wa0.a;
		Resources resources = (activity.getApplicationContext() != null
				? activity.getApplicationContext() : activity).getResources();
		DisplayMetrics displayMetrics;
		Configuration configuration;
		int screenHeight;
		if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
				&& (configuration = resources.getConfiguration()) != null) {
			int orientation = configuration.orientation;
			screenHeight = Math.round((orientation == orientation ? displayMetrics.heightPixels : displayMetrics.widthPixels)
					/ displayMetrics.density);
		} else {
			// -1 marks missing resources and selects the fixed fallback size below.
			screenHeight = -1;
		}

		c.b.b.a.a.f adSize;
		if (screenHeight == -1) {
			adSize = c.b.b.a.a.f.i;
		} else {
			// The banner is at most 15% of the screen height and 90dp high, and at least 50dp.
			int maxHeight = Math.min(90, Math.round(screenHeight * 0.15F));
			int admobAdHeight;
			// A width of 360 dp takes the last branch: 360 / 320 * 50 = 56.25, rounded to 56.
			if (adWidthInParent > 655) {
				admobAdHeight = Math.round(adWidthInParent / 728.0F * 90.0F);
			} else if (adWidthInParent > 632) {
				admobAdHeight = 81;
			} else if (adWidthInParent > 526) {
				admobAdHeight = Math.round(adWidthInParent / 468.0F * 60.0F);
			} else if (adWidthInParent > 432) {
				admobAdHeight = 68;
			} else {
				admobAdHeight = Math.round(adWidthInParent / 320.0F * 50.0F);
			}
			// The result is clamped to maxHeight but never below 50, even when maxHeight is
			// smaller. A 640 dp screen gives min(90, 96) = 90, so 56 stays 56.
			int adHeightInParent = Math.max(Math.min(admobAdHeight, maxHeight), 50);
			adSize = new c.b.b.a.a.f(adWidthInParent, adHeightInParent);
		}
		adSize.n = true;
		activity.adView.setAdSize(adSize);

		activity.adView.b(adRequest);
	}
}
