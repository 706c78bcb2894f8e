/*
 * Runs the chat's web socket as the chat bus asks: connect first fetches the socket address from
 * ChatApi, then opens the socket with OkHttp, and a listener forwards socket events only while its
 * call is still the current one. mConnecting, mCall and mWebSocket are read and changed under the
 * service's lock, and closed resets all three and posts the new state. Pushed frames of type
 * message are posted as MessageReceivedMessage.
 */
package com.oblera.scm.nextgenapp.olxchat.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fasterxml.jackson.databind.JsonNode;
import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.olxchat.OLXChat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.network.ChatApi;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.olxchat.otto.MessageReceivedMessage;
import com.oblera.scm.nextgenapp.olxchat.otto.WebSocketStatusMessage;
import com.oblera.scm.nextgenapp.utils.JsonMapper;
import com.oblera.scm.nextgenapp.utils.logger.Logger;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;
import com.squareup.otto.Subscribe;

import java.io.IOException;

import okio.Buffer;

/**
 * Keeps the chat's web socket: it opens and closes it as OLXChat asks on the chat bus, with the
 * chat's auth header, and posts the socket's state and each message pushed through it.
 */
public class ChatReceiverService extends Service implements WebSocketListener {

    private static final String TAG = ChatReceiverService.class.getSimpleName();

    private boolean mConnecting;
    private WebSocketCall mCall;
    private WebSocket mWebSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        ChatBus.getInstance().register(this);
        // A connect asked for before the service ran is asked for again.
        OLXChat olxChat = ((MainApplication) getApplication()).getOlxChatInstance();
        // With no OLXChat instance nothing is started here, and connect also returns early until
        // one exists.
        if (olxChat != null) {
            olxChat.start();
        }
    }

    @Override
    public void onDestroy() {
        ChatBus.getInstance().unregister(this);
        // Unregistering first means no further CONNECT can arrive while the socket is being
        // closed.
        disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe
    public void onChatServiceAction(ChatServiceActionEvent event) {
        // Any action other than CONNECT, not only DISCONNECT, closes the socket.
        if (event.getAction() == ChatServiceActionEvent.CONNECT) {
            connect();
        } else {
            disconnect();
        }
    }

    private synchronized void connect() {
        final OLXChat olxChat = ((MainApplication) getApplication()).getOlxChatInstance();
        // mConnecting stays true from here through an open socket, so a repeated CONNECT is
        // ignored until closed resets it.
        if (mConnecting || olxChat == null) {
            return;
        }
        mConnecting = true;
        ChatApi.getInstance().getSocketAddress(olxChat.getAuthHeader(), new NetworkResponseParsedCallback<JsonNode>() {
            @Override
            public void requestSuccess(JsonNode response) {
                synchronized (ChatReceiverService.this) {
                    // A disconnect while the address was being fetched cleared mConnecting, so the
                    // answer is dropped and no socket is opened.
                    if (!mConnecting) {
                        return;
                    }
                    Request request = new Request.Builder().url(response.get("url").asText())
                            .header("Authorization", olxChat.getAuthHeader()).build();
                    final WebSocketCall call = WebSocketCall.create(new OkHttpClient(), request);
                    mCall = call;
                    call.enqueue(new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            synchronized (ChatReceiverService.this) {
                                // Only the current call's socket is taken; a socket from a call
                                // that disconnect already gave up on is closed right away with the
                                // normal closure code 1000, outside the lock.
                                if (mCall == call) {
                                    ChatReceiverService.this.onOpen(webSocket, response);
                                    return;
                                }
                            }
                            try {
                                webSocket.close(1000, "");
                            } catch (IOException | IllegalStateException e) {
                                Logger.error(TAG, "Unable to close the chat socket", e);
                            }
                        }

                        @Override
                        public void onFailure(IOException e, Response response) {
                            synchronized (ChatReceiverService.this) {
                                if (mCall == call) {
                                    ChatReceiverService.this.onFailure(e, response);
                                }
                            }
                        }

                        @Override
                        public void onMessage(ResponseBody body) throws IOException {
                            // Messages and pongs are passed on without the current-call check, as
                            // they change none of the shared fields.
                            ChatReceiverService.this.onMessage(body);
                        }

                        @Override
                        public void onPong(Buffer payload) {
                            ChatReceiverService.this.onPong(payload);
                        }

                        @Override
                        public void onClose(int code, String reason) {
                            synchronized (ChatReceiverService.this) {
                                // After disconnect mCall is null, so the close of the socket it
                                // shut down is ignored here and CLOSED is not posted a second
                                // time.
                                if (mCall == call) {
                                    ChatReceiverService.this.onClose(code, reason);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void requestFailure(NetworkError error) {
                // Failing to get the address ends the attempt the same way as a socket failure:
                // the state is reset and FAILED is posted.
                onFailure(null, null);
            }
        });
    }

    private synchronized void disconnect() {
        // Nothing to close when no attempt is running, which also keeps a second DISCONNECT from
        // posting CLOSED again.
        if (!mConnecting) {
            return;
        }
        if (mWebSocket != null) {
            try {
                mWebSocket.close(1000, "");
            } catch (IOException | IllegalStateException e) {
                Logger.error(TAG, "Unable to close the chat socket", e);
            }
        } else if (mCall != null) {
            mCall.cancel();
        }
        closed(WebSocketStatusMessage.Status.CLOSED);
    }

    /**
     * Called only from synchronized methods, so the three fields change under the lock; resetting
     * mConnecting lets the next CONNECT start over.
     */
    private void closed(WebSocketStatusMessage.Status status) {
        mConnecting = false;
        mCall = null;
        mWebSocket = null;
        ChatBus.getInstance().post(new WebSocketStatusMessage(status));
    }

    @Override
    public synchronized void onOpen(WebSocket webSocket, Response response) {
        mWebSocket = webSocket;
        ChatBus.getInstance().post(new WebSocketStatusMessage(WebSocketStatusMessage.Status.OPENED));
    }

    @Override
    public synchronized void onFailure(IOException e, Response response) {
        closed(WebSocketStatusMessage.Status.FAILED);
    }

    @Override
    public void onMessage(ResponseBody body) throws IOException {
        JsonNode json;
        try {
            // The body is closed even when reading or parsing it throws.
            json = JsonMapper.getInstance().readTree(body.string());
        } finally {
            body.close();
        }
        // path gives a missing node rather than null, so a frame without a type reads as an empty
        // string and is skipped.
        if ("message".equals(json.path("type").asText())) {
            Message message = JsonMapper.getInstance().treeToValue(json.get("message"), Message.class);
            ChatBus.getInstance().post(new MessageReceivedMessage(message));
        }
    }

    @Override
    public void onPong(Buffer payload) {
    }

    @Override
    public synchronized void onClose(int code, String reason) {
        // A close reported after disconnect or a failure has already reset the state posts
        // nothing.
        if (mConnecting) {
            closed(WebSocketStatusMessage.Status.CLOSED);
        }
    }

    /**
     * Asks the service to open (CONNECT, 0) or close (DISCONNECT, 1) the socket.
     */
    public static class ChatServiceActionEvent {

        public static final int CONNECT = 0;
        public static final int DISCONNECT = 1;

        private final int mAction;

        public ChatServiceActionEvent(int action) {
            mAction = action;
        }

        public int getAction() {
            return mAction;
        }
    }
}
