/*
 * Sets up tracking once, the first time the event router calls its before-event listener: it
 * registers a logger under UPSIGHT_LOGGER with a fixed list of use cases, calls Lurker.init with
 * the configured URL, and registers five metrics objects on the message bus. All five share one
 * UserIdentifierFactory and one SystemIdentifier built from the app version and the device.
 */
package com.oblera.scm.nextgenapp.tracking;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblera.scm.android.lurker.Lurker;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.tracking.lurker.UserIdentifierFactory;
import com.oblera.scm.nextgenapp.tracking.lurker.metrics.MonetizationMetrics;
import com.oblera.scm.nextgenapp.tracking.lurker.metrics.PhoneSmsValidationMetrics;
import com.oblera.scm.nextgenapp.tracking.lurker.metrics.PushMetrics;
import com.oblera.scm.nextgenapp.tracking.lurker.metrics.RegionChooserMetrics;
import com.oblera.scm.nextgenapp.tracking.lurker.metrics.RequirePhoneMetrics;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventLogger;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.PageEventsUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.PostAnAdUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.PushUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.ReplyByMessageUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.ReplyByPhoneContactUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.SearchToReplyUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.SearchUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.UniversalIdentifierUpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.UpsightUseCase;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.UrbanAirshipDeviceIdUpsightUseCase;

import java.util.Arrays;

/**
 * Sets tracking up on the first event: registers the event loggers with the router and the Lurker
 * metrics on the bus.
 */
public class TrackingInitializer implements EventRouter.BeforeEventsListener {

    /**
     * The name the logger is registered and looked up under in the router.
     */
    public static final String UPSIGHT_LOGGER = "upsight";

    private final MessageBus mMessageBus;
    /**
     * Set before the work starts, so only the first beforeEvent call on this instance does
     * anything; later calls return at once.
     */
    private boolean mInitialized;

    public TrackingInitializer(MessageBus messageBus) {
        mMessageBus = messageBus;
    }

    @Override
    public void beforeEvent(EventRouter router, Application application) {
        if (mInitialized) {
            return;
        }
        mInitialized = true;

        // A logger already registered under this name is kept, so it is neither replaced nor
        // doubled.
        if (router.getLogger(UPSIGHT_LOGGER) == null) {
            router.registerEventLogger(UPSIGHT_LOGGER, new UpsightEventLogger(Arrays.<UpsightUseCase>asList(
                    new PageEventsUpsightUseCase(),
                    new PostAnAdUpsightUseCase(),
                    new PushUpsightUseCase(),
                    new ReplyByMessageUpsightUseCase(),
                    new ReplyByPhoneContactUpsightUseCase(),
                    new SearchToReplyUpsightUseCase(),
                    new SearchUpsightUseCase(),
                    new UniversalIdentifierUpsightUseCase(application),
                    new UrbanAirshipDeviceIdUpsightUseCase())));
        }

        // The URL is read from ConfigContainer's config at the time of the first event.
        Lurker.init(application, ConfigContainer.getConfig().getLurkerUrl());
        UserIdentifierFactory userIdentifierFactory = new UserIdentifierFactory(application);
        // The device part joins manufacturer and model with a space, so manufacturer Acme and
        // model X1 give "Acme X1"; the app version may be null, as getAppVersion shows.
        SystemIdentifier systemIdentifier = new SystemIdentifier(getAppVersion(application),
                Build.VERSION.RELEASE, Build.MANUFACTURER + " " + Build.MODEL);
        // These registrations sit inside the once-only block, so each of the five metrics is
        // registered a single time per TrackingInitializer.
        mMessageBus.register(new PhoneSmsValidationMetrics(userIdentifierFactory, systemIdentifier));
        mMessageBus.register(new RequirePhoneMetrics(userIdentifierFactory, systemIdentifier));
        mMessageBus.register(new PushMetrics(userIdentifierFactory, systemIdentifier));
        mMessageBus.register(new RegionChooserMetrics(userIdentifierFactory, systemIdentifier));
        mMessageBus.register(new MonetizationMetrics(userIdentifierFactory, systemIdentifier));
    }

    private static String getAppVersion(Application application) {
        // Reads this package's versionName from the package manager; a package that cannot be
        // found gives null instead of an exception.
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
