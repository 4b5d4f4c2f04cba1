/*
 * Base activity that loads a saved task list into the bound timer service and reacts to launches
 * from a home-screen widget. The subclass supplies timerService once it is bound. loadList runs
 * the database selection and optional scaling, then resets the service and hands it the list
 * before calling the abstract refreshUi. Widget launches are recognised by the intent action and
 * passed to onWidgetClicked. stopThenRun asks for confirmation before it replaces a run that is
 * not idle.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import app.timer.ui.ConfirmClickListener;
import app.timer.ui.DismissClickListener;
import app.timer.ui.ListSelector;
import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public abstract class ListLoader extends RingtoneActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Only values strictly between 0 and 1 scale the list. Any other value, including this default
     * of 100.0, is reset to 1 by loadList, and the list then loads unscaled.
     */
    public double ratio = 100.0;

    public TimerService timerService = null;

    public void loadList(int listId, boolean needUpdate) {
        if (timerService == null) {
            return;
        }
        boolean result = true;

        if (timerService == null) {
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            TaskDatabase database = TaskDatabase.getInstance();
            if (!database.runTransaction(new ListSelector(database, listId))) {
                Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
                result = false;
            } else {
                //調整用循環比率が適正ならスケーリングして後にする
                if (0 < ratio && ratio < 1) {
                    //スケーリングしてタスク登録
                    result = TaskDatabase.getInstance().startListScaled(listId, ratio);
                } else {
                    ratio = 1;
                }
                if (result) {
                    //成功
                    timerService.resetTimer();
                    timerService.loadTaskList(listId);
                } else {
                    Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // refreshUi runs only after a fully successful load. A null service returns early and
        // shows no toast.
        if (result) {
            refreshUi(needUpdate);
        }
    }

    public abstract void refreshUi(boolean needUpdate);


    public boolean isLaunchedFromWidget() {
        Intent intent = getIntent();
        return intent != null && "clickWidget".equals(intent.getAction());
    }

    public void handleWidgetClick() {
        if (isLaunchedFromWidget()) {
            Intent intent = getIntent();
            int widgetId = intent.getIntExtra("appWidgetId", -1);
            TaskDatabase database = TaskDatabase.getInstance();
            int listId = database.getWidgetListId(widgetId);
            onWidgetClicked(widgetId, listId);
            // Clearing the action and the command makes later isLaunchedFromWidget checks false,
            // so resuming with the same intent does not repeat the widget action.
            intent.setAction(null);
            intent.removeExtra("commandWidget");
        }
    }

    public abstract void onWidgetClicked(int widgetId, int listId);

    /**
     * With no bound service, or an idle one, the action runs at once. Otherwise it runs only if
     * the user confirms the dialog.
     */
    public void stopThenRun(ConfirmAction action) {
        if (timerService != null && !timerService.isIdling()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.stop_progress_dialog_title);
            dialog.setMessage(getString(R.string.message_for_stop_to_start_loading));
            dialog.setPositiveButton("Yes", new ConfirmClickListener(action));
            dialog.setNegativeButton("No", DismissClickListener.INSTANCE);
            dialog.show();
        } else {
            action.run();
        }
    }

    public interface ConfirmAction {

        void run();
    }
}
