/*
 * Event carrying a target index and a title together, both public and changeable after
 * construction.
 */
package com.fendaria.edu.teacher.view.event;

public class IndexEvent {
    public int targetIndex;
    public String targetTitle;

    public IndexEvent(int targetIndex, String targetTitle) {
        this.targetIndex = targetIndex;
        this.targetTitle = targetTitle;
    }
}
