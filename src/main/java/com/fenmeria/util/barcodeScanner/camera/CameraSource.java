package com.fenmeria.util.barcodeScanner.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.Detector;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The camera feeding frames to a detector (the barcode detector), built on the camera source of
 * the served vision library. The vision library keeps the camera to itself, so a requested flash
 * mode can't be applied and is only logged.
 */
public class CameraSource {
    public static final Logger log = LoggerFactory.getLogger(CameraSource.class);
    public static final int CAMERA_FACING_BACK = com.google.android.gms.vision.CameraSource.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = com.google.android.gms.vision.CameraSource.CAMERA_FACING_FRONT;

    private final com.google.android.gms.vision.CameraSource source;
    private final String flashMode;

    private CameraSource(com.google.android.gms.vision.CameraSource source, String flashMode) {
        this.source = source;
        this.flashMode = flashMode;
    }

    public static class Builder {
        private final com.google.android.gms.vision.CameraSource.Builder builder;
        private String flashMode;

        public Builder(Context context, Detector<?> detector) {
            builder = new com.google.android.gms.vision.CameraSource.Builder(context, detector);
        }

        public Builder setFacing(int facing) {
            builder.setFacing(facing);
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            builder.setRequestedPreviewSize(width, height);
            return this;
        }

        public Builder setRequestedFps(float fps) {
            builder.setRequestedFps(fps);
            return this;
        }

        /**
         * A Camera.Parameters focus mode; null keeps the camera's default.
         */
        public Builder setFocusMode(String mode) {
            if (mode != null) {
                builder.setFocusMode(mode);
            }
            return this;
        }

        /**
         * A Camera.Parameters flash mode; null for none.
         */
        public Builder setFlashMode(String mode) {
            flashMode = mode;
            return this;
        }

        public CameraSource build() {
            return new CameraSource(builder.build(), flashMode);
        }
    }

    /**
     * Opens the camera and starts sending frames to the detector, showing the preview on the
     * surface.
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        if (flashMode != null) {
            log.info("flash mode " + flashMode + " requested; the vision camera source keeps the flash off");
        }
        source.start(surfaceHolder);
        return this;
    }

    public void stop() {
        source.stop();
    }

    /**
     * Stops the camera and frees the detector's frame pipeline; the source can't start again.
     */
    public void release() {
        source.release();
    }

    public Size getPreviewSize() {
        return source.getPreviewSize();
    }

    public int getCameraFacing() {
        return source.getCameraFacing();
    }
}
