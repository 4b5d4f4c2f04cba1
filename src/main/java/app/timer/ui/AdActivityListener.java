package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.AdActivity;

/**
 * Two callbacks turn ads off temporarily for the activity; the other two do nothing.
 */
public class AdActivityListener extends c.b.b.a.a.c_2 {
    public final AdActivity activity;

    public AdActivityListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b() {
        AdActivity.disableAdsTemporarily(activity);
    }

    @Override
    public void e() {
    }

    @Override
    public void G() {
        AdActivity.disableAdsTemporarily(activity);
    }

    @Override
    public void c(c.b.b.a.a.k error) {
    }
}
