// Stand-in for PickerView's PickerOptions: the settings a picker is built from, as public fields.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public CustomListener customListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** year, month, day, hours, minutes, seconds wheels */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public Calendar date;
    public String label_year, label_month, label_day;

    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int bgColorWheel = Color.WHITE;

    /** buildType (1 options, 2 time) is implied by the view built from these options. */
    public PickerOptions(int buildType) {
    }
}
