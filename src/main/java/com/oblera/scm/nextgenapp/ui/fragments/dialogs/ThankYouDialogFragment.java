/*
 * Shows a thank-you dialog with two buttons. "Another" dismisses it and opens InsertAdActivity to
 * start a new ad; "back" only dismisses. The title, body and button layouts are set in
 * onViewCreated before the buttons are looked up in the fragment's view.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.activities.InsertAdActivity;

public class ThankYouDialogFragment extends CustomDialogFragment {

    private Button mAnother;
    private Button mBack;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.dialog_title_thank_you));

        setContentView(R.layout.dialog_thank_you_body);
        setButtonView(R.layout.dialog_thank_you_buttons);

        // Looked up only after setContentView and setButtonView have run, because the button
        // layout is what holds these ids.
        mAnother = (Button) getView().findViewById(R.id.another);
        mBack = (Button) getView().findViewById(R.id.back);

        mAnother.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(getActivity(), InsertAdActivity.class);
                startActivity(intent);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
