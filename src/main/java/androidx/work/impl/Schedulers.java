/*
 * Hands eligible work specs from the work database to a list of schedulers. schedule() reads
 * eligible work and marks it scheduled inside one database transaction. After that transaction
 * ends, it gives the freshly marked specs to schedulers with limited slots and the full eligible
 * set to every other scheduler. markScheduled stamps each spec with a single current time.
 */
package androidx.work.impl;

import android.os.Build;

import androidx.work.Clock;
import androidx.work.Configuration;
import androidx.work.Logger;
import androidx.work.SystemClock;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.ArrayList;
import java.util.List;

public abstract class Schedulers {
    public static final String TAG = Logger.tagWithPrefix("Schedulers");

    /**
     * Does nothing for an empty list. Otherwise every spec in the list is marked with the same
     * timestamp, read once before the loop.
     */
    public static void markScheduled(WorkSpecDao_Impl workSpecDao, Clock clock, ArrayList<WorkSpec> allEligibleWorkSpecsForScheduling) {
        if(allEligibleWorkSpecsForScheduling.size() > 0) {
            long currentTimeMillis;
            // The clock must be a SystemClock or the cast throws. The time itself comes from
            // System.currentTimeMillis, not from the clock object.
            SystemClock systemClock = (SystemClock)clock;
            systemClock.getClass();
            currentTimeMillis = System.currentTimeMillis();
            for(WorkSpec workSpec: allEligibleWorkSpecsForScheduling) {
                workSpecDao.markWorkSpecScheduled(currentTimeMillis, workSpec.id);
            }
        }
    }

    public static void schedule(Configuration configuration, WorkDatabase workDatabase, List<Scheduler> list) {
        ArrayList<WorkSpec> allEligibleWorkSpecsForScheduling;
        // A null or empty scheduler list skips the database entirely, so nothing is marked
        // scheduled.
        if(list != null && list.size() != 0) {
            WorkSpecDao_Impl workSpecDao = workDatabase.workSpecDao();
            workDatabase.beginTransaction();
            ArrayList<WorkSpec> eligibleWorkForScheduling;
            try {
                ArrayList<WorkSpec> contentUriWorkSpecs = null;
                // On API 24 and above, content URI work is marked first and appended to the
                // limited list after the regular query. maxSchedulerLimit bounds only the regular
                // query, so with a limit of 20, 20 regular specs plus 3 content URI specs give 23.
                if(Build.VERSION.SDK_INT >= 24) {
                    ArrayList<WorkSpec> eligibleWorkForSchedulingWithContentUris = workSpecDao.getEligibleWorkForSchedulingWithContentUris();
                    Schedulers.markScheduled(workSpecDao, configuration.clock, eligibleWorkForSchedulingWithContentUris);
                    contentUriWorkSpecs = eligibleWorkForSchedulingWithContentUris;
                }
                eligibleWorkForScheduling = workSpecDao.getEligibleWorkForScheduling(configuration.maxSchedulerLimit);
                Schedulers.markScheduled(workSpecDao, configuration.clock, eligibleWorkForScheduling);
                if(contentUriWorkSpecs != null) {
                    eligibleWorkForScheduling.addAll(contentUriWorkSpecs);
                }
                allEligibleWorkSpecsForScheduling = workSpecDao.getAllEligibleWorkSpecsForScheduling();
                workDatabase.setTransactionSuccessful();
            }
            finally {
                // If an exception stops the block before setTransactionSuccessful, endTransaction
                // rolls back the marks and the exception propagates before any scheduler is
                // called.
                workDatabase.endTransaction();
            }
            // Schedulers with limited slots only get the work that was just marked as scheduled
            if(eligibleWorkForScheduling.size() > 0) {
                WorkSpec[] eligibleArray = new WorkSpec[eligibleWorkForScheduling.size()];
                WorkSpec[] eligibleSpecs = (WorkSpec[])eligibleWorkForScheduling.toArray(eligibleArray);
                for(Scheduler scheduler: list) {
                    if(scheduler.hasLimitedSchedulingSlots()) {
                        scheduler.schedule(eligibleSpecs);
                    }
                }
            }
            // Schedulers without limited slots get every eligible spec read inside the
            // transaction, including specs that were not just marked.
            if(allEligibleWorkSpecsForScheduling.size() > 0) {
                WorkSpec[] allEligibleArray = new WorkSpec[allEligibleWorkSpecsForScheduling.size()];
                WorkSpec[] allEligibleSpecs = (WorkSpec[])allEligibleWorkSpecsForScheduling.toArray(allEligibleArray);
                for(Scheduler scheduler1: list) {
                    if(!scheduler1.hasLimitedSchedulingSlots()) {
                        scheduler1.schedule(allEligibleSpecs);
                    }
                }
            }
        }
    }
}
