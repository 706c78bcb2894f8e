/*
 * Shows each chat as one list row with the ad title, contact name, last message text, a date
 * label, the ad photo and unread styling. `ViewHolder` looks up the row's child views once, when
 * the row is inflated. `onBindViewHolder` then fills them from the chat at that position. It asks
 * the unread listener whether the row should be highlighted. The adapter keeps a reference to the
 * caller's list rather than a copy, so later changes to that list are what `getItemCount` and
 * binding read.
 */
package com.oblera.scm.nextgenapp.olxchat.chatlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.olxchat.model.Ad;
import com.oblera.scm.nextgenapp.olxchat.model.Chat;
import com.oblera.scm.nextgenapp.olxchat.model.Contact;
import com.oblera.scm.nextgenapp.olxchat.model.Message;
import com.oblera.scm.nextgenapp.ui.views.typeface.CustomTypefaceTextView;
import com.oblera.scm.nextgenapp.utils.DateFormatUtil;

import java.util.Date;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<ChatListAdapter.ViewHolder> {

    /**
     * Caches the six child views of one row so binding does not repeat `findViewById`; the two
     * private fields are still reachable from the enclosing adapter because this class is nested
     * in it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTypefaceTextView mAdTitleTextView;
        public CustomTypefaceTextView mLastMessageDateTextView;
        public ImageView mAdPhotoImageView;
        public ImageView mUnreadBadge;
        private CustomTypefaceTextView mContactNameTextView;
        private CustomTypefaceTextView mLastMessageTextView;


        public ViewHolder(View v) {
            super(v);
            mAdTitleTextView = (CustomTypefaceTextView) v.findViewById(R.id.adapter_chatlist_title);
            mContactNameTextView = (CustomTypefaceTextView) v.findViewById(R.id.adapter_chatlist_contact_name);
            mLastMessageTextView = (CustomTypefaceTextView) v.findViewById(R.id.adapter_chatlist_last_message);
            mLastMessageDateTextView = (CustomTypefaceTextView) v.findViewById(R.id.adapter_chatlist_date_label);
            mAdPhotoImageView = (ImageView) v.findViewById(R.id.adapter_chatlist_ad_photo);
            mUnreadBadge = (ImageView) v.findViewById(R.id.adapter_chatlist_unread_badge);
        }
    }

    /**
     * Decides per chat whether its row gets the unread styling; it is called once on every bind,
     * so it should be cheap.
     */
    public interface ChatListAdapterUnreadStatusListener {
        boolean isUnread(Chat chat);
    }

    /**
     * Same list instance the constructor received, so adding or removing chats in it changes what
     * the adapter reports.
     */
    private List<Chat> mChats;

    private ChatListAdapterUnreadStatusListener mUnreadListener;
    /**
     * Obtained once when the adapter is constructed and reused for every row's photo.
     */
    private final ImageLoader mImageLoader = M.getTrafficManager().getImageLoader();

    public ChatListAdapter(List<Chat> myDataset, ChatListAdapterUnreadStatusListener listener) {
        mChats = myDataset;
        mUnreadListener = listener;
    }


    @Override
    public ChatListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params be resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chatlist_item, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // The row view's context supplies the localized "yesterday" string and the date colors
        // below.
        Context context = viewHolder.mAdPhotoImageView.getContext();
        Chat chat = mChats.get(position);
        Ad ad = chat.getAd();
        Contact contact = chat.getContact();
        Message lastMessage = chat.getLastMessage();


        String lastMessageDate;
        // `Date(long)` reads the value as milliseconds since the epoch, so the message timestamp
        // must be in that unit.
        Date lastMessageDateTimeStamp = new Date(lastMessage.getTimestamp());

        boolean isUnreadChat = mUnreadListener.isUnread(chat);

        // Today is checked first, so a message from today shows only its time; yesterday shows the
        // uppercased localized word; anything older shows the date format.
        if (lastMessage.wasSentToday())
            lastMessageDate = DateFormatUtil.sTimeFormat.format(lastMessageDateTimeStamp);
        else if (lastMessage.wasSentYesterday())
            lastMessageDate = context.getString(R.string.date_yesterday).toUpperCase();
        else
            lastMessageDate = DateFormatUtil.sDateFormat.format(lastMessageDateTimeStamp);

        viewHolder.mAdTitleTextView.setText(ad.getTitle());

        viewHolder.mLastMessageTextView.setText(lastMessage.getText());
        viewHolder.mContactNameTextView.setText(contact.getName());
        viewHolder.mLastMessageDateTextView.setText(lastMessageDate);

        // The same placeholder appears while loading, on failure and for an empty URL; results are
        // cached in memory and on disk so scrolling back does not refetch.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_photo_placeholder_purple)
                .showImageForEmptyUri(R.drawable.ic_photo_placeholder_purple)
                .showImageOnLoading(R.drawable.ic_photo_placeholder_purple)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mImageLoader.displayImage(ad.getPhotoUrl(), viewHolder.mAdPhotoImageView, options);

        // Both branches set the typeface, date color and badge visibility, so a recycled holder
        // that last showed an unread chat does not keep bold text or the badge.
        if (isUnreadChat) {
            viewHolder.mAdTitleTextView.setTypeface(R.string.font_open_sans_bold);
            viewHolder.mLastMessageDateTextView.setTextColor(context.getResources().getColor(R.color.chat_list_date_unread));
            viewHolder.mUnreadBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mAdTitleTextView.setTypeface(R.string.font_open_sans_semibold);
            viewHolder.mLastMessageDateTextView.setTextColor(context.getResources().getColor(R.color.chat_list_date));
            viewHolder.mUnreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the current size of the shared list on every call.
        return mChats.size();
    }


}
