/*
 * Persists a settings switch as 1 or 0 under its key, then copies it into the matching static flag
 * of SettingActivity. The remaining-time switch also turns a held timer service's listener on or
 * off.
 */
package app.timer.ui;

import android.widget.CompoundButton;

import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public final class SettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
   public final SettingActivity activity;
   public final String key;

   public SettingSwitchListener(SettingActivity act, String k) {
      this.activity = act;
      this.key = k;
   }

   @Override
   public final void onCheckedChanged(CompoundButton btn, boolean isChecked) {
      var act = this.activity;
      var key = this.key;
      // Saving happens before the switch statement, so keys with no case are still stored but
      // change no flag.
      act.updateSettingInt(key, AppUtils.booleanToInt(isChecked));
      switch(key) {
      case "keep_screen_on":
         SettingActivity.keepScreenOn = isChecked;
         break;
      case "vibration":
         SettingActivity.vibrationEnabled = isChecked;
         break;
      case "sound":
         SettingActivity.soundEnabled = isChecked;
         break;
      case "text_to_speech":
         SettingActivity.textToSpeechEnabled = isChecked;
         break;
      case "is_read_out_loud_remaining_time":
         SettingActivity.readOutLoudRemainingTime = isChecked;
         TimerService service = act.timerService;
         // Without a service, only the flag and the setting change.
         if (service != null) {
            service.setListenerEnabled(isChecked);
         }
         break;
      default:
      }

   }
}
