/*
 * Runs app startup through one shared instance: initiate creates each missing manager, wires them
 * together and starts ad list and config loading, then progress is tracked through bus messages.
 * Status becomes NOT_INITIALISED when initiate runs, BASIC_INITIALIZATION on region data while
 * still in that state, CONFIGURATION_ERROR when config loading finishes with a failure, and
 * FULL_INITIALIZATION when metadata completes. The instance subscribes in initiate and
 * unsubscribes on metadata completion or before a retry. While subscribed it also saves received
 * user locations to shared preferences.
 */
package com.oblera.scm.nextgenapp.backend.managers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.FacebookSdk;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.ConfigChangedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.MetaDataManagerCompletedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.RegionDataChangeMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.StartupProcedureStartedMessage;
import com.oblera.scm.nextgenapp.backend.bus.messages.UserLocationReceivedMessage;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.database.DaoManager;
import com.oblera.scm.nextgenapp.models.RegionPathApiModel;
import com.oblera.scm.nextgenapp.models.submodels.Coordinate;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;
import com.oblera.scm.nextgenapp.tracking.EventRouter;
import com.oblera.scm.nextgenapp.tracking.TrackingInitializer;
import com.squareup.otto.Subscribe;

import java.util.Calendar;

public class StartupManager {

    /**
     * Values returned by getStatus; NOT_INITIALISED_YET means initiate has never run.
     */
    public static final int NOT_INITIALISED_YET = -1;
    public static final int NOT_INITIALISED = 0;
    public static final int BASIC_INITIALIZATION = 1;
    public static final int FULL_INITIALIZATION = 2;
    public static final int CONFIGURATION_ERROR = 3;

    private int mStatus = NOT_INITIALISED_YET;
    private Context mContext;
    private Application mApplication;
    /**
     * Created lazily by getInstance.
     */
    private static StartupManager instance;

    private StartupManager() {

    }

    public synchronized void initiate(Application application) {
        // Reset on every call, including retries from notifyConnectionAvailable.
        mStatus = NOT_INITIALISED;
        mApplication = application;
        mContext = application.getApplicationContext();

        // Initiates the Facebook SDK
        FacebookSdk.sdkInitialize(mContext);

        // Registered before loading starts at the end, so the handlers below are subscribed when
        // loading begins.
        M.getMessageBus().register(this);

        // Set the managers used by the App Startup Procedure
        if (M.getStorageManager() == null) {
            // Each manager is created only when not already set, so a retry reuses existing
            // managers and fills in only missing ones.
            LocalStorageManager storageManager = new LocalStorageManager(mContext);
            M.setStorageManager(storageManager);
        }

        if (M.getDaoManager() == null) {
            DaoManager daoManager = new DaoManager(mContext);
            M.setDaoManager(daoManager);
        }

        // The traffic manager is set before the ad list and config managers, which are built with
        // it.
        if (M.getTrafficManager() == null) {
            TrafficManager trafficManager = new TrafficManagerImpl(
                    mContext,
                    M.getMessageBus()
            );
            M.setTrafficManager(trafficManager);
        }

        if (M.getMainAdListManager() == null) {
            RemoteAdListManager manager = new RemoteAdListManager(
                    M.getTrafficManager()
            );

            M.setMainAdListManager(manager);

            // The saved default region is applied only when the ad list manager is newly created,
            // so a retry does not reapply it over a region chosen since.
            PreferencesManager prefs = new PreferencesManager(mContext);
            Identifier regionId = prefs.loadDefaultRegion();
            if (regionId != null) {
                String label = prefs.loadDefaultRegionLabel();
                RegionPathApiModel region = new RegionPathApiModel(
                        regionId,
                        label
                );
                manager.getSearchParameters().setRegion(region);
            }
        }

        if (M.getJobManager() == null) {
            JobQueueManager jobManager = new JobQueueManager(mContext);
            M.setJobManager(jobManager);
        }

        if (M.getEventRouter() == null ) {
            EventRouter router = new EventRouter(mApplication);
//          Set the listeners for the EventRouter
            router.setBeforeEventsListener(
                    new TrackingInitializer(M.getMessageBus())
            );
            // The router is registered on the bus so it can receive posted events.
            M.getMessageBus().register(router);
            M.setEventRouter(router);
        }

        if (M.getGeolocationManager() == null) {
            GeolocationManager geolocationManager = new GeolocationManager(mContext);
            M.setGeolocationManager(geolocationManager);
        }

        if (M.getConfigManager() == null) {
            ConfigManager configManager = new ConfigManager(
                    M.getTrafficManager()
            );
            M.setConfigManager(configManager);
        }

        if (M.getAccountManager() == null) {
            AccountManager accountManager = new AccountManager(mContext);
            M.setAccountManager(accountManager);
        }

        // Loading starts only after every manager above exists.
        M.getMainAdListManager().startLoading();
        M.getConfigManager().start();
    }

    @Subscribe
    public void onConfigChangedMessageReceived(ConfigChangedMessage msg) {
        // Only a finished, failed load changes status; success leaves progress to the region and
        // metadata messages.
        if (msg.hasFinishedLoadingProcess()) {
            if (msg.isFailed()) {
                mStatus = CONFIGURATION_ERROR;
            }
        }
    }

    @Subscribe
    public void onRegionDataComplete(RegionDataChangeMessage msg) {
        // Changes status only from NOT_INITIALISED, so it never overwrites FULL_INITIALIZATION or
        // CONFIGURATION_ERROR.
        if (mStatus == NOT_INITIALISED) {
            mStatus = BASIC_INITIALIZATION;
        }
    }

    @Subscribe
    public void onMetaDataManagerCompleted(MetaDataManagerCompletedMessage msg) {
        // Set unconditionally, even after a configuration error; unregistering then stops every
        // handler here, including location updates.
        mStatus = FULL_INITIALIZATION;

        M.getMessageBus().post(new StartupProcedureStartedMessage());
        M.getMessageBus().unregister(this);
    }

    /**
     * From FULL_INITIALIZATION, initiate still runs again, resetting status to NOT_INITIALISED and
     * registering anew.
     */
    public void notifyConnectionAvailable() {
        // A started but unfinished startup procedure is still registered
        // on the message bus, so unregister it before retrying
        if(mStatus != NOT_INITIALISED_YET && mStatus != FULL_INITIALIZATION) {
            M.getMessageBus().unregister(this);
        }
        // Then register back to try again
        initiate(mApplication);
    }

    public int getStatus() {
        return mStatus;
    }

    @Subscribe
    public void onUserLocationReceivedMessage(UserLocationReceivedMessage msg) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Coordinate c;
        // If it was successful get the user location information
        if (msg.isSuccess()) {
            // Update the userLocation
            c = new Coordinate(msg.getLatitude(), msg.getLongitude());
            SharedPreferences.Editor spEditor = sp.edit();
            // Coordinates are narrowed to float for storage, with the time saved in milliseconds;
            // apply writes in the background.
            spEditor.putFloat("LAST_KNOWN_LOC_LATITUDE", (float)c.latitude);
            spEditor.putFloat("LAST_KNOWN_LOC_LONGITUDE", (float)c.longitude);
            spEditor.putLong("LAST_KNOWN_LOC_TIMESTAMP", Calendar.getInstance().getTimeInMillis());
            spEditor.apply();
        } else {
            c = null;
        }
        // Update the SearchParameter with the user location or null
        M.getMainAdListManager().getSearchParameters().setLocationCoordinates(c);
        // Close the manager
        M.getGeolocationManager().stop();
    }

    /**
     * Synchronized so concurrent first calls share a single instance.
     */
    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }
}
