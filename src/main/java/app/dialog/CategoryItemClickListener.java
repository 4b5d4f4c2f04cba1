/*
 * Handles a tap on a category row name: it reports the row's category value and name to the
 * dialog's callback, then closes the dialog, which also triggers the callback's onDismiss.
 */
package app.dialog;

import android.view.View;

class CategoryItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        final CategoryDialog diag = owner;
        final int cat = position;
        final String name = this.name;
        diag.callback.onCategorySelected(cat, name);
        diag.dialog.dismiss();
    }

    private final CategoryDialog owner;
    private final int position;
    private final String name;

    CategoryItemClickListener(CategoryDialog owner, int position, String name) {
        this.owner = owner;
        this.position = position;
        this.name = name;
    }
}
