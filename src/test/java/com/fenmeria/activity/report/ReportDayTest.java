package com.fenmeria.activity.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;
import com.fenmeria.AppSession;
import com.fenmeria.R;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Order;
import com.fenmeria.model.OrderBuilder;
import com.fenmeria.services.OrderServiceImpl;
import com.fenmeria.services.UserServiceImpl;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reports: the day's sale shows on the payment card, and the export button writes the Excel file. */
@RunWith(RobolectricTestRunner.class)
public class ReportDayTest {

    @Test
    public void theDaysSaleIsShownAndExportedToExcel() throws Exception {
        Activity main = AppSession.loginAs("Cashier Rapor", Constants.RoleCode.CASH_REGISTER);
        // A restaurant order of 45.50 paid in cash today (the order service stores the amounts in hundredths).
        Date now = new Date(System.currentTimeMillis() - 2000L);
        ArrayList<Order.Payment> payments = new ArrayList<>();
        payments.add(new Order.PaymentBuilder().userName(AppData.user.getUsername()).amount(45.5)
                .paymentTypeCode(Constants.PaymentTypeCode.CASH.getCode()).orderId(-1L).id(-1L).build());
        ArrayList<Order.EditHistory> history = new ArrayList<>();
        history.add(new Order.EditHistoryBuilder().id(-1L).orderId(-1L)
                .userHistoryId(((UserServiceImpl) AppData.mainApplication.component.getUserService()).getMaxUserHistroyId(AppData.user.getId()))
                .detailCode(Constants.OrderDetailCode.ORDER_COMPLETED.getCode()).completed(now).actionId(Constants.Action.INSERT.getCode()).build());
        Order order = new OrderBuilder().id(-1L).created(now).completed(now).orderState(Constants.OrderState.ORDER_COMPLETED.getCode())
                .orderType(Constants.OrderType.REST_ORDER.getCode()).totalAmount(45.5).userHistoryId(history.get(0).getUserHistoryId())
                .paymentList(payments).editHistoryList(history).orderItemList(new ArrayList<>()).action(Constants.Action.INSERT).build();
        ((OrderServiceImpl) AppData.mainApplication.component.getOrderService()).insert(order, Constants.DataOperationAction.LOCALDB.getAction());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reports, 0);
        AppSession.idle();
        // The cards are filled once the report task has read the range.
        TextView card1 = main.findViewById(R.id.txtCard1);
        for (int i = 0; i < 100 && !card1.getText().toString().contains("45.50"); i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        String card = card1.getText().toString();
        assertTrue(card, card.contains("45.50"));

        // The device's shared Documents folder (MediaStore), where the report lands.
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        AppSession.tap(main, R.id.ibtnExportExcel);
        // The export runs in the background and ends with a notice of the file's place.
        for (int i = 0; i < 300 && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txtMessage) == null; i++) {
            Thread.sleep(50);
            AppSession.idle();
        }
        assertEquals(1, MediaFiles.written.size());
        File xls = MediaFiles.written.get(0);
        assertTrue(xls.getName().endsWith(".xls") && xls.length() > 0);
        assertTrue(AppSession.message().endsWith(xls.getAbsolutePath()));
    }

    /** MediaStore's files table: each inserted file is written at its relative path on the shared storage. */
    public static class MediaFiles extends ContentProvider {
        static final List<File> written = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            file.getParentFile().mkdirs();
            written.add(file);
            Uri fileUri = Uri.withAppendedPath(uri, String.valueOf(written.size() - 1));
            try {
                org.robolectric.Shadows.shadowOf(getContext().getContentResolver()).registerOutputStream(fileUri, new java.io.FileOutputStream(file));
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return fileUri;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(written.get(Integer.parseInt(uri.getLastPathSegment())),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }
}
