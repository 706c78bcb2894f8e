package com.oblera.scm.nextgenapp.olxchat.chat;

import android.view.View;

import com.oblera.scm.nextgenapp.olxchat.model.Ad;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.olxchat.model.error.CreateMessageError;

import java.util.List;

/**
 * Groups the interfaces that ChatFragment uses to wire the conversation's model, view and
 * presenter to each other.
 */
public class ChatContract {

    /**
     * Used by the View to tell the presenter what the user does.
     */
    public interface PresenterViewContract {

        void onSendMessageButtonClick(String messageText);

        void onResendMessage(Message message);

        void onReportFraudClicked();

        void onReportSpamClicked();

        void onReportDisrespectfulBehaviorClicked();

        void onReport(String cause);

        void onReportCanceled();

        boolean isCurrentUserTheAuthor(Message message);

        void onRetryButtonClicked();

        void onHeaderClicked();

        void onMessageSendingFailedAlertClicked();
    }

    /**
     * Used by the Presenter to tell the View what to show.
     */
    public interface ViewContract {

        void setPresenter(PresenterViewContract presenter);

        void clearInputField();

        void setHeaderTitle(String title);

        void setHeaderPrice(String price);

        void setHeaderImageUrl(String imageUrl);

        void showHeader();

        void hideHeader();

        void showProgress();

        void showMessagesList();

        void showErrorLayout();

        void setMessages(List<Message> messages);

        void onMessageAdded();

        void refreshMessageList();

        void showReportProgressDialog();

        void dismissReportingUserProgressDialog();

        void showReportSuccessMessage();

        void showReportErrorMessage();

        void showMessageSendingError();

        void showReportOptions();

        void showReportConfirmationDialog(String cause);

        void setSendEnabled(boolean enabled);

        View getView();
    }

    /**
     * Used by the Model to tell the Presenter how its requests went and what arrived.
     */
    public interface PresenterModelContract {

        void onChatFetched(Chat chat);

        void onChatFetchingError(String reason);

        void onMessagesFromChatRequestStarted();

        void onMessagesFetched(List<Message> messagesList);

        void onMessagesFetchingError(String reason);

        void onMessageReceived(Message message);

        void onReportUserRequestStarted();

        void onReportedUser();

        void onReportUserRequestFailed(String reason);

        void onCreateMessageRequestStarted(Message message);

        void onMessageCreated(Message message);

        void onMessageUpdated();

        void onMessageCreationError(CreateMessageError error, String messageId);

        void onChatAdReply(int otherUserId, String listId, String chatId, String messageId);
    }

    /**
     * Used by the Presenter to reach the conversation's data.
     */
    public interface ModelContract {

        void setPresenter(PresenterModelContract presenter);

        Ad getAd();

        /**
         * Null until the chat is known, when the conversation was opened by its id.
         */
        Chat getChat();

        void requestMessagesFromChat();

        String getReportFraudCause();

        String getReportSpamCause();

        String getReportDisrespectfulBehaviorCause();

        void requestCreateMessage(String text);

        void requestResendMessage(Message message);

        void requestReportUser(String cause);

        boolean isAuthor(Message message);

        void refreshData();
    }

    /**
     * Implemented by the fragment for what only it can do.
     */
    public interface FragmentContract {

        void setTitle(String title);

        void showAd(Ad ad);
    }

    public interface PresenterFragmentContract {

        void initialize(boolean isNetworkOnline);

        void onReportMenuButtonClicked();

        void onViewAdMenuButtonClicked();

        void onNetworkConnected();

        void onNetworkDisconnected();
    }
}
