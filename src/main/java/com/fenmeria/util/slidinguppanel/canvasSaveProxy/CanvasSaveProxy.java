package com.fenmeria.util.slidinguppanel.canvasSaveProxy;

import android.graphics.Canvas;

/**
 * Saves a canvas the way its API level allows; a proxy is made for one canvas and tells whether
 * it is the one it was made for.
 */
public interface CanvasSaveProxy {
    /**
     * Saves the canvas state and returns the save count to restore to.
     */
    int save();

    boolean isFor(Canvas canvas);
}
