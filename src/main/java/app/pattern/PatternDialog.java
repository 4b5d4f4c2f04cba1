/*
 * Builds the editor for one reading-aloud pattern on the dialog provided by SimpleDialogHolder.
 * The constructor fills the name and memo fields and adds one RangeIntervalView row per existing
 * ConditionGroup. It also wires the add, OK and help buttons, and removes the delete button.
 * OkClickListener reads the fields and rows and writes them into the shared pattern object. The
 * dismiss listener then refreshes an optional external label from the repository.
 */
package app.pattern;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

/**
 * 読み上げパターン作成ダイアログ
 */
public class PatternDialog extends SimpleDialogHolder {
    public EditText labelEdit;
    public EditText memoEdit;

    /** ダイアログを閉じる際にテキストを更新する対象 */
    public Pair<TextView, Integer> labelTarget;

    /**
     * 当該設定値更新先
     */
    public PatternModel pattern;

    /**
     * 読み上げパターン作成ダイアログ生成。
     * Dialogオブジェクトに対するsetOnDismissListenerは、ダイアログが閉じる場合に
     * -対象テキストの更新
     * のみ行う。
     *
     * 実際に読み上げパターンを更新する処理はOKボタンのリスナーで行う。
     */
    public PatternDialog(Context context, PatternModel pattern, Pair<TextView, Integer> labelTarget) {
        super(context, R.layout.dialog_create_read_out_loud_pattern_or);
        this.pattern = pattern;
        this.labelTarget = labelTarget;
        // Not cancelable, so the back key and outside touches do not close the dialog.
        dialog.setCancelable(false);

        labelEdit = dialog.findViewById(R.id.pattern_label);
        memoEdit = dialog.findViewById(R.id.memo);
        LinearLayout buttons = dialog.findViewById(R.id.buttons);
        // The layout is shared with a variant that has a delete button; this creation dialog takes
        // it out.
        buttons.removeView(dialog.findViewById(R.id.delete));

        dialog.findViewById(R.id.addCondition).setOnClickListener(new AddConditionListener(this));
        dialog.findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));

        dialog.findViewById(R.id.help).setOnClickListener(new HelpClickListener(this));

        labelEdit.setText(this.pattern.name);
        memoEdit.setText(this.pattern.memo);
        ((LinearLayout) dialog.findViewById(R.id.conditions)).removeAllViews();
        for (ConditionGroup g : this.pattern.conditionGroups) {
            addConditionRow(g);
        }

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog_) {
                // labelTarget pairs a TextView with the id whose current name it should show. It
                // is reset to null after the first dismissal so the refresh runs only once.
                if (PatternDialog.this.labelTarget != null) {
                    TaskDatabase db = TaskDatabase.getInstance();
                    PatternRepository vm = db.getViewModel();
                    PatternDialog.this.labelTarget.first.setText(vm.getName(PatternDialog.this.labelTarget.second));
                    PatternDialog.this.labelTarget = null;
                }
            }
        });
    }

    /**
     * Missing conditions keep their defaults of from 0, to 0 and interval 1000. The empty group
     * from AddConditionListener therefore gives a row 0–0 every 1000. If an operator appears
     * twice, the last one wins, and any other operator is ignored.
     */
    public final void addConditionRow(ConditionGroup g) {
        long from = 0;
        long to = 0;
        long interval = 1000;
        // 7:開始, 6:終了, 4:間隔
        for (Condition c : g.conditions) {
            if (7 == c.operator) {
                from = c.getAmount();
            } else if (6 == c.operator) {
                to = c.getAmount();
            } else if (4 == c.operator) {
                interval = c.getAmount();
            }
        }
        RangeIntervalView rangeInterval = new RangeIntervalView(dialog.getContext(), (LinearLayout) this.dialog.findViewById(R.id.conditions), from, to, interval);
        ((LinearLayout) dialog.findViewById(R.id.conditions)).addView(rangeInterval);
    }
}
