package app.dialog;

import android.widget.TextView;

/**
 * Holds the selection dialog and the row label for a pattern edit.
 */
final class TextUpdateCallback implements VibPatternEditDialog.PatternEditListener {
    private final PatternSelectDialog owner;
    private final TextView textView;

    TextUpdateCallback(PatternSelectDialog ownerInput, TextView textViewInput) {
        owner = ownerInput;
        textView = textViewInput;
    }
}
