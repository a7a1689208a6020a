/*
 * One tracker follows one barcode for as long as the detector keeps finding it. The detector's
 * MultiProcessor calls onNewItem when the barcode first appears, onUpdate on each later frame that
 * contains it, onMissing on a frame without it, and onDone when it is dropped. The tracker owns
 * one BarcodeGraphic and puts it on or takes it off the overlay that every tracker shares. Its
 * barcode field is written from the detector callbacks and read when the overlay draws.
 */
package com.fenmeria.util.barcodeScanner;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;

import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows one barcode the detector found: frames it on the overlay while it is in view and tells
 * the listener about it (and about all barcodes in the frame when there are several).
 */
public class BarcodeGraphicTracker extends Tracker<Barcode> {

    /**
     * Receives the scanned barcodes.
     */
    public interface BarcodeGraphicTrackerListener {
        /**
         * Called once per new tracked barcode, from the tracker's callback and not from the UI
         * thread.
         */
        void onScanned(Barcode barcode);

        /**
         * Called on every update while more than one barcode is in the frame; the list follows
         * SparseArray index order, which is ascending id.
         */
        void onScannedMultiple(List<Barcode> barcodes);
    }

    private final GraphicOverlay overlay;
    private final BarcodeGraphic graphic;
    private final BarcodeGraphicTrackerListener listener;

    public BarcodeGraphicTracker(GraphicOverlay overlay, BarcodeGraphicTrackerListener listener) {
        this.overlay = overlay;
        this.listener = listener;
        // Made once and reused, so each onUpdate adds the same object; the overlay keeps a
        // HashSet, so adding it again does not draw it twice.
        this.graphic = new BarcodeGraphic(overlay);
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        // Only stores the barcode; the frame is not on the overlay until the first onUpdate adds
        // it.
        graphic.barcode = item;
        if (listener != null) {
            listener.onScanned(item);
        }
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detectionResults, Barcode item) {
        graphic.barcode = item;
        overlay.add(graphic);
        SparseArray<Barcode> detected = detectionResults.getDetectedItems();
        // A single barcode is reported only through onNewItem. With three barcodes in view, each
        // of the three trackers gets the same detections, so the three-item list is sent three
        // times per frame.
        if (listener != null && detected.size() > 1) {
            List<Barcode> barcodes = new ArrayList<>(detected.size());
            for (int i = 0; i < detected.size(); i++) {
                barcodes.add(detected.valueAt(i));
            }
            listener.onScannedMultiple(barcodes);
        }
    }

    @Override
    public void onMissing(Detector.Detections<Barcode> detectionResults) {
        // Hidden only while unseen; the next onUpdate adds it back.
        overlay.remove(graphic);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }

    /**
     * The frame drawn around a barcode.
     */
    private static final class BarcodeGraphic extends GraphicOverlay.Graphic {
        private final Paint rectPaint = new Paint();
        /**
         * Volatile because detector callbacks write it while draw reads it on the UI thread; draw
         * copies it to a local so the null check and the use see the same value.
         */
        private volatile Barcode barcode;

        BarcodeGraphic(GraphicOverlay overlay) {
            super(overlay);
            rectPaint.setColor(Color.GREEN);
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setStrokeWidth(4.0f);
        }

        @Override
        public void draw(Canvas canvas) {
            Barcode current = barcode;
            if (current == null) {
                return;
            }
            // The bounding box is in camera frame pixels; translateX and translateY scale it to
            // the view and mirror x for the front camera, so x 200 in a 1024 wide frame on a 512
            // wide view becomes 100.
            RectF rect = new RectF(current.getBoundingBox());
            rect.left = translateX(rect.left);
            rect.top = translateY(rect.top);
            rect.right = translateX(rect.right);
            rect.bottom = translateY(rect.bottom);
            canvas.drawRect(rect, rectPaint);
        }
    }
}
