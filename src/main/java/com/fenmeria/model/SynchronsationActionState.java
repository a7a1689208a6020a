/*
 * Mutable record of one synchronization action: an id, a state held as free text, the device it
 * belongs to and when it happened. Unlike several sibling models, it does not implement
 * Serializable.
 */
package com.fenmeria.model;

import java.util.Date;

public class SynchronsationActionState {
    private long id;
    /**
     * Any string is accepted; this class enforces no set of allowed states.
     */
    private String synchorizedActionState;
    private String deviceID;
    private Date time;

    public SynchronsationActionState() {
        super();
    }

    public String getDeviceID() {
        return deviceID;
    }

    public long getId() {
        return id;
    }

    public String getSynchorizedActionState() {
        return synchorizedActionState;
    }

    public Date getTime() {
        return time;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSynchorizedActionState(String synchorizedActionState) {
        this.synchorizedActionState = synchorizedActionState;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    /**
     * Assigns all four fields, whereas the no-argument constructor leaves id 0 and the rest null.
     */
    public SynchronsationActionState(long id, String synchorizedActionState, String deviceID, Date time) {
        this.id = id;
        this.synchorizedActionState = synchorizedActionState;
        this.deviceID = deviceID;
        this.time = time;
    }
}
