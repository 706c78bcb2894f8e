package com.oblera.scm.nextgenapp.account;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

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
import org.robolectric.Robolectric;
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
        ListHostActivity host = Robolectric.buildActivity(ListHostActivity.class).setup().get();
        final MyAccountFragment fragment = MyAccountFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final TabLayout tabs = (TabLayout) fragment.getView().findViewById(R.id.my_account_tabs);
        await(() -> tabs.getTabCount() == 4);

        Class<?>[] parts = {MyActiveAdsFragment.class, MyPendingPayAdsFragment.class,
                SavedAdsListFragment.class, EditAccountFragment.class};
        for (int i = 0; i < parts.length; i++) {
            tabs.getTabAt(i).select();
            assertEquals(parts[i], part(fragment).getClass());
        }
        assertEquals("ann@example.com", ((LabeledEditText) part(fragment).getView().findViewById(R.id.email)).getText());
        tabs.getTabAt(2).select();
        part(fragment).getChildFragmentManager().executePendingTransactions();
        assertNotNull(part(fragment).getChildFragmentManager().findFragmentByTag(SavedAdsListFragment.TAG));
    }

    private static Fragment part(MyAccountFragment fragment) {
        return fragment.getChildFragmentManager().findFragmentById(R.id.my_account_content);
    }
}
