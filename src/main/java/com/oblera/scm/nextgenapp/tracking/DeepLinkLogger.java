package com.oblera.scm.nextgenapp.tracking;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;

public class DeepLinkLogger {

    /*
    This method allow to report app launches via deeplink in AppsFlyer
     */
    public static void log(Activity activity){
        // Uses the shared AppsFlyer instance; callers need no setup object.
        AppsFlyerLib.getInstance().sendDeepLinkData(activity);
    }
}
