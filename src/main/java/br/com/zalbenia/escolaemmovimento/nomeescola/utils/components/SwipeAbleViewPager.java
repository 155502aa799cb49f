/*
 * Both touch handlers depend on canSwipe(). With no listener set, paging works as in a plain
 * ViewPager. While the listener reports a scale other than normal, the pager neither intercepts
 * nor consumes touches, which leaves them to the child; a zoomed image then pans instead of
 * changing the page.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages by touch only while its SwipeListener says the image is at normal scale.
 */
public class SwipeAbleViewPager extends ViewPager {
    private SwipeListener swipeListener;

    public interface SwipeListener {
        boolean isImageAtNormalScale();
    }

    public SwipeAbleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    private boolean canSwipe() {
        return swipeListener == null || swipeListener.isImageAtNormalScale();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canSwipe() && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canSwipe() && super.onTouchEvent(event);
    }
}
