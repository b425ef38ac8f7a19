/*
 * Event object carrying a single success flag, isSuc, set when constructed.
 */
package com.fendaria.edu.teacher.view.event;

public class ClassNoticeEvent {
    public boolean isSuc;

    public ClassNoticeEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }
}
