/*
 * A ViewPager that watches each touch before normal handling. It tells a listener when a finger
 * goes down and when it lifts or is cancelled. It reports a lift that stayed within the system
 * touch slop as a click on the current page. A flag can turn off drag paging while the pager still
 * receives touches.
 */
package com.prisavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 广告轮播：报告对当前页的点击和触摸的按下/抬起，可禁止滑动
 */
public class RootAdsViewPager extends ViewPager {

    public interface OnAdsItemClickListener {
        void onItemClick(int position);
    }

    public interface OnAdsTouchListener {
        void onTouched(boolean touched);
    }

    /**
     * Both listeners are optional; a null one is simply skipped.
     */
    private OnAdsItemClickListener itemClickListener;
    private OnAdsTouchListener touchListener;
    private boolean noScroll = false;
    private float downX;
    private float downY;

    public RootAdsViewPager(Context context) {
        super(context);
    }

    public RootAdsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRootAdsPagerItemClickListener(OnAdsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRootAdsViewPagerTouchListener(OnAdsTouchListener listener) {
        this.touchListener = listener;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before super, so the listeners see every gesture even when a child view or the
        // pager itself consumes it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is the origin that the click test on ACTION_UP measures
                // against.
                downX = ev.getX();
                downY = ev.getY();
                notifyTouched(true);
                break;
            case MotionEvent.ACTION_UP:
                notifyTouched(false);
                // 移动距离小于系统的滑动阈值时视为点击
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Example: with a slop of 8 px, a lift 5 px right and 2 px down of the down point
                // counts as a click on getCurrentItem(), while a 9 px move does not.
                if (itemClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    itemClickListener.onItemClick(getCurrentItem());
                }
                break;
            // A cancelled gesture ends the touch but is never reported as a click.
            case MotionEvent.ACTION_CANCEL:
                notifyTouched(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void notifyTouched(boolean touched) {
        if (touchListener != null) {
            touchListener.onTouched(touched);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off the pager never intercepts, so children get the events and a drag
        // cannot change the page.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 禁止滑动时仍消费事件，以便收到抬起事件
        return noScroll || super.onTouchEvent(ev);
    }
}
