/*
 * Edits the name and vibration pattern of one stored record. The pattern field is free text:
 * readPatternText turns every run of non-digits into a comma and splits, and readPatternValues
 * parses the pieces to longs. OK validates the pieces, rebuilds a comma-joined pattern and saves
 * it with a VibPatternUpdater transaction, renaming the row shown in the caller's title view on
 * success. Test vibrates the parsed pattern unless VibrationHelper reports it silent.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.timer.ui.TaskDatabase;
import app.timer.ui.VibPatternUpdater;
import app.vibration.VibrationHelper;
import app.widget.util.AppUtils;

import com.valvirel.watasiha.simplesequentialtimer.R;

public class VibPatternEditDialog
{
    public Dialog         dialog;
    public VibrationHelper   player;
    /**
     * Record to update; -1 makes OK report failure instead of writing.
     */
    public int recordId;

    public VibPatternEditDialog( final Context context, int recordId, final PatternEditListener listener )
    {
        this.recordId = recordId;
        dialog = new Dialog( context );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_edit_vib_pattern );
        AppUtils.setDialogWidthRatio( dialog, 0.8 );

        dialog.findViewById( R.id.ok ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                String[] values = readPatternText();
                boolean valid = false;
                // At most 50 numbers are allowed, each of at most four digits, so every value lies
                // between 0 and 9999.
                if( values.length <= 50 )
                {
                    valid = true;
                    for( String item : values )
                    {
                        if( item.length() > 4 )
                        {
                            valid = false;
                            Toast.makeText( dialog.getContext(), R.string.invalid_pattern_contain_large_value, Toast.LENGTH_LONG ).show();
                            break;
                        }
                    }
                }
                else
                {
                    Toast.makeText( dialog.getContext(), R.string.invalid_pattern_too_many_numbers, Toast.LENGTH_LONG ).show();
                }

                if( valid )
                {
                    int id = VibPatternEditDialog.this.recordId;
                    String name = ((EditText)dialog.findViewById( R.id.label )).getText().toString();

                    // パターンをカンマ区切りの文字列に変換
                    StringBuilder builder = new StringBuilder();
                    // Values are re-read and joined with commas, so " 100 200" is saved as
                    // "0,100,200", because its leading gap yields an empty first piece read as 0.
                    long[] pattern = readPatternValues();
                    for( int i = 0; i < pattern.length; ++i )
                    {
                        builder.append( pattern[i] );
                        builder.append( "," );
                    }
                    if( pattern.length > 0 )
                    {
                        // Drops the comma left after the last value.
                        builder.deleteCharAt( builder.length() - 1 );
                    }
                    String patternText = builder.toString();

                    // listener must be a TextUpdateCallback, whose owner and textView give the
                    // toast context and the row title to rename.
                    TextUpdateCallback callback = (TextUpdateCallback)listener;
                    PatternSelectDialog editor = callback.owner;
                    TextView titleView = callback.textView;
                    TaskDatabase store = TaskDatabase.getInstance();
                    if( id != -1 && store.runTransaction( new VibPatternUpdater( name, patternText, id ) ) )
                    {
                        titleView.setText( name );
                    }
                    else
                    {
                        Toast.makeText( editor.context, "failed to update", Toast.LENGTH_SHORT ).show();
                    }

                    // After a valid entry the dialog closes whether or not the write succeeded; an
                    // invalid one keeps it open.
                    dialog.dismiss();
                }
            }
        } );
        dialog.findViewById( R.id.cancel ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                dialog.dismiss();
            }
        } );

        player = new VibrationHelper( dialog.getContext() );
        dialog.findViewById( R.id.test ).setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                long[] pattern = VibPatternEditDialog.this.readPatternValues();
                // The test button uses the parsed values without the OK checks.
                if( !player.isSilent( pattern ) )
                {
                    player.vibrate( pattern );
                }
            }
        } );
    }

    public final String[] readPatternText()
    {
        String patternText = ((EditText)dialog.findViewById(R.id.pattern)).getText().toString();
        // For example, "100ms, 200" becomes "100,200"; String.split drops trailing empty pieces,
        // but a leading separator leaves an empty first piece.
        patternText = patternText.replaceAll("\\D+",",");
        return patternText.split(",");
    }

    public final long[] readPatternValues()
    {
        String[] textValues = readPatternText();
        long[] values = new long[textValues.length];
        for( int i = 0; i < textValues.length; ++i )
        {
            // Empty pieces, including the single piece from empty text, become 0; others go
            // through Integer.parseInt.
            if( "".equals( textValues[i] ) )
            {
                values[i] = 0;
            }
            else
            {
                values[i] = Integer.parseInt( textValues[i] );
            }
        }
        return values;
    }

    public interface PatternEditListener
    {
    }
}
