/*
 * Pinch gestures on a ZoomableImageView scale its shared matrix and scale around the view's
 * centre, then fixTrans pulls the image back into bounds.
 */
package com.fenmeria.chat;

import android.view.ScaleGestureDetector;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final ZoomableImageView zoomableImageView;

    public ScaleListener(ZoomableImageView zoomableImageView) {
        this.zoomableImageView = zoomableImageView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float MIN_ZOOM = 0.8f;
        float MAX_ZOOM = 2.0f;
        float newScale = zoomableImageView.scale * scaleFactor;
        // The running scale must stay strictly between 0.8 and 2.0. A step that would leave that
        // range is dropped whole rather than clamped: 1.9 times 1.1 gives 2.09, so nothing
        // changes.
        if (newScale > MIN_ZOOM && newScale < MAX_ZOOM) {
            zoomableImageView.scale = newScale;
            zoomableImageView.matrix.postScale(scaleFactor, scaleFactor, zoomableImageView.getWidth() / 2, zoomableImageView.getHeight() / 2);
            zoomableImageView.fixTrans();
        }
        return true;
    }
}
