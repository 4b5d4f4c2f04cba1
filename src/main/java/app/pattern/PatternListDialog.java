/*
 * Shows every row of the readOutLoudPattern table, sorted by name, each with label, memo and menu
 * views. Label and memo clicks select a pattern through Listener. The menu offers edit, copy and
 * delete, and copy and delete call refreshPatterns again to rebuild the rows. The create and close
 * buttons are wired once, in the constructor.
 */
package app.pattern;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class PatternListDialog {
    public Dialog dialog;
    public Listener listener;

    /**
     * Callbacks for the dialog's owner: selection passes the id and name, deletion passes the
     * removed id.
     */
    public interface Listener {
        void onPatternDeleted(int patternId);

        void onPatternSelected(int patternId, String patternName);
    }

    public PatternListDialog(Context context, Listener listener) {
        this.dialog = new Dialog(context);
        this.dialog.setContentView(R.layout.dialog_read_out_loud_pattern_list);
        this.listener = listener;
        // Content must be set before the refresh, since refreshPatterns looks up the patterns
        // container inside it.
        refreshPatterns();
        dialog.findViewById(R.id.create).setOnClickListener(new CreatePatternListener(this));
        dialog.findViewById(R.id.close).setOnClickListener(new CloseClickListener(this));
    }

    public final void refreshPatterns() {
        ((LinearLayout) this.dialog.findViewById(R.id.patterns)).removeAllViews();
        TaskDatabase.getInstance().getViewModel();
        TaskDatabase.getInstance().ensureOpen();
        Cursor cursor = TaskDatabase.database.rawQuery("select id,name,memo from readOutLoudPattern order by name;", null);
        while (cursor.moveToNext()) {
            int idIndex = cursor.getColumnIndex("id");
            int nameIndex = cursor.getColumnIndex("name");
            int memoIndex = cursor.getColumnIndex("memo");
            int patternId = cursor.getInt(idIndex);
            String name = cursor.getString(nameIndex);
            String memo = cursor.getString(memoIndex);
            LinearLayout linearLayout = new LinearLayout(this.dialog.getContext());
            // Each row is tagged with its pattern id as an Integer.
            linearLayout.setTag(Integer.valueOf(patternId));
            // Inflating with the row as root attaches the element layout to it and returns the
            // row, so the lookups below find views inside this row only.
            View inflate = LayoutInflater.from(this.dialog.getContext()).inflate(R.layout.read_out_loud_list_element, linearLayout);
            ((LinearLayout) this.dialog.findViewById(R.id.patterns)).addView(linearLayout);
            ((TextView) inflate.findViewById(R.id.label)).setText(name);
            ((TextView) inflate.findViewById(R.id.memo)).setText(memo);
            // Each listener captures this row's id and name, so clicks act on the pattern shown in
            // the row.
            inflate.findViewById(R.id.label).setOnClickListener(new PatternLabelClickListener(this, patternId, name));
            inflate.findViewById(R.id.memo).setOnClickListener(new PatternMemoClickListener(this, patternId, name));
            inflate.findViewById(R.id.menu).setOnClickListener(new PatternMenuClickListener(this, patternId, name));
        }
        cursor.close();
    }
}
