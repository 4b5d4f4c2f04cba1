/*
 * Ad event listener tied to one AdActivity. Closing or clicking an ad calls
 * AdActivity.disableAdsTemporarily for that activity, while load success and load failure do
 * nothing.
 */
package app.timer.ui;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.valvirel.watasiha.simplesequentialtimer.AdActivity;

public class AdActivityListener extends AdListener {
    public final AdActivity activity;

    public AdActivityListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        AdActivity.disableAdsTemporarily(activity);
    }

    @Override
    public void onAdLoaded() {
    }

    /**
     * A click has the same effect as closing the ad.
     */
    @Override
    public void onAdClicked() {
        AdActivity.disableAdsTemporarily(activity);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
