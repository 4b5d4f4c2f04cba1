/*
 * Binds a MainActivity to the NumberPickedListener interface; the listener only stores the
 * activity it is given.
 */
package app.timer.ui;

import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

import app.dialog.NumberPickerDialog;

public final class MainCallbackAdapter implements NumberPickerDialog.NumberPickedListener {
    public final MainActivity mainActivity;

    public MainCallbackAdapter(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
}
