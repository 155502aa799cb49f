/*
 * Stand-in for PhotoView 2's scale listener (PhotoView is not served here): hears the scale a
 * PhotoView shows after each change, with the gesture's focus point.
 */
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
