/*
 * Picker entry for one day with a string id and name; the picker shows the name, and get returns
 * either field by its key.
 */
package com.fendaria.edu.teacher.domain;

import com.contrarywind.interfaces.IPickerViewData;

import java.io.Serializable;

public class Days implements Serializable,IPickerViewData {
    // Looks up a field value by its key name
    public Object get(Object key) {
        // A null key throws NullPointerException, since equals is called on it; an unknown key
        // gives null.
        if (key.equals("id")) {
            return id;
        } else if (key.equals("name")) {
            return name;
        }else {
            return null;
        }
    }

    public String id;
    public String name;

    @Override
    public String getPickerViewText() {
        return name;
    }
}
