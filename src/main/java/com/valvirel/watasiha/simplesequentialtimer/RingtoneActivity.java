/*
 * Base activity that launches the system ringtone picker and hands the chosen sound back as a URI
 * string. pickRingtone creates the PendingUriChoice on first use, starts the picker with request
 * code 0 and stores the listener. onActivityResult accepts only request 0 with RESULT_OK, finds
 * the picked-URI extra, keeps the Uri on the picker and calls the listener with its string form.
 * ringtoneStore is left for subclasses to fill.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import app.timer.ui.PendingUriChoice;
import app.timer.ui.RingtoneTitleResolver;

public class RingtoneActivity extends AdActivity
{
    public PendingUriChoice ringtonePicker;
    public RingtoneTitleResolver ringtoneStore;

    public void pickRingtone(PendingUriChoice.ValueListener listener)
    {
        if (ringtonePicker == null)
        {
            ringtonePicker = new PendingUriChoice();
        }
        PendingUriChoice picker = ringtonePicker;
        Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
        intent.putExtra("android.intent.extra.ringtone.TYPE", RingtoneManager.TYPE_ALL);
        startActivityForResult(intent, 0);
        // The listener can be set after the launch because the result is delivered to
        // onActivityResult later, once this method has returned.
        picker.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        PendingUriChoice picker = ringtonePicker;
        if (picker != null)
        {
            if (requestCode == 0 && resultCode == RESULT_OK)
            {
                Bundle extras = data.getExtras();
                if (extras != null)
                {
                    for (Object keyObject : extras.keySet())
                    {
                        String key = keyObject.toString();
                        if (key.equals("android.intent.extra.ringtone.PICKED_URI"))
                        {
                            Uri uri = (Uri) extras.get(key);
                            picker.uri = uri;
                            // A null Uri, which the picker returns when no sound is chosen,
                            // reaches the listener as null.
                            String value = uri != null ? uri.toString() : null;
                            PendingUriChoice.ValueListener listener = picker.listener;
                            if (listener != null)
                            {
                                listener.onValueSet(value);
                            }
                            // Returns after the first matching key, so the listener is called at
                            // most once per result.
                            return;
                        }
                    }
                }
            }
        }
    }
}
