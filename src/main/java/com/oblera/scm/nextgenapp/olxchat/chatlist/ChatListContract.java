package com.oblera.scm.nextgenapp.olxchat.chatlist;

import android.view.View;

import com.oblera.scm.nextgenapp.olxchat.model.Chat;

import java.util.List;

/**
 * Groups the interfaces that ChatListFragment uses to wire model, view and presenter to each
 * other.
 */
public class ChatListContract {

    /*
    * PresenterViewContract is used by the View in order to communicate the user actions to the presenter
    *
    * */
    public interface PresenterViewContract {

        void onInsertAnAdButtonClick();

        /**
         * The position indexes the model's chat list, as returned by ModelContract.getChat.
         */
        void onChatListItemClick(int position);

        void onPullToRefresh();

        void onRetryButtonClicked();

        void onChatListItemLongClick(int position);

        void onDeleteChat(Chat chat);

        void onDeleteCanceled(Chat chat);

        boolean isChatUnread(Chat chat);
    }

    /*
    * ViewContract is used by the Presenter in order to communicate to the View the new state
    * that should be represented by the View
    *
    * */
    public interface ViewContract {

        void setPresenter(ChatListContract.PresenterViewContract presenter);

        void showListOfChats();

        void setChats(List<Chat> chats);

        /**
         * The position is the index the chat had before it was removed.
         */
        void removeChat(int position);

        void refreshChatList();

        void showEmptyChatsLayout();

        void showProgress();

        void showErrorLayout();

        void showErrorNotification();

        void showChatOperationsDialog(Chat chat);

        void showDeletingChatProgressDialog();

        void dismissDeletingChatProgressDialog();

        void showChatDeletionErrorMessage();

        void destroyView();

        View getView();
    }

    /*
    * PresenterModelContract is used by the Model in order to communicate to the Presenter when
    * asynchronous actions with the network have finished
    *
    * */
    public interface PresenterModelContract {

        void onChatListRequestStarted();

        void onChatListLoaded(List<Chat> chats);

        /**
         * Carries no list. The presenter reads the current data itself.
         */
        void onChatListUpdated();

        /**
         * Gets the HTTP status as text, for example "500", or "null response" when no response
         * arrived.
         */
        void onChatListRequestError(String httpError);

        void onHttpUnauthorized();

        void onChatDeletionRequestStarted();

        /**
         * The index the chat held in the list before its removal.
         */
        void onChatDeleted(int positionChatDeleted);

        void onChatDeletionFailed();

        /**
         * Follows onChatDeleted when that deletion left the list empty.
         */
        void onChatDeletionClearingList();
    }

    /*
    * ModelContract is used by the Presenter in order to communicate with the Model. Using this
    * interface the Presenter never needs to know the details of the information requirements
    *
    * */
    public interface ModelContract {

        void setPresenter(PresenterModelContract presenter);

        /**
         * setPresenter must come first, since init may call the presenter at once.
         */
        void init();

        void requestChatList();

        void requestChatDeletion(Chat chat);

        boolean hasChatList();

        boolean isUnread(Chat chat);

        /**
         * Returns null when there is no list or the position is out of range.
         */
        Chat getChat(int chatItemPosition);

        void updateChatList();

    }

    /**
     * Implemented by ChatListFragment for navigation and sign-out.
     */
    public interface FragmentContract {

        void onHttpUnauthorized();

        void showAdInsertion();

        void showChat(Chat chat);
    }

    public interface PresenterFragmentContract {

        /**
         * Called from the fragment's onResume after the model is registered on the chat bus.
         */
        void onResume();
    }
}
