package com.oblera.scm.nextgenapp.ui.views;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;

/**
 * Sets a menu item's title to a text size in pixels, keeping the spans the title already has.
 */
public class MenuItemTextSizeSpan {

    public static void apply(float textSize, MenuItem item) {
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new AbsoluteSizeSpan(Math.round(textSize)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }
}
