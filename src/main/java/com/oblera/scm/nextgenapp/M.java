package com.oblera.scm.nextgenapp;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.managers.AccountManager;
import com.oblera.scm.nextgenapp.backend.managers.ConfigManager;
import com.oblera.scm.nextgenapp.backend.managers.GeolocationManager;
import com.oblera.scm.nextgenapp.backend.managers.JobQueueManager;
import com.oblera.scm.nextgenapp.backend.managers.LocalStorageManager;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManager;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.database.DaoManager;
import com.oblera.scm.nextgenapp.tracking.EventRouter;

/**
 * Where the app's managers are found once start-up has created them; each is null until then,
 * but the message bus, which M creates itself.
 */
public class M {

    private static MessageBus sMessageBus;
    private static AccountManager sAccountManager;
    private static ConfigManager sConfigManager;
    private static TrafficManager sTrafficManager;
    private static JobQueueManager sJobManager;
    private static DaoManager sDaoManager;
    private static RemoteAdListManager sMainAdListManager;
    private static GeolocationManager sGeolocationManager;
    private static LocalStorageManager sStorageManager;
    private static EventRouter sEventRouter;

    public static synchronized MessageBus getMessageBus() {
        if (sMessageBus == null) {
            sMessageBus = new MessageBus();
        }
        return sMessageBus;
    }

    public static AccountManager getAccountManager() {
        return sAccountManager;
    }

    public static void setAccountManager(AccountManager accountManager) {
        sAccountManager = accountManager;
    }

    public static ConfigManager getConfigManager() {
        return sConfigManager;
    }

    public static void setConfigManager(ConfigManager configManager) {
        sConfigManager = configManager;
    }

    public static TrafficManager getTrafficManager() {
        return sTrafficManager;
    }

    public static void setTrafficManager(TrafficManager trafficManager) {
        sTrafficManager = trafficManager;
    }

    public static JobQueueManager getJobManager() {
        return sJobManager;
    }

    public static void setJobManager(JobQueueManager jobManager) {
        sJobManager = jobManager;
    }

    public static DaoManager getDaoManager() {
        return sDaoManager;
    }

    public static void setDaoManager(DaoManager daoManager) {
        sDaoManager = daoManager;
    }

    public static RemoteAdListManager getMainAdListManager() {
        return sMainAdListManager;
    }

    public static void setMainAdListManager(RemoteAdListManager mainAdListManager) {
        sMainAdListManager = mainAdListManager;
    }

    public static GeolocationManager getGeolocationManager() {
        return sGeolocationManager;
    }

    public static void setGeolocationManager(GeolocationManager geolocationManager) {
        sGeolocationManager = geolocationManager;
    }

    public static LocalStorageManager getStorageManager() {
        return sStorageManager;
    }

    public static void setStorageManager(LocalStorageManager storageManager) {
        sStorageManager = storageManager;
    }

    public static EventRouter getEventRouter() {
        return sEventRouter;
    }

    public static void setEventRouter(EventRouter eventRouter) {
        sEventRouter = eventRouter;
    }
}
