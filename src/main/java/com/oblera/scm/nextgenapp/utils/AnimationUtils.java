package com.oblera.scm.nextgenapp.utils;

/**
 * Timings shared by the app's animations.
 */
public class AnimationUtils {

    public static final long STANDARD_ANIMATION_DURATION = 300;
}
