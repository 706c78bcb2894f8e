package com.oblera.scm.nextgenapp.models.interfaces;

import com.oblera.scm.nextgenapp.models.internal.ValueListItem;

/**
 * Indexed items. get takes positions 0 to size() - 1.
 */
public interface ValueList {
    public int size();
    public ValueListItem get(int position);
}
