/*
 * Rewrites an EditText's content into its PhoneMask form after every edit and moves the cursor to
 * the end. The replace inside afterTextChanged fires this watcher again, so the mMasking flag
 * stops that nested call from masking a second time.
 */
package com.oblera.scm.nextgenapp.ui.textwatchers;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.oblera.scm.nextgenapp.utils.mask.PhoneMask;

/**
 * Keeps the text of an EditText masked while it is typed.
 */
public class MaskTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final PhoneMask mMask;
    private boolean mMasking;

    public MaskTextWatcher(EditText editText, PhoneMask mask) {
        mEditText = editText;
        mMask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String masked = mMask.mask(s.toString());
        // Text that the mask leaves unchanged is not replaced, so a second pass over
        // already-masked text does nothing.
        if (!mMasking && !masked.equals(s.toString())) {
            mMasking = true;
            s.replace(0, s.length(), masked);
            // Puts the cursor after the last character, since replacing the whole text would
            // otherwise leave it somewhere else.
            Selection.setSelection(mEditText.getText(), mEditText.getText().length());
            mMasking = false;
        }
    }
}
