/*
 * Draws a bitmap whose alpha rises linearly from 0 to 255 over the given milliseconds, counted
 * from when the drawable is created. Each draw recomputes the alpha and invalidates the drawable
 * again until the time is up. After that it stops timing and draws fully opaque.
 */
package com.oblera.scm.nextgenapp.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.widget.ImageView;

/**
 * A bitmap that fades in over the given time from when it is set.
 */
public class FadeinDrawable extends BitmapDrawable {

    private final long mStart = SystemClock.uptimeMillis();
    private final float mDuration;
    private boolean mFading = true;

    private FadeinDrawable(Context context, Bitmap bitmap, float duration) {
        super(context.getResources(), bitmap);
        mDuration = duration;
    }

    public static void setBitmap(ImageView imageView, Context context, Bitmap bitmap, float durationMillis) {
        imageView.setImageDrawable(new FadeinDrawable(context, bitmap, durationMillis));
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFading) {
            // Fraction of the fade done: for 300 ms, a draw 150 ms after creation gives 0.5, so
            // alpha 127.
            float done = (SystemClock.uptimeMillis() - mStart) / mDuration;
            if (done >= 1f) {
                mFading = false;
                setAlpha(255);
            } else {
                setAlpha((int) (255 * done));
                invalidateSelf();
            }
        }
        super.draw(canvas);
    }
}
