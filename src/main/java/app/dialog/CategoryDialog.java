/*
 * Shows a full-width, untitled dialog listing the rows of the category table ordered by position.
 * Tapping a row selects it, its handle drags it to a new place, and its menu button opens row
 * actions. The constructor builds the dialog, wires the create and close buttons, and creates the
 * shared DragState, whose drop callback rewrites positions inside one database transaction.
 * refreshList then rebuilds rows that all reference that DragState. Every dismissal, whether from
 * close, a selection or the end of a drag, is passed on to the callback's onDismiss.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.timer.ui.DragReorderListener;
import app.timer.ui.DragState;
import app.timer.ui.ItemDragStarter;
import app.timer.ui.TaskDatabase;
import app.timer.ui.UpdateGroupTask;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

import java.util.ArrayList;

public class CategoryDialog {
    /**
     * Row listeners in this package reach this field and dismiss it after acting.
     */
    public Dialog dialog;
    /**
     * Receives selection and dismiss events; its getCurrentName also supplies the title, so it
     * must be non-null when the constructor runs.
     */
    public CategoryCallback callback;
    /**
     * One instance is shared by every row's drag handle and drop listener, and it is bound to the
     * lists container.
     */
    public DragState dragState;

    public TimerService service;
    public Activity activity;

    /**
     * Needs the constructor to have finished, because it reads dialog and dragState.
     */
    public final void refreshList(){
        // Pairs arrive sorted by the position column, so on-screen order matches stored positions.
        ArrayList<Pair<Integer, String>> items =
                TaskDatabase.getInstance().queryIdNamePairs("categoryId", "category", "position");
        LinearLayout lists = dialog.findViewById(R.id.lists);
        // Clearing first lets this run again after a create without duplicating rows.
        lists.removeAllViews();
        for(int i=0; i<items.size(); i++){
            final Pair<Integer, String> p = items.get(i);
            final int cat = p.first;
            final String name = p.second;
            final LinearLayout lay = new LinearLayout(activity);
            View view = LayoutInflater.from(activity).inflate(R.layout.category_layout, lay);
            final TextView tv = view.findViewById(R.id.name);
            tv.setText(name);
            // Odd indexes get the second text and background colours, so rows 1, 3 and 5 stand out
            // from rows 0, 2 and 4.
            boolean toggle = i % 2 == 1;
            if(toggle){
                ((TextView)lay.findViewById(R.id.name)).setTextColor(activity.getResources().getColor(R.color.listItemSecondTextColor));
                lay.setBackgroundColor(activity.getResources().getColor(R.color.listItemSecondBgColor));
            }

            tv.setOnClickListener(new CategoryItemClickListener(this, cat, name));

            // Set up dragging-position-change callback.
            DragState pm = dragState;
            View v = view.findViewById(R.id.drag_handle);
            // The handle starts a drag carrying this row's category value, and the row itself acts
            // as a drop target through the same shared state.
            v.setOnTouchListener(new ItemDragStarter(pm, lay, cat));
            lay.setOnDragListener(new DragReorderListener(pm, lay));

            view.findViewById(R.id.menu).setOnClickListener(new CategoryMenuListener(this, cat, tv, name));
            lists.addView(lay);
        }
    }

    public CategoryDialog(Activity ctx, TimerService service, CategoryCallback callback){
        this.activity = ctx;
        this.service = service;
        this.callback = callback;
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_category);
        AppUtils.setDialogWidthRatio(dialog, 1);

        dialog.findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDatabase db = TaskDatabase.getInstance();
                // A new category takes the next id and sits after the current last position; for
                // example, max id 4 and max position 6 give id 5 at position 7.
                int maxid = db.queryMax("categoryId", "category", " 1=1 ");
                int maxPos = db.queryMax("position", "category", " 1=1 ");
                boolean success = db.runTransaction(
                        new UpdateGroupTask(db, maxid + 1, maxPos + 1));
                if(success) {
                    // The list reloads only on a committed insert; a failed one leaves the rows as
                    // they were and shows a toast.
                    refreshList();
                }
                else {
                    Toast.makeText(activity, R.string.failed, Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ((TextView)dialog.findViewById(R.id.title)).setText(callback.getCurrentName());

        LinearLayout lls = dialog.findViewById(R.id.lists);
        dragState = new DragState(lls, new DragState.DragSortCallback() {
            @Override
            public boolean onDrop(int categoryId, int fromPosition, int toPosition) {
                TaskDatabase db = TaskDatabase.getInstance();
                boolean success = true;
                // Equal positions skip the database and report success.
                if(fromPosition != toPosition){
                    db.ensureOpen();
                    TaskDatabase.database.beginTransaction();
                    try {
                        // shift the categories between the old and the new position by one
                        String shift;
                        // Moving up from 5 to 2 pushes rows at 2, 3 and 4 to 3, 4 and 5, which
                        // frees slot 2; moving down from 2 to 5 pulls rows at 3, 4 and 5 to 2, 3
                        // and 4, which frees slot 5.
                        if(fromPosition > toPosition){
                            shift = "update category set position=position+1 where position>=" + toPosition
                                    + " and " + "position" + "<" + fromPosition;
                        }
                        else {
                            shift = "update category set position=position-1 where position<=" + toPosition
                                    + " and " + "position" + ">" + fromPosition;
                        }
                        TaskDatabase.database.execSQL(shift + ";");
                        // Setting the moved row after the shift keeps it out of the shifted range,
                        // which includes toPosition.
                        TaskDatabase.database.execSQL("update category set position=" + toPosition + " where categoryId=" + categoryId + ";");
                        TaskDatabase.database.setTransactionSuccessful();
                    }
                    catch(Exception e) {
                        // Any SQL error leaves the transaction unmarked, so endTransaction rolls
                        // back both updates and the drop reports failure.
                        success = false;
                    }
                    finally {
                        TaskDatabase.database.endTransaction();
                    }
                }
                return success;
            }

            @Override
            public void onDragEnd() {
                // Ending a drag closes the dialog, which also fires the dismiss listener below.
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Fires for every dismissal, including those caused by a selection or by the end
                // of a drag.
                callback.onDismiss();
            }
        });
    }


    /**
     * getCurrentName supplies the dialog title, onDismiss fires on every dismissal, and
     * onCategorySelected fires when a row name is tapped.
     */
    public interface CategoryCallback {
        void onCategoryCreated(String name);
        void onCategoryEdited(int index, String name);
        void onCategorySelected(int index, String name);
        void onDismiss();
        String getCurrentName();
    }
}
