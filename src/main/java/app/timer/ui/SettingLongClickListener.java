/*
 * Handles a long press on a settings row. It opens an explore dialog seeded with the row's current
 * value and routes the choice back to that row.
 */
package app.timer.ui;

import android.view.View;

import app.permission.PermissionHelper;
import app.ui.explore.ExploreDialog;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

public final class SettingLongClickListener implements View.OnLongClickListener {
    public final SettingActivity activity;
    public final SettingItemView itemView;
    public final int position;

    public SettingLongClickListener(SettingActivity activity, SettingItemView itemView, int position) {
        this.activity = activity;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        SettingActivity settingActivity = this.activity;
        SettingItemView settingItemView = this.itemView;
        int i = this.position;
        settingActivity.getClass();
        // SettingValueCallback keeps the activity, row view and position, so the chosen value can
        // be applied to the right row.
        ExploreDialog exploreDialog = new ExploreDialog(settingActivity, settingItemView.getValue(), new SettingValueCallback(settingActivity, settingItemView, i));
        // The dialog is handed to PermissionHelper, not shown directly.
        PermissionHelper.getInstance().requestPermission(settingActivity, exploreDialog);
        // Returning true consumes the long press, so Android does not also deliver a normal click.
        return true;
    }
}
