/*
 * Shared dialog button listener that does nothing itself; AlertDialog's own button handling still
 * closes the dialog.
 */
package app.pattern;

import android.content.DialogInterface;

public final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
