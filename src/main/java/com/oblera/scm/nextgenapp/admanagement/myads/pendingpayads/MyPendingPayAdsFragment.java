/*
 * Shows a swipe-to-refresh list of ads awaiting payment and opens the payment checkout for a
 * chosen ad. newInstance packs the ads into the fragment arguments, and onCreate wires up the
 * model, presenter and adapter. onCreateView inflates the layout and hands the stored ads to the
 * presenter for display. Each pull on either SwipeRefreshLayout goes through the presenter to the
 * model, which answers with showList on success or stopRefreshing on failure.
 */
package com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.admanagement.myads.UserAdsApi;
import com.oblera.scm.nextgenapp.models.submodels.PendingAd;
import com.oblera.scm.nextgenapp.monetization.AccountMonetizationActivity;

import java.util.ArrayList;
import java.util.List;

public class MyPendingPayAdsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        MyPendingPayAdsContract.ViewContract {

    private MyPendingPayAdsContract.ViewPresenterContract mPresenter;
    private View mRootView;
    private SwipeRefreshLayout mSwipeRefreshRecyclerViewLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mProgressLayout;
    private RecyclerView mRecyclerView;
    private MyPendingAdsAdapter mAdapter;

    public static Fragment newInstance(@NonNull List<PendingAd> pendingAds) {
        MyPendingPayAdsFragment myPendingPayAdsFragment = new MyPendingPayAdsFragment();
        Bundle bundle = new Bundle();
        // Copies into an ArrayList because putParcelableArrayList requires one; the same key is
        // read back in getPendingPayAdsFromArguments.
        bundle.putParcelableArrayList("PENDING_PAY_ADS", new ArrayList<>(pendingAds));
        myPendingPayAdsFragment.setArguments(bundle);
        return myPendingPayAdsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the presenter and adapter exist when configureView attaches
        // the adapter and onCreateView calls init.
        initMvp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = configureView(inflater, container);
        ArrayList<PendingAd> activeAds = getPendingPayAdsFromArguments();
        // Without arguments the presenter is not initialized, and the list stays empty until a
        // pull to refresh succeeds.
        if (activeAds != null) {
            mPresenter.init(activeAds);
        }
        return mRootView;
    }

    @Override
    public void showList(List<PendingAd> ads) {
        // Shows the list and its SwipeRefreshLayout and hides the other SwipeRefreshLayout and the
        // progress layout. It stops both refresh indicators, whichever one started the refresh.
        mAdapter.setAds(ads);
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefreshRecyclerViewLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshRecyclerViewLayout.setRefreshing(false);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        mProgressLayout.setVisibility(View.GONE);
    }

    @Override
    public void stopRefreshing() {
        // Visibility is left alone, so after a failed refresh the content already on screen
        // remains.
        mSwipeRefreshRecyclerViewLayout.setRefreshing(false);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void setPresenter(MyPendingPayAdsContract.ViewPresenterContract presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showCheckoutMonetization(String adId) {
        // Starts the checkout from the host activity with request code 37 and the ad's private id.
        AccountMonetizationActivity.startPendingPayForResult(getActivity(), 37, adId);
    }

    private View configureView(LayoutInflater inflater, ViewGroup container) {
        // Both SwipeRefreshLayouts get this fragment as listener and the same four colours, so a
        // pull on either leads to onRefresh.
        mRootView = inflater.inflate(R.layout.fragment_my_pending_ads, container, false);

        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.my_pending_ads_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mSwipeRefreshRecyclerViewLayout = (SwipeRefreshLayout) mRootView
                .findViewById(R.id.my_pending_ads_swipe_refresh_recycler_layout);
        mSwipeRefreshRecyclerViewLayout.setOnRefreshListener(this);
        mSwipeRefreshRecyclerViewLayout.setColorSchemeResources(
                R.color.scm_swipe_to_refresh_color_1,
                R.color.scm_swipe_to_refresh_color_2,
                R.color.scm_swipe_to_refresh_color_3,
                R.color.scm_swipe_to_refresh_color_4);

        mProgressLayout = mRootView.findViewById(R.id.my_pending_ads_progress_layout);

        mSwipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.my_pending_ads_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.scm_swipe_to_refresh_color_1,
                R.color.scm_swipe_to_refresh_color_2,
                R.color.scm_swipe_to_refresh_color_3,
                R.color.scm_swipe_to_refresh_color_4);
        mRecyclerView.setAdapter(mAdapter);
        
        mProgressLayout = mRootView.findViewById(R.id.my_pending_ads_progress_layout);

        return mRootView;
    }

    private void initMvp() {
        MyPendingPayAdsModel model = new MyPendingPayAdsModel(
                M.getAccountManager(),
                new UserAdsApi(M.getTrafficManager()));
        // The presenter takes the model in its constructor, and the model gets the presenter
        // afterwards through setPresenter, which closes the loop. The adapter also receives the
        // presenter so that pay clicks reach it.
        MyPendingPayAdsPresenter presenter = new MyPendingPayAdsPresenter(this, model);
        model.setPresenter(presenter);
        setPresenter(presenter);
        mAdapter = new MyPendingAdsAdapter(presenter);
    }

    public ArrayList<PendingAd> getPendingPayAdsFromArguments() {
        // Returns null when the fragment has no arguments or the key is absent.
        ArrayList<PendingAd> ads = null;
        if (getArguments() != null) {
            ads = getArguments().getParcelableArrayList("PENDING_PAY_ADS");
        }
        return ads;
    }

    @Override
    public void onRefresh() {
        mPresenter.onPullToRefresh();
    }
}
