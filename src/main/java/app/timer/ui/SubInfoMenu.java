/*
 * Lazily created singleton that opens the sub-info popup menu on click. It also resolves display
 * texts: a list's name or the global label, and a ringtone title or the global label.
 */
package app.timer.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.List;

public class SubInfoMenu implements View.OnClickListener {
   public static SubInfoMenu instance;
   public List<SubInfoMenuItemListener> menuListeners;

   public static SubInfoMenu getInstance() {
      if (instance == null) {
         instance = new SubInfoMenu();
      }

      return instance;
   }

   public String resolveSubInfo(Context context, int listId, String name) {
      String result;
      // A listId of -1 means the global setting; otherwise a given name is used, and only a null
      // name is looked up.
      if (listId == -1) {
         result = context.getString(R.string.global_value);
      } else if (name == null) {
         result = TaskDatabase.getInstance().getViewModel().getName(listId);
      } else {
         result = name;
      }

      return result;
   }

   public String resolveName(Context context, String name) {
      // A null name is passed on as an empty string.
      if (name == null) {
         name = "";
      }

      String val = RingtoneTitleResolver.getInstance().getRingtoneTitle(context, name);
      String result;
      // A null, empty or "None" title shows the global label instead.
      if (val != null && !val.isEmpty() && !val.equals("None")) {
         result = val;
      } else {
         result = context.getString(R.string.global_value);
      }

      return result;
   }

   @Override
   public void onClick(View v) {
      PopupMenu menu = new PopupMenu(v.getContext(), v);
      menu.getMenuInflater().inflate(R.menu.menu_swith_sub_info, menu.getMenu());
      menu.show();
      // Menu item clicks go to a SoundMenuItemListener built with this menu.
      menu.setOnMenuItemClickListener(new SoundMenuItemListener(this));
   }

   public static enum SubInfoMenuItem {
      START_SOUND,
      READ_OUT_LOUD_REMAINING_TIME,
      VIB,
      BGM,
      ALL,
      HIDE;
   }

   public interface SubInfoMenuItemListener {
      void onMenuItemSelected(SubInfoMenuItem item);
   }
}
