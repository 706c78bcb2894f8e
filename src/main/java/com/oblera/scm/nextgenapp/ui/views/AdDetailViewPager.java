package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a nested ViewPager take horizontal drags until it reaches the edge it is dragged toward;
 * then this pager scrolls.
 */
public class AdDetailViewPager extends CustomViewPager {

  private static final int DRAG_DIRECTION_RIGHT = 0;
  private static final int DRAG_DIRECTION_LEFT = 1;
  private static final int DRAG_DIRECTION_NONE = 2;

  private float mStartDragPosX;

  /**
   * Starts as DRAG_DIRECTION_NONE.
   */
  private int dragDirection = 2;

  public AdDetailViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdDetailViewPager(Context context) {
    super(context);
  }

  /**
   * Returns whether the given view can be scrolled in the current drag direction.<br/>
   * A nested ViewPager can scroll unless it is already at the edge it is being dragged towards;
   * any other view is checked by the default implementation.
   *
   * @param v  View to check for scroll level
   * @param cV whether the view itself should be checked
   * @param d  Delta scrolled in the X direction
   * @param x  X coordinate of the move action
   * @param y  Y coordinate of the move action
   * @return If the view can move in the given direction
   */
  @Override
  protected boolean canScroll(View v, boolean cV, int d, int x, int y) {
    if (v != this && v instanceof ViewPager) {
      ViewPager pager = (ViewPager) v;
      // With no direction yet, the nested pager always may scroll. Dragging right on its first
      // page or left on its last returns false, handing the gesture to this pager.
      boolean canScroll = ((dragDirection == DRAG_DIRECTION_RIGHT &&
                            pager.getCurrentItem() == 0) ||
                           (dragDirection == DRAG_DIRECTION_LEFT &&
                            pager.getCurrentItem() == pager.getAdapter().getCount() - 1)) == false;
      return canScroll;
    }
    return super.canScroll(v, cV, d, x, y);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    final float x = event.getX();
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        dragDirection = DRAG_DIRECTION_NONE;
        // Direction is measured against the down position, not the previous move.
        mStartDragPosX = x;
        break;
      case MotionEvent.ACTION_MOVE:
        // Equal x keeps the previous direction.
        if (mStartDragPosX < x) {
          dragDirection = DRAG_DIRECTION_RIGHT;
        } else if (mStartDragPosX > x) {
          dragDirection = DRAG_DIRECTION_LEFT;
        }
        break;
      case MotionEvent.ACTION_UP:
        dragDirection = DRAG_DIRECTION_NONE;
        break;
      default:
        break;
    }
    // The intercept decision stays with the superclass; this method only records the direction
    // that canScroll reads.
    return super.onInterceptTouchEvent(event);
  }
}
