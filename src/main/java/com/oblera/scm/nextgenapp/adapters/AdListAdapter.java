/*
 * Adapts a RemoteListManager to a RecyclerView. The row count is the manager's count, and each
 * bound row reads its ListItem from the manager by position. Every row is an AdListItemView built
 * in code with the delete listener, spanning the full width and wrapping its height. A tap reports
 * the row's ad and position to the OnAdClickListener.
 */
package com.oblera.scm.nextgenapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.oblera.scm.nextgenapp.DeleteAdListener;
import com.oblera.scm.nextgenapp.backend.managers.list.RemoteListManager;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.ListItem;
import com.oblera.scm.nextgenapp.ui.holders.TypedViewHolder;
import com.oblera.scm.nextgenapp.ui.listeners.OnAdClickListener;
import com.oblera.scm.nextgenapp.ui.views.AdListItemView;

/**
 * One row per ad of a list manager; reading a row near the end loads the next page.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.AdViewHolder> {

    private final RemoteListManager<AdDetailsApiModel> mListManager;
    private final DeleteAdListener mDeleteListener;
    private final OnAdClickListener mOnAdClickListener;

    /**
     * The manager arrives as a raw type and is stored as RemoteListManager<AdDetailsApiModel>.
     * This unchecked assignment assumes its items hold AdDetailsApiModel, which the click handler
     * relies on when it reads item.getModel().ad.
     */
    @SuppressWarnings("unchecked")
    public AdListAdapter(RemoteListManager listManager, DeleteAdListener deleteListener, OnAdClickListener onAdClickListener) {
        mListManager = listManager;
        mDeleteListener = deleteListener;
        mOnAdClickListener = onAdClickListener;
    }

    @Override
    public int getItemCount() {
        return mListManager.getCount();
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AdListItemView view = new AdListItemView(parent.getContext(), mDeleteListener);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, final int position) {
        // Every bound row asks getIndex with true as the second argument. The item is captured as
        // final so the click listener reports the ad bound to this row.
        final ListItem<AdDetailsApiModel> item = mListManager.getIndex(position, true);
        holder.getView().bindData(item);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position reported is the one captured at bind time, not the holder's current
                // adapter position.
                mOnAdClickListener.onAdClick(item.getModel().ad, position);
            }
        });
    }

    static class AdViewHolder extends TypedViewHolder<AdListItemView> {

        AdViewHolder(AdListItemView itemView) {
            super(itemView);
        }
    }
}
