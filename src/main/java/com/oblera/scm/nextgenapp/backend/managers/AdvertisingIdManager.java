package com.oblera.scm.nextgenapp.backend.managers;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The device's advertising id, from Google Play services.
 */
public class AdvertisingIdManager {

    public static String getAdvertisingId(Context context) {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
