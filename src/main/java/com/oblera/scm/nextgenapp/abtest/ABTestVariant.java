package com.oblera.scm.nextgenapp.abtest;

/**
 * One variant of an A/B test: what it does, and the id it is kept under.
 */
public interface ABTestVariant {

    void perform();

    String getId();
}
