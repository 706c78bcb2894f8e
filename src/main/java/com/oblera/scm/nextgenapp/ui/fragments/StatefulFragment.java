/*
 * Forwards attach, create, save-state and detach to a StatefulFragmentImplementor bound to this
 * fragment, each after the superclass call, and exposes that implementor's Bundle through
 * getState. Subclasses override the empty onSaveState and onLoadState hooks and are tagged by
 * their simple class name.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblera.scm.nextgenapp.ui.fragments.delegates.StatefulFragmentImplementor;

/**
 * Base of the app's screens that keep their state in one Bundle (see StatefulFragmentImplementor):
 * the arguments on first creation, the saved state afterwards.
 */
public abstract class StatefulFragment extends Fragment implements TaggableFragment, OnFragmentStateTransition {

    /**
     * Created together with the fragment, so it exists before onAttach, which is the first
     * lifecycle call forwarded to it.
     */
    private final StatefulFragmentImplementor<StatefulFragment> mImplementor =
            new StatefulFragmentImplementor<>(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mImplementor.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImplementor.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mImplementor.onSaveInstanceState(outState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mImplementor.onDetach();
    }

    public Bundle getState() {
        return mImplementor.getState();
    }

    /**
     * Sets the host activity's title.
     */
    public void setActivityTitle(int resId) {
        // getActivity() is null while the fragment is detached, so call this only between onAttach
        // and onDetach.
        getActivity().setTitle(resId);
    }

    @Override
    public void onSaveState(Bundle state) {
    }

    @Override
    public void onLoadState(Bundle state) {
    }

    @Override
    public String getFragmentTag() {
        // All instances of one subclass share this tag.
        return getClass().getSimpleName();
    }
}
