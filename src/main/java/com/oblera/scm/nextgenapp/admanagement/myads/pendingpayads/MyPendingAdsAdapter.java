/*
 * Binds pending-payment ads to RecyclerView rows showing the title, price, insert date, a fixed
 * waiting-payment status and a pay button. The pay button's click goes to the presenter with the
 * row's CompactAd. The picture is loaded asynchronously through StatefulImageView, and an image
 * listener moves the row between three picture states: placeholder, loading spinner and cropped
 * image. The list starts empty and is replaced wholesale through setAds, which redraws every row.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.submodels.CompactAd;
import com.oblera.scm.nextgenapp.models.submodels.PendingAd;
import com.oblera.scm.nextgenapp.ui.views.StatefulImageView;

import java.util.ArrayList;
import java.util.List;

public class MyPendingAdsAdapter extends RecyclerView.Adapter<MyPendingAdsAdapter.ViewHolder> {

    /**
     * Looks up each row's child views once when the row is inflated, so binding a recycled row
     * needs no further findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mDateView;
        private TextView mTitleView;
        private StatefulImageView mAdPictureView;
        private ProgressWheel mPictureProgressBar;
        private TextView mPriceView;
        private TextView mStatus;
        private Button mPayButton;

        public ViewHolder(final View view) {
            super(view);
            mTitleView = (TextView) view.findViewById(R.id.my_pending_ads_item_title);
            mPriceView = (TextView) view.findViewById(R.id.my_pending_ads_item_price);
            mStatus = (TextView) view.findViewById(R.id.my_pending_ads_item_status);
            mDateView = (TextView) view.findViewById(R.id.my_pending_ads_item_date);
            mAdPictureView = (StatefulImageView) view.findViewById(R.id.my_pending_ads_item_ad_picture);
            mPictureProgressBar = (ProgressWheel) view.findViewById(R.id.my_pending_ads_item_progressBar);
            mPayButton = (Button) view.findViewById(R.id.my_pending_ads_item_pay_button);
        }
    }

    private List<PendingAd> mAds;
    private MyPendingPayAdsContract.AdapterViewPresenterContract mPresenter;

    public MyPendingAdsAdapter(@NonNull MyPendingPayAdsContract.AdapterViewPresenterContract view) {
        this.mPresenter = view;
        mAds = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .adapter_facelift_my_pending_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Assumes position is within mAds and that each PendingAd carries a non-null ad, since its
        // fields are read without checks.
        PendingAd pendingAd = mAds.get(position);
        final CompactAd ad = pendingAd.ad;
        final Context context = holder.mTitleView.getContext();
        holder.mTitleView.setText(ad.subject);
        loadInsertDate(holder, ad);
        loadIcon(holder, ad, context);
        // Without a list price the text is set to null, which a TextView shows as empty, so a
        // recycled row does not keep an older price.
        holder.mPriceView.setText(ad.listPrice != null ? ad.listPrice.priceLabel : null);
        holder.mStatus.setText(R.string.my_pending_ads_status_waiting_payment);
        holder.mPayButton.setText(R.string.my_pending_ads_finalize_payment);
        // The listener is replaced on every bind, so a recycled row reports the ad it currently
        // shows, not the one it was created for.
        holder.mPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onPayButtonClicked(ad);
            }
        });
    }

    /**
     * An empty or null formatted date hides the date view with GONE, freeing its space. Visibility
     * is set in both branches because a recycled row may arrive hidden.
     */
    private void loadInsertDate(ViewHolder holder, CompactAd ad) {
        String insertDateFormatted = ad.getInsertDateFormatted();
        if (!TextUtils.isEmpty(insertDateFormatted)) {
            holder.mDateView.setText(insertDateFormatted);
            holder.mDateView.setVisibility(View.VISIBLE);
        } else {
            holder.mDateView.setVisibility(View.GONE);
        }
    }

    /**
     * With no URL the placeholder is shown at once. Otherwise the start, failure and completion of
     * the image load switch the row to the loading, placeholder or image state, and a cancelled
     * load leaves the row as it was.
     */
    private void loadIcon(final ViewHolder holder, CompactAd ad, final Context context) {
        String imageUrl = ad.getImageUrl(context);
        if (TextUtils.isEmpty(imageUrl)) {
            performViewNoImage(holder, context);
        } else {
            holder.mAdPictureView.setImageUrl(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    performViewLoading(holder);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    performViewNoImage(holder, context);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    performViewImage(holder);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mAds.size();
    }

    /**
     * Keeps the given list by reference rather than copying it, then forces a full rebind since no
     * per-item change is known.
     */
    public void setAds(@NonNull List<PendingAd> list) {
        this.mAds = list;
        notifyDataSetChanged();
    }

    private void performViewNoImage(ViewHolder holder, Context context) {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout. The placeholder is
        // centred, not cropped.
        holder.mPictureProgressBar.setVisibility(View.INVISIBLE);
        holder.mAdPictureView.setScaleType(ImageView.ScaleType.CENTER);
        holder.mAdPictureView.setImageDrawable(
                context.getResources().getDrawable(R.drawable.ad_placeholder_background));
    }

    private void performViewLoading(ViewHolder holder) {
        holder.mPictureProgressBar.setVisibility(View.VISIBLE);
        holder.mAdPictureView.setScaleType(ImageView.ScaleType.CENTER);
        // Clearing the drawable stops a recycled row from showing the previous ad's picture while
        // the new one loads.
        holder.mAdPictureView.setImageDrawable(null);
    }

    private void performViewImage(ViewHolder holder) {
        holder.mPictureProgressBar.setVisibility(View.INVISIBLE);
        // Only this state crops the picture to fill the view; the loaded bitmap itself is not set
        // here.
        holder.mAdPictureView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.mAdPictureView.setVisibility(View.VISIBLE);
    }
}
