/*
 * Plain holder of a picker day's id, name and year strings.
 */
package com.fendaria.edu.teacher.domain;

public class PickerDay {

    public String id;
    public String name;
    public String year;
}
