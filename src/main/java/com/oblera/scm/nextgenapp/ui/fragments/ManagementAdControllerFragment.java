package com.oblera.scm.nextgenapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.admanagement.ActionAdManagementFragment;
import com.oblera.scm.nextgenapp.monetization.AccountMonetizationActivity;
import com.oblera.scm.nextgenapp.monetization.model.PointOfSale;

/**
 * Hosts the ad form (ActionAdManagementFragment) as its child and takes the submitted ad on: every
 * submitted ad goes to the paid-extras checkout, at the point of sale of an insertion or of an
 * edition, with its pending-pay flag.
 */
public class ManagementAdControllerFragment extends Fragment {

    public static ManagementAdControllerFragment newInstance(Bundle args) {
        ManagementAdControllerFragment fragment = new ManagementAdControllerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_management_ad_controller, container, false);
        if (getAdManagementFragment() == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ad_management_container, ActionAdManagementFragment.newInstance(getArguments()),
                            ActionAdManagementFragment.TAG)
                    .commit();
        }
        return view;
    }

    public ActionAdManagementFragment getAdManagementFragment() {
        return (ActionAdManagementFragment) getChildFragmentManager().findFragmentByTag(ActionAdManagementFragment.TAG);
    }

    /**
     * The checkout decides: it opens for an ad that waits for payment, and for any other ad when
     * product selling is enabled in the config; otherwise it closes at once.
     */
    public void onAdSubmitted(boolean isEditing, String privateId, boolean pendingPay) {
        startActivity(new Intent(getActivity(), AccountMonetizationActivity.class)
                .putExtra("kIntentAdId", privateId)
                .putExtra("kIntentPointOfSale", isEditing ? PointOfSale.EDITION : PointOfSale.AI)
                .putExtra("kIntentPendingPay", pendingPay));
    }
}
