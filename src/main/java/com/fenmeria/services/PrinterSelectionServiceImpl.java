package com.fenmeria.services;

public final class PrinterSelectionServiceImpl implements PrinterSelectionService {
}
