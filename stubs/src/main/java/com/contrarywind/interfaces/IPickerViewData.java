// Stand-in for the PickerView wheel's IPickerViewData: an item that supplies its own label.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
