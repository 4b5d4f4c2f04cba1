/*
 * Builds a Dialog from the given layout id and wires its cancel view to dismiss it, so the layout
 * must contain R.id.cancel.
 */
package app.pattern;

import android.app.Dialog;
import android.content.Context;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class SimpleDialogHolder {
    public Dialog dialog;

    public SimpleDialogHolder(Context context, int i) {
        this.dialog = new Dialog(context);
        this.dialog.setContentView(i);
        this.dialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
    }
}
