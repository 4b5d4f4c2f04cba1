/*
 * Handles the Yes button of the vibration-pattern delete confirmation by deleting the record
 * through a VibPatternRemover transaction and refreshing the pattern list. When the task editor
 * was using that pattern, it also resets the editor to the default. Any failure shows a short
 * toast.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import app.timer.ui.TaskDatabase;
import app.timer.ui.VibPatternRemover;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    public final PatternSelectDialog editor;
    public final int recordId;

    public DeleteConfirmListener( PatternSelectDialog editor,
                                  int id )
    {
        this.editor = editor;
        recordId = id;
    }

    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        PatternSelectDialog editor = this.editor;
        int id = this.recordId;

        boolean succeeded = false;
        TaskDatabase store = TaskDatabase.getInstance();
        // An id of -1 skips the transaction and counts as a failure.
        if( id != -1 && store.runTransaction( new VibPatternRemover( id ) ) )
        {
            succeeded = true;
        }
        if( succeeded )
        {
            editor.populateList();
            // editor.callback must be a TaskEditorDialog for this cast to succeed; its vibrationId
            // is set to -1 alongside the default label.
            if( id == ((TaskEditorDialog)editor.callback).vibrationId )
            {
                // すでに削除済みのパターンを使用する設定の場合、初期化する
                String defaultValueName = editor.context.getString( R.string.deforuto );
                TaskEditorDialog settings = (TaskEditorDialog)editor.callback;
                settings.vibrationId = -1;
                ((SettingItemView)settings.dialog.findViewById( R.id.vibration )).setValue( defaultValueName );
            }
        }
        else
        {
            Toast.makeText( editor.context, R.string.failed, Toast.LENGTH_SHORT ).show();
        }
    }
}
