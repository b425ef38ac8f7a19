/*
 * Event object carrying a single success flag, isSuc, set when constructed.
 */
package com.fendaria.edu.teacher.view.event;

public class SelectCampuEvent {
    public boolean isSuc;

    public SelectCampuEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }
}
