/*
 * Hosts the ad listing with native ads mixed in and a banner in the list footer. setupMvp wires a
 * model, a presenter and an analytics tracker before the base fragment's onCreate runs. List
 * events from the base class are forwarded to the presenter: updates, empty list, network error,
 * clicks and scroll requests. The View methods here are the calls that come back to install the
 * adapter, build ad binders, scroll and show the banner. The banner view is the one piece of state
 * this class owns besides the adapter, so it is paused, resumed and destroyed along with the
 * fragment.
 */
package com.oblera.scm.nextgenapp.nativeads.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.adapters.AdListAdapter;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.nativeads.AsyncAdBinderFactory;
import com.oblera.scm.nextgenapp.nativeads.NativeAdAdapter;
import com.oblera.scm.nextgenapp.nativeads.config.LocalConfigLoader;
import com.oblera.scm.nextgenapp.nativeads.config.NativeAdConfigProvider;
import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;
import com.oblera.scm.nextgenapp.nativeads.strategy.impl.MultiPageListingNativeAdStrategy;
import com.oblera.scm.nextgenapp.nativeads.strategy.impl.SinglePageListingNativeAdStrategyImpl;
import com.oblera.scm.nextgenapp.tracking.messages.banners.BannerNoResultsClickedMessage;
import com.oblera.scm.nextgenapp.ui.fragments.AdDisplayListFragment;
import com.oblera.scm.nextgenapp.utils.JsonMapper;

public class NativeAdsListFragment extends AdDisplayListFragment implements NativeAdsListContract.View {

    /**
     * Slot indices for native ads, registered as type 1 on the single-page strategy. That strategy
     * is wrapped by the multi-page strategy together with the configured page size.
     */
    private static final int[] NATIVE_ADS_POSITION = new int[]{5, 15};
    NativeAdsListContract.ViewPresenter mPresenter;

    private NativeAdAdapter mNativeAdAdapter;
    private PublisherAdView mAdView;

    public NativeAdsListFragment() {
        // Empty constructor is required for fragments.
    }

    /**
     * The scroll position is kept in the arguments bundle, which Android restores when the
     * fragment is recreated.
     */
    public static NativeAdsListFragment newInstance(int scrollRequest) {
        NativeAdsListFragment fragment = new NativeAdsListFragment();
        Bundle args = new Bundle();
        args.putInt("SCROLL_REQUESTED_POSITION", scrollRequest);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setupMvp must run before super.onCreate, so mPresenter is set before the base creation
        // logic runs; every override here dereferences it.
        setupMvp(NATIVE_ADS_POSITION);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupAdapter() {
        mPresenter.onSetupAdapter(getActivity().getApplicationContext());
    }

    @Override
    public void onListUpdated() {
        super.onListUpdated();
        mPresenter.onListUpdated(getActivity().getApplicationContext());
    }

    @Override
    public void onListIsEmpty() {
        mPresenter.onListIsEmpty();
        super.onListIsEmpty();
    }

    @Override
    public void displayAdvertising(String adUnit) {
        // The banner of an earlier update is released, so that one banner shows at a time.
        if (mAdView != null) {
            mAdView.destroy();
            removeViewFromParentIfNeeded(mAdView);
            mAdView = null;
        }

        // The container is captured by the listener and becomes visible only once a banner
        // actually loads.
        final View advertisingContainer = mCurrentFooterView.findViewById(R.id.advertising_container);
        CardView adViewCard = (CardView) mCurrentFooterView.findViewById(R.id.banner_card);

        // Without the card there is nowhere to host the banner, so mAdView stays null and
        // lifecycle calls skip it.
        if (adViewCard != null) {
            // The application context is used, so the banner does not reference the activity.
            mAdView = new PublisherAdView(getActivity().getApplicationContext());
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    advertisingContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    // Clicks are tracked with the medium-rectangle format, which matches the only
                    // size set below.
                    String bannerFormat = AdSize.MEDIUM_RECTANGLE.toString();
                    BannerNoResultsClickedMessage message = new BannerNoResultsClickedMessage(bannerFormat);
                    M.getMessageBus().post(message);
                }
            });
            mAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(adUnit);

            adViewCard.addView(mAdView);
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void onNetworkError(ApiErrorResponse response) {
        mPresenter.onListNetworkError();
        super.onNetworkError(response);
    }

    @Override
    public void assembleAdBinders() {
        mNativeAdAdapter.assembleAdBinders();
        mNativeAdAdapter.updateNumberOfNativeAds();
    }

    @Override
    public void setAdBinderFactory(AsyncAdBinderFactory adBinderFactory) {
        // Does nothing if setAdapter has not run yet, because the native adapter is created there.
        if (mNativeAdAdapter != null) {
            mNativeAdAdapter.setAdBinderFactory(adBinderFactory);
        }
    }

    @Override
    public void setAdapter(NativeAdStrategy nativeAdStrategy) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = new AdListAdapter(getListManager(), mDeleteListener, this);
        mNativeAdAdapter = new NativeAdAdapter(adapter, nativeAdStrategy);
        // This one-argument call takes an adapter, so it goes to the base class overload and does
        // not recurse.
        setAdapter(mNativeAdAdapter);
    }

    @Override
    public void requestScrollTo(int requestedPosition) {
        // Scroll requests go through the presenter first, and it answers through scrollToPosition.
        mPresenter.onRequestScrollTo(requestedPosition);
    }

    @Override
    public void scrollToPosition(int newPosition) {
        // Calls super directly, because calling requestScrollTo here would route back into the
        // presenter.
        super.requestScrollTo(newPosition);
    }

    @Override
    public void onAdClick(Ad selectedAd, int selectedAdPosition) {
        mPresenter.onAdClicked(selectedAd, selectedAdPosition);
        super.onAdClick(selectedAd, selectedAdPosition);
    }

    @Override
    public void onResume() {
        getFirstCompletelyVisibleAdIndex();
        if (mAdView != null) {
            mAdView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            removeViewFromParentIfNeeded(mAdView);
        }
        super.onDestroy();
    }

    /**
     * The parent is cast to ViewGroup, which holds for the card the banner was added to.
     */
    private void removeViewFromParentIfNeeded(View adView) {
        if (adView.getParent() != null) {
            ViewGroup parentView = (ViewGroup) adView.getParent();
            parentView.removeView(adView);
        }
    }

    private void setupMvp(int... nativeAdPositions) {

        // The same main list manager backs both the model and the analytics tracker, so both see
        // one list and one set of search parameters.
        RemoteAdListManager model = M.getMainAdListManager();

        NativeAdConfigProvider nativeAdConfigProvider = new NativeAdConfigProvider
            (new LocalConfigLoader(getResources(), JsonMapper.getInstance(), R.raw.native_ads_config));

        MessageBus mMessageBus = M.getMessageBus();
        int regularListPageSize = ConfigContainer.getConfig().getRegularListPageSize();

        SinglePageListingNativeAdStrategyImpl singlePageListingNativeAdStrategy = new SinglePageListingNativeAdStrategyImpl();
        // With NATIVE_ADS_POSITION, type 1 is registered at indices 5 and 15.
        singlePageListingNativeAdStrategy.addNativeIndexOfType(1, nativeAdPositions);
        MultiPageListingNativeAdStrategy nativeAdStrategy =
            new MultiPageListingNativeAdStrategy(regularListPageSize, singlePageListingNativeAdStrategy);

        NativeAdsListContract.Model mNativeAdsListModel =
            new NativeAdsListModel(model, nativeAdConfigProvider, mMessageBus, nativeAdStrategy);

        NativeAdsListAnalyticsTracker analyticsTracker = new NativeAdsListAnalyticsTracker(mMessageBus, model);
        NativeAdsListPresenter mNativeAdsListPresenter =
            new NativeAdsListPresenter(mNativeAdsListModel, this, analyticsTracker);
        mPresenter = mNativeAdsListPresenter;

        // The model is built before the presenter exists, so its back-reference is set afterwards.
        // After this call, both directions are wired.
        mNativeAdsListModel.setPresenter(mNativeAdsListPresenter);
    }

}
