/*
 * Keeps one lazily created instance that rates the connection with a coefficient of 1, 2 or 4,
 * higher for slower links. calcConnectivityType sets the base value from Wi-Fi state or the mobile
 * network type. startLogTransfer and finishLogTransfer bracket transfers; when every overlapping
 * transfer has finished, their combined bytes and elapsed time feed a rolling average. An average
 * at or below 10 marks the link as real slow, which forces the coefficient to 4 until the average
 * rises above 10. A change in the base value resets both the flag and the average.
 */
package com.oblera.scm.nextgenapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.oblera.scm.nextgenapp.utils.logger.Logger;

public class ConnectivityInfo {

    private static ConnectivityInfo instance;
    private final String TAG = ConnectivityInfo.class.getSimpleName();

    private float connectivityCoefficient = 1f;
    private DataTransferLogAverage bandwidthLogs = new DataTransferLogAverage(50 * 1024);
    /**
     * Wall-clock millis at which the current batch of overlapping transfers began.
     */
    private double startTimeLogging;
    private boolean realSlow = false;
    /**
     * Number of transfers started but not yet finished; all of them share one timing window and
     * one byte count.
     */
    private int loggingTransfers = 0;
    private int dataLogged = 0;

    private ConnectivityInfo() {
    }

    public static ConnectivityInfo getInstance() {
        if (instance == null) {
            instance = new ConnectivityInfo();
        }
        return instance;
    }

    public void startLogTransfer() {
        // Only the first transfer of a batch starts the clock; a count that went negative is reset
        // to 0 here.
        if (loggingTransfers <= 0) {
            loggingTransfers = 0;
            startTimeLogging = System.currentTimeMillis();
            dataLogged = 0;
        }
        loggingTransfers++;
    }

    /**
     * Each start needs a matching finish. A zero size still lowers the count but adds nothing and
     * records no sample, even for the last transfer of a batch. Example: transfers of 30000 and
     * 20000 bytes that overlap and end 2500 ms after the first began give addBandwidthLog(50000,
     * 2500). A zero elapsed time is dropped.
     */
    public void finishLogTransfer(int size) {
        loggingTransfers--;
        if (size != 0) {
            dataLogged += size;
            if (loggingTransfers == 0) {
                int timeDiff = (int) (System.currentTimeMillis() - startTimeLogging);
                if (timeDiff != 0) {
                    addBandwidthLog(dataLogged, timeDiff);
                }
            }
        }
    }

    private void addBandwidthLog(int size, int time) {
        if (connectivityCoefficient != 4f) { // Skip "real slow" detection when the connection type is already rated slowest
            bandwidthLogs.add(size, time);
            float avg = bandwidthLogs.getAverage();

            Logger.debug(TAG, "BANDWIDTH: " + String.valueOf(avg));

            // -1 from getAverage leaves the slow flag as it is.
            if (avg != -1) {
                if (realSlow) {
                    if (avg > 10) { // avg > 10 leaves realSlow
                        realSlow = false;
                        // The log is cleared on every switch, so the next decision rests only on
                        // samples taken after it.
                        bandwidthLogs.clear();
                        Logger.debug(TAG, "REAL SLOW REMOVED: " + String.valueOf(avg));
                    }
                } else if (avg <= 10) { // avg <= 10 turns into realSlow
                    realSlow = true;
                    bandwidthLogs.clear();
                    Logger.debug(TAG, "REAL SLOW DETECTED: " + String.valueOf(avg));
                }
            }
        }
    }

    public float getCoefficient() {
        return realSlow ? 4f : connectivityCoefficient;
    }

    /**
     * Wi-Fi connected gives 1. Otherwise the mobile type is mapped: EDGE, GPRS and iDEN give 4;
     * CDMA, 1xRTT, EVDO, UMTS and HSUPA give 2; HSDPA, HSPA, HSPA+, LTE, eHRPD, unknown and
     * unlisted types give 1.
     */
    public void calcConnectivityType(Context context) {
        float connectivityGeneration = 1f;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi.isConnected()) {
            connectivityGeneration = 1f;
        } else {

            TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = teleMan.getNetworkType();

            switch (networkType) {

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    connectivityGeneration = 2f;
                    break;

                case TelephonyManager.NETWORK_TYPE_CDMA:
                    connectivityGeneration = 2f;
                    break;

                case TelephonyManager.NETWORK_TYPE_EDGE:
                    connectivityGeneration = 4f;
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    connectivityGeneration = 2f;
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    connectivityGeneration = 2f;
                    break;

                case TelephonyManager.NETWORK_TYPE_GPRS:
                    connectivityGeneration = 4f;
                    break;

                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    connectivityGeneration = 1f;
                    break;

                case TelephonyManager.NETWORK_TYPE_HSPA:
                    connectivityGeneration = 1f;
                    break;

                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    connectivityGeneration = 2f;
                    break;

                case TelephonyManager.NETWORK_TYPE_UMTS:
                    connectivityGeneration = 2f;
                    break;

                case TelephonyManager.NETWORK_TYPE_IDEN:
                    connectivityGeneration = 4f;
                    break;

                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    connectivityGeneration = 2f;
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    connectivityGeneration = 1f;
                    break;

                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    connectivityGeneration = 1f;
                    break;

                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    connectivityGeneration = 1f;
                    break;

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    connectivityGeneration = 1f;
                    break;

                default:
                    connectivityGeneration = 1f;
                    break;

            }
        }

        // Resets only when the rating actually changes, so repeated calls on the same network keep
        // the collected samples.
        if (connectivityCoefficient != connectivityGeneration) {
            realSlow = false;
            bandwidthLogs.clear();
            connectivityCoefficient = connectivityGeneration;
        }
    }
}
