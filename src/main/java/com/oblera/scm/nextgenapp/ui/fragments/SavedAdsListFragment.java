/*
 * Shows the user's saved ads inside a child list fragment once the user is signed in. onSignedIn
 * finds or creates the child, gets the saved-ads manager from the host activity, wires the two
 * together, swaps the child into the list holder and posts a page-view event the first time.
 * onViewCreated and onResume reconnect an existing child to the manager after recreation. The
 * posted flag survives through onSaveState and onLoadState.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.P;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.backend.bus.messages.AdListNetworkErrorMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.managers.list.SavedAdsManager;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.ui.listeners.OnSignedInListener;
import com.squareup.otto.Subscribe;

public class SavedAdsListFragment extends StatefulFragment implements OnSignedInListener {

    /**
     * Used both as this fragment's tag and as the tag of the child list fragment in the child
     * fragment manager.
     */
    public static final String TAG = SavedAdsListFragment.class.getSimpleName();
    /**
     * True once the page-view event has been posted; it is kept in the saved state so a recreated
     * fragment does not post it again.
     */
    private boolean mViewEventPosted;
    private AdDisplayListFragment mAdListFragment;
    private SavedAdsManager mListManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_saved_ads_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentManager fm = getChildFragmentManager();
        // Null until onSignedIn has added a child; after recreation the child fragment manager
        // brings the earlier child back under TAG.
        mAdListFragment = (AdDisplayListFragment) fm.findFragmentByTag(TAG);
        mListManager = getRemoteListManager();
    }

    private SavedAdsManager getRemoteListManager() {
        // The host activity must implement RemoteListManagerProvider, or this cast throws; the
        // fragment's arguments choose which manager is returned.
        final RemoteListManagerProvider activity = (RemoteListManagerProvider) getActivity();
        return (SavedAdsManager) activity.getRemoteListManager(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListManager != null){
            // Reattached on each resume so list changes reach the child that is currently shown.
            mListManager.setListChangeListener(mAdListFragment);
        }
    }

    public static Fragment newInstance() {
        return new SavedAdsListFragment();
    }

    @Override
    public String getFragmentTag() {
        return TAG;
    }

    @Override
    public void onSaveState(Bundle state) {
        state.putBoolean(P.SignedInFragments.VIEW_EVENT_POSTED, mViewEventPosted);
    }

    @Override
    public void onLoadState(Bundle state) {
        mViewEventPosted = state.getBoolean(P.SignedInFragments.VIEW_EVENT_POSTED, false);
    }

    @Override
    public void onSignedIn() {
       FragmentManager fm = getChildFragmentManager();
        mAdListFragment = (AdDisplayListFragment) fm.findFragmentByTag(TAG);

        // An existing child is reused; otherwise a new one is created with this fragment's own
        // arguments.
        if (mAdListFragment == null ) {
            mAdListFragment = AdDisplayListFragment.newInstance();
            mAdListFragment.setArguments(getArguments());
        }

        mListManager = getRemoteListManager();

        if (mListManager != null ) {
            mListManager.loadList();
            // The listener is set before refresh() so the child hears about the refreshed list.
            mAdListFragment.setListManager(mListManager);
            mListManager.setListChangeListener(mAdListFragment);
            mListManager.refresh();
        }

        FragmentTransaction builder = fm.beginTransaction().replace(R.id.list_holder, mAdListFragment, TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        // Pops every entry on the child back stack before the replace is committed.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        builder.commit();

        if (!mViewEventPosted) {
            M.getMessageBus().post(new EventBuilder().setEventType(EventType.PAGE_MY_SAVED_ADS).setAccount(M.getAccountManager().getAccountApiModel().account).build());
            mViewEventPosted = true;
        }
    }

    @Subscribe
    public void onNetworkError(AdListNetworkErrorMessage errorMessage) {

    }
}
