package com.oblera.scm.nextgenapp.ui.listeners;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses the image loader while vertical scroll speed reaches the threshold, and resumes it when
 * scrolling slows or goes idle.
 */
public class AdListPauseScrollListener extends RecyclerView.OnScrollListener {

  private double mMinPxPerSecondToStopLoadingImages;
  /**
   * Set at construction, so the first delta runs from creation.
   */
  private long mLastTimeStampInMilis = System.currentTimeMillis();
  private ImageLoader mImageLoader;

  public AdListPauseScrollListener(ImageLoader imageLoader, float minPxPerSecondToStopLoadingImages) {
    mImageLoader = imageLoader;
    mMinPxPerSecondToStopLoadingImages = minPxPerSecondToStopLoadingImages;
    // Starts resumed so images load before any scroll event arrives.
    mImageLoader.resume();
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      mImageLoader.resume();
    }
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int scrolledInPxX, int scrolledInPx) {
    super.onScrolled(recyclerView, scrolledInPxX, scrolledInPx);

    long currentTimeStampInMilis = System.currentTimeMillis();

    /* If user scrolled to much so fast, maybe there is no need for loading the image
     * and we save CPU work(Images are loaded async and user don't see the image transition effect yet).
     * If user scrolled in a low speed we can load the image.
     */
    float deltaTimeInMilisSinceLastExecution = currentTimeStampInMilis - mLastTimeStampInMilis;
    if (scrolledInPx != 0) {
      // Speed = |dy| / ms * 1000, e.g. 50 px in 10 ms gives 5000 px/s. A 0 ms delta gives
      // Infinity, which pauses.
      float speedInPixelsPerSecond = Math.abs((float)scrolledInPx / deltaTimeInMilisSinceLastExecution)*1000.0f;
      if (speedInPixelsPerSecond < mMinPxPerSecondToStopLoadingImages) {
        mImageLoader.resume();
      } else {
        mImageLoader.pause();
      }
    } else {
      // With no vertical movement, resume only if more time has passed than one pixel takes at the
      // threshold speed. At 2000 px/s that is 0.0005 s.
      float deltaTimeInSecondsSinceLastExecution = deltaTimeInMilisSinceLastExecution / 1000.0f;
      double neededTimeForOnePixelToScroll = 1 / mMinPxPerSecondToStopLoadingImages;
      if (deltaTimeInSecondsSinceLastExecution > neededTimeForOnePixelToScroll) {
        mImageLoader.resume();
      }
    }
    // Updated on every call so each delta measures from the previous scroll event.
    mLastTimeStampInMilis = currentTimeStampInMilis;
  }
}
