package com.oblera.scm.nextgenapp.olxchat.chat;

import com.oblera.scm.nextgenapp.olxchat.datastore.ChatContent;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatUnreadStatusStorage;
import com.oblera.scm.nextgenapp.olxchat.model.Ad;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.model.error.CreateMessageError;
import com.oblera.scm.nextgenapp.olxchat.network.ChatApi;
import com.oblera.scm.nextgenapp.olxchat.network.NetworkError;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseCallback;
import com.oblera.scm.nextgenapp.olxchat.network.callback.NetworkResponseParsedCallback;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatStatusMessage;
import com.oblera.scm.nextgenapp.olxchat.otto.MessageReceivedMessage;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.UUID;

/**
 * One conversation: its chat and messages live in the ChatContent the chat keeps for its id. Loading
 * the messages marks the chat read; messages of this chat received over the socket are added.
 */
public class ChatModel implements ChatContract.ModelContract {

    private final String mAuthHeader;
    private final int mSenderId;
    private final String mChatId;
    private final ChatApi mChatApi;
    private final ChatContent mContent;
    private final ChatUnreadStatusStorage mUnreadStatusStorage;
    private final ChatBus mChatBus;
    private ChatContract.PresenterModelContract mPresenter;

    public ChatModel(String authHeader, int senderId, String chatId, ChatApi chatApi, ChatContent content,
                     ChatUnreadStatusStorage unreadStatusStorage, ChatBus chatBus) {
        mAuthHeader = authHeader;
        mSenderId = senderId;
        mChatId = chatId;
        mChatApi = chatApi;
        mContent = content;
        mUnreadStatusStorage = unreadStatusStorage;
        mChatBus = chatBus;
    }

    @Override
    public void setPresenter(ChatContract.PresenterModelContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public Ad getAd() {
        return getChat() == null ? null : getChat().getAd();
    }

    @Override
    public Chat getChat() {
        return mContent.getChat();
    }

    @Override
    public void requestMessagesFromChat() {
        mPresenter.onMessagesFromChatRequestStarted();
        if (getChat() == null) {
            mChatApi.getChat(mAuthHeader, mChatId, new NetworkResponseParsedCallback<Chat>() {
                @Override
                public void requestSuccess(Chat chat) {
                    mContent.setChat(chat);
                    mPresenter.onChatFetched(chat);
                }

                @Override
                public void requestFailure(NetworkError error) {
                    mPresenter.onChatFetchingError(reason(error));
                }
            });
        }
        mChatApi.getMessages(mAuthHeader, mChatId, new NetworkResponseParsedCallback<Message[]>() {
            @Override
            public void requestSuccess(Message[] messages) {
                mContent.getMessages().clear();
                mContent.getMessages().addAll(Arrays.asList(messages));
                mUnreadStatusStorage.markAsRead(mChatId);
                mPresenter.onMessagesFetched(mContent.getMessages());
            }

            @Override
            public void requestFailure(NetworkError error) {
                mPresenter.onMessagesFetchingError(reason(error));
            }
        });
    }

    private static String reason(NetworkError error) {
        return error.getResponse() == null ? "null response" : String.valueOf(error.getResponse().getStatus());
    }

    @Override
    public String getReportFraudCause() {
        return "fraud";
    }

    @Override
    public String getReportSpamCause() {
        return "spam";
    }

    @Override
    public String getReportDisrespectfulBehaviorCause() {
        return "disrespectful_behavior";
    }

    @Override
    public void requestCreateMessage(String text) {
        Message message = new Message(UUID.randomUUID().toString(), mChatId, mSenderId, text);
        mContent.addMessage(message);
        mPresenter.onCreateMessageRequestStarted(message);
        send(message);
    }

    @Override
    public void requestResendMessage(Message message) {
        message.setState(Message.State.SENDING);
        mPresenter.onMessageUpdated();
        send(message);
    }

    private void send(final Message message) {
        mChatApi.sendMessage(mAuthHeader, mChatId, message.getText(), new NetworkResponseParsedCallback<Message>() {
            @Override
            public void requestSuccess(Message sent) {
                message.update(sent);
                mChatBus.post(new ChatStatusMessage(ChatStatusMessage.Status.UPDATED));
                mPresenter.onMessageCreated(message);
                Chat chat = getChat();
                if (chat != null && mContent.getMessages().indexOf(message) == 0) {
                    mPresenter.onChatAdReply(Integer.parseInt(chat.getContact().getAccountId()), chat.getListId(),
                            mChatId, message.getId());
                }
            }

            @Override
            public void requestFailure(NetworkError error) {
                message.setState(Message.State.FAILED);
                mPresenter.onMessageCreationError(CreateMessageError.parse(error), message.getId());
            }
        });
    }

    @Override
    public void requestReportUser(String cause) {
        mPresenter.onReportUserRequestStarted();
        mChatApi.reportUser(mAuthHeader, mChatId, cause, new NetworkResponseCallback() {
            @Override
            public void requestSuccess() {
                mPresenter.onReportedUser();
            }

            @Override
            public void requestFailure(NetworkError error) {
                mPresenter.onReportUserRequestFailed(reason(error));
            }
        });
    }

    @Override
    public boolean isAuthor(Message message) {
        return message.getAuthorId() == mSenderId;
    }

    @Override
    public void refreshData() {
        requestMessagesFromChat();
    }

    /**
     * Heard while the conversation is on screen.
     */
    @Subscribe
    public void onMessageReceived(MessageReceivedMessage event) {
        Message message = event.getMessage();
        if (mChatId.equals(message.getChatId())) {
            mContent.addMessage(message);
            mPresenter.onMessageReceived(message);
        }
    }
}
