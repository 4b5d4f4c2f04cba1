/*
 * Turns the pattern dialog's current rows back into the pattern model when OK is pressed, then
 * saves the model and closes the dialog. The name and memo are copied from the two text fields.
 * The condition groups are rebuilt from scratch: each RangeIntervalView row becomes one group of
 * three conditions, and rows are taken in IntervalEndComparator order. The updated model is
 * written through a database transaction. Dismissing the dialog then lets PatternDialog's dismiss
 * listener refresh its label.
 */
package app.pattern;

import android.view.View;
import android.widget.LinearLayout;

import app.timer.ui.ReadOutLoudPatternUpdater;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 読み上げパターン編集ダイアログのOKボタン
 */
public class OkClickListener implements View.OnClickListener {
    public final PatternDialog dialog;
    public OkClickListener(PatternDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // ダイアログのテキストフィールドの内容を設定値更新先に反映
        this.dialog.pattern.name = this.dialog.labelEdit.getText().toString();
        this.dialog.pattern.memo = this.dialog.memoEdit.getText().toString();

        // The old groups are discarded first, so rows deleted in the dialog do not survive in the
        // model.
        this.dialog.pattern.conditionGroups.clear();
        LinearLayout conditionsLayout = this.dialog.dialog.findViewById(R.id.conditions);
        int count = conditionsLayout.getChildCount();
        ArrayList<RangeIntervalView> views = new ArrayList<>(count);
        for (int i = 0; i < count; i += 1) {
            // Every child of the conditions layout must be a RangeIntervalView. addConditionRow is
            // the only code shown adding to it, and the dialog constructor empties it first.
            views.add((RangeIntervalView) conditionsLayout.getChildAt(i));
        }
        Collections.sort(views, IntervalEndComparator.INSTANCE);
        for (RangeIntervalView v : views) {
            ConditionGroup conditionGroup = new ConditionGroup();
            Condition condition;

            // 7:開始, 6:終了, 4:間隔
            condition = new Condition(7, v.getFrom(), -1);
            conditionGroup.conditions.add(condition);
            condition = new Condition(6, v.getTo(), -1);
            conditionGroup.conditions.add(condition);
            condition = new Condition(4, v.getInterval(), -1);
            conditionGroup.conditions.add(condition);

            boolean existing = false;
            for (ConditionGroup g : this.dialog.pattern.conditionGroups) {
                if (g != conditionGroup) {
                    // A row equal to an already added group, by ConditionGroup.equals, is dropped.
                    // For example, two rows with the same from, to and interval yield a single
                    // group.
                    if (g.equals(conditionGroup)) {
                        existing = true;
                        break;
                    }
                }
            }
            if (!existing) this.dialog.pattern.conditionGroups.add(conditionGroup);
        }

        // DBの読み上げパターンを更新する
        PatternModel model = this.dialog.pattern;
        TaskDatabase db = TaskDatabase.getInstance();
        // The model was already changed in memory above, so it holds the new values even if this
        // update fails.
        db.runTransaction(new ReadOutLoudPatternUpdater(db, model));

        // Dismissing fires the OnDismissListener set in PatternDialog, which updates the label
        // target.
        this.dialog.dialog.dismiss();
    }
}
