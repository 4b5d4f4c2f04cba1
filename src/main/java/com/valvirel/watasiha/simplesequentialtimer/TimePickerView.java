/*
 * Time entry built from five NumberPickers: an hour digit 0-9, minute tens 0-5 and ones 0-9, and
 * second tens 0-5 and ones 0-9. This covers 0:00:00 to 9:59:59. getPickedTime joins the digits
 * into milliseconds with AppUtils.toMillis, and set splits milliseconds back into hours, minutes
 * and seconds with AppUtils.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import app.widget.util.AppUtils;

public class TimePickerView extends LinearLayout
{
    public NumberPicker hourPicker;
    public NumberPicker minuteTensPicker;
    public NumberPicker minuteOnesPicker;
    public NumberPicker secondTensPicker;
    public NumberPicker secondOnesPicker;

    public TimePickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.time_picker, this);
        hourPicker = findViewById(R.id.hour);
        minuteTensPicker = findViewById(R.id.minute10);
        minuteOnesPicker = findViewById(R.id.minute1);
        secondTensPicker = findViewById(R.id.second10);
        secondOnesPicker = findViewById(R.id.second1);

        hourPicker.setMaxValue(9);
        hourPicker.setMinValue(0);
        minuteTensPicker.setMaxValue(5);
        minuteTensPicker.setMinValue(0);
        minuteOnesPicker.setMaxValue(9);
        minuteOnesPicker.setMinValue(0);
        secondTensPicker.setMaxValue(5);
        secondTensPicker.setMinValue(0);
        secondOnesPicker.setMaxValue(9);
        secondOnesPicker.setMinValue(0);
    }

    public int getHour()
    {
        return hourPicker.getValue();
    }

    public int getMinute()
    {
        // Joins the two digits, for example tens 4 and ones 7 give 47.
        return minuteTensPicker.getValue() * 10 + minuteOnesPicker.getValue();
    }

    public long getPickedTime()
    {
        return AppUtils.toMillis(getHour(), getMinute(), getSecond());
    }

    public int getSecond()
    {
        return secondTensPicker.getValue() * 10 + secondOnesPicker.getValue();
    }

    public void set(long time)
    {
        // Hours, minutes and seconds are each taken from the full millisecond value by AppUtils
        // and written to their own pickers.
        setHour(AppUtils.getHoursFromMillis(time));
        setMinute(AppUtils.getMinutesFromMillis(time));
        setSecond(AppUtils.getSecondsFromMillis(time));
    }

    public void setHour(long hours)
    {
        hourPicker.setValue((int) hours);
    }

    public void setMinute(long minutes)
    {
        // Splits the value into digits, for example 47 sets ones to 7 and tens to 4. The cast to
        // int applies before % and /.
        minuteOnesPicker.setValue((int) minutes % 10);
        minuteTensPicker.setValue((int) minutes / 10);
    }

    public void setSecond(long seconds)
    {
        // Uses the same digit split as setMinute, for example 5 seconds sets tens to 0 and ones to
        // 5.
        secondOnesPicker.setValue((int) seconds % 10);
        secondTensPicker.setValue((int) seconds / 10);
    }
}
