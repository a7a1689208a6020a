package com.fenmeria.services;

public interface StockHistoryService {
}
