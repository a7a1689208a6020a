package com.fenmeria.services;

public interface PrinterSelectionService {
}
