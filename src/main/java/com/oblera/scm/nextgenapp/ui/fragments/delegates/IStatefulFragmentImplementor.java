/*
 * Lifecycle hooks that a fragment forwards to a delegate, which keeps a Bundle of the fragment's
 * state across recreation; getState returns that Bundle.
 */
package com.oblera.scm.nextgenapp.ui.fragments.delegates;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblera.scm.nextgenapp.ui.fragments.OnFragmentStateTransition;
import com.oblera.scm.nextgenapp.ui.fragments.TaggableFragment;

public interface IStatefulFragmentImplementor<T extends Fragment & TaggableFragment &OnFragmentStateTransition> {

    public void onAttach(Activity activity);

    public void onCreate(Bundle savedInstanceState);

    public void onSaveInstanceState(Bundle outState);

    public void onDetach();

    public Bundle getState();

}
