/*
 * Posts events on the application's message bus and reads what the local server's collectors
 * received, checking names, parameters and order. The first test builds three generic events,
 * checks the event router's logger type and each event's mapped name and parameters; the second
 * sends two typed messages and checks their bodies and the cookie carried with them. Each test
 * takes the collector's size first and reads only entries from that offset, so entries collected
 * before the test do not shift the indexes.
 */
package com.oblera.scm.nextgenapp.tracking;

import com.fasterxml.jackson.databind.JsonNode;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.TestApplication;
import com.oblera.scm.nextgenapp.backend.bus.MessageBus;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.containers.SearchParametersContainer;
import com.oblera.scm.nextgenapp.models.submodels.Ad;
import com.oblera.scm.nextgenapp.tracking.messages.phonesmsvalidation.InvalidCodeErrorMessage;
import com.oblera.scm.nextgenapp.tracking.messages.regionlist.RegionSelectedMessage;
import com.oblera.scm.nextgenapp.tracking.upsight.UpsightEventLogger;
import com.oblera.scm.server.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Events posted on the app's bus reach the local server's Upsight and Lurker collectors.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingPipelineTest {

    /**
     * The server comes from the test application's static accessor, so its collectors are read
     * through offsets taken at the start of each test.
     */
    private final LocalApiServer mServer = TestApplication.getServer();

    @Test
    public void eventMessagesArriveAtTheUpsightCollector() throws Exception {
        SearchParametersContainer search = new SearchParametersContainer();
        search.setTextSearch("bike");
        Ad ad = new Ad();
        ad.publicId = "ads/42";
        // Entries already collected are skipped by offset; e.g. with 5 stored events, the three
        // posted here are read at 5, 6 and 7.
        int before = mServer.getUpsightEvents().size();

        MessageBus bus = M.getMessageBus();
        bus.post(new EventBuilder().setEventType(EventType.SEARCH_WITH_NO_CATEGORY).setSearchParametersContainer(search).build());
        bus.post(new EventBuilder().setEventType(EventType.CLICK_SEND_EMAIL_VIEW).setAd(ad).build());
        bus.post(new EventBuilder().setEventType(EventType.CLICK_ADD_IMAGE_TO_AD).build());
        // At least three new events; more may arrive, so only the first three after the offset are
        // checked, in posting order.
        await(() -> mServer.getUpsightEvents().size() >= before + 3);
        List<JsonNode> events = mServer.getUpsightEvents();

        // The router's logger under that initializer key must be an instance of that logger class.
        assertTrue(M.getEventRouter().getLogger(TrackingInitializer.UPSIGHT_LOGGER) instanceof UpsightEventLogger);
        assertEquals("Searched_CategoryAll", events.get(before).path("name").asText());
        assertEquals("bike", events.get(before).path("parameters").path("extra_data").path("Search-terms").asText());
        assertEquals("Tap_Send_Message", events.get(before + 1).path("name").asText());
        // The ad's public id ads/42 reaches the collector as 42, without the path prefix.
        assertEquals("42", events.get(before + 1).path("parameters").path("value").asText());
        assertEquals("Tap_Add_Photo", events.get(before + 2).path("name").asText());
        // A post with neither ad nor search still carries an event field, POST here.
        assertEquals("POST", events.get(before + 2).path("parameters").path("event").asText());
    }

    @Test
    public void typedMessagesArriveAtTheLurkerCollectorWithTheLurkerCookie() throws Exception {
        MessageBus bus = M.getMessageBus();
        // The first event of the app sets tracking up, the Lurker metrics included.
        bus.post(new EventBuilder().setEventType(EventType.FILTERS_SORT).build());
        // Taken after the set-up post; only the two typed messages are checked from this offset.
        int before = mServer.getLurkerEvents().size();

        bus.post(new RegionSelectedMessage("state-1", "North", "region-7", "Harbour"));
        bus.post(new InvalidCodeErrorMessage());
        // The two typed messages are expected in posting order, at the offset and the index after
        // it.
        await(() -> mServer.getLurkerEvents().size() >= before + 2);
        List<LocalApiServer.LurkerEvent> events = mServer.getLurkerEvents();

        JsonNode region = events.get(before).body;
        assertEquals("choose_region", region.path("event").path("label").asText());
        assertEquals("Harbour", region.path("extras").path("region_label").asText());
        // The region id sits at the body's top level, while the region label sits under extras.
        assertEquals("region-7", region.path("region_id").asText());
        assertEquals("invalid_code_error", events.get(before + 1).body.path("event").path("label").asText());
        // The first answer sets l_id unless the event already carried it; the next one carries it.
        assertNotNull(events.get(before + 1).cookie);
        if (events.get(before).cookie != null) {
            assertEquals(events.get(before).cookie, events.get(before + 1).cookie);
        }
    }
}
