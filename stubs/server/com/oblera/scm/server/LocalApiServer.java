// Part of the local stand-in for the backend API: the HTTP server, its router (by the app's
// ApiEndpoint, plus the server's own routes) and the metadata, page, image and analytics routes.
// Run main to start it alone.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves the app's API on 127.0.0.1. The constructor builds one Route per ApiEndpoint plus the
 * server's page, registration, monetization, image and collector routes. handle parses each
 * exchange, runs dispatch under the server's lock and writes the answer. Routes are tried in the
 * order added; an ApiError becomes its status and JSON body, and any other runtime failure a 500.
 * The synchronized test methods read and set the in-memory services under that same lock, so they
 * never run while dispatch does. getPort and getBaseUrl need start to have run.
 */
public final class LocalApiServer {

    public static final int DEFAULT_PORT = 8080;
    public static final String PATH_PAGES = "/pages";
    public static final String PATH_MONETIZATION = "/monetization";
    public static final String PATH_IMAGES = "/images";
    public static final String PATH_LURKER_EVENTS = "/lurker/events";
    public static final String PATH_UPSIGHT_EVENTS = "/upsight/events";
    public static final String LURKER_COOKIE = "l_id";
    public static final int PREFETCH_REGION_DEPTH = 2;
    /** The API version in ETag headers: "v1-<etag>" in quotes, as the app's Utils.normalizeEtag builds it. */
    public static final String API_VERSION = "v1";

    /** Volley's Request.Method values, by index. */
    private static final String[] HTTP_METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]+)\\}");
    private static final String HTML = "text/html; charset=utf-8";

    /** An event the Lurker collector got, with the l_id cookie it came with (null for none). */
    public static final class LurkerEvent {
        public final JsonNode body;
        public final String cookie;

        LurkerEvent(JsonNode body, String cookie) {
            this.body = body;
            this.cookie = cookie;
        }
    }

    /** Decides whether a checkout payment goes through. */
    public interface Billing {
        boolean charge(int adId, String product);
    }

    private interface Handler {
        ServerResponse handle(ServerRequest request);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean authenticated;
        final Handler handler;

        /** A path such as "/accounts/{account_id}"; each {name} matches one path segment. */
        Route(String method, String path, boolean authenticated, Handler handler) {
            this.method = method;
            this.authenticated = authenticated;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            Matcher matcher = PLACEHOLDER.matcher(path);
            int last = 0;
            // For "/accounts/{account_id}" the pattern is the quoted "/accounts/" then ([^/]+),
            // and names holds account_id, so "/accounts/7" gives 7 under that name.
            for (; matcher.find(); last = matcher.end()) {
                regex.append(Pattern.quote(path.substring(last, matcher.start()))).append("([^/]+)");
                names.add(matcher.group(1));
            }
            pattern = Pattern.compile(regex.append(Pattern.quote(path.substring(last))).toString());
        }
    }

    private final int mRequestedPort;
    private final SeedData mSeed = new SeedData();
    private final AccountService mAccounts = new AccountService(mSeed);
    private final RegistrationService mRegistration = new RegistrationService(mAccounts);
    private final AdService mAds = new AdService(mSeed, mAccounts);
    private final ChatService mChat = new ChatService(this, mAccounts, mAds);
    private final AdInsertionService mAdInsertion = new AdInsertionService(mSeed, mAccounts, mAds);
    private final MonetizationService mMonetization = new MonetizationService(mAccounts, mAds);
    private final UserAdsService mUserAds = new UserAdsService(mSeed, mAccounts, mAds);
    private final List<Route> mRoutes = new ArrayList<>();
    /** The GET paths whose ETags the config lists, with their content. */
    private final Map<String, Supplier<JsonNode>> mPrefetches = new LinkedHashMap<>();
    private final List<LurkerEvent> mLurkerEvents = new ArrayList<>();
    private final List<JsonNode> mUpsightEvents = new ArrayList<>();
    private HttpServer mServer;
    private ExecutorService mExecutor;

    /** A server for 127.0.0.1 on that port; 0 takes a free port. */
    public LocalApiServer(int port) {
        mRequestedPort = port;
        // These paths and their ETags go into the config's prefetches; the region entry is its
        // path with ?depth=2 appended.
        mPrefetches.put(ApiEndpoint.SEARCH_CATEGORIES.getPath(), () -> mSeed.searchCategories);
        mPrefetches.put(ApiEndpoint.INSERT_CATEGORIES.getPath(), () -> mSeed.insertCategories);
        mPrefetches.put(ApiEndpoint.FILTERS.getPath(), () -> mSeed.filters);
        mPrefetches.put(ApiEndpoint.REGIONS_SUB_TREE.getPath() + "?depth=" + PREFETCH_REGION_DEPTH,
                () -> mSeed.regionTree(PREFETCH_REGION_DEPTH, null));

        Map<ApiEndpoint, Handler> handlers = new EnumMap<>(ApiEndpoint.class);
        handlers.put(ApiEndpoint.CONFIG, request -> etagged(request, config()));
        handlers.put(ApiEndpoint.SEARCH_CATEGORIES, request -> etagged(request, mSeed.searchCategories));
        handlers.put(ApiEndpoint.INSERT_CATEGORIES, request -> etagged(request, mSeed.insertCategories));
        handlers.put(ApiEndpoint.FILTERS, request -> etagged(request, mSeed.filters));
        handlers.put(ApiEndpoint.SAVED_ADS, mAds::savedAds);
        handlers.put(ApiEndpoint.SAVE_AD, request -> mAds.saveAd(request, true));
        handlers.put(ApiEndpoint.UNSAVE_AD, request -> mAds.saveAd(request, false));
        handlers.put(ApiEndpoint.GET_ACCOUNT, this::getAccount);
        handlers.put(ApiEndpoint.UPDATE_ACCOUNT, mAccounts::updateAccount);
        handlers.put(ApiEndpoint.CREATE_ACCOUNT, mAccounts::createAccount);
        handlers.put(ApiEndpoint.SIGN_IN, mAccounts::signIn);
        handlers.put(ApiEndpoint.ONE_TIME_PASSWORD, mAccounts::oneTimePassword);
        handlers.put(ApiEndpoint.GET_AD_PHONE_NUMBER, mAds::phoneNumbers);
        handlers.put(ApiEndpoint.LIST_ADS, mAds::listAds);
        handlers.put(ApiEndpoint.AD_IMAGE_UPLOAD, mAds::uploadImage);
        handlers.put(ApiEndpoint.INSERT_AD, mAdInsertion::insertAd);
        handlers.put(ApiEndpoint.EDIT_AD, mAdInsertion::editAd);
        handlers.put(ApiEndpoint.REGISTER_EVENT, mAds::registerEvent);
        handlers.put(ApiEndpoint.POST_AD_REPLY, mAds::postReply);
        handlers.put(ApiEndpoint.DELETION_REASONS, request -> ServerResponse.json(mSeed.deleteReasons));
        handlers.put(ApiEndpoint.USER_ADS, mUserAds::userAds);
        handlers.put(ApiEndpoint.DELETE_AD, mUserAds::deleteAd);
        handlers.put(ApiEndpoint.FILTER_DATABASE, this::filterDatabase);
        handlers.put(ApiEndpoint.REGIONS_SUB_TREE, this::regions);
        handlers.put(ApiEndpoint.ZIP_CODE_TO_REGION, this::zipCode);
        handlers.put(ApiEndpoint.ACCOUNT_VALIDATION_REQUEST_CODE, mAccounts::requestSmsCode);
        handlers.put(ApiEndpoint.ACCOUNT_VALIDATION_VALIDATE_CODE, mAccounts::validateSmsCode);
        handlers.put(ApiEndpoint.CHAT_REGISTER_DEVICE, mChat::registerDevice);
        handlers.put(ApiEndpoint.CHAT_SOCKET, mChat::socketAddress);
        handlers.put(ApiEndpoint.CHAT_CREATE, mChat::createChat);
        handlers.put(ApiEndpoint.CHAT_LIST, mChat::listChats);
        handlers.put(ApiEndpoint.CHAT_GET, mChat::getChat);
        handlers.put(ApiEndpoint.CHAT_DELETE, mChat::deleteChat);
        handlers.put(ApiEndpoint.CHAT_MESSAGES, mChat::messages);
        handlers.put(ApiEndpoint.CHAT_SEND_MESSAGE, mChat::sendMessage);
        handlers.put(ApiEndpoint.CHAT_REPORT_USER, mChat::reportUser);
        for (ApiEndpoint endpoint : ApiEndpoint.values()) {
            // Every ApiEndpoint gets a route, so an endpoint without a handler here answers 501
            // INTERNAL_ERROR rather than 404.
            Handler handler = handlers.getOrDefault(endpoint, request -> {
                throw new ApiError(501, "INTERNAL_ERROR", endpoint + " is not served by the local server yet");
            });
            mRoutes.add(new Route(HTTP_METHODS[endpoint.getMethod()], endpoint.getPath(), endpoint.requiresAuthentication(), handler));
        }
        mRoutes.add(new Route("GET", PATH_PAGES + "/{id}", false, this::page));
        mRoutes.add(new Route("GET", RegistrationService.PATH, false, mRegistration::page));
        mRoutes.add(new Route("POST", RegistrationService.PATH, false, mRegistration::submit));
        mRoutes.add(new Route("GET", RegistrationService.PATH + "/confirm", false, mRegistration::confirm));
        mRoutes.add(new Route("POST", PATH_MONETIZATION, false, mMonetization::open));
        mRoutes.add(new Route("POST", PATH_MONETIZATION + "/product", false, mMonetization::product));
        mRoutes.add(new Route("POST", PATH_MONETIZATION + "/checkout", false, mMonetization::checkout));
        mRoutes.add(new Route("POST", PATH_MONETIZATION + "/payment", false, mMonetization::payment));
        mRoutes.add(new Route("GET", PATH_MONETIZATION + "/{step}/success", false, mMonetization::step));
        mRoutes.add(new Route("GET", PATH_IMAGES + "/{size}/{path}", false, this::image));
        mRoutes.add(new Route("POST", PATH_LURKER_EVENTS, false, this::lurkerEvents));
        mRoutes.add(new Route("POST", PATH_UPSIGHT_EVENTS, false, this::upsightEvents));
    }

    /** Starts the server on the port in args[0] (default 8080) and keeps running. */
    public static void main(String[] args) throws IOException {
        LocalApiServer server = new LocalApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("Local API server running at " + server.getBaseUrl());
    }

    public synchronized void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mRequestedPort), 0);
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "local-api-server");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        // Ads need the base URL for image links before any request arrives; getBaseUrl reads the
        // bound port, so a requested port of 0 shows up here as the real one.
        mAds.setBaseUrl(getBaseUrl());
        mServer.start();
        try {
            mChat.start(getBaseUrl());
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            try {
                mChat.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mServer = null;
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    // Handles for tests.

    /** Creates an account as registration with email and password does; answers its clean id. */
    public synchronized int createAccount(String email, String password) {
        return mAccounts.create(email, password).id;
    }

    /** Adds count ads in a category and region, older than the seed's (see AdService.addAds). */
    public synchronized void addAds(int count, String category, String region) {
        mAds.addAds(count, category, region);
    }

    /** Every account as GET_ACCOUNT shows it. */
    public synchronized List<JsonNode> getAccounts() {
        List<JsonNode> accounts = new ArrayList<>();
        mAccounts.all().forEach(account -> accounts.add(mAccounts.toJson(account)));
        return accounts;
    }

    /** The account of that email as GET_ACCOUNT shows it, or null. */
    public synchronized JsonNode getAccount(String email) {
        AccountService.Account account = mAccounts.byEmail(email);
        return account == null ? null : mAccounts.toJson(account);
    }

    /** Signs in the account of that email; answers the access token, sent back as "Bearer <token>". */
    public synchronized String issueToken(String email) {
        return mAccounts.issueToken(mAccounts.byEmail(email));
    }

    /** How long tokens issued from now on stay valid; 24 hours unless set. */
    public synchronized void setTokenLifetime(long millis) {
        mAccounts.setTokenLifetime(millis);
    }

    /** The last SMS code sent to that phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return mAccounts.lastSmsCode(phone);
    }

    /** The last one-time password made for that email, or null. */
    public synchronized String lastOneTimePassword(String email) {
        return mAccounts.lastOneTimePassword(email);
    }

    /** The checkout's billing: unpaid unless a test hands in one that approves payments. */
    public synchronized void setBilling(Billing billing) {
        mMonetization.setBilling(billing == null ? MonetizationService.UNPAID : billing);
    }

    /** Each checkout payment tried: {"ad", "product", "pending_pay", "paid"}. */
    public synchronized List<ObjectNode> getPayments() {
        return mMonetization.payments();
    }

    public synchronized List<LurkerEvent> getLurkerEvents() {
        return new ArrayList<>(mLurkerEvents);
    }

    public synchronized List<JsonNode> getUpsightEvents() {
        return new ArrayList<>(mUpsightEvents);
    }

    /** Replies to ads: {"list_id", "account_id" (when signed in), "cc_sender", "message", "time"}. */
    public synchronized List<ObjectNode> getAdReplies() {
        return mAds.replies();
    }

    /** Events registered on ads: {"list_id", "event", "time"}. */
    public synchronized List<ObjectNode> getAdEvents() {
        return mAds.events();
    }

    /** Ads deleted by their owners: {"list_id", "code" of the reason, "message" when the reason takes one}. */
    public synchronized List<ObjectNode> getAdDeletions() {
        return mUserAds.deletions();
    }

    /** Reports of chat users: {"chat_id", "reporter", "reported", "cause"}. */
    public synchronized List<ObjectNode> getChatReports() {
        return mChat.reports();
    }

    /** The chat device id each account registered. */
    public synchronized Map<Integer, String> getChatDevices() {
        return mChat.devices();
    }

    /** Sends a chat message as the account of that email would; answers the message JSON. */
    public synchronized JsonNode sendChatMessage(String email, String chatId, String text) {
        Headers headers = new Headers();
        headers.add("Authorization", "Bearer " + issueToken(email));
        ServerRequest request = new ServerRequest("POST", "/chat/chats/" + chatId + "/messages", null, headers,
                Json.bytes(Json.object().put("text", text)));
        try {
            return Json.parse(dispatch(request).body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // HTTP plumbing.

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        ServerResponse response;
        try {
            ServerRequest request = new ServerRequest(exchange.getRequestMethod(), uri.getRawPath(), uri.getRawQuery(),
                    exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
            // Parsing happens outside the lock; only routing and the handlers hold it.
            synchronized (this) {
                response = dispatch(request);
            }
        } catch (ApiError error) {
            response = ServerResponse.json(error.status, error.toJson());
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = ServerResponse.json(500, new ApiError(500, "INTERNAL_ERROR", e.toString()).toJson());
        }
        System.out.println(exchange.getRequestMethod() + " " + uri + " -> " + response.status);
        response.headers.forEach(exchange.getResponseHeaders()::add);
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        // -1 tells HttpServer there is no body, as an empty answer such as 304 needs.
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    private ServerResponse dispatch(ServerRequest request) {
        boolean pathKnown = false;
        for (Route route : mRoutes) {
            Matcher matcher = route.pattern.matcher(request.path);
            // pathKnown records that some route matched the path under another method, which turns
            // the final 404 into 405.
            pathKnown |= matcher.matches();
            if (!matcher.matches() || !route.method.equals(request.method)) {
                continue;
            }
            for (int i = 0; i < route.names.size(); i++) {
                request.pathParams.put(route.names.get(i), ServerRequest.decode(matcher.group(i + 1)));
            }
            // Each matched route reads the Authorization header, so handlers of open routes still
            // learn who is signed in.
            request.accountId = mAccounts.accountIdForAuthorization(request.header("Authorization"));
            if (route.authenticated && request.accountId == null) {
                throw new ApiError(401, "UNAUTHORIZED", "Sign in to continue");
            }
            return route.handler.handle(request);
        }
        throw pathKnown ? new ApiError(405, "NOT_FOUND", request.method + " is not allowed here") : ApiError.notFound(request.path);
    }

    /** The JSON with its ETag header, or 304 when If-None-Match names that ETag. */
    private static ServerResponse etagged(ServerRequest request, JsonNode node) {
        String etag = "\"" + API_VERSION + "-" + etag(node) + "\"";
        // String.valueOf turns a missing If-None-Match into "null", which never equals an ETag; a
        // W/ prefix is dropped, and quoted and unquoted values both match.
        for (String candidate : String.valueOf(request.header("If-None-Match")).split(",")) {
            String value = candidate.trim().replaceFirst("^W/", "");
            if (value.equals(etag) || ("\"" + value + "\"").equals(etag)) {
                return new ServerResponse(304, null, new byte[0]).header("ETag", etag);
            }
        }
        return ServerResponse.json(node).header("ETag", etag);
    }

    /** A hash of the JSON, as the config's prefetches list it. */
    static String etag(JsonNode node) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(Json.bytes(node));
            StringBuilder hex = new StringBuilder();
            // Only the first 8 bytes of the SHA-1 are kept, giving 16 hex digits, e.g.
            // "v1-0123456789abcdef" in quotes.
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Route handlers.

    /** ConfigApiModel JSON: the prefetch ETags, then the seed config with this server's address. */
    private ObjectNode config() {
        ObjectNode config = Json.object();
        // One prefetch entry, language en, holds an ETag per path of mPrefetches; seed keys then
        // overwrite any key of the same name, prefetches included.
        ObjectNode prefetch = config.putArray("prefetches").addObject().put("lang", "en");
        mPrefetches.forEach((path, content) -> prefetch.withArray("etags").addObject().put("path", path).put("etag", etag(content.get())));
        try {
            return config.setAll((ObjectNode) Json.parse(mSeed.config.replace("{base}", getBaseUrl()).getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ServerResponse getAccount(ServerRequest request) {
        AccountService.Account account = mAccounts.ownAccount(request);
        ObjectNode answer = Json.object().set("account", mAccounts.toJson(account));
        if ("true".equals(request.param("ad_counts"))) {
            answer.set("ad_counts", mAds.adCounts(account.id));
        }
        if ("true".equals(request.param("ad_events"))) {
            answer.set("ad_events", mAds.adEvents(account.id));
        }
        return ServerResponse.json(answer);
    }

    /** REGIONS_SUB_TREE: the region tree, depth levels deep, below the node that "from" names. */
    private ServerResponse regions(ServerRequest request) {
        String depth = request.param("depth");
        // Depth is 1 to 999 with no leading zero; a missing depth passes null to regionTree.
        if (depth != null && !depth.matches("[1-9]\\d{0,2}")) {
            throw ApiError.validation().cause("depth", "INVALID", "The depth must be a positive whole number");
        }
        return etagged(request, mSeed.regionTree(depth == null ? null : Integer.valueOf(depth), request.param("from")));
    }

    private ServerResponse zipCode(ServerRequest request) {
        String regionCode = ApiError.found(mSeed.regionOfZipCode(request.param("zip_code")), "Zip code");
        return ServerResponse.json(Json.object().set("locations", mSeed.regionPath(regionCode)));
    }

    private ServerResponse filterDatabase(ServerRequest request) {
        JsonNode values = ApiError.found(mSeed.filterDatabases.get(request.param("code")), "Filter database");
        return ServerResponse.json(Json.object().set("values", values));
    }

    private ServerResponse page(ServerRequest request) {
        String id = request.param("id");
        byte[] html = id.matches("[a-z_]+") ? Json.resourceBytes(SeedData.DIRECTORY + "pages/" + id + ".html") : null;
        return new ServerResponse(200, HTML, ApiError.found(html, "Page " + id));
    }

    private ServerResponse image(ServerRequest request) {
        AdService.Image image = ApiError.found(mAds.image(request.param("path")), "Image");
        return new ServerResponse(200, image.contentType, image.data);
    }

    /** The events of a collector's JSON body: the items of an array, else the body itself. */
    private static List<JsonNode> events(ServerRequest request) {
        JsonNode body = request.json();
        List<JsonNode> events = new ArrayList<>();
        (body.isArray() ? body : Json.array().add(body)).forEach(events::add);
        return events;
    }

    /** Lurker: records each event with its l_id cookie; a request without the cookie gets one. */
    private ServerResponse lurkerEvents(ServerRequest request) {
        String cookie = request.cookie(LURKER_COOKIE);
        events(request).forEach(event -> mLurkerEvents.add(new LurkerEvent(event, cookie)));
        // A request without the cookie still has its events stored with a null cookie, and gets a
        // new random l_id for later requests.
        return cookie != null ? ServerResponse.ok()
                : ServerResponse.ok().header("Set-Cookie", LURKER_COOKIE + "=" + UUID.randomUUID() + "; Path=/");
    }

    private ServerResponse upsightEvents(ServerRequest request) {
        mUpsightEvents.addAll(events(request));
        return ServerResponse.ok();
    }
}
