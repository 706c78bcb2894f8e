package com.oblera.scm.nextgenapp.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.EditAccountActivity;
import com.oblera.scm.nextgenapp.admanagement.myads.UserAdsApi;
import com.oblera.scm.nextgenapp.admanagement.myads.activeads.MyActiveAdsFragment;
import com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads.MyPendingPayAdsFragment;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.models.submodels.UserAds;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.ui.fragments.SavedAdsListFragment;
import com.oblera.scm.nextgenapp.ui.listeners.OnSignedInListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's parts, one tab each: the active ads, the ads waiting for payment (while
 * there are any), the saved ads and the account form. The ads of both kinds come in one request.
 */
public class MyAccountFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    /**
     * The request MyPendingPayAdsFragment opens the checkout with; its result comes here through
     * the host activity.
     */
    private static final int REQUEST_PENDING_PAY = 37;
    private static final int PART_ACTIVE_ADS = 0;
    private static final int PART_PENDING_PAY_ADS = 1;
    private static final int PART_SAVED_ADS = 2;
    private static final int PART_ACCOUNT = 3;
    private static final int[] PART_TITLES = {R.string.my_account_tab_active_ads,
            R.string.my_account_tab_pending_pay_ads, R.string.my_account_tab_saved_ads, R.string.my_account_tab_account};

    private final List<Integer> mParts = new ArrayList<>();
    private UserAds mUserAds;
    private TabLayout mTabs;
    private View mProgress;
    private int mSelectedPart = PART_ACTIVE_ADS;

    public static MyAccountFragment newInstance() {
        return new MyAccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            M.getMessageBus().post(new EventBuilder().setEventType(EventType.PAGE_MY_ACCOUNT)
                    .setAccount(M.getAccountManager().getAccountApiModel().account).build());
        } else {
            mSelectedPart = savedInstanceState.getInt("SELECTED_PART");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        mTabs = (TabLayout) view.findViewById(R.id.my_account_tabs);
        mProgress = view.findViewById(R.id.my_account_progress);
        loadAds();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SELECTED_PART", mSelectedPart);
    }

    /**
     * Without the ads, the active ads' part fetches them itself and offers a retry.
     */
    private void loadAds() {
        mProgress.setVisibility(View.VISIBLE);
        new UserAdsApi(M.getTrafficManager()).getAds(M.getAccountManager().getAccountId(),
                new String[]{UserAds.AdTypes.ACTIVE, UserAds.AdTypes.PENDING_PAY},
                new NetworkResponseParsedCallback<UserAds>() {
                    @Override
                    public void requestSuccess(UserAds userAds) {
                        mUserAds = userAds;
                        showTabs();
                    }

                    @Override
                    public void requestFailure(NetworkError error) {
                        mUserAds = null;
                        showTabs();
                    }
                });
    }

    private void showTabs() {
        if (getView() == null) {
            return;
        }
        mProgress.setVisibility(View.GONE);
        mParts.clear();
        mParts.add(PART_ACTIVE_ADS);
        if (mUserAds != null && !mUserAds.getPendingPayAds().isEmpty()) {
            mParts.add(PART_PENDING_PAY_ADS);
        }
        mParts.add(PART_SAVED_ADS);
        mParts.add(PART_ACCOUNT);
        mTabs.removeOnTabSelectedListener(this);
        mTabs.removeAllTabs();
        int selected = Math.max(0, mParts.indexOf(mSelectedPart));
        for (int i = 0; i < mParts.size(); i++) {
            mTabs.addTab(mTabs.newTab().setText(PART_TITLES[mParts.get(i)]), i == selected);
        }
        mTabs.addOnTabSelectedListener(this);
        showPart(mParts.get(selected));
    }

    private void showPart(int part) {
        mSelectedPart = part;
        Fragment fragment;
        if (part == PART_ACTIVE_ADS) {
            fragment = MyActiveAdsFragment.newInstance(mUserAds == null ? null : mUserAds.getPrivateAds());
        } else if (part == PART_PENDING_PAY_ADS) {
            fragment = MyPendingPayAdsFragment.newInstance(mUserAds.getPendingPayAds());
        } else {
            fragment = SavedAdsListFragment.newInstance();
            Bundle arguments = new Bundle();
            arguments.putBoolean("SAVED_ADS", true);
            fragment.setArguments(arguments);
        }
        getChildFragmentManager().beginTransaction().replace(R.id.my_account_content, fragment).commitNowAllowingStateLoss();
        if (fragment instanceof OnSignedInListener) {
            ((OnSignedInListener) fragment).onSignedIn();
        }
    }

    /**
     * The account form opens in a screen of its own, which its sign-out finishes; the tab of the
     * part shown stays selected.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int part = mParts.get(tab.getPosition());
        if (part == PART_ACCOUNT) {
            startActivity(new Intent(getActivity(), EditAccountActivity.class));
            mTabs.removeOnTabSelectedListener(this);
            mTabs.getTabAt(mParts.indexOf(mSelectedPart)).select();
            mTabs.addOnTabSelectedListener(this);
            return;
        }
        if (part == PART_ACTIVE_ADS || part == PART_SAVED_ADS) {
            M.getMessageBus().post(new EventBuilder().setEventType(part == PART_ACTIVE_ADS
                    ? EventType.CLICK_MY_ACCOUNTS_ADS : EventType.CLICK_MY_ACCOUNTS_SAVED_ADS).build());
        }
        showPart(part);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * The parts' checkouts are started from the activity, whose results the host hands here: a
     * paid ad leaves the pending ones, so the ads are loaded again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment part : getChildFragmentManager().getFragments()) {
            part.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_PENDING_PAY && resultCode == Activity.RESULT_OK && getView() != null) {
            loadAds();
        }
    }
}
