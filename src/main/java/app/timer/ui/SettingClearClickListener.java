/*
 * Click handler for a setting row. It shows an AlertDialog titled with the row's itemName. The
 * deforuto button hands the row to SettingItemDialogListener and the cancel button uses
 * NoOpDismissListener.INSTANCE. The click itself changes nothing; any change happens only from the
 * positive button.
 */
package app.timer.ui;

import android.app.AlertDialog;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

/**
 * Shows a dialog titled with the item name whose positive button hands the item to
 * SettingItemDialogListener.
 */
public final class SettingClearClickListener implements View.OnClickListener {
    public final SettingItemView settingItem;

    @Override
    public final void onClick(View view) {
        SettingItemView settingItem = this.settingItem;
        // Throws NullPointerException at once if the item is null.
        settingItem.getClass();
        // The alert is built on the row view's own context.
        new AlertDialog.Builder(settingItem.getContext()).setTitle(settingItem.itemName)
                .setPositiveButton(R.string.deforuto, new SettingItemDialogListener(settingItem))
                .setNegativeButton(R.string.cancel, NoOpDismissListener.INSTANCE).show();
    }

    public SettingClearClickListener(SettingItemView settingItem) {
        this.settingItem = settingItem;
    }
}
