/*
 * Setting item that clears the chosen remaining-time read-out pattern. It stores -1 in memory and
 * in settings, refreshes the shown name, and re-applies the remaining-time switch to a held timer
 * service.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public final class ResetRemainingTimePattern implements SettingItemView.ItemClickListener {
   public final SettingActivity activity;

   public ResetRemainingTimePattern(SettingActivity a) {
      this.activity = a;
   }

   @Override
   public final void onItemClick() {
      SettingActivity a = this.activity;
      SettingActivity.readOutLoudPatternId = -1;
      a.updateSettingInt("read_out_loud_remaining_time_pattern_id", -1);
      a.showPatternName();
      TimerService service = a.timerService;
      // When no service is held, only the stored values and the shown name change.
      if (service != null) {
         service.setListenerEnabled(SettingActivity.readOutLoudRemainingTime);
      }
   }
}
