/*
 * Builds Snackbars on a parent view that show for LENGTH_LONG and use the app's background colour.
 * The custom variant adds a coloured action whose only effect is to dismiss the bar. Both methods
 * return the Snackbar without showing it, so callers must call show themselves.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.bomnegocio.androidApp.R;

/**
 * Snackbars of the redesigned ("facelift") screens.
 */
public class FaceliftSnackBar {

    public static Snackbar getFaceliftStandardSnackbar(ViewGroup parent, String message) {
        Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
        // getView is the bar's root view, so this colours the whole bar.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.snackbar_background));
        return snackbar;
    }

    /**
     * A snackbar with an action that just closes it.
     */
    public static Snackbar getFaceliftCustomSnackBar(ViewGroup parent, String message, String action) {
        // Declared final so the click listener below can dismiss this same instance.
        final Snackbar snackbar = getFaceliftStandardSnackbar(parent, message);
        snackbar.setActionTextColor(ContextCompat.getColor(parent.getContext(), R.color.snackbar_action));
        snackbar.setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        return snackbar;
    }
}
