package com.fenmeria.model;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * A row of MEAL_TABLE_HISTORY: the table as it was when an order used it. tableOrderType is the
 * table's ORDER_TYPE.
 */
@Getter
@Setter
public class MealTableHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long historyId;
    private long tableId;
    private String tableName;
    private int tableOrderType;

    public MealTableHistory() {
    }

    public MealTableHistory(long historyId, long tableId, String tableName, int tableOrderType) {
        this.historyId = historyId;
        this.tableId = tableId;
        this.tableName = tableName;
        this.tableOrderType = tableOrderType;
    }
}
