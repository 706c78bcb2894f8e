package com.oblera.scm.nextgenapp.ui.views.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.oblera.bomnegocio.androidApp.R;

/**
 * A Button in one of the app's fonts from assets: the "fontAsset" attribute names a string resource
 * holding the font's asset path. Open Sans Semibold by default.
 */
public class CustomTypefaceButton extends AppCompatButton {

    public CustomTypefaceButton(Context context) {
        this(context, null);
    }

    public CustomTypefaceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTypeface);
        String font = a.getString(R.styleable.CustomTypeface_fontAsset);
        a.recycle();
        Typeface typeface = FontCache.get(font != null ? font : context.getString(R.string.font_open_sans_semibold), context);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }
}
