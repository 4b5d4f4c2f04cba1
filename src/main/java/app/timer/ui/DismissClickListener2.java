package app.timer.ui;

import android.content.DialogInterface;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;

/**
 * Shared stateless instance. A click only reads a static field and leaves closing to the dialog.
 */
public final class DismissClickListener2 implements DialogInterface.OnClickListener {
    public static final DismissClickListener2 instance = new DismissClickListener2();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String tag = ListActivity.pendingAction;
    }
}
