/*
 * Builds a titleless full-width dialog holding a grid of sixteen colour buttons plus a cancel
 * button. Each button shows its hex code as text and is painted in that colour, with a readable
 * text colour from textColorFor. It also carries a ColorButtonClickListener that receives the
 * dialog, the caller's listener and the hex string.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import app.util.LayoutParamsHolder;

import com.valvirel.watasiha.simplesequentialtimer.R;
import com.valvirel.watasiha.simplesequentialtimer.SettingActivity;

public class ColorPickerDialog
{
    public Dialog         dialog;
    /**
     * Kept per instance, so the dark-theme swap below changes only this dialog's copy; the last
     * entry is the one replaced.
     */
    public String[]       colors = {
            "#f44336",
            "#E91E63",
            "#9C27B0",
            "#673AB7",
            "#3F51B5",
            "#2196F3",
            "#03A9F4",
            "#00BCD4",
            "#009688",
            "#4CAF50",
            "#8BC34A",
            "#FFEB3B",
            "#FFC107",
            "#FF9800",
            "#FF5722",
            "#FFFFFF" };

    public ColorPickerDialog( final Activity parent,
                              final ColorSelectListener listener )
    {
        dialog = new Dialog( parent );
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );
        dialog.setContentView( R.layout.dialog_empty );
        {
            Window window = dialog.getWindow();
            window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT,
                              ViewGroup.LayoutParams.WRAP_CONTENT );
        }

        if( SettingActivity.darkThemeEnabled )
        {
            colors[colors.length - 1] = "#000000";
        }
        Button[] buttons = new Button[colors.length];
        for( int i = 0; i < buttons.length; ++i )
        {
            buttons[i] = new Button( parent );
            buttons[i].setBackgroundColor( Color.parseColor( colors[i] ) );
            buttons[i].setTextColor( textColorFor( colors[i] ) );
            buttons[i].setText( colors[i] );
            // ボタンがクリックされた時に呼び出されるコールバックリスナーを登録します
            buttons[i].setOnClickListener( new ColorButtonClickListener( this, listener, colors[i] ) );
        }

        {
            LinearLayout linear = dialog.findViewById( R.id.colors );
            int buttonCountPerLine = 4;
            // The row count is colors.length / 4 by integer division, giving four rows of four for
            // the sixteen entries.
            LinearLayout[] columns = new LinearLayout[colors.length / buttonCountPerLine];
            for( int i = 0; i < columns.length; ++i )
            {
                columns[i] = new LinearLayout( parent );
                columns[i].setOrientation( LinearLayout.HORIZONTAL );
                for( int j = 0; j < buttonCountPerLine; ++j )
                {
                    // Buttons are taken column-major: row 0 gets indexes 0, 4, 8 and 12, and row 1
                    // gets 1, 5, 9 and 13, so each grid column holds four consecutive colours.
                    columns[i].addView( buttons[i + j * buttonCountPerLine],
                                        LayoutParamsHolder.weightedWrapParams );
                }
                linear.addView( columns[i], LayoutParamsHolder.matchWrapParams );
            }
        }

        dialog.findViewById( R.id.cancel ).setOnClickListener( new DismissListener( this ) );
    }

    /**
     * Matches by exact, case-sensitive string against the codes in colors: black gets light gray
     * text, white and the two yellows get black, and everything else gets white.
     */
    public static int textColorFor( String bgColor )
    {
        if( bgColor.equals( "#000000" ) )
        {
            return Color.LTGRAY;
        }
        if( bgColor.equals( "#FFFFFF" )
                || bgColor.equals( "#FFEB3B" )
                || bgColor.equals( "#FFC107" ) )
        {
            return Color.BLACK;
        }
        return Color.WHITE;
    }

    public interface ColorSelectListener
    {

    }
}
