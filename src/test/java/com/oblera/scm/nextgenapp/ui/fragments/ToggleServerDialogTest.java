/*
 * Starts a second local server with one listing added, opens the debug server dialog from the main
 * screen's toolbar menu and drives it. An invalid address must be refused with an error. A valid
 * one must be stored as the custom server, after which the ad list is expected to reload from the
 * second server. The second server is stopped in finally whether or not the checks pass.
 */
package com.oblera.scm.nextgenapp.ui.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.widget.RadioGroup;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.config.ConfigContainer;
import com.oblera.scm.nextgenapp.config.SiteConfig;
import com.oblera.scm.nextgenapp.main.MainActivity;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.ToggleServerDialogFragment;
import com.oblera.scm.nextgenapp.ui.views.ErrorView;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;
import com.oblera.scm.server.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The debug server switch of the ad list's menu points the app at another server and reloads the
 * list from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToggleServerDialogTest {

    @Test
    public void customServerIsCheckedThenTheListReloadsFromIt() throws Exception {
        // Built with 0 as its port; the address it actually uses is read back from getBaseUrl
        // below.
        LocalApiServer other = new LocalApiServer(0);
        other.start();
        try {
            other.addAds(1, "5040", "22");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                    MainActivity.newSkipAutoLocationIntent(RuntimeEnvironment.getApplication())).setup().get();
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_toggle_server, 0);
            // The dialog lives in the list fragment's child fragment manager, and pending
            // transactions are run so it can be found there.
            Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
            list.getChildFragmentManager().executePendingTransactions();
            ToggleServerDialogFragment dialog = null;
            // Keeps the last ToggleServerDialogFragment among the children and skips any other
            // child fragments.
            for (Fragment fragment : list.getChildFragmentManager().getFragments()) {
                dialog = fragment instanceof ToggleServerDialogFragment ? (ToggleServerDialogFragment) fragment : dialog;
            }
            LabeledEditText url = (LabeledEditText) dialog.getView().findViewById(R.id.toggle_server_url);
            ((RadioGroup) dialog.getView().findViewById(R.id.toggle_server_radio_group)).check(R.id.toggle_custom_server);

            url.setText("not a url");
            dialog.getView().findViewById(R.id.toggle).performClick();
            assertEquals("Invalid url", ((ErrorView) dialog.getView().findViewById(R.id.url_error)).getText().toString());

            url.setText(other.getBaseUrl().substring("http://".length()));
            dialog.getView().findViewById(R.id.toggle).performClick();
            assertEquals(SiteConfig.TypeOfServer.CUSTOM, ConfigContainer.getConfig().getRequestedServer());
            assertEquals(other.getBaseUrl(), ConfigContainer.getConfig().getCustomServerURL());
            // the other server holds the 8 seed ads and one more
            await(() -> !M.getMainAdListManager().isLoading() && M.getMainAdListManager().getCount() == 9);
            // After a valid switch, the dialog is expected to be removed or no longer added.
            assertTrue(dialog.isRemoving() || !dialog.isAdded());
        } finally {
            other.stop();
        }
    }
}
