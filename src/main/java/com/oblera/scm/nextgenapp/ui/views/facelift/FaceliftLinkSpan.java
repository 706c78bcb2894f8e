package com.oblera.scm.nextgenapp.ui.views.facelift;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.oblera.bomnegocio.androidApp.R;

/**
 * A link inside a text, in the link colour and without underline; subclasses say what a tap does.
 */
public abstract class FaceliftLinkSpan extends ClickableSpan {

    private final int mColor;

    public FaceliftLinkSpan(Context context) {
        mColor = ContextCompat.getColor(context, R.color.facelift_link);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(mColor);
        paint.setUnderlineText(false);
    }
}
