/*
 * Each public method points readOnce at a database node, and readOnce wraps the given listener so
 * it is removed after the first answer. Results land in shared places: the static
 * paymentPackageList, AppData.expireDate and AppData.currencyExchange, plus the local payment
 * store and the EXPIRE_DATE setting. A failed read is only logged, and whatever those places held
 * before stays. The three reads need no particular order, but getFirebasePayments does nothing
 * without a signed-in user.
 */
package com.fenmeria.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenmeria.model.AppData;
import com.fenmeria.model.FirebaseModelPayment;
import com.fenmeria.model.PaymentPackage;
import com.fenmeria.services.PaymentServiceImpl;
import com.fenmeria.services.SettingsService;
import com.fenmeria.services.SettingsServiceImpl;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the licence market data from the Realtime Database: the packages on sale ("packages"),
 * the signed-in account's payments ("payments/<uid>") and the dollar rate ("currency/USD").
 * Each read is done once and then stops listening.
 */
public final class FirebaseUtil {
    public static final Logger log = LoggerFactory.getLogger(FirebaseUtil.class);
    /**
     * The licence packages on sale, as last read.
     */
    public static final ArrayList<PaymentPackage> paymentPackageList = new ArrayList<>();

    /**
     * Only static members; no instance is made.
     */
    private FirebaseUtil() {
    }

    /**
     * Reads the node once: the listener is removed when the first value (or the error) arrives.
     */
    private static void readOnce(DatabaseReference reference, ValueEventListener listener) {
        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The wrapper removes itself before forwarding, so even a handler that throws
                // leaves no subscription behind, and later changes to the node reach no one.
                reference.removeEventListener(this);
                listener.onDataChange(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                reference.removeEventListener(this);
                listener.onCancelled(error);
            }
        });
    }

    public static void getPackagesFromFirebase() {
        readOnce(FirebaseDatabase.getInstance().getReference().child("packages"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Packages are gathered in a local list first, so the shared list is swapped in
                // one synchronized step and a reader locking on it sees either the old set or the
                // new one. Children that map to null are skipped, and an empty node leaves the
                // list empty.
                ArrayList<PaymentPackage> packages = new ArrayList<>();
                for (DataSnapshot child : snapshot.getChildren()) {
                    PaymentPackage paymentPackage = child.getValue(PaymentPackage.class);
                    if (paymentPackage != null) {
                        packages.add(paymentPackage);
                    }
                }
                synchronized (paymentPackageList) {
                    paymentPackageList.clear();
                    paymentPackageList.addAll(packages);
                }
                log.info("getPackagesFromFirebase -> " + packages.size() + " packages");
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On an error the list keeps what it held.
                log.error("getPackagesFromFirebase error. " + error.getMessage());
            }
        });
    }

    /**
     * Brings the account's payments into the local payment history (new ones inserted, known
     * ones, matched by their order number, updated) and stores the latest expiry date of an
     * active payment as the EXPIRE_DATE setting ("yyyy/MM/dd HH:mm:ss"). Without a signed-in user
     * nothing is read.
     */
    public static void getFirebasePayments(Activity activity, PaymentServiceImpl paymentService, SettingsService settingsService) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Returns without reading or logging.
        if (user == null) {
            return;
        }
        readOnce(FirebaseDatabase.getInstance().getReference().child("payments").child(user.getUid()), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The same pattern parses expDate and formats the stored EXPIRE_DATE, in the
                // default locale and time zone.
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date latestExpire = null;
                for (DataSnapshot child : snapshot.getChildren()) {
                    FirebaseModelPayment payment = child.getValue(FirebaseModelPayment.class);
                    if (payment == null) {
                        continue;
                    }
                    // A payment without an order number has no match and is always inserted as
                    // new.
                    FirebaseModelPayment stored = payment.getVirtualPosOrderId() == null ? null
                            : paymentService.getPaymentonHold(payment.getVirtualPosOrderId());
                    if (stored == null) {
                        paymentService.insert(payment);
                    } else {
                        // The local row id is copied over so that update targets the stored row.
                        payment.setId(stored.getId());
                        paymentService.update(payment);
                    }
                    // endDate wins; the expDate text is parsed only when endDate is absent, and
                    // text that does not parse leaves the payment with no expiry for the search
                    // below.
                    Date expire = payment.getEndDate();
                    if (expire == null && payment.getExpDate() != null) {
                        try {
                            expire = dateFormat.parse(payment.getExpDate());
                        } catch (ParseException e) {
                            log.error("getFirebasePayments expire date error. " + payment.getExpDate());
                        }
                    }
                    // Only active payments (getActive() == 1) count, and of those the latest
                    // expiry wins, so an inactive payment ending later changes nothing.
                    if (payment.getActive() == 1 && expire != null && (latestExpire == null || expire.after(latestExpire))) {
                        latestExpire = expire;
                    }
                }
                // With no active payment that has an expiry, EXPIRE_DATE and AppData.expireDate
                // keep their previous values. Otherwise settingsService must be a
                // SettingsServiceImpl, since it is cast to reach insertOrUpdate and any other type
                // throws ClassCastException.
                if (latestExpire != null) {
                    ((SettingsServiceImpl) settingsService).insertOrUpdate("EXPIRE_DATE", dateFormat.format(latestExpire));
                    AppData.expireDate = latestExpire;
                }
                // The activity is used only for its name in this log line.
                log.info("getFirebasePayments -> done for " + activity.getLocalClassName());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                log.error("getFirebasePayments error. " + error.getMessage());
            }
        });
    }

    /**
     * Reads the lira price of a dollar into AppData.currencyExchange (the market shows its prices
     * in dollars outside Turkey).
     */
    public static void getFirebaseCurrency() {
        readOnce(FirebaseDatabase.getInstance().getReference().child("currency").child("USD"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Double rate = snapshot.getValue(Double.class);
                // A missing, zero or negative rate keeps the previous AppData.currencyExchange;
                // the log below shows the rate in force either way.
                if (rate != null && rate > 0) {
                    AppData.currencyExchange = rate;
                }
                log.info("getFirebaseCurrency -> " + AppData.currencyExchange);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                log.error("getFirebaseCurrency error. " + error.getMessage());
            }
        });
    }
}
