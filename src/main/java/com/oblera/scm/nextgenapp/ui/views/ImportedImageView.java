package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.submodels.MediaData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A photo tile: empty (state 0, the "add a photo" tile) until an image is set (state 1), with a bar
 * for its upload (progress state 0 none, 1 uploading, 2 uploaded).
 */
public class ImportedImageView extends FrameLayout {

    public static final int STATE_EMPTY = 0;
    public static final int STATE_IMAGE = 1;
    public static final int PROGRESS_UPLOADING = 1;
    public static final int PROGRESS_FINISHED = 2;

    private final ImageView mImageView;
    private final ProgressBar mProgressBar;
    private final TextView mAddLabel;
    private int mState = STATE_EMPTY;
    private int mProgressState;

    public ImportedImageView(Context context) {
        this(context, null);
    }

    public ImportedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAddLabel = new TextView(context);
        mAddLabel.setText(R.string.label_add_photo);
        mAddLabel.setGravity(Gravity.CENTER);
        addView(mAddLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setBackgroundResource(R.color.imported_image_background);
    }

    public int getState() {
        return mState;
    }

    public int getProgressState() {
        return mProgressState;
    }

    /**
     * The upload's stage and its progress, from 0 to 1; the bar shows while it is uploading.
     */
    public void setProgressState(int progressState, float progress) {
        mProgressState = progressState;
        mProgressBar.setProgress((int) (progress * 100));
        mProgressBar.setVisibility(progressState == PROGRESS_UPLOADING ? VISIBLE : GONE);
    }

    /**
     * Shows the image of that URI (a local file or content URI, or a web address).
     */
    public void setImage(String uri) {
        mState = STATE_IMAGE;
        mAddLabel.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(uri, mImageView);
    }

    public void setImage(MediaData media) {
        setImage(media.getResourceURL(getContext()));
    }

    /**
     * Back to the empty "add a photo" tile.
     */
    public void clear() {
        mState = STATE_EMPTY;
        ImageLoader.getInstance().cancelDisplayTask(mImageView);
        mImageView.setImageDrawable(null);
        mAddLabel.setVisibility(View.VISIBLE);
        setProgressState(0, 0);
    }
}
