// Part of the local stand-in for the backend API: the ads (seeded), their search, phone numbers,
// replies and events, and the images that ads and uploads use.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AdService {

    private static final List<String> CONTROL_KEYS = Arrays.asList("lim", "o", "sort", "count_newer_than", "viewby", "latitude", "longitude");
    private static final Pattern RANGE = Pattern.compile("(\\d*)-(\\d*)|(\\d+)");
    private static final DateTimeFormatter TIME_LABEL = DateTimeFormatter.ofPattern("d MMM, HH:mm", Locale.ENGLISH);
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final long HOUR = 60L * 60 * 1000;

    static final class Ad {
        int id, accountId;
        String subject, body, category, region, type, status;
        Integer price;
        long listTime;
        boolean phoneHidden, showChat;
        JsonNode params = Json.object();
        List<String> imagePaths = new ArrayList<>();
    }

    static final class Image {
        String mediaId, contentType;
        byte[] data;
        int width, height;
    }

    private final SeedData mSeed;
    private final AccountService mAccounts;
    private final List<Ad> mAds = new ArrayList<>();
    private final Map<Integer, Set<Integer>> mSavedAds = new HashMap<>();
    private final Map<String, Image> mImages = new HashMap<>();
    private final List<ObjectNode> mReplies = new ArrayList<>();
    private final List<ObjectNode> mEvents = new ArrayList<>();
    private String mBaseUrl = "";

    AdService(SeedData seed, AccountService accounts) {
        mSeed = seed;
        mAccounts = accounts;
        for (JsonNode entry : seed.ads) {
            Ad ad = new Ad();
            ad.id = entry.get("id").asInt();
            ad.accountId = entry.get("account").asInt();
            ad.subject = Json.text(entry, "subject");
            ad.body = Json.text(entry, "body");
            ad.category = Json.text(entry, "category");
            ad.region = Json.text(entry, "region");
            ad.type = Json.text(entry, "type");
            ad.status = entry.has("status") ? Json.text(entry, "status") : "active";
            ad.price = entry.has("price") ? entry.get("price").asInt() : null;
            ad.listTime = System.currentTimeMillis() - entry.get("hours_ago").asLong() * HOUR;
            ad.phoneHidden = Boolean.TRUE.equals(Json.flag(entry, "phone_hidden"));
            ad.showChat = !Boolean.FALSE.equals(Json.flag(entry, "show_chat"));
            ad.params = entry.has("params") ? entry.get("params") : ad.params;
            for (String name : Json.texts(entry, "images")) {
                String path = "seed-" + name + ".png";
                mImages.computeIfAbsent(path, key -> image("seed-" + name, Json.resourceBytes(SeedData.DIRECTORY + "images/" + name + ".png")));
                ad.imagePaths.add(path);
            }
            mAds.add(ad);
        }
    }

    /** Lists count more ads of account 2, older than the seed's, as if sellers had posted them. */
    void addAds(int count, String category, String region) {
        int id = mAds.stream().mapToInt(ad -> ad.id).max().orElse(0);
        for (int i = 1; i <= count; i++) {
            Ad ad = new Ad();
            ad.id = ++id;
            ad.accountId = 2;
            ad.subject = "Listed item " + i;
            ad.body = "One of many listed items.";
            ad.category = category;
            ad.region = region;
            ad.type = "s";
            ad.price = 100 * i;
            ad.status = "active";
            ad.listTime = System.currentTimeMillis() - (1000L + i) * HOUR;
            mAds.add(ad);
        }
    }

    void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    Image image(String path) {
        return mImages.get(path);
    }

    /** The ads, live: what the account's own routes read and delete. */
    List<Ad> ads() {
        return mAds;
    }

    /** Deletes the ad: gone from searches, saved ads and the account's lists. */
    void delete(Ad ad) {
        mAds.remove(ad);
        mSavedAds.values().forEach(saved -> saved.remove(ad.id));
    }

    List<ObjectNode> replies() {
        return new ArrayList<>(mReplies);
    }

    List<ObjectNode> events() {
        return new ArrayList<>(mEvents);
    }

    /** An image of those bytes, or null when they are not an image. */
    private static Image image(String mediaId, byte[] data) {
        BufferedImage decoded;
        try {
            decoded = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        } catch (IOException e) {
            decoded = null;
        }
        if (decoded == null) {
            return null;
        }
        Image image = new Image();
        image.mediaId = mediaId;
        image.data = data;
        image.width = decoded.getWidth();
        image.height = decoded.getHeight();
        int first = data[0] & 0xff;
        image.contentType = first == 0x89 ? "image/png" : first == 0xff ? "image/jpeg" : first == 'G' ? "image/gif" : "image/bmp";
        return image;
    }

    /** Lists a new ad under the next free id. */
    void add(Ad ad) {
        ad.id = mAds.stream().mapToInt(other -> other.id).max().orElse(1000) + 1;
        mAds.add(ad);
    }

    /** The path of the image with that media id, or null. */
    String imagePath(String mediaId) {
        return mImages.entrySet().stream().filter(entry -> entry.getValue().mediaId.equals(mediaId))
                .map(Map.Entry::getKey).findFirst().orElse(null);
    }

    /** The ad of a list id ("/ads/1001") or of its clean id ("1001"); NOT_FOUND otherwise. */
    Ad find(String listId) {
        String clean = listId.substring(listId.lastIndexOf('/') + 1);
        for (Ad ad : mAds) {
            if (String.valueOf(ad.id).equals(clean)) {
                return ad;
            }
        }
        throw ApiError.notFound("Ad " + listId);
    }

    private ObjectNode mediaData(String path) {
        Image image = mImages.get(path);
        return Json.object().put("media_id", image.mediaId).put("base_url", mBaseUrl + LocalApiServer.PATH_IMAGES)
                .put("path", path).put("width", image.width).put("height", image.height);
    }

    private ObjectNode parameter(String key, String code) {
        return Json.object().put("code", code).put("label", mSeed.valueLabel(key, code));
    }

    /** The Ad JSON of the app's model. */
    ObjectNode toJson(Ad ad) {
        ObjectNode json = Json.object().put("list_id", "/ads/" + ad.id).put("ad_id", "/accounts/" + ad.accountId + "/ads/" + ad.id);
        json.put("subject", ad.subject).put("body", ad.body);
        AccountService.Account seller = mAccounts.get(ad.accountId);
        json.putObject("user").putObject("account").put("name", seller.name == null ? "" : seller.name);
        json.set("type", parameter("type", ad.type));
        json.set("category", mSeed.category(ad.category));
        json.putObject("list_time").put("label", Instant.ofEpochMilli(ad.listTime).atZone(ZoneId.systemDefault()).format(TIME_LABEL))
                .put("value", ad.listTime / 1000);
        if (!ad.imagePaths.isEmpty()) {
            ArrayNode images = json.putArray("images");
            ad.imagePaths.forEach(path -> images.add(mediaData(path)));
            json.set("thumbnail", mediaData(ad.imagePaths.get(0)));
        }
        if (ad.price != null) {
            json.putObject("list_price").put("currency", "$")
                    .put("label", "$ " + NumberFormat.getIntegerInstance(Locale.US).format(ad.price)).put("price_value", ad.price);
        }
        ObjectNode details = json.putObject("ad_details");
        ad.params.fields().forEachRemaining(field -> {
            if (field.getValue().isArray()) {
                ArrayNode multiple = details.putObject(field.getKey()).putArray("multiple");
                Json.texts(ad.params, field.getKey()).forEach(value -> multiple.add(parameter(field.getKey(), value)));
            } else {
                details.putObject(field.getKey()).set("single", parameter(field.getKey(), field.getValue().asText()));
            }
        });
        json.set("locations", mSeed.regionPath(ad.region));
        json.put("share_link", mBaseUrl + "/ads?id=" + ad.id);
        return json.put("company_ad", seller.professional).put("phone_hidden", ad.phoneHidden).put("show_chat", ad.showChat);
    }

    /** The values an ad has for a search key: category path, region codes, type, price or a parameter. */
    /** "category", or the search filter that picks a category ("search_category"). */
    private static boolean isCategoryKey(String key) {
        return key.equals("category") || key.equals("search_category");
    }

    private List<String> attribute(Ad ad, String key) {
        if (isCategoryKey(key)) {
            return mSeed.categoryPath(ad.category);
        } else if (mSeed.isRegionKey(key)) {
            return Collections.singletonList(mSeed.regionCode(ad.region, key));
        } else if (key.equals("type")) {
            return Collections.singletonList(ad.type);
        } else if (key.equals("price")) {
            return Collections.singletonList(String.valueOf(ad.price));
        } else if (key.equals("company_ad")) {
            return Collections.singletonList(String.valueOf(mAccounts.get(ad.accountId).professional));
        }
        return Json.texts(ad.params, key);
    }

    /** {min, max} of "10-50", "10-", "-50" or "10", or null when malformed. */
    private static long[] range(String value) {
        Matcher matcher = RANGE.matcher(value);
        if (!matcher.matches() || value.equals("-")) {
            return null;
        } else if (matcher.group(3) != null) {
            return new long[] {Long.parseLong(value), Long.parseLong(value)};
        }
        return new long[] {matcher.group(1).isEmpty() ? Long.MIN_VALUE : Long.parseLong(matcher.group(1)),
                matcher.group(2).isEmpty() ? Long.MAX_VALUE : Long.parseLong(matcher.group(2))};
    }

    private static boolean inRanges(List<String> values, List<long[]> ranges) {
        return values.stream().filter(value -> value.matches("\\d+")).map(Long::parseLong)
                .anyMatch(number -> ranges.stream().anyMatch(range -> number >= range[0] && number <= range[1]));
    }

    /** A query value that must be a whole number, or fallback when it is absent. */
    private static long number(ServerRequest request, String key, long fallback, ApiError errors) {
        String value = request.param(key);
        if (value != null && !value.matches("\\d{1,18}")) {
            errors.cause(key, "INVALID", "The value of " + key + " must be a whole number");
        }
        return value == null || !value.matches("\\d{1,18}") ? fallback : Long.parseLong(value);
    }

    /** One test per query key; a malformed value adds a cause to errors. Unknown keys are ignored. */
    private List<Predicate<Ad>> searchTests(ServerRequest request, ApiError errors) {
        List<Predicate<Ad>> tests = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : request.query.entrySet()) {
            String key = entry.getKey();
            List<String> values = new ArrayList<>(entry.getValue());
            values.removeIf(value -> value.isEmpty() || (isCategoryKey(key) && value.equals("0")));
            JsonNode definition = mSeed.listParameter(key);
            String type = definition == null ? "" : definition.fieldNames().next();
            if (CONTROL_KEYS.contains(key) || values.isEmpty()) {
                continue;
            } else if (key.equals("q")) {
                String[] words = String.join(" ", values).toLowerCase().trim().split("\\s+");
                tests.add(ad -> Arrays.stream(words).allMatch((ad.subject + " " + ad.body).toLowerCase()::contains));
            } else if (key.equals("id")) {
                values.replaceAll(value -> value.substring(value.lastIndexOf('/') + 1));
                tests.add(ad -> values.contains(String.valueOf(ad.id)));
            } else if (type.endsWith("_range")) {
                List<long[]> ranges = new ArrayList<>();
                for (String value : values) {
                    ranges.add(range(value));
                    if (range(value) == null) {
                        errors.cause(key, "INVALID", "The range of " + key + " is not valid");
                    }
                }
                tests.add(ad -> inRanges(attribute(ad, key), ranges));
            } else if (type.equals("boolean")) {
                if (!values.stream().allMatch(value -> value.matches("true|false|1|0"))) {
                    errors.cause(key, "INVALID", "The value of " + key + " must be true or false");
                } else if (values.contains("true") || values.contains("1")) {
                    tests.add(ad -> attribute(ad, key).contains("true"));
                }
            } else if (isCategoryKey(key) || mSeed.isRegionKey(key) || definition != null) {
                for (JsonNode item : definition == null ? Json.array() : definition.get(type).path("values_list")) {
                    values.remove(item.get("key").asText());
                }
                if (!values.isEmpty() && definition != null && definition.get(type).has("values_list")) {
                    errors.cause(key, "INVALID", "The value " + values.get(0) + " is not valid for " + key);
                }
                List<String> wanted = entry.getValue();
                tests.add(ad -> attribute(ad, key).stream().anyMatch(wanted::contains));
            }
        }
        return tests;
    }

    /** LIST_ADS: the ads that match the query, sorted, one page of them from offset o. */
    ServerResponse listAds(ServerRequest request) {
        ApiError errors = ApiError.validation();
        List<Predicate<Ad>> tests = searchTests(request, errors);
        long limit = Math.max(1, number(request, "lim", DEFAULT_PAGE_SIZE, errors));
        long offset = number(request, "o", 0, errors);
        long newerThan = number(request, "count_newer_than", Long.MAX_VALUE, errors);
        errors.throwIfCauses();
        String sorting = "price".equals(request.param("sort")) ? "price" : "date";

        List<Ad> found = new ArrayList<>(mAds);
        found.removeIf(ad -> !ad.status.equals("active") || !tests.stream().allMatch(test -> test.test(ad)));
        Comparator<Ad> newestFirst = Comparator.comparingLong((Ad ad) -> -ad.listTime);
        found.sort(sorting.equals("date") ? newestFirst
                : Comparator.comparing((Ad ad) -> ad.price == null ? Integer.MAX_VALUE : ad.price).thenComparing(newestFirst));

        ObjectNode answer = Json.object();
        ArrayNode list = answer.putArray("list_ads");
        int end = (int) Math.min(found.size(), offset + limit);
        for (Ad ad : found.subList((int) Math.min(offset, end), end)) {
            addListItem(list, ad);
        }
        if (end < found.size()) {
            answer.put("next_page", String.valueOf(end));
        }
        answer.putObject("counter_map").put("new", found.stream().filter(ad -> ad.listTime > newerThan).count())
                .put("all", found.size());
        return ServerResponse.json(answer.put("sorting", sorting));
    }

    private void addListItem(ArrayNode list, Ad ad) {
        ObjectNode item = list.addObject();
        item.set("ad", toJson(ad));
        ObjectNode labels = item.putObject("labelmap").put("category", "Category").put("type", "Type");
        ad.params.fieldNames().forEachRemaining(key -> labels.put(key, mSeed.parameterLabel(key)));
    }

    /** SAVED_ADS: the ads the account saved, the latest first. */
    ServerResponse savedAds(ServerRequest request) {
        List<Integer> saved = new ArrayList<>(savedBy(mAccounts.ownAccount(request).id));
        Collections.reverse(saved);
        ObjectNode answer = Json.object();
        ArrayNode list = answer.putArray("list_ads");
        for (Integer id : saved) {
            addListItem(list, find(String.valueOf(id)));
        }
        return ServerResponse.json(answer);
    }

    /** SAVE_AD and UNSAVE_AD. */
    ServerResponse saveAd(ServerRequest request, boolean save) {
        Set<Integer> saved = savedBy(mAccounts.ownAccount(request).id);
        Integer id = find(request.param("list_id")).id;
        if (save) {
            saved.add(id);
        } else {
            saved.remove(id);
        }
        return ServerResponse.json(Json.object());
    }

    private Set<Integer> savedBy(int accountId) {
        return mSavedAds.computeIfAbsent(accountId, key -> new LinkedHashSet<>());
    }

    ServerResponse phoneNumbers(ServerRequest request) {
        Ad ad = find(request.param("ad_id"));
        AccountService.Account seller = mAccounts.get(ad.accountId);
        if (ad.phoneHidden || seller.phone == null) {
            throw ApiError.notFound("Phone number of ad " + ad.id);
        }
        ObjectNode answer = Json.object();
        answer.putArray("phones").addObject().put("label", "Mobile").put("value", seller.phone).put("sms", true);
        return ServerResponse.json(answer);
    }

    ServerResponse postReply(ServerRequest request) {
        Ad ad = find(request.param("list_id"));
        JsonNode body = request.json();
        JsonNode message = body.path("message");
        ApiError errors = ApiError.validation();
        if (Json.text(message, "body") == null || Json.text(message, "body").trim().isEmpty()) {
            errors.cause("body", "REQUIRED", "Write a message");
        }
        if (Json.text(message, "name") == null || Json.text(message, "name").trim().isEmpty()) {
            errors.cause("name", "REQUIRED", "Enter your name");
        }
        if (Json.text(message, "email") == null || !AccountService.EMAIL.matcher(Json.text(message, "email").trim()).matches()) {
            errors.cause("email", "INVALID", "Enter a valid email address");
        }
        errors.throwIfCauses();
        ObjectNode reply = Json.object().put("list_id", "/ads/" + ad.id);
        if (request.accountId != null) {
            reply.put("account_id", "/accounts/" + request.accountId);
        }
        reply.put("cc_sender", Boolean.TRUE.equals(Json.flag(body, "cc_sender"))).set("message", message.deepCopy());
        mReplies.add(reply.put("time", System.currentTimeMillis()));
        return ServerResponse.ok();
    }

    ServerResponse registerEvent(ServerRequest request) {
        Ad ad = find(request.param("ad_id"));
        String event = Json.text(request.json(), "event");
        if (event == null || event.isEmpty()) {
            throw ApiError.validation().cause("event", "REQUIRED", "The event is missing");
        }
        mEvents.add(Json.object().put("list_id", "/ads/" + ad.id).put("event", event).put("time", System.currentTimeMillis()));
        return ServerResponse.ok();
    }

    /** AD_IMAGE_UPLOAD: keeps the image of the multipart part "data" and answers its MediaData. */
    ServerResponse uploadImage(ServerRequest request) {
        byte[] data = multipartPart(request.body, request.header("Content-Type"), "data");
        String mediaId = String.valueOf(mImages.size() + 1);
        Image image = image(mediaId, data);
        if (image == null) {
            throw ApiError.validation().cause("data", data == null ? "REQUIRED" : "INVALID",
                    data == null ? "Attach an image" : "The file is not an image");
        }
        String path = "upload-" + mediaId + "." + image.contentType.substring("image/".length());
        mImages.put(path, image);
        return ServerResponse.json(mediaData(path));
    }

    /** The content of the multipart/form-data part of that name, or null. */
    static byte[] multipartPart(byte[] body, String contentType, String name) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundary.find()) {
            return null;
        }
        byte[] delimiter = ("\r\n--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern disposition = Pattern.compile("(?is).*content-disposition:[^\r\n]*\\bname=\"" + Pattern.quote(name) + "\".*");
        // The first delimiter opens the body, without the line break before it.
        for (int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0); start >= 0; ) {
            int headersEnd = indexOf(body, blankLine, start + delimiter.length);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd);
            if (next < 0) {
                return null;
            }
            String headers = new String(body, start + delimiter.length, headersEnd - start - delimiter.length, StandardCharsets.ISO_8859_1);
            if (disposition.matcher(headers).matches()) {
                return Arrays.copyOfRange(body, headersEnd + blankLine.length, next);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** AdCounts JSON for an account's ads. */
    ObjectNode adCounts(int accountId) {
        ObjectNode counts = Json.object();
        for (String status : new String[] {"active", "pending_pay"}) {
            counts.put(status, mAds.stream().filter(ad -> ad.accountId == accountId && ad.status.equals(status)).count());
        }
        return counts;
    }

    /** AdStatistics JSON for an account's ads. */
    ObjectNode adEvents(int accountId) {
        return statistics(ad -> ad.accountId == accountId);
    }

    /** AdStatistics JSON for the ads that which takes: views (events named "view") and mails (replies) per period. */
    ObjectNode statistics(Predicate<Ad> which) {
        ObjectNode statistics = Json.object();
        String[] periods = {"24h", "7d", "total"};
        long[] hours = {24, 7 * 24, Long.MAX_VALUE / HOUR};
        for (int i = 0; i < periods.length; i++) {
            long since = System.currentTimeMillis() - hours[i] * HOUR;
            statistics.putObject(periods[i])
                    .put("views", count(mEvents, which, since, event -> event.get("event").asText().equals("view")))
                    .put("mails", count(mReplies, which, since, reply -> true));
        }
        return statistics;
    }

    private long count(List<ObjectNode> records, Predicate<Ad> which, long since, Predicate<JsonNode> test) {
        return records.stream().filter(record -> record.get("time").asLong() >= since && test.test(record)
                && mAds.stream().anyMatch(ad -> record.get("list_id").asText().equals("/ads/" + ad.id) && which.test(ad))).count();
    }
}
