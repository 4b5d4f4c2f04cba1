/*
 * Click handler for a sound row on the settings screen. It starts the activity's ringtone picker
 * with a new RingtoneChoiceListener that carries this row's view and position, so the chosen URI
 * updates and saves that row.
 */
package app.timer.ui;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

/**
 * Opens the ringtone picker for the settings item at position.
 */
public final class RingtonePickerClickListener implements View.OnClickListener {
   public final SettingActivity activity;
   public final SettingItemView item;
   public final int position;

   public RingtonePickerClickListener(SettingActivity a, SettingItemView i, int p) {
      this.activity = a;
      this.item = i;
      this.position = p;
   }

   @Override
   public final void onClick(View v) {
      SettingActivity a = this.activity;
      a.pickRingtone(new RingtoneChoiceListener(a, this.item, this.position));
   }
}
