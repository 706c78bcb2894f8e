package com.oblera.scm.nextgenapp.nativeads.model;

import java.util.HashMap;

/**
 * The targeting key of one filter, by category code or "default".
 */
public class TargetingKeys extends HashMap<String, String> {
}
