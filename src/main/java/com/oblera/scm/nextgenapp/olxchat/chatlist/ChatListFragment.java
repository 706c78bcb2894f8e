/*
 * Hosts the chat list screen and wires its model, view and presenter together. `onCreate` builds
 * all three from the application's chat instance, links the presenter to the model and view, and
 * then loads any cached chats. While the fragment is resumed, the model is registered on the chat
 * bus so its event handlers run. The view object supplies the root view to the framework, and
 * every reference is dropped when the view is destroyed. The presenter calls back through
 * `FragmentContract` to open a chat, start ad insertion or handle an unauthorized session.
 */
package com.oblera.scm.nextgenapp.olxchat.chatlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;
import com.oblera.scm.nextgenapp.authentication.login.LoginActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventBuilder;
import com.oblera.scm.nextgenapp.backend.bus.messages.EventMessage;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.olxchat.OLXChat;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatData;
import com.oblera.scm.nextgenapp.olxchat.datastore.ChatUnreadStatusStorage;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.network.ChatApi;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.oblera.scm.nextgenapp.tracking.EventType;
import com.oblera.scm.nextgenapp.utils.CrashAnalytics;

public class ChatListFragment extends Fragment implements ChatListContract.FragmentContract {

    private ChatListContract.ModelContract mModel;
    private ChatListContract.ViewContract mView;
    private ChatListContract.PresenterFragmentContract mPresenter;

    /**
     * Host activity callback, used only when the chat instance is missing in `onCreate`.
     */
    private ChatListFragment.OnChatListListener mOnChatListListener;

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement `OnChatListListener`; if it does not, attaching fails
        // at once with `IllegalArgumentException` instead of a later failure on the listener.
        try {
            mOnChatListListener = (ChatListFragment.OnChatListListener) getActivity();
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("This activity doesn't support this fragment.");
        }
    }

    @Override
    public void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);

        ChatApi chatApi = ChatApi.getInstance();

        // The application may have no chat instance; in that case nothing is built and the host is
        // told instead.
        OLXChat olxChat = ((MainApplication) getActivity().getApplication()).getOlxChatInstance();

        if (olxChat != null) {

            String chatAuthenticationHeader = olxChat.getAuthHeader();
            ChatUnreadStatusStorage chatUnreadStatusStorage = olxChat.getChatUnreadStatusStorage();
            ChatData chatData = olxChat.getChatData();

            // The auth header is read once here, so the model uses the same header for all of its
            // requests.
            mModel = new ChatListModel(chatAuthenticationHeader,
                    chatApi,
                    chatData,
                    chatUnreadStatusStorage,
                    M.getMessageBus(),
                    ChatBus.getInstance());

            ChatListAnalyticsTracker analyticsTracker = new ChatListAnalyticsTracker(M.getMessageBus());

            mView = new ChatListView(getActivity(), analyticsTracker);

            // The same presenter object fills all three contract roles: fragment, model and view.
            ChatListPresenter presenter = new ChatListPresenter(mModel, mView, this, M.getMessageBus(), analyticsTracker);
            mPresenter = presenter;
            mModel.setPresenter(presenter);
            mView.setPresenter(presenter);

            // Must come after `setPresenter`, because `init` may call back into the presenter
            // right away with cached chats.
            mModel.init();

            // Posts a view-all-chats tracking event once for each fragment creation.
            EventMessage msg = new EventBuilder().setEventType(EventType.CHAT_VIEW_ALL_CHATS).build();
            M.getMessageBus().post(msg);

        } else {
            // The model, view and presenter stay null on this path, which is why the other
            // lifecycle methods check for null.
            logException("Creating ChatListFragment, but Chat is null. ");
            mOnChatListListener.onChatListCreatedFailed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering on resume and unregistering on pause means the model's subscriber methods
        // only run while the screen is in the foreground.
        if (mModel != null)
            ChatBus.getInstance().register(mModel);

        if (mPresenter != null)
            mPresenter.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mModel != null)
            ChatBus.getInstance().unregister(mModel);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;

        // Returns a null root view when setup failed in `onCreate`, so the fragment shows no UI
        // and the problem is logged.
        if (mView == null)
            logException("Creating View in ChatListFragment, but mView is null. ");
        else
            rootView = mView.getView();


        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mView != null)
            mView.destroyView();
        else
            logException("Destroying view in ChatListFragment, but mView is null. ");

        // Drops the model, view and presenter after the view is torn down, so they can be released
        // with it.
        clearInstanceReferences();
    }

    private void clearInstanceReferences() {
        mModel = null;
        mView = null;
        mPresenter = null;
    }

    @Override
    public void showChat(Chat chat) {
        Activity activity = getActivity();

        // Assumes the chat instance exists here; this path is only reached through the presenter,
        // which exists only when `onCreate` found it.
        OLXChat olxChat = ((MainApplication) activity.getApplication()).getOlxChatInstance();
        olxChat.showChat(activity, chat);
    }

    @Override
    public void showAdInsertion() {
        // The insertion screen receives the account fields that the current config requires.
        Intent intent = InsertAdActivity.newIntent(getActivity(), ConfigContainer.getConfig().getAdInsertionRequiredAccountFields());
        startActivity(intent);
    }

    @Override
    public void onHttpUnauthorized() {
        M.getAccountManager().signOut();
        // Signs the user out before opening login; the result comes back tagged with request code
        // 1278.
        startActivityForResult(LoginActivity.newIntent(getActivity()), 1278);
    }

    /*
     * Log exception for crash reporting
     */
    private void logException(String middleText) {
        // Builds the text as the given prefix plus "UserId is <id>" when signed in, for example
        // "Creating View in ChatListFragment, but mView is null. UserId is 42"; when signed out it
        // is the prefix alone.
        StringBuffer message = new StringBuffer("");
        message.append(middleText);
        if (M.getAccountManager().isSignedIn())
            message.append("UserId is ").append(M.getAccountManager().getAccountId());

        CrashAnalytics.logException(new Exception(message.toString()));
    }

    public interface OnChatListListener {
        void onChatListCreatedFailed();
    }
}
