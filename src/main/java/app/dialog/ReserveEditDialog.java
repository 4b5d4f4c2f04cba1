/*
 * Builds the dialog for adding or editing a reservation. It fills the category spinner from
 * TaskDatabase and preselects the category of the reservation's list, letting
 * CategorySelectListener load that category's lists. It also wires a start-time picker, cancel and
 * OK buttons, and one weekday checkbox per day. Every listener receives this dialog and edits the
 * same reserveItem.
 */
package app.dialog;

import android.app.Dialog;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.timer.ui.ReserveEntry;
import app.timer.ui.TaskDatabase;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.ReserveActivity;

import java.util.List;

public class ReserveEditDialog
{
    public Dialog         dialog;
    /**
     * Shared by every listener of the dialog; its selectedIndex holds the chosen list id, while
     * offset and weekdays back the start time and repeat boxes.
     */
    public ReserveEntry   reserveItem;
    public ReserveSelectListener listener;

    public ReserveEditDialog( final ReserveActivity reserveActivity,
                              ReserveEntry reserveItem,
                              ReserveSelectListener listener )
    {
        dialog = new Dialog( reserveActivity );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_add_or_edit_reserve_item );

        {
            Window window = dialog.getWindow();
            // getWindow can return null, so the width is set only when a window exists.
            if( null != window )
            {
                // ダイアログの幅サイズを設定
                window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                                  ViewGroup.LayoutParams.WRAP_CONTENT );
            }
        }

        this.reserveItem = reserveItem;
        this.listener = listener;

        List<Pair<Integer, String>> categories = TaskDatabase.getInstance().queryIdNamePairs( "categoryId", "category", "position" );
        ArrayAdapter<Pair<Integer, String>> arrayAdapter = new ArrayAdapter<Pair<Integer, String>>( reserveActivity, R.layout.support_simple_spinner_dropdown_item, categories );
        Spinner category = dialog.findViewById( R.id.category );
        category.setAdapter( arrayAdapter );
        // The listener is attached before the selection below, so choosing the preselected
        // category fills the list spinner.
        category.setOnItemSelectedListener( new CategorySelectListener( this, reserveActivity, categories ) );

        // The category of the reservation's list is preselected, so the list spinner finds it.
        int categoryId = TaskDatabase.getInstance().getCategoryIdOfList( this.reserveItem.selectedIndex );
        int position = 0;
        // There is no break, so the last matching category wins; with no match, the first category
        // is selected.
        for( int i = 0; i < categories.size(); ++i )
        {
            if( categoryId == categories.get( i ).first )
            {
                position = i;
            }
        }
        category.setSelection( position );
        dialog.findViewById( R.id.startTime ).setOnClickListener( new TimePickerClickListener( this, reserveActivity ) );

        // キャンセルボタンを押した時に呼び出されるコールバックリスナーの登録
        dialog.findViewById( R.id.cancel ).setOnClickListener( new DismissClickListener( this ) );
        dialog.findViewById( R.id.ok ).setOnClickListener( new ReserveOkListener( this ) );

        // 曜日ごとの繰り返しチェックボックスを登録
        {
            LinearLayout repeatButtons = dialog.findViewById( R.id.repeatButtons );
            String[] dayNames = reserveActivity.dayNames;
            // weekdays and dayNames are indexed 0 to 6 together; each DayCheckListener gets the
            // day index it updates.
            for( int i = 0; i < 7; ++i )
            {
                CheckBox checkBox = new CheckBox( dialog.getContext() );
                checkBox.setText( dayNames[i] );
                checkBox.setChecked( this.reserveItem.weekdays[i] );
                repeatButtons.addView( checkBox );
                checkBox.setOnCheckedChangeListener( new DayCheckListener( this, i ) );
            }
        }
    }

    /**
     * Shows reserveItem.offset through AppUtils.formatMinutesSeconds; call it after offset changes
     * so the label matches.
     */
    public final void refreshStartTime()
    {
        ((TextView)this.dialog.findViewById( R.id.startTime )).setText( AppUtils.formatMinutesSeconds( reserveItem.offset ) );
    }

    public interface ReserveSelectListener
    {
        void onReserveSelected(ReserveEntry reserveItem);
    }
}
