// Part of the local stand-in for the backend API: the signed-in account's own ads by status (the
// active ones with their statistics, the ones waiting for payment) and their deletion with a reason.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

final class UserAdsService {

    private static final List<String> STATUSES = Arrays.asList("active", "pending_pay");
    private static final List<String> COMPACT_FIELDS = Arrays.asList("ad_id", "subject", "list_price", "images");

    private final SeedData mSeed;
    private final AccountService mAccounts;
    private final AdService mAds;
    private final List<ObjectNode> mDeletions = new ArrayList<>();

    UserAdsService(SeedData seed, AccountService accounts, AdService ads) {
        mSeed = seed;
        mAccounts = accounts;
        mAds = ads;
    }

    List<ObjectNode> deletions() {
        return new ArrayList<>(mDeletions);
    }

    /** USER_ADS: the account's ads of the statuses asked (active when none), the latest first. */
    ServerResponse userAds(ServerRequest request) {
        int accountId = mAccounts.ownAccount(request).id;
        List<String> statuses = request.query.getOrDefault("status", Collections.singletonList("active"));
        for (String status : statuses) {
            if (!STATUSES.contains(status)) {
                throw ApiError.validation().cause("status", "INVALID", "The status " + status + " is not valid");
            }
        }
        ObjectNode answer = Json.object();
        ArrayNode active = answer.putArray("private_ads");
        ArrayNode pending = answer.putArray("pending_pay");
        List<AdService.Ad> own = new ArrayList<>(mAds.ads());
        own.removeIf(ad -> ad.accountId != accountId || !statuses.contains(ad.status));
        own.sort((first, second) -> Long.compare(second.listTime, first.listTime));
        for (AdService.Ad ad : own) {
            ObjectNode json = mAds.toJson(ad);
            if (ad.status.equals("active")) {
                active.addObject().<ObjectNode>set("ad", json).set("statistics", mAds.statistics(which -> which == ad));
            } else {
                ObjectNode compact = pending.addObject().putObject("ad");
                COMPACT_FIELDS.stream().filter(json::has).forEach(field -> compact.set(field, json.get(field)));
                compact.put("status", ad.status).put("insert_date", ad.listTime);
            }
        }
        answer.putObject("counter_map").put("active", active.size()).put("pending_pay", pending.size());
        return ServerResponse.json(answer);
    }

    /** DELETE_AD: deletes one of the account's ads; the body names a reason of DELETION_REASONS. */
    ServerResponse deleteAd(ServerRequest request) {
        int accountId = mAccounts.ownAccount(request).id;
        String adId = request.param("ad_id");
        AdService.Ad ad = ApiError.found(mAds.ads().stream().filter(candidate -> candidate.accountId == accountId
                && String.valueOf(candidate.id).equals(adId.substring(adId.lastIndexOf('/') + 1))).findFirst().orElse(null), "Ad " + adId);
        JsonNode reason = request.json().path("delete_reason");
        JsonNode known = reason(mSeed.deleteReasons, Json.text(reason, "code"));
        if (known == null) {
            throw ApiError.validation().cause("delete_reason", "INVALID", "Choose a reason");
        }
        ObjectNode deletion = Json.object().put("list_id", "/ads/" + ad.id)
                .put("code", known.get("code").asText());
        if (Boolean.TRUE.equals(Json.flag(known, "allow_message"))) {
            deletion.put("message", Json.text(reason, "message"));
        }
        mAds.delete(ad);
        mDeletions.add(deletion);
        return ServerResponse.ok();
    }

    /** The reason of that code with no reasons below it, anywhere in the tree, or null. */
    private static JsonNode reason(JsonNode node, String code) {
        for (JsonNode child : node.path("delete_reasons")) {
            JsonNode found = child.has("delete_reasons") ? reason(child, code)
                    : child.path("code").asText().equals(code) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
