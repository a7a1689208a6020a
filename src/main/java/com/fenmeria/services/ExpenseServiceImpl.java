package com.fenmeria.services;

public final class ExpenseServiceImpl implements ExpenseService {
}
