/*
 * Wraps a content adapter and interleaves native ad rows at the positions the strategy marks,
 * mapping every other row back to its item index for the wrapped adapter. Any change in the
 * wrapped adapter triggers a full refresh here. setAdBinderFactory comes before ads can show, and
 * assembleAdBinders then asks that factory once per ad row. The factory reports loaded ads through
 * onAdBinderUpdated, which redraws only that row.
 */
package com.oblera.scm.nextgenapp.nativeads;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.oblera.scm.nextgenapp.nativeads.strategy.NativeAdStrategy;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the rows of another adapter with native ads among them, at the rows the strategy gives.
 * An ad row is an empty FrameLayout that the ad's binder fills.
 */
public class NativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnAdBinderUpdatedListener {

    /**
     * Marks ad rows, so the wrapped adapter's own view types must not use this value.
     */
    private static final int NATIVE_AD_VIEW_TYPE = -1;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private final NativeAdStrategy mStrategy;
    /**
     * Holds the ad rows already prepared or bound, so each is asked for only once. It is cleared
     * when the factory changes.
     */
    private final Set<Integer> mPreparedPositions = new HashSet<>();
    private AsyncAdBinderFactory mAdBinderFactory;

    @SuppressWarnings("unchecked")
    public NativeAdAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter, NativeAdStrategy strategy) {
        // The unchecked cast lets holders pass straight through, since the wrapped adapter only
        // ever gets its own view types to create and bind.
        mAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        mStrategy = strategy;
        // Every change maps to a full refresh because rows here don't line up with the wrapped
        // items: one item inserted at index 3 can move every later ad row by one.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The previous factory is detached and destroyed before the swap. A null argument throws at
     * the listener call, after the old factory is already gone.
     */
    public void setAdBinderFactory(AsyncAdBinderFactory adBinderFactory) {
        if (mAdBinderFactory != null) {
            mAdBinderFactory.setOnAdBinderUpdatedListener(null);
            mAdBinderFactory.destroy();
        }
        mAdBinderFactory = adBinderFactory;
        mAdBinderFactory.setOnAdBinderUpdatedListener(this);
        // The new factory has prepared nothing, so every ad row is asked for again on the next
        // assembleAdBinders.
        mPreparedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Starts loading the ads of the rows the list has now that no ad was asked for yet.
     */
    public void assembleAdBinders() {
        if (mAdBinderFactory == null) {
            return;
        }
        // getItemCount includes the ad rows, so the loop reaches them, but rows that appear later
        // need another call.
        for (int position = 0; position < getItemCount(); position++) {
            // Set.add returns false for a row already in the set, so prepareAdBinder runs once per
            // row until the set is cleared.
            if (mStrategy.isNativeAdPosition(position) && mPreparedPositions.add(position)) {
                mAdBinderFactory.prepareAdBinder(position);
            }
        }
    }

    /**
     * Nothing here watches the strategy, so this refresh is the way to show changed ad placements.
     */
    public void updateNumberOfNativeAds() {
        notifyDataSetChanged();
    }

    @Override
    public void onAdBinderUpdated(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        int itemCount = mAdapter.getItemCount();
        // For example, 10 items with a strategy that shows 2 ads for them make 12 rows.
        return itemCount + mStrategy.getNativeAdCount(itemCount);
    }

    @Override
    public int getItemViewType(int position) {
        if (mStrategy.isNativeAdPosition(position)) {
            return NATIVE_AD_VIEW_TYPE;
        }
        // Ad rows never reach the wrapped adapter, and every other row is translated to its item
        // index, for example row 5 with one ad before it is item 4.
        return mAdapter.getItemViewType(mStrategy.getOriginalIndex(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD_VIEW_TYPE) {
            FrameLayout adFrame = new FrameLayout(parent.getContext());
            adFrame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The subclass is empty because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(adFrame) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A recycled frame is emptied of its previous ad before this row's binder fills it.
        if (holder.getItemViewType() == NATIVE_AD_VIEW_TYPE) {
            ((FrameLayout) holder.itemView).removeAllViews();
            if (mAdBinderFactory != null) {
                // Binding also counts as preparing, so assembleAdBinders won't ask for this row
                // again, and the factory hands back a binder even before its ad arrives.
                mPreparedPositions.add(position);
                mAdBinderFactory.getAdBinder(position).bind(holder);
            }
        } else {
            mAdapter.onBindViewHolder(holder, mStrategy.getOriginalIndex(position));
        }
    }
}
