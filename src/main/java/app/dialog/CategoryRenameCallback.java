/*
 * Applies a category rename confirmed in RenameDialog by running CategoryRenameTransaction. On
 * success it updates the row label and, if the renamed category is the current one, passes the new
 * name to the host callback. On failure it shows a toast.
 */
package app.dialog;

import android.widget.TextView;
import android.widget.Toast;

import app.timer.ui.CategoryRenameTransaction;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class CategoryRenameCallback implements RenameDialog.RenameCallback {

    public final CategoryDialog host;
    public final int categoryId;
    public final TextView nameView;

    public CategoryRenameCallback(
            final CategoryDialog host,
            final int categoryId,
            final TextView nameView ) {
        this.host = host;
        this.categoryId = categoryId;
        this.nameView = nameView;
    }

    @Override
    public void onConfirm(final String text) {
        if (TaskDatabase.getInstance().runTransaction(new CategoryRenameTransaction(text, categoryId))) {
            nameView.setText(text);
            // Only a rename of the current category reaches the host callback, through
            // onCategoryCreated; other rows change just their label.
            if (TaskDatabase.getInstance().getCurrentCategoryId() == categoryId) {
                host.callback.onCategoryCreated(text);
            }
        } else {
            Toast.makeText(host.activity, R.string.failed, Toast.LENGTH_SHORT).show();
        }
    }

}
