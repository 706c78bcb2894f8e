/*
 * Places an adapter's views, one child per item, into a horizontal LinearLayout inside a
 * HorizontalScrollView. The data set observer runs populate on any change or invalidation.
 * populate passes the existing child at each index as convertView, swaps in a new view only when
 * the adapter returns a different one, and removes surplus children at the end. Click listeners
 * are attached again on each pass with the item's current position.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of the views an adapter makes, scrolled sideways; rebuilt whenever the adapter's data
 * changes, with one listener for clicks on its items.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, Object object);
    }

    /**
     * The only direct child, as HorizontalScrollView allows just one. Every item view goes into
     * it.
     */
    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // The old adapter is unregistered so that its changes no longer rebuild this row.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // With a null adapter this removes all item views.
        populate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * The view of the item at that position, or null when there is none.
     */
    public View getView(int index) {
        return index >= 0 && index < mRow.getChildCount() ? mRow.getChildAt(index) : null;
    }

    private void populate() {
        // A null adapter counts as zero items, so the loop is skipped and the trim below removes
        // everything.
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // getChildAt returns null past the last child, so new items get a null convertView.
            View old = mRow.getChildAt(i);
            final View view = mAdapter.getView(i, old, mRow);
            // Example: 3 items and 2 children. Items 0 and 1 reuse their views, and item 2 gets
            // null and is added at index 2.
            if (view != old) {
                if (old != null) {
                    mRow.removeViewAt(i);
                }
                mRow.addView(view, i);
            }
            // An effectively final copy of the index for the listener.
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The item is looked up from the adapter at click time.
                        mOnItemClickListener.onItemClick(view, position, mAdapter.getItem(position));
                    }
                }
            });
        }
        // Example: 5 children and a count of 3. Index 3 is removed twice, leaving 3 children.
        while (mRow.getChildCount() > count) {
            mRow.removeViewAt(count);
        }
    }
}
