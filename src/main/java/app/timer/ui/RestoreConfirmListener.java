/*
 * Positive-button handler for the restore prompt. It starts the system document picker for
 * openable files and leaves the actual restore to ListActivity's result handling.
 */
package app.timer.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

/**
 * Confirming the restore lets the user pick the backup file; ListActivity restores it when the
 * result for request 6 (REQUEST_FOR_IMPORT) comes back.
 */
public final class RestoreConfirmListener implements DialogInterface.OnClickListener {
    public final ListActivity activity;

    public RestoreConfirmListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The wildcard MIME type accepts any file, whatever type the document provider reports for
        // it.
        intent.setType("*/*");
        this.activity.startActivityForResult(intent, 6);
    }
}
