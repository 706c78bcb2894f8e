// Part of the local stand-in for the backend API: inserting and editing the signed-in account's ads,
// with the checks of the ad form (fields, the category's parameters, photos, the account's required
// fields) and the pending_pay state of the categories that paid_categories.json names.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

final class AdInsertionService {

    private final SeedData mSeed;
    private final AccountService mAccounts;
    private final AdService mAds;
    private final List<String> mPaidCategories;
    private int mActions;

    AdInsertionService(SeedData seed, AccountService accounts, AdService ads) {
        mSeed = seed;
        mAccounts = accounts;
        mAds = ads;
        mPaidCategories = Json.texts(Json.resource(SeedData.DIRECTORY + "paid_categories.json"), "codes");
    }

    /** INSERT_AD: a new ad of the signed-in account, listed at once unless its category is paid. */
    ServerResponse insertAd(ServerRequest request) {
        AccountService.Account account = mAccounts.ownAccount(request);
        if (account.name == null || account.name.isEmpty() || !account.phoneVerified) {
            throw new ApiError(403, "FORBIDDEN", "Complete your account before inserting an ad");
        }
        AdService.Ad ad = new AdService.Ad();
        ad.accountId = account.id;
        fill(ad, request.json());
        ad.status = mPaidCategories.contains(ad.category) ? "pending_pay" : "active";
        mAds.add(ad);
        return reply(ad, "insert");
    }

    /** EDIT_AD: the account's own ad with the fields sent; moving it into a paid category makes it pending_pay. */
    ServerResponse editAd(ServerRequest request) {
        AccountService.Account account = mAccounts.ownAccount(request);
        AdService.Ad ad = mAds.find(request.param("ad_id"));
        if (ad.accountId != account.id) {
            throw new ApiError(403, "FORBIDDEN", "This is not your ad");
        }
        String oldCategory = ad.category;
        fill(ad, request.json());
        if (!ad.category.equals(oldCategory) && mPaidCategories.contains(ad.category)) {
            ad.status = "pending_pay";
        }
        return reply(ad, "edit");
    }

    private ServerResponse reply(AdService.Ad ad, String actionType) {
        ObjectNode answer = Json.object();
        answer.putObject("ad").put("ad_id", "/accounts/" + ad.accountId + "/ads/" + ad.id).put("subject", ad.subject);
        ObjectNode action = answer.putObject("action").put("action_type", actionType).put("action_id", String.valueOf(++mActions));
        if (ad.status.equals("pending_pay")) {
            action.put("state", "pending_pay");
        }
        return ServerResponse.json(answer);
    }

    /** Checks the AdRequest JSON and, when it has no fault, writes it into the ad. */
    private void fill(AdService.Ad ad, JsonNode body) {
        ApiError errors = ApiError.validation();
        String subject = Json.text(body, "subject");
        if (subject == null || subject.trim().isEmpty()) {
            errors.cause("subject", "REQUIRED", "Enter a title");
        }
        String text = Json.text(body, "body");
        if (text == null || text.trim().isEmpty()) {
            errors.cause("body", "REQUIRED", "Enter a description");
        }
        String category = Json.text(body.path("category"), "code");
        JsonNode node = category == null ? null : insertCategory(mSeed.insertCategories, category);
        if (node == null || node.has("categories")) {
            errors.cause("category", "REQUIRED", "Choose a category");
        }
        JsonNode locations = body.path("locations");
        String region = Json.text(SeedData.leaf(locations), "code");
        if (region == null || !mSeed.isRegion(region) || mSeed.regionCode(region, "region") == null) {
            errors.cause("locations", "REQUIRED", "Choose a region");
        }
        JsonNode settings = node == null ? Json.array() : parameterKeys(category);
        String type = Json.text(body.path("type"), "code");
        checkValue(errors, "type", type == null ? new ArrayList<>() : List.of(type), settings);
        JsonNode price = body.path("price").path("price_value");
        if (!price.isMissingNode() && (!price.canConvertToInt() || price.asInt() < 0)) {
            errors.cause("price", "INVALID", "Enter the price in whole numbers");
        }
        ObjectNode params = Json.object();
        List<String> unknownKeys = new ArrayList<>();
        body.path("ad_details").fields().forEachRemaining(field -> {
            JsonNode detail = field.getValue();
            List<String> values = new ArrayList<>();
            (detail.has("multiple") ? detail.get("multiple") : Json.array().add(detail.path("single")))
                    .forEach(value -> values.add(value.path("code").asText()));
            if (!contains(settings, field.getKey())) {
                unknownKeys.add(field.getKey());
            } else {
                checkValue(errors, field.getKey(), values, null);
            }
            if (detail.has("multiple")) {
                values.forEach(params.withArray(field.getKey())::add);
            } else {
                params.put(field.getKey(), values.get(0));
            }
        });
        if (!unknownKeys.isEmpty()) {
            errors.cause("parameter_etag", "STALE", "The form's parameters are out of date: " + String.join(", ", unknownKeys));
        }
        settings.forEach(key -> {
            if (!key.asText().equals("type") && !params.has(key.asText()) && isRequired(key.asText())) {
                errors.cause(key.asText(), "REQUIRED", "Choose " + mSeed.parameterLabel(key.asText()).toLowerCase());
            }
        });
        List<String> imagePaths = new ArrayList<>();
        for (JsonNode image : body.path("images")) {
            String path = mAds.imagePath(image.path("media_id").asText());
            if (path == null) {
                errors.cause("images", "INVALID_DICT", "A photo was not uploaded");
            }
            imagePaths.add(path);
        }
        errors.throwIfCauses();

        ad.subject = subject.trim();
        ad.body = text.trim();
        ad.category = category;
        ad.region = region;
        ad.type = type;
        ad.price = price.isMissingNode() ? null : price.asInt();
        ad.params = params;
        ad.imagePaths = imagePaths;
        ad.listTime = System.currentTimeMillis();
    }

    /** A value of a parameter is one of its values list, or a whole number for an integer text; type must be set. */
    private void checkValue(ApiError errors, String key, List<String> values, JsonNode settings) {
        JsonNode definition = mSeed.filters.path("newad").path("param_map").path(key);
        JsonNode parameter = definition.size() == 0 ? Json.object() : definition.elements().next();
        if (settings != null && values.isEmpty() && contains(settings, key) && isRequired(key)) {
            errors.cause(key, "REQUIRED", "Choose " + mSeed.parameterLabel(key).toLowerCase());
        }
        for (String value : values) {
            boolean listed = !parameter.has("values_list") || parameter.get("values_list").findValuesAsText("key").contains(value);
            if (!listed || ("integer".equals(Json.text(parameter, "format")) && !value.matches("\\d{1,9}"))) {
                errors.cause(key, "INVALID", "The value " + value + " is not valid for " + mSeed.parameterLabel(key));
            }
        }
    }

    private boolean isRequired(String key) {
        JsonNode definition = mSeed.filters.path("newad").path("param_map").path(key);
        return definition.size() > 0 && Boolean.TRUE.equals(Json.flag(definition.elements().next(), "required"));
    }

    /** The parameter keys that the insertion filters give a category: its own setting, else the default one. */
    private JsonNode parameterKeys(String category) {
        JsonNode fallback = Json.array();
        for (JsonNode settingsParam : mSeed.filters.path("newad").path("settings_param")) {
            for (JsonNode setting : settingsParam.path("settings")) {
                if (settingsParam.path("keys").size() == 0) {
                    fallback = setting.path("settings_result");
                } else if (contains(setting.path("values"), category)) {
                    return setting.path("settings_result");
                }
            }
        }
        return fallback;
    }

    private static boolean contains(JsonNode array, String text) {
        for (JsonNode item : array) {
            if (item.asText().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static JsonNode insertCategory(JsonNode node, String code) {
        if (code.equals(Json.text(node, "code"))) {
            return node;
        }
        for (JsonNode child : node.path("categories")) {
            JsonNode found = insertCategory(child, code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
