/*
 * Compound button showing a bold, wrapping first text and a second text in one shared color, plus
 * a progress wheel whose visibility is toggled separately. Each constructor sets mColor, and the
 * XML one also sets both texts, before initialize() inflates the layout, so these values reach the
 * views at creation. Later setters update both the field and the view. The inflated layout is
 * added as a child only outside edit mode, so in the layout editor the frame stays empty.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.oblera.bomnegocio.androidApp.R;

public class DualTextButton extends FrameLayout {

  private String mFirstText;
  private String mSecondText;
  private TextView mFirstTextView;
  private TextView mSecondTextView;
  private int mColor;
  private ProgressWheel mSecondProgress;

  public DualTextButton(Context context) {
    super(context);
    // Without attributes this constructor falls back to the default text color and leaves both
    // texts null.
    mColor = context.getResources().getColor(R.color.default_text);

    initialize(context);
  }

  public DualTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Must run before initialize(), which copies mColor and both texts into the views.
    setAttributes(attrs);
    initialize(context);
  }

  private void initialize(Context context) {
    LayoutInflater mInflater = (LayoutInflater) context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with a null parent, so layout params on the XML root are not applied; the view is
    // attached by addView below.
    View view = mInflater.inflate(R.layout.list_item_expandable, null);

    mFirstTextView = (TextView) view.findViewById(R.id.first_text);
    mSecondTextView = (TextView) view.findViewById(R.id.second_text);

    mFirstTextView.setSingleLine(false);

    mFirstTextView.setTextColor(mColor);
    mSecondTextView.setTextColor(mColor);

    mFirstTextView.setText(mFirstText);
    mSecondTextView.setText(mSecondText);

    mSecondProgress = (ProgressWheel) view.findViewById(R.id.second_progress);

    // We set the text to be bold
    mFirstTextView.setTypeface(null, android.graphics.Typeface.BOLD);

    if (!isInEditMode()) {
      addView(view);
    }
  }

  public String getFirstText() {
    return mFirstText;
  }

  public void setFirstText(String firstText) {
    mFirstText = firstText;
    mFirstTextView.setText(mFirstText);
  }

  public String getSecondText() {
    return mSecondText;
  }

  public void setSecondText(String secondText) {
    mSecondText = secondText;
    mSecondTextView.setText(mSecondText);
  }

  /**
   * Uses GONE, so the hidden second text also releases its space.
   */
  public void showSecondText() {
    mSecondTextView.setVisibility(View.VISIBLE);
  }

  public void hideSecondText() {
    mSecondTextView.setVisibility(View.GONE);
  }

  public void showSecondProgress() {
    mSecondProgress.setVisibility(View.VISIBLE);
  }

  public void hideSecondProgress() {
    mSecondProgress.setVisibility(View.GONE);
  }

  public TextView getFirstTextView() {
    return mFirstTextView;
  }

  public TextView getSecondTextView() {
    return mSecondTextView;
  }

  public int getColor() {
    return mColor;
  }

  public void setColor(int mColor) {
    this.mColor = mColor;
    mFirstTextView.setTextColor(this.mColor);
    mSecondTextView.setTextColor(this.mColor);
  }

  private void setAttributes(AttributeSet attrs) {
    // The styleable comes from a different R class than the layouts and colors.
    TypedArray arr = getContext()
        .obtainStyledAttributes(attrs, com.oblera.scm.nextgenapp.R.styleable.DualTextButton);
    // Fallback color used when the color attribute is unset; getString returns null for unset
    // texts.
    int defaultTextColor = getResources().getColor(R.color.default_text);
    try {
      // Styleable indices: 0 color, 1 first text, 2 second text
      mColor = arr.getColor(0, defaultTextColor);
      mFirstText = arr.getString(1);
      mSecondText = arr.getString(2);
    } finally {
      // Recycled in finally so the TypedArray is released even if reading an attribute throws.
      arr.recycle();
    }
  }
}
