/*
 * Opens the Play Store details page for this app by building a web URL from the package name and
 * firing an ACTION_VIEW intent.
 */
package app.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.AdActivity;

public final class OpenStoreListener implements View.OnClickListener {
	
	public final AdActivity activity;
	
	public OpenStoreListener(AdActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		final Activity activity = this.activity;
		StringBuilder link = new StringBuilder("");
		link.append("https://play.google.com/store/apps/details?id=");
		// getPackageName yields the installed application id, so the link follows the build
		// without hard-coding it.
		link.append(activity.getPackageName());
		activity.startActivity(
				new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(link.toString())));
	}
}
