/*
 * Builds its layout in code: the camera preview with the detection overlay inside it, and
 * ScannerOverlay on top. The camera source is built in onCreate when the permission is already
 * held, or after the user grants it. It is started in onResume, stopped in onPause and released in
 * onDestroy. Detections go from the BarcodeDetector through the MultiProcessor and
 * BarcodeTrackerFactory to the trackers, which call onScanned or onScannedMultiple here. The first
 * barcode delivered becomes the result.
 */
package com.fenmeria.util.barcodeScanner;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenmeria.util.barcodeScanner.camera.CameraSource;
import com.fenmeria.util.barcodeScanner.camera.CameraSourcePreview;
import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Full screen barcode scanner: shows the back camera and returns the first barcode read, as the
 * Barcode extra "key_captured_barcode" with RESULT_OK. Back (or a refused camera) returns
 * RESULT_CANCELED.
 */
public class BarcodeReaderActivity extends AppCompatActivity
        implements BarcodeGraphicTracker.BarcodeGraphicTrackerListener {
    public static final Logger log = LoggerFactory.getLogger(BarcodeReaderActivity.class);
    public static final String KEY_CAPTURED_BARCODE = "key_captured_barcode";
    /**
     * Only this request code is handled in onRequestPermissionsResult; results for other codes are
     * ignored.
     */
    public static final int RC_HANDLE_CAMERA_PERM = 2;

    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;
    private CameraSource cameraSource;
    /**
     * Read and set only on the UI thread. It keeps the several trackers, which can all report
     * before finish takes effect, from setting a second result.
     */
    private boolean delivered;

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, BarcodeReaderActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that back, or a finish after a refused permission, returns RESULT_CANCELED
        // with no further code.
        setResult(Activity.RESULT_CANCELED);
        FrameLayout root = new FrameLayout(this);
        preview = new CameraSourcePreview(this, null);
        graphicOverlay = new GraphicOverlay(this, null);
        preview.addView(graphicOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(new ScannerOverlay(this), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Only builds the source; onResume starts it. Without the permission cameraSource
            // stays null and startCameraSource returns early until the grant arrives.
            createCameraSource();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    private void createCameraSource() {
        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(getApplicationContext()).build();
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(new BarcodeTrackerFactory(graphicOverlay, this)).build());
        // A detector that is not operational is still used; it only logs and finds nothing until
        // its dependencies become available.
        if (!barcodeDetector.isOperational()) {
            log.info("Detector dependencies are not yet available.");
        }
        // The size and rate are requests to the vision camera; the preview reads back the actual
        // size through getPreviewSize.
        cameraSource = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .build();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            return;
        }
        // An empty grantResults, which means the request was interrupted, counts as a refusal, and
        // the activity finishes with RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            // Starts here because the source did not exist when startCameraSource last ran.
            startCameraSource();
        } else {
            finish();
        }
    }

    private void startCameraSource() {
        if (cameraSource == null) {
            return;
        }
        try {
            preview.start(cameraSource, graphicOverlay);
        } catch (IOException e) {
            log.error("Unable to start camera source. " + e.getMessage());
            // Releasing and clearing the source means later onResume calls skip it, so scanning
            // stays off until the activity is created again.
            cameraSource.release();
            cameraSource = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only stops the source, so the next onResume can start it again; release in onDestroy
        // ends it.
        preview.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preview.release();
    }

    @Override
    public void onScanned(Barcode barcode) {
        // Moves to the UI thread so the delivered check and its setting run on one thread;
        // runnables queued later see the flag and return.
        runOnUiThread(() -> {
            if (delivered) {
                return;
            }
            delivered = true;
            Intent result = new Intent();
            result.putExtra(KEY_CAPTURED_BARCODE, barcode);
            setResult(Activity.RESULT_OK, result);
            finish();
        });
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {
        if (!barcodes.isEmpty()) {
            // With several barcodes the first in id order is returned; once a result is delivered,
            // the guard drops it.
            onScanned(barcodes.get(0));
        }
    }
}
