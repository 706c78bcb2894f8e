/*
 * Saves two ads from the main list for a signed-in user. It then checks that the saved-ads tab
 * lists both, that a click on the first row opens a detail pager over both ads starting at that
 * ad, and that unsaving from the detail leaves only the other ad listed once the test is back on
 * the main screen. The test registers itself on the message bus to count sign-ins, and a save
 * listener counts successful saves; each count is awaited before the test goes on.
 */
package com.oblera.scm.nextgenapp.account;

import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.oblera.bomnegocio.androidApp.R;
import com.oblera.scm.nextgenapp.M;
import com.oblera.scm.nextgenapp.activities.RemoteDetailSearchResultActivity;
import com.oblera.scm.nextgenapp.backend.bus.messages.LoginOrCreateAccountMessage;
import com.oblera.scm.nextgenapp.backend.managers.StartupManager;
import com.oblera.scm.nextgenapp.backend.managers.list.SavedAdsManager;
import com.oblera.scm.nextgenapp.models.AdDetailsApiModel;
import com.oblera.scm.nextgenapp.models.internal.BasicAuthToken;
import com.oblera.scm.nextgenapp.ui.fragments.AdDetailFragment;
import com.oblera.scm.nextgenapp.ui.fragments.SavedAdsListFragment;
import com.oblera.scm.nextgenapp.ui.fragments.dialogs.QuestionDialog;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import static com.oblera.scm.nextgenapp.ServerTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedAdsListFragmentTest {

    /**
     * Incremented by onLogin for every LoginOrCreateAccountMessage received while this test is
     * registered on the bus.
     */
    private final AtomicInteger mSignedIn = new AtomicInteger();
    /**
     * Incremented only on success; onError does nothing, so a failed save leaves the wait for two
     * saves to time out.
     */
    private final AtomicInteger mDone = new AtomicInteger();
    private final SavedAdsManager.OperationListener mListener = new SavedAdsManager.OperationListener() {
        @Override
        public void onError() {
        }

        @Override
        public void onSuccess() {
            mDone.incrementAndGet();
        }
    };

    /**
     * Otto calls this through the bus registration made in the test.
     */
    @Subscribe
    public void onLogin(LoginOrCreateAccountMessage message) {
        mSignedIn.incrementAndGet();
    }

    @Test
    public void savedAdIsListedOpensItsDetailAndGoesAfterUnsave() throws Exception {
        await(() -> StartupManager.getInstance().getStatus() == StartupManager.FULL_INITIALIZATION);
        // Registers before the sign-in starts, so its login message cannot arrive unheard.
        M.getMessageBus().register(this);
        M.getAccountManager().signInWithToken(new BasicAuthToken("bob@example.com", "secret2"), false);
        await(() -> mSignedIn.get() == 1);
        SavedAdsManager saved = M.getAccountManager().getSavedAdsManager();
        // Takes the first two ads of the main list as start-up loaded it, so that list must hold
        // at least two.
        saved.add(M.getMainAdListManager().getList().get(0), false, mListener);
        saved.add(M.getMainAdListManager().getList().get(1), false, mListener);
        // Saving is asynchronous; both success callbacks must arrive before the account screen is
        // opened.
        await(() -> mDone.get() == 2);

        MyAccountScreen screen = new MyAccountScreen();
        SavedAdsListFragment fragment = (SavedAdsListFragment) screen.show(R.string.my_account_tab_saved_ads);
        // The list must be done loading and the tab's recycler view must exist before its rows are
        // counted.
        await(() -> !saved.isLoading() && fragment.getView().findViewById(R.id.ad_list_recycler_view) != null);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.ad_list_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Kept before unsaving, so the remaining row's text can be matched against this ad's
        // subject afterwards.
        AdDetailsApiModel other = saved.getList().get(1);
        // A measure and layout pass at 480 by 800 binds the rows, so position 0 has a view holder
        // to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Pauses the main screen as the detail activity comes in front; it is resumed after the
        // detail finishes.
        screen.controller.pause();
        // The detail is built from the intent the row click started for a result.
        RemoteDetailSearchResultActivity detail = Robolectric.buildActivity(RemoteDetailSearchResultActivity.class,
                shadowOf(screen.activity).getNextStartedActivityForResult().intent).setup().get();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.ad_detail_pager);
        // The pager covers every saved ad, not only the one clicked.
        assertEquals(2, pager.getAdapter().getCount());
        // instantiateItem creates page 0's fragment directly; its arguments carry the ad under
        // "AD_CONTENT", and page 0 must be the first saved ad.
        AdDetailFragment page = (AdDetailFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, 0);
        assertEquals(saved.getList().get(0).ad.subject, ((AdDetailsApiModel) page.getArguments().getParcelable("AD_CONTENT")).ad.subject);

        shadowOf(detail).clickMenuItem(R.id.action_unsave_ad);
        // The unsave action opens a QuestionDialog on the page; idling the looper commits it so it
        // can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ((QuestionDialog) page.getChildFragmentManager().findFragmentByTag(QuestionDialog.TAG))
                .getView().findViewById(R.id.dialog_button_ok).performClick();
        // Removal finishes asynchronously, taking the count from two to one.
        await(() -> saved.getCount() == 1);
        detail.finish();
        // Finishing the detail and resuming the main screen is the way back to the saved list.
        screen.controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // A new layout pass rebinds the list, which must now show one row, for the other ad.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getChildCount());
        assertTrue(shadowOf(list.getChildAt(0)).innerText().contains(other.ad.subject));
    }
}
