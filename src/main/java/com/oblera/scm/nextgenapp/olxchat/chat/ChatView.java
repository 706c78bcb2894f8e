/*
 * Builds and drives the chat screen's Android widgets. It inflates the fragment_chat layout once,
 * wires clicks from the send button, retry button and header to the presenter, and provides the
 * view operations the presenter calls. The message area has three exclusive states (list, progress
 * and error), switched by showMessagesList, showProgress and showErrorLayout. setMessages builds a
 * new ChatAdapter; later add and refresh calls only redraw that adapter and scroll to its end.
 * Report flows use a bottom sheet and confirmation dialogs whose outcomes go back to the
 * presenter.
 */
package com.oblera.scm.nextgenapp.olxchat.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.ui.DialogCreator;

import java.util.List;

/**
 * Besides being the presenter's view, this acts as the adapter's author listener and failed-alert
 * listener, passing both adapter questions on to the presenter.
 */
public class ChatView implements ChatAdapter.ChatAdapterMessageAuthorListener,
        ChatAdapter.OnMessageSendingFailedAlertClickListener,
        ChatContract.ViewContract {

    private final View mView;
    private final EditText mInputEditText;
    private final ImageButton mSendButton;
    private final ViewGroup mHeaderLayout;
    private final ImageView mHeaderImageView;
    private final TextView mHeaderTitleTextView;
    private final TextView mHeaderPriceTextView;
    private final ViewGroup mProgressLayout;
    private final ViewGroup mErrorLayout;
    private final ViewGroup mFooterLayout;
    private final RecyclerView mMessagesRecyclerView;
    private final Button mErrorLayoutButton;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private ChatContract.PresenterViewContract mPresenter;
    private ChatAdapter mChatAdapter;
    /**
     * Kept so dismissReportingUserProgressDialog can close the dialog created by the latest
     * showReportProgressDialog call.
     */
    private Dialog mReportProgressDialog;
    /**
     * Set to true once a bottom-sheet option is picked. The sheet's dismiss listener reads it to
     * tell a choice apart from a cancel.
     */
    private boolean mReportOptionSelected;

    public ChatView(final Context context,
                    final ImageLoader imageLoader) {
        mImageLoader = imageLoader;

        // Every header image load uses these options: one placeholder drawable shows while
        // loading, on failure and for an empty URL, and images are cached in memory and on disk.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_photo_placeholder_purple)
                .showImageForEmptyUri(R.drawable.ic_photo_placeholder_purple)
                .showImageOnLoading(R.drawable.ic_photo_placeholder_purple)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Inflated with no parent. Whoever takes it from getView attaches it to the hierarchy.
        mView = LayoutInflater.from(context).inflate(R.layout.fragment_chat, null);

        mInputEditText = (EditText) mView.findViewById(R.id.fragment_chat_edit_text);
        mSendButton = (ImageButton) mView.findViewById(R.id.fragment_chat_send_button);
        mHeaderLayout = (ViewGroup) mView.findViewById(R.id.fragment_chat_header_layout);
        mHeaderImageView = (ImageView) mView.findViewById(R.id.fragment_chat_header_image);
        mHeaderTitleTextView = (TextView) mView.findViewById(R.id.fragment_chat_header_title);
        mHeaderPriceTextView = (TextView) mView.findViewById(R.id.fragment_chat_header_price);
        mProgressLayout = (ViewGroup) mView.findViewById(R.id.fragment_chat_progress_layout);
        mErrorLayout = (ViewGroup) mView.findViewById(R.id.fragment_chat_message_list_error_layout);
        mFooterLayout = (ViewGroup) mView.findViewById(R.id.fragment_chat_footer_layout);
        mMessagesRecyclerView = (RecyclerView) mView.findViewById(R.id.fragment_chat_recyclerview);
        mErrorLayoutButton = (Button) mView.findViewById(R.id.fragment_chat_message_list_error_layout_button);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps the newest messages at the bottom next to the input field,
        // and a short list rests against the bottom edge.
        layoutManager.setStackFromEnd(true);
        mMessagesRecyclerView.setLayoutManager(layoutManager);

        // The font file name comes from a string resource, and the typeface is loaded from assets
        // each time a ChatView is built. Only the input field uses it.
        Typeface openSansRegular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_open_sans_regular));
        mInputEditText.setTypeface(openSansRegular);

        // setPresenter must be called before the user can tap, because this and the other click
        // listeners dereference mPresenter.
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text goes to the presenter, which does the blank check and decides
                // whether to clear the field.
                String messageText = mInputEditText.getText().toString();
                mPresenter.onSendMessageButtonClick(messageText);
            }
        });

        mErrorLayoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onRetryButtonClicked();
            }
        });

        mHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.onHeaderClicked();
            }
        });

        // Header, footer and error start hidden. Later presenter calls decide what appears.
        mHeaderLayout.setVisibility(View.GONE);
        mFooterLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void clearInputField() {
        mInputEditText.setText("");
    }

    @Override
    public void setHeaderTitle(String title) {
        mHeaderTitleTextView.setText(title);
    }

    @Override
    public void setHeaderPrice(String price) {
        mHeaderPriceTextView.setText(price);
    }

    @Override
    public void setHeaderImageUrl(String imageUrl) {
        mImageLoader.displayImage(imageUrl, mHeaderImageView, mDisplayImageOptions);
    }

    @Override
    public void showHeader() {
        mHeaderLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHeader() {
        mHeaderLayout.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        setMessagesLayoutVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showMessagesList() {
        setMessagesLayoutVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
    }

    @Override
    public void showErrorLayout() {
        setMessagesLayoutVisibility(View.GONE);
        mProgressLayout.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Header, footer and list share one visibility. Showing the list also shows the header and
     * input footer, and progress or error hides them.
     */
    private void setMessagesLayoutVisibility(int visibility) {
        mHeaderLayout.setVisibility(visibility);
        mFooterLayout.setVisibility(visibility);
        mMessagesRecyclerView.setVisibility(visibility);
    }

    @Override
    public void setMessages(List<Message> messages) {
        mChatAdapter = new ChatAdapter(messages, this, this);
        mMessagesRecyclerView.setAdapter(mChatAdapter);
    }

    @Override
    public void onMessageAdded() {
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
            mMessagesRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void refreshMessageList() {
        if (mChatAdapter != null) {
            mChatAdapter.notifyDataSetChanged();
            mMessagesRecyclerView.scrollToPosition(mChatAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void showReportProgressDialog() {
        DialogCreator dialogCreator = new DialogCreator(getContext());
        mReportProgressDialog = dialogCreator.createCircleProgressDialog(
                getContext().getString(R.string.chat_reporting),
                false);
        mReportProgressDialog.show();
    }

    @Override
    public void dismissReportingUserProgressDialog() {
        if (mReportProgressDialog != null && mReportProgressDialog.isShowing()) {
            mReportProgressDialog.dismiss();
        }
    }

    @Override
    public void showReportSuccessMessage() {
        // Anchored to the root view, from which Snackbar looks for a parent to attach to.
        Snackbar.make(mView, R.string.chat_reporting_success, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showReportErrorMessage() {
        Snackbar.make(mView, R.string.chat_reporting_error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showMessageSendingError() {
        DialogCreator dialogCreator = new DialogCreator(getContext());
        DialogCreator.DialogButton positiveButton = dialogCreator.new DialogButton(android.R.string.ok);
        AlertDialog dialog = dialogCreator.create(
                getContext().getString(R.string.chat_message_sending_error),
                positiveButton,
                null);
        dialog.show();
    }

    @Override
    public void showReportOptions() {
        mReportOptionSelected = false;
        new BottomSheet.Builder(getContext(), R.style.NextGenBottomSheet_Dialog)
                .title(R.string.chat_report_user)
                .sheet(R.menu.chat_report_menu)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mReportOptionSelected = true;
                        switch (which) {
                            case R.id.chat_report_fraud:
                                mPresenter.onReportFraudClicked();
                                break;
                            case R.id.chat_report_spam:
                                mPresenter.onReportSpamClicked();
                                break;
                            case R.id.chat_report_disrespectful_behavior:
                                mPresenter.onReportDisrespectfulBehaviorClicked();
                                break;
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (!mReportOptionSelected) {
                            mPresenter.onReportCanceled();
                        }
                    }
                })
                .show();
    }

    @Override
    public void showReportConfirmationDialog(final String cause) {
        DialogInterface.OnDismissListener dialogDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mPresenter.onReportCanceled();
            }
        };
        View.OnClickListener negativeButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onReportCanceled();
            }
        };
        View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onReport(cause);
            }
        };
        DialogCreator dialogCreator = new DialogCreator(getContext());
        DialogCreator.DialogButton negativeButton = dialogCreator.new DialogButton(R.string.no, negativeButtonClickListener);
        DialogCreator.DialogButton positiveButton = dialogCreator.new DialogButton(R.string.yes, positiveButtonClickListener);
        AlertDialog dialog = dialogCreator.create(getContext().getString(R.string.chat_report_are_you_sure),
                positiveButton,
                negativeButton,
                dialogDismissListener);
        dialog.show();
    }

    /**
     * Every dialog here is built from the inflated view's context, which is the context passed to
     * the constructor.
     */
    private Context getContext() {
        return mView.getContext();
    }

    @Override
    public void setSendEnabled(boolean enabled) {
        mSendButton.setEnabled(enabled);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void setPresenter(ChatContract.PresenterViewContract presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isCurrentUserTheAuthor(Message message) {
        return mPresenter.isCurrentUserTheAuthor(message);
    }

    @Override
    public void onMessageSendingFailedAlertClick(final Message message) {
        DialogInterface.OnDismissListener dialogDismissListener = null;
        View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onResendMessage(message);
            }
        };
        mPresenter.onMessageSendingFailedAlertClicked();

        Context context = mView.getContext();
        DialogCreator dialogCreator = new DialogCreator(context);
        DialogCreator.DialogButton negativeButton = dialogCreator.new DialogButton(R.string.no);
        DialogCreator.DialogButton positiveButton = dialogCreator.new DialogButton(R.string.yes, positiveButtonClickListener);
        AlertDialog dialog = dialogCreator.create(context.getString(R.string.chat_resend_message),
                positiveButton,
                negativeButton,
                dialogDismissListener);
        dialog.show();
    }
}
