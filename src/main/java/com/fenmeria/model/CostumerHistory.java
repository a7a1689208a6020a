package com.fenmeria.model;

import java.util.Date;
import lombok.Getter;
import lombok.Setter;

/**
 * A customer history row as its cloud copy is read back, with the time it was recorded.
 */
@Getter
@Setter
public class CostumerHistory extends CustomerHistory {

    private static final long serialVersionUID = 1L;

    private Date time;

    public CostumerHistory() {
    }
}
