/*
 * Wires the monetization screen's model, view and presenter together and relays the presenter's
 * navigation requests to the host activity. newInstance packs the ad id, point of sale and paid
 * flag into arguments. onCreate reads them back, builds the model and view, creates one presenter
 * over both and this fragment, hands that presenter to the model and view, and only then asks it
 * to start. The host must implement the activity contract, which onAttach enforces.
 */
package com.oblera.scm.nextgenapp.monetization;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;
import com.oblera.scm.nextgenapp.monetization.tracker.MonetizationAnalyticsTracker;
import com.oblera.scm.nextgenapp.utils.JsonMapper;

public class MonetizationFragment extends Fragment implements MonetizationContract.FragmentContract {

    private MonetizationContract.ModelContract mModel;
    private MonetizationContract.ViewContract mView;
    private MonetizationContract.PresenterFragmentContract mPresenter;
    private MonetizationContract.ActivityContract mActivity;

    public static MonetizationFragment newInstance(String adId,
                                                   PointOfSale pointOfSale,
                                                   boolean paid) {
        MonetizationFragment fragment = new MonetizationFragment();
        Bundle args = new Bundle();
        args.putString("kIntentAdId", adId);
        args.putSerializable("kIntentPointOfSale", pointOfSale);
        // Stored under a different key from the activity's pending-pay extra; onCreate reads this
        // same key back.
        args.putBoolean("kIntentPaid", paid);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AccountManager accountManager = M.getAccountManager();
        ConfigManager configManager = M.getConfigManager();

        String adId = getArguments().getString("kIntentAdId");
        PointOfSale pointOfSale = (PointOfSale) getArguments().getSerializable("kIntentPointOfSale");
        boolean paid = getArguments().getBoolean("kIntentPaid");

        MonetizationAnalyticsTracker analyticsTracker = new MonetizationAnalyticsTracker();

        mModel = new MonetizationModel(accountManager, configManager,
                JsonMapper.getInstance(), adId, pointOfSale, analyticsTracker, paid);
        mView = new MonetizationView(getActivity());
        MonetizationPresenter presenter = new MonetizationPresenter(mModel, mView, this);
        mPresenter = presenter;
        // The model and view get the presenter after construction because the presenter's
        // constructor needs both of them.
        mModel.setPresenter(presenter);
        mView.setPresenter(presenter);

        // This must come after setPresenter: it makes the model prepare data and call straight
        // back into the presenter and view.
        mPresenter.onCreate();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the contract fails here with an
            // IllegalArgumentException, before any forwarding method can use mActivity.
            mActivity = (MonetizationContract.ActivityContract) activity;
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("This activity doesn't support this fragment.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view object built in onCreate, which the fragment lifecycle runs before
        // onCreateView.
        return mView.getView();
    }


    @Override
    public void showUrl(String url) {
        mActivity.showUrl(url);
    }

    @Override
    public void cancel() {
        mActivity.cancel();
    }

    @Override
    public void leaveMonetizationFlow() {
        mActivity.leaveMonetizationFlow();
    }

    /* Listeners */

    @Override
    public void onBackPressed() {
        // Reached from the activity's onBackPressed. The presenter decides whether to leave the
        // flow or show a leave dialog.
        mPresenter.onBackPressed();
    }

    @Override
    public void showErrorWithRetry() {
        mActivity.showErrorWithRetry();
    }

    @Override
    public void onAdAlreadyHasProductError() {
        mActivity.onAdAlreadyHasProductError();
    }
}
