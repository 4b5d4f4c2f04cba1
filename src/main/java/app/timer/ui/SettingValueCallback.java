/*
 * Receives a chosen sound value for one settings row: it shows the value on the row, then saves it
 * for the row's position through the activity.
 */
package app.timer.ui;

import androidx.core.util.Consumer;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class SettingValueCallback implements Consumer<String> {
   public final SettingActivity activity;
   public final SettingItemView item;
   public final int position;

   public SettingValueCallback(SettingActivity a, SettingItemView i, int p) {
      this.activity = a;
      this.item = i;
      this.position = p;
   }

   @Override
   public final void accept(String value) {
      String s = (String)value;
      this.item.setValue(s);
      this.activity.saveSoundSetting(this.position, s);
   }
}
