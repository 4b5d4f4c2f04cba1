package app.dialog;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/** 予約対象のリストを選択後 */
public class ReserveSpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final ReserveEditDialog       dialog;
    public final List<Pair<Integer, String>> categories;

    public ReserveSpinnerListener( ReserveEditDialog dialog,
                                   List<Pair<Integer, String>> categories )
    {
        this.dialog = dialog;
        this.categories = categories;
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
    {
        // Despite the field name, these are the lists of one category; the stored value is the
        // list id, not the position.
        int id2 = categories.get( position ).first;
        dialog.reserveItem.selectedIndex = id2;
    }

    @Override
    public void onNothingSelected( AdapterView<?> parent )
    {
    }
}
