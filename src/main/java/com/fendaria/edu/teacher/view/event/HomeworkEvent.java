/*
 * Event object carrying a single success flag, isSuc, set when constructed.
 */
package com.fendaria.edu.teacher.view.event;

public class HomeworkEvent {

    public boolean isSuc;

    public HomeworkEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }
}
