/*
 * Singly linked chain of navigation steps: setNextStep appends at the tail by recursing, and
 * subclasses continue through mNextStep.
 */
package com.oblera.scm.nextgenapp.navigation;

public abstract class NavigationStep {
    protected NavigationStep mNextStep;

    public void setNextStep(NavigationStep nextStep) {
        if (mNextStep != null) {
            mNextStep.setNextStep(nextStep);
        }
        else {
            mNextStep = nextStep;
        }
    }

    abstract void navigate();
}
