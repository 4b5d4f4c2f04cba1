package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class SettingValueCallback implements b.i.i.a_2 {
   public final SettingActivity activity;
   public final SettingItemView item;
   public final int position;

   public SettingValueCallback(SettingActivity a, SettingItemView i, int p) {
      this.activity = a;
      this.item = i;
      this.position = p;
   }

   /**
    * The value must be a String. It is shown in the item first, then saved for the same position.
    */
   @Override
   public final void a(Object value) {
      String s = (String)value;
      this.item.setValue(s);
      this.activity.saveItemValue(this.position, s);
   }
}
