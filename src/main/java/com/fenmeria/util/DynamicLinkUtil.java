package com.fenmeria.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes the link that goes into a message (the courier's order page). The result comes back
 * later, on the main thread, to onResultListener, which callers set right after
 * createShortLink. No link shortening service is served to this build, so the link is handed
 * on as it is.
 */
public class DynamicLinkUtil {
    public static final Logger log = LoggerFactory.getLogger(DynamicLinkUtil.class);

    /**
     * Receives the link to send.
     */
    public interface OnResultListener {
        void onResult(String shortLink);
    }

    public final Context context;
    public OnResultListener onResultListener;

    public DynamicLinkUtil(Context context) {
        this.context = context;
    }

    public void createShortLink(String longLink) {
        new Handler(Looper.getMainLooper()).post(() -> {
            log.info("createShortLink -> " + longLink);
            if (onResultListener != null) {
                onResultListener.onResult(longLink);
            } else {
                log.error("createShortLink: no result listener for " + longLink);
            }
        });
    }
}
