/*
 * Tests My account for a user signed in against the local server: which part each tab shows, and
 * signing out from the account form that the account tab opens. Before each test, the app waits
 * for full start-up, signs in with a token and waits until the account manager reports signed in.
 * MyAccountScreen then drives the main activity to the account fragment.
 */
package com.oblera.scm.nextgenapp.account;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.EditAccountActivity;
import com.oblera.scm.nextgenapp.admanagement.myads.activeads.MyActiveAdsFragment;
import com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads.MyPendingPayAdsFragment;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.ui.fragments.AdBrowsingFragment;
import com.oblera.scm.nextgenapp.ui.fragments.SavedAdsListFragment;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {

    @Before
    public void signIn() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        // The second argument is false, as in the other tests that sign in this way.
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> M.getAccountManager().isSignedIn());
    }

    @Test
    public void eachPartHasItsTabAndTheSignedInOnesAreFilled() throws Exception {
        MyAccountScreen screen = new MyAccountScreen();
        TabLayout tabs = screen.tabs;
        // The loop below checks only the first three of the four tabs by their part's class; the
        // account tab is covered by the next test, because it starts another activity.
        assertEquals(4, tabs.getTabCount());

        Class<?>[] parts = {MyActiveAdsFragment.class, MyPendingPayAdsFragment.class, SavedAdsListFragment.class};
        for (int i = 0; i < parts.length; i++) {
            // Selecting a tab replaces the part at my_account_content in the account fragment's
            // child fragment manager, which part() reads back.
            tabs.getTabAt(i).select();
            assertEquals(parts[i], screen.part().getClass());
        }
        // After the loop the selected part is the SavedAdsListFragment. Its own child fragment,
        // under SavedAdsListFragment.TAG, can be found only after its pending transactions run.
        screen.part().getChildFragmentManager().executePendingTransactions();
        assertNotNull(screen.part().getChildFragmentManager().findFragmentByTag(SavedAdsListFragment.TAG));
    }

    /**
     * The account form opens in a screen of its own, which its sign-out closes.
     */
    @Test
    public void signOutFromMyDetailsLeavesTheMainScreenSignedOut() throws Exception {
        MyAccountScreen screen = new MyAccountScreen();
        screen.show(R.string.my_account_tab_account);
        // The account tab does not swap in a part. It starts EditAccountActivity, and this call
        // takes that intent from the started activities.
        Intent details = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(EditAccountActivity.class.getName(), details.getComponent().getClassName());
        // The main activity is paused, as it would be with the form in front. It is resumed only
        // after the form has finished.
        screen.controller.pause();
        // The form is built from the exact intent the main screen started, so it gets the same
        // extras.
        EditAccountActivity form = Robolectric.buildActivity(EditAccountActivity.class, details).setup().get();
        assertEquals("ann@example.com", ((LabeledEditText) form.findViewById(R.id.email)).getText());

        form.findViewById(R.id.update_account_logout).performClick();
        // The sign-out confirmation is a dialog in the child fragment manager of the form's
        // container fragment. Pending transactions run first so it is there as the first child
        // fragment.
        Fragment formPart = form.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        formPart.getChildFragmentManager().executePendingTransactions();
        formPart.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(form.isFinishing());
        screen.controller.resume();
        // Lets what the resume posted to the main looper run before the main screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.activity.isFinishing());
        // The drawer's user name falls back to the sign-in prompt once no account is signed in.
        assertEquals("Sign in", ((TextView) screen.activity.findViewById(R.id.drawer_username_textview)).getText().toString());
        assertTrue(screen.activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof AdBrowsingFragment);
    }
}
