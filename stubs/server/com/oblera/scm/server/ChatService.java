// Part of the local stand-in for the backend API: the chat server. Chats about ads between two
// accounts, their messages, device registrations and reports, and a web socket (Java-WebSocket)
// that pushes each new message to the other side's open sockets.
package com.oblera.scm.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

final class ChatService {

    static final class Chat {
        String id;
        AdService.Ad ad;
        int buyerId;
        final Set<Integer> deletedBy = new HashSet<>();
        final List<ObjectNode> messages = new ArrayList<>();

        int other(int accountId) {
            return accountId == buyerId ? ad.accountId : buyerId;
        }
    }

    private final Object mLock;
    private final AccountService mAccounts;
    private final AdService mAds;
    private final JsonNode mSeed = Json.resource(SeedData.DIRECTORY + "chat.json");
    private final List<Chat> mChats = new ArrayList<>();
    private final Map<Integer, String> mDevices = new HashMap<>();
    private final List<ObjectNode> mReports = new ArrayList<>();
    private final Map<WebSocket, Integer> mSockets = new HashMap<>();
    private String mBaseUrl;
    private SocketServer mSocketServer;

    /** lock: what the HTTP requests are handled under; socket events take it too. */
    ChatService(Object lock, AccountService accounts, AdService ads) {
        mLock = lock;
        mAccounts = accounts;
        mAds = ads;
    }

    void start(String baseUrl) throws InterruptedException {
        mBaseUrl = baseUrl;
        mSocketServer = new SocketServer();
        mSocketServer.setReuseAddr(true);
        mSocketServer.start();
        mSocketServer.started.await();
    }

    void stop() throws InterruptedException {
        mSocketServer.stop(1000);
    }

    List<ObjectNode> reports() {
        return new ArrayList<>(mReports);
    }

    Map<Integer, String> devices() {
        return new HashMap<>(mDevices);
    }

    /** The account of the request's session; 401 without one. */
    private int caller(ServerRequest request) {
        if (request.accountId == null) {
            throw new ApiError(401, "UNAUTHORIZED", "Sign in to continue");
        }
        return request.accountId;
    }

    /** A chat the caller takes part in and has not deleted; NOT_FOUND otherwise. */
    private Chat chat(ServerRequest request) {
        int caller = caller(request);
        for (Chat chat : mChats) {
            if (chat.id.equals(request.param("chat_id")) && (chat.buyerId == caller || chat.ad.accountId == caller)
                    && !chat.deletedBy.contains(caller)) {
                return chat;
            }
        }
        throw ApiError.notFound("Chat " + request.param("chat_id"));
    }

    /** The chat JSON of the app's model, as the account sees it. */
    private ObjectNode toJson(Chat chat, int viewer) {
        ObjectNode ad = mAds.toJson(chat.ad);
        ObjectNode json = Json.object().put("id", chat.id).put("list_id", String.valueOf(chat.ad.id));
        ObjectNode adJson = json.putObject("ad").put("list_id", String.valueOf(chat.ad.id)).put("title", chat.ad.subject)
                .put("price", ad.path("list_price").path("label").asText(""));
        if (!chat.ad.imagePaths.isEmpty()) {
            adJson.put("photo_url", mBaseUrl + LocalApiServer.PATH_IMAGES + "/thumbs/" + chat.ad.imagePaths.get(0));
        }
        AccountService.Account contact = mAccounts.get(chat.other(viewer));
        json.putObject("contact").put("account_id", String.valueOf(contact.id)).put("name", contact.name == null ? contact.email : contact.name);
        return json.set("last_message", chat.messages.isEmpty() ? null : chat.messages.get(chat.messages.size() - 1));
    }

    ServerResponse registerDevice(ServerRequest request) {
        String deviceId = Json.text(request.json(), "device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            throw ApiError.validation().cause("device_id", "REQUIRED", "The device id is missing");
        }
        mDevices.put(caller(request), deviceId);
        return ServerResponse.ok();
    }

    ServerResponse socketAddress(ServerRequest request) {
        caller(request);
        return ServerResponse.json(Json.object().put("url", "http://127.0.0.1:" + mSocketServer.getPort() + "/chat"));
    }

    /** CHAT_CREATE: a new chat with the ad's seller; 409 with the chat when the caller has one about the ad. */
    ServerResponse createChat(ServerRequest request) {
        int caller = caller(request);
        AdService.Ad ad;
        try {
            ad = mAds.find(request.json().path("list_id").asText());
        } catch (ApiError notFound) {
            throw new ApiError(404, "AD_DATA_ACCESS_ERROR", "The ad can not be reached");
        }
        if (ad.accountId == caller) {
            throw new ApiError(400, "AD_AUTHOR_IS_USER", "This is your own ad");
        }
        for (Chat chat : mChats) {
            if (chat.ad == ad && chat.buyerId == caller) {
                chat.deletedBy.remove(caller);
                return ServerResponse.json(409, toJson(chat, caller));
            }
        }
        Chat chat = new Chat();
        chat.id = String.valueOf(mChats.size() + 1);
        chat.ad = ad;
        chat.buyerId = caller;
        mChats.add(chat);
        return ServerResponse.json(201, toJson(chat, caller));
    }

    /** CHAT_LIST: the caller's chats that have messages, the latest message first. */
    ServerResponse listChats(ServerRequest request) {
        int caller = caller(request);
        List<Chat> chats = new ArrayList<>();
        for (Chat chat : mChats) {
            if ((chat.buyerId == caller || chat.ad.accountId == caller) && !chat.deletedBy.contains(caller) && !chat.messages.isEmpty()) {
                chats.add(chat);
            }
        }
        chats.sort((a, b) -> Long.compare(last(b), last(a)));
        ArrayNode list = Json.array();
        chats.forEach(chat -> list.add(toJson(chat, caller)));
        return ServerResponse.json(Json.object().set("chats", list));
    }

    private static long last(Chat chat) {
        return chat.messages.get(chat.messages.size() - 1).get("timestamp").asLong();
    }

    ServerResponse getChat(ServerRequest request) {
        return ServerResponse.json(toJson(chat(request), caller(request)));
    }

    /** CHAT_DELETE: the chat leaves the caller's list; the other side keeps it. */
    ServerResponse deleteChat(ServerRequest request) {
        chat(request).deletedBy.add(caller(request));
        return ServerResponse.ok();
    }

    ServerResponse messages(ServerRequest request) {
        ArrayNode messages = Json.array();
        chat(request).messages.forEach(messages::add);
        return ServerResponse.json(messages);
    }

    /** CHAT_SEND_MESSAGE: keeps the message and pushes it to the other side's sockets. */
    ServerResponse sendMessage(ServerRequest request) {
        Chat chat = chat(request);
        int caller = caller(request);
        String text = Json.text(request.json(), "text");
        if (text == null || text.trim().isEmpty()) {
            throw ApiError.validation().cause("text", "REQUIRED", "Write a message");
        }
        AccountService.Account receiver = mAccounts.get(chat.other(caller));
        if (Json.texts(mSeed, "banned").contains(receiver.email)) {
            throw new ApiError(403, "RECEIVER_IS_BANNED", "The receiver is banned");
        }
        for (JsonNode block : mSeed.get("blocked")) {
            if (block.get("account").asText().equals(mAccounts.get(caller).email) && block.get("blocked").asText().equals(receiver.email)) {
                throw new ApiError(403, "RECEIVER_IS_BLOCKED_BY_YOU", "You blocked the receiver");
            }
        }
        ObjectNode message = Json.object().put("id", chat.id + "-" + (chat.messages.size() + 1)).put("chat_id", chat.id)
                .put("author_id", caller).put("text", text).put("timestamp", System.currentTimeMillis());
        chat.messages.add(message);
        chat.deletedBy.remove(receiver.id);
        String push = Json.object().put("type", "message").<ObjectNode>set("message", message).toString();
        mSockets.forEach((socket, account) -> {
            if (account == receiver.id && socket.isOpen()) {
                socket.send(push);
            }
        });
        return ServerResponse.json(message);
    }

    ServerResponse reportUser(ServerRequest request) {
        Chat chat = chat(request);
        int caller = caller(request);
        mReports.add(Json.object().put("chat_id", chat.id).put("reporter", caller).put("reported", chat.other(caller))
                .put("cause", Json.text(request.json(), "cause")));
        return ServerResponse.ok();
    }

    /** The chat socket: an open socket of a signed-in account gets the messages sent to it. */
    private final class SocketServer extends WebSocketServer {

        final CountDownLatch started = new CountDownLatch(1);

        SocketServer() {
            super(new InetSocketAddress("127.0.0.1", 0));
        }

        @Override
        public void onOpen(WebSocket socket, ClientHandshake handshake) {
            synchronized (mLock) {
                Integer account = mAccounts.accountIdForAuthorization(handshake.getFieldValue("Authorization"));
                if (account == null) {
                    socket.close(4401, "Sign in to continue");
                } else {
                    mSockets.put(socket, account);
                }
            }
        }

        @Override
        public void onClose(WebSocket socket, int code, String reason, boolean remote) {
            synchronized (mLock) {
                mSockets.remove(socket);
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
        }

        @Override
        public void onError(WebSocket socket, Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }
}
