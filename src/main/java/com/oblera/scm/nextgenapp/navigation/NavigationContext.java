/*
 * Contract for building an ordered chain of navigation steps and starting it.
 */
package com.oblera.scm.nextgenapp.navigation;

public interface NavigationContext {
    void addStep(NavigationStep nextStep);
    void next();
}
