/*
 * Turns each connectivity broadcast into a NetworkStatusChangedMessage on the bus that says
 * whether the active network is connected.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.NetworkStatusChangedMessage;

/**
 * Tells the app's screens through the bus when the network comes or goes.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * Each call registers a new receiver, so two calls post every change twice.
     */
    public static void register(Context context) {
        context.registerReceiver(new NetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network counts as offline.
        M.getMessageBus().post(new NetworkStatusChangedMessage(network != null && network.isConnected()));
    }
}
