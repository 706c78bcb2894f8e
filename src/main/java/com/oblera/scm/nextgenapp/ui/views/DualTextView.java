/*
 * Parameter input made of a label and two labeled edit texts, left and right. The child views are
 * looked up in onFinishInflate, so every setter and getter needs the view inflated from XML first.
 * While attached to a window, the view is registered on the app's message bus. Each ACTION_DOWN
 * motion message posted there runs the optional validator on both fields and then clears their
 * focus.
 */
package com.oblera.scm.nextgenapp.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.bus.messages.ViewMotionEventMessage;
import com.oblera.scm.nextgenapp.ui.views.parameters.ParameterView;
import com.squareup.otto.Subscribe;

public class DualTextView extends ParameterView {

  protected TextView mLabel;
  protected LabeledEditText textLeft;
  protected LabeledEditText textRight;
  /**
   * Optional; when it is null, a touch-down message only clears focus.
   */
  protected ValidationListener validator;

  public interface ValidationListener {
    void validate(LabeledEditText left, LabeledEditText right);
  }

  public DualTextView(final Context context) {
    super(context);
  }

  public DualTextView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  @TargetApi(11)
  public DualTextView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // These ids must exist in the inflated children; otherwise the fields stay null and the
    // setters throw.
    mLabel = (TextView) findViewById(R.id.label);
    textLeft = (LabeledEditText) findViewById(R.id.edit_text_left);
    textRight = (LabeledEditText) findViewById(R.id.edit_text_right);
  }

  public void setValidationListener(ValidationListener val) {
    this.validator = val;
  }

  public void setLabel(String label) {
    mLabel.setText(label);
  }

  public void setLabelLeft(String label) {
    textLeft.setLabel(label);
  }

  public void setLabelRight(String label) {
    textRight.setLabel(label);
  }

  public void setInputTypeLeft(int type) {
    textLeft.setInputType(type);
  }

  public void setInputTypeRight(int type) {
    textRight.setInputType(type);
  }

  public void setTextLeft(String text) {
    textLeft.setText(text);
  }

  public void setTextRight(String text) {
    textRight.setText(text);
  }

  public String getTextLeft() {
    return textLeft.getText();
  }

  public String getTextRight() {
    return textRight.getText();
  }

  public LabeledEditText getEditTextLeft() {
    return textLeft;
  }

  public LabeledEditText getEditTextRight() {
    return textRight;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Paired with unregister in onDetachedFromWindow, so a detached view stops receiving bus
    // messages.
    M.getMessageBus().register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    M.getMessageBus().unregister(this);
  }

  @Subscribe
  public void detectMotionEvent(ViewMotionEventMessage msg) {
    // Only touch-down triggers validation; moves and ups are ignored.
    if (msg.getMotionEvent().getAction() == MotionEvent.ACTION_DOWN) {
      if (validator != null) {
        validator.validate(textLeft, textRight);
      }

      // Both fields lose focus on every touch-down message, whether or not a validator is set.
      textLeft.clearFocus();
      textRight.clearFocus();
    }
  }
}
