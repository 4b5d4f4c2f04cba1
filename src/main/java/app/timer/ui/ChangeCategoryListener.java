/*
 * Handles the category picker used to move lists between categories. For each chosen list it
 * closes the gap left in its old category and appends the list to the new one, each move in its
 * own transaction. It then shows the lists that failed and tells the presenter's listener to
 * refresh. The other callbacks pass edits, creation and dismissal on to the presenter.
 */
package app.timer.ui;

import android.app.Activity;

import app.dialog.CategoryDialog.CategoryCallback;

import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.HashSet;
import java.util.Set;

public class ChangeCategoryListener implements CategoryCallback {
   public final ChangeCategoryPresenter presenter;
   public final Set listIds;
   public final Activity activity;

   /**
    * The set is read as Integer list ids when a category is picked.
    */
   public ChangeCategoryListener(ChangeCategoryPresenter p, Set l, Activity act) {
      this.presenter = p;
      this.listIds = l;
      this.activity = act;
   }

   @Override
   public String getCurrentName() {
      return this.activity.getString(R.string.change_category);
   }

   @Override
   public void onCategorySelected(int categoryId, String name) {
      // Collects the ids of lists that no longer exist, that are already in the chosen category,
      // or whose updates threw.
      Set<Integer> failed = new HashSet<>();

      for (int id : (Set<Integer>) listIds) {
         TaskDatabase h = TaskDatabase.getInstance();
         boolean s = false;
         if (h.listExists(id)) {
            int pos = h.getListPosition(id);
            int catId = h.getCategoryIdOfList(id);
            // Example: a list at position 2 of category 5 moved to category 7 shifts category 5's
            // positions 3 and 4 down to 2 and 3, then takes nextListPosition(7) in category 7.
            if (catId != categoryId) {
               String suffix = " and categoryId=" + catId;
               int lastPos = h.nextListPosition(categoryId);
               h.ensureOpen();
               TaskDatabase.database.beginTransaction();

               try {
                  String sql = "update taskLists set position=position-1 where position>" + pos + suffix + ";";
                  TaskDatabase.database.execSQL(sql);
                  sql = "update taskLists set categoryId=" + categoryId + ", position=" + lastPos + " where listId=" + id + ";";
                  TaskDatabase.database.execSQL(sql);
                  TaskDatabase.database.setTransactionSuccessful();
                  s = true;
               } catch (Exception e) {
                  // the list stays where it was and is reported as failed
               } finally {
                  TaskDatabase.database.endTransaction();
               }
            }
         }

         if (!s) {
            failed.add(id);
         }
      }

      TaskDatabase.getInstance().showListNames(this.activity, this.activity.getString(R.string.failed), failed);
      this.presenter.listener.onChanged();
   }

   @Override
   public void onCategoryEdited(int categoryId, String name) {
      this.presenter.selectCategory(categoryId, name);
   }

   @Override
   public void onCategoryCreated(String name) {
      this.presenter.showTitle(name);
   }

   @Override
   public void onDismiss() {
      this.presenter.refreshLabels();
   }
}
