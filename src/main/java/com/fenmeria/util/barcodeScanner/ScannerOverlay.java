package com.fenmeria.util.barcodeScanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The aim of the scanner: darkens the preview outside a centred square window, frames the window
 * and moves a line up and down in it.
 */
public class ScannerOverlay extends View {
    private static final long LINE_PERIOD_MS = 2000;

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final RectF window = new RectF();

    public ScannerOverlay(Context context) {
        this(context, null);
    }

    public ScannerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float side = Math.min(width, height) * 0.7f;
        window.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f);

        canvas.drawRect(0, 0, width, window.top, maskPaint);
        canvas.drawRect(0, window.bottom, width, height, maskPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, maskPaint);
        canvas.drawRect(window.right, window.top, width, window.bottom, maskPaint);
        canvas.drawRect(window, framePaint);

        // The line goes down in the first half of the period and back up in the second.
        float phase = (System.currentTimeMillis() % LINE_PERIOD_MS) / (float) LINE_PERIOD_MS;
        float position = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
        float y = window.top + position * window.height();
        canvas.drawLine(window.left, y, window.right, y, linePaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
