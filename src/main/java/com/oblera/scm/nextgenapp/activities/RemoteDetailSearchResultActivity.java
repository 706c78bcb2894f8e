package com.oblera.scm.nextgenapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.RemoteListManagerProvider;
import com.oblera.scm.nextgenapp.admanagement.myads.activeads.MyActiveAdsRemoteListAdapter;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.models.DataModel;
import com.oblera.scm.nextgenapp.models.submodels.PrivateAd;
import com.oblera.scm.nextgenapp.ui.fragments.AdDetailFragment;

/**
 * The ads of a list one page each, opened at the ad of the list screen's arguments (INDEX, in
 * EXTRAS_ARGUMENTS). It answers the position of the ad shown last, for the list to scroll to.
 */
public class RemoteDetailSearchResultActivity extends OlxBaseActivity implements RemoteListManagerProvider,
        RemoteListManager.OnAdListChangedListener {

    private ViewPager mViewPager;
    private FragmentStatePagerAdapter mAdapter;
    private RemoteListManager mListManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_detail_search_result);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        final Bundle arguments = getIntent().getBundleExtra("EXTRAS_ARGUMENTS");
        mListManager = getRemoteListManager(arguments);
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                DataModel ad = (DataModel) mListManager.getIndex(position, true).getModel();
                return AdDetailFragment.newInstance(ad, arguments.getBoolean("IN_SEARCH_MODE", false),
                        arguments.getBoolean("OPEN_CHAT", false) && position == arguments.getInt("INDEX"));
            }

            @Override
            public int getCount() {
                return mListManager.getCount();
            }
        };
        mViewPager = (ViewPager) findViewById(R.id.ad_detail_pager);
        mViewPager.setAdapter(mAdapter);
        if (savedInstanceState == null) {
            mViewPager.setCurrentItem(arguments.getInt("INDEX", 0), false);
        }
        mListManager.setListChangeListener(this);
    }

    /**
     * The account's own ads come in the arguments (PRIVATE_ADS), the saved ads are named there
     * (SAVED_ADS); any other list is the main one.
     */
    @Override
    public RemoteListManager getRemoteListManager(Bundle bundle) {
        if (bundle != null && bundle.containsKey("PRIVATE_ADS")) {
            return new MyActiveAdsRemoteListAdapter(bundle.<PrivateAd>getParcelableArrayList("PRIVATE_ADS"));
        } else if (bundle != null && bundle.getBoolean("SAVED_ADS")) {
            return M.getAccountManager().getSavedAdsManager();
        }
        return M.getMainAdListManager();
    }

    /**
     * The pages start their sign-ins and the gallery through this activity; the result goes to
     * the page shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment page = (Fragment) mAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("position", mViewPager.getCurrentItem()));
        // Let go of the list before the screen below resumes and takes it over again.
        mListManager.setListChangeListener(null);
        super.finish();
    }

    @Override
    public void onListUpdated() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onListIsEmpty() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNetworkError(ApiErrorResponse error) {
    }
}
