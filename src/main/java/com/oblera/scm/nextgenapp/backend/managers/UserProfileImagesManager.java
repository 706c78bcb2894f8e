/*
 * Removes a user's profile thumbnail from an ImageLoader's memory and disk caches, so a later load
 * cannot reuse the cached copy. The thumbnail URL is read from the account once at construction;
 * if the account has no image or no thumbnail URL, deleteProfileImages does nothing.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.oblera.scm.nextgenapp.models.submodels.Account;

public class UserProfileImagesManager {

    private final static String TAG = UserProfileImagesManager.class.getSimpleName();

    private Account mAccount;
    private ImageLoader mImageLoader;
    private String mThumbnailProfileImageUrl;

    /**
     * account must be non-null; its image is read only here, so later changes to the account are
     * not seen.
     */
    protected UserProfileImagesManager(Account account, ImageLoader imageLoader) {
        mAccount = account;
        mImageLoader = imageLoader;
        mThumbnailProfileImageUrl = account.image != null ? account.image.getThumbURL() : null;
    }

    public void deleteProfileImages() {
        if (mThumbnailProfileImageUrl != null) {
            MemoryCacheUtils.removeFromCache(mThumbnailProfileImageUrl, mImageLoader.getMemoryCache());
            DiskCacheUtils.removeFromCache(mThumbnailProfileImageUrl, mImageLoader.getDiskCache());
        }
    }

}
