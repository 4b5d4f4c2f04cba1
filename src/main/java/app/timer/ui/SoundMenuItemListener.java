/*
 * Turns a popup menu choice into a SubInfoMenuItem value and broadcasts it to every listener
 * registered on the SubInfoMenu owner, such as the per-row listeners the task adapter adds while
 * binding rows.
 */
package app.timer.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class SoundMenuItemListener implements PopupMenu.OnMenuItemClickListener {
  public final SubInfoMenu menuOwner;

  public SoundMenuItemListener(SubInfoMenu menuOwner) {
    this.menuOwner = menuOwner;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    SubInfoMenu menuOwner = this.menuOwner;
    // Any item id not matched below falls back to ALL, so listeners still receive a value.
    SubInfoMenu.SubInfoMenuItem selected = SubInfoMenu.SubInfoMenuItem.ALL;
    int id = item.getItemId();
    if (id == R.id.start_sound) {
      selected = SubInfoMenu.SubInfoMenuItem.START_SOUND;
    } else if (id == R.id.readOutLoudRemainingTime) {
      selected = SubInfoMenu.SubInfoMenuItem.READ_OUT_LOUD_REMAINING_TIME;
    } else if (id == R.id.vibration) {
      selected = SubInfoMenu.SubInfoMenuItem.VIB;
    } else if (id == R.id.bgm) {
      selected = SubInfoMenu.SubInfoMenuItem.BGM;
    } else if (id == R.id.hide) {
      selected = SubInfoMenu.SubInfoMenuItem.HIDE;
    }
    for (SubInfoMenu.SubInfoMenuItemListener listener : menuOwner.menuListeners) {
      listener.onMenuItemSelected(selected);
    }
    // Returning false tells PopupMenu the click was not consumed.
    return false;
  }
}
