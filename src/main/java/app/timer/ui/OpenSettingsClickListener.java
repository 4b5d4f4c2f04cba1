/*
 * Opens the settings screen when the bound view is clicked, passing the ListActivity and the
 * settings activity class to AppUtils.startActivityClearTop.
 */
package app.timer.ui;

import android.view.View;

import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public final class OpenSettingsClickListener implements View.OnClickListener {
  public final ListActivity activity;

  public OpenSettingsClickListener(ListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    ListActivity activity = this.activity;
    AppUtils.startActivityClearTop(activity, SettingActivity.class);
  }
}
