/*
 * A settings row made from the setting_item layout: a name label, a value text, a clear button and
 * an inner item view. The label comes from index 0 of the ThemeAttrs styled attributes. Long-click
 * and background colour are redirected to the inner item, so callers that style or wire the whole
 * view affect that item. clickListener holds a callback set by the screen, and the clear button's
 * listener receives this view.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.timer.ui.SettingClearClickListener;
import app.timer.ui.ThemeAttrs;

public class SettingItemView extends LinearLayout
{
    public String itemName;

    public abstract static interface ItemClickListener
    {
        abstract void onItemClick();
    }

    public static final int DEFAULT_INDEX = 0;

    public ItemClickListener clickListener;

    public String getValue()
    {
        TextView item = findViewById(R.id.itemValue);
        return item.getText().toString();
    }

    public SettingItemView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.setting_item, this);

        // The TypedArray is recycled in finally even if reading the name fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ThemeAttrs.attrs, 0, 0);
        try
        {
            itemName = a.getString(0);
            TextView text = findViewById(R.id.itemName);
            text.setText(itemName);
        }
        finally
        {
            a.recycle();
        }

        findViewById(R.id.clearButton).setOnClickListener(new SettingClearClickListener(this));
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener l)
    {
        // A long press is caught by the inner item, not by this layout.
        findViewById(R.id.item).setOnLongClickListener(l);
    }

    public void setTextColor(int color)
    {
        TextView text = findViewById(R.id.itemName);
        text.setTextColor(color);
        text = findViewById(R.id.itemValue);
        text.setTextColor(color);
    }

    public void setValue(String value)
    {
        TextView itemValue = findViewById(R.id.itemValue);
        itemValue.setText(value);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Colours only the inner item, so the layout's own background stays unchanged.
        findViewById(R.id.item).setBackgroundColor(color);
    }
}
