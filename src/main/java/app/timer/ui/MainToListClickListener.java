/*
 * Switches from the main screen to the list screen. It starts ListActivity and then finishes the
 * main activity, so the main screen is not kept on the back stack beneath the list.
 */
package app.timer.ui;

import android.content.Intent;
import android.view.View;

import com.valvirel.watasiha.simplesequentialtimer.ListActivity;
import com.valvirel.watasiha.simplesequentialtimer.MainActivity;

public final class MainToListClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public MainToListClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.mainActivity;
        Intent intent = new Intent(mainActivity, ListActivity.class);
        mainActivity.getClass();
        mainActivity.startActivity(intent);
        mainActivity.finish();
    }
}
