/*
 * Keeps an ordered list of AdImageData, each pairing a URI with its MediaUploadState, and draws it
 * as square tiles. Callers add, remove or clear photos, and each change refreshes the view through
 * notifyDataSetChanged. While fewer photos are held than the maximum, getCount adds one trailing
 * tile, for which getItem returns null and getView draws a cleared tile. A photo tile shows the
 * upload state's generated URI when there is one, otherwise the original URI, along with a
 * progress mode taken from the upload status.
 */
package com.oblera.scm.nextgenapp.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.internal.AdImageData;
import com.oblera.scm.nextgenapp.models.internal.MediaUploadState;
import com.oblera.scm.nextgenapp.ui.views.ImportedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo strip of the ad form: one tile per photo, in the order added, then an empty "add a
 * photo" tile while the ad takes more photos.
 */
public class AdImageAdapter extends BaseAdapter {

    private final List<AdImageData> mImages = new ArrayList<>();
    private int mMaxImagesPerAd;

    public AdImageAdapter(int maxImagesPerAd) {
        mMaxImagesPerAd = maxImagesPerAd;
    }

    public void clear() {
        mImages.clear();
        notifyDataSetChanged();
    }

    public void addImage(String uri, MediaUploadState state) {
        mImages.add(new AdImageData(uri, state));
        notifyDataSetChanged();
    }

    /**
     * Only the first photo with an equal URI is removed, so a URI added twice needs two calls. An
     * unknown URI changes nothing and does not trigger a refresh.
     */
    public void removeImage(String uri) {
        int index = getItemIndex(uri);
        if (index >= 0) {
            mImages.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * The position of the photo of that URI, or -1.
     */
    public int getItemIndex(String uri) {
        for (int i = 0; i < mImages.size(); i++) {
            if (mImages.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public int getImagesCount() {
        return mImages.size();
    }

    public int getItemCount() {
        return mImages.size();
    }

    public void setMaxImagesPerAd(int maxImagesPerAd) {
        // A new maximum refreshes the view because it decides whether the trailing add tile is
        // shown.
        mMaxImagesPerAd = maxImagesPerAd;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with a maximum of 6, five photos give 6 rows, the last being the add tile,
        // while six photos give 6 rows and no add tile. If the maximum drops below the photo
        // count, all photos still show and there is no add tile.
        return mImages.size() + (mImages.size() < mMaxImagesPerAd ? 1 : 0);
    }

    /**
     * The photo at that position; null for the "add a photo" tile.
     */
    @Override
    public AdImageData getItem(int position) {
        return position >= 0 && position < mImages.size() ? mImages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is recycled only when it is already an ImportedImageView. The layout params are
        // set again on every call, so a recycled tile takes the current size and margin.
        ImportedImageView tile = convertView instanceof ImportedImageView ? (ImportedImageView) convertView
                : new ImportedImageView(parent.getContext());
        int size = parent.getResources().getDimensionPixelSize(R.dimen.ad_image_tile_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.rightMargin = parent.getResources().getDimensionPixelSize(R.dimen.ad_image_tile_margin);
        tile.setLayoutParams(params);
        AdImageData image = getItem(position);
        if (image == null) {
            tile.clear();
        } else {
            MediaUploadState state = image.getState();
            tile.setImage(state.getGeneratedUri() != null ? state.getGeneratedUri() : image.getUri());
            // IMAGE_STATUS_UPLOADED maps to PROGRESS_FINISHED, IMAGE_STATUS_UPLOADING to
            // PROGRESS_UPLOADING, and any other status to 0; the state's progress value goes along
            // in every case.
            tile.setProgressState(state.getStatus() == MediaUploadState.IMAGE_STATUS_UPLOADED
                    ? ImportedImageView.PROGRESS_FINISHED : state.getStatus() == MediaUploadState.IMAGE_STATUS_UPLOADING
                    ? ImportedImageView.PROGRESS_UPLOADING : 0, state.getProgress());
        }
        return tile;
    }
}
