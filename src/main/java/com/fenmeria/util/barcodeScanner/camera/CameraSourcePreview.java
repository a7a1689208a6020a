/*
 * Starting the camera needs both a start request and a live surface, and the two arrive in either
 * order. startIfReady is therefore called from start, from surfaceCreated and from onLayout, and
 * acts only when both flags are set. After starting it clears the request flag, so one request
 * starts the camera once, and it tells the overlay the frame size as it appears in the current
 * orientation.
 */
package com.fenmeria.util.barcodeScanner.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the camera preview (a SurfaceView filling this view) and starts the camera source once
 * both a start is requested and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {
    public static final Logger log = LoggerFactory.getLogger(CameraSourcePreview.class);

    public final SurfaceView mSurfaceView;
    /**
     * Set by start and cleared only after a successful start; if the camera start throws, it stays
     * set so the next layout or surface creation tries again.
     */
    public boolean mStartRequested;
    /**
     * Cleared when the surface is destroyed, so a start request waits for a new surface.
     */
    public boolean mSurfaceAvailable;
    public CameraSource mCameraSource;
    public GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // The surface callback cannot throw IOException, so it is logged here; the
                    // request stays pending.
                    log.error("Could not start camera source. " + e.getMessage());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mOverlay = overlay;
        start(cameraSource);
    }

    public void start(CameraSource cameraSource) throws IOException {
        if (cameraSource == null) {
            // A null source stops the current one and then the field becomes null, so no start is
            // requested.
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            // Keeps the source in the field so a later start with it can open the camera again.
            mCameraSource.stop();
        }
    }

    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    /**
     * Starts the camera on the surface when a start was requested and the surface is ready.
     */
    public void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable && mCameraSource != null) {
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Size size = mCameraSource.getPreviewSize();
                if (size != null) {
                    // For a 1600x1024 preview, min is 1024 and max 1600; in portrait the overlay
                    // is told 1024 wide and 1600 tall, and in landscape the other way round.
                    int min = Math.min(size.getWidth(), size.getHeight());
                    int max = Math.max(size.getWidth(), size.getHeight());
                    // The frames are landscape; in portrait the overlay sees them turned.
                    if (isPortraitMode()) {
                        mOverlay.setCameraInfo(min, max, mCameraSource.getCameraFacing());
                    } else {
                        mOverlay.setCameraInfo(max, min, mCameraSource.getCameraFacing());
                    }
                }
                // Drops graphics left from an earlier start, whose positions belong to old frames.
                mOverlay.clear();
            }
            mStartRequested = false;
        }
    }

    private boolean isPortraitMode() {
        return getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutWidth = right - left;
        int layoutHeight = bottom - top;
        for (int i = 0; i < getChildCount(); ++i) {
            // Each child, the surface view and the overlay the activity adds, fills the whole
            // view; the frame's aspect ratio is not kept, so the overlay scales x and y
            // separately.
            getChildAt(i).layout(0, 0, layoutWidth, layoutHeight);
        }
        try {
            // Layout can be the first moment at which both the surface and a start request are
            // ready.
            startIfReady();
        } catch (IOException e) {
            log.error("Could not start camera source. " + e.getMessage());
        }
    }
}
