/*
 * Binds each PrivateAd of the active-ads list to a recycled row and sends the row's clicks to the
 * presenter, which the fragment passes in and which this adapter shares with the fragment. setAds
 * swaps in a new list and redraws every row. onBindViewHolder fills the title, price, picture and
 * a statistics text made by statistics(). It also sets fresh click listeners each time, so every
 * tap reports the ad now at that position.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.models.submodels.AdStatistics;
import com.oblera.scm.nextgenapp.models.submodels.AdStatisticsValue;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.utils.AdImageDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the account's active ads: picture, title, price, statistics per period, and the edit,
 * delete and buy-product buttons, whose clicks go to the presenter.
 */
public class MyActiveAdsAdapter extends RecyclerView.Adapter<MyActiveAdsAdapter.ViewHolder> {

    /**
     * Indexed in step with AdStatistics.AdStatisticsPeriod.values(), so the enum's declaration
     * order must match these three labels, and the enum must not have more values than there are
     * labels.
     */
    private static final int[] PERIOD_LABELS = {R.string.my_ads_statistics_24_hours,
            R.string.my_ads_statistics_7_days, R.string.my_ads_statistics_total};

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final AdImageDisplayer mPicture;
        private final TextView mTitleView;
        private final TextView mPriceView;
        private final TextView mStatisticsView;
        private final View mEditButton;
        private final View mDeleteButton;
        private final View mProductOfferButton;

        public ViewHolder(View view) {
            super(view);
            // The picture helper is sized once per holder to the row height, so each ad bound
            // later reuses that size.
            mPicture = new AdImageDisplayer(view.getContext(), (ImageView) view.findViewById(R.id.my_active_ads_item_picture));
            mPicture.setImageSize(view.getResources().getDimension(R.dimen.ads_list_item_height));
            mTitleView = (TextView) view.findViewById(R.id.my_active_ads_item_title);
            mPriceView = (TextView) view.findViewById(R.id.my_active_ads_item_price);
            mStatisticsView = (TextView) view.findViewById(R.id.my_active_ads_item_statistics);
            mEditButton = view.findViewById(R.id.my_active_ads_item_edit_button);
            mDeleteButton = view.findViewById(R.id.my_active_ads_item_delete_button);
            mProductOfferButton = view.findViewById(R.id.my_active_ads_item_product_offer_button);
        }
    }

    private final MyActiveAdsContract.PresenterViewContract mPresenter;
    /**
     * Starts empty so getItemCount is 0 before the first setAds; setAds keeps the caller's list
     * itself rather than a copy.
     */
    private List<PrivateAd> mAds = new ArrayList<>();

    public MyActiveAdsAdapter(MyActiveAdsContract.PresenterViewContract presenter) {
        mPresenter = presenter;
    }

    public void setAds(List<PrivateAd> ads) {
        mAds = ads;
        // Redraws every row, since a whole new list may differ anywhere.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_active_ads_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final PrivateAd privateAd = mAds.get(position);
        Ad ad = privateAd.getAd();
        holder.mTitleView.setText(ad.subject);
        // An ad without a list price shows an empty price instead of the previous row's price.
        holder.mPriceView.setText(ad.listPrice != null ? ad.listPrice.priceLabel : null);
        holder.mStatisticsView.setText(statistics(holder.itemView.getResources(), privateAd.statistics));
        // Clears the image left by the ad this recycled holder showed before, so it is not seen
        // while the new picture loads.
        holder.mPicture.setImageDrawable(null);
        holder.mPicture.loadAd(ad, 1, 3);
        // The presenter decides for every row whether the buy-product button takes any space at
        // all.
        holder.mProductOfferButton.setVisibility(mPresenter.isProductOfferEnabled() ? View.VISIBLE : View.GONE);
        // Listeners are replaced on each bind because holders are reused; each captures this
        // bind's privateAd.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onActiveAdClicked(privateAd);
            }
        });
        holder.mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onEditAd(privateAd);
            }
        });
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onDeleteAd(privateAd);
            }
        });
        holder.mProductOfferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onProductOfferClicked(privateAd);
            }
        });
    }

    /**
     * One line per period the answer has: its views and messages.
     */
    private static String statistics(Resources resources, AdStatistics statistics) {
        StringBuilder text = new StringBuilder();
        AdStatistics.AdStatisticsPeriod[] periods = AdStatistics.AdStatisticsPeriod.values();
        // A null statistics object skips the loop, so the row shows an empty text.
        for (int i = 0; statistics != null && i < periods.length; i++) {
            AdStatisticsValue value = statistics.getPeriod(periods[i]);
            if (value != null) {
                // A period the answer lacks is left out, and "\n" goes only between lines; with
                // values only for 24 hours and total, the text is two lines in that order.
                text.append(text.length() > 0 ? "\n" : "").append(resources.getString(R.string.my_ads_statistics,
                        resources.getString(PERIOD_LABELS[i]), count(value.views), count(value.mails)));
            }
        }
        return text.toString();
    }

    /**
     * Treats a missing count as zero, so a period with views but no mails value still shows "0"
     * for mails.
     */
    private static int count(Integer value) {
        return value == null ? 0 : value;
    }

    @Override
    public int getItemCount() {
        return mAds.size();
    }
}
