package com.fenmeria.services;

public interface ExpenseService {
}
