/*
 * Jackson maps each public field to the JSON key named in its annotation, and any key missing from
 * the JSON leaves its field at its initial value.
 */
package com.oblera.scm.nextgenapp.backend.containers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.oblera.scm.nextgenapp.models.interfaces.ParameterValue;
import com.oblera.scm.nextgenapp.models.submodels.Coordinate;
import com.oblera.scm.nextgenapp.models.submodels.Identifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A saved search as it is stored in JSON.
 */
public class SearchParametersStorage {

    @JsonProperty("category")
    public String category;

    @JsonProperty("region")
    public Identifier region;

    @JsonProperty("location_coordinates")
    public Coordinate locationCoordinates;

    @JsonProperty("text_search")
    public String textSearch;

    /**
     * Starts as an empty map, so a stored search without a parameters key still gives a non-null
     * map after reading.
     */
    @JsonProperty("parameters")
    public Map<String, ParameterValue> parameters = new HashMap<>();

    @JsonProperty("ad_listing_ids")
    public List<String> adListingIds;

    /**
     * Boxed Long, so an absent time stays null instead of reading as zero.
     */
    @JsonProperty("last_viewed_time")
    public Long lastViewedTime;

    @JsonProperty("creation_time")
    public Long creationTime;
}
