/*
 * Contract for objects that expose one Ad through getAd.
 */
package com.oblera.scm.nextgenapp.models.interfaces;

import com.oblera.scm.nextgenapp.models.submodels.Ad;

public interface AdContainer {
    public Ad getAd();
}
