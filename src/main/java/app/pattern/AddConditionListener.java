/*
 * Handles the add button of the pattern dialog by appending one row built from an empty
 * ConditionGroup, which addConditionRow fills with its default range and interval.
 */
package app.pattern;

import android.view.View;

/**
 * 読み上げパターン編集ダイアログの条件追加ボタン
 */
public class AddConditionListener implements View.OnClickListener {
    public final PatternDialog dialog;
    public AddConditionListener(PatternDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ConditionGroup conditionGroup = new ConditionGroup();
        this.dialog.addConditionRow(conditionGroup);
    }
}
