package com.sellevex.app.prowider.Utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that zooms: pinch to scale the image (1x to 4x of its laid-out size), double tap
 * to zoom in 2.5x or back out, drag to move the zoomed image. At 1x it is drawn with the scale
 * type given in the layout.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final ScaleType layoutScaleType;
    private final Matrix matrix = new Matrix();
    private float zoom = 1f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutScaleType = getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(zoom > 1f ? 1f : DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    private void zoomTo(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(1f, Math.min(newZoom, MAX_ZOOM));
        if (newZoom == 1f) {
            zoom = 1f;
            setScaleType(layoutScaleType);
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // start from the matrix the layout's scale type draws with
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        matrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
