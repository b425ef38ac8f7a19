package com.fendaria.edu.teacher.view.adapter;

/**
 * Declared by CheckInFragment but never created; CheckInAdapter shows the rows.
 */
public class CheckInUserClassAdapter {
}
