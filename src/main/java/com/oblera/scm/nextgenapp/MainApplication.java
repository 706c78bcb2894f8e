package com.oblera.scm.nextgenapp;

import android.app.Application;

import com.oblera.scm.nextgenapp.backend.managers.NetworkStatusReceiver;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.config.ConfigContainer;

/**
 * The app: reads its server setting, then starts the managers and the loading of the first data,
 * and has the network's comings and goings posted on the bus.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigContainer.getConfig().load(this);
        StartupManager.getInstance().initiate(this);
        NetworkStatusReceiver.register(this);
    }
}
