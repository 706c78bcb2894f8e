/*
 * Builds each chat server call as an APIRequest and sends it through send, so every call carries
 * the given Authorization header and, for calls on one chat, a chat_id parameter. Outcomes come
 * back through one of two adapters: VolleyResponseCallbackAdapter for calls whose answer is not
 * read, and parsed for calls whose answer arrives already read as the callback's type. Failures
 * reach callers as a NetworkError, whose status and JSON body CreateChatError and
 * CreateMessageError read.
 */
package com.oblera.scm.nextgenapp.olxchat.network;

import com.fasterxml.jackson.databind.JsonNode;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.network.APIRequest;
import com.oblera.scm.nextgenapp.backend.network.ApiErrorResponse;
import com.oblera.scm.nextgenapp.backend.network.OnNetworkResponseListener;
import com.oblera.scm.nextgenapp.config.ApiEndpoint;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.VolleyResponseCallbackAdapter;
import com.oblera.scm.nextgenapp.olxchat.network.dto.ChatListDTO;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat server's calls, sent through the app's TrafficManager with the chat's auth header.
 */
public class ChatApi {

    /**
     * Made when the class loads; ChatApi keeps no state of its own, so one instance serves every
     * caller.
     */
    private static final ChatApi sInstance = new ChatApi();

    public static ChatApi getInstance() {
        return sInstance;
    }

    public void registerDevice(String authHeader, String deviceId, NetworkResponseCallback callback) {
        // The answer body is not read; only success or failure reaches the callback.
        send(request(authHeader, ApiEndpoint.CHAT_REGISTER_DEVICE, null)
                .body(Collections.singletonMap("device_id", deviceId))
                .listener(new VolleyResponseCallbackAdapter(callback)));
    }

    /**
     * Answers the socket's address: {"url": "ws://..."}.
     */
    public void getSocketAddress(String authHeader, NetworkResponseParsedCallback<JsonNode> callback) {
        send(request(authHeader, ApiEndpoint.CHAT_SOCKET, null).listener(parsed(callback)));
    }

    /**
     * A 409 failure carries the chat that already exists for the ad.
     */
    public void createChat(String authHeader, int listingId, NetworkResponseParsedCallback<Chat> callback) {
        // Any failure, the 409 case included, arrives at requestFailure as a NetworkError; a 401
        // there is what CreateChatError.parse turns into USER_NOT_LOGGED_IN.
        send(request(authHeader, ApiEndpoint.CHAT_CREATE, null)
                .body(Collections.singletonMap("list_id", listingId))
                .listener(parsed(callback)));
    }

    public void getChatList(String authHeader, NetworkResponseParsedCallback<ChatListDTO> callback) {
        send(request(authHeader, ApiEndpoint.CHAT_LIST, null).listener(parsed(callback)));
    }

    public void getChat(String authHeader, String chatId, NetworkResponseParsedCallback<Chat> callback) {
        send(request(authHeader, ApiEndpoint.CHAT_GET, chatId).listener(parsed(callback)));
    }

    public void deleteChat(String authHeader, String chatId, NetworkResponseCallback callback) {
        send(request(authHeader, ApiEndpoint.CHAT_DELETE, chatId).listener(new VolleyResponseCallbackAdapter(callback)));
    }

    public void getMessages(String authHeader, String chatId, NetworkResponseParsedCallback<Message[]> callback) {
        send(request(authHeader, ApiEndpoint.CHAT_MESSAGES, chatId).listener(parsed(callback)));
    }

    public void sendMessage(String authHeader, String chatId, String text, NetworkResponseParsedCallback<Message> callback) {
        // On failure, CreateMessageError.parse matches the body's error code, for example
        // RECEIVER_IS_BANNED; any other code becomes GENERIC.
        send(request(authHeader, ApiEndpoint.CHAT_SEND_MESSAGE, chatId)
                .body(Collections.singletonMap("text", text))
                .listener(parsed(callback)));
    }

    public void reportUser(String authHeader, String chatId, String cause, NetworkResponseCallback callback) {
        // The report body holds one key, cause, with the given text.
        Map<String, String> body = new HashMap<>();
        body.put("cause", cause);
        send(request(authHeader, ApiEndpoint.CHAT_REPORT_USER, chatId)
                .body(body)
                .listener(new VolleyResponseCallbackAdapter(callback)));
    }

    private static APIRequest.Builder request(String authHeader, ApiEndpoint endpoint, String chatId) {
        // Every chat request gets the same request id, the simple name of this class.
        APIRequest.Builder builder = new APIRequest.Builder()
                .requestId(ChatApi.class.getSimpleName())
                .endpoint(endpoint)
                .header("Authorization", authHeader);
        // A null chatId leaves the parameter off, which is how registerDevice, getSocketAddress,
        // createChat and getChatList call it.
        return chatId == null ? builder : builder.parameter("chat_id", chatId);
    }

    private static void send(APIRequest.Builder builder) {
        // The builder is finished only here, so each call sets its body and listener before the
        // request is built.
        M.getTrafficManager().doRequest(builder.build());
    }

    /**
     * Success hands the answer on unchanged; a failure is wrapped in a NetworkError, which keeps
     * the status and body when an answer came and null otherwise.
     */
    private static <T> OnNetworkResponseListener<T> parsed(final NetworkResponseParsedCallback<T> callback) {
        return new OnNetworkResponseListener<T>() {
            @Override
            public void onResponse(T response) {
                callback.requestSuccess(response);
            }

            @Override
            public void onErrorResponse(ApiErrorResponse error) {
                callback.requestFailure(new NetworkError(error));
            }
        };
    }
}
