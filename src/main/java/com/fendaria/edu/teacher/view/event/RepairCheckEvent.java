/*
 * Success flag event; CheckInFragment reloads its list only when isSuc is true.
 */
package com.fendaria.edu.teacher.view.event;

public class RepairCheckEvent {

    public boolean isSuc;

    public RepairCheckEvent(boolean isSuc) {
        this.isSuc = isSuc;
    }
}
