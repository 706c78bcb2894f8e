/*
 * Callback receiving a clicked Ad together with its position.
 */
package com.oblera.scm.nextgenapp.ui.listeners;

import com.oblera.scm.nextgenapp.models.submodels.Ad;

public interface OnAdClickListener {

  public void onAdClick(Ad ad, int position);
}
