/*
 * Reads native ad configuration from one raw JSON resource and turns its top-level "categories",
 * "states", "targeting" and "price_ranges" nodes into maps. Each public fetch opens the resource
 * anew and parses the whole tree, so calls share no parsed state and may run in any order. Parse
 * failures are logged and replaced by an empty map. That covers IOException for all four fetches,
 * and IllegalArgumentException for states and price ranges as well.
 */
package com.oblera.scm.nextgenapp.nativeads.config;

import android.content.res.Resources;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.oblera.scm.nextgenapp.nativeads.model.Range;
import com.oblera.scm.nextgenapp.nativeads.model.TargetingKeys;
import com.oblera.scm.nextgenapp.utils.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalConfigLoader implements ConfigLoader {

    private final Resources mResources;
    private final ObjectMapper mObjectMapper;
    /**
     * Id of the raw resource holding the JSON; every fetch reads it from the start.
     */
    private int mRawResourceId;

    public LocalConfigLoader(Resources resources, ObjectMapper objectMapper, int rawResourceId) {
        this.mResources = resources;
        this.mObjectMapper = objectMapper;
        this.mRawResourceId = rawResourceId;
    }

    @Override
    public Map<String, Map<String, String>> fetchAdUnits() {
        // A fresh stream per call, because readTree consumes it.
        InputStream stream = mResources.openRawResource(mRawResourceId);
        Map<String, Map<String, String>> adUnits;
        try {
            adUnits = parseAdUnitStream(stream);
        } catch (IOException e) {
            Logger.error("LocalConfigLoader", "Failed to parse stream of AdUnits", e);
            adUnits = new HashMap<>();
        }
        return adUnits;
    }

    @Override
    public Map<String, String> fetchStates() {
        // States use the generic string-map reader on the "states" node.
        return fetchMap("states");
    }

    @Override
    public Map<String, TargetingKeys> fetchTargeting() {
        InputStream stream = mResources.openRawResource(mRawResourceId);
        Map<String, TargetingKeys> targeting;
        try {
            targeting = parseTargetingStream(stream);
        } catch (IOException e) {
            Logger.error("LocalConfigLoader", "Failed to parse stream of targeting", e);
            targeting = new HashMap<>();
        }
        return targeting;
    }

    @Override
    public Map<String, List<Range>> fetchPriceRanges() {
        InputStream stream = mResources.openRawResource(mRawResourceId);
        Map<String, List<Range>> stringListMap;
        try {
            stringListMap = parseRangeMap(stream, "price_ranges");
        } catch (IOException | IllegalArgumentException e) {
            Logger.error("LocalConfigLoader", "Failed to parse stream of data", e);
            stringListMap = new HashMap<>();
        }
        return stringListMap;
    }

    private Map<String, String> fetchMap(String jsonNodeName) {
        InputStream stream = mResources.openRawResource(mRawResourceId);
        Map<String, String> stringMap;
        try {
            stringMap = parseStringMap(stream, jsonNodeName);
        } catch (IOException|IllegalArgumentException e) {
            Logger.error("LocalConfigLoader", "Failed to parse stream of data", e);
            stringMap = new HashMap<>();
        }
        return stringMap;
    }

    private Map<String, TargetingKeys> parseTargetingStream(final InputStream stream) throws IOException {
        Map<String, TargetingKeys> targetingMap = new HashMap<>();
        JsonNode json = mObjectMapper.readTree(stream);
        // path yields a missing node rather than null when "targeting" is absent, so fields() has
        // no entries and the result is an empty map.
        JsonNode targeting = json.path("targeting");

        Iterator<Map.Entry<String, JsonNode>> nodeIterator = targeting.fields();
        while (nodeIterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = nodeIterator.next();
            String key = entry.getKey();
            JsonNode targetingNode = entry.getValue();
            TypeReference<TargetingKeys> typeRef = new TypeReference<TargetingKeys>() {};
            // Each entry is bound to TargetingKeys by Jackson. A shape mismatch makes convertValue
            // throw IllegalArgumentException, which fetchTargeting does not catch because it
            // handles only IOException.
            TargetingKeys targetingKeysMap = mObjectMapper.convertValue(targetingNode, typeRef);
            targetingMap.put(key, targetingKeysMap);
        }
        return targetingMap;
    }

    private Map<String, Map<String, String>> parseAdUnitStream(final InputStream stream) throws IOException {
        Map<String, Map<String, String>> adUnitMap = new HashMap<>();
        JsonNode json = mObjectMapper.readTree(stream);
        JsonNode categories = json.path("categories");

        // Example: {"categories":{"cars":{"listing":"L1","adview":"A1"}}} gives cars→{listing→L1,
        // adview→A1}. Any other fields in a category are ignored.
        Iterator<Map.Entry<String, JsonNode>> nodeIterator = categories.fields();
        while (nodeIterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = nodeIterator.next();
            String key = entry.getKey();
            JsonNode specificsAdUnitsNode = entry.getValue();
            Map<String, String> specificAdUnitsMap = new HashMap<>();
            // Each category must have both "listing" and "adview" fields. get returns null for a
            // missing one, and textValue() then throws, which fetchAdUnits does not catch. A
            // present but non-text field yields a null unit.
            String listingAdUnit = specificsAdUnitsNode.get(ScreenAdUnits.LISTING.getScreenName()).textValue();
            String adViewAdUnit = specificsAdUnitsNode.get(ScreenAdUnits.AD_VIEW.getScreenName()).textValue();
            specificAdUnitsMap.put(ScreenAdUnits.LISTING.getScreenName(), listingAdUnit);
            specificAdUnitsMap.put(ScreenAdUnits.AD_VIEW.getScreenName(), adViewAdUnit);
            adUnitMap.put(key, specificAdUnitsMap);
        }
        return adUnitMap;
    }

    private Map<String, String> parseStringMap(final InputStream stream, final String nodeName) throws IOException, IllegalArgumentException {
        JsonNode json = mObjectMapper.readTree(stream);
        JsonNode statesNode = json.path(nodeName);
        TypeReference<HashMap<String, String>> typeRef = new TypeReference<HashMap<String, String>>() {};
        // Scalar values are coerced to String. A value that cannot be bound, such as a nested
        // object, makes convertValue throw IllegalArgumentException, which fetchMap catches.
        Map<String, String> statesMap = mObjectMapper.convertValue(statesNode, typeRef);

        // A null result from convertValue is replaced by an empty map, so callers always receive a
        // map.
        if (statesMap == null) {
            statesMap = new HashMap<>();
        }
        return statesMap;
    }

    private Map<String, List<Range>> parseRangeMap(InputStream stream, String nodeName) throws IOException, IllegalArgumentException {
        Map<String, List<Range>> rangeMap = new HashMap<>();

        JsonNode json = mObjectMapper.readTree(stream);
        JsonNode categories = json.path(nodeName);

        Iterator<Map.Entry<String, JsonNode>> priceRangeIterator = categories.fields();
        while (priceRangeIterator.hasNext()) {
            Map.Entry<String, JsonNode> entry = priceRangeIterator.next();
            String category = entry.getKey();
            JsonNode list = entry.getValue();
            Integer min;
            Integer max;
            // Categories whose value is not an array are skipped and absent from the result.
            if (list.isArray()) {
                List<Range> rangeList = new ArrayList<>(list.size());
                for (JsonNode range : list) {
                    // Bounds are reset for each element, so a missing field stays null instead of
                    // keeping the previous element's value.
                    min = null;
                    max = null;
                    if (range.has("range_min")) {
                        // asInt gives 0 for values it cannot read as a number. Example:
                        // [{"range_min":0,"range_max":1000},{"range_min":1000}] gives
                        // Range(0,1000) and Range(1000,null).
                        min = range.get("range_min").asInt();
                    }
                    if (range.has("range_max")) {
                        max = range.get("range_max").asInt();
                    }

                    Range model = new Range(min, max);
                    rangeList.add(model);
                }
                rangeMap.put(category, rangeList);
            }
        }

        return rangeMap;
    }

}
