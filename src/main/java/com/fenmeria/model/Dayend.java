package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A day-end record read back from the cloud store; time is the day end in epoch millis.
 */
@Getter
@Setter
public class Dayend implements Serializable {

    private static final long serialVersionUID = 1L;

    private long time;

    public Dayend() {
    }
}
