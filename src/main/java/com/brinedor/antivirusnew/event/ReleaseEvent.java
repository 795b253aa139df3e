package com.brinedor.antivirusnew.event;

/**
 * Posted by the boost screen's accessibility row: 1 when the service is off, 2 when it is on.
 */
public class ReleaseEvent {

    public int type;

    public ReleaseEvent(int type) {
        this.type = type;
    }
}
