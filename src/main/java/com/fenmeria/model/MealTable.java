package com.fenmeria.model;

import lombok.Getter;
import lombok.Setter;

/**
 * A table as its cloud copy is read back: the TableModel fields plus modifiedTime, the last change in epoch millis.
 */
@Getter
@Setter
public class MealTable extends TableModel {

    private static final long serialVersionUID = 1L;

    private long modifiedTime;

    public MealTable() {
    }
}
