package com.fenmeria.util.timeutil;

import com.instacart.library.truetime.TrueTime;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches the network time (TrueTime, from an NTP host) for callers that must not trust the
 * device clock.
 */
public final class TimeUtil {
    public static final Logger log = LoggerFactory.getLogger(TimeUtil.class);
    public static final String NTP_HOST = "time.google.com";
    /**
     * One worker thread: requests run one at a time, so the NTP host is asked once even when
     * several callers wait for the first answer.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TimeUtil() {
    }

    /**
     * Calls back once, on the worker thread, with the network time, or with the error when the
     * time source cannot be reached.
     */
    public static void fetchTimeOnce(TimeCallback callback) {
        executor.execute(() -> {
            long time;
            try {
                if (!TrueTime.isInitialized()) {
                    TrueTime.build().withNtpHost(NTP_HOST).initialize();
                }
                time = TrueTime.now().getTime();
            } catch (Exception e) {
                log.error("fetchTimeOnce error. " + e.getMessage());
                callback.onError(e);
                return;
            }
            callback.onTimeReceived(time);
        });
    }
}
