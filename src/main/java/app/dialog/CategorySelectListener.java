/*
 * Reacts to a category choice in the reservation dialog by filling the list spinner with that
 * category's lists from TaskDatabase and preselecting the list the reservation already targets. A
 * fresh ReserveSpinnerListener bound to the same lists is attached each time, so list positions
 * always map back to the id pairs shown.
 */
package app.dialog;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.timer.ui.TaskDatabase;

import com.valvirel.watasiha.simplesequentialtimer.R;

import java.util.List;

public class CategorySelectListener implements AdapterView.OnItemSelectedListener
{
    public final Activity                activity;
    public final List<Pair<Integer, String>> categories;
    public final ReserveEditDialog       dialog;

    public CategorySelectListener( ReserveEditDialog dialog,
                                   Activity activity,
                                   List<Pair<Integer, String>> categories )
    {
        this.dialog = dialog;
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
    {
        // The position indexes the same categories list that backs the category spinner's adapter,
        // so its first element is the category id.
        int categoryId = categories.get( position ).first;

        // 選択されたカテゴリに属するリストでスピナーを更新
        List<Pair<Integer, String>> lists = TaskDatabase.getInstance().getListsOfCategory( categoryId );
        ArrayAdapter<Pair<Integer, String>> arrayAdapter = new ArrayAdapter<Pair<Integer, String>>( activity, R.layout.support_simple_spinner_dropdown_item, lists );
        Spinner listSpinner = dialog.dialog.findViewById( R.id.list );
        listSpinner.setAdapter( arrayAdapter );
        listSpinner.setOnItemSelectedListener( new ReserveSpinnerListener( dialog, lists ) );

        // 予約済みのリストを選択状態にする（見つからなければ先頭）
        int selected = 0;
        // selectedIndex is compared with list ids; if none of this category's lists match, the
        // first row, index 0, is selected.
        int selectedListId = dialog.reserveItem.selectedIndex;
        for( int i = 0; i < lists.size(); ++i )
        {
            if( selectedListId == lists.get( i ).first )
            {
                selected = i;
                break;
            }
        }
        listSpinner.setSelection( selected );
    }

    @Override
    public void onNothingSelected( AdapterView<?> parent )
    {
    }
}
