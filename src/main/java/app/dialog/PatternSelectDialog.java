/*
 * Builds a title-less dialog that lists the stored vibration patterns and lets the user pick,
 * manage or create one. The constructor sets up the dialog and its create and close buttons, but
 * the list stays empty until populateList runs. Each row wires its name to PatternSelectListener
 * and its menu button to PatternMenuClickListener. Both listeners hold this dialog, the pattern id
 * and the pattern name, so they can call back into it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.ArrayList;

public class PatternSelectDialog {

    public Dialog dialog;
    public Context context;
    public PatternCallback callback;

    /**
     * The container is cleared first, so repeated calls rebuild the list instead of appending to
     * it. Rows at odd indices (the second, fourth and so on) get the secondary text and background
     * colors.
     */
    public final void populateList() {
        // Each pair holds a vibPatternId and the name column from the vibPattern table.
        final ArrayList<Pair<Integer, String>> items = TaskDatabase.getInstance().queryIdNamePairs("vibPatternId", "vibPattern", "name");

        final LinearLayout lists = dialog.findViewById(R.id.lists);
        lists.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final Pair<Integer, String> pair = items.get(i);
            final int vibId = pair.first;
            final String patternName = pair.second;

            final LinearLayout item = new LinearLayout(context);
            final LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with item as root attaches the layout to item and returns item, so view
            // and item are the same row container.
            final View view = inflater.inflate(R.layout.read_out_pattern_for_select, item);

            final TextView name = view.findViewById(R.id.name);
            name.setText(patternName);

            if (i % 2 == 1) {
                ((TextView)item.findViewById(R.id.name)).setTextColor(context.getResources().getColor(R.color.listItemSecondTextColor));
                item.setBackgroundColor(context.getResources().getColor(R.color.listItemSecondBgColor));
            }

            name.setOnClickListener(new PatternSelectListener(this, vibId, patternName));
            view.findViewById(R.id.menu).setOnClickListener(new PatternMenuClickListener(this, vibId, name, patternName));
            lists.addView(item);
        }
    }

    public PatternSelectDialog(Context context, final PatternCallback callback) {
        this.context = context;
        this.callback = callback;

        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_read_out_pattern);

        dialog.findViewById(R.id.create).setOnClickListener(new CreatePatternClickListener(this));
        dialog.findViewById(R.id.close).setOnClickListener(new PatternSelectCloseListener(this));
    }

    /**
     * The interface declares no methods; the constructor only stores the instance in callback.
     */
    public interface PatternCallback {
    }
}
