package com.oblera.scm.nextgenapp.ui.fragments;

import android.os.Bundle;

/**
 * A fragment that keeps its state in one Bundle: read on creation, written when state is saved.
 */
public interface OnFragmentStateTransition {

    void onSaveState(Bundle state);

    void onLoadState(Bundle state);
}
