/*
 * The MultiProcessor calls create for each newly detected barcode. Every tracker gets the same
 * overlay and listener, so all barcodes draw on one view and report to one activity.
 */
package com.fenmeria.util.barcodeScanner;

import com.fenmeria.util.barcodeScanner.camera.GraphicOverlay;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Makes a tracker for every new barcode the detector finds.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private final GraphicOverlay graphicOverlay;
    private final BarcodeGraphicTracker.BarcodeGraphicTrackerListener listener;

    public BarcodeTrackerFactory(GraphicOverlay graphicOverlay,
                                 BarcodeGraphicTracker.BarcodeGraphicTrackerListener listener) {
        this.graphicOverlay = graphicOverlay;
        this.listener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // The barcode argument is not used; the tracker receives it through onNewItem.
        return new BarcodeGraphicTracker(graphicOverlay, listener);
    }
}
