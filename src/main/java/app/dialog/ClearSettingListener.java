/*
 * Resets the task editor's ringtone or BGM choice when the clear item is clicked, by passing an
 * empty string to setRingtone.
 */
package app.dialog;

import com.valvirel.watasiha.simplesequentialtimer.SettingItemView;

/** リングトーン/BGMをクリアします */
public final class ClearSettingListener implements SettingItemView.ItemClickListener
{
    public final TaskEditorDialog settings;

    public ClearSettingListener( TaskEditorDialog settings )
    {
        this.settings = settings;
    }

    @Override
    public final void onItemClick()
    {
        settings.setRingtone( "" );
    }
}
