/*
 * Builds an untitled dialog whose text field starts with the given name. OK passes the field's
 * text to the callback and closes the dialog; Cancel only closes it. The dialog is built but not
 * shown, so the caller must call show() on the public field.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class RenameDialog {

    public Dialog dialog;


    public interface RenameCallback {
        void onConfirm(String name);
    }

    public RenameDialog(Activity activity, String s, final RenameCallback callback) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rename);

        final EditText nameEdit = dialog.findViewById(R.id.name);
        nameEdit.setText(s);

        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, with whatever text is in the field, even an
                // empty string.
                callback.onConfirm(nameEdit.getText().toString());
                dialog.dismiss();
            }
        });
    }

}
