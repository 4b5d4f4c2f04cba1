/*
 * Opens this app's store details page: the address is built from the running package name and sent
 * as a VIEW intent, so the system chooses which installed app handles it.
 */
package app.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public final class RateAppClickListener implements View.OnClickListener {
   public final SettingActivity activity;

   public RateAppClickListener(SettingActivity act) {
      this.activity = act;
   }

   @Override
   public final void onClick(View v) {
      Activity ctx = this.activity;
      String url = "https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      ctx.startActivity(intent);
   }
}
