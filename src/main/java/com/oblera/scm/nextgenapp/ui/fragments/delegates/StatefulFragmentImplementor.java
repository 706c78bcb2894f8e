/*
 * Keeps one state Bundle for a fragment. onCreate restores it from the saved instance state or
 * falls back to the fragment's arguments, then passes it to onLoadState. onSaveInstanceState lets
 * the fragment write into the Bundle and then nests it under "EXTRAS_ARGUMENTS".
 */
package com.oblera.scm.nextgenapp.ui.fragments.delegates;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblera.scm.nextgenapp.ui.fragments.OnFragmentStateTransition;
import com.oblera.scm.nextgenapp.ui.fragments.TaggableFragment;

public class StatefulFragmentImplementor<T extends Fragment & TaggableFragment & OnFragmentStateTransition> implements IStatefulFragmentImplementor {

    private Bundle state;
    private T fragment;

    public StatefulFragmentImplementor(T fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAttach(Activity activity) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("EXTRAS_ARGUMENTS")) {
            state = savedInstanceState.getBundle("EXTRAS_ARGUMENTS");
        } else {
            if (fragment.getArguments() != null) {
                state = fragment.getArguments();
            }
        }

        // Every fragment that uses this delegate gets an options menu; getState() never returns
        // null, so onLoadState always receives a Bundle.
        fragment.setHasOptionsMenu(true);
        ((OnFragmentStateTransition) fragment).onLoadState(getState());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle savedState = getState();
        ((OnFragmentStateTransition) fragment).onSaveState(savedState);
        outState.putBundle("EXTRAS_ARGUMENTS", savedState);
    }

    @Override
    public void onDetach() {

    }

    @Override
    public Bundle getState() {
        // Created lazily when neither saved state nor arguments supplied one.
        if (state == null) {
            state = new Bundle();
        }

        return state;
    }
}
