/*
 * Event object carrying a single success flag, isSuc, set when constructed.
 */
package com.fendaria.edu.teacher.view.event;

public class LeaveEvent {

    public boolean isSuc;

    public LeaveEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }
}
