/*
 * Help button handler for the pattern dialog: it builds an AlertDialog on the pattern dialog's own
 * context showing the read_out_pattern_help string.
 */
package app.pattern;

import android.app.AlertDialog;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.R;

/**
 * Explains the from / to / interval rows of the pattern dialog; the alert has an OK button only.
 */
public final class HelpClickListener implements View.OnClickListener {
    public final PatternDialog dialog;

    public HelpClickListener(PatternDialog patternDialog) {
        this.dialog = patternDialog;
    }

    @Override
    public final void onClick(View view) {
        // The null listener on the positive button means OK only closes the alert.
        new AlertDialog.Builder(this.dialog.dialog.getContext()).setMessage(R.string.read_out_pattern_help).setPositiveButton(android.R.string.ok, null).show();
    }
}
