package com.fenmeria.services;

import com.fenmeria.model.OncePrinterSelection;
import com.fenmeria.model.PrinterSelectionModel;

/**
 * Which printer each user uses on which device (PRINTER_SELECTION).
 */
public interface PrinterSelectionService {
    PrinterSelectionModel getSelectionByUserIdAndType(int type, long userId);

    void insertOrUpdateSelection(PrinterSelectionModel selection, String action);

    void create(OncePrinterSelection oncePrinterSelection);
}
