package app.dialog;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/** 予約対象のリストを選択後 */
public class ReserveSpinnerListener implements AdapterView.OnItemSelectedListener
{
    public final ReserveEditDialog       dialog;
    public final List<Pair<Integer, String>> lists;

    public ReserveSpinnerListener( ReserveEditDialog dialog,
                                   List<Pair<Integer, String>> lists )
    {
        this.dialog = dialog;
        this.lists = lists;
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id )
    {
        // These are the lists of one category; the stored value is the list id, not the position.
        dialog.reserveItem.selectedIndex = lists.get( position ).first;
    }

    @Override
    public void onNothingSelected( AdapterView<?> parent )
    {
    }
}
