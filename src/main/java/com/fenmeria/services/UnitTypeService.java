/*
 * Declares unit reads by id or as a list, and writes: renames and one delete find the unit by
 * name, the other delete finds it by id; all writes but create take an action string.
 */
package com.fenmeria.services;

import com.fenmeria.model.UnitType;

import java.util.ArrayList;

/**
 * The units products are sold in (UNIT_TYPE).
 */
public interface UnitTypeService {
    ArrayList<UnitType> getunitTypeList();

    UnitType getUnitType(long id);

    String getName(long id);

    void insert(UnitType unitType, String action);

    void create(UnitType unitType);

    void update(String unitName, String newName, String action);

    void delete(long id, String action);

    void delete(String unitName, String action);
}
