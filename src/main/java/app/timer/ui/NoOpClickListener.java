/*
 * Dialog button listener whose click changes nothing in the app. It holds no state, so one static
 * instance is shared by every dialog that uses it.
 */
package app.timer.ui;

import android.content.DialogInterface;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

/**
 * Shared stateless instance. A click only reads a static field and leaves closing to the dialog.
 */
public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tag = ListActivity.pendingAction;
    }
}
