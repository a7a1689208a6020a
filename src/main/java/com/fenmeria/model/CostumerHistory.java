package com.fenmeria.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * A customer history document read back from the cloud store; time is when it was recorded.
 */
@Getter
@Setter
public class CostumerHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date time;

    public CostumerHistory() {
    }
}
