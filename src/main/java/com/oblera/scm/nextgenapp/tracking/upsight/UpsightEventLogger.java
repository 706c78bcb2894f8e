/*
 * For each event message, asks every use case in turn for an Upsight event and queues each
 * non-null result for sending. Sending runs on one background thread, so posts go out one at a
 * time in queue order. The collector address is read from config when an event is queued, not when
 * it is sent. A use case that throws, or a post that fails, is reported to crash analytics and
 * that event is dropped without retry.
 */
package com.oblera.scm.nextgenapp.tracking.upsight;

import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.tracking.EventLogger;
import com.oblera.scm.nextgenapp.tracking.upsight.usecase.UpsightUseCase;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;
import com.oblera.scm.nextgenapp.utils.JsonMapper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs every use case on each event and sends each Upsight event they return to the Upsight
 * collector, one at a time in the background.
 */
public class UpsightEventLogger extends EventLogger {

    private final List<UpsightUseCase> mUseCases;
    /**
     * A single worker thread is what keeps the posts in queue order.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();

    public UpsightEventLogger(List<UpsightUseCase> useCases) {
        mUseCases = useCases;
    }

    @Override
    public void log(EventMessage message) {
        for (UpsightUseCase useCase : mUseCases) {
            // A use case that fails on a message is reported; the others still run.
            try {
                UpsightEvent event = useCase.getUpsightEvent(message);
                if (event != null) {
                    send(event);
                }
            } catch (RuntimeException e) {
                CrashAnalytics.logException(e);
            }
        }
    }

    private void send(UpsightEvent event) {
        // Read on the calling thread, so a config change affects only events queued after it.
        final String url = ConfigContainer.getConfig().getUpsightUrl();
        final UpsightEvent upsightEvent = event;
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = JsonMapper.getInstance().writeValueAsBytes(upsightEvent);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try {
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                        // Reading the response code makes the request complete; the code itself is
                        // not checked.
                        connection.getResponseCode();
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    // Serialization, connection and I/O errors all end here, and the event is
                    // lost.
                    CrashAnalytics.logException(e);
                }
            }
        });
    }
}
