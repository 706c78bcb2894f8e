package com.oblera.scm.nextgenapp;

import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.database.DaoManager;
import com.oblera.scm.nextgenapp.tracking.EventRouter;

/**
 * Where the app's managers are found once start-up has created them.
 */
public class M {

    private static DaoManager sDaoManager;
    private static MessageBus sMessageBus;
    private static EventRouter sEventRouter;

    public static DaoManager getDaoManager() {
        return sDaoManager;
    }

    public static void setDaoManager(DaoManager daoManager) {
        sDaoManager = daoManager;
    }

    /**
     * The app's one bus, created on first use.
     */
    public static synchronized MessageBus getMessageBus() {
        if (sMessageBus == null) {
            sMessageBus = new MessageBus();
        }
        return sMessageBus;
    }

    public static EventRouter getEventRouter() {
        return sEventRouter;
    }

    public static void setEventRouter(EventRouter eventRouter) {
        sEventRouter = eventRouter;
    }
}
