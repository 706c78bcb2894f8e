/*
 * Static helpers that show a text Crouton in the app's ALERT style on an activity, given either a
 * string or a string resource.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.app.Activity;

import com.oblera.scm.nextgenapp.ui.CroutonStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Croutons of the redesigned ("facelift") screens.
 */
public class FaceliftCrouton {

    public static void showAlertText(Activity activity, int textResId) {
        // Resolves the resource through the activity.
        showAlertText(activity, activity.getString(textResId));
    }

    public static void showAlertText(Activity activity, String text) {
        Crouton.showText(activity, text, CroutonStyle.ALERT);
    }
}
