/*
 * Keeps the compressed-timer dialog's panes in step with its percent-or-time radio group by
 * calling updateVisibility on every change.
 */
package app.dialog;

import android.widget.RadioGroup;

public class PercentOrTimeListener implements RadioGroup.OnCheckedChangeListener
{
    public final CompressedTimerDialog owner;

    public PercentOrTimeListener( CompressedTimerDialog w )
    {
        this.owner = w;
    }

    @Override
    public void onCheckedChanged( RadioGroup group, int checkedId )
    {
        this.owner.updateVisibility();
    }
}
