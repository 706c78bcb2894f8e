package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame as high as three quarters of its width, as the photos of an ad are shown.
 */
public class FixedAspectFrameLayout extends FrameLayout {

    private static final float ASPECT = 0.75f;

    public FixedAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (width * ASPECT), View.MeasureSpec.EXACTLY));
    }
}
