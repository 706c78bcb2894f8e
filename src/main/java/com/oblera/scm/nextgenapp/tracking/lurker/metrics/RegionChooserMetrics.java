/*
 * Sends analytics events when the user picks a state or a region in the location filter. Each Otto
 * subscriber puts the human-readable labels into a string map passed to event(...), then adds the
 * ids to the built LurkerEvent with put before handing it to Lurker.event.
 */
package com.oblera.scm.nextgenapp.tracking.lurker.metrics;

import com.oblera.scm.android.lurker.Lurker;
import com.oblera.scm.android.lurker.model.LurkerEvent;
import com.oblera.scm.android.lurker.model.identifier.EventIdentifier;
import com.oblera.scm.android.lurker.model.identifier.SystemIdentifier;
import com.oblera.scm.nextgenapp.tracking.lurker.UserIdentifierFactory;
import com.oblera.scm.nextgenapp.tracking.messages.regionlist.RegionSelectedMessage;
import com.oblera.scm.nextgenapp.tracking.messages.regionlist.StateSelectedMessage;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.Map;

public class RegionChooserMetrics extends Metrics {
    public RegionChooserMetrics(UserIdentifierFactory userIdentifierFactory, SystemIdentifier systemIdentifier) {
        super(userIdentifierFactory, systemIdentifier);
    }

    @Subscribe
    public void onStateSelectedMessage(StateSelectedMessage stateSelectedMessage){
        EventIdentifier eventIdent = new EventIdentifier("click", "filter", "choose_state");
        Map<String,String> props = new HashMap<>();
        // The label goes into the map given to event(...), while the id below is put on the
        // finished event, so both end up in the same event.
        props.put("state_label", stateSelectedMessage.getStateLabel());
        LurkerEvent event = event(eventIdent,props);
        event.put("state_id", stateSelectedMessage.getStateId());
        Lurker.event(event);
    }

    @Subscribe
    public void onRegionSelectedMessage(RegionSelectedMessage regionSelectedMessage){
        EventIdentifier eventIdent = new EventIdentifier("click", "filter", "choose_region");
        Map<String,String> props = new HashMap<>();
        props.put("state_label", regionSelectedMessage.getStateLabel());
        // A region event carries its parent state's label and id alongside the region's own, so it
        // can be read without the matching state event.
        props.put("region_label", regionSelectedMessage.getRegionLabel());
        LurkerEvent event = event(eventIdent,props);
        event.put("state_id", regionSelectedMessage.getStateId());
        event.put("region_id", regionSelectedMessage.getRegionId());
        Lurker.event(event);
    }
}
