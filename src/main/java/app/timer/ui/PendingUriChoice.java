package app.timer.ui;

import android.net.Uri;

/**
 * Mutable holder pairing a Uri with a listener that receives a string value.
 */
public class PendingUriChoice {
	
	public interface ValueListener {
		
		void onValueSet(String value);
	}
	
	public ValueListener listener;
	public Uri uri;
}
