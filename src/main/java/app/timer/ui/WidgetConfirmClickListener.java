/*
 * Confirms the list chosen in the widget setup screen. When opened with the clickWidget action, it
 * relinks an existing widget to the list if asked to update its link. Otherwise it records a new
 * widget for the list, sets up its clicks, refreshes it and returns OK with the widget id. The
 * screen finishes either way.
 */
package app.timer.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.valvirel.watasiha.simplesequentialtimer.NewAppWidget;
import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.WidgetConfig;

public class WidgetConfirmClickListener implements View.OnClickListener {
   public final WidgetConfig config;
   public final Pair selection;

   public WidgetConfirmClickListener(WidgetConfig c, Pair p) {
      this.config = c;
      this.selection = p;
   }

   @Override
   public void onClick(View v) {
      if ("clickWidget".equals(this.config.getIntent().getAction())) {
         WidgetConfig c = this.config;
         // The pair's first value is the chosen list id as an Integer.
         int listId = (Integer)this.selection.first;
         Intent intent = c.getIntent();
         // relink an existing widget to the chosen list
         if ("clickWidget".equals(intent.getAction()) && "updateLink".equals(intent.getStringExtra("commandWidget"))) {
            // -1 is used when the intent carries no widget id.
            int widgetId = c.getIntent().getIntExtra("appWidgetId", -1);
            TaskDatabase.getInstance().ensureOpen();
            ContentValues values = new ContentValues();
            values.put("listId", listId);
            String where = "widgetId=" + widgetId;
            TaskDatabase.database.update("widget", values, where, null);
            NewAppWidget.updateWidget(c, widgetId);
         }
         this.config.finish();
      } else {
         WidgetConfig c = this.config;
         int widgetId = c.appWidgetId;
         int listId = (Integer)this.selection.first;

         TaskDatabase helper = TaskDatabase.getInstance();
         helper.runTransaction(new InsertWidgetTask(helper, widgetId, listId));
         RemoteViews views = new RemoteViews(c.getPackageName(), R.layout.new_app_widget);
         NewAppWidget.setupClickIntents(c, views, widgetId);
         NewAppWidget.updateWidget(c, c.appWidgetId);
         Intent resultValue = new Intent();
         resultValue.putExtra("appWidgetId", c.appWidgetId);
         // -1 is Activity.RESULT_OK, which a widget host expects from a configuration screen.
         c.setResult(-1, resultValue);
         c.finish();
      }

   }
}
