/*
 * Contract for one step that adds targeting to a request builder and returns that builder, so
 * steps can be chained or combined.
 */
package com.oblera.scm.nextgenapp.nativeads.adnetworks.google.request.strategy;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public interface AdRequestBuildingStrategy {

    PublisherAdRequest.Builder assignValue(PublisherAdRequest.Builder requestBuilder);
}
