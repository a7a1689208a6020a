package com.fenmeria.googlePlayBilling;

import com.fenmeria.googlePlayBilling.model.BillingResponse;

import java.util.concurrent.CountDownLatch;

/**
 * A one-shot future for a billing call: the billing callback completes it once, and get() waits
 * until it has been completed. Later complete() calls are ignored.
 */
public class CompletableFutureCompat {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile BillingResponse value;

    public synchronized boolean complete(BillingResponse response) {
        if (latch.getCount() == 0) {
            return false;
        }
        value = response;
        latch.countDown();
        return true;
    }

    public BillingResponse get() throws InterruptedException {
        latch.await();
        return value;
    }
}
