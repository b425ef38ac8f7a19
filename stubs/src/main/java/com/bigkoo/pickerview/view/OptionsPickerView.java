// Stand-in for PickerView's OptionsPickerView: one wheel over the items; confirm reports the chosen index.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker picker;

    public OptionsPickerView(final PickerOptions options) {
        super(options);
        picker = new NumberPicker(options.context);
        wheels.addView(picker);
        contentContainer.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                options.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, v);
                dismiss();
            }
        });
        contentContainer.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setPicker(List<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            // String.valueOf is used for every item, so an IPickerViewData item shows its
            // toString(), whereas the library labels such items with getPickerViewText().
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
    }
}
