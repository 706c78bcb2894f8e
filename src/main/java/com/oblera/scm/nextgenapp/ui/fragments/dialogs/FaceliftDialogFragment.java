package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Base for dialogs whose window is built here. Subclasses only supply the content view.
 */
public abstract class FaceliftDialogFragment extends DialogFragment {
    protected AppCompatDialog dialog;
    protected View mContentView;

    /**
     * Not much to see here; we do not allow changing the way this fragment is inflated, so being this method final
     * creates a safe dissociation from modifying the behaviour of the fragment.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new AppCompatDialog(getActivity(), R.style.Facelift_Dialog_Theme);
        // The transparent window leaves the layout's own background visible. Resize mode lets the
        // keyboard shrink the dialog instead of covering fields.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // mContentView stays null until this runs, which is why subclasses check it in onResume.
        mContentView = createContentView(savedInstanceState);
        dialog.setContentView(mContentView);
        return dialog;
    }

    /**
     * @return the view to be inflated into the dialog box
     */
    protected abstract View createContentView(Bundle savedInstanceState);
}
