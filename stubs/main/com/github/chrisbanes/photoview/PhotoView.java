/*
 * Stand-in for PhotoView 2 (com.github.chrisbanes.photoview), which no registry here serves: an
 * ImageView that zooms (1x to 3x) with pinch and double tap and pans while zoomed. It reports the
 * factor of each scale change to its OnScaleChangedListener and one-finger flings to its
 * OnSingleFlingListener.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnScaleChangedListener scaleListener;
    private OnSingleFlingListener flingListener;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(getScale() > 1f ? 1f : MAX_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveTo(getTranslationX() - distanceX, getTranslationY() - distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return flingListener != null && !scaleDetector.isInProgress()
                        && flingListener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    public float getScale() {
        return getScaleX();
    }

    public void setOnScaleChangeListener(OnScaleChangedListener listener) {
        scaleListener = listener;
    }

    public void setOnSingleFlingListener(OnSingleFlingListener listener) {
        flingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are read in the parent's coordinates, which this view's own zoom does not move.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        parentEvent.transform(getMatrix());
        scaleDetector.onTouchEvent(parentEvent);
        gestureDetector.onTouchEvent(parentEvent);
        parentEvent.recycle();
        return true;
    }

    /** Scales about the view's centre, moved so that the focus point (parent coordinates) stays put. */
    private void zoomTo(float scale, float focusX, float focusY) {
        float oldScale = getScale();
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        float dx = focusX - getLeft() - getWidth() / 2f;
        float dy = focusY - getTop() - getHeight() / 2f;
        setScaleX(scale);
        setScaleY(scale);
        moveTo(dx - (dx - getTranslationX()) * scale / oldScale, dy - (dy - getTranslationY()) * scale / oldScale);
        if (scaleListener != null && scale != oldScale) {
            scaleListener.onScaleChange(scale / oldScale, focusX, focusY);
        }
    }

    /** Pans, keeping the zoomed image over the whole view. */
    private void moveTo(float x, float y) {
        float maxX = (getScale() - 1f) * getWidth() / 2f;
        float maxY = (getScale() - 1f) * getHeight() / 2f;
        setTranslationX(Math.max(-maxX, Math.min(maxX, x)));
        setTranslationY(Math.max(-maxY, Math.min(maxY, y)));
    }
}
