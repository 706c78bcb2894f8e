package com.oblera.scm.nextgenapp;

import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.server.LocalApiServer;
import com.squareup.otto.Bus;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The app as the tests run it: each test starts from fresh managers, with the app's server
 * setting pointed at the local API server.
 */
public class TestApplication extends MainApplication {

    private static LocalApiServer sServer;

    public static synchronized LocalApiServer getServer() {
        if (sServer == null) {
            try {
                sServer = new LocalApiServer(0);
                sServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    @Override
    public void onCreate() {
        // What the previous test's app still has under way must not answer into this one.
        if (M.getTrafficManager() != null) {
            M.getTrafficManager().cancelRequests(null);
        }
        clearStatics(M.class);
        clearStatics(StartupManager.class);
        // The chat's bus outlives the app: the previous test's chats, lists and screens, still
        // registered, would answer this test's events with their own sessions.
        clearSubscribers(ChatBus.getInstance());
        // Croutons queue in one static manager; the previous test's would hold this test's back.
        Crouton.cancelAllCroutons();
        ConfigContainer.getConfig().load(this);
        ServerTestSupport.pointAt(getServer());
        super.onCreate();
    }

    private static void clearSubscribers(Bus bus) {
        for (String name : new String[] {"handlersByType", "producersByType"}) {
            try {
                Field field = Bus.class.getDeclaredField(name);
                field.setAccessible(true);
                ((Map<?, ?>) field.get(bus)).clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void clearStatics(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                try {
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
