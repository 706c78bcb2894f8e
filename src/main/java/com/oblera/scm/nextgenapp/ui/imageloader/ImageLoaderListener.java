/*
 * Callback reporting an image load's outcome for a view: bitmap or error.
 */
package com.oblera.scm.nextgenapp.ui.imageloader;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoaderListener {
  public void onSuccess(View view, Bitmap loadedImage);
  public void onError(View view);
}
