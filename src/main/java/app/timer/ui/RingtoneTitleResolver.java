package app.timer.ui;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * Resolves the titles of ringtones chosen by the user.
 */
public class RingtoneTitleResolver {
	
	/**
	 * Created on the first getInstance call.
	 */
	public static RingtoneTitleResolver instance;
	
	/**
	 * @return instance of this resolver
	 */
	public static RingtoneTitleResolver getInstance() {
		if (instance == null)
			instance = new RingtoneTitleResolver();
		return instance;
	}
	
	/**
	 * 
	 * @param context context used to look up the ringtone.
	 * @param uri string representation of the ringtone uri.
	 * @return the ringtone's title, or "None" if there is no ringtone.
	 */
	public String getRingtoneTitle(Context context, String uri) {
		String title = "None";
		// A null or empty uri returns "None", as does a uri that RingtoneManager cannot resolve.
		if (uri != null && !uri.equals("")) {
			Ringtone ringtone = RingtoneManager.getRingtone(context ,Uri.parse(uri));
			if (ringtone != null) {
				title = ringtone.getTitle(context);
			}
		}
		return title;
	}
}
