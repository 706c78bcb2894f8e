package com.oblera.scm.nextgenapp.tracking.lurker;

import android.content.Context;

import com.oblera.scm.nextgenapp.backend.managers.AdvertisingIdManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the user part of a Lurker event. The Lurker id itself travels as the l_id cookie.
 */
public class UserIdentifierFactory {

    private final Context mContext;

    public UserIdentifierFactory(Context context) {
        mContext = context;
    }

    public Map<String, String> create() {
        Map<String, String> user = new HashMap<>();
        user.put("advertising_id", AdvertisingIdManager.getAdvertisingId(mContext));
        return user;
    }
}
