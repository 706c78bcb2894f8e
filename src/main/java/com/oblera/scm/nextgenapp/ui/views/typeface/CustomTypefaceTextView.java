package com.oblera.scm.nextgenapp.ui.views.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.oblera.bomnegocio.androidApp.R;

/**
 * A TextView in one of the app's fonts from assets: the "fontAsset" attribute (or setTypeface) names a
 * string resource holding the font's asset path. Open Sans Regular by default.
 */
public class CustomTypefaceTextView extends AppCompatTextView {

    public CustomTypefaceTextView(Context context) {
        this(context, null);
    }

    public CustomTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTypeface);
        String font = a.getString(R.styleable.CustomTypeface_fontAsset);
        a.recycle();
        applyFont(font != null ? font : context.getString(R.string.font_open_sans_regular));
    }

    /**
     * @param fontPathResId a string resource holding the font's asset path
     */
    public void setTypeface(int fontPathResId) {
        applyFont(getContext().getString(fontPathResId));
    }

    private void applyFont(String assetPath) {
        Typeface typeface = FontCache.get(assetPath, getContext());
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
