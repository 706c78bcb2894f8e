/*
 * Renders one ad as a list row. setupView inflates the row layout without attaching it and caches
 * its child views. bindData needs those views, so setupView must run first; bindData then fills
 * them from the Ad inside the ListItem each time a row is bound. The DeleteAdListener given at
 * construction, which may be null, decides whether the delete button appears. That button's
 * visibility, together with the pro badge's, decides the text container's right padding.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.DeleteAdListener;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.ListItem;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.utils.AdImageDisplayer;
import com.oblera.scm.nextgenapp.utils.DateFormatUtil;
import com.oblera.scm.nextgenapp.utils.Utils;

public class AdListItemView extends DynamicAdView {
  private TextView mPrice;
  private TextView mRegion;
  private TextView mTitle;
  private ImageView mProBadge;
  private ImageView mDeleteButton;
  private View mRoot;
  private AdImageDisplayer mIcon;
  private DeleteAdListener mAdDeleteListener;
  private ImageView mNewBadge;
  private View mTextContainer;
  private int mCellPadding;

  public AdListItemView(Context context, DeleteAdListener adDeleteListener) {
    super(context);
    mAdDeleteListener = adDeleteListener;
    // Right padding in pixels, used for the text container when no icon sits on its right; read
    // once per view.
    mCellPadding = context.getResources().getDimensionPixelSize(R.dimen.ad_list_cell_padding);
  }

  @Override
  protected View setupView(LayoutInflater inflater) {
    // attachToRoot is false, so the inflated row is returned to the caller rather than added here.
    mRoot = inflater.inflate(R.layout.list_item_ad, this, false);
    setupViews(mRoot);
    return mRoot;
  }

  @Override
  public void bindData(ListItem<AdDetailsApiModel> model) {
    final Ad ad = model.getModel().ad;
    // Title
    mTitle.setText(ad.subject);
    mTitle.setPaintFlags(mTitle.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    // Price
    mPrice.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    // A price object and a non-empty label are both required; otherwise the price is made
    // INVISIBLE, which keeps its space in the layout, unlike GONE.
    if (ad.listPrice != null && !TextUtils.isEmpty(ad.listPrice.priceLabel)) {
      mPrice.setText(ad.listPrice.priceLabel);
      mPrice.setVisibility(View.VISIBLE);
      // highlightPrice is a nullable Boolean; only an explicit true puts the low-price icon at the
      // right end, while null or false leaves no drawable.
      mPrice.setCompoundDrawablesWithIntrinsicBounds(null, null,
          ad.highlightPrice != null && ad.highlightPrice ? getResources().getDrawable(R.drawable.ic_low_price) : null,
          null);
      mPrice.setPaintFlags(mPrice.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
      mPrice.setTextColor(getResources().getColor(R.color.list_item_price));
    } else {
      mPrice.setVisibility(View.INVISIBLE);
    }

    // Region
    mRegion.setText(generateRegionAndDateText(ad));
    mRegion.setPaintFlags(mRegion.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

    // Remove button for user's ads list
    if (mAdDeleteListener != null) {
      // The click listener captures this ad's publicId, so each rebind replaces it with one for
      // the newly bound ad.
      mDeleteButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          mAdDeleteListener.onAdDeleted(ad.publicId);
        }
      });
      mDeleteButton.setVisibility(View.VISIBLE);
    } else {
      mDeleteButton.setVisibility(GONE);
    }

    // Both image sources are cleared before loading so the previous ad's picture is not left in a
    // reused row.
    mIcon.setImageBitmap(null);
    mIcon.setImageDrawable(null);
    mIcon.loadAd(ad, 1, 3);

    if (shouldShowProBadge(ad)) {
      mProBadge.setVisibility(View.VISIBLE);
    } else {
      mProBadge.setVisibility(View.GONE);
    }

    mNewBadge.setVisibility(ad.isNew ? View.VISIBLE : View.GONE);

    // If there is any icon on the right, we don't need the margin, otherwise
    // we add it to avoid the text of each item being to close between each other
    if (mTextContainer != null) {
      // Visibility was set earlier in this same call, so this reflects the current ad. For
      // example, a row with the delete button visible gets right padding 0, and a non-company ad
      // without a delete listener gets mCellPadding.
      boolean hasIconOnTheRight = mDeleteButton.getVisibility() == VISIBLE
          || mProBadge.getVisibility() == VISIBLE;

      if (hasIconOnTheRight) {
        setPaddingOnTheTextContainer(0);
      } else {
        setPaddingOnTheTextContainer(mCellPadding);
      }
    }
  }

  private void setupViews(View listItem) {
    final ImageView iconView = (ImageView) listItem.findViewById(R.id.row_ad_thumbnail);
    // The thumbnail loader is sized to the row height dimension.
    mIcon = new AdImageDisplayer(getContext(), iconView);
    mIcon.setImageSize(getResources().getDimension(R.dimen.ads_list_item_height));
    mTitle = (TextView) listItem.findViewById(R.id.row_ad_title);
    mPrice = (TextView) listItem.findViewById(R.id.row_ad_price);
    mRegion = (TextView) listItem.findViewById(R.id.row_ad_region);
    mProBadge = (ImageView) listItem.findViewById(R.id.pro_badge);
    mDeleteButton = (ImageView) listItem.findViewById(R.id.delete_ad);
    mNewBadge = (ImageView) listItem.findViewById(R.id.new_badge);
    // May be absent from the layout; bindData checks it for null before touching its padding.
    mTextContainer = listItem.findViewById(R.id.list_item_ad_text_container);
  }

  private void setPaddingOnTheTextContainer(int padding) {
    // Only the right padding changes; left, top and bottom keep the values from the layout.
    mTextContainer.setPadding(mTextContainer.getPaddingLeft(),
        mTextContainer.getPaddingTop(),
        padding,
        mTextContainer.getPaddingBottom());
  }

  private boolean shouldShowProBadge(Ad ad) {
    // companyAd is a nullable Boolean; null counts as not a company ad.
    return ad.companyAd != null && ad.companyAd;
  }

  private String generateRegionAndDateText(Ad ad) {
    // Produces "<date label>, <region label>"; listTime and getRegion() must be non-null, or this
    // throws a NullPointerException.
    return DateFormatUtil.getDateLabel(getContext(), ad.listTime.getListTimeInMillis())
        + ", "
        + ad.getRegion().getLabel();
  }
}
