/*
 * Builds the chat list screen from an inflated layout and wires swipe refresh, item taps and long
 * taps, and the empty and error buttons to the presenter. Its display methods switch among four
 * areas: the refreshable list, progress, empty and error. Each switching method sets all four
 * visibilities, so only one area is visible. setPresenter must be called before any interaction,
 * because every listener calls mPresenter directly. destroyView nulls the inflated view and
 * widgets, so methods guarded by mView do nothing after it, while the adapter methods are guarded
 * by the adapter instead.
 */
package com.oblera.scm.nextgenapp.olxchat.chatlist;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.olxchat.listener.RecyclerItemClickListener;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.ui.DialogCreator;
import com.oblera.scm.nextgenapp.ui.decorators.DividerItemDecoration;

import java.util.List;

public class ChatListView implements ChatListAdapter.ChatListAdapterUnreadStatusListener, ChatListContract.ViewContract {

    private View mView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ChatListAdapter mChatListAdapter;
    private ViewGroup mProgressLayout;
    private ViewGroup mEmptyLayout;
    private Dialog mProgressDialog;
    private ViewGroup mErrorLayout;
    private Button mEmptyLayoutButton;
    private Button mErrorLayoutButton;
    private ChatListContract.PresenterViewContract mPresenter;
    /**
     * Final, but assigned only at the end of the constructor. Listeners registered earlier read it
     * only when they fire, after construction.
     */
    private final ChatListAnalyticsTracker mAnalyticsTracker;

    public ChatListView(Context context, ChatListAnalyticsTracker analyticsTracker) {
        // Inflated with a null parent, so the caller attaches getView() to its own container.
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_chatlist, null);
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.fragment_chatlist_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.fragment_chatlist_recyclerview);
        mProgressLayout = (ViewGroup) mView.findViewById(R.id.fragment_chatlist_progress_layout);
        mEmptyLayout = (ViewGroup) mView.findViewById(R.id.fragment_chatlist_empty_layout);
        mErrorLayout = (ViewGroup) mView.findViewById(R.id.fragment_chatlist_error_layout);
        mEmptyLayoutButton = (Button) mView.findViewById(R.id.fragment_chatlist_empty_layout_button);
        mErrorLayoutButton = (Button) mView.findViewById(R.id.fragment_chatlist_error_layout_button);

        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.onPullToRefresh();
            }
        });

        // Positions are handed to the presenter unchanged; it looks the chat up in the model and
        // ignores positions with no chat.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mPresenter.onChatListItemClick(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                mPresenter.onChatListItemLongClick(position);
            }
        }));

        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // When view is properly created, fire analytics event
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself on the first layout change, so onListView fires at
                // most once per view instance. The null check covers a tracker passed as null.
                mRecyclerView.removeOnLayoutChangeListener(this);
                if (mAnalyticsTracker != null) {
                    mAnalyticsTracker.onListView();
                }
            }
        });

        mEmptyLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onInsertAnAdButtonClick();
            }
        });
        mErrorLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onRetryButtonClicked();
            }
        });
        mSwipeRefreshLayout.setColorSchemeResources(R.color.scm_swipe_to_refresh_color_1,
                R.color.scm_swipe_to_refresh_color_2,
                R.color.scm_swipe_to_refresh_color_3,
                R.color.scm_swipe_to_refresh_color_4);
        mAnalyticsTracker = analyticsTracker;
    }

    @Override
    public void setChats(List<Chat> chats) {
        if (mView != null) {
            // A new adapter is built and attached on every setChats call, with this object as its
            // unread-status listener, so isUnread below is what the adapter queries.
            mChatListAdapter = new ChatListAdapter(chats, this);
            mRecyclerView.setAdapter(mChatListAdapter);
        }
    }

    @Override
    public void showProgress() {
        if (mView != null) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeletingChatProgressDialog() {
        if (mView != null) {
            Context context = mView.getContext();
            String deletingChatMessage = context.getString(R.string.chat_deleting);
            mProgressDialog = new DialogCreator(context)
                    .createCircleProgressDialog(deletingChatMessage, false);
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissDeletingChatProgressDialog() {
        // mProgressDialog is null until a deletion starts and is not cleared afterwards, so this
        // check also prevents dismissing a dialog twice.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void showChatDeletionErrorMessage() {
        if (mView != null) {
            Snackbar.make(mView, R.string.chat_deletion_error, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showListOfChats() {
        if (mView != null) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            mProgressLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            // Stops the pull-to-refresh spinner once loaded data is shown. showProgress hides the
            // whole refresh layout instead.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showChatOperationsDialog(final Chat chat) {
        if (mView != null) {
            // Dismissing the dialog reports a cancel to the presenter. The No button also reports
            // a cancel and sends an answer event with false, while Yes requests deletion and sends
            // true.
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mPresenter.onDeleteCanceled(chat);
                }
            };
            View.OnClickListener cancelDeleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onDeleteCanceled(chat);
                    if (chat != null) mAnalyticsTracker.onChatAnswerDeleteChatClick(chat.getListId(), chat.getId(), false);
                }
            };
            View.OnClickListener confirmDeleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.onDeleteChat(chat);
                    if (chat != null) mAnalyticsTracker.onChatAnswerDeleteChatClick(chat.getListId(), chat.getId(), true);
                }
            };
            Context context = mView.getContext();
            DialogCreator dialogCreator = new DialogCreator(context);
            DialogCreator.DialogButton cancel = dialogCreator.new DialogButton(R.string.no, cancelDeleteListener);
            DialogCreator.DialogButton confirm = dialogCreator.new DialogButton(R.string.yes, confirmDeleteListener);
            String message = context.getString(R.string.chat_delete_are_you_sure);
            AlertDialog deleteDialog = dialogCreator.create(message, confirm, cancel, dismissListener);
            deleteDialog.show();
            // The delete-dialog-opened analytics call is made after the dialog is shown, and only
            // for a non-null chat.
            if (chat != null) mAnalyticsTracker.onChatDeleteChatClicked(chat.getListId(), chat.getId());
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setPresenter(ChatListContract.PresenterViewContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showEmptyChatsLayout() {
        if (mView != null){
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showErrorLayout() {
        if (mView != null){
            mSwipeRefreshLayout.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showErrorNotification() {
        if (mView != null){
            Context context = mView.getContext();
            Snackbar.make(mView, context.getText(R.string.chat_list_error_short), Snackbar.LENGTH_SHORT).show();
            // Unlike showErrorLayout, this keeps the current list visible and only stops the
            // refresh spinner.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void refreshChatList() {
        if (mChatListAdapter != null){
            mChatListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeChat(int chatPosition) {
        if (mChatListAdapter != null){
            // Only notifies the adapter that a row at this position went away; the list behind the
            // adapter must already have lost that item.
            mChatListAdapter.notifyItemRemoved(chatPosition);
        }
    }

    @Override
    public boolean isUnread(Chat chat) {
        // The adapter's unread query goes through the presenter to the model, so it needs
        // setPresenter to have been called and destroyView not yet.
        return mPresenter.isChatUnread(chat);
    }

    @Override
    public void destroyView() {
        clearInstanceReferences();
    }

    /**
     * mAnalyticsTracker and mProgressDialog are left set, so dismissDeletingChatProgressDialog
     * still works after the view is destroyed.
     */
    private void clearInstanceReferences() {
        mPresenter = null;
        mChatListAdapter = null;
        mView = null;
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        mProgressLayout = null;
        mEmptyLayout = null;
        mErrorLayout = null;
        mEmptyLayoutButton = null;
        mErrorLayoutButton = null;
    }
}
