// Part of the local stand-in for the backend API: the seed data (categories, regions, zip codes,
// filters, filter databases, delete reasons, accounts, ads, test Facebook tokens) and lookups.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SeedData {

    static final String DIRECTORY = "seed/";

    final JsonNode searchCategories = Json.resource(DIRECTORY + "categories_search.json");
    final JsonNode insertCategories = Json.resource(DIRECTORY + "categories_insert.json");
    final JsonNode filters = Json.resource(DIRECTORY + "filters.json");
    final JsonNode filterDatabases = Json.resource(DIRECTORY + "filter_databases.json");
    final JsonNode deleteReasons = Json.resource(DIRECTORY + "delete_reasons.json");
    final JsonNode facebookTokens = Json.resource(DIRECTORY + "facebook_tokens.json");
    final JsonNode accounts = Json.resource(DIRECTORY + "accounts.json");
    final JsonNode ads = Json.resource(DIRECTORY + "ads.json");
    final String config = new String(Json.resourceBytes(DIRECTORY + "config.json"), StandardCharsets.UTF_8);
    private final JsonNode regions = Json.resource(DIRECTORY + "regions.json");
    private final JsonNode zipCodes = Json.resource(DIRECTORY + "zip_codes.json");
    private final Map<String, ObjectNode> regionsByCode = new HashMap<>();
    private final Map<String, String> regionParents = new HashMap<>();
    private final Map<String, ObjectNode> categoriesByCode = new HashMap<>();
    private final Map<String, String> categoryParents = new HashMap<>();

    SeedData() {
        prepare(insertCategories, "categories", null, new HashMap<>(), new HashMap<>());
        prepare(searchCategories, "categories", null, categoriesByCode, categoryParents);
        for (JsonNode state : regions.get("locations")) {
            prepare(state, "locations", null, regionsByCode, regionParents);
        }
    }

    /**
     * Indexes a tree by code and gives each node its filter_value: for categories {"category": code}
     * (none for the root), for regions the keys and codes of its path; regions also get "children".
     */
    private void prepare(JsonNode node, String childrenKey, ObjectNode parent, Map<String, ObjectNode> byCode,
            Map<String, String> parents) {
        String code = node.get("code").asText();
        ObjectNode identifier = Json.object();
        ArrayNode keys = identifier.putArray("keys");
        ArrayNode values = identifier.putArray("values");
        if (node.has("key")) {
            if (parent != null) {
                keys.addAll((ArrayNode) parent.get("filter_value").get("keys"));
                values.addAll((ArrayNode) parent.get("filter_value").get("values"));
            }
            keys.add(node.get("key").asText());
            values.add(code);
            ((ObjectNode) node).put("children", node.path(childrenKey).size());
        } else if (parent != null) {
            keys.add("category");
            values.add(code);
        }
        ((ObjectNode) node).set("filter_value", identifier);
        byCode.put(code, (ObjectNode) node);
        if (parent != null) {
            parents.put(code, parent.get("code").asText());
        }
        for (JsonNode child : node.path(childrenKey)) {
            prepare(child, childrenKey, (ObjectNode) node, byCode, parents);
        }
    }

    /** A search category without its sub-categories, as an ad carries it; null for an unknown code. */
    ObjectNode category(String code) {
        ObjectNode node = categoriesByCode.containsKey(code) ? categoriesByCode.get(code).deepCopy() : null;
        if (node != null) {
            node.remove("categories");
            node.remove("all_label");
        }
        return node;
    }

    /** The code and the codes of its parent categories, below the root. */
    List<String> categoryPath(String code) {
        List<String> path = new ArrayList<>();
        for (String current = code; categoryParents.containsKey(current); current = categoryParents.get(current)) {
            path.add(current);
        }
        return path;
    }

    boolean isRegionKey(String key) {
        return regionsByCode.values().stream().anyMatch(node -> node.get("key").asText().equals(key));
    }

    boolean isRegion(String code) {
        return regionsByCode.containsKey(code);
    }

    /** The path from the top level down to the region of that code, each node the only child of the one above. */
    ArrayNode regionPath(String code) {
        ObjectNode child = null;
        for (String current = code; current != null; current = regionParents.get(current)) {
            ObjectNode node = regionCopy(regionsByCode.get(current), 1);
            if (child != null) {
                node.putArray("locations").add(child);
            }
            child = node;
        }
        return child == null ? Json.array() : Json.array().add(child);
    }

    /** The code of the deepest node of a path as regionPath writes it, or null. */
    static String regionCodeOfPath(JsonNode path) {
        JsonNode node = path.size() == 0 ? null : path.get(path.size() - 1);
        while (node != null && node.path("locations").size() > 0) {
            node = node.get("locations").get(0);
        }
        return node == null ? null : Json.text(node, "code");
    }

    /** The code of the node with that key (e.g. "state") on the path to a region, or null. */
    String regionCode(String code, String key) {
        for (String current = code; current != null; current = regionParents.get(current)) {
            if (key.equals(regionsByCode.get(current).get("key").asText())) {
                return current;
            }
        }
        return null;
    }

    /**
     * RegionTreeApiModel JSON: the regions below the node that {@code from} names (its code, or its
     * path of codes joined by "/"), or below the root when it is empty; depth levels deep, null for all.
     */
    ObjectNode regionTree(Integer depth, String from) {
        JsonNode start = regions;
        if (from != null && !from.isEmpty() && !from.equals("0")) {
            start = ApiError.found(regionsByCode.get(from.substring(from.lastIndexOf('/') + 1)), "Region " + from);
        }
        ObjectNode tree = Json.object();
        ArrayNode locations = tree.putArray("locations");
        start.get("locations").forEach(child -> locations.add(regionCopy(child, depth == null ? 99 : depth)));
        if (start.has("all_label")) {
            tree.set("all_label", start.get("all_label"));
        }
        return tree;
    }

    private ObjectNode regionCopy(JsonNode node, int depth) {
        ObjectNode copy = ((ObjectNode) node).deepCopy();
        copy.remove("locations");
        if (depth > 1 && node.path("locations").size() > 0) {
            ArrayNode children = copy.putArray("locations");
            node.get("locations").forEach(child -> children.add(regionCopy(child, depth - 1)));
        }
        return copy;
    }

    /** The region code of a zip code (its digits only are compared), or null. */
    String regionOfZipCode(String zipCode) {
        return Json.text(zipCodes, zipCode.replaceAll("[^0-9]", ""));
    }

    /** A search filter definition, e.g. {"integer_range":{...}}, or null. */
    JsonNode listParameter(String key) {
        return filters.path("list").path("param_map").get(key);
    }

    /** The definition body (inside its type) from the insertion filters, else the search filters. */
    private JsonNode parameterBody(String key) {
        JsonNode definition = filters.path("newad").path("param_map").has(key)
                ? filters.get("newad").get("param_map").get(key) : listParameter(key);
        return definition == null ? Json.object() : definition.elements().next();
    }

    String parameterLabel(String key) {
        return parameterBody(key).path("label").asText(key);
    }

    /** The label of a parameter value from its value list or database; the value itself otherwise. */
    String valueLabel(String key, String value) {
        JsonNode body = parameterBody(key);
        JsonNode items = body.has("values_list") ? body.get("values_list")
                : filterDatabases.path(body.path("values_database").path("code").asText());
        for (JsonNode item : items) {
            if (value.equals(item.path(item.has("key") ? "key" : "value").asText())) {
                return item.get("label").asText();
            }
        }
        return value;
    }

    /** {"token", "facebook_id", "email", "name"} of a test Facebook token, or null. */
    JsonNode facebookUser(String token) {
        for (JsonNode entry : facebookTokens) {
            if (entry.get("token").asText().equals(token)) {
                return entry;
            }
        }
        return null;
    }
}
