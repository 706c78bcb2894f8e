/*
 * Gives a menu item's title a typeface. The static apply wraps the title in a SpannableString,
 * spans all of it and sets it back on the item. The span then sets the same typeface on the paint
 * for both measuring and drawing, so the measured width matches the drawn text.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.MenuItem;

/**
 * Draws a menu item's title in a given typeface.
 */
public class MenuItemTypefaceSpan extends MetricAffectingSpan {

    private final Typeface mTypeface;

    public MenuItemTypefaceSpan(Typeface typeface) {
        mTypeface = typeface;
    }

    public static void apply(Typeface typeface, MenuItem item) {
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new MenuItemTypefaceSpan(typeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(mTypeface);
    }
}
