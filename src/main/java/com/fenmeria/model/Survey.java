/*
 * Carries one user rating with its text, score, state, time and sender. The all-field constructor
 * sets everything at once, while the empty constructor plus the generated setters fill it field by
 * field.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A rating left by the user, as stored in RATING.
 */
@Getter
@Setter
public class Survey implements Serializable {

    /**
     * Kept at 1, so serialized copies stay readable as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String message;
    private String point;
    private String state;
    private Date date;
    private String deviceId;
    private String userMail;

    public Survey() {
    }

    public Survey(int id, String message, String point, String state, Date date, String deviceId, String userMail) {
        this.id = id;
        this.message = message;
        this.point = point;
        this.state = state;
        this.date = date;
        this.deviceId = deviceId;
        this.userMail = userMail;
    }
}
