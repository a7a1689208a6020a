/*
 * Shows an image that can be pinch-zoomed and dragged, with all placement held in one Matrix under
 * the MATRIX scale type. Each touch event goes first to a ScaleGestureDetector, whose
 * ScaleListener scales the shared matrix and scale. This view then handles dragging, a finger
 * lifting, and release itself. After each change fixTrans clamps the translation, and every event
 * ends by pushing the matrix to the view and redrawing.
 */
package com.fenmeria.chat;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {
    /**
     * ScaleListener writes to this directly, so changes show only once onTouchEvent calls
     * setImageMatrix.
     */
    public final Matrix matrix = new Matrix();
    public float scale = 1f;
    public final ScaleGestureDetector scaleGestureDetector;
    /**
     * The previous finger position, so that each move translates by the distance travelled since
     * the last event.
     */
    public final PointF last = new PointF();
    public final PointF start = new PointF();
    /**
     * A scratch buffer refilled by every getValues call, so read it only right after a refill.
     */
    public final float[] matrixValues = new float[9];

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix has an effect only under the MATRIX scale type.
        setScaleType(ImageView.ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener(this));
    }

    /**
     * Returns the shift that brings trans into its allowed range, or 0 if it is already there.
     * With view 1000 and image 1500 the range is -500..0, so trans 100 gives -100. With image 600
     * the range is 0..400, so trans 450 gives -50.
     */
    public static float getFixTrans(float trans, float viewSize, float imgSize) {
        float minTrans, maxTrans;

        if (imgSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - imgSize;
        } else {
            minTrans = viewSize - imgSize;
            maxTrans = 0;
        }

        if (trans < minTrans) return -trans + minTrans;
        if (trans > maxTrans) return -trans + maxTrans;
        return 0;
    }

    private float getImageWidth() {
        matrix.getValues(matrixValues);
        // The shown width is the matrix x-scale times the drawable's intrinsic width, so a
        // drawable must be set.
        return matrixValues[Matrix.MSCALE_X] * getDrawable().getIntrinsicWidth();
    }

    private float getImageHeight() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_Y] * getDrawable().getIntrinsicHeight();
    }

    public final void fixTrans() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, getWidth(), getImageWidth());
        float fixTransY = getFixTrans(transY, getHeight(), getImageHeight());

        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);

        PointF currentPoint = new PointF(event.getX(), event.getY());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(currentPoint);
                start.set(last);
                break;

            case MotionEvent.ACTION_MOVE:
                float deltaX = currentPoint.x - last.x;
                float deltaY = currentPoint.y - last.y;

                float imageWidth = getImageWidth();
                float viewWidth = getWidth();
                // There is no sideways drag while the image fits across the view.
                if (imageWidth <= viewWidth) {
                    deltaX = 0;
                }

                float imageHeight = getImageHeight();
                float viewHeight = getHeight();
                if (imageHeight <= viewHeight) {
                    deltaY = 0;
                }

                matrix.postTranslate(deltaX, deltaY);
                fixTrans();
                last.set(currentPoint.x, currentPoint.y);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the drag carries on from the other finger, so the
                // next move does not jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;

            case MotionEvent.ACTION_UP:
                int width = getWidth();
                int height = getHeight();
                int pictureWidth = (int) getImageWidth();
                int pictureHeight = (int) getImageHeight();

                // If either side is smaller than the view, the image is recentred. For example,
                // view width 1000 and picture width 600 give an offset of 200, minus the current
                // translation, which getImageHeight has just refreshed.
                if (pictureWidth < width || pictureHeight < height) {
                    matrix.postTranslate(width / 2 - pictureWidth / 2 - matrixValues[Matrix.MTRANS_X],
                            height / 2 - pictureHeight / 2 - matrixValues[Matrix.MTRANS_Y]);
                }
                fixTrans();
                break;
        }

        setImageMatrix(matrix);
        invalidate();
        return true;
    }
}
