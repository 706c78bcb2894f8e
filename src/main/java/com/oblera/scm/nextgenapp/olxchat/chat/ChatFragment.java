package com.oblera.scm.nextgenapp.olxchat.chat;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.MainApplication;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteAdListManager;
import com.oblera.scm.nextgenapp.backend.bus.messages.NetworkStatusChangedMessage;
import com.oblera.scm.nextgenapp.olxchat.ChatAnalyticsTracker;
import com.oblera.scm.nextgenapp.olxchat.OLXChat;
import com.oblera.scm.nextgenapp.olxchat.model.Ad;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.network.ChatApi;
import com.oblera.scm.nextgenapp.olxchat.otto.ChatBus;
import com.squareup.otto.Subscribe;

/**
 * The conversation screen: builds its model, view and presenter for the chat, or the chat id, it
 * was opened with. The model hears the chat bus while the screen is resumed.
 */
public class ChatFragment extends Fragment implements ChatContract.FragmentContract {

    private static final String ARG_AUTH_HEADER = "AUTH_HEADER";
    private static final String ARG_SENDER_ID = "SENDER_ID";
    private static final String ARG_CHAT = "CHAT";
    private static final String ARG_CHAT_ID = "CHAT_ID";

    private ChatModel mModel;
    private ChatView mView;
    private ChatPresenter mPresenter;

    public static ChatFragment newInstance(String authHeader, int senderId, Chat chat, String chatId) {
        ChatFragment fragment = new ChatFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_AUTH_HEADER, authHeader);
        arguments.putInt(ARG_SENDER_ID, senderId);
        arguments.putSerializable(ARG_CHAT, chat);
        arguments.putString(ARG_CHAT_ID, chat != null ? chat.getId() : chatId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle arguments = getArguments();
        String chatId = arguments.getString(ARG_CHAT_ID);
        OLXChat olxChat = ((MainApplication) getActivity().getApplication()).getOlxChatInstance();
        Chat chat = (Chat) arguments.getSerializable(ARG_CHAT);
        if (chat != null) {
            olxChat.getChatContent(chatId).setChat(chat);
        }
        mModel = new ChatModel(arguments.getString(ARG_AUTH_HEADER), arguments.getInt(ARG_SENDER_ID), chatId,
                ChatApi.getInstance(), olxChat.getChatContent(chatId), olxChat.getChatUnreadStatusStorage(),
                ChatBus.getInstance());
        mView = new ChatView(getActivity(), M.getTrafficManager().getImageLoader());
        mPresenter = new ChatPresenter(mModel, mView, this, M.getMessageBus(), new ChatAnalyticsTracker(M.getMessageBus()));
        mModel.setPresenter(mPresenter);
        mView.setPresenter(mPresenter);
        mPresenter.initialize(isNetworkOnline());
    }

    private boolean isNetworkOnline() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView.getView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is built once per fragment, so it leaves its old parent before a new one.
        if (mView.getView().getParent() != null) {
            ((ViewGroup) mView.getView().getParent()).removeView(mView.getView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ChatBus.getInstance().register(mModel);
        M.getMessageBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ChatBus.getInstance().unregister(mModel);
        M.getMessageBus().unregister(this);
    }

    @Subscribe
    public void onNetworkStatusChanged(NetworkStatusChangedMessage message) {
        if (message.isConnected()) {
            mPresenter.onNetworkConnected();
        } else {
            mPresenter.onNetworkDisconnected();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_chat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.chat_menu_report_user) {
            mPresenter.onReportMenuButtonClicked();
            return true;
        } else if (item.getItemId() == R.id.chat_menu_view_ad) {
            mPresenter.onViewAdMenuButtonClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Opens the ad among the ads of the main list, when it is there.
     */
    @Override
    public void showAd(Ad ad) {
        RemoteAdListManager listManager = M.getMainAdListManager();
        for (int i = 0; i < listManager.getCount(); i++) {
            if (listManager.getIndex(i, false).getModel().ad.getCleanId().equals(ad.getListId())) {
                Bundle arguments = new Bundle();
                arguments.putInt("INDEX", i);
                startActivity(new Intent(getActivity(), RemoteDetailSearchResultActivity.class)
                        .putExtra("EXTRAS_ARGUMENTS", arguments));
                return;
            }
        }
    }
}
