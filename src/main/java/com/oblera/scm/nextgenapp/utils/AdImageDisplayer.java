/*
 * Acts as the Universal Image Loader target for an ad's picture, holding its ImageView only
 * through a weak reference. loadAd picks a URL (first media item, else thumbnail), compares it
 * with mUrl and the current drawable to decide whether to reload, sizes the target from screen
 * width and column counts, shows a placeholder, then either draws a memory-cache hit directly or
 * hands the URL to the image loader. The inner FadeInAdDisplayer draws loader results, fading in
 * bitmaps not taken from memory. An optional AdLoaderCallback, stored per load, receives start and
 * finish events.
 */
package com.oblera.scm.nextgenapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.ui.drawable.FadeinDrawable;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AdImageDisplayer implements ImageAware {

    private static final String TAG = AdImageDisplayer.class.getSimpleName();

    /**
     * Passed to getResourceURL when building the image URL; stays null until setImageSize is
     * called.
     */
    private String mImageSizeRemoteDirectory;
    private Reference<ImageView> mImageViewReference;
    private Context mContext;
    private AdLoaderCallback mAdLoaderCallback;
    /**
     * URL of the image last requested or shown; lets loadAd skip reloading the same picture, and
     * is cleared when a load fails or there is no URL.
     */
    private String mUrl;
    /**
     * -1 means unset; loadAd fills both sizes, after which getWidth and getHeight report them
     * instead of reading the view.
     */
    private int mWidth = -1;
    private int mHeight = -1;

    /**
     * The weak reference keeps this object from holding the view alive; once it is collected,
     * getWrappedView returns null and isCollected returns true.
     */
    public AdImageDisplayer(Context context, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageViewReference = new WeakReference<ImageView>(imageView);
        mContext = context;
    }

    public void setImageSize(float coefficient) {
        mImageSizeRemoteDirectory = Utils.calculatePreferredImageSize(coefficient, true);
    }

    @Override
    public int getWidth() {
        int width = 0;

        // Falls back to the layout width, and if that is zero or negative (MATCH_PARENT is -1,
        // WRAP_CONTENT is -2) to the view's max width; 0 when the view is gone.
        if (mWidth > 0) {
            width = mWidth;
        } else {
            ImageView imageView = mImageViewReference.get();
            if (imageView != null) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params != null) {
                    width = params.width;
                }
                if (width <= 0) width = getImageViewFieldValue(imageView, "mMaxWidth"); // Get maxWidth
            }
        }

        return width;
    }

    @Override
    public int getHeight() {
        int height = 0;

        if (mHeight > 0) {
            height = mHeight;
        } else {
            ImageView imageView = mImageViewReference.get();
            if (imageView != null) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params != null) {
                    height = params.height;
                }
                if (height <= 0) height = getImageViewFieldValue(imageView, "mMaxHeight"); // Get maxHeight
            }
        }

        return height;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = mImageViewReference.get();
        return imageView != null ? ViewScaleType.fromImageView(imageView) : null;
    }

    @Override
    public ImageView getWrappedView() {
        return mImageViewReference.get();
    }

    @Override
    public boolean isCollected() {
        return mImageViewReference.get() == null;
    }

    @Override
    public int getId() {
        ImageView imageView = mImageViewReference.get();
        // The view's hash serves as the id; after the view is collected, this object's own hash is
        // used instead.
        return imageView == null ? super.hashCode() : imageView.hashCode();
    }

    /**
     * Reads a private int field of ImageView by reflection. Values of 0 or below, or
     * Integer.MAX_VALUE, give 0, as does any reflection failure, which is logged.
     */
    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Unable to set value", e);
        }
        return value;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        // Both setters return false when the view has already been collected.
        boolean returnValue = false;
        ImageView imageView = mImageViewReference.get();
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            returnValue = true;
        }

        return returnValue;
    }

    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        boolean returnValue = false;

        ImageView imageView = mImageViewReference.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            returnValue = true;
        }

        return returnValue;
    }

    public void loadAd(Ad ad, int columns, int maxColumns) {
        loadAd(ad, columns, maxColumns, null);
    }

    public void loadAd(Ad ad, int columns, int maxColumns, AdLoaderCallback adLoaderCallback) {
        String imageUrl = null;
        // A URL is looked up only when thumbInfo is present, even though the media list is tried
        // first.
        if (ad != null && ad.thumbInfo != null) {
            imageUrl = getImageUrl(ad);
        }

        boolean needToLoadImage = true;
        // Same URL on a live view: skip the reload.
        if (!isCollected() && mUrl != null && imageUrl != null && imageUrl.equals(mUrl)) {
            needToLoadImage = false;
        }

        // Nothing was shown and nothing is to be shown, so there is nothing to load.
        if (mUrl == null && imageUrl == null) {
            needToLoadImage = false;
        }

        // An empty image view is always reloaded
        if (!needToLoadImage && getWrappedView().getDrawable() == null) {
            needToLoadImage = true;
        }

        if (needToLoadImage) {
            // The callback is replaced only when a load runs; a skipped call keeps the previous
            // callback and fires nothing.
            mAdLoaderCallback = adLoaderCallback;
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            // Integer division happens before the multiply: with 1081 px, maxColumns 2 and columns
            // 1, 1081 / 2 = 540, times 1 gives 540. maxColumns must be nonzero or this throws
            // ArithmeticException.
            mWidth = (metrics.widthPixels / maxColumns) * columns;
            mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.ads_list_item_height);

            // Replaces the current drawable at once, so the previous picture isn't left showing
            // while the new one loads.
            setPlaceholder();

            // With no URL, the load is reported as finished without an image, and mUrl is
            // cleared.
            if (TextUtils.isEmpty(imageUrl)) {
                mUrl = null;
                runLoadedCallback(false, false);
            } else {
                Logger.debug(TAG, imageUrl);
                // A memory cache hit is shown at once without the fade. A recycled bitmap can't be
                // drawn, so it is loaded again. On this path mUrl is updated and both callbacks
                // fire.
                Bitmap bm = M.getTrafficManager().getImageLoader().getMemoryCache().get(imageUrl);
                if (bm == null || bm.isRecycled()) {
                    setImageUrl(imageUrl);
                } else {
                    mUrl = imageUrl;
                    runStartLoadCallback();
                    setImageBitmap(bm);
                    runLoadedCallback(true, true);
                }
            }
        }
    }

    private String getImageUrl(Ad ad) {
        String imageUrl = null;
        // The first media item's URL wins; the thumbnail is used when the list is null or empty,
        // or that item gives a null URL.
        if (ad.mediaList != null && !ad.mediaList.isEmpty()) { // Try to get the media image
            imageUrl = ad.mediaList.get(0).getResourceURL(mImageSizeRemoteDirectory);
        }

        if (imageUrl == null && ad.thumbInfo != null) {
            imageUrl = ad.thumbInfo.getResourceURL(mImageSizeRemoteDirectory);
        }

        return imageUrl;
    }

    private void setImageUrl(String url) {
        // Set before displayImage so the failure listener can compare the failed URL against it.
        mUrl = url;
        M.getTrafficManager().getImageLoader().displayImage(url, this, getDisplayImageOptions(false), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                runStartLoadCallback();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Clears mUrl only if it still names the failed URL, since a later loadAd may
                // already have replaced it.
                if (TextUtils.equals(imageUri, mUrl)) mUrl = null;
                runLoadedCallback(false, false);
            }
        });
    }

    private void setPlaceholder() {
        setImageDrawable(mContext.getResources().getDrawable(R.drawable.pattern_listing_bg));
    }

    private void runLoadedCallback(boolean loaded, boolean cached) {
        if (mAdLoaderCallback != null) {
            mAdLoaderCallback.onAdLoaded(loaded, cached);
        }
    }

    private void runStartLoadCallback() {
        if (mAdLoaderCallback != null) {
            mAdLoaderCallback.onAdStartLoad();
        }
    }

    /**
     * Bitmaps are decoded as RGB_565 with integer subsampling, cached in memory and on disk, and
     * rotated per EXIF. The flag reaches the displayer, which reports hasImage as its negation; it
     * is false at its only call here.
     */
    private DisplayImageOptions getDisplayImageOptions(boolean placeholder) {
        return new DisplayImageOptions.Builder().
                bitmapConfig(Bitmap.Config.RGB_565).
                imageScaleType(ImageScaleType.IN_SAMPLE_INT).
                cacheInMemory(true).
                considerExifParams(true).
                displayer(new FadeInAdDisplayer(mContext, placeholder)).
                cacheOnDisk(true).build();
    }

    public interface AdLoaderCallback {

        /**
         * hasImage is false for an empty URL, a failed load or a collected view; isCached is true
         * when the bitmap came from the memory cache.
         */
        void onAdLoaded(boolean hasImage, boolean isCached);

        void onAdStartLoad();

    }

    private class FadeInAdDisplayer implements BitmapDisplayer {

        private Context mContext;
        private boolean mIsPlaceholder;

        public FadeInAdDisplayer(Context context, boolean isPlaceholder) {
            mContext = context;
            mIsPlaceholder = isPlaceholder;
        }

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            ImageView imageView = (ImageView) imageAware.getWrappedView();
            if (imageView != null) {
                // Bitmaps from disk or network fade in and are reported as not cached;
                // memory-cache hits are set directly and reported as cached.
                if (loadedFrom != LoadedFrom.MEMORY_CACHE) {
                    FadeinDrawable.setBitmap(imageView, mContext, bitmap, 500f);
                    runLoadedCallback(!mIsPlaceholder, false);
                } else {
                    imageView.setImageBitmap(bitmap);
                    runLoadedCallback(!mIsPlaceholder, true);
                }
            } else {
                runLoadedCallback(false, false);
            }
        }
    }
}
