/*
 * Declares four native ad config lookups, each a string-keyed map: ad units, states, targeting
 * keys and price ranges.
 */
package com.oblera.scm.nextgenapp.nativeads.config;

import com.oblera.scm.nextgenapp.nativeads.model.Range;
import com.oblera.scm.nextgenapp.nativeads.model.TargetingKeys;

import java.util.List;
import java.util.Map;

public interface ConfigLoader {
    Map<String, Map<String, String>> fetchAdUnits();

    Map<String, String> fetchStates();

    Map<String, TargetingKeys> fetchTargeting();

    Map<String, List<Range>> fetchPriceRanges();
}
