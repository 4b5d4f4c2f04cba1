/*
 * Opens the per-pattern popup menu anchored on the tapped view. It passes menu choices to an
 * ItemMenuListener that carries the same dialog, index, text view and pattern name. Each listener
 * is built for one row, so these four values stay fixed for that row.
 */
package app.dialog;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.valvirel.watasiha.simplesequentialtimer.R;

final class PatternMenuClickListener implements View.OnClickListener {
    private final PatternSelectDialog owner;
    private final int index;
    private final TextView textView;
    private final String patternName;

    PatternMenuClickListener(PatternSelectDialog ownerInput, int indexInput, TextView textViewInput, String patternNameInput) {
        owner = ownerInput;
        index = indexInput;
        textView = textViewInput;
        patternName = patternNameInput;
    }

    @Override
    public final void onClick(View v) {
        final int i = index;
        final TextView tv = textView;
        final String name = patternName;
        final PatternSelectDialog diag = owner;

        PopupMenu popup = new PopupMenu(diag.context, v);
        popup.getMenuInflater().inflate(R.menu.menu_select_vib_pattern, popup.getMenu());
        popup.show();

        // Attaching the listener after show still works, because item clicks arrive only when the
        // user taps the visible menu.
        popup.setOnMenuItemClickListener(new ItemMenuListener(diag, i, tv, name));
    }
}
