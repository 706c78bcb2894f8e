package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.ListItem;

/**
 * A list row that builds its content once and binds an ad to it.
 */
public abstract class DynamicAdView extends FrameLayout {

    public DynamicAdView(Context context) {
        super(context);
        addView(setupView(LayoutInflater.from(context)));
    }

    protected abstract View setupView(LayoutInflater inflater);

    public abstract void bindData(ListItem<AdDetailsApiModel> model);
}
