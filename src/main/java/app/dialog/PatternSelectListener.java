/*
 * Applies a chosen vibration pattern to the task editor, then closes the selection dialog.
 */
package app.dialog;

import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

final class PatternSelectListener implements View.OnClickListener {
    private final PatternSelectDialog owner;
    private final int index;
    private final String patternName;

    PatternSelectListener(PatternSelectDialog ownerInput, int indexInput, String patternNameInput) {
        owner = ownerInput;
        index = indexInput;
        patternName = patternNameInput;
    }

    @Override
    public final void onClick(View v) {
        final PatternSelectDialog diag = owner;
        final int i = index;
        final String name = patternName;

        // The selection dialog's callback must be a TaskEditorDialog; any other callback type
        // throws ClassCastException here.
        TaskEditorDialog editor = (TaskEditorDialog)diag.callback;
        // The id and label are set directly rather than through setVibration, so the label is this
        // row's name, not a fresh database lookup.
        editor.vibrationId = i;
        ((SettingItemView)editor.dialog.findViewById(R.id.vibration)).setValue(name);

        diag.dialog.dismiss();
    }
}
