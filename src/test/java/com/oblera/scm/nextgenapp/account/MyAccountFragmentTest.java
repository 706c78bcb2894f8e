package com.oblera.scm.nextgenapp.account;

import android.support.design.widget.TabLayout;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.admanagement.myads.activeads.MyActiveAdsFragment;
import com.oblera.scm.nextgenapp.admanagement.myads.pendingpayads.MyPendingPayAdsFragment;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.ui.fragments.EditAccountFragment;
import com.oblera.scm.nextgenapp.ui.fragments.SavedAdsListFragment;
import com.oblera.scm.nextgenapp.ui.views.LabeledEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyAccountFragmentTest {

    @Test
    public void eachPartHasItsTabAndTheSignedInOnesAreFilled() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        M.getAccountManager().signInWithToken(new BasicAuthToken("ann@example.com", "secret1"), false);
        await(() -> M.getAccountManager().isSignedIn());
        MyAccountScreen screen = new MyAccountScreen();
        TabLayout tabs = screen.tabs;
        assertEquals(4, tabs.getTabCount());

        Class<?>[] parts = {MyActiveAdsFragment.class, MyPendingPayAdsFragment.class,
                SavedAdsListFragment.class, EditAccountFragment.class};
        for (int i = 0; i < parts.length; i++) {
            tabs.getTabAt(i).select();
            assertEquals(parts[i], screen.part().getClass());
        }
        assertEquals("ann@example.com", ((LabeledEditText) screen.part().getView().findViewById(R.id.email)).getText());
        tabs.getTabAt(2).select();
        screen.part().getChildFragmentManager().executePendingTransactions();
        assertNotNull(screen.part().getChildFragmentManager().findFragmentByTag(SavedAdsListFragment.TAG));
    }
}
