/*
 * Picker entry for a month with a string id, name and year plus a Days list; the picker shows the
 * name, and get returns any of the four fields by key.
 */
package com.fendaria.edu.teacher.domain;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;
import java.util.List;

public class Months implements Serializable,IPickerViewData {
    // Looks up a field value by its key name
    public Object get(Object key) {
        if (key.equals("id")) {
            return id;
        } else if (key.equals("name")) {
            return name;
        }else if (key.equals("year")) {
            return year;
        }else if (key.equals("daylist")) {
            // Returns the list itself, so changes made through it affect this month.
            return daylist;
        }else {
            return null;
        }
    }

    public String id;
    public String name;
    public String year;
    public List<Days> daylist;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
