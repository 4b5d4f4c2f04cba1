/*
 * Shows the current category in the action bar with its neighbours' names beside it, and changes
 * the current category by swipe or through a chooser dialog. attach builds the bar view and reads
 * the current category from the database. navigate steps to a neighbouring position, and the
 * dialog reports a chosen category; both paths end in selectCategory. selectCategory stores the
 * new id through a transaction, tells the listener, and redraws the title and the neighbour
 * labels. The text views are assigned only in attach, so the label methods need attach to have run
 * with an action bar present.
 */
package app.timer.ui;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.CategoryDialog;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.Timer.TimerService;

public class ChangeCategoryPresenter implements SwipeGestureListener.SwipeListener {

    /**
     * Detector wrapper whose tapMode and tapped flags handleTouch reads after feeding it an event.
     */
    public SwipeGestureListener gestureHelper;
    public CategoryChangeListener listener;
    public TextView previousView, currentView, nextView;
    public LinearLayout container;

    public interface CategoryChangeListener {
        public void onChanged();
    }


    public ChangeCategoryPresenter(Activity activity, CategoryChangeListener changeListener) {
        gestureHelper = new SwipeGestureListener(activity, this);
        this.listener = changeListener;
    }

    /**
     * Feeds the event to the gesture detector, then rewrites the event's action according to the
     * tapMode the detector left behind.
     */
    public void handleTouch(MotionEvent ev) {
        SwipeGestureListener helper = this.gestureHelper;
        // Reset first, so a mode left over from an earlier event cannot decide this one.
        helper.tapMode = 0;
        if (helper.dispatchEnabled) {
            boolean handled = helper.detector.onTouchEvent(ev);
            int mode = helper.tapMode;
            // Mode 1 always falls through to cancel the event. Mode 2 cancels only when the
            // detector handled it. Any other mode leaves the event untouched.
            if (mode != 1) {
                if (mode != 2) {
                    return;
                }
                if (ev.getAction() == -13) {
                    ev.setAction(MotionEvent.ACTION_UP);
                    return;
                }
                // An unhandled event after a tap is turned back into ACTION_DOWN once. Clearing
                // tapped keeps later events from being rewritten the same way.
                if (!handled) {
                    if (helper.tapped) {
                        ev.setAction(MotionEvent.ACTION_DOWN);
                        helper.tapped = false;
                    }
                    return;
                }
            }
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
    }

    /**
     * Position 3 moves to the next category and 4 to the previous one; other values do nothing.
     * Example: at position 2 with a maximum position of 3, case 3 selects position 3, and from
     * position 3 it stays put.
     */
    public void navigate(int position) {
        switch (position) {
            case 3:
                TaskDatabase db = TaskDatabase.getInstance();
                int current = db.getCategoryPosition();
                int max = db.queryMax("position", "category", " 1=1 ");
                if (current != max) {
                    Pair<Integer, String> next = db.getCategoryByPosition(++current);
                    selectCategory(next.first, next.second);
                }
                break;
            case 4:
                TaskDatabase dbHelper = TaskDatabase.getInstance();
                int current_ = dbHelper.getCategoryPosition();
                // Position 0 is the first, so there is nothing before it to select.
                if (current_ != 0) {
                    Pair<Integer, String> next = dbHelper.getCategoryByPosition(--current_);
                    selectCategory(next.first, next.second);
                }
                break;
        }
    }

    /**
     * Sets the side labels to the category names one position below and one position above the
     * current one.
     */
    public final void refreshLabels() {
        int currentPosition = TaskDatabase.getInstance().getCategoryPosition();
        String previous = TaskDatabase.getInstance().getCategoryName(currentPosition - 1);
        String next = TaskDatabase.getInstance().getCategoryName(currentPosition + 1);
        previousView.setText(previous);
        nextView.setText(next);
    }

    /**
     * Does nothing when the activity has no support action bar, which leaves every view field
     * unset.
     */
    public void attach(final AppCompatActivity activity,
                       final TimerService timerService) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar) {
            container = new LinearLayout(activity);
            container.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            LayoutInflater inflater = LayoutInflater.from(activity);
            View elem = inflater.inflate(R.layout.category_on_actionbar, container);

            currentView = elem.findViewById(R.id.current);
            previousView = elem.findViewById(R.id.previous);
            nextView = elem.findViewById(R.id.next);

            // 16: show the custom view
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(container);

            // ensureOpen runs before the static database handle is read, so the queries below use
            // an open connection.
            TaskDatabase.getInstance().ensureOpen();
            SQLiteDatabase db = TaskDatabase.database;

            Pair<Integer, String> current = null;
            // currentCategory holds one row; its id is then looked up in category to get the name
            // for the title.
            Cursor idCursor = db.rawQuery("select categoryId from currentCategory;", null);
            idCursor.moveToFirst();
            int categoryId = idCursor.getInt(0);
            idCursor.close();
            String query = "select * from category where categoryId=" + categoryId;

            Cursor cursor = TaskDatabase.database.rawQuery(query, null);
            // If several rows match the id, the last name read is the one kept.
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                current = new Pair<>(categoryId, name);
            }

            cursor.close();

            showTitle(current.second);

            // Tapping the bar opens the category chooser, and its callbacks keep the bar in step
            // with what the dialog did.
            elem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryDialog build = new CategoryDialog(activity,
                            timerService, new CategoryDialog.CategoryCallback() {

                                @Override
                                public void onDismiss() {
                                    // Closing the dialog refreshes only the neighbour labels and
                                    // leaves the selection as it was.
                                    refreshLabels();
                                }

                                @Override
                                public String getCurrentName() {
                                    return activity.getString(R.string.select_category);
                                }


                                @Override
                                public void onCategoryCreated(String name) {
                                    // A newly created category only changes the title text; the
                                    // stored current category is not updated here.
                                    showTitle(name);
                                }

                                @Override
                                public void onCategoryEdited(int categoryId, String name) {
                                    selectCategory(categoryId, name);
                                }

                                @Override
                                public void onCategorySelected(int categoryId, String name) {
                                    selectCategory(categoryId, name);
                                }
                            });
                    build.refreshList();
                    build.dialog.show();
                }

            });
        }
    }

    /**
     * The listener is told and the title redrawn only when the transaction stores the new id; on
     * failure the bar keeps its old title.
     */
    public void selectCategory(int categoryId, String name) {
        TaskDatabase db = TaskDatabase.getInstance();
        if (db.runTransaction(new CurrentCategoryUpdater(categoryId))) {
            listener.onChanged();
            showTitle(name);
        }
    }

    public final void showTitle(String name) {
        // Wraps the name in <u> so it shows underlined; the name is escaped so it shows as typed.
        String html = "<u>" + Html.escapeHtml(name) + "</u>";
        currentView.setText(
                Build.VERSION.SDK_INT >= 24 ?
                        Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
                        : Html.fromHtml(html));
        // Neighbour labels are refreshed after every title change, so all three labels describe
        // the same position.
        refreshLabels();
    }
}
