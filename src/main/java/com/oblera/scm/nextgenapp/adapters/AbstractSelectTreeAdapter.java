package com.oblera.scm.nextgenapp.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of one level of a tree, and the moves between levels: a row with a level below opens
 * it (downLevel), upLevel goes back to the level above. A row without a level below is a final
 * choice, which putSelection writes into a Bundle.
 */
public abstract class AbstractSelectTreeAdapter extends BaseAdapter {

    /**
     * The label of the node whose children are shown; empty at the top level.
     */
    public abstract String getParentTitle();

    public abstract boolean hasDownLevel(int position);

    public abstract void downLevel(View view, int position, long id);

    public abstract boolean hasUpLevel();

    public abstract void upLevel();

    /**
     * Writes the choice of that row under the key; position -1 writes the level shown now.
     */
    public abstract void putSelection(int position, String key, Bundle out);

    protected abstract String getLabel(int position);

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);
        text.setText(hasDownLevel(position) ? getLabel(position) + "  ›" : getLabel(position));
        return convertView;
    }
}
