package com.oblera.scm.nextgenapp.ui;

import com.oblera.bomnegocio.androidApp.R;

import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * The app's Crouton styles: red for errors, green for confirmations, blue for information.
 */
public class CroutonStyle {

    public static final Style ALERT = new Style.Builder().setBackgroundColor(R.color.crouton_alert).build();
    public static final Style CONFIRM = new Style.Builder().setBackgroundColor(R.color.crouton_confirm).build();
    public static final Style INFO = new Style.Builder().setBackgroundColor(R.color.crouton_info).build();
}
