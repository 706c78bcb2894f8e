/*
 * Draws a bar one page wide that follows a ViewPager's scrolling. setViewPager registers this view
 * as the pager's page listener. Each scroll or selection stores the position and fraction,
 * redraws, and forwards the call to the listener set through setOnPageChangeListener.
 */
package com.oblera.scm.nextgenapp.ui.views.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.oblera.bomnegocio.androidApp.R;

/**
 * A line under the pager, one page wide, under the page shown. It passes the pager's page changes
 * on to its own listener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mPosition;
    private float mOffset;

    public UnderlinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.page_indicator));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Starts the bar at the pager's current page before any scroll is reported.
        mPosition = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pager, no adapter or no pages, nothing is drawn, which also keeps the division
        // below away from zero.
        int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        if (count > 0) {
            float pageWidth = (float) getWidth() / count;
            // A width of 300 with 3 pages gives a page width of 100; at position 1 with offset
            // 0.5, the bar runs from 150 to 250.
            float left = pageWidth * (mPosition + mOffset);
            canvas.drawRect(left, 0, left + pageWidth, getHeight(), mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        // A settled page has no scroll fraction, so the bar sits exactly under it.
        mOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
