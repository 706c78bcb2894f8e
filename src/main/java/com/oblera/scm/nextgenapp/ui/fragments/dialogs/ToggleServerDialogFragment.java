/*
 * Lets the user pick the staging, production or a custom server, the custom one built from a
 * scheme spinner plus a host field. On creation the controls are filled from the shared site
 * config, and radio changes switch the custom inputs on or off. Toggle writes the choice back to
 * the config, points the traffic manager at the config's custom URL, refreshes the main ad list
 * and dismisses. Back only hides the keyboard and dismisses.
 */
package com.oblera.scm.nextgenapp.ui.fragments.dialogs;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.backend.managers.TrafficManagerImpl;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.SiteConfig;
import com.oblera.scm.nextgenapp.ui.views.ErrorView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.nextgenapp.utils.Utils;

import java.util.ArrayList;

public class ToggleServerDialogFragment extends  CustomDialogFragment {

    private Spinner mSpinner;
    private LabeledEditText mEditText;
    private ErrorView errorView;
    private Button mToggle;
    private Button mBack;

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("Toggle server");
        setContentView(R.layout.dialog_toggle_server_body);
        setButtonView(R.layout.dialog_toggle_server_buttons);


        // The order sets the spinner positions: 0 is http and 1 is https, and the https check
        // below selects index 1 by that order.
        ArrayList<String> connectionsList = new ArrayList<String>();
        connectionsList.add("http://");
        connectionsList.add("https://");

        mSpinner = (Spinner) getView().findViewById(R.id.spinner);
        mSpinner.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, connectionsList));

        mEditText = (LabeledEditText) getView().findViewById(R.id.toggle_server_url);
        String currentURL = ConfigContainer.getConfig().getCustomServerURL();
        // Keeps only the text after the last "//", so a stored scheme-plus-host value shows just
        // the host part; an empty stored URL leaves the field empty.
        mEditText.setText(  currentURL.isEmpty() ? "" : currentURL.substring(currentURL.lastIndexOf("//")+2));

        // Any other stored value, including an empty one, leaves the spinner on its first item,
        // http.
        if (currentURL.startsWith("https://"))
            mSpinner.setSelection(1);

        final RadioGroup group =  (RadioGroup) getView().findViewById(R.id.toggle_server_radio_group);

        // Only the custom choice leaves the scheme and host inputs editable; staging and
        // production lock them.
        switch (ConfigContainer.getConfig().getRequestedServer()) {
            case STAGING:
                group.check(R.id.toggle_staging_server);
                mSpinner.setEnabled(false);
                mEditText.setEnabled(false);
                break;
            case PRODUCTION:
                group.check(R.id.toggle_production_server);
                mSpinner.setEnabled(false);
                mEditText.setEnabled(false);
                break;
            case CUSTOM:
                group.check(R.id.toggle_custom_server);
                mSpinner.setEnabled(true);
                mEditText.setEnabled(true);
                break;
        }

        // Repeats the enabling rules of the switch above so the inputs follow the user's radio
        // choice as it changes.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.toggle_staging_server:
                        mSpinner.setEnabled(false);
                        mEditText.setEnabled(false);
                        break;
                    case R.id.toggle_production_server:
                        mSpinner.setEnabled(false);
                        mEditText.setEnabled(false);
                        break;
                    case R.id.toggle_custom_server:
                        mSpinner.setEnabled(true);
                        mEditText.setEnabled(true);
                        break;
                }
            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The host field's label shows the chosen scheme, so scheme and host read as one
                // URL.
                mEditText.setLabel(mSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        errorView = (ErrorView) getView().findViewById(R.id.url_error);

        mToggle = (Button) getView().findViewById(R.id.toggle);

        mBack = (Button) getView().findViewById(R.id.back);

        mToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SiteConfig config = ConfigContainer.getConfig();

                // url stays null for staging and production; the check after the switch tests the
                // radio id first, and && short-circuits, so the null never reaches the matcher.
                String url = null;
                switch (group.getCheckedRadioButtonId()){
                    case R.id.toggle_staging_server:
                        config.setRequestedServer(SiteConfig.TypeOfServer.STAGING);
                        // Clearing matters because setApiUrl below is passed the config's custom
                        // URL, so for staging or production it gets the empty string.
                        config.setCustomServerURL("");
                        break;
                    case R.id.toggle_production_server:
                        config.setRequestedServer(SiteConfig.TypeOfServer.PRODUCTION);
                        config.setCustomServerURL("");
                        break;
                    case R.id.toggle_custom_server:
                        url = mSpinner.getSelectedItem().toString() + mEditText.getText();
                        if (Patterns.WEB_URL.matcher(url).matches()) {
                            config.setRequestedServer(SiteConfig.TypeOfServer.CUSTOM);
                            config.setCustomServerURL(url);
                            errorView.clearErrorMessage();
                        } else {
                           // On a failed match the config is left as it was and the dialog stays
                           // open.
                           errorView.setErrorMessage("Invalid url");
                        }
                        break;
                }

                // Runs the same match again so an invalid custom URL returns here, before the
                // traffic manager, the ad list or dismiss are touched.
                if (group.getCheckedRadioButtonId() == (R.id.toggle_custom_server) &&
                        !Patterns.WEB_URL.matcher(url).matches()) {
                    return;
                }

                ((TrafficManagerImpl)M.getTrafficManager()).setApiUrl(config.getCustomServerURL());

                Utils.hideSoftKeyboard(getActivity());

                // Called only after setApiUrl, so the refresh runs against the newly chosen
                // server.
                M.getMainAdListManager().refresh();

                ToggleServerDialogFragment.this.dismiss();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the config and the traffic manager unchanged.
                Utils.hideSoftKeyboard(getActivity());

                ToggleServerDialogFragment.this.dismiss();
            }
        });
    }
}
