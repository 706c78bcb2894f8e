/*
 * No-argument callback fired when a navigation button is clicked.
 */
package com.oblera.scm.nextgenapp.ui.listeners;

public interface OnNavigationButtonClickListener {
  public void onNavigationButtonClick();
}
