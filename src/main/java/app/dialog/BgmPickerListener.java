/*
 * Opens a file-explorer dialog for picking the edited task's background music. The dialog is
 * titled "BGM:" followed by the task name, and the picked path goes back to the editor through
 * setBgmPath.
 */
package app.dialog;

import android.view.View;

import app.permission.PermissionHelper;
import app.ui.explore.ExploreDialog;

import app.util.StringUtils;

public final class BgmPickerListener implements View.OnClickListener {
    public final TaskEditorDialog owner;

    public BgmPickerListener(TaskEditorDialog owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View v) {
        TaskEditorDialog owner = this.owner;
        ExploreDialog dialog = new ExploreDialog(
                owner.activity,
                StringUtils.newBuilder("BGM:").append(owner.getName()).toString(),
                it -> owner.setBgmPath(it)
        );
        // The dialog is not shown directly here; it is handed to PermissionHelper together with
        // the activity.
        PermissionHelper.getInstance().requestPermission(owner.activity, dialog);
    }
}
