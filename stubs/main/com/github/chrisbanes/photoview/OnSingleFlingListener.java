/*
 * Stand-in for PhotoView 2's fling listener (PhotoView is not served here): hears one-finger
 * flings on a PhotoView.
 */
package com.github.chrisbanes.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
