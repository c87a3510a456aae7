/*
 * Holds one integer event value, 1 by default, with the table name "AppEvent".
 */
package com.raldenex.randomvideochat.object;

public class AppEvent {
    public static final transient String TABLE_NAME = "AppEvent";
    private int event=1;

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }
}
