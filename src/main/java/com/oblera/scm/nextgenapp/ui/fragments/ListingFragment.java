package com.oblera.scm.nextgenapp.ui.fragments;

import android.support.v4.app.Fragment;

import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;

/**
 * A screen showing the list of a list manager.
 */
public abstract class ListingFragment extends Fragment {

    public abstract RemoteListManager getListManager();

    /**
     * Takes loading up again after an error, e.g. when the network is back.
     */
    public abstract void resumeOnError();

    public abstract void requestScrollTo(int position);
}
