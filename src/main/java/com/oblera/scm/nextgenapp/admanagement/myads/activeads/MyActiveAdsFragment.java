/*
 * Hosts the active-ads screen and acts as its view. onCreate builds the model, tracker, presenter
 * and adapter and links them. onCreateView finds the panels before handing the presenter the ads
 * from the arguments. The presenter then calls the show methods, which switch among the list,
 * progress, empty and error panels. They also open the insert, edit, detail, delete and
 * product-offer screens. Results come back through onActivityResult for product offers and through
 * onAdDeleted for deletion.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.activeads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.AdDetailIntentProvider;
import com.oblera.scm.nextgenapp.DeleteAdListener;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.EditAdActivity;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.admanagement.myads.UserAdsApi;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.monetization.AccountMonetizationActivity;
import com.oblera.scm.nextgenapp.ui.CroutonStyle;

import java.util.ArrayList;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * The account's active ads: a list with pull to refresh, or the progress, empty or error view.
 * An ad opens the detail pager over these ads; its row edits, deletes or buys a product for it.
 */
public class MyActiveAdsFragment extends Fragment implements MyActiveAdsContract.ViewContract,
        SwipeRefreshLayout.OnRefreshListener, DeleteAdListener {

    /**
     * The request code given to the monetization screen; onActivityResult acts only on results
     * with this code.
     */
    public static final int REQUEST_PRODUCT_OFFER = 36;

    private MyActiveAdsContract.PresenterViewContract mPresenter;
    private MyActiveAdsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mProgressLayout;
    private View mEmptyLayout;
    private View mErrorLayout;
    /**
     * The ads last shown, kept as an ArrayList so showAdDetail can put them in a Bundle unchanged.
     */
    private ArrayList<PrivateAd> mAds = new ArrayList<>();

    /**
     * A null list makes the screen fetch the ads itself.
     */
    public static MyActiveAdsFragment newInstance(List<PrivateAd> activeAds) {
        MyActiveAdsFragment fragment = new MyActiveAdsFragment();
        Bundle arguments = new Bundle();
        // Copies the list into an ArrayList, as the Bundle requires; a null list stays null so the
        // presenter fetches.
        arguments.putParcelableArrayList("ACTIVE_ADS", activeAds == null ? null : new ArrayList<>(activeAds));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must know the presenter before use, so setPresenter follows right after the
        // presenter is built.
        MyActiveAdsModel model = new MyActiveAdsModel(M.getAccountManager(),
                new UserAdsApi(M.getTrafficManager()), M.getConfigManager());
        MyActiveAdsAnalyticsTracker tracker = new MyActiveAdsAnalyticsTracker(M.getMessageBus());
        MyActiveAdsPresenter presenter = new MyActiveAdsPresenter(model, this, tracker);
        model.setPresenter(presenter);
        mPresenter = presenter;
        mAdapter = new MyActiveAdsAdapter(presenter);
        // The page view is tracked only on a fresh start, not when the fragment is recreated from
        // saved state.
        if (savedInstanceState == null) {
            tracker.onPageViewed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_active_ads, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.my_active_ads_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.my_active_ads_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.scm_swipe_to_refresh_color_1,
                R.color.scm_swipe_to_refresh_color_2,
                R.color.scm_swipe_to_refresh_color_3,
                R.color.scm_swipe_to_refresh_color_4);
        mProgressLayout = view.findViewById(R.id.my_active_ads_progress_layout);
        mEmptyLayout = view.findViewById(R.id.my_active_ads_empty_layout);
        mErrorLayout = view.findViewById(R.id.my_active_ads_error_layout);
        view.findViewById(R.id.my_active_ads_insert_ad_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onInsertAdClicked();
            }
        });
        view.findViewById(R.id.my_active_ads_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRetryButtonClicked();
            }
        });
        // Called last because the presenter may call a show method right away, and those need the
        // panels found above; it runs again whenever the view is recreated.
        mPresenter.init(getArguments() == null ? null : getArguments().<PrivateAd>getParcelableArrayList("ACTIVE_ADS"));
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled product offer is handled; a missing result intent gives a null message,
        // which shows the default text.
        if (requestCode == REQUEST_PRODUCT_OFFER && resultCode == Activity.RESULT_CANCELED) {
            mPresenter.onMonetizationRequestCanceled(data == null ? null : data.getStringExtra("RESULT"));
        }
    }

    @Override
    public void onRefresh() {
        mPresenter.onPullToRefresh();
    }

    private void showOnly(View shown) {
        // Always stops the pull-to-refresh spinner, then makes only the given panel visible; the
        // list counts as one of the four panels.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setVisibility(shown == mSwipeRefreshLayout ? View.VISIBLE : View.GONE);
        mProgressLayout.setVisibility(shown == mProgressLayout ? View.VISIBLE : View.GONE);
        mEmptyLayout.setVisibility(shown == mEmptyLayout ? View.VISIBLE : View.GONE);
        mErrorLayout.setVisibility(shown == mErrorLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showActiveAds(List<PrivateAd> ads) {
        // Takes its own copy, so the same list serves the adapter and the detail pager.
        mAds = new ArrayList<>(ads);
        mAdapter.setAds(mAds);
        showOnly(mSwipeRefreshLayout);
    }

    @Override
    public void showEmptyView() {
        showOnly(mEmptyLayout);
    }

    @Override
    public void showErrorView() {
        showOnly(mErrorLayout);
    }

    @Override
    public void showProgress() {
        showOnly(mProgressLayout);
    }

    @Override
    public void showInsertAd() {
        startActivity(InsertAdActivity.newIntent(getActivity(),
                ConfigContainer.getConfig().getAdInsertionRequiredAccountFields()));
    }

    /**
     * The host's detail pager shows these ads, from this one on.
     */
    @Override
    public void showAdDetail(PrivateAd privateAd) {
        Bundle arguments = new Bundle();
        // The pager starts at the tapped ad's place: tapping the third row gives INDEX 2. The host
        // activity must implement AdDetailIntentProvider, or the cast below fails.
        arguments.putInt("INDEX", mAds.indexOf(privateAd));
        arguments.putParcelableArrayList("PRIVATE_ADS", mAds);
        startActivity(((AdDetailIntentProvider) getActivity()).newAdDetailIntent(arguments));
    }

    @Override
    public void showDeleteAdDialog(PrivateAd privateAd) {
        DeleteAdDialogFragment dialog = DeleteAdDialogFragment.newInstance(privateAd);
        // Targets this fragment, which implements DeleteAdListener, for the dialog's result.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), DeleteAdDialogFragment.TAG);
    }

    @Override
    public void onAdDeleted(String publicId) {
        // The callback may come after the fragment is detached, when getActivity is null; then
        // nothing is shown or reloaded.
        if (isAdded()) {
            Crouton.showText(getActivity(), R.string.my_ads_deleted, CroutonStyle.CONFIRM);
            // After a deletion the list is loaded again through the same path as the retry button.
            mPresenter.onRetryButtonClicked();
        }
    }

    @Override
    public void showEdition(PrivateAd privateAd) {
        startActivity(EditAdActivity.newIntent(getActivity(), privateAd));
    }

    @Override
    public void showProductOffer(String privateId) {
        // Started from the activity with REQUEST_PRODUCT_OFFER.
        AccountMonetizationActivity.startForResult(getActivity(), REQUEST_PRODUCT_OFFER, privateId);
    }

    @Override
    public void showMonetizationRequestCanceledMessage(String result) {
        // Uses the text the monetization screen returned, else the default cancel message.
        Crouton.showText(getActivity(), result != null ? result : getString(R.string.my_ads_product_offer_canceled),
                CroutonStyle.INFO);
    }
}
