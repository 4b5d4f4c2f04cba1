/*
 * Handles the edit and delete entries of a vibration pattern's popup menu. Edit opens a
 * VibPatternEditDialog prefilled with the stored name and pattern, then closes the selection
 * dialog. Delete asks for confirmation and hands the position to DeleteConfirmListener as the
 * record id.
 */
package app.dialog;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

public final class ItemMenuListener implements PopupMenu.OnMenuItemClickListener
{
    public final PatternSelectDialog editor;
    public final int position;
    public final TextView titleView;
    public final String label;

    public ItemMenuListener( PatternSelectDialog editor,
                             int position,
                             final TextView titleView,
                             String label )
    {
        this.editor = editor;
        this.position = position;
        this.titleView = titleView;
        this.label = label;
    }

    @Override
    public final boolean onMenuItemClick( MenuItem menuItem )
    {
        PatternSelectDialog editor = this.editor;
        int position = this.position;
        TextView titleView = this.titleView;
        String label = this.label;

        if( menuItem.getItemId() == R.id.edit )
        {
            // The TextUpdateCallback carries the selection dialog and title view, so a successful
            // save can rename the row it came from.
            VibPatternEditDialog vibEdit = new VibPatternEditDialog( editor.context, position, new TextUpdateCallback( editor, titleView ) );
            TaskDatabase store = TaskDatabase.getInstance();
            ((EditText)vibEdit.dialog.findViewById( R.id.label )).setText( store.getVibPatternName( vibEdit.dialog.getContext(), vibEdit.recordId ) );
            ((EditText)vibEdit.dialog.findViewById( R.id.pattern )).setText( store.getVibPatternColumn( vibEdit.recordId, "vibPattern" ) );
            vibEdit.dialog.show();
            // The selection dialog is closed only after the editor is shown; the editor keeps its
            // own reference to it through the callback.
            editor.dialog.dismiss();
        }
        else if( menuItem.getItemId() == R.id.delete )
        {
            new AlertDialog.Builder( editor.context )
                    .setTitle( R.string.delete )
                    .setMessage( label + " ok?" )
                    .setPositiveButton( "Yes", new DeleteConfirmListener( editor, position ) )
                    .setNegativeButton( "No", NoOpClickListener.instance )
                    .show();
        }

        // Returning false tells the popup menu the click was not consumed; both branches have
        // already done their work.
        return false;
    }
}
