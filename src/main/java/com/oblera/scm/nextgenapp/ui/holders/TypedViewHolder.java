package com.oblera.scm.nextgenapp.ui.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Provides an empty onClick() and access to the already cached, typed item view.
 */
public abstract class TypedViewHolder<V extends ViewGroup> extends RecyclerView.ViewHolder
  implements View.OnClickListener {

  public TypedViewHolder(V itemView) {
    super(itemView);
  }

  public void setOnClickListener(View.OnClickListener listener) {
    itemView.setOnClickListener(listener);
  }

  /**
   * No-op by default. It only fires if a subclass passes itself to setOnClickListener.
   */
  @Override
  public void onClick(View v) {

  }


  /**
   * The unchecked cast holds because the only constructor accepts a V as itemView.
   */
  @SuppressWarnings("unchecked")
  public V getView() {
    return (V) itemView;
  }
}
