package com.oblera.scm.nextgenapp;

import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.database.DaoManager;

/**
 * Where the app's managers are found once start-up has created them.
 */
public class M {

    private static DaoManager sDaoManager;
    private static TrafficManager sTrafficManager;

    public static DaoManager getDaoManager() {
        return sDaoManager;
    }

    public static void setDaoManager(DaoManager daoManager) {
        sDaoManager = daoManager;
    }

    public static TrafficManager getTrafficManager() {
        return sTrafficManager;
    }

    public static void setTrafficManager(TrafficManager trafficManager) {
        sTrafficManager = trafficManager;
    }
}
