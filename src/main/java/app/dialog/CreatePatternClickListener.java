/*
 * Adds a vibration pattern row under the next free id. On a committed insert it rebuilds the
 * owner's pattern list; a failed transaction shows a short failure toast instead.
 */
package app.dialog;

import android.view.View;
import android.widget.Toast;

import app.timer.ui.InsertVibPatternTask;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

final class CreatePatternClickListener implements View.OnClickListener {
    private final PatternSelectDialog owner;

    CreatePatternClickListener(PatternSelectDialog ownerInput) {
        owner = ownerInput;
    }

    @Override
    public final void onClick(View view) {
        final PatternSelectDialog diag = owner;

        TaskDatabase db = TaskDatabase.getInstance();
        // The id is one above the current maximum, so a maximum of 7 gives 8.
        int vibId = db.queryMax("vibPatternId", "vibPattern", " 1=1 ") + 1;
        if(db.runTransaction(new InsertVibPatternTask(vibId))){
            diag.populateList();
        }
        else{
            Toast.makeText(diag.context, R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }
}
