package com.fenmeria.util.timeutil;

/**
 * Receives the result of TimeUtil.fetchTimeOnce.
 */
public interface TimeCallback {
    /**
     * The current time in milliseconds since the epoch, as the time source gave it.
     */
    void onTimeReceived(long time);

    void onError(Exception error);
}
