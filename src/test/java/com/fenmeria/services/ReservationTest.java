package com.fenmeria.services;

import static org.junit.Assert.assertEquals;

import com.fenmeria.AppSession;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Rezervation;
import com.fenmeria.model.TableModel;
import java.util.ArrayList;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reservations: a table booked for a customer shows as reserved in the hour around the booking. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

    @Test
    public void theReminderMarksTablesReservedAroundTheirBookings() {
        AppSession.device();
        TableServiceImpl tables = (TableServiceImpl) AppData.mainApplication.component.getTableService();
        RezervationServiceImpl rezervations = AppData.mainApplication.component.getRezervationService();
        @SuppressWarnings("unchecked")
        ArrayList<TableModel> all = tables.getTableList();
        TableModel soon = all.get(0);
        TableModel tomorrow = all.get(1);
        long now = System.currentTimeMillis();
        // As the reservation screen books: on the table's latest history, for a customer.
        rezervations.insert(new Rezervation(-1L, 1L, tables.getMaxTableHistroyId(soon.getTableId()), "", new Date(now + 30 * 60_000L)),
                Constants.DataOperationAction.LOCALDB.getAction());
        rezervations.insert(new Rezervation(-1L, 1L, tables.getMaxTableHistroyId(tomorrow.getTableId()), "", new Date(now + 24 * 3600_000L)),
                Constants.DataOperationAction.LOCALDB.getAction());
        assertEquals(1, rezervations.getRezervationListofTable(tables.getMaxTableHistroyId(soon.getTableId())).size());

        // What the reservation controller service runs every minute.
        rezervations.checkRezervations();
        assertEquals(1, tables.getTable(soon.getTableId()).getRezervationStatus());
        assertEquals(0, tables.getTable(tomorrow.getTableId()).getRezervationStatus());
    }
}
