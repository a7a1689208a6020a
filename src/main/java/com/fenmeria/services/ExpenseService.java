/*
 * Declares expense writes that each take an action string, reads of single and listed expenses
 * from the live and archive tables, date-bounded lists, and the first and last expense dates
 * across both tables.
 */
package com.fenmeria.services;

import com.fenmeria.model.Expense;
import com.fenmeria.model.ReposException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Expenses of the business (EXPENSES) and the ones moved out at day end (ARCHIVE_EXPENSES).
 */
public interface ExpenseService {
    void insert(Expense expense, String action);

    void create(Expense expense, String action);

    void update(Expense expense, String action);

    void delete(Expense expense, String action);

    void delete(long id, String action);

    Expense getExpenseInfo(long expenseId);

    /**
     * ReposException here signals a stored date that could not be parsed.
     */
    ArrayList<Expense> getExpenseList() throws ReposException;

    ArrayList<Expense> getArchiveExpenseList() throws ReposException;

    ArrayList<Expense> getExpenseListWithDates(Date startDate, Date endDate) throws ReposException;

    ArrayList<Expense> getArchieveExpenseListWithDates(Date startDate, Date endDate) throws ReposException;

    Date getDateFromHasFirstPaymentExpense();

    Date getDateFromHasLastPaymentExpense();
}
