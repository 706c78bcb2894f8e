/*
 * Contract that maps a target activity class to the intent that launches it.
 */
package com.oblera.scm.nextgenapp.navigation;

import android.app.Activity;
import android.content.Intent;

public interface NavigationIntentProvider {
    Intent intentFor(Class<? extends Activity> activityClass);

}
