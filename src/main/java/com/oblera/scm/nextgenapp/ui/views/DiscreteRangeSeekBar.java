/*
 * Range slider that snaps a dragged thumb to multiples of mStepSize in the normalized 0..1 space
 * and keeps the thumbs at least a minimum normalized gap apart. trackTouchEvent lets the base
 * class handle the touch, then re-sets the pressed thumb through findClosestNormalizedStep. The
 * overridden setters clamp the value, enforce the gap unless there is a single thumb, and redraw.
 * The force overloads skip these checks.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Android range slider whose thumbs snap to discrete values, with a configurable step size.
 * Discrete dragging prevents creation of non-value positions like 512.45435. This is icing on
 * the top of {@link RangeSeekBar}.
 */
public abstract class DiscreteRangeSeekBar<T extends Number> extends RangeSeekBar<T> {
  private static final String TAG = DiscreteRangeSeekBar.class.getSimpleName();

  /**
   * A fraction of the normalized range, not value units; the default of 1 allows only the
   * positions 0 and 1.
   */
  protected double mStepSize = 1;

  /**
   * Minimum normalized distance between the max and min thumbs; it starts as the normalized
   * position of value 0.
   */
  private double mMinimumNormalizedStepInterval;

  public DiscreteRangeSeekBar(Context context) {
    super(context);
    mMinimumNormalizedStepInterval = valueToNormalized((T) getNumberType().toNumber(0.0));
  }

  public DiscreteRangeSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    mMinimumNormalizedStepInterval = valueToNormalized((T) getNumberType().toNumber(0.0));
  }

  public DiscreteRangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mMinimumNormalizedStepInterval = valueToNormalized((T) getNumberType().toNumber(0.0));
  }

  public void setStepSize(double stepSize) {
    mStepSize = stepSize;
    mMinimumNormalizedStepInterval = valueToNormalized(
        (T) getNumberType().toNumber(getAbsoluteMinValue().doubleValue()
                                 + mMinimumNormalizedStepInterval));
  }

  public double getStepSize() {
    return mStepSize;
  }

  public void setInterval(int minimumStepInterval) {
    // Converts a gap in value units to normalized units by locating absoluteMin + gap; with a
    // linear mapping over 0..1000, a gap of 100 becomes 0.1.
    mMinimumNormalizedStepInterval = valueToNormalized(
        (T) getNumberType().toNumber(getAbsoluteMinValue().doubleValue() +
                                 minimumStepInterval));
  }

  @Override
  protected void trackTouchEvent(MotionEvent ev) {
    // The snapped value then overwrites the pressed thumb's position.
    super.trackTouchEvent(ev);
    final int pointerIndex = ev.findPointerIndex(getActivePointerId());
    final float x = ev.getX(pointerIndex);

    // 0 is the minimum thumb, 1 the maximum thumb
    if (getPressedThumb() == 0) {
      setNormalizedMinValue(findClosestNormalizedStep(screenToNormalized(x)));
    } else if (1 == getPressedThumb()) {
      setNormalizedMaxValue(findClosestNormalizedStep(screenToNormalized(x)));
    }
  }

  private double findClosestNormalizedStep(double normal) {
    // Example: with step 0.25 and normal 0.6, this gives 2 steps below, so the candidates are 0.5
    // and 0.75. The distances are 0.1 and 0.15, so 0.5 wins. Ties go to the step above, and the
    // step above is capped at 1.
    int numbStepsBelow = (int) Math.floor(normal / mStepSize);
    double stepBelow = mStepSize * numbStepsBelow;
    double stepAbove = Math.min(mStepSize * (numbStepsBelow + 1), 1);
    double distanceFromStepBelow = normal - stepBelow;
    double distanceFromStepAbove = stepAbove - normal;
    if (distanceFromStepBelow < distanceFromStepAbove) {
      return stepBelow;
    } else {
      return stepAbove;
    }
  }

  @Override
  public void setNormalizedMinValue(double value) {
    Double newVal = Math.max(0, Math.min(1, Math.min(value, getNormalizedMaxValue())));
    // Accepted when the gap to the max thumb is at least the minimum interval, equals it within
    // 1E-10 to absorb floating error, or the slider has one thumb; otherwise the call is silently
    // ignored.
    if (getNormalizedMaxValue() - newVal >= mMinimumNormalizedStepInterval
        || Math.abs(getNormalizedMaxValue() - newVal - mMinimumNormalizedStepInterval) <= 1E-10
        || isSingleSlider()) {
      // Also rejected unless the value is below 1 - mStepSize, so with step 0.25 the min thumb
      // stops at 0.5.
      if (newVal < 1 - mStepSize) {
        super.setNormalizedMinValue(newVal);
        invalidate();
      }
    }
  }

  public void setNormalizedMinValue(double value, boolean force) {
    // force skips this class's clamping, gap check and explicit invalidate().
    if (force) {
      super.setNormalizedMinValue(value);
    } else {
      setNormalizedMinValue(value);
    }
  }

  @Override
  public void setNormalizedMaxValue(double value) {
    // Mirrors the min setter: the value is clamped to 0..1 and kept at or above the min thumb,
    // with the same gap rule but no last-step restriction.
    Double newVal = Math.max(0, Math.min(1, Math.max(value, getNormalizedMinValue())));
    if (newVal - getNormalizedMinValue() >= mMinimumNormalizedStepInterval
        || Math.abs(newVal - getNormalizedMinValue() - mMinimumNormalizedStepInterval) <= 1E-10
        || isSingleSlider()) {
      super.setNormalizedMaxValue(newVal);
      invalidate();
    }
  }

  public void setNormalizedMaxValue(double value, boolean force) {
    if (force) {
      super.setNormalizedMaxValue(value);
    } else {
      setNormalizedMaxValue(value);
    }
  }
}
