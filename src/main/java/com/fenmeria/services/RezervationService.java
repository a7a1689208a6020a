/*
 * Declares the reservation operations. Writes and deletes carry a data operation action string,
 * create carries none, and reads return one reservation, all of them, or those of one table.
 */
package com.fenmeria.services;

import com.fenmeria.model.Rezervation;

import java.util.ArrayList;

/**
 * Table reservations (REZERVATION).
 */
public interface RezervationService {
    void insert(Rezervation rezervation, String dataOperationAction);

    void save(Rezervation rezervation, String dataOperationAction);

    void create(Rezervation rezervation);

    void delete(long id, String dataOperationAction);

    ArrayList<Rezervation> getRezervationList();

    Rezervation getRezervation(long rezervationHistoryID);

    ArrayList<Rezervation> getRezervationListofTable(long tableHistoryID);

    void deleteAllRezervation();

    void checkRezervations();
}
