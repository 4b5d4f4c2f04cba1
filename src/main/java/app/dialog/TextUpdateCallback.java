/*
 * Holds a pattern selection dialog and one of its text views for use as a pattern edit listener.
 */
package app.dialog;

import android.widget.TextView;

final class TextUpdateCallback implements VibPatternEditDialog.PatternEditListener {
    final PatternSelectDialog owner;
    final TextView textView;

    TextUpdateCallback(PatternSelectDialog ownerInput, TextView textViewInput) {
        owner = ownerInput;
        textView = textViewInput;
    }
}
