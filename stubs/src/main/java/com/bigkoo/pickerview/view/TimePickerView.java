// Stand-in for PickerView's TimePickerView: NumberPicker wheels for the year/month/day/hour/minute/second
// fields switched on in options.type, starting at options.date; every move is reported as a Date.
package com.bigkoo.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Calendar current = Calendar.getInstance();
    private final NumberPicker[] pickers = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        // A null options.date throws here, while the library starts the wheels at the current time
        // when no date is set.
        current.setTimeInMillis(options.date.getTimeInMillis());
        String[] labels = {options.label_year, options.label_month, options.label_day, "", "", ""};
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) {
                continue;
            }
            final int field = i;
            NumberPicker picker = new NumberPicker(options.context);
            picker.setTag(labels[i]);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    onWheel(field, newVal);
                }
            });
            pickers[i] = picker;
            wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setRange(0, 1900, 2100);
        setRange(1, 1, 12);
        setRange(2, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH));
        setRange(3, 0, 23);
        setRange(4, 0, 59);
        setRange(5, 0, 59);
        // Called with no null check, so a missing customListener throws, whereas the library falls
        // back to its own layout when none is set.
        options.customListener.customLayout(contentContainer);
    }

    private void onWheel(int index, int value) {
        if (index == 1) {
            value -= 1;
        }
        if (index <= 1) {
            // keep the day within the new month
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
            setRange(2, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            current.set(FIELDS[index], value);
        }
        // Called with no null check, whereas the library reports wheel moves only when a
        // timeSelectChangeListener is set.
        mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(current.getTime());
    }

    /** Sets a wheel's bounds and labels and puts it on the current value. */
    private void setRange(int index, int min, int max) {
        NumberPicker picker = pickers[index];
        if (picker == null) {
            return;
        }
        String[] values = new String[max - min + 1];
        for (int v = min; v <= max; v++) {
            values[v - min] = (index >= 3 ? String.format("%02d", v) : String.valueOf(v)) + picker.getTag();
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDisplayedValues(values);
        picker.setValue(current.get(FIELDS[index]) + (index == 1 ? 1 : 0));
    }
}
