/*
 * Builds an error screen whose title, subtitle and retry flag are kept in the fragment's
 * arguments, so they are still there when the system re-creates the fragment. newInstance attaches
 * an empty Bundle, the three setters write into it, and onCreateView reads it back. A retry click
 * is routed when it happens, either to the parent fragment or to the activity.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.ui.listeners.OnReloadActionListener;

/**
 * An error screen with a title, a subtitle and, if asked for, a retry button that the parent
 * fragment (or else the activity) hears as an OnReloadActionListener.
 */
public class GenericErrorFragment extends Fragment {

    private static final String TITLE = "TITLE";
    private static final String SUBTITLE = "SUBTITLE";
    private static final String RETRY_BUTTON = "RETRY_BUTTON";

    /**
     * The empty Bundle must be attached here because each setter writes into getArguments(). On a
     * fragment made with the plain constructor that would be null.
     */
    public static GenericErrorFragment newInstance() {
        GenericErrorFragment fragment = new GenericErrorFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void setTitle(String title) {
        getArguments().putString(TITLE, title);
    }

    public void setSubtitle(String subtitle) {
        getArguments().putString(SUBTITLE, subtitle);
    }

    public void setRetryButton(boolean retryButton) {
        getArguments().putBoolean(RETRY_BUTTON, retryButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_generic_error, container, false);
        ((TextView) view.findViewById(R.id.generic_error_title)).setText(getArguments().getString(TITLE));
        ((TextView) view.findViewById(R.id.generic_error_subtitle)).setText(getArguments().getString(SUBTITLE));
        View retry = view.findViewById(R.id.generic_error_retry);
        // getBoolean defaults to false, so the button stays hidden unless setRetryButton(true) was
        // called.
        retry.setVisibility(getArguments().getBoolean(RETRY_BUTTON) ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one candidate is checked. If a parent fragment exists but does not
                // implement OnReloadActionListener, the activity is not tried and the click does
                // nothing.
                Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
                if (listener instanceof OnReloadActionListener) {
                    ((OnReloadActionListener) listener).onReloadPetitionLaunched();
                }
            }
        });
        return view;
    }
}
