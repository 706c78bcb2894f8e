/*
 * Stand-in for Google Mobile Ads' native ad base (the ad SDK is served by no package registry). A
 * tap on an ad's view opens the ad, which the loader's AdListener hears as onAdOpened.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class NativeAd {

    private AdListener mAdListener;

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    void performClick() {
        if (mAdListener != null) {
            mAdListener.onAdOpened();
        }
    }

    public static class Image {

        private final Uri mUri;

        private Image(Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }

        /**
         * The ad service's image: one solid orange square, written once to the cache directory.
         */
        public static Image placeholder(Context context) {
            File file = new File(context.getCacheDir(), "native_ad_placeholder.png");
            if (!file.exists()) {
                Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(0xFF, 0x98, 0x00));
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    return new Image(Uri.EMPTY);
                }
            }
            return new Image(Uri.fromFile(file));
        }
    }
}
