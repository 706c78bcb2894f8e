/*
 * Pages through a list of image URLs. Each page is a new ImageView, cropped to fill, that shows
 * the image through the loader from M.getTrafficManager().getImageLoader() and is added to the
 * pager's container. The view itself serves as the page key, and it is removed from the container
 * when the pager drops the page. Every page shares the one click listener.
 */
package com.oblera.scm.nextgenapp.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * One page per photo address, each photo loaded by the app's image loader; a tap on a photo goes
 * to the click listener.
 */
public class MediaPagerAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * The list is kept as passed, and getCount reads its size on every call.
     */
    private final List<String> mUrls;
    private final View.OnClickListener mOnClickListener;
    /**
     * One set of options serves every page: the placeholder shows while loading and on failure,
     * and images are cached in memory and on disk so a revisited page can come from the cache.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_photo_placeholder_purple)
            .showImageOnFail(R.drawable.ic_photo_placeholder_purple)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public MediaPagerAdapter(Context context, List<String> urls, View.OnClickListener onClickListener) {
        mContext = context;
        mUrls = urls;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(mOnClickListener);
        // displayImage starts the load and returns at once; the view is added right after and
        // shows the placeholder until the image arrives.
        M.getTrafficManager().getImageLoader().displayImage(mUrls.get(position), imageView, mOptions);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This matches because instantiateItem returns the ImageView itself as the key.
        return view == object;
    }
}
