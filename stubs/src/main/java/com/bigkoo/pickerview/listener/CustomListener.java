// Stand-in for PickerView's CustomListener: gets the picker's view (with btnSubmit / btnCancel) to wire up.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
