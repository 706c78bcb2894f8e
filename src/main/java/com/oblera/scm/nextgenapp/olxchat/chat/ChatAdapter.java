/*
 * Binds each message of a list the caller keeps to a bubble row. The author listener decides the
 * bubble's side and color, and the message's state decides whether a time or a failure alert
 * shows. The list is read directly, so the caller changes it and notifies this adapter itself.
 */
package com.oblera.scm.nextgenapp.olxchat.chat;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.olxchat.model.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The messages of a conversation as bubbles: the user's own at the end side, the other's at the
 * start, each with its time; a message that failed to send shows an alert to tap.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.MessageViewHolder> {

    /**
     * Asked once per bind to choose the bubble's side and color.
     */
    public interface ChatAdapterMessageAuthorListener {
        boolean isCurrentUserTheAuthor(Message message);
    }

    /**
     * Receives the message of a tapped alert, which is visible only for failed messages.
     */
    public interface OnMessageSendingFailedAlertClickListener {
        void onMessageSendingFailedAlertClick(Message message);
    }

    /**
     * Read on every bind and count, with no copy taken.
     */
    private final List<Message> mMessages;
    private final ChatAdapterMessageAuthorListener mAuthorListener;
    private final OnMessageSendingFailedAlertClickListener mFailedAlertClickListener;

    public ChatAdapter(List<Message> messages, ChatAdapterMessageAuthorListener authorListener,
                       OnMessageSendingFailedAlertClickListener failedAlertClickListener) {
        mMessages = messages;
        mAuthorListener = authorListener;
        mFailedAlertClickListener = failedAlertClickListener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        final Message message = mMessages.get(position);
        boolean own = mAuthorListener.isCurrentUserTheAuthor(message);
        // The row itself is the LinearLayout, so its gravity moves the bubble's content to one
        // side.
        holder.mLayout.setGravity(own ? Gravity.END : Gravity.START);
        holder.mText.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                own ? R.color.chat_message_own : R.color.chat_message_other));
        holder.mText.setText(message.getText());
        // A message still sending shows no time. Any other state formats its timestamp as epoch
        // milliseconds in 24-hour HH:mm with the device locale, so 14:05 shows as 14:05.
        holder.mTime.setText(message.getState() == Message.State.SENDING ? ""
                : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(message.getTimestamp())));
        // Each property is set on every bind, whichever way it goes, because a recycled row keeps
        // the previous message's values.
        holder.mFailedAlert.setVisibility(message.getState() == Message.State.FAILED ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind so that a recycled row reports the message it now
        // shows.
        holder.mFailedAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFailedAlertClickListener.onMessageSendingFailedAlertClick(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        final LinearLayout mLayout;
        final TextView mText;
        final TextView mTime;
        final ImageView mFailedAlert;

        MessageViewHolder(View itemView) {
            super(itemView);
            // The layout's root must be a LinearLayout, or this cast throws.
            mLayout = (LinearLayout) itemView;
            mText = (TextView) itemView.findViewById(R.id.adapter_chat_message_text);
            mTime = (TextView) itemView.findViewById(R.id.adapter_chat_message_time);
            mFailedAlert = (ImageView) itemView.findViewById(R.id.adapter_chat_message_failed_alert);
        }
    }
}
