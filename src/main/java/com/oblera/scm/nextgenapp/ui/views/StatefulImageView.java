package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblera.scm.nextgenapp.M;

/**
 * An image view that loads its picture from a URL through the app's image loader; the listener
 * hears each state of the load (started, failed, complete, cancelled).
 */
public class StatefulImageView extends ImageView {

    public StatefulImageView(Context context) {
        super(context);
    }

    public StatefulImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url, ImageLoadingListener listener) {
        M.getTrafficManager().getImageLoader().displayImage(url, this, listener);
    }
}
